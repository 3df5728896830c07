/*
 * Builds resource ids under the reawakening namespace for the Pillager Captain's animation clips
 * and gathers them in ALL, which PillagerCaptainKit.clips() hands to Awakened; CaptainVoice checks
 * the active clip against TAUNT.
 */
package dev.taltenex.reawakening.npc.captain;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Clip ids for the Pillager Captain's animations. */
public final class CaptainClips {

    public static final ResourceLocation JAB_R = id("captain_jab_r");
    public static final ResourceLocation JAB_L = id("captain_jab_l");
    public static final ResourceLocation HOOK = id("captain_rising_hook");
    public static final ResourceLocation SLEDGE = id("captain_sledge_drop");
    public static final ResourceLocation SLAM = id("captain_sledge_slam");
    public static final ResourceLocation BARGE = id("captain_shoulder_barge");
    public static final ResourceLocation REEL = id("captain_reel_in");
    public static final ResourceLocation GUARD = id("captain_full_counter");
    public static final ResourceLocation TAUNT = id("captain_taunt");
    public static final ResourceLocation BLOCK_TOSS = id("captain_block_toss");

    /**
     * A new clip constant that is not listed here is left out of what the kit reports through
     * clips(). List.of makes this list unmodifiable.
     */
    public static final List<ResourceLocation> ALL = List.of(
            JAB_R, JAB_L, HOOK, SLEDGE, SLAM, BARGE, REEL, GUARD, TAUNT, BLOCK_TOSS);

    private CaptainClips() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("reawakening", path);
    }
}
