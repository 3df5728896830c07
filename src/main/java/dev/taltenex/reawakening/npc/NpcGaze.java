package dev.taltenex.reawakening.npc;

import com.awakenedmod.awakened.content.entity.ai.GatedGoal;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.ai.StandingStare;

import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Head control for powered NPCs: while walking without a target, the head turns toward where it is heading. */
public final class NpcGaze {

    // Priority of the head-look goal that gets wrapped in a StandingStare.
    private static final int LOOK_PRIORITY = 6;

    private NpcGaze() {
    }

    public static void register(IEventBus bus) {
        bus.addListener(NpcGaze::onJoin);
        bus.addListener(NpcGaze::onTick);
    }

    private static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof PoweredNpc npc)) return;
        if (npc.level().isClientSide()) return;
        // Leave combat, casting and standing still to the brain.
        if (npc.getTarget() != null || npc.isCasting() || npc.getNavigation().isDone()) return;
        Vec3 gaze = null;
        Path path = npc.getNavigation().getPath();
        if (path != null && !path.isDone()) {
            // Aim one node past the next node, clamped to the last one. With 5 nodes and next
            // index 2 the head looks at node 3; with next index 4 it stays on node 4.
            gaze = Vec3.atBottomCenterOf(
                    path.getNodePos(Math.min(path.getNextNodeIndex() + 1, path.getNodeCount() - 1)));
        }
        Vec3 at = npc.position();
        // 0.25 is a squared distance: a node within half a block gives no stable heading, so the
        // movement fallback is used.
        if (gaze == null || gaze.distanceToSqr(at) < 0.25) {
            // No usable path node: look along the current movement instead.
            Vec3 drift = npc.getDeltaMovement().multiply(1, 0, 1);
            // Squared horizontal speed under 1.0E-4 means less than 0.01 blocks per tick.
            if (drift.lengthSqr() < 1.0E-4) return;    // genuinely still
            // Look 4 blocks ahead along the horizontal movement.
            gaze = at.add(drift.normalize().scale(4.0));
        }
        // Yaw from the heading, minus 90 degrees; the look control smooths the turn.
        npc.setYHeadRot((float) (Math.toDegrees(Math.atan2(gaze.z - at.z, gaze.x - at.x)) - 90.0));
        // Looking at eye height keeps the head level while it turns.
        npc.getLookControl().setLookAt(gaze.x, npc.getEyeY(), gaze.z);
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof PoweredNpc npc)) return;
        WrappedGoal head = null;
        for (WrappedGoal wrapped : npc.goalSelector.getAvailableGoals()) {
            // A StandingStare means this NPC was already wrapped, so a repeated join event never
            // wraps it twice.
            if (wrapped.getGoal() instanceof StandingStare) return;   // already rigged
            if (wrapped.getPriority() != LOOK_PRIORITY) continue;
            // If several GatedGoals share this priority, the last one found is wrapped.
            if (wrapped.getGoal() instanceof GatedGoal) head = wrapped;
        }
        if (head == null) return;
        // The original goal is removed first so only the wrapper runs it.
        npc.goalSelector.removeGoal(head.getGoal());
        npc.goalSelector.addGoal(LOOK_PRIORITY, new StandingStare(npc, head.getGoal()));
    }
}
