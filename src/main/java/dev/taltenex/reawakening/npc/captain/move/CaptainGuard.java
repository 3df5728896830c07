/*
 * Stops hits against a powered NPC for a limited window and answers them. While the guard is up,
 * each hit from a living attacker is cancelled and shown as a parry. A projectile is batted back
 * if it is an arrow and deleted otherwise. A close direct melee hit is answered with damage and
 * knockback. Moves raise the guard with a tick count and lower it when they stop; the listener
 * added by register reads the same map.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerFx;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class CaptainGuard {

    /**
     * Maps each guarding actor to the last game tick its guard holds. Weak keys mean an actor that
     * is no longer referenced elsewhere drops out on its own.
     */
    private static final Map<LivingEntity, Long> UNTIL = new WeakHashMap<>();

    /** Melee counters only connect within this range. */
    private static final double MELEE_REACH = 5.5;

    private CaptainGuard() {
    }

    /** Hooks incoming-hit interception into the given bus. */
    public static void register(IEventBus bus) {
        bus.addListener(CaptainGuard::onIncoming);
    }

    static void raise(PoweredNpc actor, int ticks) {
        // The deadline is inclusive. Raising at game time 1000 for 14 ticks keeps up true through
        // tick 1014.
        UNTIL.put(actor, actor.level().getGameTime() + ticks);
    }

    /** Drops an actor's guard immediately. */
    public static void lower(LivingEntity actor) {
        UNTIL.remove(actor);
    }

    static boolean up(LivingEntity actor) {
        Long until = UNTIL.get(actor);
        return until != null && actor.level().getGameTime() <= until;
    }

    /** Cancels hits while the guard is up; melee counters fire only within melee reach. */
    private static void onIncoming(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof PoweredNpc actor)
                || actor.level().isClientSide() || !up(actor)) {
            return;
        }
        DamageSource source = event.getSource();
        // Damage that ignores invulnerability is never blocked.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return;
        }
        // Only hits with a living source other than the actor itself are stopped. Damage with no
        // living source still lands.
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living && living != actor
                ? living : null;
        if (attacker == null) {
            return;
        }
        ServerLevel level = (ServerLevel) actor.level();
        Entity direct = source.getDirectEntity();
        // Cancelling first means the hit is fully absorbed whichever branch below runs.
        event.setCanceled(true);
        CaptainFx.parry(level, actor, event.getAmount());
        if (direct instanceof Projectile projectile) {
            batBack(actor, projectile, attacker);
        } else if (direct == attacker && actor.distanceToSqr(attacker) <= MELEE_REACH * MELEE_REACH) {
            // The counter deals twice the absorbed damage, capped at 12 against players and 30
            // otherwise. For example, a 10-damage hit returns 12 to a player and 20 to a mob.
            float back = Math.min(attacker instanceof Player ? 12.0F : 30.0F,
                    event.getAmount() * 2.0F);
            Fists.hit(actor, attacker, back);
            Vec3 to = Fists.toward(actor, attacker);
            // toward points from the actor to the attacker, and its components are passed negated.
            Harm.knockback(actor, attacker, 0.8, -to.x, -to.z);
            BrawlerFx.counterReflect(level, attacker);
        }
        // Otherwise the hit is absorbed without a counter.
    }

    private static void batBack(PoweredNpc actor, Projectile projectile, LivingEntity to) {
        // Only arrows are redirected. Any other projectile is removed outright.
        if (!(projectile instanceof AbstractArrow)) {
            projectile.discard();
            return;
        }
        Vec3 dir = to.getEyePosition().subtract(actor.getEyePosition()).normalize();
        // Returns the arrow at 1.5 times its speed, with a floor of 1.2 before scaling. A speed-2
        // arrow comes back at 3, and a slow 0.5 one at 1.8.
        double speed = Math.max(projectile.getDeltaMovement().length(), 1.2) * 1.5;
        // Restarts the arrow one block in front of the actor's eyes, aimed at the attacker's eyes.
        // Ownership moves to the actor so the hit counts as the actor's.
        projectile.setPos(actor.getEyePosition().add(dir));
        projectile.setDeltaMovement(dir.scale(speed));
        projectile.setOwner(actor);
        projectile.hurtMarked = true;
    }
}
