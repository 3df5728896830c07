package dev.taltenex.reawakening.kraken;

import dev.taltenex.reawakening.kraken.net.KrakenSyncPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * The live rig state of each entity, kept server side and synced to the clients that watch it.
 */
public final class KrakenRig {

    private KrakenRig() {}

    static final ResourceLocation STILTS_REACH =
            ResourceLocation.fromNamespaceAndPath("reawakening", "stilts_reach");

    /** Movement speed modifier id for the whirlwind. */
    static final ResourceLocation WHIRL_SLOW =
            ResourceLocation.fromNamespaceAndPath("reawakening", "whirl_slow");

    /**
     * One rig per entity UUID. An entry stays until forget or clear removes it.
     */
    private static final Map<UUID, KrakenRig> RIGS = new ConcurrentHashMap<>();

    /**
     * Bit set of RigFlags values.
     */
    int flags;
    /** The entity currently held, if any. */
    Entity held;
    long started;
    long flurry;
    Vector3f ledge = new Vector3f();
    /**
     * Not part of the payload, so clients never see it and changing it triggers no sync.
     */
    long vaultUntil;

    /**
     * What was last sent, so {@link #sync} only sends when something changed.
     */
    private int sentFlags = -1;
    /**
     * This is -2 because -1 already means nothing held. A fresh rig reports -1, so its first sync
     * always goes out.
     */
    private int sentHeld = -2;
    private long sentStarted = -1;
    private long sentFlurry = -1;
    /**
     * NaN never matches a real ledge position.
     */
    private final Vector3f sentLedge = new Vector3f(Float.NaN);

    public static KrakenRig of(LivingEntity seated) {
        // Creates the rig on first use; peek never does.
        return RIGS.computeIfAbsent(seated.getUUID(), id -> new KrakenRig());
    }

    public static KrakenRig peek(LivingEntity seated) {
        return RIGS.get(seated.getUUID());
    }

    public void setStarted(long tick) { this.started = tick; }

    public void setHeld(Entity target) { this.held = target; }

    public Entity held() { return held; }

    public boolean has(int flag) { return RigFlags.has(flags, flag); }

    /**
     * With flags 0b011, set(0b010, false) leaves 0b001.
     */
    public void set(int flag, boolean on) { flags = on ? flags | flag : flags & ~flag; }

    /** Sends the rig's state to watchers, but only when it changed since the last send. */
    public void sync(LivingEntity seated) {
        // A held entity that died or was removed syncs as -1, the same as none.
        int heldId = held != null && held.isAlive() ? held.getId() : -1;
        if (flags == sentFlags && heldId == sentHeld && started == sentStarted && flurry == sentFlurry
                && ledge.equals(sentLedge)) return;
        sentFlags = flags;
        sentHeld = heldId;
        sentStarted = started;
        sentFlurry = flurry;
        // Copies the values, so later changes to ledge still compare as different.
        sentLedge.set(ledge);
        send(seated, payload(seated));
    }

    /** A player also receives its own state; any other entity's state goes to its trackers only. */
    private static void send(LivingEntity seated, KrakenSyncPayload payload) {
        // Only a ServerPlayer can be sent its own state.
        if (seated instanceof ServerPlayer seen) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(seen, payload);
        } else {
            PacketDistributor.sendToPlayersTrackingEntity(seated, payload);
        }
    }

    /** Drops the rig and, on the server, sends an empty state to watchers. */
    public static void forget(LivingEntity seated) {
        // Sends only when a rig existed, and never from the client side.
        if (RIGS.remove(seated.getUUID()) != null && !seated.level().isClientSide) {
            send(seated, new KrakenSyncPayload(seated.getId(), 0, -1, 0L, 0L, new Vector3f()));
        }
    }

    /** Makes the next sync send even when nothing changed. */
    public static void resend(LivingEntity seated) {
        KrakenRig rig = RIGS.get(seated.getUUID());
        // Unless every flag bit is set, -1 differs from the flags, so the next sync sends.
        if (rig != null) rig.sentFlags = -1;
    }

    public KrakenSyncPayload payload(LivingEntity seated) {
        int heldId = held != null && held.isAlive() ? held.getId() : -1;
        // Copies ledge, so the payload does not share the rig's mutable vector.
        return new KrakenSyncPayload(seated.getId(), flags, heldId, started, flurry, new Vector3f(ledge));
    }

    /**
     * Sends this entity's rig state, if it has one, to a single player.
     */
    public static void sendTo(ServerPlayer player, LivingEntity seated) {
        KrakenRig rig = RIGS.get(seated.getUUID());
        if (rig != null) {
            // Sends unconditionally and leaves the last-sent record alone.
            PacketDistributor.sendToPlayer(player, rig.payload(seated));
        }
    }

    /**
     * Removes the player's rig and its attribute modifiers, releases the flight it held, and sends an
     * empty state to watchers.
     */
    public static void clear(ServerPlayer player) {
        KrakenRig rig = RIGS.remove(player.getUUID());
        // Modifiers are removed even when no rig exists.
        removeModifier(player, player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), STILTS_REACH);
        removeModifier(player, player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), STILTS_REACH);
        removeModifier(player, player.getAttribute(Attributes.MOVEMENT_SPEED), WHIRL_SLOW);

        // Flight is revoked only if crawl or stilts was on, so flight granted elsewhere survives
        // other clears.
        if (rig != null && (rig.has(RigFlags.CRAWL) || rig.has(RigFlags.STILTS))) {
            KrakenMobility.release(player);
        }
        // Same empty state as forget, sent only when a rig was there.
        if (rig != null) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new KrakenSyncPayload(player.getId(), 0, -1, 0L, 0L, new Vector3f()));
        }
    }

    static void addModifier(AttributeInstance instance, ResourceLocation id, double amount, AttributeModifier.Operation op) {
        // An existing modifier with this id is kept as it is, so changing the amount needs a
        // removal first.
        if (instance == null || instance.hasModifier(id)) return;
        instance.addTransientModifier(new AttributeModifier(id, amount, op));
    }

    static void removeModifier(ServerPlayer player, AttributeInstance instance, ResourceLocation id) {
        if (instance == null) return;
        instance.removeModifier(id);
    }
}
