/*
 * Runs in two halves: start sends the client a chooser of destination points built from
 * perimeter-watch sightings, the last death location, bonded allies and, when Waystones is loaded,
 * its waystones; request handles the client's reply. request repeats the power, unlock and
 * cooldown checks itself, turns the chosen key or typed coordinates into a level, exit point and
 * optional facing, then finds room there, spends stamina, opens the paired rifts and starts the
 * cooldown. The static instance set by the constructor is how request reaches the ability, and
 * requests are ignored while it is null.
 */
package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.AbilityFeedback;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.omega.compat.WaystonesCompat;
import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;
import dev.taltenex.reawakening.omega.net.BoomTubeRequestPayload;
import dev.taltenex.reawakening.omega.projection.ProjectionToggle;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Omega: open a Boom Tube. The client is offered a list of destinations: foes spotted by the
 * perimeter watch, the spot you last died, bonded allies, Waystones (when Waystones is present),
 * or typed coordinates. A pair of rifts opens: one in front of you leading to the destination,
 * and one at the destination leading back.
 */
public final class BoomTubeAbility extends CooldownAbility {
    public static final String ID = "boom_tube";
    /**
     * Handed to the superclass, and it is also the amount request spends, only once a rift is
     * about to open.
     */
    private static final float COST = 25F;
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second.
     */
    private static final int COOLDOWN = 600;
    /**
     * onSecondaryAction toggles projection only for this slot; other slots do nothing.
     */
    private static final int SNEAK_ACTION = 3;

    private static BoomTubeAbility instance;
    public static BoomTubeAbility instance() { return instance; }

    public BoomTubeAbility() {
        super(ID, COST, OmegaProgression.BOOM_TUBE_LEVEL);
        instance = this;
    }

    @Override public int cooldownTicks() { return COOLDOWN; }

    @Override public float staminaCost(ServerPlayer player) { return 0; }
    @Override public AbilityScaling scalingInfo() { return AbilityScaling.NONE; }
    @Override public String activationAnimation(ServerPlayer player) { return null; }
    @Override public boolean occupiesHands(ServerPlayer player) { return false; }

    @Override public boolean usesSneakActivate() { return true; }

    @Override
    public void onSecondaryAction(ServerPlayer player, int slotIndex) {
        if (slotIndex == SNEAK_ACTION) {
            ProjectionToggle.toggle(player);
        }
    }

    /**
     * DEATH is matched exactly; SPOTTED is a prefix followed by the entity id, so id 412 gives
     * "spotted:412", which spottedFoe parses back.
     */
    static final String DEATH = "death";
    static final String SPOTTED = "spotted:";

