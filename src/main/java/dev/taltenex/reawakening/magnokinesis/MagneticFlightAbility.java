/*
 * Runs a timed magnetic flight. start spends six ingots of one metal, spawns a platform and three
 * orbiting spikes, registers a per-player FlightState and grants flight at a metal-scaled speed.
 * Each server tick, serverTick counts the state down, keeps the platform and spikes alive, lets
 * FlightTakeoff gate steering, applies metal perks, warns in the final seconds and awards mastery
 * by distance. end and clearPlayer both remove the state first and restore vanilla flight: end
 * sends the metal back as returning spikes, while clearPlayer refunds it directly as ingots.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.TempFlight;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.cooldown.CooldownAbility;
import dev.taltenex.reawakening.gear.MagnoGear;

import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Magnetic Flight.
 *
 * Casting consumes 6 ingots of one metal and spawns a platform plus 3 orbiting
 * spikes. While flying, Sprint surges along the look direction up to a
 * metal-scaled cap. Casting again while active ends the flight; on expiry or
 * toggle-off the platform pieces and spikes return to the player.
 */
public final class MagneticFlightAbility extends CooldownAbility {
    public static final String HOVER_ANIMATION = "magnetic_flight";
    public static final String SURGE_ANIMATION = "magnetic_flight_surge";
    public static final int INGOTS = 6;
    private static final int PLATFORM_INGOTS = 3;
    private static final int ORBIT_INGOTS = 3;
    /** Base fly speed while the flight is active, scaled per metal. */
    private static final float BASE_FLY_SPEED  = 0.11F;
    /** Vanilla default fly speed, restored when the flight ends. */
    private static final float VANILLA_FLY_SPEED = 0.05F;
    /** Surge speed cap before the metal's speed multiplier is applied. */
    private static final double SURGE_MAX      = 1.6;
    /**
     * Per-tick speed added while surging, and the blend factor used to turn the heading toward the
     * look vector.
     */
    private static final double SURGE_ACCEL    = 0.12;
    private static final double SURGE_TURN     = 0.35;
    private static final int WARN_SECONDS      = 5;
    /** Mastery points are earned every 32 blocks flown. */
    private static final double MASTERY_STEP    = 32.0;

    /**
     * The presence of an entry here is what isActive reports and what makes a second cast end the
     * flight.
     */
    private final Map<UUID, FlightState> flights = playerState();

    public MagneticFlightAbility() {
        super("magnetic_flight", 25F, MagnoProgression.FLIGHT_LEVEL);
    }

    /**
     * 900 ticks, which is 45 seconds.
     */
    @Override public int cooldownTicks() { return 20 * 45; }

