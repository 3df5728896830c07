package dev.taltenex.reawakening.surfer;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;

import dev.taltenex.reawakening.surfer.blade.CosmicRaysSkill;
import dev.taltenex.reawakening.surfer.blade.MirrorGuardSkill;
import dev.taltenex.reawakening.surfer.blade.SilverCleaveSkill;
import dev.taltenex.reawakening.surfer.blade.SupernovaEdgeSkill;
import dev.taltenex.reawakening.surfer.board.CosmicBeamsSkill;
import dev.taltenex.reawakening.surfer.board.MeteorStrikeSkill;
import dev.taltenex.reawakening.surfer.board.MiniBigBangSkill;
import dev.taltenex.reawakening.surfer.board.StarfallSkill;
import dev.taltenex.reawakening.surfer.flight.CosmicFlight;
import dev.taltenex.reawakening.surfer.flight.FlightCard;
import dev.taltenex.reawakening.surfer.mode.SurferModes;
import dev.taltenex.reawakening.surfer.skill.SlotAbility;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The Silver Surfer: a two-form hero. The morph switches between board form
 * and blade form; each slot ability holds a board skill and its blade twin.
 */
public final class SilverSurferPower extends Power {

    public static final String ID = "silver_surfer";

    /** The hero's silver theme colour (ARGB). */
    public static final int THEME = 0xFFD6E2F0;

    public SilverSurferPower() {
        // List order sets the slot indices: the morph must stay at 0 to match signatureSlot(), and
        // slots 1 to 4 each pair a board skill with its blade twin.
        super(ID, List.of(
                // Slot 0: the morph itself.
                new MorphAbility(),
                // Slots 1-4: a board skill and its blade twin each.
                new SlotAbility(new CosmicBeamsSkill(), new CosmicRaysSkill(), SurferProgression.SLOT1_LEVEL),
                new SlotAbility(new MeteorStrikeSkill(), new SilverCleaveSkill(), SurferProgression.SLOT2_LEVEL),
                new SlotAbility(new StarfallSkill(), new MirrorGuardSkill(), SurferProgression.SLOT3_LEVEL),
                new SlotAbility(new MiniBigBangSkill(), new SupernovaEdgeSkill(), SurferProgression.SLOT4_LEVEL)));
    }

    public int themeColor() {
        return THEME;
    }

    public int signatureSlot() {
        // Index 0 is the morph in the constructor's list.
        return 0;
    }

    public boolean progressOnCard() {
        return true;
    }

    public PowerProgress progress(Player player, int level) {
        // Progress depends only on the level; the player is not used.
        return FlightCard.progress(level);
    }

    /** Ticks the forms and the cosmic flight. */
    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        // The base power ticks first, then the forms and the flight.
        super.passiveTick(player, data);
        // Register the holder if it isn't known yet.
        if (!SurferModes.known(player)) {
            SurferModes.holder(player);
        }
        // Flight ticks on every passive tick, whatever the current form.
        CosmicFlight.tick(player);
    }

    /** Re-shows the forms and resets the flight on login. */
    @Override
    public void onLogin(ServerPlayer player, PowerData data) {
        super.onLogin(player, data);
        // Login always registers the holder, then sends the current form to the client so its
        // mirror matches.
        SurferModes.holder(player);
        SurferModes.sync(player);
        CosmicFlight.reset(player);
    }

    @Override
    public void onRespawn(ServerPlayer player, PowerData data) {
        super.onRespawn(player, data);
        // Unlike login, respawn doesn't register the holder; passiveTick does that if it is still
        // missing.
        SurferModes.sync(player);
        CosmicFlight.reset(player);
    }

    /** Strips skills, leftover forms, and flight when the power is swapped. */
    public void onReplaced(ServerPlayer player) {
        // Skills are stopped before the form is cleared. A swap drops the stored form, while
        // logout below leaves it in place.
        stopSkills(player);
        SurferModes.clear(player);
        CosmicFlight.revoke(player);
    }

    /** Stops the skills and ends the flight on logout. */
    public void onLogout(ServerPlayer player) {
        stopSkills(player);
        CosmicFlight.revoke(player);
    }

    /** Stops every held skill in every form. */
    private void stopSkills(ServerPlayer player) {
        // Covers every slot, so a skill held in either form is stopped.
        for (int i = 0; i < abilityCount(); i++) {
            if (ability(i) instanceof SlotAbility slot) {
                slot.stopAll(player);
            }
        }
    }

}
