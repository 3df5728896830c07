/*
 * Keeps a toggle's on/off state as a flag on the player's KrakenRig, so every check reads the rig
 * rather than a field here. start either switches an active toggle off, or, once armed, sets the
 * flag and calls started. While the toggle is on, serverTick checks the gear, holds mobility,
 * charges the upkeep and calls held, and it stops the toggle when any check fails. stop clears the
 * flag before calling stopped.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Base for the Kraken's toggles: they cost stamina to switch on, then drain an upkeep every second
 * to stay on.
 */
abstract class ToggleSkill extends KrakenSkill {
    private final int flag;
    private final float upkeep;

    protected ToggleSkill(String id, float cost, int level, int flag, float upkeep) {
        super(id, cost, level);
        this.flag = flag;
        this.upkeep = upkeep;
    }

    /**
     * A null rig from peek counts as off.
     */
    public boolean on(ServerPlayer player) {
        KrakenRig rig = KrakenRig.peek(player);
        return rig != null && rig.has(flag);
    }

    /**
     * While on, pressing again costs nothing, because start then only switches the toggle off.
     */
    @Override
    public float staminaCost(ServerPlayer player) {
        return on(player) ? 0f : super.staminaCost(player);
    }

    /**
     * The casts truncate, so an upkeep of 1.5 shows as "/s" with 1.
     */
    public String costLabel() {
        return (int) this.staminaCost() + " +" + (int) this.upkeep + "/s";
    }

    @Override
    protected boolean start(ServerPlayer player) {
        // Pressing while on turns the toggle off and still counts as a successful use.
        if (on(player)) {
            stop(player);
            return true;
        }
        if (!armed(player)) return false;
        KrakenRig rig = KrakenRig.of(player);
        // CRAWL and STILTS exclude each other: switching one on drops the other and its reach bonus.
        int displaced = flag == RigFlags.CRAWL ? RigFlags.STILTS : RigFlags.CRAWL;
        if (rig.has(displaced)) {
            rig.set(displaced, false);
            KrakenRig.removeModifier(player, player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE), KrakenRig.STILTS_REACH);
            KrakenRig.removeModifier(player, player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE), KrakenRig.STILTS_REACH);
            // Scans the player's power for the ToggleSkill that owns the displaced flag so that
            // its own stopped cleanup runs too.
            Power power = PowerRegistry.get(PowerService.data(player).powerId());
            for (int i = 0; i < power.abilityCount(); i++)
                if (power.ability(i) instanceof ToggleSkill toggle && toggle.flag == displaced) toggle.stopped(player);
        }
        rig.set(flag, true);
        started(player);
        return true;
    }

    public void serverTick(ServerPlayer player) {
        if (!on(player)) return;
        // Taking the gear off ends the toggle.
        if (!KrakenGear.wearing(player)) {
            stop(player);
            return;
        }
        KrakenMobility.hold(player);
        // The upkeep is charged only on ticks that are multiples of 20, once a second; a failed
        // charge stops the toggle before held runs.
        if (player.tickCount % 20 == 0 && !charge(player, this.upkeep)) {
            stop(player);
            fail(player, "awakened.feedback.no_stamina");
            return;
        }
        held(player);
    }

    protected void stop(ServerPlayer player) {
        KrakenRig rig = KrakenRig.of(player);
        rig.set(flag, false);
        stopped(player);
        // Mobility is released only when no crawl or stilts flag remains, so switching crawl off
        // while stilts stay on keeps the hold.
        if (!rig.has(RigFlags.CRAWL) && !rig.has(RigFlags.STILTS)) KrakenMobility.release(player);
    }

    protected abstract void started(ServerPlayer player);

    protected void held(ServerPlayer player) {
    }

    protected abstract void stopped(ServerPlayer player);

    @Override
    public void clearPlayer(ServerPlayer player) {
        // Ends an active toggle through stop so that its flag and mobility hold are cleared before
        // the base cleanup.
        if (on(player)) stop(player);
        super.clearPlayer(player);
    }
}
