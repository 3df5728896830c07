package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;
import com.awakenedmod.awakened.core.progression.MasteryScaling;

import dev.taltenex.reawakening.combat.Foes;
import dev.taltenex.reawakening.cooldown.CooldownAbility;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

// Magnetic Manipulation: grip a foe through the metal armour it wears.
//
//   aim at an armoured foe  ->  it is pulled to a point along your look and held there
//   scroll                  ->  move the hold point nearer or farther
//   primary                 ->  CRUSH: damage the armour and the wearer in one blow, then let go
public final class ManipulateAbility extends CooldownAbility {

    private static final double AIM_RANGE = 20.0;
    /**
     * The hold distance stays within 2.5 to 12 blocks in 1.5 steps. From the start of 5 it goes up
     * through 6.5, 8, 9.5 and 11, then clamps at 12. It goes down to 3.5, then clamps at 2.5.
     */
    private static final double MAX_HOLD = 12.0;
    private static final double START_HOLD = 5.0;
    private static final double HOLD_STEP = 1.5;
    private static final double MIN_HOLD = 2.5;
    private static final double FOLLOW_GAIN = 0.55;
    private static final double FOLLOW_MAX_SPEED = 1.6;
    /**
     * About 10 seconds at 20 ticks per second.
     */
    private static final int MAX_TICKS = 200;

    private static final int CRUSH_DURABILITY = 120;
    private static final float CRUSH_DAMAGE = 14.0F;
    private static final float CRUSH_COST = 18.0F;

    // Secondary action ids.
    private static final int ACTION_PRIMARY = 0;
    private static final int ACTION_SCROLL_UP = 1;
    private static final int ACTION_SCROLL_DOWN = 2;

    /**
     * One grip per player, keyed by UUID.
     */
    private final Map<UUID, Grip> grips = playerState();

    public ManipulateAbility() {
        super("manipulate", 14.0F, MagnoProgression.MANIPULATE_LEVEL);
    }

    @Override
    public int cooldownTicks() {
        return 80;
    }

    @Override
    public AbilityScaling scalingInfo() {
        return AbilityScaling.of()
                .damage(CRUSH_DAMAGE)
                .range(AIM_RANGE)
                .durationTicks(MAX_TICKS)
                .boostsDamage()
                .build();
    }

    @Override
    public boolean usesGripControls() {
        return true;
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return grips.containsKey(player.getUUID());
    }

    // Hands are busy while a grip is held.
    @Override
    public boolean occupiesHands(ServerPlayer player) {
        return isActive(player);
    }

    @Override
    protected boolean start(ServerPlayer player) {
        // Recasting while holding releases what you had.
        Grip old = grips.remove(player.getUUID());
        if (old != null)
            release(player, old);

        LivingEntity target = AimUtil.aimedLivingEntity(player, AIM_RANGE,
                candidate -> Foes.allowed(player, candidate) && ArmourMetal.of(candidate).any());
        if (target == null)
            return fail(player, "awakened.magnokinesis.no_metal_target");

        ArmourMetal.Worn worn = ArmourMetal.of(target);
        Grip grip = new Grip(target, worn.kind());
        grips.put(player.getUUID(), grip);
        MagnoFx.armourSeized(player.serverLevel(), centreOf(target), worn.kind().tint);
        PowerService.playAnimation(player, "manipulate");
        return true;
    }

    @Override
    public void serverTick(ServerPlayer player) {
        Grip grip = grips.get(player.getUUID());
        if (grip == null)
            return;
        LivingEntity target = grip.target;

        // The post-increment checks the old count, so a grip lasts through tick 200 and drops on
        // the next check. The 30-block leash is wider than the 20-block aim range, so a target
        // pulled just past aim range is not lost at once.
        if (!target.isAlive() || target.isRemoved() || grip.ticks++ > MAX_TICKS
                || target.distanceTo(player) > 30.0) {
            drop(player);
            return;
        }

        // They took the armour off, or were stripped elsewhere: the grip has nothing to hold.
        ArmourMetal.Worn worn = ArmourMetal.of(target);
        if (!worn.any()) {
            drop(player);
            return;
        }
        // Follows swaps between metals, so effects and the crush use what is worn now.
        grip.kind = worn.kind();

        // Pull the target towards a point along the look direction, at the hold distance.
        Vec3 point = player.getEyePosition().add(player.getLookAngle().scale(grip.holdDist));
        Vec3 centre = centreOf(target);
        Vec3 drift = point.subtract(centre);
        double gap = drift.length();
        // Skipped when already on the point, so normalize never sees a near-zero vector.
        if (gap > 1.0E-3) {
            // The speed is proportional to the gap, capped at 1.6 blocks per tick. A gap of 2
            // gives 1.1; a gap of 5 would give 2.75 and is capped.
            Vec3 velocity = drift.normalize().scale(Math.min(gap * FOLLOW_GAIN, FOLLOW_MAX_SPEED));
            Harm.setMotion(player, target, velocity);
        }
        // Cleared every tick so being hauled through the air never builds up fall damage.
        target.resetFallDistance();

        // Effects every 4th tick only; ticks has already been advanced above.
        if (grip.ticks % 4 == 0)
            MagnoFx.armourHeld(player.serverLevel(), centre, grip.kind.tint);
    }

