// Stand-in for NeoForge 1.21.1: VanillaGuiLayers, written from how reAwakening calls it.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Ids of the vanilla HUD layers, in draw order. */
public class VanillaGuiLayers {
    /**
     * Only the hotbar is named here; NeoForge names every vanilla HUD layer.
     */
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");

    public static final List<ResourceLocation> ORDER = List.of(HOTBAR);
}
