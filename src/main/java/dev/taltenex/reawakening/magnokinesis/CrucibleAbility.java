/*
 * Runs a per-player cage ability. It locks onto a target, sends metal shards to orbit it one by
 * one, and then collapses them for a single damaging hit. start either opens a cage (target, metal
 * and the first shard must all succeed) or, if a cage already exists, triggers its collapse.
 * serverTick then runs once per tick: it prunes dead shards, releases the cage if it stops being
 * viable, adds shards at a metal-dependent interval up to MAX_SHARDS, and renumbers their seats.
 * Once collapse begins, advanceCollapse merges the shards over COLLAPSE_TICKS and detonate deals
 * damage scaled by the settled shards. Both detonate and release send the shards home and remove
 * the cage entry.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.content.regenerator.Bleed;
import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.cooldown.CooldownAbility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class CrucibleAbility extends CooldownAbility {

    private static final float BASE_DAMAGE = 6.0F;
    private static final float FIELD_DAMAGE = 11.0F;
    private static final float COLLAPSE_MULTIPLIER = 1.6F;
    private static final int MAX_SHARDS = 9;
    private static final int TICKS_PER_SHARD = 8;
    private static final float SHARD_COST = 7.0F;
    private static final double CAST_RANGE = 28.0;
    private static final double LEASH_RANGE = 40.0;
    /**
     * Sets a 300-tick (15 s) hold limit, after which the cage collapses on its own.
     */
    private static final int MAX_HOLD_TICKS = 20 * 15;
    private static final int COLLAPSE_TICKS = 5;
    private static final int DEBUFF_TICKS = 20 * 15;
    private static final int SLOW_LEVEL = 2;
    private static final int WEAKNESS_LEVEL = 1;
    private static final int MAX_BLEED_STACKS = 5;

    /**
     * One cage per player UUID; isActive reports whether an entry exists, and detonate and release
     * each remove it.
     */
    private final Map<UUID, Cage> cages = playerState();

    public CrucibleAbility() {
        super("crucible", 20.0F, MagnoProgression.CRUCIBLE_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return 200;
    }

    public AbilityScaling scalingInfo() {
        // Advertises the peak damage as if field charge were 1: (6 + 11) × 9 × 1.6 = 244.8, before
        // mastery scaling and the metal multiplier.
        return AbilityScaling.of()
                .damage((BASE_DAMAGE + FIELD_DAMAGE) * MAX_SHARDS * COLLAPSE_MULTIPLIER)
                .range(CAST_RANGE)
                .charges(1, MAX_SHARDS)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return cages.containsKey(player.getUUID());
    }

    public boolean usesGripControls() {
        return true;
    }

    public boolean occupiesHands(ServerPlayer player) {
        return isActive(player);
    }

    public String activationAnimation(ServerPlayer player) {
        return "rail_shot";
    }

    @Override
    protected boolean start(ServerPlayer player) {
        Cage existing = cages.get(player.getUUID());
        // A second activation while a cage exists starts its collapse (if not already collapsing)
        // instead of opening a new cage.
        if (existing != null) {
            if (!existing.collapsing) beginCollapse(player, existing);
            return true;
        }

        LivingEntity victim = acquire(player);
        if (victim == null) {
            return fail(player, "awakened.magnokinesis.no_cage_target");
        }
        if (!MetalSource.available(player)) {
            return fail(player, "awakened.magnokinesis.no_metal");
        }

        Cage cage = new Cage();
        cage.victim = victim;
        cages.put(player.getUUID(), cage);

        // If the first shard cannot be sent, the new entry is removed again so no empty cage is
        // left behind.
        if (!sendShard(player, cage)) {
            cages.remove(player.getUUID());
            return fail(player, "awakened.magnokinesis.protected");
        }

        PowerService.playAnimation(player, "rail_shot");
        return true;
    }

    private static LivingEntity acquire(ServerPlayer player) {
        // A fresh lock is ticked once, so the target is whatever TargetLock resolves within
        // CAST_RANGE on this call.
        TargetLock.Lock lock = new TargetLock.Lock();
        TargetLock.tick(player, lock, CAST_RANGE);
        return lock.target();
    }

    public void serverTick(ServerPlayer player) {
        Cage cage = cages.get(player.getUUID());
        if (cage == null) return;
        cage.ticks++;

        // Dead shards are dropped first so that viability, seat numbers and the settled count all
        // reflect live shards only.
        cage.shards.removeIf(shard -> !shard.isAlive());

        // A cage that is no longer viable is released without a detonation.
        if (!viable(player, cage)) {
            release(player, cage);
            return;
        }

        if (cage.collapsing) {
            advanceCollapse(player, cage);
            return;
        }

        for (RailSpikeEntity shard : cage.shards) shard.markOrbitUpdate();

        if (cage.ticks > MAX_HOLD_TICKS) {
            beginCollapse(player, cage);
            return;
        }

        // The first shard came from start; later ones are added only on ticks that are a multiple
        // of the metal's interval, while below the cap.
        if (cage.shards.size() < MAX_SHARDS
                && cage.ticks % MetalAspects.crucibleInterval(metal(cage)) == 0) {
            sendShard(player, cage);
        }

        // Seats are renumbered every tick across the live shards, so a lost shard closes its gap;
        // the count stays at least 1 even with no shards.
        int count = Math.max(1, cage.shards.size());
        for (int i = 0; i < cage.shards.size(); i++) {
            cage.shards.get(i).setSeat(i, count);
        }

        // Readiness is announced once, when all nine shards have settled.
        if (!cage.announced && cage.seated() >= MAX_SHARDS) {
            cage.announced = true;
            MagnoFx.crucibleReady(player.serverLevel(), centre(cage), metal(cage));
        }
    }

    private static boolean viable(ServerPlayer player, Cage cage) {
        if (cage.victim == null || !cage.victim.isAlive()) return false;
        if (cage.victim.level() != player.level()) return false;
        // An empty cage is tolerated only during the first TICKS_PER_SHARD (8) ticks, while the
        // opening shard may still be on its way.
        if (cage.shards.isEmpty() && cage.ticks > TICKS_PER_SHARD) return false;
        return player.distanceTo(cage.victim) <= LEASH_RANGE;
    }

    private boolean sendShard(ServerPlayer player, Cage cage) {
        // Energy is charged only after MetalSource reports metal available; if either step fails,
        // no shard is made.
        if (!MetalSource.available(player) || !charge(player, SHARD_COST)) return false;
        ServerLevel level = player.serverLevel();
        MetalSource.Taken taken = MetalSource.take(level, player);
        if (taken == null) return false;
        MetalKind metal = taken.kind();
        boolean fromPack = taken.fromPack();

        // The new shard's index is the current list size; beginSeek also gets slot + 1 as the
        // running count.
        int slot = cage.shards.size();
        Vec3 origin = player.position().add(0.0, player.getBbHeight() * 0.6, 0.0);
        RailSpikeEntity shard = new RailSpikeEntity(level, player);
        shard.setMetal(metal);
        // Shards drawn from the pack are flagged to return to the inventory.
        shard.setRecallToInventory(fromPack);
        shard.setPos(origin.x, origin.y, origin.z);
        shard.beginSeek(cage.victim, slot, slot + 1);
        level.addFreshEntity(shard);
        cage.shards.add(shard);

        MagnoFx.spikeGathered(level, origin, metal, slot + 1, MAX_SHARDS);
        return true;
    }

    public void onSecondaryAction(ServerPlayer player, int type) {
        if (type != 0) return;
        Cage cage = cages.get(player.getUUID());
        if (cage != null && !cage.collapsing) beginCollapse(player, cage);
    }

    public void onRelease(ServerPlayer player) {
        Cage cage = cages.get(player.getUUID());
        if (cage == null || cage.collapsing) return;
        // Letting go with no shards just ends the cage; otherwise it triggers the collapse.
        if (cage.shards.isEmpty()) {
            release(player, cage);
            return;
        }
        beginCollapse(player, cage);
    }

    private static void beginCollapse(ServerPlayer player, Cage cage) {
        // A cage with no shards cannot collapse; it stays until viable ends it.
        if (cage.shards.isEmpty()) return;
        cage.collapsing = true;
        cage.collapseTick = 0;
        MagnoFx.collapseBegins(player.serverLevel(), centre(cage), metal(cage));
    }

    private void advanceCollapse(ServerPlayer player, Cage cage) {
        cage.collapseTick++;
        // Progress rises 0.2, 0.4, … 1.0 over five calls, and the fifth call detonates.
        float progress = Math.min(1.0F, cage.collapseTick / (float) COLLAPSE_TICKS);
        for (RailSpikeEntity shard : cage.shards) {
            shard.setMergeProgress(progress);
            shard.markOrbitUpdate();
        }
        if (progress >= 1.0F) detonate(player, cage);
    }

    private void detonate(ServerPlayer player, Cage cage) {
        ServerLevel level = player.serverLevel();
        LivingEntity victim = cage.victim;
        Vec3 centre = centre(cage);
        MetalKind metal = metal(cage);
        // Only settled shards count; shards still seeking add no damage.
        int nailed = cage.seated();

        float fieldCharge = MetalField.charge(player);
        float perSpike = MasteryScaling.scaledDamage(BASE_DAMAGE + FIELD_DAMAGE * fieldCharge, player,
                balanceKey());
        // Example: 9 settled shards with field charge 0.5, assuming mastery leaves the value
        // unchanged, give 9 × (6 + 5.5) × 1.6 = 165.6, which is then multiplied by the metal's
        // damage factor.
        float damage = nailed * perSpike * COLLAPSE_MULTIPLIER * metal.damage;

        if (nailed > 0 && victim != null && victim.isAlive()) {
            Dmg.hurt(victim, level, Dmg.by(player, DamageTypes.MAGIC), damage);
            victim.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, DEBUFF_TICKS, SLOW_LEVEL));
            victim.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, DEBUFF_TICKS, WEAKNESS_LEVEL));
            // Bleed stacks follow the settled fraction, rounded and clamped to 1..5: 4 of 9 gives
            // round(2.22) = 2, and 9 of 9 gives 5.
            int stacks = Math.min(MAX_BLEED_STACKS,
                    Math.max(1, Math.round(MAX_BLEED_STACKS * (nailed / (float) MAX_SHARDS))));
            Bleed.apply(player, victim, stacks);
            MetalStrike.onHit(level, player, victim, metal, damage);
            MetalStrike.riderFx(level, centre, metal);
        }

        if (nailed > 0) MagnoFx.crucibleCollapse(level, centre, metal, nailed);
        // Shards go home and the cage is removed even when the victim is already dead or no shard
        // settled.
        sendHome(cage);
        cages.remove(player.getUUID());
    }

    private void release(ServerPlayer player, Cage cage) {
        sendHome(cage);
        cages.remove(player.getUUID());
    }

    private static void sendHome(Cage cage) {
        // Only live shards are told to return; the list is then cleared so the cage holds none.
        for (RailSpikeEntity shard : cage.shards) {
            if (!shard.isAlive()) continue;
            shard.beginReturn();
        }
        cage.shards.clear();
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        Cage cage = cages.get(player.getUUID());
        // Shards are sent back before the base class clears the player's state.
        if (cage != null) sendHome(cage);
        super.clearPlayer(player);
    }

    private static Vec3 centre(Cage cage) {
        if (cage.victim == null) return Vec3.ZERO;
        return cage.victim.position().add(0.0, cage.victim.getBbHeight() * 0.5, 0.0);
    }

    /**
     * Picks the highest-ranked metal among the current shards, falling back to IRON when there are
     * none so effects always have a kind.
     */
    private static MetalKind metal(Cage cage) {
        MetalKind best = null;
        for (RailSpikeEntity shard : cage.shards) {
            if (best == null || shard.kind().rank > best.rank) best = shard.kind();
        }
        return best == null ? MetalKind.IRON : best;
    }

    private static final class Cage {
        LivingEntity victim;
        int ticks;
        final List<RailSpikeEntity> shards = new ArrayList<>();
        boolean collapsing;
        int collapseTick;
        boolean announced;

        /**
         * Counts the shards that report settled; this count drives the ready announcement, the
         * damage and the bleed.
         */
        int seated() {
            int count = 0;
            for (RailSpikeEntity shard : shards) {
                if (shard.settled()) count++;
            }
            return count;
        }
    }
}
