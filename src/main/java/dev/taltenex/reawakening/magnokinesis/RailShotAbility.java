/*
 * Runs a hold-and-release spike attack: pressing starts a per-player Hold, and each server tick
 * while holding draws one metal unit into an orbiting spike, grouped into one pile per metal kind.
 * A pile that fills collapses over several ticks into a single heavy spike. Release, or a hold
 * lasting past the time limit, fuses any collapsing piles and queues every spike into a volley.
 * Later ticks launch that volley one spike at a time toward the player's aim point. The Hold stays
 * in the map through both phases and is removed once the volley is empty, or discarded with its
 * entities on a new press or player clear.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Rail Shot: while held, metal spikes are gathered into per-metal orbiting piles; full piles
 * collapse into one heavy spike. On release the held spikes are fired one after another.
 */
public final class RailShotAbility extends CooldownAbility {
    private static final float BASE_DAMAGE = 4.0F;
    private static final float FIELD_DAMAGE = 9.0F;
    private static final float HEAVY_MULTIPLIER = 1.0F;
    private static final float MINIMUM_FIELD = 0.05F;

    private static final int TICKS_PER_SPIKE = 15;
    private static final int MAX_HELD = 27;
    private static final int VOLLEY_INTERVAL = 3;
    /**
     * 400 ticks, which is twenty seconds at the usual twenty ticks per second.
     */
    private static final int MAX_HOLD_TICKS = 20 * 20;
    private static final float SPIKE_COST = 6.0F;
    private static final boolean CONSUMES_SOURCE = true;
    private static final float VELOCITY = 2.6F;
    private static final float HEAVY_VELOCITY = 2.0F;

    private static final float INACCURACY = 0.3F;
    private static final double AIM_DISTANCE = 64.0;

    /**
     * One Hold per player UUID; an entry here is what makes isActive report true, during both the
     * gathering and the firing phase.
     */
    private final Map<UUID, Hold> holds = playerState();

