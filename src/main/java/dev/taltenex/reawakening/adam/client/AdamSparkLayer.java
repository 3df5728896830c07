/*
 * Draws lightning arcs on players who are transformed and visible. Body arcs run from an arm to
 * any part. There are 2 of them, or 4 when charge is above zero, and each can be skipped. Charge
 * also adds up to 4 arcs between points on the cape surface, but only once the rise passes 0.2.
 * Each arc's random source is seeded from the player id, a time bucket of HOP ticks and the arc
 * index. Every frame in a bucket therefore draws the same arcs, which jump to new paths three
 * ticks later. Endpoints come from a fresh matrix for a single part, then go to Arcs.arc with the
 * layer's current pose.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.form.AdamView;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Electric sparks jumping between the arms and body of a transformed player, plus arcs across the cape while it is
 * charged.
 */
final class AdamSparkLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final int ARCS = 2, CHARGED_ARCS = 4, CAPE_ARCS = 4, HOP = 3;
    private static final float CORE = 0.022f;

    AdamSparkLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        if (!AdamView.transformed(player.getId()) || player.isInvisible())
            return;
        float charge = AdamView.capeCharge(player.getId());
        PlayerModel<?> model = getParentModel();
        ModelPart[] parts = {model.body, model.rightArm, model.leftArm, model.body};
        // Boxes in pixels as min x, y, z and max x, y, z, matching parts by index. Body appears
        // twice, so half of all target picks land on it.
        float[][] bounds = {{-4, 0, -2, 4, 12, 2}, {-3, -2, -2, 1, 10, 2}, {-1, -2, -2, 3, 10, 2}, {-4, 0, -2, 4, 12, 2}};
        // Ages 0 to 2.99 give 0, ages 3 to 5.99 give 1, and so on.
        int hop = (int) (ageInTicks / HOP);
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());
        Matrix4f body = pose.last().pose();
        int arcCount = charge > 0 ? CHARGED_ARCS : ARCS;
        for (int index = 0; index < arcCount; index++) {
            // Only hop changes the seed over time, so the arc stays the same between frames inside
            // a bucket.
            RandomSource random = RandomSource.create(player.getId() * 7919L + hop * 131L + index * 17L);
            if (random.nextFloat() < 0.3f) // ~30% dark - time for a gap
                continue;
            // 1 + nextInt(2) is 1 or 2, so arcs always start on an arm.
            int from = 1 + random.nextInt(2);
            int to = random.nextInt(parts.length);
            Vec3 fromPoint = onPart(parts[from], bounds[from], random);
            Vec3 toPoint = onPart(parts[to], bounds[to], random);
            // Drops arcs whose ends are closer than 0.1 apart, which would draw nothing visible.
            if (fromPoint.distanceToSqr(toPoint) < 0.01)
                continue;
            Arcs.arc(consumer, body, fromPoint, toPoint, CORE, random, HOP, 1f);
        }
        if (charge > 0) {
            float rise = CapeLink.present(player, partialTick);
            if (rise <= 0.2f)
                return;
            float flow = CapeShape.flow(player);
            Matrix4f torso = partMatrix(model.body);
            for (int index = 0; index < CAPE_ARCS; index++) {
                RandomSource random = RandomSource.create(player.getId() * 104729L + hop * 977L + index * 31L);
                // Each cape arc appears with chance equal to charge, so about half of them at
                // charge 0.5.
                if (random.nextFloat() > charge)
                    continue;
                float u = random.nextFloat() * 2 - 1;
                // Both ends are kept above the rise: v2 is at most 0.35 below v and clipped to
                // rise, and u2 lies within 0.45 of u.
                float v = random.nextFloat() * rise;
                float u2 = u + (random.nextFloat() - .5f) * 0.9f;
                float v2 = Math.min(rise, v + random.nextFloat() * 0.35f);
                Arcs.arc(
                        consumer,
                        body,
                        capePoint(torso, u, v, ageInTicks, flow),
                        capePoint(torso, u2, v2, ageInTicks, flow),
                        0.0242f,
                        random,
                        HOP,
                        charge);
            }
        }
    }

    private static Vec3 onPart(ModelPart part, float[] bounds, RandomSource random) {
        float x = bounds[0] + random.nextFloat() * (bounds[3] - bounds[0]);
        float y = bounds[1] + random.nextFloat() * (bounds[4] - bounds[1]);
        // Puts the point 0.3 pixels outside the box on the front or back face; half the time the
        // branch below moves it to a side face instead. Top and bottom faces are never picked.
        float z = random.nextBoolean() ? bounds[2] - 0.3f : bounds[5] + 0.3f;
        if (random.nextBoolean()) {
            z = bounds[2] + random.nextFloat() * (bounds[5] - bounds[2]);
            x = (random.nextBoolean() ? bounds[0] - 0.3f : bounds[3] + 0.3f);
        }
        // Divides by 16 to turn pixels into model units before the part's matrix is applied.
        Vector3f point = partMatrix(part).transformPosition(new Vector3f(x / 16f, y / 16f, z / 16f));
        return new Vec3(point.x, point.y, point.z);
    }

    /**
     * Shifts the CapeShape point by 0.4 in z before the body matrix, so arcs sit off the cloth.
     */
    private static Vec3 capePoint(Matrix4f torso, float u, float v, float t, float flow) {
        Vector3f point = torso.transformPosition(
                new Vector3f(CapeShape.x(u, v, t, flow) / 16f, CapeShape.y(u, v, t, flow) / 16f, (CapeShape.z(u, v, t, flow) + 0.4f) / 16f));
        return new Vec3(point.x, point.y, point.z);
    }

    private static Matrix4f partMatrix(ModelPart part) {
        // A fresh stack means the matrix holds only this part's own offset and rotation, so points
        // stay in model space and match the pose given to Arcs.arc.
        PoseStack pose = new PoseStack();
        part.translateAndRotate(pose);
        return pose.last().pose();
    }
}
