// Stand-in for Iron's Spells 'n Spellbooks: ClientMagicData (the client's mirror of synced mana).
package io.redspace.ironsspellbooks.player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ClientMagicData {
    private static final Map<UUID, Float> MANA = new HashMap<>();

    private ClientMagicData() {}

    public static void setMana(UUID player, float mana) { MANA.put(player, mana); }

    public static float getMana(UUID player) { return MANA.getOrDefault(player, 0F); }
}
