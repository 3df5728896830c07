package dev.taltenex.reawakening.combat;

import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.team.EntityOwners;

import dev.taltenex.reawakening.hv.server.HvAllies;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Decides whether {@code source} may attack {@code target}.
 */
public final class Foes {
    private Foes() {}

    public static boolean allowed(Entity source, Entity target) {
        // A mob cannot attack itself. When exactly one side is null the result is true, and when
        // both are null it is false.
        if (source == null || target == null || source == target)
            return source != target;
        // All three checks must pass. Ownership and spared allies veto an attack even when Harm
        // allows it.
        return Harm.allowed(source, target) && !ownMinion(source, target) && !HvAllies.spared(source, target);
    }

    /** Whether {@code target} is a non-player entity owned by the same owner as {@code source} (or by {@code source}
     *  itself when it is a player), as recorded in {@code EntityOwners}. Players are never "own minions". */
    public static boolean ownMinion(Entity source, Entity target) {
        if (target instanceof Player)
            return false;
        // A player counts as its own owner, so its minions match on the player's UUID.
        UUID sourceOwner = source instanceof Player sp ? sp.getUUID()
                : EntityOwners.ownerOf(source);
        UUID targetOwner = EntityOwners.ownerOf(target);
        // An unowned source never matches, even when the target is also unowned.
        return sourceOwner != null && sourceOwner.equals(targetOwner);
    }
}
