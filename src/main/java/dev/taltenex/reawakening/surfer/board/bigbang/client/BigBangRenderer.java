/*
 * Draws every active Big Bang charge and blast once per frame, at the after-entities stage, by
 * walking BigBangView's charge map and blast collection. Each entry is handed to ChargeDraw or
 * BlastDraw and removed once its age passes a grace window. Charges are keyed by caster entity id
 * and follow that caster while it is alive. Both kinds add camera shake. The Krackle and cosmic
 * batches are then flushed, and logging out clears BigBangView.
 */
package dev.taltenex.reawakening.surfer.board.bigbang.client;

import dev.taltenex.reawakening.fx.krackle.client.KrackleDraw;
import dev.taltenex.reawakening.omega.client.CameraShake;
import dev.taltenex.reawakening.surfer.board.bigbang.BigBangView;

import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Draws every in-flight charge and blast, dropping each one once it has run its course. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class BigBangRenderer {

    /**
     * Game tick seen on the previous frame, so charge rumble is added once per game tick rather
     * than once per rendered frame.
     */
    private static long lastRumbleTick;

    private BigBangRenderer() {}

    @SubscribeEvent
    public static void onRender(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        final Map<Integer, BigBangView.Charge> charges = BigBangView.charges();
        if (charges.isEmpty() && BigBangView.blasts().isEmpty()) return;
        final Minecraft minecraft = Minecraft.getInstance();
        final ClientLevel level = minecraft.level;
        if (level == null) return;

        final Camera camera = event.getCamera();
        final float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Fractional game time, e.g. tick 1000 with partial 0.25 gives 1000.25, so growth and
        // fades move smoothly between ticks.
        final double now = level.getGameTime() + partialTick;
        final MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // True only on the first frame of each game tick; frames later in the same tick skip the
        // rumble.
        final boolean newTick = level.getGameTime() != lastRumbleTick;
        lastRumbleTick = level.getGameTime();

        /* ----------------------------- charges ----------------------------- */
        Iterator<Map.Entry<Integer, BigBangView.Charge>> chargeIterator = charges.entrySet().iterator();
        while (chargeIterator.hasNext()) {
            final Map.Entry<Integer, BigBangView.Charge> entry = chargeIterator.next();
            final BigBangView.Charge charge = entry.getValue();
            final double alive = now - charge.start();
            // A charge is kept 40 ticks past its length: one of 60 ticks started at 1000 is
            // dropped once now exceeds 1100. Removing through the iterator keeps the loop valid.
            if (alive > charge.ticks() + 40) { chargeIterator.remove(); continue; }

            final Entity caster = level.getEntity(entry.getKey());
            // Follows a living caster at 0.6 of its height; if the entity is missing or dead, the
            // charge's stored point is used.
            final Vec3 at = caster instanceof LivingEntity living && living.isAlive()
                    ? caster.getPosition(partialTick).add(0.0, caster.getBbHeight() * 0.6, 0.0)
                    : charge.at();
            // Charges beyond 128 blocks are not drawn but stay in the map.
            if (at.distanceTo(camera.getPosition()) > 128.0) continue;

            // Marks the viewer's own charge, seen in first person.
            final boolean own = caster instanceof LivingEntity living && living.isAlive()
                    && caster == camera.getEntity() && !camera.isDetached();
            // Clamped to [0, 1], e.g. 30 of 60 ticks gives 0.5.
            final float chargePct = (float) Math.min(1.0, Math.max(0.0, alive / charge.ticks()));
            ChargeDraw.draw(event.getPoseStack(), buffers, camera.getPosition(), at, chargePct, now,
                    entry.getKey() * 7919L, own);

            /* The ground shakes as it nears release, more for anyone standing close. */
            final double distance = at.distanceTo(camera.getPosition());
            // At full charge and 24 blocks away this adds 0.03 × 1 × 0.5 = 0.015 per tick.
            if (newTick && chargePct > 0.55F && distance < 48.0) {
                CameraShake.add((float) (0.03 * chargePct * (1.0 - distance / 48.0)));
            }
        }

        /* ----------------------------- blasts ----------------------------- */
        Iterator<BigBangView.Blast> blastIterator = BigBangView.blasts().iterator();
        while (blastIterator.hasNext()) {
            final BigBangView.Blast blast = blastIterator.next();
            final double age = now - blast.start;
            // Kept 5 ticks past LIFE; BlastDraw itself draws nothing past LIFE.
            if (age > BlastDraw.LIFE + 5) { BigBangView.blasts().remove(blast); continue; }

            final double distance = blast.at.distanceTo(camera.getPosition());
            // The flag lets each blast shake the camera once. At 48 blocks the shake is 1.15 − 0.5
            // = 0.65, and it caps at 1.0 within about 14.4 blocks.
            if (!blast.shaken) {
                blast.shaken = true;
                if (distance < 96.0) {
                    CameraShake.add((float) Math.min(1.0, 1.15 - distance / 96.0));
                }
            }
            // The cull distance grows with the radius, so large blasts stay visible from farther
            // away.
            if (distance > 128.0 + blast.radius) continue;

            BlastDraw.draw(event.getPoseStack(), buffers, camera, blast.at, blast.radius, age, now, blast.start * 31L);
        }

        // Ends these batches now, so the effects are drawn during this stage.
        KrackleDraw.flush(buffers);
        CosmicFxTypes.flush(buffers);
    }

    /** Drop everything when the connection drops. */
    @SubscribeEvent
    public static void onLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Stops charges and blasts from carrying over to the next connection.
        BigBangView.clear();
    }
}
