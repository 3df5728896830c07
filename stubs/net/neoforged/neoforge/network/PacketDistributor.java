// Stand-in for NeoForge 1.21.1: PacketDistributor, written from how reAwakening calls it.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads within the one JVM: each is encoded with its registered codec into a Netty buffer, decoded
 * again and handed to its handler on the receiving side. Client-bound payloads are handled only when the
 * receiving player is the running client's player; every payload that arrives is recorded so a run can read it.
 */
public final class PacketDistributor {
    /** Tracking range: players in the same level within this many blocks see an entity. */
    public static final double TRACKING_RANGE = 128.0;

    private static final Map<UUID, List<CustomPacketPayload>> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Map<UUID, List<CustomPacketPayload>> TO_SERVER = new ConcurrentHashMap<>();

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer sender = mc == null ? null : mc.getServerPlayer();
        if (sender == null) throw new IllegalStateException("sendToServer without a connected client");
        receiveFromClient(sender, payload);
        for (CustomPacketPayload p : payloads) receiveFromClient(sender, p);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliverToClient(player, payload);
        for (CustomPacketPayload p : payloads) deliverToClient(player, p);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : trackers(entity)) if (p != entity) sendToPlayer(p, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        sendToPlayersTrackingEntity(entity, payload, payloads);
        if (entity instanceof ServerPlayer self) sendToPlayer(self, payload, payloads);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                                         CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (Player p : new ArrayList<>(level.players())) {
            if (p != excluded && p instanceof ServerPlayer sp && sp.distanceToSqr(x, y, z) < radius * radius)
                sendToPlayer(sp, payload, payloads);
        }
    }

    /**
     * Any player in the level within 128 blocks counts as a tracker, unlike NeoForge, where the
     * server's entity tracker decides who sees the entity.
     */
    private static List<ServerPlayer> trackers(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : new ArrayList<>(entity.level().players())) {
            if (p instanceof ServerPlayer sp && sp.distanceToSqr(entity) <= TRACKING_RANGE * TRACKING_RANGE) out.add(sp);
        }
        return out;
    }

    /** A payload arriving at the server from the given player's client (also what a test uses to play a client). */
    public static void receiveFromClient(ServerPlayer sender, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = registrationFor(payload, PayloadRegistrar.Flow.TO_SERVER);
        CustomPacketPayload copy = roundTrip(reg, payload);
        record(TO_SERVER, sender, copy);
        if (reg != null) handle(reg, copy, sender);
    }

    private static void deliverToClient(ServerPlayer target, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = registrationFor(payload, PayloadRegistrar.Flow.TO_CLIENT);
        CustomPacketPayload copy = roundTrip(reg, payload);
        record(TO_CLIENT, target, copy);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.followRespawn();
        // Handled here at once, and only for the running client's player; NeoForge sends it over
        // that player's connection.
        if (reg != null && mc != null && mc.player != null && mc.getServerPlayer() == target) handle(reg, copy, mc.player);
    }

    /** The registration, or null for a payload type no mod registered a handler for (it is only recorded). */
    private static PayloadRegistrar.Registration<?> registrationFor(CustomPacketPayload payload, PayloadRegistrar.Flow flow) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.registration(payload.type().id());
        if (reg != null && !reg.allows(flow))
            throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + flow);
        return reg;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> CustomPacketPayload roundTrip(PayloadRegistrar.Registration<T> reg, CustomPacketPayload payload) {
        if (reg == null) return payload;
        ByteBuf raw = Unpooled.buffer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, RegistryAccess.BUILT_IN);
        reg.codec().encode(buf, (T) payload);
        T decoded = reg.codec().decode(buf);
        if (raw.readableBytes() != 0)
            throw new IllegalStateException("Payload " + reg.type().id() + " left " + raw.readableBytes() + " unread bytes");
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> reg, CustomPacketPayload payload, Player receiver) {
        IPayloadContext context = () -> receiver;
        reg.handler().handle((T) payload, context);
    }

    private static void record(Map<UUID, List<CustomPacketPayload>> log, Player player, CustomPacketPayload payload) {
        log.computeIfAbsent(player.getUUID(), k -> Collections.synchronizedList(new ArrayList<>())).add(payload);
    }

    /** Every payload sent to this player's client, decoded, in order. */
    public static List<CustomPacketPayload> sentTo(Player player) {
        return TO_CLIENT.getOrDefault(player.getUUID(), List.of());
    }

    /** Every payload this player's client sent to the server, decoded, in order. */
    public static List<CustomPacketPayload> sentFrom(Player player) {
        return TO_SERVER.getOrDefault(player.getUUID(), List.of());
    }

    public static void clearRecords() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }
}
