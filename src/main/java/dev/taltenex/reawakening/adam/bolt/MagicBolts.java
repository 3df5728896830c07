package dev.taltenex.reawakening.adam.bolt;

import dev.taltenex.reawakening.adam.AdamFx;
import dev.taltenex.reawakening.magic.IronsLightning;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Magical boltfall: spawns a bolt entity and plays the sounds and particles of
 * the strike.
 */
public final class MagicBolts {

    private MagicBolts() {}

    public static void fromSky(ServerLevel level, Vec3 at, double height,
                               float width, boolean thunder) {
        // Offset the origin sideways so the bolt comes in at a slant.
        Vec3 start = at.add((level.getRandom().nextDouble() - 0.5) * 6, height,
                (level.getRandom().nextDouble() - 0.5) * 6);
        // The bolt lives 8 ticks.
        between(level, start, at, width, 8);

        if (thunder) {
            // Wider bolts thunder louder; pitch varies between 0.9 and 1.1.
            level.playSound(null, at.x, at.y, at.z,
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER,
                    2 + width, 0.9f + level.getRandom().nextFloat() * 0.2f);
        }
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 1.2f, 1);

        // Sparks and gold particles spilling out of the point of impact.
        IronsLightning.sparks(level, at.add(0, 0.3, 0), 14, 0.6);
        // 16 particles spread 0.7 sideways and 0.3 vertically, with zero speed.
        level.sendParticles(AdamFx.GOLD, at.x, at.y + 0.3, at.z,
                16, 0.7, 0.3, 0.7, 0);
    }

    /** A bolt between any two points. */
    public static void between(ServerLevel level, Vec3 from, Vec3 to,
                               float width, int life) {
        level.addFreshEntity(MagicBoltEntity.between(level, from, to, width, life));
    }
}
