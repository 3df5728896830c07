package dev.taltenex.reawakening.hv.client.dialogue;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws the live speaker in a portrait window the way the inventory screen draws the player:
 * the entity is turned three-quarters toward the dialogue for the one frame, drawn, and given
 * its own rotations back.
 */
final class PortraitEntityRenderer {
    /** Gui pixels per block: frames head and shoulders in the portrait window. */
    private static final float SCALE = 30f;
    /** Degrees the speaker is turned from facing the viewer. */
    private static final float TURN = 30f;

    private PortraitEntityRenderer() {}

    /**
     * Draws {@code entity} with its eyes at {@code (centreX, topY)}; {@code facing} -1 turns it to
     * the right (the left-hand portrait), 1 to the left.
     */
    static void render(GuiGraphics g, LivingEntity entity, float centreX, float topY, float facing) {
        // Every rotation is saved so the entity is drawn in the world exactly as before.
        float bodyRot = entity.yBodyRot;
        float yRot = entity.getYRot();
        float xRot = entity.getXRot();
        float headRotO = entity.yHeadRotO;
        float headRot = entity.yHeadRot;

        // 180 degrees faces the viewer, and facing turns it 30 degrees to one side.
        float turned = 180f + facing * TURN;
        entity.yBodyRot = turned;
        entity.setYRot(turned);
        entity.setXRot(0f);
        entity.yHeadRot = turned;
        // The previous head rotation is set too, so interpolation within the frame does not swing
        // the head.
        entity.yHeadRotO = turned;

        // The half turn about z puts the model upright, since gui y grows downward.
        Quaternionf upright = new Quaternionf().rotateZ((float) Math.PI);
        // Offset by the eye height, so the eyes rather than the feet sit at (centreX, topY).
        InventoryScreen.renderEntityInInventory(g, centreX, topY, SCALE,
                new Vector3f(0f, entity.getEyeHeight(), 0f), upright, null, entity);

        entity.yBodyRot = bodyRot;
        entity.setYRot(yRot);
        entity.setXRot(xRot);
        entity.yHeadRotO = headRotO;
        entity.yHeadRot = headRot;
    }
}
