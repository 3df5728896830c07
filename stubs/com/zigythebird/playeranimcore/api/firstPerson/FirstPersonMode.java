// Stand-in for PlayerAnimationLib: FirstPersonMode, written from how reAwakening calls it.
package com.zigythebird.playeranimcore.api.firstPerson;

public enum FirstPersonMode {
    NONE, VANILLA, THIRD_PERSON_MODEL, DISABLED;

    private static boolean firstPersonPass;

    /** True while the first-person hand model is being drawn (never, as drawing is inert). */
    public static boolean isFirstPersonPass() { return firstPersonPass; }

    public static void setFirstPersonPass(boolean pass) { firstPersonPass = pass; }
}
