package dev.taltenex.reawakening.kraken.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.ReAwakening;
import dev.taltenex.reawakening.cooldown.CooldownView;
import dev.taltenex.reawakening.kraken.ArmLayout;
import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.kraken.PackModel;
import dev.taltenex.reawakening.kraken.RigFlags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Draws the Kraken harness pack and its four arms on players and harnessed mobs.
 * Client-only.
 *
 * <p>Pieces come from {@link PackModel} and are assembled by {@link ArmMesh}.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class KrakenArmsRenderer {
    /**
     * Compared against the squared distance, so 96 blocks means 9216.
     */
    private static final double MAX_DISTANCE = 96.0;
    /**
     * Packed light with block and sky light both at 15.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Never reset during the session: after the first failure, later failures only reset the rig
     * without logging.
     */
    private static boolean warned;

    private KrakenArmsRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage; drawing only at AFTER_ENTITIES keeps the arms from being
        // drawn several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        PoseStack.Pose pose = event.getPoseStack().last();
        MultiBufferSource.BufferSource bufs = mc.renderBuffers().bufferSource();
        // Wall-clock time drives the animation rate, so easing speed does not depend on the tick
        // rate.
        long now = System.nanoTime();

        for (LivingEntity living : bodies(level)) {
            // Skipped bodies keep their rig state, so an entity coming back into range resumes its
            // old pose.
            if (living.isSpectator() || living.distanceToSqr(cam) > MAX_DISTANCE * MAX_DISTANCE) continue;
            ItemStack harness = KrakenGear.harness(living);
            // Removing the harness or dying resets the pose, so the next draw starts from rest.
            if (harness.isEmpty() || living.isDeadOrDying()) {
                KrakenClientState.forgetDrawn(living.getId());
                continue;
            }
            // Hidden rigs and invisible wearers keep their state instead of being reset.
            if (!KrakenGear.visible(living) || living.isInvisible()) continue;

            // A wearer looking through their own eyes never sees their own body -
            // only a detached camera shows the pack.
            boolean firstPerson = living == camera.getEntity() && !camera.isDetached();
            KrakenTier tier = KrakenGear.tier(harness);
            try {
                if (!firstPerson) pack(level, living, tier, pose, bufs, cam, partial);
                // All four arms share one buffer, the render type of the PIPE texture.
                draw(level, living, tier, pose, bufs.getBuffer(KrakenTextures.type(tier, PackModel.Part.PIPE)),
                        cam, partial, now, firstPerson);
            } catch (RuntimeException error) {
                if (!warned) {
                    // One failed rig must not disable rendering; log only the first failure.
                    warned = true;
                    ReAwakening.LOGGER.error("Kraken arms failed to draw for {}; resetting their state",
                            living.getName().getString(), error);
                }
                // Forgetting also drops the synced flags and held id; they stay at their defaults
                // until the next payload.
                KrakenClientState.forget(living.getId()); // rebuild from scratch next frame
            }
        }
        // Flushes every buffer type once, after all bodies are queued.
        bufs.endBatch();
    }

    /**
     * Draws the pack's boxes, turned with the body's yaw. The core is drawn full-bright,
     * everything else with the light at the eyes.
     */
    private static void pack(ClientLevel level, LivingEntity living, KrakenTier tier, PoseStack.Pose pose,
                             MultiBufferSource.BufferSource bufs, Vec3 cam, float partial) {
        // Position and yaw are interpolated by the partial tick so the pack follows the body
        // between ticks.
        Vec3 origin = living.getPosition(partial);
        float bodyYaw = Mth.rotLerp(partial, living.yBodyRotO, living.yBodyRot);
        // Body-local +X and +Z turned by the body yaw; up is never tilted.
        Vec3 side = ArmLayout.dirToWorld(new Vec3(1, 0, 0), bodyYaw);
        Vec3 face = ArmLayout.dirToWorld(new Vec3(0, 0, 1), bodyYaw);
        Vec3 up = new Vec3(0, 1, 0);
        int eyeLight = LevelRenderer.getLightColor(level, BlockPos.containing(living.getEyePosition(partial)));
        // With a chestplate on, the front boxes are pushed outward so they sit over the armour.
        boolean armored = !living.getItemBySlot(EquipmentSlot.CHEST).isEmpty();

        // Looping by part first means each render type's buffer is fetched only if that part has
        // boxes.
        for (PackModel.Part part : PackModel.Part.values()) {
            VertexConsumer buf = null;
            for (PackModel.Box box : PackModel.boxes(tier)) {
                if (box.part() != part) continue;
                if (buf == null) buf = bufs.getBuffer(KrakenTextures.type(tier, part));
                if (armored) box = overArmour(box);
                // Box sizes are full extents; the box is built from half-axis vectors, hence the
                // 0.5 scale.
                ArmMesh.orientedBox(pose, buf, cam,
                        ArmLayout.toWorld(new Vec3(box.x(), box.y(), box.z()), origin, bodyYaw),
                        side.scale(box.sx() * 0.5), up.scale(box.sy() * 0.5), face.scale(box.sz() * 0.5),
                        part == PackModel.Part.CORE ? FULL_BRIGHT : eyeLight);
            }
        }
    }

    /** Moves a box out over a chestplate; boxes on the back stay where they are. */
    private static PackModel.Box overArmour(PackModel.Box box) {
        // Front boxes near the top are raised 1/16 and deepened 1/8; the others move forward 1/16
        // (z 0.2 becomes 0.2625).
        if (box.z() <= -0.1F) return box;
        if (box.y() >= 1.45F) return new PackModel.Box(box.part(), box.x(), box.y() + 0.0625F, box.z(),
                box.sx(), box.sy(), box.sz() + 0.125F);
        return new PackModel.Box(box.part(), box.x(), box.y(), box.z() + 0.0625F, box.sx(), box.sy(), box.sz());
    }

    /**
     * Advances one body's rig by this frame's time and draws its four arms.
     */
    private static void draw(ClientLevel level, LivingEntity living, KrakenTier tier, PoseStack.Pose pose,
                             VertexConsumer buf, Vec3 cam, float partial, long now, boolean firstPerson) {
        KrakenClientState.Rig rig = KrakenClientState.drawn(living);
        Vec3 origin = living.getPosition(partial);
        float bodyYaw = Mth.rotLerp(partial, living.yBodyRotO, living.yBodyRot);
        double time = level.getGameTime() + partial;
        // Time since the last frame in seconds, capped at 0.1. A fresh or reset rig has lastFrame
        // 0 and uses 1.0, so easing lands almost fully (1 - e^-5 ≈ 0.993).
        double dt = rig.lastFrame == 0 ? 1.0 : Math.min(0.1, (now - rig.lastFrame) / 1e9);
        rig.lastFrame = now;

        // Horizontal movement of the body, smoothed over frames.
        Vec3 gait = new Vec3(living.getX() - living.xo, 0, living.getZ() - living.zo);
        // Exponential easing scaled by dt, so the smoothing looks the same at any frame rate.
        rig.legVelocity = rig.legVelocity.lerp(gait, 1.0 - Math.exp(-5.0 * dt));

        int light = LevelRenderer.getLightColor(level, BlockPos.containing(living.getEyePosition(partial)));
        ArmTargets.Hint hint = new ArmTargets.Hint();
        // At 60 fps (dt ≈ 0.0167) this is about 0.11 per frame.
        double blend = 1.0 - Math.exp(-7.0 * dt);

        for (int i = 0; i < ArmLayout.ARMS; i++) {
            // Targets live body-local so the tip chases the target instead of smearing
            // across space as the wearer walks; converted to world only to draw.
            Vec3 natural = ArmTargets.target(living, rig, tier, i, origin, bodyYaw, partial, time, hint);
            // A body-local offset in world axes: translated by the origin but not turned by yaw.
            Vec3 local = natural.subtract(origin);
            // A missing tip starts right at the target, with no swing in from elsewhere.
            Vec3 from = rig.tips[i] == null ? local : rig.tips[i];
            Vec3 tip = from.lerp(local, hint.snap ? 1.0 : 1.0 - Math.exp(-tier.settleRate * dt));
            // A non-finite tip would stay non-finite through every later lerp.
            if (!finite(tip)) {
                // Resetting clears every arm's tip and sets lastFrame to 0, so the next frame also
                // uses dt = 1.0.
                tip = finite(local) ? local : ArmLayout.rest(i, time);
                rig.reset(); // start the arms over
            }
            rig.tips[i] = tip;
            // Non-finite weights fall back to their rest values.
            if (!Double.isFinite(rig.wave[i]) || !Double.isFinite(rig.claw[i])) {
                // Same values as the Rig defaults.
                rig.wave[i] = 1.0;
                rig.claw[i] = 0.6;
            }

            rig.wave[i] += (hint.wave - rig.wave[i]) * blend;
            // Only the claw follows a snap; the wave weight always eases.
            rig.claw[i] += (hint.claw - rig.claw[i]) * (hint.snap ? 1.0 : blend);

            // A planted arm while climbing (CRAWL) lifts its wrist the further the tip
            // still lags behind its target.
            boolean planted = RigFlags.has(rig.flags, RigFlags.CRAWL) && rig.anchors[i] != null;
            // Clamped so the wrist lifts at most 0.35 blocks.
            double strain = Math.min(1.0, local.distanceTo(tip));
            Vec3 wrist = origin.add(tip).add(0.0, planted ? 0.35 * strain : 0.0, 0.0);
            ArmMesh.arm(pose, buf, cam, ArmLayout.toWorld(ArmLayout.root(i, tier), origin, bodyYaw),
                    ArmLayout.dirToWorld(hint.out != null ? hint.out : ArmLayout.out(i), bodyYaw),
                    wrist, hint.approach == null ? null : ArmLayout.dirToWorld(hint.approach, bodyYaw),
                    rig.claw[i], light, firstPerson ? 0.6 : 0.0, rig.wave[i], time, i);
        }
    }

    /** Every player, plus any other living entity that wears an NPC harness. */
    private static List<LivingEntity> bodies(ClientLevel level) {
        // Players are copied into a new list, so adding NPCs does not touch the level's list.
        List<LivingEntity> found = new ArrayList<>(level.players()); // all players, so one without gear gets its rig reset
        for (Entity entity : level.entitiesForRendering()) {
            // Players are already in the list; skipping them here avoids drawing them twice.
            if (!(entity instanceof LivingEntity living) || entity instanceof Player) continue;
            if (!KrakenGear.npcHarness.apply(living).isEmpty()) found.add(living);
        }
        return found;
    }

    private static boolean finite(Vec3 v) {
        return Double.isFinite(v.x) && Double.isFinite(v.y) && Double.isFinite(v.z);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Rig state and cooldowns belong to the old connection.
        KrakenClientState.clear();
        CooldownView.clear();
    }

    /**
     * A respawn replaces the player object: cancel any vault and drop the rig state
     * of both the old and the new entity id.
     */
    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // The old and new player objects may have different ids, so both entries are dropped.
        LedgeVault.cancel(event.getNewPlayer());
        KrakenClientState.forget(event.getOldPlayer().getId());
        KrakenClientState.forget(event.getNewPlayer().getId());
    }
}
