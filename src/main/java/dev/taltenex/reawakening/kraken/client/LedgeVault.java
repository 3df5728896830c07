package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.net.KrakenVaultPayload;

import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Client-side ledge vault.
 *
 * <p>While the player holds jump and walks forward, we probe straight ahead for a ledge
 * within vaulting height. When one is found we move the player along an arc from their feet
 * to the landing point, and send the ledge to the server via {@link KrakenVaultPayload}.
 */
final class LedgeVault {
    /** Minimum rise worth vaulting over. */
    private static final double MIN_HEIGHT = 0.6;
    /** Maximum rise that can be vaulted. */
    private static final double MAX_HEIGHT = 3.5;
    /**
     * Extra distance probed past the front of the bounding box. A 0.6-wide player probes 0.3 + 0.8
     * = 1.1 blocks ahead of their feet.
     */
    private static final double PROBE = 0.8;
    /**
     * The downward ray stops this far above the feet, so lower surfaces are never found. The climb
     * also rises to this height above the platform before crossing.
     */
    private static final double CLEARANCE = 0.3;
    /** Base number of ticks the vault may be held back by walls before giving up. */
    private static final int STUCK_GRACE = 8;

    /**
     * Only one vault runs at a time. It is non-null exactly while a vault drives movement.
     */
    private static Vault active;

    private LedgeVault() {}

    static boolean active() {
        return active != null;
    }

    /**
     * Try to start or advance a vault. Returns true while the vault is driving the
     * player's movement.
     */
    static boolean tick(LocalPlayer player, boolean jumping) {
        if (active != null) {
            return advance(player);
        }
        Input input = player.input;
        // Starting needs jump held, forward input and no sneaking. Sneaking lets the player walk
        // up to a ledge without vaulting.
        if (!jumping || input.forwardImpulse <= 0.0f || input.shiftKeyDown) {
            return false;
        }
        Vault vault = find(player);
        if (vault == null) {
            return false;
        }
        // Must be set before advance, which reads the vault from this field.
        active = vault;
        // Record the ledge on the local rig and share it with the server.
        KrakenClientState.Rig rig = KrakenClientState.get(player.getId());
        rig.ledge = vault.edge;
        rig.flags |= RigFlags.VAULT;
        PacketDistributor.sendToServer(
                new KrakenVaultPayload(
                        new Vector3f((float) vault.edge.x, (float) vault.edge.y, (float) vault.edge.z), vault.ticks),
                new CustomPacketPayload[0]);
        // The first tick advances at once, so a started vault reports true from its first tick.
        return advance(player);
    }

    private static Vault find(LocalPlayer player) {
        Vec3 pos = player.position();
        double rad = Math.toRadians(player.getYRot());
        // Horizontal facing from yaw: yaw 0 faces +z and yaw 90 faces -x.
        Vec3 look = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
        double probe = player.getBbWidth() * 0.5 + PROBE;
        Vec3 ahead = pos.add(look.scale(probe));
        // Cast down from just above MAX_HEIGHT; the first collider hit is the highest surface in
        // that column.
        BlockHitResult hit = player.level()
                .clip(new ClipContext(
                        ahead.add(0.0, MAX_HEIGHT + 0.1, 0.0),
                        ahead.add(0.0, CLEARANCE, 0.0),
                        ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE,
                        CollisionContext.empty()));
        // Only a top face is standable. No hit or a side hit means there is no ledge.
        if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) {
            return null;
        }
        double rise = hit.getLocation().y - pos.y;
        if (rise < MIN_HEIGHT || rise > MAX_HEIGHT) {
            return null;
        }
        AABB box = player.getBoundingBox();
        // Headroom check: the current box stretched up by the rise plus 0.3 must be free, or the
        // climb would hit a ceiling.
        if (!player.level().noCollision(player, box.expandTowards(0.0, rise + 0.3, 0.0))) {
            return null;
        }
        Vec3 landing = new Vec3(ahead.x, hit.getLocation().y, ahead.z);
        // The player's box must fit at the landing point on the platform.
        if (!player.level().noCollision(player, box.move(landing.subtract(pos)))) {
            return null;
        }
        // The grab point: over the edge, at the platform's height.
        Vec3 edge = new Vec3(pos.x + look.x * (probe - 0.4), hit.getLocation().y, pos.z + look.z * (probe - 0.4));
        // Duration grows with height. A rise of 1.0 gives 11 ticks; a rise of 3.5 gives 18.5,
        // which rounds to 19.
        int ticks = (int) Math.round(8.0 + rise * 3.0);
        return new Vault(pos, landing, edge, ticks);
    }

    private static boolean advance(LocalPlayer player) {
        Vault vault = active;
        vault.tick++;
        // Clamped so ticks past the end stay at the landing point.
        double t = Math.min(1.0, (double) vault.tick / vault.ticks);
        Vec3 want = vault.at(t);
        Vec3 now = player.position();
        // Count ticks where the player lags behind the arc, e.g. held back by walls.
        if (now.distanceTo(want) > 0.2) {
            vault.stuck++;
        }
        // Gives up once stuck exceeds 8 + ticks / 2 (integer division, so 11 ticks allows 13).
        // Returns true on a normal finish and false when abandoned.
        if (vault.tick >= vault.ticks || vault.stuck > STUCK_GRACE + vault.ticks / 2) {
            player.setDeltaMovement(Vec3.ZERO);
            finish(player);
            return vault.tick >= vault.ticks;
        }
        // Velocity is the whole gap, so the player reaches the arc point in one move unless
        // something collides.
        player.setDeltaMovement(want.subtract(now));
        // Keeps the drop onto the landing from building fall damage.
        player.fallDistance = 0.0f;
        return true;
    }

    private static void finish(LocalPlayer player) {
        active = null;
        KrakenClientState.get(player.getId()).flags &= ~RigFlags.VAULT;
    }

    /** Drop an in-progress vault without landing. */
    static void cancel(LocalPlayer player) {
        if (active != null) {
            finish(player);
        }
    }

    /**
     * One vault's path and progress. Start, landing and edge are fixed when it is found.
     */
    private static final class Vault {
        final Vec3 start;
        final Vec3 landing;
        final Vec3 edge;
        final int ticks;
        int tick;
        int stuck;

        Vault(Vec3 start, Vec3 landing, Vec3 edge, int ticks) {
            this.start = start;
            this.landing = landing;
            this.edge = edge;
            this.ticks = ticks;
        }

        /**
         * Wait, climb, then travel. t 0..0.25 holds still, 0.25..0.7 rides straight up to
         * just above the platform, and the remainder moves across to the landing.
         */
        Vec3 at(double t) {
            double top = landing.y + CLEARANCE;
            if (t < 0.25) {
                // Hold still at the start.
                return start;
            }
            if (t < 0.7) {
                double k = ease((t - 0.25) / 0.45);
                return new Vec3(start.x, start.y + (top - start.y) * k, start.z);
            }
            double k = ease((t - 0.7) / 0.3);
            return new Vec3(
                    start.x + (landing.x - start.x) * k,
                    top + (landing.y - top) * k,
                    start.z + (landing.z - start.z) * k);
        }

        /**
         * Smoothstep: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends. Input is
         * clamped first.
         */
        private static double ease(double u) {
            double x = Math.max(0.0, Math.min(1.0, u));
            return x * x * (3.0 - 2.0 * x);
        }
    }
}
