/*
 * Lets a player grab the aimed living entity or tear out the aimed block, pull it in, hold it and
 * throw it. start() picks the target (the aimed living entity first, otherwise a torn block
 * spawned as a ThrownBlockEntity) and stores a Grip under the player's UUID. serverTick() then
 * runs the grip through a reaching phase and a holding phase: it pulls mobs and players along,
 * lands queued stabs, and drops the target once holding runs too long. onRelease() throws the
 * target now, or marks it to be thrown when the arms arrive. drop() clears the rig flags and
 * launches the target; a thrown mob is watched in the thrown list for collisions on later ticks.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.combat.Foes;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Kraken ability: grab the aimed living entity, or tear out the aimed block, reel it in and hold
 * it, then throw it on release. While a living entity is held, clicks stab it: each stab costs
 * stamina and lands a few ticks later through {@link Dmg#hurtRapid}.
 */
public final class GrabAbility extends KrakenSkill {
    /**
     * 200 ticks, counted from the moment the arms arrive, since serverTick resets ticks to 0 then;
     * the held target is let go without a throw once ticks exceeds this.
     */
    private static final int MAX_HOLD = 20 * 10;
    /**
     * Base throw damages; drop passes them through damage(player, ...) before use, and a torn
     * block adds a bonus for its hardness.
     */
    private static final float THROWN_MOB_DAMAGE = 7.0F;
    private static final float THROWN_BLOCK_DAMAGE = 6.0F;
    /** Widest entity that can be grabbed. */
    private static final double MAX_SIZE = 2.6;

    private static final float STAB_DAMAGE = 4.0F;
    private static final float STAB_COST = 2.0F;
    public static final int STAB_TICKS = 9;
    /** Ticks from a stab to its hit. */
    public static final int STAB_HIT = 4;
    /** Ticks after the last stab before the stab flag is cleared. */
    public static final int STAB_POISE = 40;

    /** The instance the click handler forwards to. */
    private static GrabAbility instance;

    /** The player's click while holding a living entity: stabs it when the click hit nothing
     *  or the held entity, and reports whether the click was used. */
    public static boolean clickWhileHolding(final ServerPlayer player, final Entity clicked) {
        // Clicks reach the ability through this static field, which holds the last GrabAbility
        // constructed; with none constructed the click is not used.
        final GrabAbility self = instance;
        if (self == null) return false;
        final Grip grip = self.grips.get(player.getUUID());
        // Clicks count only in the holding phase and only for a living target, so clicks during
        // the reach, or while holding a torn block, are passed on.
        if (grip == null || !grip.holding || !(grip.target instanceof LivingEntity)) return false;
        if (clicked != null && clicked != grip.target) return false;
        self.stab(player, grip);
        return true;
    }

    /**
     * One grip per player; a player has an entry only between a successful start and drop, which
     * is what isActive reports.
     */
    private final Map<UUID, Grip> grips = playerState();
    /**
     * Mobs thrown by each player that are still being watched for impacts by tickThrown.
     */
    private final Map<UUID, List<Thrown>> thrown = playerState();

    public GrabAbility() {
        super("kraken_grab", 10.0F, KrakenProgression.GRAB_LEVEL);
        // Each construction replaces the instance that clickWhileHolding forwards to.
        instance = this;
    }

