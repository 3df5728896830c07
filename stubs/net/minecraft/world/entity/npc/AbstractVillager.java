// Stand-in for Minecraft 1.21.1: AbstractVillager, written from how reAwakening calls it.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

/** A trading mob: keeps its offers (built on first use), the player trading with it and its trade xp. */
public abstract class AbstractVillager extends PathfinderMob implements Merchant {
    @Nullable private Player tradingPlayer;
    @Nullable protected MerchantOffers offers;
    private int villagerXp;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /** Fills a fresh offer list. */
    protected abstract void updateTrades(MerchantOffers fresh);

    @Override
    public void setTradingPlayer(@Nullable Player player) { tradingPlayer = player; }

    @Nullable
    @Override
    public Player getTradingPlayer() { return tradingPlayer; }

    public boolean isTrading() { return tradingPlayer != null; }

    @Override
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades(offers);
        }
        return offers;
    }

    @Override
    public void overrideOffers(MerchantOffers newOffers) { offers = newOffers; }

    @Override
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        // Only uses and xp change; Minecraft also drops experience orbs and may raise the trade
        // level.
        villagerXp += offer.getXp();
    }

    /**
     * Empty here; Minecraft plays a yes or no sound as the player's offered items change.
     */
    @Override
    public void notifyTradeUpdated(ItemStack stack) {
    }

    @Override
    public int getVillagerXp() { return villagerXp; }

    @Override
    public void overrideXp(int xp) { villagerXp = xp; }

    @Override
    public boolean showProgressBar() { return true; }

    @Override
    public SoundEvent getNotifyTradeSound() { return SoundEvents.VILLAGER_YES; }

    @Override
    public boolean isClientSide() { return level().isClientSide(); }

    /** A right click starts trading: the merchant menu opens with its offers (none, or busy: nothing happens). */
    @Override
    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand) {
        if (!isAlive() || isTrading() || isBaby() || getOffers().isEmpty()) return net.minecraft.world.InteractionResult.PASS;
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            setTradingPlayer(sp);
            var id = sp.openMenu(new net.minecraft.world.SimpleMenuProvider((c, inv, p) -> new net.minecraft.world.inventory.MerchantMenu(c, inv, this), getDisplayName()));
            // The level sent is always 1 here, where Minecraft sends the villager's own trade
            // level.
            if (id.isPresent()) sp.sendMerchantOffers(id.getAsInt(), getOffers(), 1, getVillagerXp(), showProgressBar(), false);
            else setTradingPlayer(null);
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
