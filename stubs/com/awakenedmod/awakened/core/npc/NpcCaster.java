// Stand-in for the Awakened engine: NpcCaster, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import com.awakenedmod.awakened.core.Harm;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** The casting side of a powered NPC. */
public final class NpcCaster {
    private final PoweredNpc npc;

    NpcCaster(PoweredNpc npc) { this.npc = npc; }

    public PoweredNpc npc() { return npc; }
    public LivingEntity body() { return npc; }
    public ServerLevel level() { return (ServerLevel) npc.level(); }

    /** Alive, not itself, not a creative/spectator player, and allowed by the engine's friend/foe rule. */
    public boolean canHarm(LivingEntity target) {
        if (target == null || target == npc || !target.isAlive()) return false;
        if (target instanceof Player p && (p.isCreative() || p.isSpectator())) return false;
        return Harm.allowed(npc, target);
    }

    /** Where the NPC is aiming (its view direction). */
    public Vec3 aimDir() { return npc.getViewVector(1.0F); }
}
