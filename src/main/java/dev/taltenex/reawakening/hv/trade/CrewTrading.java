package dev.taltenex.reawakening.hv.trade;

import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.Map;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.MerchantMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Crew units as merchants: a villain buys from their own men. Every unit
 * carries its own stock, which runs out for the in-game day, and the offers
 * available depend on the villain's renown tier.
 */
@EventBusSubscriber(modid = "reawakening")
public final class CrewTrading {

    /**
     * Blocks. It is compared squared, so the limit is 64.
     */
    private static final double REACH = 8.0;

    // Open stalls, keyed by the trading player's UUID.
    private static final Map<UUID, CrewMerchant> OPEN = new ConcurrentHashMap<>();

    private CrewTrading() {
    }

    public static void open(ServerPlayer player, Mob mob) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // A fresh stall on every open, so offers follow the current tier and today's stock.
        CrewMerchant stall = new CrewMerchant(mob, level, Renown.tier(HvPlayers.data(player).renown));
        stall.setTradingPlayer(player);
        OPEN.put(player.getUUID(), stall);
        mob.getNavigation().stop();
        // An empty result means no menu opened. Clearing the player then saves the stall and drops
        // it from the map.
        OptionalInt menuId = player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new CrewMenu(id, inventory, stall), mob.getDisplayName()));
        if (menuId.isPresent()) {
            // The client draws the offers only from this packet.
            player.sendMerchantOffers(menuId.getAsInt(), stall.getOffers(), 0, 0, false, false);
        } else {
            stall.setTradingPlayer(null);
        }
    }

    /**
     * Returns null when no stall was open or the mob has died.
     */
    public static Mob leave(ServerPlayer player) {
        CrewMerchant stall = OPEN.remove(player.getUUID());
        if (stall == null) {
            return null;
        }
        stall.setTradingPlayer(null);
        return stall.mob.isAlive() ? stall.mob : null;
    }

    /**
     * Identity match over all open stalls. The cost is linear in open stalls.
     */
    public static boolean busy(Mob mob) {
        for (CrewMerchant stall : OPEN.values()) {
            if (stall.mob == mob) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first entry holding this stall. It is a no-op if the tick loop already removed
     * it.
     */
    static void closed(CrewMerchant stall) {
        OPEN.values().remove(stall);
    }

    // A trade ends when the player is gone or dead, leaves the merchant menu,
    // changes dimension or walks out of reach, or the crew dies or targets them.
    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (OPEN.isEmpty()) {
            return;
        }
        // Iteration over a ConcurrentHashMap tolerates the removals made inside this loop.
        for (Map.Entry<UUID, CrewMerchant> entry : OPEN.entrySet()) {
            CrewMerchant stall = entry.getValue();
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            boolean ok = player != null && player.isAlive() && stall.mob.isAlive()
                    && player.containerMenu instanceof MerchantMenu
                    && stall.mob.getTarget() != player
                    && player.level() == stall.mob.level()
                    && player.distanceToSqr(stall.mob) <= REACH * REACH;
            if (!ok) {
                OPEN.remove(entry.getKey());
                // Only a merchant menu is closed. Closing it ends the stall's session, which saves
                // the counts.
                if (player != null && player.containerMenu instanceof MerchantMenu) {
                    player.closeContainer();
                }
            } else {
                // Shop posture: stand still, face the customer.
                stall.mob.getNavigation().stop();
                // Turns at most 30 degrees per tick in each axis.
                stall.mob.getLookControl().setLookAt(player, 30.0F, 30.0F);
            }
        }
    }
}
