/*
 * Client side of True Form. apply records the on/off state in TrueFormView. When the payload asks
 * for a burst and the caster is loaded, it also spawns a ring of 50 sparks and a column of 40
 * embers, and adds camera shake that fades with distance. Every client tick outside pause, onTick
 * gives each rendered transformed entity a chance to emit one ember, and every 20 game ticks it
 * prunes ids whose entity is no longer in the level. Logging out clears all state.
 */
package dev.taltenex.reawakening.omega.client;

import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.net.TrueFormPayload;
import dev.taltenex.reawakening.omega.trueform.TrueFormView;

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
 * Client half of True Form. Applies the server's on off decision, paints the ignition burst once,
 * drives a continuous ember bloom over every transformed caster, and prunes departed ones.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class TrueFormClient {

    private TrueFormClient() {
    }

    public static void apply(TrueFormPayload payload) {
        // The state is recorded before the level and caster checks, so the on/off flag sticks even
        // when no burst is drawn.
        TrueFormView.set(payload.entity(), payload.on());
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (!payload.burst() || level == null) return;
        Entity caster = level.getEntity(payload.entity());
        if (caster == null) return;
        RandomSource rng = level.getRandom();

        // A ring of sparks flung outward, then a column of rising embers.
        for (int i = 0; i < 50; i++) {
            // The 50 sparks sit evenly 7.2° apart on a circle of radius 1 around the caster and
            // fly straight out along that angle.
            double angle = (Math.PI * 2 * i) / 50;
            // Horizontal speed falls between 0.4 and 0.7, so the ring spreads unevenly.
            double speed = 0.4 + rng.nextDouble() * 0.3;
            level.addParticle(OmegaParticles.SPARK.get(),
                    caster.getX() + Math.cos(angle), caster.getY() + 0.2, caster.getZ() + Math.sin(angle),
                    Math.cos(angle) * speed, 0.1 + rng.nextDouble() * 0.2, Math.sin(angle) * speed);
        }
        // The embers fill a box 1.6 blocks wide and 3 blocks tall, and all rise at the same 0.06.
        for (int i = 0; i < 40; i++) {
            level.addParticle(OmegaParticles.EMBER.get(),
                    caster.getX() + (rng.nextDouble() - 0.5) * 1.6,
                    caster.getY() + rng.nextDouble() * 3.0,
                    caster.getZ() + (rng.nextDouble() - 0.5) * 1.6, 0, 0.06, 0);
        }
        // Shake is 0.9 at the caster, 0.4 at 15 blocks and 0 from 27 blocks out, where max stops
        // it going negative.
        CameraShake.add((float) Math.max(0, 0.9 - mc.gameRenderer.getMainCamera().getPosition().distanceTo(caster.position()) / 30.0));
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.isPaused()) return;

        // The pruning drops any id whose entity the client level no longer has, so despawned or
        // unloaded casters stop counting as transformed.
        if (level.getGameTime() % 20 == 0) {
            TrueFormView.retain(id -> level.getEntity(id) != null);
        }

        // Every rendered transformed caster gives off a steady trickle of embers.
        for (Entity entity : level.entitiesForRendering()) {
            if (!TrueFormView.isOn(entity.getId())) continue;
            // The entity is skipped when the roll exceeds 0.6, so each transformed entity emits an
            // ember on roughly 60% of ticks.
            if (level.getRandom().nextFloat() > 0.6f) continue;
            double spread = entity.getBbWidth();
            // Embers spawn within a box 1.4 times the entity's width and anywhere up its height.
            level.addParticle(OmegaParticles.EMBER.get(),
                    entity.getX() + (level.getRandom().nextDouble() - 0.5) * spread * 1.4,
                    entity.getY() + level.getRandom().nextDouble() * entity.getBbHeight(),
                    entity.getZ() + (level.getRandom().nextDouble() - 0.5) * spread * 1.4, 0, 0.03, 0);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        TrueFormView.clear();
    }
}
