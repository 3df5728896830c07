package dev.taltenex.reawakening.adam.skill;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * A creature carried by Kahndaq's charge is helpless: it deals no damage and has no target.
 */
@EventBusSubscriber(modid = "reawakening")
public final class KahndaqGrip {

    private KahndaqGrip() {}

    /**
     * Cancels any damage whose attacker is currently being carried.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        if (source == null || source.level().isClientSide()) {
            return;
        }
        if (!ChargeAbility.held(source)) {
            return;
        }
        event.setCanceled(true);
    }

    /** A carried mob loses its target. */
    @SubscribeEvent
    public static void onTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        if (mob.level().isClientSide() || mob.getTarget() == null) {
            return;
        }
        if (ChargeAbility.held(mob)) {
            mob.setTarget(null);
        }
    }
}
