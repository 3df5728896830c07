package dev.taltenex.reawakening.fate.skill;

import net.minecraft.server.level.ServerPlayer;

/** A sealed skill that always refuses to cast. */
public final class SealedPage extends FateSkill {

    public SealedPage(String id, float mana, int unlockLevel) {
        super(id, mana, unlockLevel);
    }

    @Override
    protected boolean begin(ServerPlayer player) {
        // Refusing in begin means the mana check passes but the mana is never spent.
        return fail(player, "awakened.fate.sealed_page");
    }
}
