/*
 * An armor helmet whose right-click opens Nabu's offer on the server through NabuTalk.open, and
 * which can only be equipped in the head slot by the entity whose UUID HelmBond has stored in its
 * custom data. While unbound it occasionally whispers a random message to the server player
 * carrying it, and its tooltip changes one line depending on whether a bearer is recorded.
 */
package dev.taltenex.reawakening.fate.helm;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * The Helm of Fate. Using it opens Nabu's offer; only its bound bearer can wear it.
 */
public class HelmOfFateItem extends ArmorItem {

    /**
     * Number of whisper translation keys; nextInt(WHISPERS) picks a suffix from 0 to 5.
     */
    private static final int WHISPERS = 6;

    public HelmOfFateItem(Holder<ArmorMaterial> material, Properties properties) {
        super(material, Type.HELMET, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The dialogue opens only on the server side; on the client the call just returns success.
        if (player instanceof ServerPlayer sp) NabuTalk.open(sp, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Returns false for any slot but HEAD, for a null entity and for an unbound stack, so an
     * unbound helm reaches the head only through HelmBond.bond setting the slot directly.
     */
    @Override
    public boolean canEquip(ItemStack stack, EquipmentSlot slot, LivingEntity entity) {
        // Only the bound wearer may put it on.
        return slot == EquipmentSlot.HEAD && HelmBond.boundTo(stack, entity);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // An unbound helm now and then whispers to whoever carries it.
        if (!(entity instanceof ServerPlayer player)) return;
        // Bound helms stay silent; bearer is null when there is no custom data or no bearer UUID.
        if (HelmBond.bearer(stack) != null) return;
        // A 1 in 6000 chance each tick per stack, so at 20 ticks per second it fires about once
        // every five minutes on average.
        if (level.getRandom().nextInt(6000) == 0) {
            player.displayClientMessage(Component.translatable(
                    "awakened.fate.whisper." + level.getRandom().nextInt(WHISPERS))
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        UUID bearer = HelmBond.bearer(stack);
        tooltip.add(Component.translatable("item.reawakening.helm_of_fate.desc")
                .withStyle(ChatFormatting.GOLD));
        if (bearer == null) {
            tooltip.add(Component.translatable("item.reawakening.helm_of_fate.use")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("item.reawakening.helm_of_fate.bound")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
        tooltip.add(Component.translatable("item.reawakening.helm_of_fate.preview")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
