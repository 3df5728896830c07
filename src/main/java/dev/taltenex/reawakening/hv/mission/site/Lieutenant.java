/*
 * Turns one guard of a mission into a lieutenant. It takes the first spawned entry with the guard
 * role whose entity is loaded as a mob in this level, boosts its health, damage and scale, heals
 * it to the new maximum, names it, and records it under the lieutenant role. At most one mob is
 * promoted per call, and nothing happens if no such guard is found.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;

import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class Lieutenant {

    static final int BONUS = 10;

    private static final ResourceLocation HP = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_lieutenant_health");
    private static final ResourceLocation DMG = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_lieutenant_damage");
    private static final ResourceLocation SIZE = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_lieutenant_scale");

    private Lieutenant() {}

    static void promote(ServerLevel level, MissionOwner owner, ActiveMission mission) {
        for (Map.Entry<UUID, String> entry : MissionState.spawned(mission).entrySet()) {
            if (!SiteRoles.GUARD.equals(entry.getValue())) {
                continue;
            }
            // Guards that are not loaded in this level, or are not mobs, are skipped.
            if (!(level.getEntity(entry.getKey()) instanceof Mob mob)) {
                continue;
            }
            SiteSpawner.boost(mob, HP, Attributes.MAX_HEALTH, 2.0F);
            SiteSpawner.boost(mob, DMG, Attributes.ATTACK_DAMAGE, 0.5F);
            SiteSpawner.boost(mob, SIZE, Attributes.SCALE, 0.15F);
            // Healing comes after the health boost so the lieutenant starts at its raised maximum.
            mob.setHealth(mob.getMaxHealth());
            mob.setCustomName(Component.translatable("reawakening.hv.lieutenant", mob.getType().getDescription()).withStyle(ChatFormatting.RED));
            mob.setCustomNameVisible(true);
            SiteRoles.tag(mob, owner, mission, SiteRoles.LIEUTENANT);
            MissionState.addSpawned(mission, mob.getUUID(), SiteRoles.LIEUTENANT);
            // Returning here also ends iteration over the spawned map right after addSpawned may
            // have changed it.
            return;
        }
    }
}
