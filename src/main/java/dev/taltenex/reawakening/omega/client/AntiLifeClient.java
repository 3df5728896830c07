/*
 * Holds client-side Anti-Life state keyed by entity network id: a set of thralls and a map of
 * burst start times. apply() takes each AntiLifePayload, updating thrall membership, stamping a
 * burst with the current game time and spawning its one-off particles. Every unpaused client tick,
 * onTick emits ember and spark particles around each thrall, drops thralls whose entity is gone or
 * dead, and expires old bursts. AntiLifeAuraRenderer reads isThrall and burstAge each frame, and
 * logout clears both collections.
 */
package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.net.AntiLifePayload;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client state for Anti-Life Shard — who is enthralled (ids from the payload),
 * who is bursting, and the spark/ember particle layer. The renderer reads this.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class AntiLifeClient {
    /**
     * Length of a burst in ticks; the renderer divides the burst age by this to get its 0-to-1
     * progress.
     */
    static final int BURST_TICKS = 16;
    private static final Set<Integer> THRALLS = ConcurrentHashMap.newKeySet();
    /**
     * Entity id mapped to the game time its burst began; a new burst on the same id overwrites the
     * old start.
     */
    private static final Map<Integer, Long> BURSTS = new ConcurrentHashMap<>();

    private AntiLifeClient() {}

    public static void apply(AntiLifePayload payload) {
        // The thrall flag and the burst flag are independent, so one payload can release a thrall
        // and trigger its burst together.
        if (payload.thrall()) THRALLS.add(payload.entity());
        else THRALLS.remove(payload.entity());
        ClientLevel level = Minecraft.getInstance().level;
        // A burst arriving with no client level is not recorded at all.
        if (payload.burst() && level != null) {
            BURSTS.put(payload.entity(), level.getGameTime());
            Entity e = level.getEntity(payload.entity());
            if (e != null) burstParticles(level, e);
        }
    }

    static boolean isThrall(Entity entity) { return THRALLS.contains(entity.getId()); }

    /** @return age of the active burst in ticks (partial tick included), or -1. */
    static float burstAge(Entity entity, long gameTime, float pt) {
        Long start = BURSTS.get(entity.getId());
        if (start == null) return -1;
        // For example, start 100, gameTime 110 and pt 0.5 give 10.5; at gameTime 117 the age is
        // 17, above 16, so -1 is returned.
        float age = (gameTime - start) + pt;
        return age > BURST_TICKS ? -1 : age;
    }

    /** The burst emanation: an expanding spiral of sparks plus rising embers. */
    private static void burstParticles(ClientLevel level, Entity entity) {
        RandomSource r = level.random;
        double w = entity.getBbWidth(), h = entity.getBbHeight();
        int sparks = (int) (24 + 20 * w);
        for (int i = 0; i < sparks; i++) {
            // Multiplying by 3 winds the sparks three full turns while rise climbs once to the
            // top; with width 1 that is 44 sparks.
            double a = (Math.PI * 2 * i) / sparks * 3;
            double rise = (double) i / sparks * h;
            double speed = 0.12 + r.nextDouble() * 0.12 + w * 0.05;
            level.addParticle(OmegaParticles.SPARK.get(),
                    entity.getX() + Math.cos(a) * w * 0.5, entity.getY() + rise,
                    entity.getZ() + Math.sin(a) * w * 0.5,
                    Math.cos(a) * speed, 0.12 + r.nextDouble() * 0.15, Math.sin(a) * speed);
        }
        // For width 0.6 and height 1.8 this gives 16 + 14 × 1.08 = 31 embers.
        int embers = (int) (16 + 14 * w * h);
        for (int i = 0; i < embers; i++) {
            double a = r.nextDouble() * Math.PI * 2;
            double radius = r.nextDouble() * w * 0.6;
            level.addParticle(OmegaParticles.EMBER.get(),
                    entity.getX() + Math.cos(a) * radius, entity.getY() + r.nextDouble() * h,
                    entity.getZ() + Math.sin(a) * radius,
                    0, 0.04 + r.nextDouble() * 0.06, 0);
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post e) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // With no thralls this return also skips burst expiry, but burstAge still reports -1 for
        // stale starts.
        if (level == null || mc.isPaused() || THRALLS.isEmpty()) return;
        RandomSource r = level.random;
        // The predicate both draws particles and decides removal; returning true discards the id.
        THRALLS.removeIf(id -> {
            Entity entity = level.getEntity(id);
            if (entity == null || !entity.isAlive()) return true;
            double w = entity.getBbWidth(), h = entity.getBbHeight();
            // Density and reach scale with thrall size.
            double density = Math.min(1.0, 0.25 + 0.3 * w * h);
            if (r.nextDouble() < density) {
                double a = r.nextDouble() * Math.PI * 2;
                double radius = w * (0.4 + r.nextDouble() * 0.35);
                level.addParticle(OmegaParticles.EMBER.get(),
                        entity.getX() + Math.cos(a) * radius, entity.getY() + r.nextDouble() * h * 0.8,
                        entity.getZ() + Math.sin(a) * radius,
                        0, 0.025 + r.nextDouble() * 0.03, 0);
            }
            // Two sparks orbiting the thrall, climbing up the frame.
            double t = level.getGameTime();
            for (int i = 0; i < 2; i++) {
                // Adding π places the two sparks on opposite sides of the orbit.
                double a = t * 0.35 + i * Math.PI;
                // The height fraction loops about every 33 ticks, and the 0.5 offset keeps the
                // second spark half a body height from the first.
                double y = (t * 0.03 + i * 0.5) % 1.0 * h;
                double radius = w * 0.65 + 0.15;
                level.addParticle(OmegaParticles.SPARK.get(),
                        entity.getX() + Math.cos(a) * radius, entity.getY() + y,
                        entity.getZ() + Math.sin(a) * radius,
                        -Math.sin(a) * 0.04, 0.03, Math.cos(a) * 0.04);
            }
            return false;
        });
        long now = level.getGameTime();
        // Two extra ticks past BURST_TICKS leave slack beyond the window in which burstAge still
        // returns an age.
        BURSTS.values().removeIf(start -> now - start > BURST_TICKS + 2);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Entity ids belong to the connection, so stale ids must not carry over to the next world.
        THRALLS.clear();
        BURSTS.clear();
    }
}
