// Stand-in for Minecraft 1.21.1: Player, written from how reAwakening calls it.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;
    protected int containerCounter;
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    @Nullable private Component displayname;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0f);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide, this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE)
                .add(Attributes.FLYING_SPEED, 0.05);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }

    /** The abilities changed; a server player would tell its client. */
    public void onUpdateAbilities() {}

    /**
     * Creative here means instabuild, and spectator is always false; the game's players take both
     * from their game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }
    public boolean mayBuild() { return abilities.mayBuild; }
    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    /**
     * Ignores the held item; the game still lets an adventure-mode player act when the main-hand
     * item may break that block, and always restricts spectators.
     */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType.isBlockPlacingRestricted() && !mayBuild();
    }

    // ---- names ----

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    @Override public String getScoreboardName() { return gameProfile.getName(); }

    /** The name others see: what PlayerEvent.NameFormat made of it (asked again by refreshDisplayName). */
    @Override
    public Component getDisplayName() {
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    public void refreshDisplayName() {
        displayname = NeoForge.EVENT_BUS.post(new PlayerEvent.NameFormat(this, getName())).getDisplayname();
    }

    // ---- messages ----

    public void displayClientMessage(Component message, boolean actionBar) {}
    public void sendSystemMessage(Component message) {}
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- equipment goes to the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {}
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    /** Throws the stack from the eyes: forward, or in a random direction. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            double a = getRandom().nextFloat() * Math.PI * 2, f = getRandom().nextFloat() * 0.5;
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            // No random scatter on the forward throw, which the game adds.
            Vec3 look = getLookAngle().scale(0.3);
            item.setDeltaMovement(look.x, look.y + 0.1, look.z);
        }
        if (retainOwnership) item.setThrower(this);
        if (!level().isClientSide && !captureDrop(item)) level().addFreshEntity(item);
        return item;
    }

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public OptionalInt openMenu(@Nullable MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraData) {
        return openMenu(provider);
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- combat and damage ----

    /** A melee hit with the ATTACK_DAMAGE attribute, after AttackEntityEvent (cancellable). */
    public void attack(Entity target) {
        // No attack cooldown scaling, critical hits, sweeps, enchantment bonuses or fire here, all
        // of which the game's attack applies.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurt(damageSources().playerAttack(this), damage)) {
            double knock = getAttributeValue(Attributes.ATTACK_KNOCKBACK) + (isSprinting() ? 1 : 0);
            if (knock > 0 && target instanceof LivingEntity living) {
                double r = getYRot() * (Math.PI / 180);
                living.knockback(knock * 0.5, Math.sin(r), -Math.cos(r));
            }
            setLastHurtMob(target);
        }
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game also turns drowning, fall, fire and freeze damage off through their game rules.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean canBeSeenAsEnemy() { return !isSpectator() && !isCreative() && super.canBeSeenAsEnemy(); }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead) setLastDeathLocation(Optional.of(GlobalPos.of(level().dimension(), blockPosition())));
    }

    @Override
    protected void dropEquipment() {
        // The game destroys curse of vanishing items before dropping the rest.
        if (level() instanceof ServerLevel server && !server.getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_KEEPINVENTORY)) {
            inventory.dropAll();
        }
    }

    public Optional<GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
    public void setLastDeathLocation(Optional<GlobalPos> pos) { lastDeathLocation = pos; }

    // ---- ticking ----

    @Override
    public void tick() {
        noPhysics = isSpectator();
        super.tick();
        inventory.tick();
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    @Override
    public void aiStep() {
        if (abilities.flying && !abilities.mayfly) abilities.flying = false;
        setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED));
        super.aiStep();
        setYHeadRot(getYRot());
    }

    @Override
    public void travel(Vec3 input) {
        if (abilities.flying && !isPassenger()) {
            moveRelative(abilities.getFlyingSpeed() * (isSprinting() ? 2 : 1), input);
            move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
            Vec3 m = getDeltaMovement();
            setDeltaMovement(m.x * 0.91, m.y * 0.6, m.z * 0.91);
            resetFallDistance();
            return;
        }
        super.travel(input);
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }
}
