package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.KrakenTier;
import dev.taltenex.reawakening.kraken.PackModel;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types for the Kraken pack: one texture per part group and tier, drawn
 * cutout with culling off.
 */
final class KrakenTextures {
    private KrakenTextures() {
    }

    /**
     * Every tier needs plate, trim, arm and core textures at textures/item/kraken/<slot>_<tier
     * name>.png.
     */
    static RenderType type(KrakenTier tier, PackModel.Part part) {
        // Pipes and sockets share the arm texture.
        String slot = switch (part) {
            case PLATE -> "plate";
            case TRIM -> "trim";
            case PIPE, SOCKET -> "arm";
            case CORE -> "core";
        };
        return RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath(
                "reawakening", "textures/item/kraken/" + slot + "_" + tier.name + ".png"));
    }
}
