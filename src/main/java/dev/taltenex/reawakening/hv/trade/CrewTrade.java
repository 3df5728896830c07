package dev.taltenex.reawakening.hv.trade;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * One offer: a single item cost for a result, up to maxUses times per in-game day.
 */
record CrewTrade(String id, int minTier, ItemCost cost, Function<ServerLevel, ItemStack> result, int maxUses) {

    MerchantOffer offer(ServerLevel level, int uses) {
        // There is no second cost, and XP and price multiplier are 0. The result is rebuilt on
        // every call because it may need the level's registries. When uses reach maxUses, the
        // offer shows as sold out.
        return new MerchantOffer(cost, Optional.empty(), result.apply(level), uses, maxUses, 0, 0.0F);
    }
}
