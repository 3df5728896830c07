// Stand-in for the Awakened engine: Harm, written from how reAwakening calls it.
package com.awakenedmod.awakened.core;

import com.awakenedmod.awakened.core.team.EntityOwners;
import com.awakenedmod.awakened.core.team.TeamService;
import java.util.Objects;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The engine's friend/foe rule and the motion helpers that respect it. */
public final class Harm {
    private Harm() {}

    /** May {@code source} affect {@code target}? Not itself, not its own (owned) entities, not party mates. */
    public static boolean allowed(Entity source, Entity target) {
        if (source == null || target == null) return true;
        if (source == target) return false;
        UUID src = sideOf(source), dst = sideOf(target);
        if (src.equals(dst)) return false;
        if (source.getServer() != null) {
            UUID ts = TeamService.teamOf(source.getServer(), src);
            if (ts != null && Objects.equals(ts, TeamService.teamOf(source.getServer(), dst))) return false;
        }
        return true;
    }

    /** The UUID an entity acts for: its owner if it has one, else itself. */
    private static UUID sideOf(Entity e) {
        if (e instanceof Player) return e.getUUID();
        UUID owner = EntityOwners.ownerOf(e);
        return owner != null ? owner : e.getUUID();
    }

    public static void push(Entity source, LivingEntity target, double x, double y, double z) {
        if (target == null || !allowed(source, target)) return;
        target.push(x, y, z);
        target.hurtMarked = true;
    }

    public static void push(Entity source, LivingEntity target, Vec3 v) { push(source, target, v.x, v.y, v.z); }

    public static void setMotion(Entity source, LivingEntity target, double x, double y, double z) {
        if (target == null || !allowed(source, target)) return;
        target.setDeltaMovement(x, y, z);
        target.hurtMarked = true;
    }

    public static void setMotion(Entity source, LivingEntity target, Vec3 v) { setMotion(source, target, v.x, v.y, v.z); }

    public static void knockback(Entity source, LivingEntity target, double strength, double x, double z) {
        if (target == null || !allowed(source, target)) return;
        target.knockback(strength, x, z);
        target.hurtMarked = true;
    }
}
