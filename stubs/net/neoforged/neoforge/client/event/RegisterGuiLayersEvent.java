// Stand-in for NeoForge 1.21.1: RegisterGuiLayersEvent, written from how reAwakening calls it.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Posted on the mod bus at client start; registered layers join the client's HUD in registration order. */
public class RegisterGuiLayersEvent extends Event {
    private final List<ResourceLocation> known = new ArrayList<>(VanillaGuiLayers.ORDER);

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        if (!known.contains(other)) throw new IllegalArgumentException("No GUI layer " + other);
        if (known.contains(id)) throw new IllegalArgumentException("GUI layer " + id + " registered twice");
        known.add(id);
        // The other layer is only checked to exist; NeoForge places the new layer directly above
        // it.
        Minecraft.getInstance().gui.addLayer(id, layer);
    }
}
