// Stand-in for the Awakened engine: Dmg, written from how reAwakening calls it.
package com.awakenedmod.awakened.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Player-attributed damage sources and the damage calls (through the entity's own hurt). */
public final class Dmg {
    private Dmg() {}

    public static DamageSource by(ServerPlayer player, ResourceKey<DamageType> type) {
        return player.damageSources().source(type, player, player);
    }

    /** A normal hit; true if it landed. */
    public static boolean hurt(Entity target, ServerLevel level, DamageSource source, float amount) {
        if (target == null || !target.isAlive() || amount <= 0F) return false;
        if (!Harm.allowed(source.getEntity(), target)) return false;
        return target.hurt(source, amount);
    }

    /** One hit of a rapid multi-hit: the target's invulnerability frames are ignored. */
    public static boolean hurtRapid(Entity target, ServerLevel level, DamageSource source, float amount) {
        if (target == null || !target.isAlive()) return false;
        target.invulnerableTime = 0;
        boolean hit = hurt(target, level, source, amount);
        target.invulnerableTime = 0;
        return hit;
    }

    /** A hit that goes through invulnerability frames (brawler fists). */
    public static boolean hurtThrough(LivingEntity target, ServerLevel level, DamageSource source, float amount) {
        if (target == null || !target.isAlive()) return false;
        target.invulnerableTime = 0;
        return hurt(target, level, source, amount);
    }
}
