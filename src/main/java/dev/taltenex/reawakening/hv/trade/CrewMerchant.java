package dev.taltenex.reawakening.hv.trade;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Wraps a crew unit as a {@link Merchant} for [CrewTrading]'s menu. The offers
 * come from [CrewTrades], limited to the villain's renown tier; how often each
 * was used today is stored in the unit's persistent data.
 */
final class CrewMerchant implements Merchant {

    /**
     * Persistent-data tag mapping trade ids to today's use counts, plus a "day" entry.
     */
    private static final String KEY = "reawakening_crew_stock";

    /**
     * Package-visible so the menu can play sounds from it and CrewTrading can compare or check the
     * mob.
     */
    final Mob mob;

    private final List<CrewTrade> trades;
    private final MerchantOffers offers = new MerchantOffers();
    private Player trading;

    CrewMerchant(Mob mob, ServerLevel level, int villainTier) {
        this.mob = mob;
        // Offers are added in the same order as trades. save() pairs them by index.
        this.trades = CrewTrades.of(mob).stream().filter(trade -> trade.minTier() <= villainTier).toList();
        CompoundTag stock = sold(level);
        for (CrewTrade trade : trades) {
            offers.add(trade.offer(level, stock.getInt(trade.id())));
        }
    }

    // Stock resets every in-game day.
    private CompoundTag sold(ServerLevel level) {
        // 24000 ticks per day, so day time 30000 is day 1. It is stored as day + 1 so that a
        // missing tag, which reads as 0, never matches day 0.
        long day = level.getDayTime() / 24000L;
        CompoundTag stock = mob.getPersistentData().getCompound(KEY);
        // A stale or missing day starts an empty tag, which resets every count to 0.
        if (stock.getLong("day") != day + 1) {
            stock = new CompoundTag();
            stock.putLong("day", day + 1);
        }
        return stock;
    }

    private void save() {
        if (!(mob.level() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag stock = sold(level);
        // Bounded by both lists in case their sizes ever differ.
        for (int i = 0; i < trades.size() && i < offers.size(); i++) {
            stock.putInt(trades.get(i).id(), offers.get(i).getUses());
        }
        // The whole tag is written back, including counts for ids this stall did not load.
        mob.getPersistentData().put(KEY, stock);
    }

    @Override
    public void setTradingPlayer(Player player) {
        trading = player;
        // A null player ends the session. Counts are saved first, then the stall leaves the open
        // map.
        if (player == null) {
            save();
            // The menu is over (the player walked off, or closed it): the crew
            // is free again.
            CrewTrading.closed(this);
        }
    }

    @Override
    public Player getTradingPlayer() {
        return trading;
    }

    @Override
    public MerchantOffers getOffers() {
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers offers) {
        // Offers are only built on the server.
    }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        // Saved right away, so counts survive even if the menu never closes cleanly.
        offer.increaseUses(); // remembered: see sold()
        mob.playSound(SoundEvents.PILLAGER_CELEBRATE, 0.8F, 1.1F);
        save();
    }

    @Override
    public void notifyTradeUpdated(ItemStack stack) {
    }

    /**
     * Crew trades give no XP and no level progress.
     */
    @Override
    public int getVillagerXp() {
        return 0;
    }

    @Override
    public void overrideXp(int xp) {
    }

    @Override
    public boolean showProgressBar() {
        return false;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.PILLAGER_AMBIENT;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }
}
