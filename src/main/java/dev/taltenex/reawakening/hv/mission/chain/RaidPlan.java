package dev.taltenex.reawakening.hv.mission.chain;

import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.site.SitePicker;
import dev.taltenex.reawakening.hv.net.MissionView;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Plan de raid del capitan: una mision encadenada por etapas ({@link RaidPlanStage}).
 *
 * <ol>
 *   <li>reconocer las cuatro esquinas de la aldea;</li>
 *   <li>informar al capitan;</li>
 *   <li>colocar las fogatas en el punto de reunion;</li>
 *   <li>informar de la preparacion;</li>
 *   <li>esperar;</li>
 *   <li>recoger el cuerno del capitan;</li>
 *   <li>tocar el cuerno junto a la aldea para lanzar el raid.</li>
 * </ol>
 */
public final class RaidPlan {
    public static final String ID = "chain_raid_plan";
    public static final int MIN_TIER = 2;

    /** Distancia de cada esquina al pueblo en cada eje (bloques). */
    static final int CORNER = 36;
    /** Distancia del punto de reunion al pueblo (bloques). */
    static final int STAGING_OUT = 44;
    /** Espera tras la preparacion (ticks, 2 min). */
    static final int WAIT_TICKS = 2400;
    /** Radio desde la aldea en el que el cuerno lanza el raid (bloques). */
    static final double HORN_RANGE = 64;

    private static final List<ResourceKey<Structure>> VILLAGES = List.of(
            BuiltinStructures.VILLAGE_PLAINS, BuiltinStructures.VILLAGE_DESERT,
            BuiltinStructures.VILLAGE_SAVANNA, BuiltinStructures.VILLAGE_SNOWY,
            BuiltinStructures.VILLAGE_TAIGA);

    private RaidPlan() {}

    public static MissionTemplate template() {
        return MissionCatalog.get(ID);
    }

    public static ActiveMission of(ServerPlayer player) {
        for (ActiveMission m : HvPlayers.data(player).missions)
            if (ID.equals(m.template)) return m;
        return null;
    }

    public static RaidPlanStage stage(ActiveMission mission) {
        return RaidPlanState.stage(mission);
    }

