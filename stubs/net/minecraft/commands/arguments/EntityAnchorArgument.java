// Stand-in for Minecraft 1.21.1: EntityAnchorArgument, written from how reAwakening calls it.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's class, this is no ArgumentType; only Anchor is usable.
 */
public class EntityAnchorArgument {
    private EntityAnchorArgument() {}

    public enum Anchor {
        FEET("feet"), EYES("eyes");

        private final String name;

        Anchor(String name) { this.name = name; }

        public String getName() { return name; }

        public Vec3 apply(Entity entity) { return this == EYES ? entity.getEyePosition() : entity.position(); }

        public static Anchor getByName(String name) {
            for (Anchor a : values()) if (a.name.equals(name)) return a;
            return null;
        }
    }
}
