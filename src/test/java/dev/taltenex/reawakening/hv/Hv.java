package dev.taltenex.reawakening.hv;

import dev.taltenex.reawakening.example.Example;

import dev.taltenex.reawakening.hv.net.HvStatePayload;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Shared helpers of the Heroes & Villains tests: sided players, entities and structures placed, and the keys of what they were told. */
public final class Hv {
    private Hv() {
    }

    /** Logs a fresh player in and sets its side through the project's command. */
    public static ServerPlayer sided(Example boot, String name, String side) {
        ServerPlayer player = boot.login(name);
        // The command names the player by login name, so the name must be a valid player name.
        boot.command(player, "reawakened side " + name + " " + side);
        return player;
    }

    /** Moves the player onto the floor at x, z. */
    public static void at(ServerPlayer player, double x, double z) {
        // The +0.5 centres the player on the block; y 64 is the test floor.
        player.teleportTo(x + 0.5, 64, z + 0.5);
    }

    /** Spawns a fresh entity of the type on the floor at x, z. */
    public static <T extends Entity> T spawn(Example boot, EntityType<T> type, double x, double z) {
        T entity = type.create(boot.level);
        // The entity is centred on the block like the players, with yaw and pitch 0.
        entity.moveTo(x + 0.5, 64, z + 0.5, 0F, 0F);
        boot.level.addFreshEntity(entity);
        return entity;
    }

    /** Places a structure of the kind, a box reaching {@code reach} blocks around the centre, in the level. */
    public static void place(Example boot, ResourceKey<Structure> kind, BlockPos centre, int reach) {
        Structure structure = boot.level.registryAccess().registryOrThrow(Registries.STRUCTURE).get(kind);
        // The start's box runs from y 60 to 80 and reach blocks either way; a reach of 30 at x
        // 1300 spans 1270 to 1330.
        boot.level.structureManager().addStart(new StructureStart(structure, new ChunkPos(centre),
                new BoundingBox(centre.getX() - reach, 60, centre.getZ() - reach, centre.getX() + reach, 80, centre.getZ() + reach)));
    }

    /** The missions in the last state the player was sent. */
    public static List<MissionView> sent(ServerPlayer player) {
        // Only state payloads count; if none was sent, get(-1) throws.
        List<HvStatePayload> states = PacketDistributor.sentTo(player).stream()
                .filter(s -> s instanceof HvStatePayload).map(s -> (HvStatePayload) s).toList();
        return states.get(states.size() - 1).missions();
    }

    /** The card of one mission in the last state the player was sent. */
    public static MissionView card(ServerPlayer player, String uid) {
        // The test fails here if no mission has that uid.
        return sent(player).stream().filter(v -> v.uid().equals(uid)).findFirst().orElseThrow();
    }

    /** Translation keys of every message the player was told (literals as their text). */
    public static List<String> keys(ServerPlayer player) {
        return player.receivedMessages.stream().map(Hv::key).toList();
    }

    /** A component's translation key (literals as their text). */
    public static String key(Component message) {
        // A component that is not a MutableComponent, or has no key, is matched by its text.
        return message instanceof MutableComponent m && m.getKey() != null ? m.getKey() : message.getString();
    }
}
