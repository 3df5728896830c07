/*
 * Draws a fixed number of billboarded grains along a quadratic curve between the owner's back,
 * from CapeLink.back, and the given point, both relative to the anchor's interpolated position. A
 * progress value taken from the return time or the pour-out age moves a head and a tail along the
 * curve, so the filled stretch grows, travels and drains. Grains sit at hashed fractions within
 * that stretch and circle it slightly over time, using the given rotation for their billboard
 * axes.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.cape.CapeSand;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Sand grains pouring along an arched path between the owner's back and the given point: outward while pouring out,
 * back again while returning. Charged sand carries more glowing grains.
 */
final class CapeStream {
    private static final int GRAINS = 260;

    private CapeStream() {
    }

    static void draw(Entity anchor, CapeSand stream, Vec3 point, float age, float returning,
                     float partialTicks, PoseStack stack, MultiBufferSource buffers, int light, Quaternionf rotation) {
        float progress;
        boolean outward;
        // Return time takes precedence over age; it is measured against pourBack minus 2.
        if (returning > 0.0F) {
            progress = returning / (stream.pourBack() - 2.0F);
            outward = false;
        } else {
            progress = age / stream.pourOut();
            outward = true;
        }
        // Drawing stops once progress reaches 1.6.
        if (progress >= 1.6F) return;
        Entity owner = anchor.level().getEntity(stream.ownerId());
        if (owner == null) return;
        Vec3 feet = anchor.getPosition(partialTicks);
        Vec3 target = CapeLink.back(owner, partialTicks).subtract(feet);
        Vec3 from = outward ? target : point;
        Vec3 to = outward ? point : target;
        // The control point rises 1.5 plus 15% of the distance above the midpoint, so ends 10
        // apart arch 3 higher.
        Vec3 middle = from.add(to).scale(0.5).add(0.0, 1.5 + from.distanceTo(to) * 0.15, 0.0);
        // Example: progress 0.4 gives head 0.5 and tail 0, filling the first half; the head
        // reaches the end at 0.8, and the tail starts moving after 0.56.
        float head = Math.min(1.0F, progress * 1.25F);
        float tail = Math.max(0.0F, progress * 1.25F - 0.7F);
        Vector3f leftward = new Vector3f(1.0F, 0.0F, 0.0F).rotate(rotation);
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(rotation);
        VertexConsumer consumer = buffers.getBuffer(SandGrains.GRAINS);
        PoseStack.Pose pose = stack.last();
        // About 45% of the grains of charged sand are gold, against about 5% otherwise.
        float burning = stream.charged() ? 0.45F : 0.05F;
        for (int i = 0; i < GRAINS; i++) {
            float span = tail + (head - tail) * SandGrains.hash(i, 30);
            float blend = 1.0F - span;
            // Standard quadratic Bézier weights (1 − s)², 2(1 − s)s and s².
            Vec3 spot = from.scale(blend * blend).add(middle.scale(2.0F * blend * span)).add(to.scale(span * span));
            // The circling radius is 0.25 at the ends and 0.5 midway along the path.
            float curl = 0.25F + 0.25F * Mth.sin(span * Mth.PI);
            float phase = age * 0.6F + i;
            spot = spot.add(Mth.cos(phase) * curl * SandGrains.hash(i, 31),
                    Mth.sin(phase * 1.3F) * curl * SandGrains.hash(i, 32),
                    Mth.sin(phase) * curl * SandGrains.hash(i, 33));
            int color = SandGrains.hash(i, 34) < burning ? SandGrains.GOLD : SandGrains.DARK[i % 3];
            SandGrains.billboard(consumer, pose, (float) spot.x, (float) spot.y, (float) spot.z,
                    0.045F + 0.03F * SandGrains.hash(i, 35), leftward, up, color, 1.0F, light);
        }
    }
}