    @Override public int cooldownTicks() { return 50; }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.of().damage(THROWN_MOB_DAMAGE).range(KrakenTier.IRON.reach)
                .boostsDamage().build();
    }

    @Override
    public boolean isActive(final ServerPlayer player) {
        return grips.containsKey(player.getUUID());
    }

    public boolean usesGripControls() { return true; }

    /** Secondary action 0 stabs the held target. */
    public void onSecondaryAction(final ServerPlayer player, final int action) {
        final Grip grip = grips.get(player.getUUID());
        if (action == 0 && grip != null && grip.holding) stab(player, grip);
    }

    private void stab(final ServerPlayer player, final Grip grip) {
        if (!(grip.target instanceof LivingEntity living) || !living.isAlive()) return;
        final ServerLevel level = player.serverLevel();
        final long now = level.getGameTime();
        // Short-circuit order: stamina is charged only once the stab cooldown has passed, so a
        // click during the cooldown costs nothing and shows no message, and the no-stamina message
        // appears only when the charge itself fails.
        if (now < grip.nextStab || !charge(player, STAB_COST)) {
            if (now >= grip.nextStab) {
                fail(player, "awakened.feedback.no_stamina");
            }
            return;
        }
        // The variant cycles 1, 2, 3, 1…: stabs 0, 1, 2, 3 give 1 + 0, 1 + 1, 1 + 2, 1 + 0. It
        // also raises the sound pitch to 1.7, 1.8 or 1.9.
        final int stabArm = 1 + grip.stabs++ % 3;
        grip.nextStab = now + tier(player).stabCooldown;
        grip.lastStab = now;
        // Game time never goes backward, so the queue stays in ascending order and tickStabs can
        // stop at its first future entry.
        grip.pending.add(now + STAB_HIT);

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PISTON_CONTRACT, player.getSoundSource(), 0.35F, 1.6F + 0.1F * stabArm);

        // Record the flurry time, set the stab flag and store the stab variant in bits 8-9.
        final KrakenRig rig = KrakenRig.of(player);
        rig.flurry = now;
        // & binds tighter than |, so the old bits 8-9 are cleared before the new variant is ORed
        // in. A stale variant 3 therefore can't blend with a new variant 1.
        rig.flags = rig.flags & ~0x300 | RigFlags.FLURRY | stabArm << RigFlags.STAB_ARM_SHIFT;
    }

    /** A stab lands: one rapid hit, crit particles and the impact sounds. */
    private void landStab(final ServerPlayer player, final LivingEntity target) {
        final ServerLevel level = player.serverLevel();
        Dmg.hurtRapid(target, level, Dmg.by(player, DamageTypes.PLAYER_ATTACK),
                damage(player, STAB_DAMAGE));
        MasterySystem.award(player, MasteryReason.HIT, target);
        final Vec3 at = target.position().add(0.0, target.getBbHeight() * 0.55, 0.0);
        level.sendParticles(ParticleTypes.CRIT, at.x, at.y, at.z, 10, 0.2, 0.2, 0.2, 0.25);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, at.x, at.y, at.z, 2, 0.1, 0.1, 0.1, 0.1);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_STRONG,
                player.getSoundSource(), 0.8F, 0.9F);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.ANVIL_LAND,
                player.getSoundSource(), 0.2F, 1.8F);
    }

    /** Land the stabs that are due and clear the stab flag once the last stab is
     *  {@link #STAB_POISE} ticks old. */
    private void tickStabs(final ServerPlayer player, final Grip grip) {
        final long now = player.serverLevel().getGameTime();
        // Every due entry is removed even when the target has died, so the queue drains and no
        // stab lands late on a later tick.
        while (!grip.pending.isEmpty() && grip.pending.peekFirst() <= now) {
            grip.pending.pollFirst();
            if (grip.target instanceof LivingEntity living && living.isAlive()) {
                landStab(player, living);
            }
        }
        // With lastStab 100, the flag is cleared on tick 141, the first tick more than 40 ticks
        // after the stab.
        if (grip.lastStab >= 0 && player.serverLevel().getGameTime() - grip.lastStab > STAB_POISE) {
            grip.lastStab = -1;
            KrakenRig.of(player).set(RigFlags.FLURRY, false);
        }
    }

    @Override
    protected boolean start(final ServerPlayer player) {
        if (!armed(player)) return false;
        if (grips.containsKey(player.getUUID())) return failSilently(player);
        final KrakenTier tier = tier(player);
        // An aimed living entity takes priority; a block is torn out only when no grabbable entity
        // is in reach.
        Entity target = AimUtil.aimedLivingEntity(player, tier.reach, e -> grabbable(player, e));
        if (target == null) target = tearBlock(player, tier.reach);
        if (target == null) return fail(player, "awakened.kraken.nothing_to_grab");

        final double distance = player.getEyePosition().distanceTo(target.position());
        // Reach time is the distance over the arm speed, rounded up, with a minimum of 2 ticks.
        // For example, 5.0 blocks at armSpeed 2.0 gives ceil(2.5) = 3 ticks.
        final Grip grip = new Grip(target, Math.max(2, (int) Math.ceil(distance / tier.armSpeed)));
        grips.put(player.getUUID(), grip);

        final KrakenRig rig = KrakenRig.of(player);
        rig.held = target;
        rig.set(RigFlags.REACHING, true);
        sound(player, SoundEvents.PISTON_EXTEND, 0.6F, 1.4F);
        return true;
    }

    /**
     * The player and dead entities are excluded, as are boss types, anything wider than 2.6 or
     * taller than 3.2, and foes that Foes.allowed rejects.
     */
    private boolean grabbable(final ServerPlayer player, final LivingEntity e) {
        return e != player && e.isAlive()
                && !e.getType().is(Tags.EntityTypes.BOSSES)
                && e.getBbWidth() <= MAX_SIZE && e.getBbHeight() <= 3.2
                && Foes.allowed(player, e);
    }

    private Entity tearBlock(final ServerPlayer player, final double range) {
        final HitResult hit = player.pick(range, 1.0F, false);
        // The pick ignores fluids, so the ray passes through water to the block behind it.
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) return null;
        final ServerLevel level = player.serverLevel();
        final BlockPos pos = bhr.getBlockPos();
        final BlockState state = level.getBlockState(pos);
        final float hardness = state.getDestroySpeed(level, pos);
        // Negative hardness marks unbreakable blocks. Hardness exactly 50 still passes, and blocks
        // with a block entity are never torn.
        if (state.isAir() || state.hasBlockEntity() || hardness < 0.0F || hardness > 50.0F
                || !level.mayInteract(player, pos)
                || player.blockActionRestricted(level, pos, player.gameMode.getGameModeForPlayer())) {
            return null;
        }
        // The break event is posted before anything changes, so a listener that cancels it leaves
        // the block in place.
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) {
            return null;
        }
        // 2001: block break particles and sound
        level.levelEvent(2001, pos, Block.getId(state));
        // The block is removed and replaced by an entity carrying the same state at the block's
        // center. That entity becomes the grip target, so torn blocks use the same grip flow as
        // mobs.
        level.removeBlock(pos, false);
        final ThrownBlockEntity proj = new ThrownBlockEntity(
                level, player, state, Vec3.atCenterOf(pos));
        level.addFreshEntity(proj);
        return proj;
    }

    public void serverTick(final ServerPlayer player) {
        // Thrown mobs are ticked before the grip check, so they are still watched after the grip
        // has ended.
        tickThrown(player);

        final Grip grip = grips.get(player.getUUID());
        if (grip == null) return;
        final Entity target = grip.target;
        // A dead target, a change of dimension or removed Kraken gear ends the grip without a
        // throw.
        if (!target.isAlive() || target.level() != player.level()
                || !KrakenGear.wearing(player)) {
            drop(player, grip, false);
            return;
        }
        grip.ticks++;
        if (!grip.holding) {
            if (grip.ticks < grip.reachTicks) return;
            grip.holding = true;
            // Resetting here makes MAX_HOLD count holding time only, not the reach.
            grip.ticks = 0;
            final KrakenRig rig = KrakenRig.of(player);
            rig.set(RigFlags.REACHING, false);
            rig.set(RigFlags.HOLDING, true);
            if (target instanceof ThrownBlockEntity t) t.hold();
            sound(player, SoundEvents.PISTON_CONTRACT, 0.6F, 1.2F);
            // A release during the reach set this flag, so the target is thrown on the tick it
            // arrives.
            if (grip.throwOnArrival) {
                drop(player, grip, true);
                return;
            }
        }
        // Torn blocks are not positioned here; only mobs and players are carried.
        if (!(target instanceof ThrownBlockEntity)) carry(player, target);
        tickStabs(player, grip);
        if (grip.ticks > MAX_HOLD) drop(player, grip, false);
    }

    /** Pull the held entity toward the hold point; players are moved by velocity, others are
     *  placed directly. */
    private void carry(final ServerPlayer player, final Entity target) {
        // Entity position is at the feet, so lowering the point by half the height centers the
        // target's body on the hold point.
        final Vec3 holdPoint = KrakenHold.point(player, 1.0F)
                .add(0.0, -target.getBbHeight() * 0.5, 0.0);
        target.resetFallDistance();
        if (target instanceof ServerPlayer sp) {
            // A player moves by velocity covering half the gap each tick. hurtMarked makes the
            // server send that velocity to the player's client.
            sp.setDeltaMovement(holdPoint.subtract(sp.position()).scale(0.5));
            sp.hurtMarked = true;
            return;
        }
        final Vec3 prev = target.position();
        // Each tick halves the remaining gap, so a mob 4 blocks away is 2, then 1, then 0.5 blocks
        // off.
        final Vec3 next = prev.lerp(holdPoint, 0.5);
        target.setDeltaMovement(Vec3.ZERO);
        target.setPos(next.x, next.y, next.z);
    }

    public void onRelease(final ServerPlayer player) {
        final Grip grip = grips.get(player.getUUID());
        if (grip == null) return;
        if (grip.holding) {
            drop(player, grip, true);
        } else {
            // The arms haven't arrived yet, so the throw is deferred to serverTick.
            grip.throwOnArrival = true;
        }
    }

    private void drop(final ServerPlayer player, final Grip grip, final boolean throwIt) {
        // The grip entry and all rig flags are cleared first, so the rig is reset even when the
        // target is already dead.
        grips.remove(player.getUUID());
        final KrakenRig rig = KrakenRig.of(player);
        rig.held = null;
        rig.set(RigFlags.REACHING, false);
        rig.set(RigFlags.HOLDING, false);
        rig.set(RigFlags.FLURRY, false);

        final Entity target = grip.target;
        if (!target.isAlive()) return;

        final KrakenTier tier = tier(player);
        // A throw follows the look direction at the tier's speed plus 0.15 upward. A plain drop
        // uses zero, which stops the target.
        final Vec3 toss = throwIt
                ? player.getLookAngle().scale(tier.throwSpeed).add(0, 0.15, 0) : Vec3.ZERO;
        if (target instanceof ThrownBlockEntity t) {
            // Harder blocks hit harder, up to hardness 5.
            final float weight = Math.min(5.0F, Math.max(0.0F,
                    t.blockState().getDestroySpeed(player.level(), t.blockPosition())));
            t.launch(toss, throwIt ? damage(player, THROWN_BLOCK_DAMAGE + weight * 1.2F) : 0.0F);
        } else {
            target.setDeltaMovement(toss);
            target.hurtMarked = true;
            // Only thrown mobs are tracked; dropped mobs and blocks are not.
            if (throwIt) thrown.computeIfAbsent(player.getUUID(), k -> new ArrayList<>())
                    .add(new Thrown(target, damage(player, THROWN_MOB_DAMAGE)));
        }
        if (throwIt) {
            sound(player, SoundEvents.PLAYER_ATTACK_KNOCKBACK, 0.9F, 0.7F);
            sound(player, SoundEvents.PISTON_EXTEND, 0.5F, 0.8F);
        }
    }

    /** Ticks a thrown mob is watched for collisions. */
    private static final int THROWN_WATCH = 40;

    private void tickThrown(final ServerPlayer player) {
        final List<Thrown> list = thrown.get(player.getUUID());
        if (list == null || list.isEmpty()) return;
        final ServerLevel level = player.serverLevel();
        list.removeIf(t -> {
            final Entity e = t.entity;
            // The tick is counted before the check, so a mob is watched for 40 ticks and removed
            // on its 41st.
            if (!e.isAlive() || ++t.ticks > THROWN_WATCH) return true;
            // Mid-flight hit, once per foe.
            for (final LivingEntity foe : level.getEntitiesOfClass(LivingEntity.class,
                    e.getBoundingBox().inflate(0.3))) {
                // struck.add returns false for a UUID already present, so each foe is hit at most
                // once per throw.
                if (foe == e || foe == player || !t.struck.add(foe.getUUID()) || !Foes.allowed(player, foe)) continue;
                // Foes in the flight path take 70% of the throw damage and are pushed with 60% of
                // the mob's horizontal speed.
                Dmg.hurt(foe, level, Dmg.by(player, DamageTypes.FLY_INTO_WALL), t.damage * 0.7F);
                foe.push(e.getDeltaMovement().x * 0.6, 0.25, e.getDeltaMovement().z * 0.6);
                MasterySystem.award(player, MasteryReason.HIT, foe);
            }
            // Hitting a wall or landing deals the full impact damage to the thrown mob.
            if (e.horizontalCollision || t.ticks > 3 && (e.onGround() || e.verticalCollision)) {
                Dmg.hurt(e, level, Dmg.by(player, DamageTypes.FLY_INTO_WALL), t.damage);
                MasterySystem.award(player, MasteryReason.HIT, e);
                level.playSound(null, e.getX(), e.getY(), e.getZ(),
                        SoundEvents.PLAYER_ATTACK_CRIT, e.getSoundSource(), 0.8F, 0.8F);
                return true;
            }
            return false;
        });
    }

    @Override
    public void clearPlayer(final ServerPlayer player) {
        final Grip grip = grips.get(player.getUUID());
        // An active grip is dropped without a throw, so the rig is reset before the shared player
        // state is cleared.
        if (grip != null) drop(player, grip, false);
        super.clearPlayer(player);
    }

    /**
     * Per-player grab state. ticks counts reach ticks until holding becomes true, then hold ticks.
     */
    private static final class Grip {
        final Entity target;
        final int reachTicks;
        int ticks;
        boolean holding;
        boolean throwOnArrival;
        int stabs;
        /**
         * nextStab starts at 0, so the first stab is never blocked by cooldown.
         */
        long nextStab;
        /** Game time of the last stab, or -1 if none is recent. */
        long lastStab = -1;
        /** Game times at which swung stabs land. */
        final ArrayDeque<Long> pending = new ArrayDeque<>();

        Grip(final Entity target, final int reachTicks) {
            this.target = target;
            this.reachTicks = reachTicks;
        }
    }

    /**
     * One watched throw: its impact damage, the foes already hit in flight, and the ticks since
     * the throw.
     */
    private static final class Thrown {
        final Entity entity;
        final float damage;
        final Set<UUID> struck = new HashSet<>();
        int ticks;

        Thrown(final Entity entity, final float damage) {
            this.entity = entity;
            this.damage = damage;
        }
    }
}
