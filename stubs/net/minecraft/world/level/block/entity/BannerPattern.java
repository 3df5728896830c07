// Stand-in for Minecraft 1.21.1: BannerPattern, written from how reAwakening calls it.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

/** A banner pattern (an entry of the BANNER_PATTERN registry). */
public record BannerPattern(ResourceLocation assetId, String translationKey) {}
