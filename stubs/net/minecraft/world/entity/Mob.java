// Stand-in for Minecraft 1.21.1: Mob, written from how reAwakening calls it.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

/** A living entity with AI: goal and target selectors, navigation, move and look controls, a brain, a target. On
    the server, {@link #serverAiStep()} runs them every tick unless the mob has no AI. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    protected int xpReward;
    private final Sensing sensing;
    private final Brain<?> brain = new Brain<>();
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAi;
    private BlockPos restrictCenter = BlockPos.ZERO;
    private float restrictRadius = -1.0F;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.sensing = new Sensing(this);
        this.navigation = createNavigation(level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation getNavigation() { return navigation; }

    public MoveControl getMoveControl() { return moveControl; }

    public LookControl getLookControl() { return lookControl; }

    public Sensing getSensing() { return sensing; }

    public Brain<?> getBrain() { return brain; }

    @Nullable
    public LivingEntity getTarget() { return target; }

    /** Posts {@link LivingChangeTargetEvent}; a cancelled event keeps the old target, a listener may swap the new one. */
    public void setTarget(@Nullable LivingEntity newTarget) {
        if (newTarget == target) {
            return;
        }
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        NeoForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            target = event.getNewAboutToBeSetTarget();
        }
    }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    public boolean isAggressive() { return aggressive; }

    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public void restrictTo(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    public BlockPos getRestrictCenter() { return restrictCenter; }

    public float getRestrictRadius() { return restrictRadius; }

    public boolean hasRestriction() { return restrictRadius != -1.0F; }

    public void clearRestriction() { restrictRadius = -1.0F; }

    public boolean isWithinRestriction() { return isWithinRestriction(blockPosition()); }

    public boolean isWithinRestriction(BlockPos pos) {
        return !hasRestriction() || restrictCenter.distSqr(pos) < (double) (restrictRadius * restrictRadius);
    }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    protected float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** Equipment falls with its slot's drop chance (a chance above 1 always drops). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        // The game's Mob also skips items cursed with vanishing, lets enchantments raise the
        // chance and randomly damages a dropped item whose chance is 1 or less; this stub does
        // none of these.
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getEquipmentDropChance(slot);
            if (!stack.isEmpty() && (chance > 1.0F || recentlyHit && random.nextFloat() < chance)) {
                spawnAtLocation(stack, 0.0F);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, MobSpawnType spawnType,
            @Nullable SpawnGroupData spawnData) {
        // The game's Mob also adds a random follow-range bonus and may make the mob left-handed;
        // this stub only returns spawnData.
        return spawnData;
    }

    /** Hits the target for the mob's attack damage; knockback from the attack-knockback attribute. */
    public boolean doHurtTarget(Entity victim) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = victim.hurt(damageSources().mobAttack(this), damage);
        if (hit) {
            double push = getAttribute(Attributes.ATTACK_KNOCKBACK) == null ? 0.0 : getAttributeValue(Attributes.ATTACK_KNOCKBACK);
            if (push > 0.0 && victim instanceof LivingEntity living) {
                double yaw = Math.toRadians(getYRot());
                living.knockback(push * 0.5, Math.sin(yaw), -Math.cos(yaw));
            }
            setLastHurtMob(victim);
        }
        return hit;
    }

    /** Within reach: the gap between the two boxes is under one block horizontally and they overlap in height. */
    public boolean isWithinMeleeAttackRange(LivingEntity other) {
        // The game widens its attack box by about 0.83 blocks, not a full block.
        return getBoundingBox().inflate(1.0, 0.0, 1.0).intersects(other.getBoundingBox());
    }

    @Nullable
    protected SoundEvent getAmbientSound() { return null; }

    public int getAmbientSoundInterval() { return 80; }

    /** On the server the AI runs first, then the living entity's own step moves the mob with the motion it set.
        A mob without AI does not move at all. */
    @Override
    public void aiStep() {
        if (noAi) {
            return;
        }
        if (!level().isClientSide()) {
            serverAiStep();
        }
        super.aiStep();
    }

    protected void serverAiStep() {
        // The game fully ticks both selectors only every other tick, otherwise ticking just
        // running goals, and also ticks a jump control; here everything runs each tick and there
        // is no jump control.
        sensing.tick();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep() {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The game's Mob also saves equipment, drop chances, handedness, leash and more; this stub
        // stores only these two flags.
        tag.putBoolean("PersistenceRequired", persistenceRequired);
        tag.putBoolean("NoAI", noAi);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        persistenceRequired = tag.getBoolean("PersistenceRequired");
        noAi = tag.getBoolean("NoAI");
    }
}
