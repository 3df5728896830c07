package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcCaster;
import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.omega.kneel.KneelField;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Casts a kneel field that catches the target, any player, and any mob targeting the NPC, as long
 * as the caster may harm them.
 */
final class KneelMove extends TimedMove {

    KneelMove() {
        super("omega_kneel", 9, 0, 11, 500);
    }

    @Override public float staminaCost() { return 25f; }

    @Override public String balanceKey() { return "TrueFormAbility"; }

    @Override public float score(NpcContext ctx) {
        // A still-running field cannot be cast again. Scoring nothing keeps the queue from trying.
        return KneelField.active(ctx.npc()) ? 0f : 1.6f;
    }

    @Override protected void begin(NpcContext ctx) {
        // Without a target no field is cast, even though players and mobs attacking the NPC could
        // still be caught.
        if (ctx.target() == null) return;
        NpcCaster caster = ctx.caster();
        LivingEntity target = ctx.target();
        // canHarm applies to every catch. On top of it the mob must be the target, a player, or a
        // mob whose target is the kneeler passed in.
        KneelField.cast(ctx.npc(), (kneeler, mob) -> caster.canHarm(mob)
                && (mob == target
                        || mob instanceof Player
                        || mob instanceof Mob armed && armed.getTarget() == kneeler));
        ctx.npc().swing(InteractionHand.MAIN_HAND);
    }

    @Override protected boolean step(NpcContext ctx, int tick) {
        face(ctx);
        // Keeps the NPC facing the target for 16 ticks after the cast.
        return tick < 16;
    }
}
