/*
 * Defines the Black Adam power: five abilities in list order, a gold theme colour, and lifecycle
 * hooks run by the host mod. Each passive tick first makes sure a form holder exists, then watches
 * cooldowns, then runs the passives. Respawn, replacement and logout all strip the passive
 * attributes and flight. Respawn also clears cape state and drops the transformation, and
 * replacement erases the form data.
 */
package dev.taltenex.reawakening.adam;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.Power;

import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.cape.CapeUse;
import dev.taltenex.reawakening.adam.form.AdamForms;
import dev.taltenex.reawakening.adam.skill.ChargeAbility;
import dev.taltenex.reawakening.adam.skill.JudgementAbility;
import dev.taltenex.reawakening.adam.skill.SiroccoAbility;
import dev.taltenex.reawakening.adam.skill.TombAbility;
import dev.taltenex.reawakening.adam.skill.WrathAbility;
import dev.taltenex.reawakening.cooldown.Cooldowns;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Black Adam — Teth-Adam, Champion of Kahndaq. */
public final class BlackAdamPower extends Power {
    public static final String ID = "black_adam";
    public static final int THEME = 0xFFF2C230;   // gold

    public BlackAdamPower() {
        super(ID, List.of(
                new TombAbility(),
                new WrathAbility(),
                new ChargeAbility(),
                new SiroccoAbility(),
                new JudgementAbility()));
    }

    public int themeColor() { return THEME; }

    public int signatureSlot() { return 0; }

    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        super.passiveTick(player, data);
        // Make sure a form holder exists.
        if (!AdamForms.known(player)) {
            // Called only for its side effect of creating the holder. The return value is ignored.
            AdamForms.holder(player);
        }
        Cooldowns.watch(player, this);
        // When he is untransformed, this only keeps the fall grace after lost flight.
        AdamPassives.tick(player);
    }

    @Override public void onLogin(ServerPlayer player, PowerData data) {
        super.onLogin(player, data);
        AdamForms.holder(player);
        AdamForms.sync(player);
    }

    @Override
    public void onRespawn(ServerPlayer player, PowerData data) {
        super.onRespawn(player, data);
        AdamPassives.end(player);
        CapeCharge.clear(player);
        CapeUse.forget(player);
        // Runs last, once the previous life's attributes, flight, cape charge and cape use are
        // cleared.
        AdamForms.setTransformed(player, false);
    }

    public void onReplaced(ServerPlayer player) {
        AdamPassives.end(player);
        AdamPassives.forget(player);
        // Unlike logout, this also clears the stored form data.
        AdamForms.clear(player);
    }

    public void onLogout(ServerPlayer player) {
        AdamPassives.end(player);
        // end's revoke may just have added an airborne player to the fall-grace set. This second
        // forget removes that entry, so the shared set keeps no one who has left.
        AdamPassives.forget(player);
    }
}
