package dev.taltenex.reawakening.npc.captain;

import com.awakenedmod.awakened.core.npc.NpcBrain;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The Captain's taunt clip and pillager sounds. */
final class CaptainVoice {

    /** How long the taunt clip may play, in ticks. */
    private static final int TAUNT_TICKS = 20;

    private CaptainVoice() {
    }

    /** On noticing a target: taunt clip and the celebrate sound. */
    static void notice(PoweredNpc npc) {
        npc.showClip(CaptainClips.TAUNT);
        say(npc, SoundEvents.PILLAGER_CELEBRATE, 1.0F);
    }

    /** Per-tick from the passive hook: clip upkeep and the ambient sound. */
    static void tick(PoweredNpc npc) {
        // Clears only the taunt clip: once the brain leaves NOTICE, or after 20 ticks. Other clips
        // are left alone.
        if (CaptainClips.TAUNT.equals(npc.activeClip())
                && (npc.npcBrain().state() != NpcBrain.State.NOTICE || npc.clipAge(0f) > TAUNT_TICKS)) {
            npc.clearClip();
        }
        // Ambient sound, a 1 in 200 chance per tick, only without a target.
        if (npc.getTarget() == null && npc.getRandom().nextInt(200) == 0) {
            say(npc, SoundEvents.PILLAGER_AMBIENT, 0.8F);
        }
    }

    private static void say(PoweredNpc npc, SoundEvent sound, float volume) {
        // A null player sends the sound to everyone nearby. The pitch varies between 0.85 and
        // 0.95.
        npc.level().playSound(null, npc.getX(), npc.getEyeY(), npc.getZ(), sound, npc.getSoundSource(),
                volume, 0.85F + npc.getRandom().nextFloat() * 0.1F);
    }
}
