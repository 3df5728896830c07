package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.Fx;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// One streak of dust spread evenly along the whole interval.
public final class MagnoTrail {

    private MagnoTrail() {
    }

    private static final double SPACING = 0.18;
    // Bounded so a single bad frame cannot flood the client particle budget.
    private static final int MAX_PER_TICK = 16;

    public static void streak(Level level, Vec3 from, Vec3 to, MetalKind kind, float scale, Vec3 body, int minCount) {
        Vec3 delta = to.subtract(from);
        // For example, a 1-block interval gives ceil(1 / 0.18) = 6 particles. A zero-length one
        // still gives minCount, all stacked on `from`.
        int count = Math.min(MAX_PER_TICK, Math.max(minCount, (int) Math.ceil(delta.length() / SPACING)));
        // Starts at 1, so the first particle sits one step past `from` and the last lands exactly
        // on `to`.
        for (int index = 1; index <= count; index++) {
            Vec3 point = from.add(delta.scale((double) index / count));
            // `body` is passed as each particle's velocity, so the dust drifts along with the
            // movement.
            level.addParticle(Fx.dust(kind.tint, scale), point.x, point.y, point.z, body.x, body.y, body.z);
        }
    }

}
