// Stand-in for Minecraft 1.21.1: PlayerSkin, written from how reAwakening calls it.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

/** A player's skin: texture, cape and arm model. */
public record PlayerSkin(ResourceLocation texture, ResourceLocation capeTexture, Model model) {
    public enum Model {
        SLIM("slim"), WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }

        public String id() { return id; }
    }
}
