// Stand-in for PlayerAnimationLib: FirstPersonConfiguration, written from how reAwakening calls it.
package com.zigythebird.playeranimcore.api.firstPerson;

public class FirstPersonConfiguration {
    private boolean showRightArm = true, showLeftArm = true, showRightItem = true, showLeftItem = true;

    public FirstPersonConfiguration setShowRightArm(boolean v) { showRightArm = v; return this; }
    public FirstPersonConfiguration setShowLeftArm(boolean v) { showLeftArm = v; return this; }
    public FirstPersonConfiguration setShowRightItem(boolean v) { showRightItem = v; return this; }
    public FirstPersonConfiguration setShowLeftItem(boolean v) { showLeftItem = v; return this; }
    public boolean isShowRightArm() { return showRightArm; }
    public boolean isShowLeftArm() { return showLeftArm; }
    public boolean isShowRightItem() { return showRightItem; }
    public boolean isShowLeftItem() { return showLeftItem; }
}
