/*
 * Draws a sand cape in the body part's pose space for players who are transformed, visible and not
 * wearing an elytra. Every point on the cape is a (u, v) pair: u runs -1 to 1 across and v runs 0
 * to 1 downward. CapeShape turns each pair into pixel coordinates, which are divided by 16.
 * CapeLink's rise fraction cuts off every element below it. In order, the layer draws a
 * translucent veil grid, an emissive gold copy of that grid when charge is above zero, opaque sand
 * grains, and hem spill and side wisps when facing.extras is set. It then draws gold glinting
 * grains and two clasps. facing.update runs before any grain is drawn, because grain count, size
 * and extras all come from its fields.
 */
package dev.taltenex.reawakening.adam.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.taltenex.reawakening.adam.form.AdamView;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;

/**
 * The sand cape: a translucent veil of quads draped by CapeShape, a field of sand grains laid over it, grains spilling and
 * wisps drifting off the hem, and emissive gold glints and clasps that brighten with charge.
 */
final class AdamCapeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Upper bound for both grain loops; G is built with this count, so the loops index only
     * entries that exist.
     */
    private static final int GRAINS = 700;
    /**
     * Grains whose glint value falls below GLINT_SHARE plus 0.3 times charge are drawn gold. At
     * charge 0.5 the cutoff is 0.2.
     */
    private static final float GLINT_SHARE = 0.05f;
    /**
     * The spill loop also reads G's colour arrays at index i, so SPILL has to stay within the
     * grain count G was built with.
     */
    private static final int SPILL = 90,
            SPILL_LIFE = 24; // max spilled grains, ticks of fall
    private static final int WISPS = 60, WISP_LIFE = 26; // wisp sparks, ticks of life
    /**
     * A 4 by 8 grid: each cell spans 0.5 in u and 0.125 in v.
     */
    private static final int NU = 4, NV = 8;
    private static final float VEIL_ALPHA = 0.6f;
    private static final CapeGrains G = new CapeGrains(GRAINS);

    /**
     * u positions of the clasps, just inside the side edges, always drawn at v 0.
     */
    private static final float[] CLASPS = { -0.82f, 0.82f };

    private static final float GOLD_R = 1f, GOLD_G = 200 / 255f, GOLD_B = 80 / 255f;
    /**
     * Per-layer instance shared by every grain call in a frame; it is refreshed from the current
     * pose before its detail and extras are read.
     */
    private final CapeFacing facing = new CapeFacing();

    AdamCapeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void render(
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            AbstractClientPlayer player,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float ageInTicks,
            float netHeadYaw,
            float headPitch) {
        if (!AdamView.transformed(player.getId()) || player.isInvisible())
            return;
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA))
            return; // elytra replace the cape
        // flow and rise are read once per frame so the veil, grains and particles all agree on one
        // cape shape and one cut-off line.
        float age = ageInTicks, flow = CapeShape.flow(player), rise = CapeLink.present(player, partialTick);
        float charge = AdamView.capeCharge(player.getId());
        // The same cutoff decides both loops: grains at or above it are sand and the rest are
        // gold, so each grain lands in exactly one of them.
        float glintSpill = GLINT_SHARE + 0.3f * charge; // charge colours more of the cloth
        pose.pushPose();
        // Moves the pose onto the torso so the cape follows body turn and lean; the matching
        // popPose at the end keeps later layers unaffected.
        getParentModel().body.translateAndRotate(pose);
        PoseStack.Pose put = pose.last();
        VertexConsumer veil = buffers.getBuffer(RenderType.entityTranslucent(SandGrains.VEIL));
        // Texture v slides with age, so the sand appears to stream. At age 100 the offset is 1.7.
        float scroll = age * 0.017f;
        for(int i = 0; i < NU; i++)
            for(int j = 0; j < NV; j++)
            {
                // Column edges: i 0 gives -1 to -0.5 and i 3 gives 0.5 to 1. (u + 1) / 2 then maps
                // them onto texture u 0 to 1.
                float u0 = -1 + 2f * i / NU, u1 = -1 + 2f * (i + 1) / NU;
                // Example with rise 0.3: row 2 is clipped to 0.25 to 0.3, and rows 3 and later are
                // skipped at the next check.
                float v0 = j / (float) NV, v1 = Math.min((j + 1) / (float) NV, rise);
                if(v0 >= rise)
                    continue;
                // The corners go around the cell in order; each group of four vertices forms one
                // quad, so reordering these calls would twist or drop faces.
                corner(veil, put, u0, v0, age, flow, (u0 + 1) / 2, v0 - scroll, light);
                corner(veil, put, u1, v0, age, flow, (u1 + 1) / 2, v0 - scroll, light);
                corner(veil, put, u1, v1, age, flow, (u1 + 1) / 2, v1 - scroll, light);
                corner(veil, put, u0, v1, age, flow, (u0 + 1) / 2, v1 - scroll, light);
            }
        if(charge > 0) // a charged cape glows through the veil
        {
            VertexConsumer glow = buffers.getBuffer(RenderType.entityTranslucentEmissive(SandGrains.VEIL));
            // Ranges from 0.5 to 1.0.
            float live = 0.75f + 0.25f * Mth.sin(age * 0.3f); // living, never strobing
            for(int i = 0; i < NU; i++)
                for(int j = 0; j < NV; j++)
                {
                    float u0 = -1 + 2f * i / NU, u1 = -1 + 2f * (i + 1) / NU;
                    float v0 = j / (float) NV, v1 = Math.min((j + 1) / (float) NV, rise);
                    if(v0 >= rise)
                        continue;
                    // At charge 1 and live 1 this is 0.32; glowCorner then reduces it further
                    // toward the hem.
                    float a = charge * 0.32f * live;
                    glowCorner(glow, put, u0, v0, age, flow, (u0 + 1) / 2, v0 - scroll, a);
                    glowCorner(glow, put, u1, v0, age, flow, (u1 + 1) / 2, v0 - scroll, a);
                    glowCorner(glow, put, u1, v1, age, flow, (u1 + 1) / 2, v1 - scroll, a);
                    glowCorner(glow, put, u0, v1, age, flow, (u0 + 1) / 2, v1 - scroll, a);
                }
        }
        facing.update(put, player);
        // Example: detail 0.5 gives 350 grains and swell 1.35, so fewer but larger grains keep the
        // cloth looking covered.
        int count = (int) (GRAINS * facing.detail); // fewer grains at lower detail
        float swell = 1f + (1f - facing.detail) * 0.7f; // grains grow as detail drops
        float physWind = age * 0.1f;
        VertexConsumer pale = buffers.getBuffer(SandGrains.GRAINS_SOLID);
        for(int i = 0; i < count; i++)
        {
            if(G.glint[i] < glintSpill)
                continue;
            // A grain's v moves with age; once it drops past the rise it is skipped for that
            // frame.
            float v = G.v(i, age);
            if(v > rise)
                continue;
            // Sways each grain sideways by up to 0.03 in u.
            float u = G.u[i] + Mth.sin(physWind + G.wobble[i]) * 0.03f;
            // solid grains, fully opaque
            facing.grain(
                    pale,
                    put,
                    CapeShape.x(u, v, age, flow) / 16f,
                    CapeShape.y(u, v, age, flow) / 16f,
                    (CapeShape.z(u, v, age, flow) + G.depth[i]) / 16f,
                    G.size[i] * swell,
                    G.r[i],
                    G.g[i],
                    G.b[i],
                    1f,
                    light);
        }
        // grains breaking away from the hem and falling
        if(facing.extras && rise > 0.02f)
        {
            // Spill and wisps share this one buffer, and both fade through their alpha.
            VertexConsumer particle = buffers.getBuffer(SandGrains.GRAINS);
            for(int i = 0; i < SPILL; i++)
            {
                // The modulo repeats each grain's life on a SPILL_LIFE-tick cycle; the hash offset
                // staggers the grains so they do not all restart together.
                float life = (age + SandGrains.hash(i, 7) * SPILL_LIFE) % SPILL_LIFE;
                // fall drops from 1 to 0 over a life and scales alpha and size together: size goes
                // from 0.8/16 down to 0.4/16.
                float u = SandGrains.hash(i, 8) * 2 - 1, fall = 1f - life / SPILL_LIFE;
                float x = CapeShape.x(u, rise, age, flow) + (SandGrains.hash(i, 9) - .5f) * life * 0.3f;
                // Grows with the square of life, like gravity, and more gently as flow rises. At
                // life 10 and flow 0, 2.5 + 1.5 adds 4 pixels.
                float y = CapeShape.y(u, rise, age, flow) + life * life * 0.025f * (1f - 0.85f * flow)
                        + life * (0.15f + 0.2f * flow);
                float z = CapeShape.z(u, rise, age, flow) + life * 0.05f;
                facing.grain(
                        particle,
                        put,
                        x / 16f,
                        y / 16f,
                        z / 16f,
                        ((0.4f + 0.4f * fall) / 16f),
                        G.r[i],
                        G.g[i],
                        G.b[i],
                        fall,
                        light);
            }
            // WISPS: sparks drifting off the side edges
            for(int i = 0; i < WISPS; i++)
            {
                float life = (age + SandGrains.hash(i, 20) * WISP_LIFE) % WISP_LIFE;
                // Even-numbered wisps leave the u -1 edge and odd-numbered ones the u 1 edge; fade
                // falls from 1 to 0 over a life.
                float side = (i % 2 == 0) ? -1 : 1, fade = 1f - life / WISP_LIFE;
                float height = 0.15f + SandGrains.hash(i, 21) * 0.8f; // random height along the edge
                // Wisps placed below the current rise are skipped, so they never leave cloth that
                // is not there.
                if(height > rise)
                    continue;
                // Side-to-side drift of up to 0.6 pixels, offset by i so neighbouring wisps do not
                // move together.
                float sway = Mth.sin(life * 0.35f + i) * 0.6f;
                float x = CapeShape.x(side, height, age, flow)
                        + side * life * (0.12f - 0.06f * flow) // each bears out along its own side
                        + sway * (1f - 0.5f * flow); // ...drifting while it carries
                float y = CapeShape.y(side, height, age, flow) + life * (0.08f + 0.15f * flow);
                float z = CapeShape.z(side, height, age, flow) + life * (0.25f * (1f - flow) + 0.04f); // streams back
                // Cycles 1, 2, 0, so wisps reuse the colours of the first three grains.
                int c = (i + 1) % 3;
                facing.grain(
                        particle,
                        put,
                        x / 16f,
                        y / 16f,
                        z / 16f,
                        (0.45f * fade / 16f) + 0.0125f,
                        G.r[c],
                        G.g[c],
                        G.b[c],
                        fade * 0.9f,
                        light);
            }
        }
        // the glinting grains: emissive gold, charge keeps them bright
        VertexConsumer thread = buffers.getBuffer(RenderType.entityTranslucentEmissive(SandGrains.GRAIN));
        // At charge 0 and swell 1 this is 0.5/16 = 0.03125; it grows with both charge and lower
        // detail.
        float base = (0.5f + 0.2f * charge) / 16f * swell;
        for(int i = 0; i < count; i++)
        {
            if(G.glint[i] >= glintSpill)
                continue;
            float v = G.v(i, age);
            if(v > rise)
                continue;
            // twinkle moves between 0.1 and 1.0; the i * 1.7 term keeps each grain's phase apart.
            float u = G.u[i], twinkle = 0.55f + 0.45f * Mth.sin(age * 0.6f + i * 1.7f);
            // Charge sets a floor on brightness: at charge 1 no glint drops below 0.8.
            float shine = Math.max(twinkle, charge * 0.8f);
            facing.grain(
                    thread,
                    put,
                    CapeShape.x(u, v, age, flow) / 16f,
                    CapeShape.y(u, v, age, flow) / 16f,
                    (CapeShape.z(u, v, age, flow) + 0.2f) / 16f,
                    base,
                    GOLD_R,
                    GOLD_G,
                    GOLD_B,
                    shine,
                    0x00F000F0);
        }
        // Clasps sit at v 0 but use a fixed height of 0.0375 rather than CapeShape.y, and are
        // pulled back by 0.009375 in z.
        for(float clasp : CLASPS) // the two gold clasps at the top corners
            SandGrains.crossed(
                    thread,
                    put,
                    CapeShape.x(clasp, 0f, age, flow) / 16f,
                    0.0375f,
                    CapeShape.z(clasp, 0f, age, flow) / 16f - 0.009375f,
                    0.05625f,
                    SandGrains.GOLD,
                    1f,
                    0x00F000F0);
        // Undoes the push made before the body transform.
        pose.popPose();
    }

    /** One veil vertex, fading toward the hem and the side edges. */
    private static void corner(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float u,
            float v,
            float t,
            float flow,
            float uTex,
            float vTex,
            int light) {
        // Dims toward the hem and the side edges: 0.6 at the top centre and about 0.137 at a
        // bottom corner. It is passed after the white colour.
        float shade = 0.6f * (1f - v * 0.65f) * (1f - Math.abs(u) * 0.35f);
        SandGrains.vertex(
                buffer,
                pose,
                CapeShape.x(u, v, t, flow) / 16f,
                CapeShape.y(u, v, t, flow) / 16f,
                CapeShape.z(u, v, t, flow) / 16f,
                uTex,
                vTex,
                0xFFFFFF,
                shade,
                light);
    }

    /**
     * Like corner, but the vertex is gold, offset by 0.1 in z, uses a fixed light value, and its
     * given strength a is halved at the hem.
     */
    private static void glowCorner(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            float u,
            float v,
            float t,
            float flow,
            float uTex,
            float vTex,
            float a) {
        SandGrains.vertex(
                buffer,
                pose,
                CapeShape.x(u, v, t, flow) / 16f,
                CapeShape.y(u, v, t, flow) / 16f,
                (CapeShape.z(u, v, t, flow) + 0.1f) / 16f,
                uTex,
                vTex,
                0xFFC840,
                a * (1f - v * 0.5f),
                0x00F000F0);
    }

}
