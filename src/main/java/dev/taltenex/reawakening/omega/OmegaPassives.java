/*
 * Keeps the Omega body stats on a player. apply runs every tick from OmegaForcePower.passiveTick,
 * reasserting seven attribute modifiers under one shared id and running OmegaFlight for survival
 * and adventure players; remove strips those modifiers and resets flight. Damage reduction is not
 * an attribute: an event handler checks holds on each incoming hit.
 */
package dev.taltenex.reawakening.omega;

import com.awakenedmod.awakened.core.PowerService;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "reawakening")
public final class OmegaPassives {
    private OmegaPassives() {}

    /**
     * Scale maths: 2.5 / 1.8 − 1 ≈ 0.389, added to the base scale of 1, gives about 1.389, and 1.8
     * × 1.389 ≈ 2.5 blocks.
     */
    public static final double HEIGHT = 2.50D;          // standing height in blocks
    public static final float DAMAGE_TAKEN = 0.75F;     // -25%
    public static final double STRENGTH = 3.0D;         // bonus attack damage
    /**
     * Applied as ADD_MULTIPLIED_TOTAL with 0.8 − 1 = −0.2, so the final walk speed is multiplied
     * by 0.8.
     */
    public static final double SPEED = 0.8D;            // fraction of normal walk speed

    /**
     * One id serves every attribute. Modifiers are stored per attribute instance, so the same id
     * on seven attributes does not collide, and remove can find each modifier by it.
     */
    private static final ResourceLocation ID =
            ResourceLocation.fromNamespaceAndPath("reawakening", OmegaForcePower.ID);

    public static boolean holds(ServerPlayer player) {
        return "omega_force".equals(PowerService.data(player).powerId());
    }

    /** Reasserts every modifier each tick. */
    static void apply(ServerPlayer player) {
        // Scale so the player stands HEIGHT blocks tall.
        set(player, Attributes.SCALE, HEIGHT / PLAYER_HEIGHT - 1.0, AttributeModifier.Operation.ADD_VALUE);

        // Twenty percent slower: the speed cost of the size.
        set(player, Attributes.MOVEMENT_SPEED, SPEED - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        set(player, Attributes.ATTACK_DAMAGE, STRENGTH, AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.KNOCKBACK_RESISTANCE, 0.5,
                AttributeModifier.Operation.ADD_VALUE);

        // Taller steps to match the size.
        set(player, Attributes.STEP_HEIGHT, 0.4, AttributeModifier.Operation.ADD_VALUE);

        // Half a block more reach to match the size.
        set(player, Attributes.BLOCK_INTERACTION_RANGE, 0.5, AttributeModifier.Operation.ADD_VALUE);
        set(player, Attributes.ENTITY_INTERACTION_RANGE, 0.5, AttributeModifier.Operation.ADD_VALUE);

        // Creative and spectator players keep their own flight, so both this call and the flight
        // reset in remove skip them.
        if (!player.isCreative() && !player.isSpectator()) OmegaFlight.tick(player, FLY_SPEED);
    }

    static void remove(ServerPlayer player) {
        for (var attribute : List.of(Attributes.SCALE, Attributes.MOVEMENT_SPEED,
                Attributes.ATTACK_DAMAGE, Attributes.KNOCKBACK_RESISTANCE,
                Attributes.STEP_HEIGHT, Attributes.BLOCK_INTERACTION_RANGE,
                Attributes.ENTITY_INTERACTION_RANGE)) {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) instance.removeModifier(ID);
        }
        OmegaFlight.forget(player);
        if (!player.isCreative() && !player.isSpectator()) {
            Abilities abilities = player.getAbilities();
            abilities.mayfly = false;
            abilities.flying = false;
            // onUpdateAbilities sends the changed abilities to the client, which otherwise would
            // not see the cleared flight flags.
            abilities.setFlyingSpeed(VANILLA_FLY_SPEED);
            player.onUpdateAbilities();
        }
    }

    private static void set(ServerPlayer player, Holder<Attribute> attribute,
                            double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        AttributeModifier existing = instance.getModifier(ID);
        // Skipping an identical modifier stops the per-tick call from removing and re-adding it
        // every tick. A changed amount or operation falls through and replaces the old modifier.
        if (existing != null && existing.amount() == amount && existing.operation() == operation) return;
        // Removing first means the add never meets a modifier that already holds this id.
        instance.removeModifier(ID);
        instance.addTransientModifier(new AttributeModifier(ID, amount, operation));
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Fires for every living entity's incoming damage, but only players currently holding the
        // power are scaled; for example, 8 damage becomes 6.
        if (event.getEntity() instanceof ServerPlayer player && holds(player)) {
            event.setAmount(event.getAmount() * DAMAGE_TAKEN); // -25% in
        }
    }

    // Omega fly speed, and the vanilla default restored when the power is removed.
    private static final float FLY_SPEED = 0.035F;
    private static final float VANILLA_FLY_SPEED = 0.05F;

    private static final double PLAYER_HEIGHT = 1.8;

}