    @Override public boolean isActive(ServerPlayer player) { return flights.containsKey(player.getUUID()); }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().durationTicks(20 * 30).build();
    }

    public String activationAnimation(ServerPlayer player) { return null; }

    public boolean occupiesHands(ServerPlayer player) { return false; }

    public boolean ownsBody(ServerPlayer player) {
        return false;
    }

    public boolean requiresFootingWhenRealistic() { return false; }

    /**
     * Ending the flight on a dimension change keeps the platform and spikes from staying behind in
     * the old level.
     */
    protected boolean cancelsOnDimensionChange() { return true; }

    // ────────────────────────────────────────────────────────────── activation

    @Override
    protected boolean start(ServerPlayer player) {
        // A cast while already flying acts as the toggle-off and fails silently.
        if (flights.containsKey(player.getUUID())) { end(player); return failSilently(player); }
        MetalKind metal = FlightMetal.preferred(player);
        if (metal == null || FlightMetal.count(player, metal) < INGOTS)
            return fail(player, "awakened.magnokinesis.need_ingots", INGOTS);
        // Spend the ingots; the metal actually taken decides the flight's kind.
        MetalKind kind = FlightMetal.take(player, INGOTS);
        // take can still come up empty after the count check passed, so its result is checked
        // again.
        if (kind == null) return fail(player, "awakened.magnokinesis.need_ingots", INGOTS);

        ServerLevel level = player.serverLevel();

        FlightState state = new FlightState(kind, player.position());

        state.platform = new MagnoPlatformEntity(level, player, kind); level.addFreshEntity(state.platform);
        int total = ORBIT_INGOTS;
        for (int slot = 0; slot < total; slot++) {
            RailSpikeEntity spike = new RailSpikeEntity(level, player);
            spike.setMetal(kind);
            spike.setRecallToInventory(true);
            spike.setOrbiting(true);
            // Each spike gets its index out of the total so the three spread around the orbit.
            spike.setSeat(slot, total);
            // The initial position comes from the same orbit layout at the current game time, so
            // spikes appear already in their slots.
            Vec3 seat = SpikeOrbit.slot(player.position(), kind, slot, total, level.getGameTime());
            spike.setPos(seat.x, seat.y, seat.z);
            level.addFreshEntity(spike);
            state.orbiters.add(spike);
        }

        // The state is registered before flight is granted, so serverTick sees the flight from the
        // next tick on.
        flights.put(player.getUUID(), state);

        // Grant flight at the metal-scaled speed.
        {
            // The base 0.11 is multiplied by the metal's factor; a factor of 1.0 gives 0.11,
            // versus the vanilla 0.05.
            float flySpeed = BASE_FLY_SPEED * MetalAspects.flightSpeed(kind);
            player.getAbilities().mayfly = true;
            player.getAbilities().setFlyingSpeed(flySpeed);
            // Ability changes only reach the client after onUpdateAbilities.
            player.onUpdateAbilities();
        }
        FlightTakeoff.activate(player);
        MagnoFx.metalTorn(level, player.position().add(0, 1.1, 0), kind.tint);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.6F, 1.6F * kind.pitch);
        PowerService.playAnimation(player, FlightTakeoff.GATHER_ANIMATION);
        return true;
    }

    // ────────────────────────────────────────────────────────────── per-tick

    public void serverTick(ServerPlayer player) {
        FlightState state = flights.get(player.getUUID());
        if (state == null) return;
        ServerLevel level = player.serverLevel();
        state.ticks++;

        // The length is recomputed every tick from gear and metal. For example, 30 flight seconds
        // at a duration factor of 1.0 gives 600 ticks.
        int totalTicks = Math.round(MagnoGear.flightSeconds(player) * 20
                * MetalAspects.flightDuration(state.kind));
        int remaining = totalTicks - state.ticks;
        if (remaining <= 0 || !player.isAlive()) { end(player); return; }
        // Anything else that clears mayfly mid-flight is overridden here while the flight lasts.
        if (!player.getAbilities().mayfly) { player.getAbilities().mayfly = true; player.onUpdateAbilities(); }

        // Keep the platform alive while the flight lasts.
        if (state.platform != null && state.platform.isAlive()) state.platform.refresh();
        // Dead spikes are dropped from the list so later loops and the refund in clearPlayer only
        // count live ones.
        state.orbiters.removeIf(entity -> !entity.isAlive());
        for (RailSpikeEntity spike : state.orbiters) spike.markOrbitUpdate();
        // Steering only applies once the takeoff step reports it may.
        if (FlightTakeoff.tick(player, state))
            steer(player, state);
        // Perks run every tick the flight is active, whether or not steering was allowed.
        metalPerks(player, state);

        // Final seconds warning, once per second.
        if (remaining <= WARN_SECONDS * 20 && remaining % 20 == 0) {
            // The warning fires when remaining is 100, 80, 60, 40 and 20, which shows 5 down to 1.
            player.displayClientMessage(Component.translatable(
                            "awakened.magnokinesis.flight_ending", remaining / 20), true);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.NOTE_BLOCK_HAT.value(), SoundSource.PLAYERS, 0.5F, 0.6F);
        }

        Vec3 now = player.position();
        state.travelled += now.distanceTo(state.lastPos);
        state.lastPos = now;
        if (state.travelled >= MASTERY_STEP) {
            // Subtracting instead of zeroing keeps the surplus. For example, 35 blocks awards once
            // and leaves 3 toward the next award.
            state.travelled -= MASTERY_STEP;
            MasterySystem.awardUse(player);
        }
        // Fall distance is cleared every tick, so landing during or after the flight causes no
        // fall damage from its height.
        player.resetFallDistance();
    }

    /** Sprinting while flying surges along a smoothed look heading; otherwise the surge resets. */
    private void steer(ServerPlayer player, FlightState state) {
        boolean want = player.getAbilities().flying && player.isSprinting();
        if (want) {
            Vec3 look = player.getLookAngle();
            // The heading moves 35% of the way toward the look direction each tick and is then
            // normalized, so sharp turns bend over several ticks.
            state.heading = state.heading == null ? look
                    : state.heading.add(look.subtract(state.heading).scale(SURGE_TURN)).normalize();
            double metalMax = SURGE_MAX * MetalAspects.flightSpeed(state.kind);
            // Speed starts from the larger of the stored surge and the actual motion, gains 0.12
            // and is capped at 1.6 times the metal factor. From rest at factor 1.0, this reaches
            // the cap after about 14 ticks.
            state.surgeSpeed = Math.min(metalMax,
                    Math.max(state.surgeSpeed, player.getDeltaMovement().length()) + SURGE_ACCEL);
            Vec3 move = state.heading.scale(state.surgeSpeed);
            player.setDeltaMovement(move);
            // Setting hurtMarked makes the server send the changed velocity to the client.
            player.hurtMarked = true;
        } else {
            state.heading = null;
            // Releasing sprint or stopping flight resets the surge, so the next surge builds up
            // from the current motion again.
            state.surgeSpeed = 0.0;
        }
        // Animations and the whoosh sound change only on a transition, not every tick.
        if (want != state.surging) {
            state.surging = want;
            PowerService.playAnimation(player, want ? SURGE_ANIMATION : HOVER_ANIMATION, true);
            if (want) player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, 0.35F, 1.4F);
        }
    }

    /** Per-metal perks refreshed every 40 ticks. */
    private void metalPerks(ServerPlayer player, FlightState state) {
        // This runs on ticks 1, 41, 81 and so on. The 60-tick effects overlap the 40-tick gap, so
        // they never lapse.
        if (state.ticks % 40 != 1) return;
        switch (state.kind) {
            case NETHERITE -> {
                player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false, true));
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 60, 0, false, false, true));
            }
            // Speed and duration differences come from MetalAspects.
            default -> {}
        }
    }

    private void end(ServerPlayer player) {
        // Removing the state first makes repeat calls return early without doing anything.
        FlightState state = flights.remove(player.getUUID());
        if (state == null) return;
        ServerLevel level = player.serverLevel();
        TempFlight.revoke(player, true);
        // Restore the vanilla fly speed.
        player.getAbilities().setFlyingSpeed(VANILLA_FLY_SPEED);
        player.onUpdateAbilities();
        PowerService.stopAnimation(player);
        Vec3 slotCenter = state.platform != null ? state.platform.position() : player.position();
        int total = ORBIT_INGOTS;
        // The platform's mode and age are read before discard so the returning pieces start where
        // the platform was laid out.
        boolean locked = state.platform == null || state.platform.mode() == MagnoPlatformEntity.PLATE;
        float orbitAge = state.platform == null ? 0F : state.platform.tickCount;
        if (state.platform != null) state.platform.discard();
        // Three new returning spikes stand in for the discarded platform's metal and are placed at
        // the platform piece positions.
        for (int slot = 0; slot < total; slot++) {
            Vec3 center = PlateLayout.piece(slot, player.position(), player.yBodyRot,
                    orbitAge, locked ? 1F : 0F, 0F).centre();
            RailSpikeEntity spike = new RailSpikeEntity(level, player);
            spike.setMetal(state.kind);
            spike.setRecallToInventory(true);
            spike.setPos(center.x, center.y, center.z);
            level.addFreshEntity(spike);
            spike.beginReturn();
        }
        // Orbiters that are still alive are called home as well, so the full six ingots return as
        // spikes.
        for (RailSpikeEntity spike : state.orbiters)
            if (spike.isAlive()) spike.beginReturn();
        MagnoFx.metalTorn(level, slotCenter, state.kind.tint);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.5F, 1.5F * state.kind.pitch);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        // Unlike end, this refunds the metal straight into the inventory instead of spawning
        // returning spikes.
        FlightState state = flights.remove(player.getUUID());
        if (state != null) {
            int total = 0;
            // The platform counts as three ingots and each live orbiter as one. For example, a
            // platform plus two live spikes refunds 5.
            if (state.platform != null) { state.platform.discard(); total += PLATFORM_INGOTS; }
            for (RailSpikeEntity spike : state.orbiters) {
                if (!spike.isAlive()) continue;
                spike.discard();
                total += 1;
            }
            if (total > 0) {
                MetalAmmo.give(player, new ItemStack(state.kind.ingot(), total));
            }
            // Parts are refunded as ingots; release the flight immediately.
            TempFlight.revoke(player, true);
            player.getAbilities().setFlyingSpeed(VANILLA_FLY_SPEED);
            player.onUpdateAbilities();
        }
        // The superclass cleanup runs after the flight's own teardown.
        super.clearPlayer(player);
    }
}
