package dev.taltenex.reawakening.surfer.flight.client;

import com.zigythebird.playeranimcore.animation.layered.modifier.AdjustmentModifier;
import com.zigythebird.playeranimcore.math.Vec3f;

import dev.taltenex.reawakening.surfer.client.SurferAnimations;
import dev.taltenex.reawakening.surfer.client.anim.ClipLayer;

import java.util.Optional;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Authored surf-flight rotations per body part: a <b>pitch</b> (X) and a
 * <b>roll</b> (Z), rotations only, for the fly, ride and tuck clips. The values
 * of the current and previous clip are crossfaded.
 */
public final class FlightPose {

    // ── Authored-rotation tuning (degrees) ───────────────────────────────────
    /** Speed (blocks/tick) at which the fly pose has fully set. */
    private static final float FLY_FULL_SPEED = 0.40F;
    /** Full forward body lean of the fly pose. */
    private static final float FLY_LEAN = 38F;

    private FlightPose() {}

    /**
     * The rotation override for {@code part} ∈ {body, head, right_arm, left_arm},
     * or empty where no flight clip applies.
     */
    public static Optional<AdjustmentModifier.PartModifier> bone(String part, AbstractClientPlayer player,
                                                                 ClipLayer flight, float partialTick) {
        ResourceLocation clip = flight.clip();
        if (clip == null) return Optional.empty();
        int id = player.getId();
        float[] cur = adjust(clip, part, id, partialTick);
        ResourceLocation prev = flight.previous();
        // With no distinct previous clip, pv is cur, so the crossfade returns cur unchanged.
        float[] pv = (prev != null && !prev.equals(clip)) ? adjust(prev, part, id, partialTick) : cur;
        // No override is returned when neither clip affects this part.
        if (cur == null && pv == null) return Optional.empty();
        float cross = flight.crossfade(partialTick);
        // A clip that doesn't affect the part counts as 0°, so the crossfade eases to or from
        // neutral.
        float pitch = Mth.lerp(cross, pv == null ? 0F : pv[0], cur == null ? 0F : cur[0]);
        float roll = Mth.lerp(cross, pv == null ? 0F : pv[1], cur == null ? 0F : cur[1]);
        // Degrees are converted to radians. Yaw is always 0 and the offset is always zero.
        Vec3f rot = new Vec3f(pitch * (float) (Math.PI / 180D), 0F,
                roll * (float) (Math.PI / 180D));
        return Optional.of(new AdjustmentModifier.PartModifier(rot, Vec3f.ZERO));
    }

    /**
     * Authored {@code [pitch, roll]} degrees for {@code part} of a flight
     * {@code clip}, or {@code null} (inert).
     */
    private static float[] adjust(ResourceLocation clip, String part, int id, float partialTick) {
        float bank = FlightMotion.bank(id, partialTick);
        if (SurferAnimations.FLY.equals(clip)) {
            // Lean is keyed to travel speed: none at standstill, full at FLY_FULL_SPEED.
            float k = Mth.clamp(FlightMotion.speed(id) / FLY_FULL_SPEED, 0F, 1F);
            // Example: speed 0.2 gives k 0.5, s 0.5 and a 19° lean.
            float s = k * k * (3F - 2F * k); // smoothstep
            float pitch = FLY_LEAN * s;
            return switch (part) {
                // Body leans forward and rolls against the bank.
                case "body" -> new float[]{pitch, -bank};
                // Head: pitch only (negative = up), held up against the lean.
                case "head" -> new float[]{-(12F + pitch) * 0.85F, 0F};
                case "right_arm", "left_arm" -> new float[]{28F * s, 0F};
                default -> null;
            };
        }
        boolean ride = SurferAnimations.RIDE.equals(clip);
        boolean tuck = ride || SurferAnimations.TUCK.equals(clip);
        if (!tuck) return null;
        float tuckW = FlightMotion.tuck(id, partialTick);
        // For ride, dive runs from 0 to 1 with the tuck. For the tuck clip it runs from −1 to 0,
        // reaching 0 at full tuck.
        float dive = ride ? tuckW : tuckW - 1F;
        // The tuck clip's pitch runs from 20° at no tuck to 30° at full tuck. Ride's runs from 5°
        // to 13°.
        float pitch = ride ? 5F + 8F * tuckW : 30F + 10F * dive;
        return switch (part) {
            case "body" -> new float[]{8F * dive, -bank * 0.8F};
            case "head" -> new float[]{-pitch * 0.9F, 0F};
            case "right_arm", "left_arm" -> new float[]{30F * dive, 0F};
            default -> null;
        };
    }
}
