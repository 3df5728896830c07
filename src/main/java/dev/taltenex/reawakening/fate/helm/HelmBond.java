package dev.taltenex.reawakening.fate.helm;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.fate.FateRegistry;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

/**
 * Pure logic for the bonding of the Helm of Fate (no UI): who it is bound to and
 * what happens when it is worn. The dialogue itself lives in {@link NabuTalk}.
 *
 * <p>Bonding swaps the wearer's power for {@code doctor_fate}; releasing the
 * helm restores the former power, or clears it if they had none.
 */
public final class HelmBond {

    /**
     * Stored in the helm's custom data, so the bond travels with the item stack.
     */
    private static final String BEARER = "reawakening_fate_bearer";
    /**
     * Stored in the player's persistent data, not on the helm, so it outlives the item.
     */
    private static final String PREVIOUS = "reawakening_fate_previous";

    private HelmBond() {}

    /** Whose helm this is, or {@code null} if it hasn't been accepted by anyone. */
    public static UUID bearer(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        // This is a copy of the tag; changes to it never reach the stack, so writes go through
        // CustomData.update as in bind.
        CompoundTag tag = data.copyTag();
        return tag.hasUUID(BEARER) ? tag.getUUID(BEARER) : null;
    }

    /** True if this helm is bound to {@code entity}. */
    public static boolean boundTo(ItemStack stack, LivingEntity entity) {
        // A null bearer never equals a UUID, so an unbound helm is bound to nobody. A null entity
        // also gives false.
        return stack.is(FateRegistry.HELM_OF_FATE.get())
                && entity != null
                && entity.getUUID().equals(bearer(stack));
    }

    /** True if this player currently holds Doctor Fate's power. */
    public static boolean isFate(ServerPlayer player) {
        return "doctor_fate".equals(PowerService.data(player).powerId());
    }

    /** A fresh helm, sworn to {@code player}. */
    public static ItemStack boundHelm(ServerPlayer player) {
        ItemStack stack = new ItemStack(FateRegistry.HELM_OF_FATE.get());
        bind(player, stack);
        return stack;
    }

    private static void bind(ServerPlayer player, ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putUUID(BEARER, player.getUUID()));
        // The vanilla Curse of Binding keeps a survival player from taking the helm out of the
        // head slot.
        stack.enchant(player.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.BINDING_CURSE), 1);
    }

    /** Put the helm on: seal it, swap their power for Doctor Fate's. */
    public static void bond(ServerPlayer player, ItemStack stack) {
        // Only an unbound helm can be bonded. A second accept on an already bound stack does
        // nothing.
        if (!stack.is(FateRegistry.HELM_OF_FATE.get()) || bearer(stack) != null) return;

        String previous = PowerService.data(player).powerId();
        // Skipped when already Fate, so a re-bond keeps the real former power. No power is stored
        // as "".
        if (!"doctor_fate".equals(previous)) {
            player.getPersistentData().putString(PREVIOUS, previous == null ? "" : previous);
        }

        // Takes one helm and leaves the rest of a larger stack in the hand.
        ItemStack helm = stack.copyWithCount(1);
        stack.shrink(1);
        bind(player, helm);

        // The item that was worn goes to the inventory, or is dropped at the player's feet if it
        // does not fit.
        ItemStack previousHead = player.getItemBySlot(EquipmentSlot.HEAD);
        player.setItemSlot(EquipmentSlot.HEAD, helm);
        if (!previousHead.isEmpty() && !player.getInventory().add(previousHead)) {
            player.drop(previousHead, false);
        }

        PowerService.setPower(player, "doctor_fate");
        ceremony(player);
    }

    /** The power this player had before wearing the Helm, or empty if unknown. */
    public static String previous(ServerPlayer player) {
        // getString gives "" when the key is absent, which release treats as no former power.
        return player.getPersistentData().getString(PREVIOUS);
    }

    /** Take it off: unseal it and give their former power back (or none). */
    public static ItemStack release(ServerPlayer player) {
        // The head slot is cleared only if it holds this player's bound helm. The power is
        // restored either way.
        if (boundTo(player.getItemBySlot(EquipmentSlot.HEAD), player)) {
            player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        }
        String previous = previous(player);
        // The key is removed before the power is restored, so a second release clears the power.
        player.getPersistentData().remove(PREVIOUS);
        // A stored "doctor_fate" counts as no former power, so release never leaves the player as
        // Fate.
        if (previous.isEmpty() || "doctor_fate".equals(previous)) {
            PowerService.clearPower(player);
        } else {
            PowerService.setPower(player, previous);
        }
        // Returns a fresh, unbound helm; the caller decides where it goes.
        return new ItemStack(FateRegistry.HELM_OF_FATE.get());
    }

    /**
     * Strip the sworn helm off a player's head, forget the stored former power
     * and hand them a fresh, unbound helm. The current power is left as it is.
     */
    public static void unbindWorn(ServerPlayer player) {
        // Does nothing unless the player wears their own bound helm; the stored power is then
        // kept.
        if (!boundTo(player.getItemBySlot(EquipmentSlot.HEAD), player)) return;
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.getPersistentData().remove(PREVIOUS);
        ItemStack helm = new ItemStack(FateRegistry.HELM_OF_FATE.get());
        if (!player.getInventory().add(helm)) player.drop(helm, false);
    }

    /** Particle spiral, flash and sounds around the new wearer, plus a chat message. */
    private static void ceremony(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        Vec3 c = player.position();
        // Spiral of 48 points. The angle grows by 0.45 rad per point (21.6 rad in all, about 3.4
        // turns). Height grows by 0.06 to 2.82, and the radius narrows from 1.2 to 0.495.
        for (int i = 0; i < 48; i++) {
            double t = i * 0.45;
            double y = i * 0.06;
            double r = 1.2 - y * 0.25;
            level.sendParticles(ParticleTypes.END_ROD,
                c.x + Math.cos(t) * r, c.y + y, c.z + Math.sin(t) * r,
                1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.ENCHANT, c.x, c.y + 1.2, c.z,
                160, 0.6, 1.0, 0.6, 1.2);
        level.sendParticles(ParticleTypes.FLASH, c.x, c.y + 1.0, c.z, 1, 0, 0, 0, 0);
        // The null player means everyone nearby hears it, the wearer included.
        level.playSound(null, c.x, c.y, c.z, SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 1.5f, 0.6f);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.TOTEM_USE,
                SoundSource.PLAYERS, 0.7f, 0.5f);
        player.sendSystemMessage(Component.translatable("awakened.fate.bonded")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }
}
