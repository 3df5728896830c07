package dev.taltenex.reawakening.npc.captain.client;

/** The captain's idle baseline and locomotion gait as keyframe tracks. */
final class CaptainKeyframes {

    private CaptainKeyframes() {
    }

    /**
     * Idle breathing — 2-second loop, linear. Body parts without a track hold the model's rest
     * pose.
     */
    static final float IDLE_LENGTH = 2.0f;
    /**
     * Each key is {seconds, x, y, z}. The arm tracks are position tracks, so -0.5 is model pixels,
     * not degrees. The last key sits at IDLE_LENGTH and equals the first, so the loop closes
     * without a jump.
     */
    static final CaptainTrack[] IDLE = {
        new CaptainTrack("head", true, new float[][]{{0, 0, 0, 0}, {1, -2.5f, 0, 0}, {2, 0, 0, 0}}),
        new CaptainTrack("rightarm", false, new float[][]{{0, 0, 0, 0}, {1, 0, -0.5f, 0}, {2, 0, 0, 0}}),
        new CaptainTrack("leftarm", false, new float[][]{{0, 0, 0, 0}, {1, 0, -0.5f, 0}, {2, 0, 0, 0}}),
    };

    /** Locomotion gait — one stride-long walking loop, linear; arms and legs swing in opposition. */
    static final float WALK_LENGTH = 1.0101f;
    /**
     * Key times must stay within WALK_LENGTH. The last key at 1.0101 equals it, so the wrap is
     * seamless. Quarter keys at 0.2525 and 0.7576 carry the opposite ±17.5° peaks of each mirrored
     * limb pair.
     */
    static final CaptainTrack[] WALK = {
        // nods in counter-phase to the steps
        new CaptainTrack("head", true, new float[][]{{0, 0, 0, 0}, {0.5051f, -2.5f, 0, 0}, {1.0101f, 0, 0, 0}}),
        new CaptainTrack("rightarm", true, new float[][]{{0, 0, 0, 0}, {0.2525f, -17.5f, 0, 0}, {0.5051f, 0, 0, 0},
            {0.7576f, 17.5f, 0, 0}, {1.0101f, 0, 0, 0}}),
        new CaptainTrack("leftarm", true, new float[][]{{0, 0, 0, 0}, {0.2525f, 17.5f, 0, 0}, {0.5051f, 0, 0, 0},
            {0.7576f, -17.5f, 0, 0}, {1.0101f, 0, 0, 0}}),
        new CaptainTrack("leftLeg", true, new float[][]{{0, 0, 0, 0}, {0.2525f, -17.5f, 0, 0}, {0.5051f, 0, 0, 0},
            {0.7576f, 17.5f, 0, 0}, {1.0101f, 0, 0, 0}}),
        new CaptainTrack("rightLeg", true, new float[][]{{0, 0, 0, 0}, {0.2525f, 17.5f, 0, 0}, {0.5051f, 0, 0, 0},
            {0.7576f, -17.5f, 0, 0}, {1.0101f, 0, 0, 0}}),
    };
}
