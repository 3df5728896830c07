/*
 * Static helpers the kraken frame moves call to read the host's tier and rig, flip rig animation
 * flags and sync them, deal melee damage scaled by tier strength, and play sounds at the host.
 */
package dev.taltenex.reawakening.npc.kraken;

import dev.taltenex.reawakening.kraken.KrakenGear;
import dev.taltenex.reawakening.kraken.KrakenRig;
import dev.taltenex.reawakening.kraken.KrakenTier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Kraken host helpers shared by the NPC moves. */
final class Arms {
    private Arms() {}

    static KrakenTier tier(LivingEntity npc) {
        return KrakenGear.tier(npc);
    }

    static KrakenRig rig(LivingEntity npc) {
        return KrakenRig.of(npc);
    }

    /** Toggle an animation flag and push it to watchers. */
    static void flag(LivingEntity npc, int flag, boolean on) {
        KrakenRig r = KrakenRig.of(npc);
        r.set(flag, on);
        r.sync(npc);
    }

    /** Melee hit with the tier's strength scaled in. */
    static boolean hit(LivingEntity npc, LivingEntity target, float base) {
        // Example: a base of 3 with a tier strength of 1.5 deals 4.5. The boolean is whatever hurt
        // returns, and the punch and hammer moves use it to decide whether to apply knockback.
        float amount = base * tier(npc).strength;
        return target.hurt(npc.level().damageSources().mobAttack(npc), amount);
    }

    static float melee(LivingEntity npc) {
        return (float) npc.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /**
     * Casts the level to ServerLevel, so this must only run server-side. A null player means no
     * listener is excluded, and the sound plays one block above the host's feet.
     */
    static void sound(LivingEntity npc, SoundEvent s, float v, float p) {
        ((ServerLevel) npc.level())
                .playSound(null, npc.getX(), npc.getY() + 1.0, npc.getZ(), s, npc.getSoundSource(), v, p);
    }
}
