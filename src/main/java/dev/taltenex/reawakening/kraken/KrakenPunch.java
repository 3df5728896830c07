package dev.taltenex.reawakening.kraken;

import dev.taltenex.reawakening.kraken.net.KrakenPunchPayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Every swing the player makes while wearing a harness sends a tentacle, and this decides which one.
 *
 * <p>A swing arrives two ways and both end here: {@link AttackEntityEvent} for a swing that hits an
 * entity, and {@link #swing} for a swing that hits nothing.
 */
@EventBusSubscriber(modid = "reawakening")
public final class KrakenPunch {

    private KrakenPunch() {}

    public static final int PUNCH_TICKS = 7;

    public static final int PUNCH_HIT = 2;

    public static final double AIR_REACH = 3.2;

    /**
     * Running swing count per player. It only ever grows, and it picks the arm.
     */
    private static final Map<UUID, Integer> COUNT = new ConcurrentHashMap<>();

    /**
     * Which arm the swing with this index uses: arms 1 to 3 in turn while grabbing, otherwise arms 0 and 1.
     */
    public static int arm(int count, boolean grabbing) {
        // floorMod keeps the arm in range even after the count wraps negative. Count 4 gives arm 2
        // while grabbing and arm 0 otherwise.
        return grabbing ? 1 + Math.floorMod(count, 3) : Math.floorMod(count, 2);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && KrakenGear.wearing(player)) {
            // A click while holding something is handled by the grab instead of a punch.
            if (GrabAbility.clickWhileHolding(player, event.getTarget())) {
                // Cancelling stops the vanilla attack from also landing on the target.
                event.setCanceled(true);
                return;
            }
            punch(player, event.getTarget());
        }
    }

    /**
     * A swing that hit nothing.
     */
    public static void swing(ServerPlayer player) {
        if (!KrakenGear.wearing(player)) return;
        // A click taken by the grab neither punches nor counts toward the air-swing gap.
        if (GrabAbility.clickWhileHolding(player, null)) return;

        // Air swings closer together than AIR_SWING_GAP ticks are ignored.
        long now = player.serverLevel().getGameTime();
        Long last = LAST_AIR.get(player.getUUID());
        // With the last accepted air swing at tick 100, swings at 101 and 102 are dropped and 103
        // goes through. Dropped swings do not move the mark.
        if (last != null && now - last < AIR_SWING_GAP) return;
        LAST_AIR.put(player.getUUID(), now);

        punch(player, null);

        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_ATTACK_NODAMAGE,
                player.getSoundSource(), 0.6F, 0.8F);
    }

    private static void punch(ServerPlayer player, Entity target) {
        KrakenRig rig = KrakenRig.peek(player);
        // Holding and reaching both count as grabbing, which switches to arms 1 to 3.
        boolean grabbing = rig != null && (rig.has(RigFlags.HOLDING) || rig.has(RigFlags.REACHING));
        // merge stores 1 on the first swing, so count - 1 makes that swing index 0.
        int count = COUNT.merge(player.getUUID(), 1, Integer::sum);
        // Sent to the player and its trackers; a target id of -1 marks a swing at air.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new KrakenPunchPayload(player.getId(), arm(count - 1, grabbing),
                        target == null ? -1 : target.getId()),
                new CustomPacketPayload[0]);
    }

    /** Minimum ticks between two air swings. */
    private static final int AIR_SWING_GAP = 3;
    private static final Map<UUID, Long> LAST_AIR = new ConcurrentHashMap<>();
}
