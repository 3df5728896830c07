// Stand-in for Minecraft 1.21.1: TextureAtlas, written from how reAwakening calls it.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** An atlas: sprites by name, each with its own plain uv rectangle. */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() { return location; }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // An unknown name gets a new sprite here, while Minecraft returns the missing-texture
        // sprite.
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n, sprites.size()));
    }
}
