package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.site.SiteRoles;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.raid.Raider;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Raiders and other illager crew leave villain players alone unless provoked.
 */
@EventBusSubscriber(modid = "reawakening")
public final class IllagerTruce {
    private IllagerTruce() {}

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();
        // The truce covers only crew whose new target is a server player.
        if (!crew(mob) || !(event.getNewAboutToBeSetTarget() instanceof ServerPlayer player)) {
            return;
        }
        if (HvPlayers.faction(player) == Faction.VILLAIN && !provoked(mob, player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent // Crew that already target a villain player are called off unless provoked.
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs every 10 ticks, offset by 5, to release crew that already hold a villain player as
        // target, since no target-change event fires for them again.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 10 != 5
                || HvPlayers.faction(player) != Faction.VILLAIN) {
            return;
        }
        // Only crew within 48 blocks of the player are checked; farther ones keep their target.
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(48),
                m -> crew(m) && m.getTarget() == player)) {
            if (!provoked(mob, player)) {
                mob.setTarget(null);
                mob.setAggressive(false);
                // The goal target and the brain's ATTACK_TARGET memory are both cleared, so
                // goal-driven and brain-driven mobs both let go.
                mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
        }
    }

    /** Raiders, vexes and captains. */
    public static boolean crew(LivingEntity entity) {
        return entity instanceof Raider || entity instanceof Vex || CaptainType.is(entity);
    }

    /** A mission-site mob, except the captive being rescued. */
    private static boolean missionFoe(LivingEntity entity) {
        return SiteRoles.tagged(entity) && !SiteRoles.CAPTIVE.equals(SiteRoles.role(entity));
    }

    /** Whether the player hurt the mob, it holds a grudge against them, or it belongs to a mission site. */
    public static boolean provoked(LivingEntity mob, ServerPlayer player) {
        // Mission-site foes always count as provoked, so the truce never shields a villain from
        // them.
        return mob.getLastHurtByMob() == player || CrewGrudge.holds(mob, player) || missionFoe(mob);
    }
}
