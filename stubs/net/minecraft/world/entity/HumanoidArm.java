// Stand-in for Minecraft 1.21.1: HumanoidArm, written from how reAwakening calls it.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    public HumanoidArm getOpposite() { return this == LEFT ? RIGHT : LEFT; }
}
