package dev.taltenex.reawakening.omega.trueform;

import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.net.TrueFormPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Omega's True Form — a timed boosted state: flat bonuses to scale, attack damage and armour, plus
 * <b>20% reduced damage taken</b> (here, on {@link LivingIncomingDamageEvent}).
 *
 * <p>Server-authoritative: the state lives in a map keyed by entity UUID, bounded by an expiry tick checked in
 * {@link #tick}. {@link #end} always strips the modifiers and syncs the client to clear — including on respawn.
 */
@EventBusSubscriber(modid = "reawakening")
public final class TrueForm {

    private TrueForm() {}

    /** Length of the boosted state in ticks (30s). */
    public static final int DURATION = 600;

    /** Flat bonus added to the body scale (7/18). */
    private static final double SCALE = 0.38888888888888906;
    private static final double ATTACK = 4.0;   // flat bonus to attack damage
    private static final double ARMOR = 6.0;    // flat bonus to armour — true form is tougher
    public static final float DAMAGE_TAKEN = 0.8f; // takes only 80% — a 20% reduction

    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("reawakening", "true_form");
    /**
     * Entity UUID mapped to the absolute game tick at which the form ends.
     */
    private static final Map<UUID, Long> UNTIL = new ConcurrentHashMap<>();

    /**
     * Stays true until tick or end removes the entry, even after the expiry tick has passed.
     */
    public static boolean isOn(Entity e) { return UNTIL.containsKey(e.getUUID()); }

    /** Server ticks of True Form left for {@code e}; 0 if not in it. */
    public static long remaining(LivingEntity e) {
        Long until = UNTIL.get(e.getUUID());
        // Clamped so an expired but not yet removed entry reads 0. For example, expiry 1600 at
        // time 1650 gives 0, not -50.
        return until == null ? 0 : Math.max(0, until - e.level().getGameTime());
    }

    /** Slip into True Form for {@code durationTicks}; if already on, the timer is refreshed. */
    public static void enter(LivingEntity e, int durationTicks) {
        // Re-entering overwrites the expiry. For example, entering at time 1000 with 600 ticks
        // expires at 1600.
        UNTIL.put(e.getUUID(), e.level().getGameTime() + durationTicks);
        // All three modifiers share ID, one per attribute, each added flat onto the value.
        add(e, Attributes.SCALE, SCALE);
        add(e, Attributes.ATTACK_DAMAGE, ATTACK);
        add(e, Attributes.ARMOR, ARMOR);
        // The entrance: a boom as the tube opens, the fist crashing down.
        e.level().playSound(null, e.getX(), e.getY() + 1.0, e.getZ(), OmegaSounds.BOOM_TUBE_OPEN.get(),
                SoundSource.PLAYERS, 1.0f, 0.6f);
        e.level().playSound(null, e.getX(), e.getY(), e.getZ(), OmegaSounds.FIST_IMPACT.get(),
                SoundSource.PLAYERS, 0.7f, 0.8f);
        // Sync the active state with the entrance flag set.
        sync(e, true, true);
    }

    /** Expire the state if its clock has run out. */
    public static void tick(LivingEntity e) {
        Long until = UNTIL.get(e.getUUID());
        // The comparison is >=, so the form ends on the expiry tick itself. It only ends if tick
        // is called for this entity.
        if (until != null && e.level().getGameTime() >= until) end(e);
    }

    /** Leave True Form: strip the modifiers and sync the client. Idempotent. */
    public static void end(LivingEntity e) {
        // A second call finds no entry and returns early, with no sound and no sync.
        if (UNTIL.remove(e.getUUID()) == null) return;
        for (var attr : List.of(Attributes.SCALE, Attributes.ATTACK_DAMAGE, Attributes.ARMOR)) {
            AttributeInstance inst = e.getAttribute(attr);
            // Attributes the entity lacks are skipped.
            if (inst != null) inst.removeModifier(ID);
        }
        e.level().playSound(null, e.getX(), e.getY() + 1.0, e.getZ(), OmegaSounds.BOOM_TUBE_CLOSE.get(),
                SoundSource.PLAYERS, 0.8f, 0.7f);
        sync(e, false, false);
    }

    private static void add(LivingEntity e, Holder<Attribute> attr, double amount) {
        AttributeInstance inst = e.getAttribute(attr);
        // The guard means a refreshed timer keeps the existing modifiers rather than stacking
        // another.
        if (inst != null && !inst.hasModifier(ID))
            inst.addTransientModifier(new AttributeModifier(ID, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    private static void sync(LivingEntity e, boolean active, boolean enter) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(e, new TrueFormPayload(e.getId(), active, enter));
    }

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        // Every incoming hit is scaled while an entry exists, e.g. 10 becomes 8.
        if (isOn(event.getEntity())) event.setAmount(event.getAmount() * DAMAGE_TAKEN);
    }

    /** Replay an active state to a player who starts tracking the already-boosted Omega. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer sp && isOn(event.getTarget()))
            PacketDistributor.sendToPlayer(sp, new TrueFormPayload(event.getTarget().getId(), true, false));
    }

    /** Drop any state on respawn — a fresh body shouldn't come back boosted. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Only players are handled here; other entities leave the form only through tick or end.
        if (event.getEntity() instanceof ServerPlayer sp) end(sp);
    }
}
