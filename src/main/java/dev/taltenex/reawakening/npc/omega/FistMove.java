package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcContext;

import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

/**
 * A fist strike on the ground at the target's position. Turns the NPC to face the target first.
 */
final class FistMove extends TimedMove {

    private static final float RADIUS = 7.5f;
    private static final float DAMAGE = 11f;

    FistMove() {
        super("boom_tube_projection", 4, 3, 24, 160);
    }

    @Override public float staminaCost() { return 12f; }

    @Override public String balanceKey() { return "BoomTubeAbility"; }

    @Override public float score(NpcContext ctx) { return 1.1f; }

    @Override protected void begin(NpcContext ctx) {
        if (ctx.target() == null) return;
        face(ctx);
        var level = ctx.caster().level();
        // The strike spawns on the ground found under the target. If no ground is found in range,
        // no strike spawns at all.
        Vec3 at = groundAt(level, ctx.target().position());
        if (at != null) level.addFreshEntity(OmegaFistEntity.bossStrike(ctx.npc(), at, RADIUS, DAMAGE));
        // The swing plays even when no strike was spawned.
        ctx.npc().swing(InteractionHand.MAIN_HAND);
    }

    @Override protected boolean step(NpcContext ctx, int tick) {
        face(ctx);
        // Keeps turning toward the target for 12 ticks after the strike.
        return tick < 12;
    }

    /**
     * Scans down from two blocks above the position for up to 20 blocks, returning the first open
     * block that sits on a solid one, or null if there is none.
     */
    static Vec3 groundAt(ServerLevel level, Vec3 pos) {
        // Starts two blocks up so that an open spot at or just above the target counts. The 20
        // checks reach from y+2 down to y-17.
        BlockPos.MutableBlockPos cursor = BlockPos.containing(pos.x, pos.y + 2, pos.z).mutable();
        for (int i = 0; i < 20; i++) {
            BlockPos below = cursor.below();
            if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()
                    && level.getBlockState(cursor).getCollisionShape(level, cursor).isEmpty()) {
                // Only Y is set to the block; X and Z keep the given position.
                return new Vec3(pos.x, cursor.getY(), pos.z);
            }
            cursor.move(0, -1, 0);
        }
        return null;
    }
}
