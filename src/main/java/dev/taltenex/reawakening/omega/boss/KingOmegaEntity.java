/*
 * Server-side boss monster whose aiStep runs after the base logic each tick: it opens the arrival
 * Boom Tube once, updates the boss bar, raises the phase from the health fraction, keeps True Form
 * on in phase three, then ticks True Form and the moves helper. Phase and arrival are saved to
 * NBT, so a reload neither replays the arrival nor drops the phase. The boss bar follows players
 * as they start and stop tracking him. Death ends True Form and clears the moves, and any removal
 * stops the beam.
 */
package dev.taltenex.reawakening.omega.boss;

import dev.taltenex.reawakening.omega.AntiLifeSync;
import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.trueform.TrueForm;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * <h2>King Omega</h2>
 * Arrives through a Boom Tube on his first server tick, shows a boss bar and moves through three
 * phases by remaining health. In phase three he enters True Form (see {@link TrueForm}).
 */
public class KingOmegaEntity extends Monster {

    public static final float MAX_HEALTH = 400.0f;

    /**
     * Its progress is set from the health fraction on every server tick in aiStep.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.translatable("entity.reawakening.king_omega"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Shares this entity; it is told of each phase rise and ticked after True Form.
     */
    final KingOmegaMoves moves = new KingOmegaMoves(this);

    /** 1 above 60% health, 2 above 25%, 3 below; it never goes back down. */
    private int phase = 1;
    /**
     * False on a fresh spawn and restored from NBT, so the arrival runs once per entity, not once
     * per load.
     */
    private boolean arrived;

    public KingOmegaEntity(EntityType<? extends KingOmegaEntity> type, Level level) {
        super(type, level);
        this.xpReward = 500;
        // Together with removeWhenFarAway returning false, this keeps him from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        // The 400 base health is what the phase thresholds are measured against; knockback
        // resistance 1.0 is full resistance.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, MAX_HEALTH)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.ARMOR_TOUGHNESS, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.ATTACK_KNOCKBACK, 1.5)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.STEP_HEIGHT, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // The true flag keeps him chasing the target even when it is out of sight.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, true));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 24.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public int phase() {
        return phase;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The base step has already run on both sides; everything after this is server only.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!arrived) {
            arrived = true;
            arrive(serverLevel);
        }
        bossBar.setProgress(getHealth() / getMaxHealth());

        float health = getHealth() / getMaxHealth();
        // 200/400 = 0.5 gives phase 2; 100/400 = 0.25 is not above 0.25, so it gives phase 3.
        int newPhase = health > 0.6f ? 1 : health > 0.25f ? 2 : 3;
        // Only rises count, so healing never lowers the phase; a blow from 70% to 20% calls
        // phaseChanged once with 3 and skips phase 2.
        if (newPhase > phase) {
            phase = newPhase;
            moves.phaseChanged(serverLevel, newPhase);
        }
        // Phase three keeps him in True Form for an effectively unlimited time.
        if (phase == 3 && !TrueForm.isOn(this)) {
            // Checked every tick, so if True Form ends any other way during phase three it is
            // entered again on the next tick.
            TrueForm.enter(this, 1073741823);
        }
        TrueForm.tick(this);
        moves.tick(serverLevel);
    }

    private void arrive(ServerLevel level) {
        // A Boom Tube opens just behind him.
        Vec3 behind = Vec3.directionFromRotation(0, this.getYRot()).scale(-1.6);
        // The yaw-only direction is a horizontal unit vector along his facing; scaling by -1.6
        // places the tube 1.6 blocks behind him.
        level.addFreshEntity(BoomTubeEntity.summoning(level, this.position().add(behind), this.getYRot()));
        level.playSound(null, getX(), getY() + 1, getZ(), OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.HOSTILE, 2.0f, 0.6f);
        AntiLifeSync.burst(this);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("OmegaPhase", phase);
        tag.putBoolean("OmegaArrived", arrived);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A missing key reads as 0, so the floor of 1 starts unsaved bosses in phase one.
        phase = Math.max(1, tag.getInt("OmegaPhase"));
        arrived = tag.getBoolean("OmegaArrived");
        // Refreshes the bar title, since a saved custom name may differ from the default.
        bossBar.setName(getDisplayName());
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        boolean hit = super.doHurtTarget(target);
        // The impact sound plays only when the hit lands.
        if (hit && level() instanceof ServerLevel level) {
            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    OmegaSounds.FIST_IMPACT.get(), SoundSource.HOSTILE, 0.5f, 1.3f);
        }
        return hit;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Attackers on his own side cannot hurt him.
        if (source.getEntity() instanceof LivingEntity attacker
                && getUUID().equals(Enthralled.side(attacker))) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Runs after the base death handling.
        TrueForm.end(this);
        moves.clear();
    }

    @Override
    public void remove(RemovalReason reason) {
        // Stopped for any removal reason, including unloads where die is never called.
        moves.stopBeam();
        super.remove(reason);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Players see the bar only while they are tracking him.
        bossBar.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossBar.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // He does not despawn.
        return false;
    }

    @Override
    public boolean canChangeDimensions(Level from, Level to) {
        // He stays in his own dimension whatever the source or destination.
        return false;
    }
}
