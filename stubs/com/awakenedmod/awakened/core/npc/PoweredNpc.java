// Stand-in for the Awakened engine: PoweredNpc, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import com.awakenedmod.awakened.content.entity.ai.GatedGoal;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A mob driven by an {@link NpcKit}: mastery 0..10, a stamina pool, an {@link NpcBrain}, and a shown animation clip. */
public class PoweredNpc extends PathfinderMob {
    public static final int DEFAULT_MASTERY = 3;
    public static final float MAX_STAMINA = 100F;

    private final NpcKit kit;
    private final NpcCaster caster;
    private final NpcBrain brain;
    private int mastery = DEFAULT_MASTERY;
    private float stamina = MAX_STAMINA;
    private ResourceLocation clip;
    private int clipStart;
    private boolean removedNotified;

    public PoweredNpc(EntityType<? extends PoweredNpc> type, Level level, NpcKit kit) {
        super(type, level);
        this.kit = kit;
        this.caster = new NpcCaster(this);
        this.brain = new NpcBrain(this, kit.createMoves());
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(5, new GatedGoal(new WaterAvoidingRandomStrollGoal(this, 0.8), () -> getTarget() == null && !isCasting()));
        goalSelector.addGoal(6, new GatedGoal(new LookAtPlayerGoal(this, Player.class, 8.0F), () -> !isCasting()));
        goalSelector.addGoal(7, new GatedGoal(new RandomLookAroundGoal(this), () -> getTarget() == null));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    public NpcKit kit() { return kit; }
    public NpcCaster caster() { return caster; }
    public NpcBrain npcBrain() { return brain; }
    public int mastery() { return mastery; }
    public void setMastery(int level) { this.mastery = Mth.clamp(level, 0, 10); }
    public float stamina() { return stamina; }
    void spendStamina(float amount) { stamina = Math.max(0F, stamina - Math.max(0F, amount)); }
    public boolean isCasting() { return brain.running() != null; }

    /** Turns body, head and pitch toward {@code at}, at most {@code maxTurnDeg} per call. */
    public void aimAt(Vec3 at, float maxTurnDeg) {
        Vec3 d = at.subtract(getEyePosition());
        double h = Math.sqrt(d.x * d.x + d.z * d.z);
        float yaw = (float) (Mth.atan2(d.z, d.x) * Mth.RAD_TO_DEG) - 90F;
        float pitch = (float) -(Mth.atan2(d.y, h) * Mth.RAD_TO_DEG);
        float newYaw = getYRot() + Mth.clamp(Mth.wrapDegrees(yaw - getYRot()), -maxTurnDeg, maxTurnDeg);
        float newPitch = getXRot() + Mth.clamp(Mth.wrapDegrees(pitch - getXRot()), -maxTurnDeg, maxTurnDeg);
        setYRot(newYaw);
        setXRot(newPitch);
        setYHeadRot(newYaw);
        setYBodyRot(newYaw);
    }

    public void showClip(ResourceLocation id) {
        clip = id;
        clipStart = tickCount;
    }

    public void clearClip() { clip = null; }
    public ResourceLocation activeClip() { return clip; }
    public float clipAge(float partialTick) { return clip == null ? 0F : tickCount - clipStart + partialTick; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        if (isAlive()) {
            stamina = Math.min(MAX_STAMINA, stamina + 0.5F);
            brain.tick();
        }
        kit.passiveTick(caster);
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!removedNotified && !level().isClientSide()) {
            removedNotified = true;
            brain.interrupt();
            kit.onRemoved(caster);
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("AwakenedMastery", mastery);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("AwakenedMastery")) setMastery(tag.getInt("AwakenedMastery"));
    }
}
