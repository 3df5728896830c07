package dev.taltenex.reawakening.surfer.board.bigbang;

import dev.taltenex.reawakening.fx.krackle.Krackle;
import dev.taltenex.reawakening.fx.krackle.KrackleColours;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * The charge's theatre — the inflow made visible and audible. End-rods stream
 * inward on converging paths, reverse-portal wisps stir around the feet, krackle
 * arcs race in, and the world murmurs: anchors hum, the heartbeat quickens, the
 * Warden's charge rolls in near the end.
 * <p>
 * Every stream converges on one core: the caster's chest.
 */
final class ChargeFx {

    /** Gathered-charge tint. */
    static final int GLOW = 0x9A6CFF;

    private ChargeFx() {}

    /**
     * Runs once per charge tick. prog is t/windup capped at 1, so ticks past the windup keep the
     * full-strength effects instead of scaling further.
     */
    static void tick(ServerPlayer player, int t, int windup) {
        ServerLevel lvl = player.serverLevel();
        RandomSource rng = lvl.random;
        float prog = Math.min(1f, (float) t / windup);

        Vec3 core = BigBangBlast.chest(player);

        sounds(lvl, core, t, windup, prog);

        // End-rod inflow — the star matter drawn from heaven.
        int n = 1 + (int) (prog * 4);
        // The inflow count grows with progress: 1 particle at prog 0, 3 at prog 0.5 and 5 at prog
        // 1.
        for (int i = 0; i < n; i++) {
            // A normalised Gaussian triple gives a direction spread evenly over a sphere, so
            // sources sit on a shell 5 to 8 blocks from the core.
            Vec3 from = core.add(new Vec3(rng.nextGaussian(), rng.nextGaussian(),
                    rng.nextGaussian()).normalize().scale(5 + rng.nextDouble() * 3));
            // With count 0, sendParticles treats the offset as a motion vector. Each end-rod
            // therefore starts moving straight at the core at 9% of its distance per tick.
            Vec3 v = core.subtract(from).scale(0.09);
            lvl.sendParticles(ParticleTypes.END_ROD, from.x, from.y, from.z, 0, v.x, v.y, v.z, 1);
        }

        // Krackle arcs flowing in, denser as the gather closes.
        if (t % 4 == 0) {
            // Fires every 4th tick. Arc count climbs from 4 to 12 and reach from 6 to 8 blocks as
            // prog goes 0 to 1.
            Krackle.inflow(lvl, core, 4 + (int) (prog * 8),
                    6.0 + prog * 2.0, 12, GLOW,
                    KrackleColours.BLACK_AND_WHITE);
        }
        // A few reverse-portal wisps stirring below the feet.
        for (int i = 0; i < 2 + (int) (prog * 4); i++) {
            double a = rng.nextDouble() * Math.PI * 2;
            // The ring radius ranges over 2 to 6 blocks at the start, widening to 2 to 14 at full
            // charge.
            double r = 2 + rng.nextDouble() * (4.0 + prog * 8.0);
            lvl.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    core.x + Math.cos(a) * r, player.getY() - 1, core.z + Math.sin(a) * r,
                    1, 0.1, 0, 0.1, 0.02);
        }

        // The last tick: the gather peaks — a white bloom.
        if (t == windup - 1) {
            // Fires only if the caller actually reaches tick windup-1.
            lvl.sendParticles(ParticleTypes.FLASH, core.x, core.y, core.z, 1, 0, 0, 0, 0);
        }
    }

    /**
     * The sound schedule is keyed to exact tick values. A cue whose tick is never reached stays
     * silent.
     */
    private static void sounds(ServerLevel lvl, Vec3 core, int t, int windup, float prog) {
        if (t == 1) {
            play(lvl, core, SoundEvents.BEACON_ACTIVATE, 2f, 0.5f);
            play(lvl, core, SoundEvents.RESPAWN_ANCHOR_CHARGE, 2f, 0.6f);
        }
        // Repeats every 20 ticks, offset by 10, growing louder and higher-pitched as prog rises.
        if (t % 20 == 10) {
            play(lvl, core, SoundEvents.RESPAWN_ANCHOR_CHARGE, 2f + prog * 2f, 0.5f + prog * 0.7f);
        }
        if (t % 40 == 5) {
            play(lvl, core, SoundEvents.BEACON_AMBIENT, 3f, 0.5f + prog * 0.5f);
        }
        // Heartbeat: slow at the start, quickening as the charge builds.
        int beat = Math.max(6, 20 - (int) (prog * 14));
        // The interval shrinks from 20 ticks toward a floor of 6. Example: prog 0.5 gives 20-7=13.
        if (t % beat == 0) {
            play(lvl, core, SoundEvents.WARDEN_HEARTBEAT, 3f, 0.6f + prog * 0.4f);
        }
        // Fires 34 ticks before the end. It is heard only when windup is long enough for the
        // caller to reach that tick.
        if (t == windup - 34) {
            play(lvl, core, SoundEvents.WARDEN_SONIC_CHARGE, 4f, 0.6f);
        }
        if (t == windup - 8) {
            play(lvl, core, SoundEvents.BEACON_POWER_SELECT, 4f, 0.5f);
        }
    }

    /**
     * A null player means every nearby listener hears it, the caster included.
     */
    static void play(ServerLevel lvl, Vec3 at, SoundEvent s, float vol, float pitch) {
        lvl.playSound(null, at.x, at.y, at.z, s, SoundSource.PLAYERS, vol, pitch);
    }
}