    @Override
    public void onSecondaryAction(ServerPlayer player, int action) {
        Grip grip = grips.get(player.getUUID());
        if (grip == null)
            return;
        // Unknown action ids are ignored.
        switch (action) {
            case ACTION_PRIMARY -> crush(player, grip);
            case ACTION_SCROLL_UP -> grip.holdDist = Math.min(MAX_HOLD, grip.holdDist + HOLD_STEP);
            case ACTION_SCROLL_DOWN -> grip.holdDist = Math.max(MIN_HOLD, grip.holdDist - HOLD_STEP);
        }
    }

    // CRUSH: wear down every worn metal piece and hurt the wearer in proportion to how much of
    // them the armour covers, then let go.
    private void crush(ServerPlayer player, Grip grip) {
        LivingEntity target = grip.target;
        ArmourMetal.Worn worn = ArmourMetal.of(target);
        // With no metal left, or if charge refuses, nothing happens and the grip stays held.
        if (!worn.any())
            return;
        if (!charge(player, CRUSH_COST))
            return;

        ServerLevel level = player.serverLevel();

        // Armour wear grows with mastery, then is scaled by how the metal stands up to crushing.
        float scaledWear = MasteryScaling.scaled((float) CRUSH_DURABILITY, player);
        // For example, a scaled wear of 120 on a metal with factor 0.5 costs each piece 60
        // durability.
        int wear = Math.round(scaledWear * MetalAspects.crushDurability(worn.kind()));
        for (ItemStack piece : worn.pieces())
            piece.hurtAndBreak(wear, level, target, broken -> {
            });

        float structure = worn.coverage();
        // Scaled by coverage: half coverage gives 7 damage before mastery scaling.
        float damage = MasteryScaling.scaledDamage(CRUSH_DAMAGE * structure, player, balanceKey());
        Dmg.hurt(target, level, Dmg.by(player, DamageTypes.GENERIC), damage);
        // Metal-specific on-hit effect.
        MetalStrike.onHit(level, player, target, worn.kind(), damage);

        MagnoFx.armourCrushed(level, centreOf(target), worn.kind().tint, structure);
        PowerService.playAnimation(player, "manipulate_crush");
        // A crush always ends the grip.
        drop(player);
    }

    @Override
    public void onRelease(ServerPlayer player) {
        drop(player);
    }

    @Override
    public void clearPlayer(ServerPlayer player) {
        // The grip is released first, so the target's fall is reset and the animation stops before
        // the base clearing runs.
        drop(player);
        super.clearPlayer(player);
    }

    private void drop(ServerPlayer player) {
        Grip grip = grips.remove(player.getUUID());
        if (grip != null)
            release(player, grip);
    }

    // Ends a grip: spares the target the fall it built up and stops the animation.
    private static void release(ServerPlayer player, Grip grip) {
        // Only a living target has its fall reset; a dead one is left alone.
        if (grip.target.isAlive())
            grip.target.resetFallDistance();
        PowerService.stopAnimation(player);
    }

    private static Vec3 centreOf(LivingEntity entity) {
        return entity.position().add(0, entity.getBbHeight() * 0.5, 0);
    }

    private static final class Grip {
        /**
         * Keeps the target entity until the grip is dropped.
         */
        final LivingEntity target;
        double holdDist = START_HOLD;
        int ticks;
        // Refreshed each tick from what the target still wears.
        MetalKind kind;

        Grip(LivingEntity target, MetalKind kind) {
            this.target = target;
            this.kind = kind;
        }
    }
}