    /**
     * Nothing is spent or started here; stamina and the cooldown are taken in request, once the
     * client has picked a destination.
     */
    @Override
    protected boolean start(ServerPlayer player) {
        // open the chooser on the client: spotted foes, last death, allies and waystones (if Waystones is loaded).
        boolean waystones = WaystonesCompat.loaded();
        java.util.List<BoomTubeOpenPayload.Point> points = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.LivingEntity scout : dev.taltenex.reawakening.omega.minion.PerimeterWatch.spotted(player)) {
            // Spotted points carry the player's own dimension, since request looks the foe up
            // again in the player's level.
            points.add(new BoomTubeOpenPayload.Point(SPOTTED + scout.getId(),
                    "\u26A0 " + scout.getDisplayName().getString(),
                    player.level().dimension().location().toString(), scout.blockPosition()));
        }
        // Added only when the player has a recorded death location.
        player.getLastDeathLocation().ifPresent(death -> points.add(new BoomTubeOpenPayload.Point(
                DEATH, "\u2620 Last death",
                death.dimension().location().toString(), death.pos())));
        // bonded allies
        points.addAll(TeamTubes.points(player));
        if (waystones) points.addAll(WaystonesCompat.points(player));
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
                new BoomTubeOpenPayload(waystones, points));
        return true;
    }

    // the nearest standable spot around the death position: sturdy floor and two open, dry blocks above it.
    private static net.minecraft.core.BlockPos deathSpot(ServerLevel level, net.minecraft.core.BlockPos death) {
        // Loads the chunk at the death position so the isLoaded checks below pass there; cells in
        // unloaded neighbouring chunks are skipped.
        level.getChunk(death);
        // Searches square rings of radius 0 to 6, and within each ring heights from 3 below to 6
        // above, lowest first, so a nearer column always wins over a better height farther out.
        for (int radius = 0; radius <= 6; radius++)
            for (int dy = -3; dy <= 6; dy++)
                for (int dx = -radius; dx <= radius; dx++)
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Keeps only the ring's edge, e.g. at radius 1 the 8 cells around the
                        // centre, since inner cells were tried at smaller radii.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                        net.minecraft.core.BlockPos at = death.offset(dx, dy, dz);
                        if (!level.isLoaded(at)) continue;
                        if (level.getBlockState(at.below()).isFaceSturdy(level, at.below(), net.minecraft.core.Direction.UP)
                                && level.getBlockState(at).getCollisionShape(level, at).isEmpty()
                                && level.getFluidState(at).isEmpty()
                                && level.getBlockState(at.above()).getCollisionShape(level, at.above()).isEmpty()
                                && level.getFluidState(at.above()).isEmpty()) return at;
                    }
        // Falls back to the raw position; request still passes it through safeSpot.
        return death;
    }

    /**
     * Returns null when the suffix is not a number or no currently spotted entity has that id.
     */
    private static net.minecraft.world.entity.LivingEntity spottedFoe(ServerPlayer player, String key) {
        try {
            int id = Integer.parseInt(key.substring(SPOTTED.length()));
            for (net.minecraft.world.entity.LivingEntity scout
                    : dev.taltenex.reawakening.omega.minion.PerimeterWatch.spotted(player)) {
                if (scout.getId() == id) return scout;
            }
        } catch (NumberFormatException ignored) {}
        return null;
    }

    /**
     * Net side: validate power, unlock and cooldown, resolve the chosen destination, pick a safe
     * arrival, spend stamina, open the rift.
     */
    public static void request(ServerPlayer player, BoomTubeRequestPayload payload) {
        BoomTubeAbility ability = instance;
        PowerData data = PowerService.data(player);
        // These checks return silently, without feedback.
        if (ability == null || !player.isAlive() || !"omega_force".equals(data.powerId())
                || !ability.isUnlocked(data)) return;

        // Checked here because the request arrives over the network, separately from start.
        long left = Cooldowns.remaining(player, ID);
        if (left > 0) {
            // Shared "you have to wait" message.
            AbilityFeedback.fail(player, "awakened.reawakening.cooldown",
                    ability.displayName(), Cooldowns.seconds(left));
            return;
        }

        // Resolve destination: level + exit point, plus an optional facing override.
        ServerLevel dest = null;
        net.minecraft.world.phys.Vec3 exitPoint = null;
        Float arrivalYaw = null;

        // Any non-empty key that is not spotted, death or ally is treated as a waystone; only an
        // empty key uses the typed coordinates.
        if (payload.waystone().startsWith(SPOTTED)) {
            // a spotted foe: step out three blocks from it on your side, facing it
            net.minecraft.world.entity.LivingEntity scout = spottedFoe(player, payload.waystone());
            if (scout == null) {
                AbilityFeedback.fail(player, "awakened.omega.boom_tube.spotted_gone");
                return;
            }
            dest = player.serverLevel();
            // Horizontal vector from the foe to the player; the zeroed Y keeps the exit at the
            // foe's height. Closer than 0.01 blocks horizontally it falls back to +X.
            net.minecraft.world.phys.Vec3 outward = player.position().subtract(scout.position())
                    .multiply(1, 0, 1);
            net.minecraft.world.phys.Vec3 heading = outward.lengthSqr() < 1.0e-4
                    ? new net.minecraft.world.phys.Vec3(1, 0, 0) : outward.normalize();
            // Player at (10,64,0), foe at (0,64,0): heading (1,0,0), exit (3,64,0).
            exitPoint = scout.position().add(heading.scale(3.0));
            // With heading (1,0,0) this gives atan2(1,0) = 90 degrees, which faces -X, back toward
            // the foe.
            arrivalYaw = (float) (Math.atan2(heading.x, -heading.z) * 180 / Math.PI);
        } else if (DEATH.equals(payload.waystone())) {
            java.util.Optional<net.minecraft.core.GlobalPos> death = player.getLastDeathLocation();
            // Null both when no death is recorded and when its dimension is not present on the
            // server.
            ServerLevel level = death.isPresent() ? player.server.getLevel(death.get().dimension()) : null;
            if (level == null) {
                AbilityFeedback.fail(player, "awakened.omega.boom_tube.no_death");
                return;
            }
            dest = level;
            exitPoint = Vec3.atBottomCenterOf(deathSpot(level, death.get().pos()));
        } else if (payload.waystone().startsWith(TeamTubes.ALLY)) {
            // step out beside the bonded ally, facing them
            ServerPlayer target = TeamTubes.find(player, payload.waystone());
            if (target == null) {
                AbilityFeedback.fail(player, "awakened.omega.boom_tube.ally_gone");
                return;
            }
            dest = target.serverLevel();
            exitPoint = TeamTubes.beside(player, target);
            net.minecraft.world.phys.Vec3 toward = target.position().subtract(exitPoint);
            // Facing the ally: toward (0,0,2) gives 0 degrees, which faces +Z.
            arrivalYaw = (float) (Math.atan2(-toward.x, toward.z) * 180.0 / Math.PI);
        } else if (!payload.waystone().isEmpty()) {
            // Without Waystones loaded, every such key fails with no_waystone.
            var dest2 = WaystonesCompat.loaded()
                    ? WaystonesCompat.destination(player, payload.waystone()) : java.util.Optional.<WaystonesCompat.Destination>empty();
            if (dest2.isEmpty()) {
                AbilityFeedback.fail(player, "awakened.omega.boom_tube.no_waystone");
                return;
            }
            dest = dest2.get().level();
            exitPoint = dest2.get().pos();
            arrivalYaw = dest2.get().yaw();
        } else {
            // No waypoint: open at the chosen coordinates.
            dest = player.serverLevel();
            // The coordinates are not checked here; safeSpot rejects non-finite or out-of-world
            // values.
            exitPoint = new net.minecraft.world.phys.Vec3(payload.x(), payload.y(), payload.z());
        }

        // Every destination goes through safeSpot, which may shift the point up or down to where
        // the player fits.
        net.minecraft.world.phys.Vec3 arrival = BoomTubeTravel.safeSpot(
                dest, player, exitPoint.x, exitPoint.y, exitPoint.z);
        if (arrival == null) {
            AbilityFeedback.fail(player, "awakened.omega.boom_tube.no_room");
            return;
        }
        // Spent only after room was found, so every earlier failure costs nothing.
        if (!dev.taltenex.reawakening.combat.Stamina.spend(player, COST)) {
            AbilityFeedback.fail(player, "awakened.feedback.no_stamina");
            return;
        }
        // Paired tubes: the entry in front of you leads to the arrival, its partner there leads back.
        BoomTubeEntity.openPair(player, dest, arrival, arrivalYaw);
        // The cooldown starts only after the rifts open.
        Cooldowns.start(player, ID, COOLDOWN);
    }
}
