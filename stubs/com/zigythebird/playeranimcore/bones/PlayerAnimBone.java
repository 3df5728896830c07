// Stand-in for PlayerAnimationLib: PlayerAnimBone (a bone's transform), written from how reAwakening calls it.
package com.zigythebird.playeranimcore.bones;

public class PlayerAnimBone {
    private final String name;
    public float positionX, positionY, positionZ;
    public float rotX, rotY, rotZ;
    public float scaleX = 1F, scaleY = 1F, scaleZ = 1F;
    public float bend;

    public PlayerAnimBone(String name) { this.name = name; }

    public String getName() { return name; }

    public PlayerAnimBone copyOtherBone(PlayerAnimBone o) {
        positionX = o.positionX; positionY = o.positionY; positionZ = o.positionZ;
        rotX = o.rotX; rotY = o.rotY; rotZ = o.rotZ;
        scaleX = o.scaleX; scaleY = o.scaleY; scaleZ = o.scaleZ;
        bend = o.bend;
        return this;
    }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
}
