package dev.taltenex.reawakening.hv.mission;

import dev.taltenex.reawakening.hv.server.GuardPeace;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;

/**
 * Who a contract may be taken from.
 */
public enum MissionSource {

    VILLAGER,
    ILLAGER,
    TRADER,
    /**
     * of never returns EVENT; only templates carry it.
     */
    EVENT;

    /** Who may be asked for a contract, or {@code null} for an entity that offers none. */
    public static MissionSource of(LivingEntity entity) {
        // Tested before the illager check, so an entity that passes the guard test counts as
        // VILLAGER.
        if (entity instanceof Villager || GuardPeace.isGuard(entity)) return VILLAGER;
        if (entity instanceof WanderingTrader) return TRADER;
        // every illager, plus the captains
        if (entity instanceof AbstractIllager || CaptainType.is(entity)) return ILLAGER;
        return null;
    }
}
