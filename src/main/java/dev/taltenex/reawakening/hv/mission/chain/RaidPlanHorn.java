/*
 * Handles right-clicks with a raid horn on the server. When the horn's mission uid matches the
 * player's raid plan and that plan is in its SOUND stage, it starts or extends a vanilla raid at
 * the plan's village and completes the mission. Checks run in a fixed order: horn tag, then
 * mission and stage, then dimension and range, then village and difficulty. Each refusal shows an
 * action-bar message and returns without consuming the horn.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Tocar el cuerno: lanza el raid en la aldea del plan y completa la mision. */
@EventBusSubscriber(modid = "reawakening")
public final class RaidPlanHorn {
    private RaidPlanHorn() {}

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickItem event) {
        // The event also fires for non-server players, and only a ServerPlayer can start a raid or
        // own mission data.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        String missionUid = RaidHorn.mission(stack);
        // Items without the horn tag return here, so their normal right-click behaviour is
        // untouched.
        if (missionUid == null) return;

        ActiveMission mission = RaidPlan.of(player);
        // A horn whose plan is gone or replaced, or one used before the SOUND stage, only shows
        // the spent message.
        if (mission == null || !mission.uid.equals(missionUid)
                || RaidPlan.stage(mission) != RaidPlanStage.SOUND) {
            player.displayClientMessage(Component.translatable("reawakening.hv.plan.horn_spent")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        BlockPos village = RaidPlanState.village(mission);
        // El cuerno solo lanza el raid sobre la aldea del plan y a corta distancia de ella.
        boolean inDim = player.level().dimension().location().toString()
                .equals(MissionState.dimension(mission));
        // The dimension check compares the level's id string with the one stored when the plan
        // started.
        if (!inDim || RaidPlanTicker.horizontal(player.blockPosition(), village)
                > RaidPlan.HORN_RANGE) {
            player.displayClientMessage(Component.translatable("reawakening.hv.plan.horn_far")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockPos pos = player.blockPosition();
        // If the player is not inside village bounds, the surface point above the stored village
        // centre is tried instead.
        if (!level.isVillage(pos))
            pos = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, village);
        if (level.getDifficulty() == Difficulty.PEACEFUL || !level.isVillage(pos)) {
            player.displayClientMessage(Component.translatable("reawakening.hv.plan.horn_no_raid")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // Un Raid Omen breve permite crear el raid; el efecto previo del jugador se
        // guarda y se devuelve intacto tras la llamada.
        MobEffectInstance prior = player.getEffect(MobEffects.RAID_OMEN);
        if (prior != null) prior = new MobEffectInstance(prior);
        // Removing first means the short omen below replaces any existing one, rather than merging
        // with it.
        player.removeEffect(MobEffects.RAID_OMEN);
        // This is a 40-tick, amplifier 0 omen with particles hidden, and it is removed right after
        // the call.
        player.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 40, 0, false, false));
        Raid raid = level.getRaids().createOrExtendRaid(player, pos);
        player.removeEffect(MobEffects.RAID_OMEN);
        if (prior != null) player.addEffect(prior);
        // Even when no raid is made, the omen has already been swapped back, so only the message
        // differs.
        if (raid == null) {
            player.displayClientMessage(Component.translatable("reawakening.hv.plan.horn_no_raid")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // The horn is consumed only once a raid exists, and the mission completes on that same
        // use.
        stack.shrink(1);
        player.displayClientMessage(Component.translatable("reawakening.hv.plan.horn_sounded")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
        // El campanazo completa el plan.
        MissionOutcome.complete(player.server, MissionOwner.player(player), mission, RaidPlan.template());
    }
}
