/*
 * Toggleable skill that, while active, adds 2.0 to the player's block and entity interaction
 * ranges, loops a stilts animation and plays piston sounds on start and stop. Both range modifiers
 * share one id, so stopping removes exactly what starting added.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Iron Stilts: a toggle that raises the player on the harness arms and extends block and
 * entity interaction reach while active.
 */
public final class StiltsAbility extends ToggleSkill {
    public static final String ANIMATION = "kraken_stilts";
    public static final double HEIGHT = 2.2;

    /** Added block and entity interaction range while the stilts are up. */
    private static final double REACH_BONUS = 2.0;

    public StiltsAbility() {
        super("kraken_stilts", 12.0f, KrakenProgression.STILTS_LEVEL, RigFlags.STILTS, 1.0f);
    }

    /**
     * No mastery scaling info is reported for this skill.
     */
    @Override
    public AbilityScaling scalingInfo() {
        return AbilityScaling.NONE;
    }

    @Override
    protected void started(ServerPlayer player) {
        // Uses the same modifier id on both attributes. With no other modifiers, vanilla ranges of
        // 4.5 for blocks and 3.0 for entities become 6.5 and 5.0.
        KrakenRig.addModifier(player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), KrakenRig.STILTS_REACH,
                REACH_BONUS, AttributeModifier.Operation.ADD_VALUE);
        KrakenRig.addModifier(player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), KrakenRig.STILTS_REACH,
                REACH_BONUS, AttributeModifier.Operation.ADD_VALUE);
        PowerService.playAnimation(player, ANIMATION, true);
        sound(player, SoundEvents.PISTON_EXTEND, 0.7f, 0.8f);
    }

    @Override
    protected void stopped(ServerPlayer player) {
        // Removal uses the same ids that started added, so both ranges drop back by 2.0.
        KrakenRig.removeModifier(player, player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), KrakenRig.STILTS_REACH);
        KrakenRig.removeModifier(player, player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), KrakenRig.STILTS_REACH);
        PowerService.stopAnimation(player);
        sound(player, SoundEvents.PISTON_CONTRACT, 0.7f, 0.8f);
    }
}
