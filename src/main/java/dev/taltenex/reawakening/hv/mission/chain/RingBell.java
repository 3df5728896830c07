/*
 * Creates and drives the Ring the Bell chain for one player. start ties a new mission to the
 * elder's village, recording the village centre as the site, the elder's position and a ring of
 * clue marks, all kept through RingBellState. Later calls read that state by finding the mission
 * with of, and reportClues and reportGuardian clear the counts the next stage uses before calling
 * advance. advance stores the stage, resets the seen count, announces the step and syncs the
 * player. complete and fail close the mission through MissionOutcome with this chain's template.
 */
package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Ring the Bell. A village elder sends the player to find clues around the village, fortify it
 * and then evacuate it.
 */
public final class RingBell {
    /**
     * of matches this against each mission's template, and template looks up the catalog entry
     * with it.
     */
    public static final String ID = "chain_ring_the_bell";

    public static final int MIN_TIER = 2;

    /** How far out each clue stands from the village centre. */
    static final int CLUE_OUT = 40;

    static final int EDGE = 30;

    static final double VILLAGE_RANGE = 64.0;

    /** Translation key for the elder's name. */
    static final String ELDER_NAME = "reawakening.hv.elder.name";

    public static MissionTemplate template() {
        return MissionCatalog.get(ID);
    }

    /**
     * Returns the first matching mission, or null; start refuses while one exists.
     */
    public static ActiveMission of(ServerPlayer player) {
        for (ActiveMission mission : HvPlayers.data(player).missions) {
            if (ID.equals(mission.template)) return mission;
        }
        return null;
    }

    public static RingBellStage stage(ActiveMission mission) {
        return RingBellState.stage(mission);
    }

    public static boolean kitGiven(ActiveMission mission) {
        return RingBellState.kitGiven(mission);
    }

    // ---------------------------------------------------------- accepting it

    public static boolean start(ServerPlayer player, Villager elder) {
        // Both the elder's level being a server level and the player having no mission of this
        // chain are required; otherwise false is returned with nothing changed.
        if (elder.level() instanceof ServerLevel level && of(player) == null) {
            StructureStart village = Elders.villageAt(level, elder.blockPosition());
            // Returning here, before nextUid is incremented, leaves no uid used and no state
            // written when the elder stands outside a village.
            if (village == null) return false;
            BlockPos tower = Elders.centre(level, village);

            HvData data = HvPlayers.data(player);
            // The post-increment gives this mission the current uid and moves the counter on for
            // the next one.
            ActiveMission mission = new ActiveMission(Integer.toString(data.nextUid++), ID, 0, ELDER_NAME, false);
            mission.giverId = elder.getUUID().toString();
            MissionState.setSite(mission, level.dimension(), tower, true);
            RingBellState.setVillage(mission, tower);
            RingBellState.setElderPos(mission, elder.blockPosition());

            // Clues evenly spaced around the village centre, starting at a random bearing.
            double angle = level.getRandom().nextDouble() * Math.PI * 2;
            List<BlockPos> marks = new ArrayList<>();
            for (int i = 0; i < RingBellStage.CLUES.count; i++) {
                // Clues are evenly spaced at 2π/count apart; with four clues and a start angle of
                // 0, the offsets are (40, 0), (0, 40), (-40, 0) and (0, -40), since rounding turns
                // cos(π/2)·40 into 0.
                double bearing = angle + (i * Math.PI * 2) / RingBellStage.CLUES.count;
                int dx = (int) Math.round(Math.cos(bearing) * CLUE_OUT);
                int dz = (int) Math.round(Math.sin(bearing) * CLUE_OUT);
                // Only x and z move, so every clue keeps the centre's height.
                marks.add(tower.offset(dx, 0, dz));
            }
            RingBellState.setClues(mission, marks);
            RingBellState.setStage(mission, RingBellStage.CLUES);
            data.missions.add(mission);
            HvPlayers.sync(player);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------- reporting the finds

    public static void reportClues(ServerPlayer player, ActiveMission mission) {
        // Start the fortify stage with no marks and nothing placed.
        RingBellState.setMarks(mission, List.of());
        // Clearing the placed mask here means no barrel counted in the fortify stage carries over
        // from an earlier run.
        RingBellState.setPlaced(mission, 0);
        advance(player, mission, RingBellStage.FORTIFY);
    }

    public static boolean giveKit(ServerPlayer player, ActiveMission mission) {
        // The kit is handed out once; a second call returns false and gives nothing.
        if (RingBellState.kitGiven(mission)) return false;
        RingBellState.setKitGiven(mission);
        give(player, new ItemStack(Items.IRON_BLOCK, 4));
        give(player, new ItemStack(Items.CARVED_PUMPKIN));
        HvPlayers.sync(player);
        return true;
    }

    public static void reportGuardian(ServerPlayer player, ActiveMission mission) {
        // Reset the sheltered count for the evacuation.
        RingBellState.setSheltered(mission, 0);
        advance(player, mission, RingBellStage.EVACUATE);
    }

    static void advance(ServerPlayer player, ActiveMission mission, RingBellStage stage) {
        // The stage is stored before sync, so the card the client receives already shows the new
        // stage.
        RingBellState.setStage(mission, stage);
        // Counts from the stage just left must not carry into the next one.
        RingBellState.setSeen(mission, 0);
        // The step number is 1-based: the first stage shows as 1 of the total count of stages.
        player.displayClientMessage(Component.translatable("reawakening.hv.bell.step",
                        stage.ordinal() + 1, RingBellStage.values().length,
                        Component.translatable("reawakening.hv.bell.stage." + stage.key()))
                .withStyle(ChatFormatting.AQUA), false);
        HvPlayers.sync(player);
    }

    static void complete(ServerPlayer player, ActiveMission mission) {
        MissionOutcome.complete(player.server, MissionOwner.player(player), mission, template());
    }

    /** Close as failed, with a message for the given reason. */
    static void fail(ServerPlayer player, ActiveMission mission, String reason) {
        MissionOutcome.fail(player.server, MissionOwner.player(player), mission, template(),
                Component.translatable("reawakening.hv.bell.fail." + reason));
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the whole stack, the stack is dropped at the player
        // instead.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    private RingBell() {}
}