    public RailShotAbility() {
        super("rail_shot", 11.0F, MagnoProgression.RAIL_SHOT_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        // Thirty ticks is a second and a half at twenty ticks per second.
        return 30;
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(BASE_DAMAGE + FIELD_DAMAGE)
                .range(AIM_DISTANCE)
                .charges(1, 9)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return holds.containsKey(player.getUUID());
    }

    public String activationAnimation(ServerPlayer player) {
        return "rail_shot";
    }

    @Override
    protected boolean start(ServerPlayer player) {
        // Checked before any old hold is discarded, so a press with no metal leaves an existing
        // hold untouched.
        if (!MetalSource.available(player)) {
            return fail(player, "awakened.magnokinesis.no_metal");
        }

        // A fresh press with an old hold still alive: the old spikes go, they were never used.
        Hold old = holds.remove(player.getUUID());
        if (old != null) {
            discardAll(old);
        }

        Hold hold = new Hold();
        holds.put(player.getUUID(), hold);
        // The first spike is gathered at once on press; if that fails for any reason (no kind,
        // full pile, no charge, nothing taken), the hold is dropped and the protected message is
        // shown.
        if (!gather(player, hold)) {
            holds.remove(player.getUUID());
            return fail(player, "awakened.magnokinesis.protected");
        }
        PowerService.playAnimation(player, "rail_shot");
        return true;
    }

    public void serverTick(ServerPlayer player) {
        Hold hold = holds.get(player.getUUID());
        if (hold == null) {
            return;
        }
        // The counter keeps running after release, so it is only compared with the hold limit
        // while not firing.
        hold.ticks++;
        for (MetalPile pile : hold.piles.values()) {
            pile.prune();
        }

        if (hold.firing) {
            advanceVolley(player, hold);
            return;
        }
        // Reaching tick 401 releases the hold as if the player had let go; the volley then starts
        // on the following tick.
        if (hold.ticks > MAX_HOLD_TICKS) {
            onRelease(player);
            return;
        }

        int cap = MagnoProgression.oreCap(player);
        // held() counts a fused pile by its component count, so collapsing spikes does not free
        // room under the cap; with 15 ticks per spike, a new spike arrives at ticks 15, 30, 45 and
        // so on.
        if (hold.held() < cap && hold.ticks % TICKS_PER_SPIKE == 0) {
            gather(player, hold);
        }
        for (MetalPile pile : hold.piles.values()) {
            if (pile.merging) {
                advanceCollapse(player, pile);
            } else {
                pile.reseat();
            }
        }
    }

    /**
     * Takes one unit of metal from the player's source and spawns it as an orbiting spike in the
     * pile of its metal kind.
     */
    private boolean gather(ServerPlayer player, Hold hold) {
        ServerLevel level = player.serverLevel();

        MetalKind next = MetalSource.peek(player);
        // The peeked kind's pile is checked before charging, so a full pile costs no power.
        if (next == null || hold.piles
                .computeIfAbsent(next, MetalPile::new)
                .full()) {
            return false;
        }
        if (!charge(player, SPIKE_COST)) {
            return false;
        }
        // The taken kind can differ from the peeked one, so its own pile is looked up and checked
        // again below.
        MetalSource.Taken source = MetalSource.take(level, player);
        if (source == null) {
            return false;
        }

        MetalKind metal = source.kind();
        boolean inventory = source.fromPack();
        MetalPile pile = hold.piles.computeIfAbsent(metal, MetalPile::new);
        if (pile.full()) {
            return false;
        }

        int slot = pile.spikes.size();
        RailSpikeEntity spike = new RailSpikeEntity(level, player);
        spike.setMetal(metal);
        spike.setRecallToInventory(inventory);
        spike.setOrbiting(true);
        // Seat the new spike as the last slot of a pile that now holds slot + 1 spikes.
        spike.setSeat(slot, slot + 1);

        // The spawn point comes from the same slot layout and game time used for the orbit, so the
        // new spike appears in its seat.
        Vec3 start = SpikeOrbit.slot(player.position(), metal, slot, slot + 1, level.getGameTime());
        spike.setPos(start.x, start.y, start.z);
        level.addFreshEntity(spike);
        pile.spikes.add(spike);

        MagnoFx.spikeGathered(level, start, metal, pile.spikes.size(), MetalPile.PER_BLOCK);

        if (pile.readyToCollapse()) {
            pile.beginCollapse();
            MagnoFx.collapseBegins(
                    level, player.position().add(0.0, metal.ringHeight, 0.0), metal);
        }
        return true;
    }

    private static void advanceCollapse(ServerPlayer player, MetalPile pile) {
        pile.mergeTick++;
        float progress = pile.mergeProgress();
        for (RailSpikeEntity spike : pile.spikes) {
            spike.setMergeProgress(progress);
            spike.markOrbitUpdate();
        }
        if (progress >= 1.0F) {
            fuse(player, pile);
        }
    }

    /** Replaces the pile with a single heavy spike that remembers how many spikes it was made from. */
    private static void fuse(ServerPlayer player, MetalPile pile) {
        ServerLevel level = player.serverLevel();
        Vec3 centre = player.position().add(0.0, pile.kind.ringHeight, 0.0);
        // The fused spike returns to the inventory if any one of its components would have.
        boolean inventory = pile.spikes.stream().anyMatch(RailSpikeEntity::recallsToInventory);
        int components = pile.spikes.size();

        pile.spikes.forEach(Entity::discard);
        pile.spikes.clear();

        RailSpikeEntity fused = new RailSpikeEntity(level, player);
        fused.setMetal(pile.kind);
        fused.setHeavy(true);
        fused.setRecallToInventory(inventory);
        fused.setOrbiting(true);
        fused.setSeat(0, 1);
        fused.setPos(centre.x, centre.y, centre.z);
        level.addFreshEntity(fused);
        pile.spikes.add(fused);

        pile.merged = true;
        pile.merging = false;
        // Kept so held() still counts the components after the pile shrinks to one spike.
        pile.mergedFrom = components;
        MagnoFx.spikesMerging(level, centre, pile.kind);
    }

    /** Finishes any collapsing piles and starts firing the held spikes as a volley. */
    public void onRelease(ServerPlayer player) {
        Hold hold = holds.get(player.getUUID());
        if (hold == null || hold.firing) {
            return;
        }

        // Damage is fixed once at release; a field charge of 0.5 gives 4 + 9 × 0.5 = 8.5 before
        // mastery scaling.
        hold.shotDamage = MasteryScaling.scaledDamage(
                BASE_DAMAGE + FIELD_DAMAGE * MetalField.charge(player), player, balanceKey());
        for (MetalPile pile : hold.piles.values()) {
            // A pile still mid-collapse is finished at once, so it fires as a single heavy spike.
            if (pile.merging) {
                fuse(player, pile);
            }
        }
        // Merged piles fire first, then higher-ranked metals.
        ArrayList<MetalPile> piles = new ArrayList<>(hold.piles.values());
        // false sorts before true, so merged piles lead; negating rank puts higher ranks first,
        // and the stable sort keeps EnumMap order among ties.
        piles.sort(Comparator.comparing((MetalPile pile) -> !pile.merged)
                .thenComparing(pile -> -pile.kind.rank));
        for (MetalPile pile : piles) {
            hold.volley.addAll(pile.spikes);
            pile.spikes.clear();
        }
        hold.piles.clear();
        // With nothing to fire the hold is dropped right away, so no firing phase begins.
        if (hold.volley.isEmpty()) {
            holds.remove(player.getUUID());
            return;
        }
        hold.firing = true;
        hold.fireTimer = 0;
        PowerService.playAnimation(player, "rail_shot");
    }

    private void advanceVolley(ServerPlayer player, Hold hold) {
        // Spikes removed from the world by other means are dropped here so they are never polled
        // for launch.
        hold.volley.removeIf(spike -> !spike.isAlive());
        if (hold.volley.isEmpty()) {
            holds.remove(player.getUUID());
            return;
        }
        for (RailSpikeEntity spike : hold.volley) {
            spike.markOrbitUpdate();
        }
        // The timer starts at 0, so the first spike leaves on the first firing tick; after that
        // the post-decrement checks 3, 2, 1 and 0, so launches come four ticks apart.
        if (hold.fireTimer-- > 0) {
            return;
        }
        hold.fireTimer = VOLLEY_INTERVAL;
        launch(player, hold, hold.volley.poll());
    }

    private void launch(ServerPlayer player, Hold hold, RailSpikeEntity spike) {
        if (spike == null || !spike.isAlive()) {
            return;
        }
        ServerLevel level = player.serverLevel();
        Vec3 from = AimUtil.handPosition(player);
        // The aim point is whatever the player's view ray reaches within 64 blocks, so the spike
        // flies from the hand toward that point, not along the view direction.
        Vec3 aim = player.pick(AIM_DISTANCE, 0.0F, false).getLocation();
        Vec3 direction = aim.subtract(from).normalize();

        boolean heavyProjectile = spike.isHeavy();
        MetalKind kind = spike.kind();
        spike.setOrbiting(false);
        // With shotDamage 8.5 and a kind damage of 1, a light spike deals 8.5 and a heavy one 8.5
        // × 9 × 1 × 1 = 76.5.
        float damage = heavyProjectile
                ? hold.shotDamage * FIELD_DAMAGE * HEAVY_MULTIPLIER * kind.damage
                : hold.shotDamage * kind.damage;
        spike.setDamage(damage);
        spike.setPos(from.x, from.y, from.z);
        float speed = (heavyProjectile ? HEAVY_VELOCITY : VELOCITY) * kind.velocity;
        // Heavy spikes fly without spread and at 2.0 rather than 2.6, both scaled by the metal's
        // velocity factor.
        float spread = heavyProjectile ? 0.0F : INACCURACY;
        spike.shoot(direction.x, direction.y, direction.z, speed, spread);
        MagnoFx.railLaunch(
                level,
                from,
                direction,
                MetalField.charge(player),
                spike.kind(),
                heavyProjectile ? 1.0F : 0.35F);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        Hold hold = holds.get(player.getUUID());
        if (hold != null) {
            // Spike entities are removed before the base class clears its own state for the
            // player.
            discardAll(hold);
        }
        super.clearPlayer(player);
    }

    private static void discardAll(Hold hold) {
        for (MetalPile pile : hold.piles.values()) {
            pile.spikes.forEach(Entity::discard);
        }
        // Both held piles and queued volley spikes are removed from the world, so nothing is left
        // orbiting or waiting to fire.
        hold.volley.forEach(Entity::discard);
        hold.piles.clear();
        hold.volley.clear();
    }

    private static final class Hold {
        int ticks;
        final Map<MetalKind, MetalPile> piles = new EnumMap<>(MetalKind.class);
        boolean firing;
        /**
         * Ticks left until the next launch; reset to VOLLEY_INTERVAL after each launch.
         */
        int fireTimer;
        final Deque<RailSpikeEntity> volley = new ArrayDeque<>();
        /**
         * Set once in onRelease and read by every launch of that volley.
         */
        float shotDamage;

        int held() {
            int total = 0;
            for (MetalPile pile : piles.values()) {
                total += pile.merged ? pile.mergedFrom : pile.spikes.size();
            }
            return total;
        }
    }
}
