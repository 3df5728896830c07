/*
 * Once a second for each server-side villain player outside creative and spectator, sets nearby
 * idle iron golems not built by players, and idle guards, to target that player when they can see
 * them. The search radius widens with the player's renown tier.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Renown;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "reawakening")
public final class GolemWrath {

    private GolemWrath() {}

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs on tick 7 of every 20, so it never shares a tick with the tickCount % 20 == 0
        // checks in HvEvents.
        if (player.tickCount % 20 != 7) return;
        if (player.isCreative() || player.isSpectator()) return;
        if (HvPlayers.faction(player) != Faction.VILLAIN) return;

        // Detection range grows with the villain's renown tier.
        double range = 16.0 + 2.0 * Renown.tier(HvPlayers.data(player).renown);
        for (IronGolem golem : player.level().getEntitiesOfClass(IronGolem.class,
                player.getBoundingBox().inflate(range),
                g -> g.isAlive() && !g.isPlayerCreated() && g.getTarget() == null)) {
            // The inflated box is a cube, so this squared-distance test trims its corners to a
            // sphere; 22 blocks compares against 484.
            if (golem.distanceToSqr(player) <= range * range && golem.hasLineOfSight(player)) {
                golem.setTarget(player);
            }
        }
        for (Mob guard : player.level().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(range),
                g -> g.isAlive() && GuardPeace.isGuard(g) && g.getTarget() == null)) {
            if (guard.distanceToSqr(player) <= range * range && guard.hasLineOfSight(player)) {
                guard.setTarget(player);
            }
        }
    }
}
