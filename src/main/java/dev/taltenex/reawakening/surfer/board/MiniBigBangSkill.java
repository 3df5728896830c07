/*
 * Toggles a charged blast. The first use starts a BigBangCharge for the player, and using it again
 * while charging cancels with a half-cost refund. Each tick advances the charge; when the charge
 * reports completion, it is removed, finished and detonated through BigBangBlast. The charges live
 * in a concurrent map keyed by player UUID that start, isActive, tick, cancel and stop share. Each
 * exit path removes the entry before calling the charge's finish, cancel or abort.
 */
package dev.taltenex.reawakening.surfer.board;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.progression.AbilityScaling;

import dev.taltenex.reawakening.surfer.board.bigbang.BigBangBlast;
import dev.taltenex.reawakening.surfer.board.bigbang.BigBangCharge;
import dev.taltenex.reawakening.surfer.skill.SurferSkill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class MiniBigBangSkill extends SurferSkill {

    public static final String ID = "mini_big_bang";

    private static final float COST = 80f;
    private static final int COOLDOWN = 6_000;

    private final Map<UUID, BigBangCharge> charging = new ConcurrentHashMap<>();

    public MiniBigBangSkill() {
        super(ID, COST, COOLDOWN);
    }

    /**
     * Returns true in both cases, so a second press counts as a use that cancels rather than a
     * failed start.
     */
    @Override
    public boolean start(ServerPlayer player) {
        BigBangCharge charge = charging.get(player.getUUID());
        if (charge != null) {
            cancel(player, charge);
            return true;
        }

        charging.put(player.getUUID(), BigBangCharge.begin(player));
        return true;
    }

    @Override
    public boolean isActive(ServerPlayer player) {
        return charging.containsKey(player.getUUID());
    }

    @Override
    public void tick(ServerPlayer player) {
        // Runs before the charge lookup, so also for players who aren't charging.
        BigBangCharge.afterTick(player, ID);

        BigBangCharge charge = charging.get(player.getUUID());
        if (charge == null) return;

        // A dead player goes through stop, which aborts without the refund that cancel gives.
        if (!player.isAlive()) {
            stop(player);
            return;
        }

        // 1 cancels the charge; 2 completes it and detonates.
        switch (charge.tick(player)) {
            case 1 -> cancel(player, charge);
            case 2 -> {
                charging.remove(player.getUUID());
                charge.finish(player);
                // The skill's simple class name, MiniBigBangSkill, is passed to the blast.
                BigBangBlast.detonate(player, getClass().getSimpleName());
            }
            default -> {
            }
        }
    }

    private void cancel(ServerPlayer player, BigBangCharge charge) {
        charging.remove(player.getUUID());
        charge.cancel(player);
        // Half of the 80 cost, so 40 goes back to the player's resource, and the sync sends the
        // new value out.
        PowerService.resource(player).refund(player, 0.5f * COST);
        PowerService.sync(player);
    }

    @Override
    public void stop(ServerPlayer player) {
        // Unlike cancel, stop gives no refund and does nothing when the player isn't charging.
        BigBangCharge charge = charging.remove(player.getUUID());
        if (charge != null) charge.abort(player);
    }

    @Override
    public AbilityScaling scaling() {
        // The radius is reported, but only the damage is boosted.
        return AbilityScaling.of()
                .damage(BigBangBlast.DAMAGE)
                .radius(BigBangBlast.RADIUS)
                .boostsDamage()
                .build();
    }
}
