package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.combat.Foes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

/**
 * Spreads anti-life from a converted mob: every {@link #WAVE_EVERY} ticks, each mob caught by the
 * last wave binds the catchable mobs near it, until the owner is gone, nothing new was caught, or
 * the owner holds as many thralls as the cap allows.
 */
@EventBusSubscriber(modid = "reawakening")
public final class AntiLifeSpread {

    /** Ticks between waves. */
    private static final int WAVE_EVERY = 8;

    /**
     * Copy-on-write lets onLevelTick remove a finished outbreak while it iterates the same list.
     */
    private static final List<Outbreak> OUTBREAKS = new CopyOnWriteArrayList<>();

    private static final Vector3f RED = new Vector3f(0.85f, 0.05f, 0.08f);

    private final static class Outbreak {
        final ServerPlayer owner;
        /**
         * Thrall duration handed to every bind. It is not the outbreak's lifetime.
         */
        final int ticks;
        final int cap;
        /** What the last wave touched: the next one reaches out from these. */
        List<Mob> frontier = new ArrayList<>();
        int age;

        Outbreak(ServerPlayer owner, Mob seed, int ticks, int cap) {
            this.owner = owner;
            this.ticks = ticks;
            this.cap = cap;
            this.frontier.add(seed);
        }
    }

    private AntiLifeSpread() {
    }

    /**
     * How many thralls one caster may hold at once: 6, plus 2 per mastery level above 6, at most 24.
     */
    public static int cap(int mastery) {
        // Mastery 3 gives 6, mastery 10 gives 6 + 2 * 4 = 14, and mastery 15 or more gives 24.
        return Math.min(24, 6 + 2 * Math.max(0, mastery - 6));
    }

    static void start(ServerPlayer owner, Mob seed, int ticks, int cap) {
        OUTBREAKS.add(new Outbreak(owner, seed, ticks, cap));
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post tick) {
        if (OUTBREAKS.isEmpty() || !(tick.getLevel() instanceof ServerLevel level)) return;
        for (Outbreak out : OUTBREAKS) {
            // age advances only on ticks of the owner's level, so waves run every 8 ticks of that
            // level. Other levels' ticks leave it alone.
            if (out.owner.level() != level || ++out.age % WAVE_EVERY != 0) continue;
            // Checked only on a wave tick. An outbreak whose last wave caught nothing ends at the
            // next wave tick.
            if (!out.owner.isAlive() || out.owner.hasDisconnected()
                    || out.frontier.isEmpty() || Enthralled.count(out.owner) >= out.cap) {
                OUTBREAKS.remove(out);
                continue;
            }
            // The next wave reaches out only from this wave's catch; earlier thralls are not
            // revisited.
            out.frontier = wave(level, out);
        }
    }

    private static List<Mob> wave(ServerLevel level, Outbreak out) {
        List<Mob> caught = new ArrayList<>();
        for (Mob source : out.frontier) {
            // A dead source is skipped, but the rest of the frontier still spreads.
            if (!source.isAlive()) continue;
            // Reach is jittered between 5 and 7 blocks.
            double reach = 5.0d + level.random.nextDouble() * 2.0d;
            for (Mob near : level.getEntitiesOfClass(Mob.class, source.getBoundingBox().inflate(reach),
                    m -> catchable(out.owner, m))) {
                // The cap is checked before every bind, not once per wave.
                if (Enthralled.count(out.owner) >= out.cap) return caught;
                // The inflated box is a cube, and the distance check trims it to the reach. A mob
                // already caught this wave from another source is skipped.
                if (near.distanceTo(source) > reach || caught.contains(near)) continue;
                Enthralled.bind(out.owner, near, out.ticks, out.cap);
                caught.add(near);
                thread(level, source, near);
            }
        }
        // One sound per wave, at the first mob caught.
        if (!caught.isEmpty()) {
            Mob lead = caught.get(0);
            level.playSound(null, lead.getX(), lead.getY(), lead.getZ(),
                    SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 0.35f, 0.7f);
        }
        return caught;
    }

    /**
     * Applies the same refusals as AntiLifeAbility, and also excludes mobs that are already
     * thralls.
     */
    private static boolean catchable(ServerPlayer owner, Mob mob) {
        return mob.isAlive()
                && !Enthralled.isThrall(mob)
                && !(mob instanceof ParademonEntity)
                && Enthralled.side(mob) == null
                && !mob.getType().is(Tags.EntityTypes.BOSSES)
                && Foes.allowed(owner, mob)
                && (ThrallLoyalty.swornTo(mob) == null
                        || owner.getUUID().equals(ThrallLoyalty.swornTo(mob)));
    }

    /** Draws an arched red dust line from one mob to the one it caught. */
    private static void thread(ServerLevel level, Mob from, Mob to) {
        Vec3 a = from.getBoundingBox().getCenter();
        Vec3 b = to.getBoundingBox().getCenter();
        // 5 blocks apart gives 15 steps and 16 particles. Under 4/3 blocks, the floor of 4 steps
        // applies.
        int steps = (int) Math.max(4, a.distanceTo(b) * 3);
        DustParticleOptions red = new DustParticleOptions(RED, 1.1f);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = a.lerp(b, (double) i / steps);
            // The sine lift is 0 at both ends and peaks at 0.6 blocks midway.
            p = p.add(0, Math.sin(Math.PI * i / steps) * 0.6d, 0);
            level.sendParticles(red, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
    }
}
