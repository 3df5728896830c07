package dev.taltenex.reawakening.hv.elder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shared elder queries: which village a position belongs to, and whether a villager is an elder.
 *
 * <p>An elder carries two persisted facts: a flag marking it as elder and the key of its village.</p>
 */
public final class Elders {

    /** Persistent-data flag marking a villager as an elder. */
    public static final String FLAG = "reawakening_elder";
    /** Persistent-data key holding the elder's village key. */
    static final String VILLAGE = "reawakening_elder_village";

    private Elders() {}

    /** Whether {@code entity} is a villager flagged as an elder. */
    public static boolean is(Entity entity) {
        // A missing flag reads as false, so only appointed villagers count.
        return entity instanceof Villager
                && entity.getPersistentData().getBoolean(FLAG);
    }

    /** The village {@code pos} stands inside, or null between settlements. */
    public static StructureStart villageAt(ServerLevel level, BlockPos pos) {
        Iterable<Holder<Structure>> villages = level.registryAccess()
                .registryOrThrow(Registries.STRUCTURE).getTagOrEmpty(StructureTags.VILLAGE);
        for (Holder<Structure> village : villages) {
            // getStructureAt returns an invalid start rather than null when nothing is found; with
            // overlapping villages the first structure in tag order wins.
            StructureStart start = level.structureManager().getStructureAt(pos, village.value());
            if (start.isValid()) return start;
        }
        return null;
    }

    /** The village's centre, snapped to the ground. */
    public static BlockPos centre(ServerLevel level, StructureStart village) {
        // Leaves are ignored, so the centre lands on the ground beneath trees.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                village.getBoundingBox().getCenter());
    }

    /** The ledger key for a village: its start chunk, packed. */
    static long key(StructureStart village) {
        // ChunkPos packs x into the low 32 bits and z into the high 32: chunk (1, 2) gives
        // 8_589_934_593.
        return village.getChunkPos().toLong();
    }

    /** Marks {@code villager} as elder of {@code village}, keeps it from despawning and tells tracking clients. */
    static void appoint(Villager villager, long village) {
        CompoundTag data = villager.getPersistentData();
        data.putBoolean(FLAG, true);
        data.putLong(VILLAGE, village);
        // Keeps the elder from despawning, so the seat is not lost to a natural despawn.
        villager.setPersistenceRequired();
        PacketDistributor.sendToPlayersTrackingEntity(villager, new ElderPayload(villager.getId(), true));
    }
}
