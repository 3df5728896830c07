// Stand-in for Minecraft 1.21.1: BlockBehaviour, written from how reAwakening calls it.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    public Properties properties() { return properties; }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean hasCollision = true, full = true, air, replaceable, requiresTool;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        public static Properties of() { return new Properties(); }
        /**
         * Copies only the nine fields this stub keeps; Minecraft's copy also carries friction, map
         * colour and its many other settings.
         */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.hasCollision = o.hasCollision;
            p.full = o.full; p.air = o.air; p.replaceable = o.replaceable; p.requiresTool = o.requiresTool;
            p.soundType = o.soundType; p.lightEmission = o.lightEmission;
            return p;
        }
        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = resistance; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0); }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        /**
         * Here clearing collision also marks the block as not full; Minecraft's noCollission
         * clears collision and occlusion.
         */
        public Properties noCollission() { hasCollision = false; full = false; return this; }
        public Properties noOcclusion() { full = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; return this; }
    }
}
