package dev.taltenex.reawakening.hv.mission.chain;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Instrument;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.item.Instruments;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;

/**
 * El Cuerno del Raid: un cuerno de cabra marcado con el uid de su mision. Tocarlo junto
 * a la aldea del plan lanza el raid.
 */
public final class RaidHorn {
    /**
     * This is the custom-data key that holds the mission uid. Renaming it makes existing horns
     * unrecognised.
     */
    private static final String TAG = "reawakening_raid_horn";

    private RaidHorn() {}

    /** Crea el cuerno atado a esta mision. */
    public static ItemStack create(ServerPlayer player, String missionUid) {
        // Cuerno de cabra con el sonido de Seek Goat Horn.
        Holder<Instrument> plot = player.registryAccess().registryOrThrow(Registries.INSTRUMENT)
                .getHolderOrThrow(Instruments.SEEK_GOAT_HORN);
        ItemStack horn = InstrumentItem.create(Items.GOAT_HORN, plot);
        horn.set(DataComponents.CUSTOM_NAME,
                Component.translatable("reawakening.hv.plan.horn")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                        .withStyle(s -> s.withItalic(false)));
        horn.set(DataComponents.RARITY, Rarity.EPIC);
        CompoundTag tag = new CompoundTag();
        tag.putString(TAG, missionUid);
        horn.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return horn;
    }

    /** El uid de la mision a la que ata el cuerno, o {@code null} si no es uno. */
    public static String mission(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Any stack without custom data, or without this key, gives null, so callers can pass any
        // item.
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        return tag.contains(TAG) ? tag.getString(TAG) : null;
    }

    /** Si el jugador lleva el cuerno atado a esta mision, en inventario u offhand. */
    public static boolean carries(ServerPlayer player, String missionUid) {
        // Only the main inventory list and the offhand are checked; armor slots are not.
        for (ItemStack stack : player.getInventory().items)
            if (missionUid.equals(mission(stack))) return true;
        return missionUid.equals(mission(player.getOffhandItem()));
    }
}
