/*
 * Decides whether a player-side entity should leave another entity alone. The viewer is mapped to
 * its player, itself or an online owner found through EntityOwners, and checks run in order:
 * mission captives are spared, other site-tagged entities are not, and anything targeting that
 * player or the viewer, or holding a CrewGrudge against the player, is not spared. Only then does
 * faction choose the allied set.
 */
package dev.taltenex.reawakening.hv.server;

import com.awakenedmod.awakened.core.team.EntityOwners;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.site.SiteRoles;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.raid.Raider;

public final class HvAllies {

    private HvAllies() {}

    public static boolean spared(Entity viewer, Entity target) {
        if (viewer == null || target == null || viewer.level().isClientSide()) return false;

        // This runs before the tagged check, so a captive is spared whatever tagged says about it.
        if (SiteRoles.CAPTIVE.equals(SiteRoles.role(target))) return true;
        if (SiteRoles.tagged(target)) return false;

        ServerPlayer side = sideOf(viewer);
        if (side == null) return false;

        boolean onGuard = target instanceof Mob m
                && (m.getTarget() == side || m.getTarget() == viewer);
        if (onGuard) return false;

        if (CrewGrudge.holds(target, side)) return false;

        Faction faction = HvPlayers.faction(side);
        if (faction == Faction.VILLAIN) {
            return target instanceof Raider
                    || target instanceof Vex
                    || CaptainType.is(target);
        }
        if (faction == Faction.HERO) {
            if (target instanceof AbstractVillager) return true;
            if (target instanceof IronGolem) return true;
            if (GuardPeace.isGuard(target)) return true;
            return NpcSides.side(target) == Faction.HERO;
        }
        // Players with no faction spare nothing.
        return false;
    }

    static ServerPlayer sideOf(Entity e) {
        if (e instanceof ServerPlayer player) return player;
        MinecraftServer server = e.getServer();
        if (server == null) return null;
        UUID owner;
        try {
            owner = EntityOwners.ownerOf(e);
        } catch (LinkageError absent) {
            // The owner-tracking library is not available.
            return null;
        }
        // getPlayer gives null for an owner who is offline, so mobs of offline owners have no
        // side.
        return owner == null ? null : server.getPlayerList().getPlayer(owner);
    }
}
