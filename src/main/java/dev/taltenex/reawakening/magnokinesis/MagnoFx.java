package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.Fx;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared particle, sound and shake staging for Magnokinesis, built on the
 * core {@link Fx} primitives so the look stays tweakable in one place.
 */
public final class MagnoFx {

    /**
     * Holder for static helpers only. It is never instantiated.
     */
    private MagnoFx() {}

    // ────────────────────────────────────────────────────────────── launch

    /** A spike leaves the rail: a bright forward spark plus a short metallic crack. */
    public static void railLaunch(ServerLevel level, Vec3 muzzle, Vec3 dir, float fieldCharge, MetalKind metal, float heft) {
        // The fan count grows with field charge: 10 at 0, 15 at 0.5, 20 at 1. For the shake below,
        // heft is clamped at 1, so its strength tops out at 0.085.
        Fx.debrisFan(level, Fx.dust(metal.tint, 0.9F), muzzle, 10 + Math.round(fieldCharge * 10), dir.x, dir.y, dir.z, 0.35);
        Fx.burst(level, ParticleTypes.CRIT, muzzle, 4, 0.12, 0.05);
        Fx.sound(level, muzzle, SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.35F, (1.5F + fieldCharge * 0.3F) * metal.pitch);
        Fx.sound(level, muzzle, SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 0.7F, 0.7F);
        // Camera punch — snappy and small. A heftier shot shakes a touch harder.
        Fx.shake(level, muzzle, 8.0, 0.035F + 0.05F * Math.min(1F, heft), 0, 6);
    }

