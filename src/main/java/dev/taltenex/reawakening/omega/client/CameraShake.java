package dev.taltenex.reawakening.omega.client;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side camera shake.
 *
 * Offsets are added on top of the camera angles in
 * {@link ViewportEvent.ComputeCameraAngles}. Independent sine fields per
 * axis make the shake wander instead of oscillating.
 *
 * Two layers: sustained TRAUMA (the rumble) and a short JOLT that snaps
 * away quickly; the jolt also widens the FOV briefly.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class CameraShake {

    /** Peak offsets in degrees at full trauma. */
    private static final float MAX_PITCH = 7.0F;
    private static final float MAX_YAW = 4.5F;
    private static final float MAX_ROLL = 6.0F;
    private static final float JOLT = 5.0F;
    /** trauma lost per second */
    private static final float DECAY = 1.3F;

    private static float trauma;
    private static float jolt;
    private static long lastNanos;

    private CameraShake() { }

    /** A detonation: +jolt now, +trauma for the shake after. */
    public static void add(float strength) {
        // Trauma adds up but is capped at 1. A jolt only takes the stronger of the two, never
        // their sum.
        trauma = Math.min(1F, trauma + strength);
        jolt = Math.max(jolt, strength);
    }

    @SubscribeEvent
    public static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        long now = System.nanoTime();
        // The first frame gets dt = 0. The 0.1 s cap stops one long frame from draining the whole
        // shake at once.
        float dt = lastNanos == 0L ? 0F : Math.min(0.1F, (now - lastNanos) / 1_000_000_000F);
        // Set before the early returns, so idle or paused time doesn't come in as one big dt when
        // the next shake starts.
        lastNanos = now;

        if (trauma <= 0F && jolt <= 0F) return;
        // While paused, the shake neither decays nor moves the camera.
        if (Minecraft.getInstance().isPaused()) return;
        trauma = Math.max(0F, trauma - DECAY * dt);
        // A full jolt is gone in about 0.17 s; full trauma lasts about 0.77 s.
        jolt = Math.max(0F, jolt - 6F * dt); // the jolt snaps shut

        // quadratic falloff for the rumble, instant-ish for the jolt
        float s = trauma * trauma;
        float t = now / 1_000_000_000F;
        // The jolt acts on pitch only and is squared, so it always pushes one way: 5° at jolt 1.
        float pitch = MAX_PITCH * s * noise(t, 0.0F) + JOLT * jolt * jolt;
        float yaw = MAX_YAW * s * noise(t, 13.7F);
        float roll = MAX_ROLL * s * noise(t, 41.3F);
        event.setPitch(event.getPitch() + pitch);
        event.setYaw(event.getYaw() + yaw);
        event.setRoll(event.getRoll() + roll);
    }

    /** The jolt's other half: a brief FOV widening. */
    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        // At jolt 1 the FOV is widened by 8%.
        if (jolt > 0F) event.setFOV(event.getFOV() * (1.0 + 0.08 * jolt));
    }

    /** Three incommensurate sines: wandering without the seams a single
     *  {@code sin(t*k)} shows as a loop. */
    private static float noise(float t, float offset) {
        // The weights add up to 1, so noise stays within -1..1. Each axis's offset gives it a
        // different path.
        return Mth.sin(t * 31F + offset) * 0.5F
                + Mth.sin(t * 47F + offset * 1.7F) * 0.3F
                + Mth.sin(t * 73F + offset * 2.3F) * 0.2F;
    }
}
