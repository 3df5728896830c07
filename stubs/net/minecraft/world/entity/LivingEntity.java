// Stand-in for Minecraft 1.21.1: LivingEntity, written from how reAwakening calls it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime, hurtTime, hurtDuration;
    protected float lastHurt;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public float xxa, yya, zza;
    protected boolean jumping;
    private float speed;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim, oAttackAnim;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    @Nullable private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    @Nullable protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    @Nullable private InteractionHand usingHand;
    protected int useItemRemaining;
    @Nullable private List<ItemEntity> capturedDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(() -> DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
        yRotO = getYRot();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SCALE).add(Attributes.STEP_HEIGHT).add(Attributes.JUMP_STRENGTH)
                .add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER);
    }

    // ---- attributes ----

    public AttributeMap getAttributes() { return attributes; }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    public float getScale() {
        AttributeInstance scale = getAttribute(Attributes.SCALE);
        return scale == null ? 1f : (float) scale.getValue();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }

    public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }

    // ---- health ----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * No LivingHealEvent is posted here, unlike NeoForge, where a handler can change or cancel the
     * heal.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0f; }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    /**
     * Always 0 in this stub; the real class tracks absorption hearts, which soak damage before
     * health.
     */
    public float getAbsorptionAmount() { return 0f; }
    /**
     * Both are fixed at false here; the real ones follow the sleeping position and a raised
     * shield.
     */
    public boolean isSleeping() { return false; }
    public boolean isBlocking() { return false; }

    // ---- damage ----

    /** Incoming-damage event → invulnerability frames → armour → damage events → health → death. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        if (isFireDamage(source) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = Math.max(0f, incoming.getAmount());
        // The real check skips this cooldown branch for damage tagged bypasses_cooldown; here
        // every hit inside the window goes through it.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
            Entity direct = source.getDirectEntity();
            if (direct != null) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                if (dx * dx + dz * dz < 1.0E-4) { dx = (random.nextDouble() - random.nextDouble()) * 0.01; dz = (random.nextDouble() - random.nextDouble()) * 0.01; }
                knockback(0.4, dx, dz);
            }
            markHurt();
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        // No totem of undying check happens before death here, unlike the real class.
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * The real check uses the is_fire damage-type tag, which also covers types such as hot_floor
     * and fireball; only these three count here.
     */
    private static boolean isFireDamage(DamageSource source) {
        return source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA);
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        amount = Math.max(0f, pre.getNewDamage());
        if (amount > 0f) setHealth(getHealth() - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (amount > 0f && source.getEntity() instanceof LivingEntity attacker) attacker.setLastHurtMob(this);
    }

    /**
     * Same armour formula as the real one, but worn armour loses no durability here and
     * enchantments do not alter its effectiveness.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = (float) getAttributeValue(Attributes.ARMOR);
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float reduce = Math.min(20f, Math.max(armor / 5f, armor - amount / (2f + toughness / 4f)));
        return amount * (1f - reduce / 25f);
    }

    /**
     * The real method exempts damage tagged bypasses_resistance rather than
     * bypasses_invulnerability. It also skips all reduction for bypasses_effects and then applies
     * protection enchantments; none of that is done here.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (resistance == null || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return amount;
        return Math.max(0f, amount * (1f - 0.2f * (resistance.getAmplifier() + 1)));
    }

    /**
     * No LivingKnockBackEvent is posted here, unlike NeoForge, so handlers cannot change or cancel
     * the push.
     */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hasImpulse = true;
        Vec3 m = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(m.x / 2 - push.x, onGround() ? Math.min(0.4, m.y / 2 + strength) : m.y, m.z / 2 - push.z);
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        LivingEntity killer = getKillCredit();
        if (killer != null) killer.awardKillScore(this, source);
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
        setPose(Pose.DYING);
    }

    protected void awardKillScore(Entity killed, DamageSource source) {}

    @Nullable
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    /** Gathers every drop into a list, posts LivingDropsEvent, and adds them to the level unless it was cancelled. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Unlike the real class, no loot table is rolled, the doMobLoot rule is not checked and no
        // experience drops; only what the hooks below add is dropped.
        capturedDrops = new ArrayList<>();
        boolean recentlyHit = lastHurtByPlayerTime > 0;
        dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment();
        List<ItemEntity> drops = capturedDrops;
        capturedDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) {
            for (ItemEntity drop : drops) level.addFreshEntity(drop);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}

    protected void dropEquipment() {}

    /** While the death loot is being gathered, keeps {@code item} in it (and says so). */
    protected boolean captureDrop(ItemEntity item) {
        if (capturedDrops == null) return false;
        capturedDrops.add(item);
        return true;
    }

    @Override
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (capturedDrops == null) return super.spawnAtLocation(stack, yOffset);
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getY() + yOffset, getZ(), stack);
        capturedDrops.add(item);
        return item;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        float safe = (float) getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int damage = (int) Math.ceil((event.getDistance() - safe) * event.getDamageMultiplier()
                * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        super.checkFallDamage(y, onGround, state, pos);
    }

    /**
     * The real check also refuses a Player target on Peaceful difficulty.
     */
    public boolean canAttack(LivingEntity target) {
        return target.canBeSeenAsEnemy();
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && isAlive() && !isSpectator(); }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    @Override public boolean canBeCollidedWith() { return false; }
    public boolean isAffectedByPotions() { return isAlive(); }
    public boolean attackable() { return true; }

    // ---- attribution ----

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(@Nullable Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = player == null ? 0 : 100;
    }

    @Nullable public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity entity) {
        lastHurtMob = entity instanceof LivingEntity living ? living : null;
        lastHurtMobTimestamp = tickCount;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance, source);
            return true;
        }
        if (old.update(instance)) {
            onEffectUpdated(old, true, source);
            return true;
        }
        return false;
    }

    public void forceAddEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect().value(), instance);
        if (old != null) onEffectRemoved(old);
        onEffectAdded(instance, source);
    }

    /**
     * Always true here; the real one refuses some effects for entity types tagged immune to them
     * and lets a NeoForge event decide.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    protected void onEffectAdded(MobEffectInstance instance, @Nullable Entity source) {
        instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
        instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, @Nullable Entity source) {
        if (!reapply) return;
        MobEffect effect = instance.getEffect().value();
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, instance.getAmplifier());
    }

    protected void onEffectRemoved(MobEffectInstance instance) {
        instance.getEffect().value().removeAttributeModifiers(attributes);
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        Map<Holder<MobEffect>, MobEffectInstance> out = new LinkedHashMap<>();
        for (MobEffectInstance i : activeEffects.values()) out.put(i.getEffect(), i);
        return out;
    }

    @Nullable
    public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = removeEffectNoUpdate(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        List<MobEffectInstance> all = new ArrayList<>(activeEffects.values());
        activeEffects.clear();
        for (MobEffectInstance i : all) onEffectRemoved(i);
        return true;
    }

    /** Counts every active effect down one tick, running its tick hook, and removes the ones that ran out. */
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance instance = it.next();
            if (activeEffects.get(instance.getEffect().value()) != instance) continue;
            if (!instance.tick(this, () -> onEffectUpdated(instance, true, null))) {
                if (activeEffects.remove(instance.getEffect().value(), instance)) onEffectRemoved(instance);
            }
        }
        setSharedFlag(FLAG_GLOWING, hasGlowingTag() || hasEffect(MobEffects.GLOWING));
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> out = new ArrayList<>();
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) out.add(getItemBySlot(s));
        return out;
    }

    /**
     * Always RIGHT here, where the real class leaves it to subclasses.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    /** Worn armour counts while it is in its slot: its defense, toughness and knockback resistance as modifiers. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (now == before && now.getCount() == before.getCount()) continue;
            if (ItemStack.matches(now, before)) {
                lastEquipment.put(slot, now);
                continue;
            }
            // The real class applies each item's own attribute modifiers for its slot, such as a
            // sword's attack damage in the main hand; here only armour in its own slot counts.
            ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + slot.getName());
            for (Holder<Attribute> a : List.of(Attributes.ARMOR, Attributes.ARMOR_TOUGHNESS, Attributes.KNOCKBACK_RESISTANCE)) {
                AttributeInstance instance = getAttribute(a);
                if (instance != null) instance.removeModifier(id);
            }
            if (now.getItem() instanceof ArmorItem armor && armor.getEquipmentSlot() == slot) {
                addArmorModifier(Attributes.ARMOR, id, armor.getDefense());
                addArmorModifier(Attributes.ARMOR_TOUGHNESS, id, armor.getToughness());
                addArmorModifier(Attributes.KNOCKBACK_RESISTANCE, id, armor.getKnockbackResistance());
            }
            lastEquipment.put(slot, now);
        }
    }

    private void addArmorModifier(Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null && amount != 0) instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    // ---- using items, swinging ----

    public boolean isUsingItem() { return usingHand != null; }
    @Nullable public InteractionHand getUsedItemHand() { return usingHand == null ? InteractionHand.MAIN_HAND : usingHand; }
    public ItemStack getUseItem() { return usingHand == null ? ItemStack.EMPTY : getItemInHand(usingHand); }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public void startUsingItem(InteractionHand hand) {
        usingHand = hand;
        useItemRemaining = getItemInHand(hand).getUseDuration(this);
    }

    public void stopUsingItem() {
        usingHand = null;
        useItemRemaining = 0;
    }

    public void releaseUsingItem() { stopUsingItem(); }

    public void swing(InteractionHand hand) { swing(hand, false); }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // Swing length is fixed at 6 ticks here; in the real class, haste and mining fatigue
        // lengthen or shorten it.
        if (swinging && swingTime < 3 && swingTime >= 0) return;
        swingTime = -1;
        swinging = true;
        swingingArm = hand;
    }

    public float getAttackAnim(float partialTick) {
        float d = attackAnim - oAttackAnim;
        if (d < 0f) d += 1f;
        return oAttackAnim + d * partialTick;
    }

    protected void updateSwingTime() {
        if (swinging) {
            if (++swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6f;
    }

    // ---- rotations ----

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { yBodyRot = rot; }
    @Override public float getVisualRotationYInDegrees() { return yBodyRot; }

    @Override
    public void setOldPosAndRot() {
        super.setOldPosAndRot();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        oAttackAnim = attackAnim;
    }

    // ---- ticking and movement ----

    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying()) {
            tickDeath();
            return;
        }
        if (useItemRemaining > 0 && --useItemRemaining == 0) stopUsingItem();
        aiStep();
        updateSwingTime();
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4f);
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        detectEquipmentUpdates();
        if (isAlive()) tickEffects();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (Math.abs(getBbHeight() - getDimensions(getPose()).height()) > 1.0E-4) refreshDimensions();
    }

    @Override
    protected void onBelowWorld() { hurt(damageSources().fellOutOfWorld(), 4.0f); }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** One tick of self-driven movement: decays motion, jumps, then travels with the input. */
    public void aiStep() {
        Vec3 m = getDeltaMovement();
        setDeltaMovement(Math.abs(m.x) < 0.003 ? 0 : m.x, Math.abs(m.y) < 0.003 ? 0 : m.y, Math.abs(m.z) < 0.003 ? 0 : m.z);
        if (jumping && onGround()) jumpFromGround();
        xxa *= 0.98f;
        zza *= 0.98f;
        travel(new Vec3(xxa, yya, zza));
        yBodyRot = getYRot();
    }

    public void travel(Vec3 input) {
        // Ground friction is fixed at 0.546, which is 0.6 times 0.91 for a block of default
        // slipperiness. The real method reads the block underfoot, so ice or slime change nothing
        // here, and water, lava and elytra flight get no separate handling.
        float friction = onGround() ? 0.546f : 0.91f;
        float accel = onGround() ? getSpeed() * 0.21600002f / (friction * friction * friction) : getFlyingAcceleration();
        moveRelative(accel, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 m = getDeltaMovement();
        double y = m.y - getGravity();
        setDeltaMovement(m.x * friction, isNoGravity() ? m.y * 0.98 : y * 0.98, m.z * friction);
    }

    protected float getFlyingAcceleration() { return 0.02f; }

    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1 ? input.normalize() : input).scale(amount);
        double s = Math.sin(getYRot() * (Math.PI / 180)), c = Math.cos(getYRot() * (Math.PI / 180));
        setDeltaMovement(getDeltaMovement().add(v.x * c - v.z * s, v.y, v.z * c + v.x * s));
    }

    @Override
    protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    /**
     * Only the attribute counts here; the real value is scaled by the block's jump factor, as on
     * honey, and raised by the jump boost effect.
     */
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }

    public void jumpFromGround() {
        Vec3 m = getDeltaMovement();
        setDeltaMovement(m.x, Math.max(getJumpPower(), m.y), m.z);
        if (isSprinting()) {
            double r = getYRot() * (Math.PI / 180);
            addDeltaMovement(new Vec3(-Math.sin(r) * 0.2, 0, Math.cos(r) * 0.2));
        }
        hasImpulse = true;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    /**
     * Always false here; the real one checks for ladders, vines and similar blocks at the entity's
     * position.
     */
    public boolean onClimbable() { return false; }
    public boolean isFallFlying() { return getSharedFlag(FLAG_FALL_FLYING); }
    public boolean isBaby() { return false; }

    // ---- sounds (inert) ----

    protected float getSoundVolume() { return 1.0f; }
    /**
     * Fixed at 1 here, unlike the real pitch, which varies randomly and is higher for babies.
     */
    public float getVoicePitch() { return 1.0f; }
    /**
     * Both are null here, so the entity is silent; the real class falls back to the generic hurt
     * and death sounds.
     */
    @Nullable protected net.minecraft.sounds.SoundEvent getHurtSound(DamageSource source) { return null; }
    @Nullable protected net.minecraft.sounds.SoundEvent getDeathSound() { return null; }
}