    /** Metal rips away from a source: spark burst + tear SFX. */
    public static void metalTorn(ServerLevel level, Vec3 at, int tint) {
        Fx.burst(level, Fx.dust(tint, 1.1F), at, 14, 0.45, 0.06);
        Fx.sound(level, at, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    // ────────────────────────────────────────────────────────────── gather / return

    /** A spike is gathered home: gentle sparkle, and a chime that rises with the index. */
    public static void spikeGathered(ServerLevel level, Vec3 at, MetalKind metal, int index, int total) {
        Fx.burst(level, Fx.dust(metal.tint, 0.6F), at, 6, 0.2, 0.02);
        // Pitch rises linearly from 0.85 at index 0 to 1.35 at index equal to total. For a total
        // of 3 that gives 0.85, 1.02, 1.18 and 1.35. max(1, total) keeps a total of 0 from
        // dividing by zero.
        float rise = 0.85F + (index / (float) Math.max(1, total)) * 0.5F;
        Fx.sound(level, at, metal.chime(), SoundSource.PLAYERS, 0.55F, metal.pitch * rise);
        Fx.sound(level, at, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.32F, metal.pitch * rise);
        Fx.shake(level, at, 5.0, 0.012F, 0, 3);
        // The finale plays on the last index. With a total of 0, every call plays it.
        if (index >= total) {
            Fx.burst(level, Fx.dust(metal.tint, 1.0F), at, 18, 0.5, 0.05);
            Fx.sound(level, at, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.55F, 1.6F);
        }
    }

    // ────────────────────────────────────────────────────────────── magnetic orbit

    public static void collapseBegins(ServerLevel level, Vec3 center, MetalKind metal) {
        // The shell matches the metal's ring radius.
        Fx.sphereShell(level, Fx.dust(metal.tint, 0.8F), center, metal.ringRadius, 22);
        Fx.sound(level, center, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.PLAYERS, 0.55F, metal.pitch * 0.8F);
    }

    public static void spikesMerging(ServerLevel level, Vec3 center, MetalKind metal) {
        Fx.sphereShell(level, Fx.dust(metal.tint, 1.4F), center, 1.3, 44);
        Fx.burst(level, Fx.dust(metal.tint, 1.1F), center, 26, 0.35, 0.1);
        Fx.sound(level, center, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.9F, metal.pitch * 0.55F);
        Fx.sound(level, center, metal.chime(), SoundSource.PLAYERS, 0.8F, metal.pitch * 0.6F);
        Fx.sound(level, center, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 0.5F);
        Fx.shake(level, center, 7.0, 0.055F, 0, 5);
    }

    /**
     * Takes a plain Level and draws through addParticle, which spawns locally rather than going
     * out through sendParticles.
     */
    public static void spikeTrail(Level level, Vec3 at, int tint, boolean streaking) {
        level.addParticle(Fx.dust(tint, streaking ? 1.5F : 0.8F), at.x, at.y, at.z, 0, 0, 0);
    }

    public static void orbitMote(Level level, Vec3 at, int tint) {
        level.addParticle(Fx.dust(tint, 0.5F), at.x, at.y, at.z, 0, 0, 0);
    }

    /** A spike is caught: small sparkle and a pickup tick. */
    public static void spikeCaught(ServerLevel level, Vec3 at, int tint) {
        Fx.burst(level, Fx.dust(tint, 0.6F), at, 8, 0.18, 0.03);
        Fx.sound(level, at, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4F, 1.6F);
    }

    // ────────────────────────────────────────────────────────────── magnetic collapse

    /** Armour is yanked into the collapse: a shell of the garment's tint. */
    public static void armourSeized(ServerLevel level, Vec3 at, int tint) {
        Fx.sphereShell(level, Fx.dust(tint, 0.9F), at, 0.9, 26);
        Fx.sound(level, at, SoundEvents.IRON_GOLEM_STEP, SoundSource.PLAYERS, 0.7F, 0.6F);
    }

    /** One garment has joined the hovering spoils. */
    public static void armourHeld(ServerLevel level, Vec3 at, int tint) {
        // The x and z axes lay the ring flat in the horizontal plane.
        Fx.ring(level, Fx.dust(tint, 0.7F), at, new Vec3(1, 0, 0), new Vec3(0, 0, 1), 0.75, 10, 0.0);
    }

    /** Final crush — everything held detonates at once. Scales with the haul's power. */
    public static void armourCrushed(ServerLevel level, Vec3 at, int tint, float power) {
        // 30 particles plus 30 per unit of power, giving 45 at 0.5 and 60 at 1.
        Fx.burst(level, Fx.dust(tint, 1.3F), at, 30 + Math.round(power * 30F), 0.5, 0.12);
        Fx.sphereShell(level, Fx.dust(tint, 1.0F), at, 1.1, 30);
        Fx.sound(level, at, SoundEvents.ANVIL_DESTROY, SoundSource.PLAYERS, 0.8F, 0.7F);
        Fx.sound(level, at, SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0F, 0.6F);
        Fx.screenShake(level, at, 8, 6, 2, false);
    }

    public static void targetAcquired(ServerLevel level, Vec3 at, MetalKind metal) {
        // A crisp lock-on tick.
        Fx.sound(level, at, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.4F, metal.pitch * 1.2F);
    }

    // ────────────────────────────────────────────────────────────── impalement

    public static void impaleCast(ServerLevel level, Vec3 at, MetalKind metal, float hold) {
        // A longer hold adds particles, 8 at 0 up to 20 at 1, and lowers the pitch from 0.9 to 0.6
        // times the metal's.
        Fx.burst(level, Fx.dust(metal.tint, 0.9F), at.add(0, 0.2, 0), 8 + Math.round(hold * 12), 0.4, 0.05);
        Fx.sound(level, at, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.6F, metal.pitch * (0.9F - hold * 0.3F));
    }

    public static void impaleRising(Level level, Vec3 at, int tint) {
        level.addParticle(Fx.dust(tint, 1.1F), at.x, at.y + 0.2, at.z, 0, 0, 0);
    }

    public static void impaleWithdraw(ServerLevel level, Vec3 at, MetalKind metal, float charge) {
        // 12 particles plus 16 per unit of charge, giving 28 at 1. Shake strength rises from 0.018
        // at charge 0 to 0.048 at charge 1.
        Fx.burst(level, Fx.dust(metal.tint, 0.9F), at, 12 + Math.round(charge * 16), 0.4, 0.06);
        Fx.sound(level, at, metal.chime(), SoundSource.PLAYERS, 0.6F, metal.pitch * 0.45F);
        Fx.shake(level, at, 7.0, 0.018F + 0.03F * charge, 0, 5);
    }

    // ────────────────────────────────────────────────────────────── drill (laser)

    /** Per-beam drill rumble: a short camera shake of the given range and strength. */
    public static void drillRumble(ServerLevel level, Vec3 at, MetalKind metal, double range, float weight) {
        // Range and weight pass straight through, and every other shake argument is fixed here.
        Fx.shake(level, at, range, weight, 0, 2);
    }

    // ────────────────────────────────────────────────────────────── magnet leg

    /** Ground churn: block debris, a metal sparkle, the block's hit sound and a light shake. */
    public static void groundRun(ServerLevel level, Vec3 at, BlockState ground, MetalKind metal) {
        // Seven particles of the ground's own block state, spread more sideways than upward.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                at.x, at.y + 0.1, at.z, 7, 0.18, 0.08, 0.18, 0.05);
        Fx.burst(level, Fx.dust(metal.tint, 0.7F), at.add(0, 0.12, 0), 3, 0.12, 0.02);
        // The hit sound comes from the ground block's sound type, so the churn matches the
        // surface.
        Fx.sound(level, at, ground.getSoundType().getHitSound(), SoundSource.BLOCKS, 0.85F, 0.65F);
        Fx.sound(level, at, SoundEvents.NETHERITE_BLOCK_HIT, SoundSource.PLAYERS, 0.45F, metal.pitch * 0.55F);
        Fx.shake(level, at, 5.5, 0.016F, 0, 2);
    }

    /** The spike has caught its anchor point and the pull takes hold. */
    public static void groundArrive(ServerLevel level, Vec3 at, MetalKind metal) {
        Fx.groundImpact(level, at, 0.9, false);
        Fx.sound(level, at, SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.45F, metal.pitch * 1.3F);
        Fx.shake(level, at, 6.0, 0.022F, 0, 3);
    }

    // ────────────────────────────────────────────────────────────── strike

    /** A concussive impact whose size and shake scale with {@code charge}. */
    public static void impaleStrike(ServerLevel level, Vec3 at, MetalKind metal, float charge) {
        // At charge 1 this gives 60 particles, spread 1.5, impact size 2.8 and shake 0.09. At 0 it
        // gives 20, 0.5, 1.2 and 0.03.
        Fx.burst(level, Fx.dust(metal.tint, 1.2F), at, 20 + Math.round(charge * 40), 0.5 + charge, 0.18);
        Fx.groundImpact(level, at, 1.2 + charge * 1.6, true);
        Fx.sound(level, at, metal.chime(), SoundSource.PLAYERS, 0.9F, metal.pitch * 0.6F);
        Fx.shake(level, at, 9.0, 0.03F + 0.06F * charge, 0, 6);
    }

    // ────────────────────────────────────────────────────────────── surface breach

    /** A spike shatters through a surface. */
    public static void blockShattered(ServerLevel level, Vec3 at, MetalKind metal) {
        Fx.sphereShell(level, Fx.dust(metal.tint, 1.4F), at, 1.3, 44);
        Fx.burst(level, Fx.dust(metal.tint, 1.1F), at, 30, 0.55, 0.16);
        Fx.sound(level, at, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.9F, metal.pitch * 0.75F);
        Fx.sound(level, at, metal.chime(), SoundSource.PLAYERS, 0.8F, metal.pitch * 0.9F);
        Fx.sound(level, at, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 0.85F);
        Fx.shake(level, at, 7.0, 0.05F, 0, 5);
    }

    // ────────────────────────────────────────────────────────────── recall snap

    /** A recall is called; intensity grows with the number of spikes thrown. */
    public static void recallCalled(ServerLevel level, Vec3 at, int thrown) {
        // Float division saturates at nine spikes. With 3 thrown it gives 0.33, so volume 0.43 and
        // shake 0.019. With 9 or more it gives 0.6 and 0.032.
        float shake = Math.min(1F, thrown / 9F);
        // Uses a fixed tint, since no metal is passed in.
        Fx.sphereShell(level, Fx.dust(0xD8DEE4, 0.8F), at.add(0, 1.0, 0), 1.1, 24);
        Fx.sound(level, at, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.PLAYERS, 0.5F, 0.55F);
        Fx.sound(level, at, SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.35F + 0.25F * shake, 1.7F);
        Fx.shake(level, at, 5.0, 0.012F + 0.02F * shake, 0, 3);
    }

    public static void spikeStreak(ServerLevel level, Vec3 at, int tint) {
        Fx.burst(level, Fx.dust(tint, 0.7F), at, 2, 0.06, 0.01);
    }

    public static void spikeSeated(ServerLevel level, Vec3 at, MetalKind metal) {
        Fx.burst(level, Fx.dust(metal.tint, 0.8F), at, 7, 0.16, 0.02);
        Fx.sound(level, at, metal.chime(), SoundSource.PLAYERS, 0.45F, metal.pitch * 1.25F);
    }

    // ────────────────────────────────────────────────────────────── crucible

    /**
     * The spike stack imploding. Dense, weighty and shake-heavy on purpose.
     * Intensity scales with how much of a nine-spike stack was present.
     */
    public static void crucibleCollapse(ServerLevel level, Vec3 core, MetalKind metal, int present) {
        // The same nine-spike saturation applies. With 6 present it gives 0.67, so 57 particles
        // and shake 0.09. With 9 or more it gives 70 and 0.11.
        float frac = Math.min(1F, present / 9F);
        Fx.sphereShell(level, Fx.dust(metal.tint, 1.5F), core, 0.9, 50);
        Fx.burst(level, Fx.dust(metal.tint, 1.3F), core, 30 + Math.round(frac * 40), 0.5, 0.2);
        Fx.burst(level, ParticleTypes.CRIT, core, 18, 0.4, 0.25);
        Fx.sound(level, core, SoundEvents.ANVIL_DESTROY, SoundSource.PLAYERS, 1.0F, metal.pitch * 0.5F);
        Fx.sound(level, core, metal.chime(), SoundSource.PLAYERS, 0.9F, metal.pitch * 0.45F);
        Fx.sound(level, core, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.7F, 0.45F);
        Fx.shake(level, core, 10.0, 0.05F + 0.06F * frac, 0, 7);
    }

    public static void crucibleReady(ServerLevel level, Vec3 core, MetalKind metal) {
        Fx.sphereShell(level, Fx.dust(metal.tint, 0.9F), core, metal.ringRadius, 28);
        Fx.sound(level, core, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5F, 1.3F);
    }

    // ────────────────────────────────────────────────────────────── impact

    /** A spike hitting its mark mid-flight. Similar to {@link #impaleStrike} at
     *  a smaller scale. */
    public static void spikeImpact(ServerLevel level, Vec3 at, int tint, boolean heavy) {
        Fx.burst(level, Fx.dust(tint, heavy ? 1.2F : 0.7F), at, heavy ? 34 : 12,
                heavy ? 0.6 : 0.25, heavy ? 0.16 : 0.08);
        // Only heavy hits add the ground impact.
        if (heavy) Fx.groundImpact(level, at, 1.6, true);
    }
}