    /**
     * Encarga el plan con el capitan: fija la aldea, la posicion del capitan y cuatro
     * esquinas alrededor del pueblo.
     *
     * @return {@code false} si ya hay un plan activo o no hay aldea cerca.
     */
    public static boolean start(ServerPlayer player, Mob captain) {
        // Only a captain in a server level can hand out a plan; a client-side copy returns false.
        if (!(captain.level() instanceof ServerLevel level)) return false;
        // A player holds at most one raid plan at a time, because of() returns the first mission
        // with this template.
        if (of(player) != null) return false;
        // Only these five village types count; any other village structure is never picked.
        BlockPos village = SitePicker.structure(level, captain.blockPosition(), VILLAGES);
        if (village == null) return false;
        village = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE, village); // the locate gives y = 0
        HvData data = HvPlayers.data(player);
        // nextUid is bumped so each mission gets its own uid, which the horn later stores to bind
        // itself to this plan.
        ActiveMission mission = new ActiveMission(Integer.toString(data.nextUid++),
                ID, 0, captain.getDisplayName().getString(), true);
        mission.giverId = captain.getUUID().toString();
        MissionState.setSite(mission, level.dimension(), village, false);
        RaidPlanState.setVillage(mission, village);
        RaidPlanState.setCaptainPos(mission, captain.blockPosition());
        // Cuatro esquinas, una por cuadrante, a CORNER bloques del pueblo en cada eje.
        List<BlockPos> corners = new ArrayList<>();
        // The corner order fixes what bit i of the seen mask means. For a village at (100, 64,
        // 200) the corners are (64,64,164), (136,64,164), (136,64,236) and (64,64,236), all at the
        // village height.
        for (int[] q : new int[][]{{-1, -1}, {1, -1}, {1, 1}, {-1, 1}})
            corners.add(village.offset(q[0] * CORNER, 0, q[1] * CORNER));
        RaidPlanState.setCorners(mission, corners);
        RaidPlanState.setStage(mission, RaidPlanStage.RECON);
        // The captain must not despawn while the plan runs, since the report and horn stages
        // require talking to it.
        captain.setPersistenceRequired();
        data.missions.add(mission);
        HvPlayers.sync(player);
        return true;
    }

    /** Informe del reconocimiento: fija el punto de reunion y pasa a la preparacion. */
    public static void reportRecon(ServerPlayer player, ActiveMission mission, Mob captain) {
        // El punto de reunion va a STAGING_OUT bloques del pueblo, en la direccion del capitan.
        BlockPos village = RaidPlanState.village(mission);
        // Example: with the captain 30 blocks east and 40 south, len is 50 and the staging point
        // sits at offset (26, 0, 35), because 0.6 * 44 = 26.4 and 0.8 * 44 = 35.2.
        double dx = captain.getX() - village.getX();
        double dz = captain.getZ() - village.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A captain within a block of the village column gives no usable direction, so +x is used
        // and the division never goes near zero.
        if (len < 1) {
            dx = 1;
            dz = 0;
            len = 1;
        }
        RaidPlanState.setStaging(mission, village.offset(
                (int) Math.round(dx / len * STAGING_OUT), 0,
                (int) Math.round(dz / len * STAGING_OUT)));
        // Marks are emptied and the placed mask is zeroed, so preparation always starts with
        // nothing placed.
        RaidPlanState.setMarks(mission, List.of());
        RaidPlanState.setPlaced(mission, 0);
        advance(player, mission, RaidPlanStage.PREPARE);
    }

    /**
     * Informe de la preparacion. Con las fogatas requeridas colocadas pasa a la espera.
     *
     * @return {@code true} si estaban todas y empieza la espera.
     */
    public static boolean reportPrepare(ServerPlayer player, ActiveMission mission) {
        int placed = RaidPlanTicker.placedCount(player.serverLevel(), mission);
        // Placed fires are counted in the current level. Fewer than PREPARE.count repeats the
        // stage, which announces it again and resets the seen mask.
        if (placed < RaidPlanStage.PREPARE.count) {
            // Faltan fogatas: se repite la etapa.
            advance(player, mission, RaidPlanStage.PREPARE);
            return false;
        }
        // The deadline is an absolute overworld tick, the same clock view() reads to show the
        // remaining seconds.
        RaidPlanState.setReadyAt(mission, player.server.overworld().getGameTime() + WAIT_TICKS);
        advance(player, mission, RaidPlanStage.WAIT);
        return true;
    }

    /** Le entrega el Cuerno del Raid atado a esta mision. */
    public static void giveHorn(ServerPlayer player, ActiveMission mission) {
        // Solo si no lo lleva ya.
        if (!RaidHorn.carries(player, mission.uid)) {
            // Calling this again does not duplicate the horn while one with this uid is carried.
            // If the inventory is full, the horn is dropped at the player.
            ItemStack horn = RaidHorn.create(player, mission.uid);
            if (!player.getInventory().add(horn)) player.drop(horn, false);
        }
        // Solo en la etapa de recogida se avanza a tocar el cuerno.
        if (RaidPlanState.stage(mission) == RaidPlanStage.COLLECT) {
            // In any other stage the horn is reissued but the stage stays as it is.
            advance(player, mission, RaidPlanStage.SOUND);
        }
    }

    /** Avanza de etapa, reinicia el progreso de la etapa y lo avisa en el chat. */
    static void advance(ServerPlayer player, ActiveMission mission, RaidPlanStage stage) {
        RaidPlanState.setStage(mission, stage);
        // The seen mask is cleared on every advance, not just on entering recon.
        RaidPlanState.setSeen(mission, 0);
        player.displayClientMessage(Component.translatable("reawakening.hv.plan.step",
                        stage.ordinal() + 1, RaidPlanStage.values().length,
                        Component.translatable("reawakening.hv.plan.stage." + stage.key()))
                .withStyle(ChatFormatting.LIGHT_PURPLE), false);
        HvPlayers.sync(player);
    }

    /** Vista para el cliente: el punto marcado depende de la etapa. */
    public static MissionView view(ServerPlayer player, ActiveMission mission,
                                   MissionTemplate template) {
        RaidPlanStage stage = RaidPlanState.stage(mission);
        int stages = RaidPlanStage.values().length;
        MutableComponent title = Component.translatable("reawakening.hv.plan.title",
                template.title(), stage.ordinal() + 1, stages);
        MutableComponent desc = Component.translatable(
                "reawakening.hv.plan.stage." + stage.key() + ".desc", RaidPlanStage.PREPARE.count);

        // Stages without counted progress show 0 of 1. A null site sends an empty dimension and
        // zero coordinates.
        int prog = 0, goal = 1;
        BlockPos site = null;
        List<Long> fires = new ArrayList<>();
        long now = player.server.overworld().getGameTime();
        int waitSec = -1;
        switch (stage) {
            case RECON -> {
                int seen = RaidPlanState.seen(mission);
                // Progress is the number of set bits, so a mask with bits 0 and 2 shows 2 of 4.
                prog = Integer.bitCount(seen);
                goal = RaidPlanStage.RECON.count;
                site = nearestUnseen(player, mission);
            }
            case PREPARE -> {
                // Marcas que aun no tienen fogata colocada.
                List<BlockPos> marks = RaidPlanState.marks(mission);
                int placed = RaidPlanState.placed(mission);
                prog = Integer.bitCount(placed);
                goal = RaidPlanStage.PREPARE.count;
                site = RaidPlanState.staging(mission);
                for (int i = 0; i < marks.size(); i++)
                    if ((placed & (1 << i)) == 0) fires.add(marks.get(i).asLong());
            }
            // Ticks become seconds at 20 per tick second and are clamped at 0 once readyAt has
            // passed; 2400 ticks left shows 120.
            case WAIT -> waitSec = (int) Math.max(0, (RaidPlanState.readyAt(mission) - now) / 20L);
            case SOUND -> site = RaidPlanState.village(mission);
            // This covers REPORT_RECON, REPORT_PREPARE and COLLECT, which all point at the
            // captain.
            default -> site = captainPos(player, mission);
        }

        // Hay que hablar con el capitan en sus etapas, o para tocar si no lleva el cuerno.
        boolean talk = stage.atCaptain() || stage == RaidPlanStage.SOUND && !RaidHorn.carries(player, mission.uid);
        return new MissionView(mission.uid, title, desc, mission.giverName(),
                BuiltInRegistries.ITEM.getKey(template.icon()).toString(),
                prog, goal, template.renown(), talk, talk, 0,
                mission.giverId, List.of(),
                site == null ? "" : MissionState.dimension(mission),
                site == null ? 0 : site.getX(), site == null ? 0 : site.getY(), site == null ? 0 : site.getZ(),
                List.of(), waitSec, MissionView.STORY, fires);
    }

    /** Esquina por reconocer mas cercana al jugador, o {@code null} si todas vistas. */
    private static BlockPos nearestUnseen(ServerPlayer player, ActiveMission mission) {
        List<BlockPos> corners = RaidPlanState.corners(mission);
        int seen = RaidPlanState.seen(mission);
        BlockPos pick = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < corners.size(); i++) {
            // Corners already seen are skipped; on a tie the lower index wins.
            if ((seen & (1 << i)) != 0) continue;
            double d = corners.get(i).distSqr(player.blockPosition());
            if (d < best) {
                best = d;
                pick = corners.get(i);
            }
        }
        return pick;
    }

    /** Posicion actual del capitan (se refresca por uid si sigue vivo). */
    static BlockPos captainPos(ServerPlayer player, ActiveMission mission) {
        // Only the player's current level is searched. If the captain is elsewhere, dead, or
        // giverId is not a valid UUID, the last stored position is returned.
        try {
            Entity e = player.serverLevel().getEntity(UUID.fromString(mission.giverId));
            if (e != null && e.isAlive())
                RaidPlanState.setCaptainPos(mission, e.blockPosition());
        } catch (IllegalArgumentException ignored) {
        }
        return RaidPlanState.captainPos(mission);
    }
}
