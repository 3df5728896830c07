package dev.taltenex.reawakening.hv.client.dialogue;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * The contract between the panel's virtual space and the real screen — derived once per render and
 * used by every coordinate transform the screen performs.
 * <p>
 * The panel is never enlarged past its virtual size. Smaller screens compress it to fit, and its
 * bottom edge is kept at most {@link #HOTBAR_CLEARANCE} above the screen bottom. Compression snaps
 * to the framebuffer pixel grid.
 */
record DialogueViewport(float scale, float originX, float originY) {
    private static final int EDGE = 4;
    private static final int HOTBAR_CLEARANCE = 46;

    /** Fit the virtual panel to a rendered screen without inflating it or hiding it behind the hotbar. */
    static DialogueViewport fit(int screenWidth, int screenHeight, double framebufferScale, int contentHeight) {
        // The scale never exceeds 1; the panel only shrinks to fit the screen minus an EDGE margin
        // on each side.
        float fit = Math.min(1.0F,
                Math.min((screenWidth - EDGE * 2.0F) / DialogueMetrics.CONTENT_W,
                        (screenHeight - EDGE * 2.0F) / contentHeight));
        if (fit < 1.0F && framebufferScale >= 1.0) {
            // Snaps down to a multiple of 1/framebufferScale, at least one step. For example, fit
            // 0.9 at framebuffer scale 2 becomes floor(1.8)/2 = 0.5.
            fit = Math.max(1.0F / (float) framebufferScale, (float) (Math.floor(fit * framebufferScale) / framebufferScale));
        }
        // The gap below the panel is up to HOTBAR_CLEARANCE when the screen has room, and never
        // under EDGE / 2 = 2 px.
        float bottomGap = Math.max(EDGE * 0.5F,
                Math.min(HOTBAR_CLEARANCE, screenHeight - contentHeight * fit - EDGE * 2.0F));
        float x = snap(screenWidth / 2.0F, framebufferScale);
        // Round the final screen coordinate, not the intermediate logical one.
        float y = snap(screenHeight - bottomGap - contentHeight * fit, framebufferScale);
        // The top is clamped to 0, so a panel taller than the space left runs past the bottom
        // rather than off the top.
        return new DialogueViewport(fit, x, Math.max(0.0F, y));
    }

    private static float snap(float coordinate, double framebufferScale) {
        return (float) (Math.round(coordinate * framebufferScale) / framebufferScale);
    }

    void apply(PoseStack pose) {
        pose.translate(originX, originY, 0.0F);
        pose.scale(scale, scale, 1.0F);
    }

    /**
     * The inverse of apply(), used to map mouse positions into virtual space.
     */
    double toVirtualX(double screenX) {
        return (screenX - originX) / scale;
    }

    double toVirtualY(double screenY) {
        return (screenY - originY) / scale;
    }

    int toScreenX(float virtualX) {
        return Math.round(originX + virtualX * scale);
    }

    int toScreenY(float virtualY) {
        return Math.round(originY + virtualY * scale);
    }
}
