/*
 * Grants hero players Hero of the Village while they stand in a village, with an amplifier taken
 * from their renown tier. A tick handler refreshes it every 100 ticks, announce shows a welcome
 * message and applies it at once, and nothing is granted inside a pillager camp.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.camp.PillagerCamps;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Renown;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "reawakening")
public final class HeroWelcome {

    private static final int EVERY = 100;

    /**
     * 220 ticks outlasts the 100-tick refresh period, so a player who stays in the village keeps
     * the effect without a gap.
     */
    private static final int LASTS = 220;

    private HeroWelcome() {}

    /**
     * Tier 1 maps to amplifier 0, shown as level I; tier 0 gives -1, which apply and announce
     * treat as no effect.
     */
    public static int level(int renown) {
        return Renown.tier(renown) - 1;
    }

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.tickCount % EVERY != 0) return;
        apply(player);
    }

    public static void apply(ServerPlayer player) {
        HvData data = HvPlayers.data(player);
        if (data.faction != Faction.HERO || player.isSpectator()) return;
        int tier = level(data.renown);
        if (tier < 0 || !player.serverLevel().isVillage(player.blockPosition())) return;

        if (PillagerCamps.get(player.server).at(player.level().dimension(), player.blockPosition(), 0) != null) {
            return;
        }

        // Keep a stronger or longer-lasting effect the player already has.
        MobEffectInstance held = player.getEffect(MobEffects.HERO_OF_THE_VILLAGE);
        if (held != null
                && (held.getAmplifier() > tier
                        || (held.getAmplifier() == tier && held.getDuration() > LASTS))) {
            return;
        }
        // Ambient, without particles, but with its icon shown.
        player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, LASTS, tier, true, false, true));
    }

    public static void announce(ServerPlayer player, int renown) {
        int tier = level(renown);
        if (tier < 0) return;
        // The level uses the vanilla enchantment.level number keys, so amplifier 1 displays as
        // level II.
        player.displayClientMessage(Component.translatable("reawakening.hv.hero.welcome",
                Component.translatable("enchantment.level." + (tier + 1)))
                .withStyle(ChatFormatting.BLUE), false);
        apply(player);
    }
}
