package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.Items;

/**
 * Who counts as a pillager captain: the NPC captain, or an illager leading under the
 * ominous banner.
 */
public final class Captains {
    private Captains() {
    }

    public static boolean is(Entity entity) {
        // Either test is enough. The illager branch needs both: it must lead a patrol and wear a
        // white banner in its head slot.
        return CaptainType.is(entity)
                || entity instanceof AbstractIllager illager && illager.isPatrolLeader()
                && illager.getItemBySlot(EquipmentSlot.HEAD).is(Items.WHITE_BANNER);
    }
}
