/*
 * Reads and changes a player's mana, which is stored in MagicData, with the maximum taken from the
 * MAX_MANA attribute. Creative players skip costs and gains. spend is all-or-nothing, drain takes
 * as much as is there, and give caps at the maximum. Each write to mana sends SyncManaPacket to
 * that player so their client shows the new amount.
 */
package dev.taltenex.reawakening.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class IronsMana {
    private IronsMana() {}

    public static float current(ServerPlayer caster) {
        return MagicData.getPlayerMagicData(caster).getMana();
    }

    public static float max(ServerPlayer caster) {
        return (float) caster.getAttributeValue(AttributeRegistry.MAX_MANA);
    }

    public static boolean has(ServerPlayer caster, float amount) {
        // This only checks and spends nothing; creative players always pass.
        return caster.isCreative() || current(caster) >= amount;
    }

    public static boolean spend(ServerPlayer caster, float amount) {
        // A zero or negative cost succeeds with no change, so spend can never add mana.
        if (caster.isCreative() || amount <= 0)
            return true;

        MagicData data = MagicData.getPlayerMagicData(caster);
        // Checking first keeps the spend all-or-nothing and stops mana from going below zero.
        if (data.getMana() < amount)
            return false;

        data.setMana(data.getMana() - amount);
        sync(caster, data);
        return true;
    }

    public static float drain(ServerPlayer caster, float amount) {
        if (caster.isCreative())
            return amount;

        MagicData data = MagicData.getPlayerMagicData(caster);
        // Takes only what is there: with 30 mana and amount 50, drained is 30 and mana becomes 0.
        // A negative amount gives a negative drained value and leaves mana as it is.
        float drained = Math.min(amount, data.getMana());
        // Skips the write and the packet when nothing was taken.
        if (drained > 0) {
            data.setMana(data.getMana() - drained);
            sync(caster, data);
        }
        return drained;
    }

    public static void give(ServerPlayer caster, float amount) {
        if (caster.isCreative() || amount <= 0)
            return;

        MagicData data = MagicData.getPlayerMagicData(caster);
        // Caps at the attribute maximum: max 100, mana 90, give 25 gives 100. Mana already above
        // max is lowered to max.
        data.setMana(Math.min(max(caster), data.getMana() + amount));
        sync(caster, data);
    }

    private static void sync(ServerPlayer target, MagicData data) {
        PacketDistributor.sendToPlayer(target, new SyncManaPacket(data));
    }
}
