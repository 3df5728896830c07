// Stand-in for Iron's Spells 'n Spellbooks: MagicData (per-player mana), written from how reAwakening calls it.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;

public class MagicData {
    private static final Map<UUID, MagicData> BY_ENTITY = new HashMap<>();

    private final UUID owner;
    private float mana;

    public MagicData(UUID owner, float mana) {
        this.owner = owner;
        this.mana = mana;
    }

    /** The entity's magic data; a new one starts with full mana. */
    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return BY_ENTITY.computeIfAbsent(entity.getUUID(), u -> new MagicData(u, (float) maxMana(entity)));
    }

    public static double maxMana(LivingEntity entity) {
        return entity.getAttribute(AttributeRegistry.MAX_MANA) == null ? 100.0 : entity.getAttributeValue(AttributeRegistry.MAX_MANA);
    }

    public UUID owner() { return owner; }
    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = Math.max(0F, mana); }
    public void addMana(float amount) { setMana(mana + amount); }
}
