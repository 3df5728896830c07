/*
 * Spawns a particle shower around flying players on each client tick. onTick does nothing when
 * there is no level, the game is paused or SurfView.fliers() is empty. Otherwise it hands each
 * visible player for whom SurfView.flying is true to shower. shower places dust behind the body
 * along the last tick's movement and adds a two-colour ribbon for riders moving fast enough.
 * Except for the camera's own first-person player, it also rolls for end-rod, electric-spark and
 * krackle bursts. onBody and jitter supply the random positions, all drawn from the level's
 * RandomSource.
 */
package dev.taltenex.reawakening.surfer.flight.client;

import dev.taltenex.reawakening.fx.krackle.KrackleOptions;
import dev.taltenex.reawakening.surfer.board.SurfView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class ShowerParticles {

    /**
     * Each dust particle picks one of these three colours at random; their scales grow from 0.9 to
     * 1.3.
     */
    private static final DustParticleOptions WHITE =
        new DustParticleOptions(new Vector3f(0.94F, 0.98F, 1.0F), 0.9F);
    private static final DustParticleOptions CYAN =
        new DustParticleOptions(new Vector3f(0.31F, 0.85F, 1.0F), 1.2F);
    private static final DustParticleOptions VIOLET =
        new DustParticleOptions(new Vector3f(0.54F, 0.36F, 1.0F), 1.3F);

    /** Glow colours (packed RGB) for krackle bursts. */
    private static final int[] KRACKLE_GLOWS = {0x4FD8FF, 0x8A5CFF, 0xDFF8FF};

    private ShowerParticles() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.isPaused() || SurfView.fliers().isEmpty()) {
            return;
        }
        for (Player player : level.players()) {
            if (!SurfView.flying(player.getId()) || player.isInvisible()) {
                continue;
            }
            // Thin out the shower around the camera's own player in first person.
            boolean self = player == mc.getCameraEntity()
                && mc.options.getCameraType().isFirstPerson();
            // nextInt(3) lets only 0 through, so the own player's shower is drawn on roughly one
            // tick in three.
            if (self && level.random.nextInt(3) != 0) {
                continue;
            }
            shower(level, player, SurfView.riding(player.getId()), self);
        }
    }

    private static void shower(ClientLevel level, Player player, boolean riding, boolean self) {
        RandomSource random = level.random;
        // Motion is the position change since the previous tick, so subtracting it moves particles
        // behind the direction of travel; a still player gives a zero vector and no offset.
        Vec3 motion = new Vec3(
            player.getX() - player.xo,
            player.getY() - player.yo,
            player.getZ() - player.zo);
        // In first person, particles stay within the lower 45% of the bounding box; a height of
        // 1.8 gives 0.81.
        double height = player.getBbHeight() * (self ? 0.45 : 1.0);

        // Dust around the body, trailing behind the motion. In first person it stays on the
        // lower body and trails further back.
        int dust = riding ? 4 : 2;
        for (int i = 0; i < dust; i++) {
            Vec3 at = onBody(player, random, height)
                .subtract(motion.scale(self ? 1.5 : 0.3 + random.nextDouble()));
            DustParticleOptions color = switch (random.nextInt(3)) {
                case 0 -> WHITE;
                case 1 -> CYAN;
                default -> VIOLET;
            };
            // Each dust particle starts drifting down at 0.02 per tick.
            level.addParticle(color, at.x, at.y, at.z, 0.0, -0.02, 0.0);
        }

        // A coloured ribbon trailing behind a rider at speed; it gets more particles the
        // faster they go.
        if (riding && motion.lengthSqr() > 0.04) {
            // A squared length over 0.04 means a speed above 0.2 per tick. The count is 1 + 2.5 ×
            // speed, truncated and capped at 6: a speed of 0.5 gives 2, and a speed of 2 or more
            // gives 6.
            int ribbon = (int) Math.min(6.0, 1.0 + motion.length() * 2.5);
            for (int i = 0; i < ribbon; i++) {
                Vec3 at = player.position().add(0.0, 0.15, 0.0)
                    .subtract(motion.scale(0.5 + i / (double) ribbon));
                DustParticleOptions colour = i % 2 == 0 ? CYAN : VIOLET;
                level.addParticle(colour,
                    at.x + jitter(random, 0.2),
                    at.y + jitter(random, 0.1),
                    at.z + jitter(random, 0.2),
                    0.0, 0.0, 0.0);
            }
        }

        // The first-person player gets only dust and ribbon, with no end-rod, spark or krackle
        // bursts.
        if (self) {
            return;
        }

        // Per-tick chances: end rod 1 in 2 when riding, else 1 in 5; spark 1 in 3, else 1 in 6;
        // krackle 1 in 3, else 1 in 7.
        if (random.nextInt(riding ? 2 : 5) == 0) {
            Vec3 at = onBody(player, random, height).subtract(motion.scale(0.6));
            level.addParticle(ParticleTypes.END_ROD, at.x, at.y, at.z,
                jitter(random, 0.03), -0.01, jitter(random, 0.03));
        }
        if (random.nextInt(riding ? 3 : 6) == 0) {
            Vec3 at = onBody(player, random, height);
            level.addParticle(ParticleTypes.ELECTRIC_SPARK, at.x, at.y, at.z,
                jitter(random, 0.2), jitter(random, 0.2), jitter(random, 0.2));
        }
        if (random.nextInt(riding ? 3 : 7) == 0) {
            krackle(level, random, onBody(player, random, height).subtract(motion.scale(0.4)),
                KRACKLE_GLOWS[random.nextInt(KRACKLE_GLOWS.length)]);
        }
    }

    /**
     * A krackle burst for the flier's trail: a glow core, a cube body, and a spray of
     * smaller cubes.
     */
    private static void krackle(ClientLevel level, RandomSource random, Vec3 at, int glowRgb) {
        // The core size lies between 0.06 and 0.10, and the glow halo is three times that.
        float size = 0.06F + random.nextFloat() * 0.04F;

        // Glow halo around the core.
        level.addParticle(KrackleOptions.glow(glowRgb, size * 3.0F), at.x, at.y, at.z, 0.0, 0.0, 0.0);
        // The cube core.
        level.addParticle(KrackleOptions.cube(size), at.x, at.y, at.z, 0.0, 0.0, 0.0);

        // Adds 2 to 4 spark cubes, each sized from 0.018 to 0.053.
        int sparks = 2 + random.nextInt(3);
        for (int i = 0; i < sparks; i++) {
            double dx = jitter(random, 0.14);
            double dy = jitter(random, 0.14);
            double dz = jitter(random, 0.14);
            // Each spark's velocity is 5% of its own offset, so it moves away from the centre
            // along that offset.
            float spark = 0.018F + random.nextFloat() * 0.035F;
            // Drift slightly outward so the burst fans rather than stacks at one point.
            level.addParticle(KrackleOptions.cube(spark),
                at.x + dx, at.y + dy, at.z + dz,
                dx * 0.05, dy * 0.05, dz * 0.05);
        }
    }

    private static Vec3 onBody(Player player, RandomSource random, double height) {
        // Horizontal jitter spans ±75% of the bounding box width, so a width of 0.6 gives ±0.45.
        // Vertical placement is uniform from the feet up to height.
        double width = player.getBbWidth() * 0.75;
        return new Vec3(
            player.getX() + jitter(random, width),
            player.getY() + random.nextDouble() * height,
            player.getZ() + jitter(random, width));
    }

    /** Centred jitter in [-amount, amount], weighted toward zero. */
    private static double jitter(RandomSource random, double amount) {
        // The difference of two uniform draws gives a triangular distribution, so values near 0
        // are most likely and ±amount is reached only at the extremes.
        return (random.nextDouble() - random.nextDouble()) * amount;
    }
}
