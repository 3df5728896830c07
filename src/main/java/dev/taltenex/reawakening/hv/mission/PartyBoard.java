package dev.taltenex.reawakening.hv.mission;

import com.mojang.serialization.Codec;

import dev.taltenex.reawakening.ReAwakening;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved party missions: each party's active missions and the offers it has
 * already taken, plus a counter for board-unique mission uids.
 */
public final class PartyBoard extends SavedData {
	private static final String ID = "reawakening_party_missions";
	private static final Codec<Map<UUID, List<ActiveMission>>> CODEC =
			Codec.unboundedMap(UUIDUtil.STRING_CODEC, ActiveMission.CODEC.listOf());
	/** Taken-offer entries, per party. */
	private static final Codec<Map<UUID, List<String>>> TAKEN_CODEC =
			Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING.listOf());

	private final Map<UUID, List<ActiveMission>> missions = new HashMap<>();
	private final Map<UUID, List<String>> taken = new HashMap<>();
	private int nextUid;

	public static PartyBoard get(MinecraftServer server) {
		// One board per server, kept in the overworld's data storage under ID.
		return server.overworld().getDataStorage().computeIfAbsent(
				new SavedData.Factory<>(PartyBoard::new, PartyBoard::load, null), ID);
	}

	private static PartyBoard load(CompoundTag tag, HolderLookup.Provider registries) {
		PartyBoard board = new PartyBoard();
		// A missing key reads as 0, so a new save starts uids at "p0".
		board.nextUid = tag.getInt("next_uid");
		Tag parties = tag.get("parties");
		// Decode errors are logged, and any partial result is kept. Each list is copied into an
		// ArrayList because of() and taken() hand out lists that callers mutate.
		if (parties != null) CODEC.parse(NbtOps.INSTANCE, parties)
				.resultOrPartial(error -> ReAwakening.LOGGER.warn("Party missions: {}", error))
				.ifPresent(map -> map.forEach((party, list) -> board.missions.put(party, new ArrayList<>(list))));
		Tag boards = tag.get("taken");
		if (boards != null) TAKEN_CODEC.parse(NbtOps.INSTANCE, boards)
				.resultOrPartial(error -> ReAwakening.LOGGER.warn("Party offers taken: {}", error))
				.ifPresent(map -> map.forEach((party, list) -> board.taken.put(party, new ArrayList<>(list))));
		return board;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putInt("next_uid", nextUid);
		// If encoding fails the key is left out, and load then treats it as empty.
		CODEC.encodeStart(NbtOps.INSTANCE, missions)
				.result().ifPresent(t -> tag.put("parties", t));
		TAKEN_CODEC.encodeStart(NbtOps.INSTANCE, taken)
				.result().ifPresent(t -> tag.put("taken", t));
		return tag;
	}

	/** The party's own log, created on first read. */
	public List<ActiveMission> of(UUID party) {
		// Creating an empty list here does not mark the board dirty.
		return missions.computeIfAbsent(party, id -> new ArrayList<>());
	}

	/** Whether this contract is already running for that party. */
	public boolean has(UUID party, String templateId) {
		for (ActiveMission mission : missions.getOrDefault(party, List.of()))
			if (mission.template.equals(templateId)) return true;
		return false;
	}

	/** Fresh board-unique uid; dirties so it survives a restart. */
	public String newUid() {
		// Dirtied before the increment so the counter is saved and a restart never reissues a uid.
		setDirty();
		return "p" + (nextUid++);
	}

	/** The party's taken-list (live, mutable). */
	List<String> taken(UUID party) {
		// Callers that change this list must mark the board dirty themselves.
		return taken.computeIfAbsent(party, id -> new ArrayList<>());
	}

	/** Drop a party's missions and taken-list, marking the board dirty if anything was removed. */
	public void forget(UUID party) {
		// Dirty only when a party actually had an entry, so forgetting an unknown party writes
		// nothing.
		boolean dirty = missions.remove(party) != null;
		dirty |= taken.remove(party) != null;
		if (dirty) setDirty();
	}
}
