// Stand-in for Minecraft 1.21.1: MobEffectCategory, written from how reAwakening calls it.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
