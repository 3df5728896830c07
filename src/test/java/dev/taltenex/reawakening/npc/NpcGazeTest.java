package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.content.entity.ai.GatedGoal;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.ai.StandingStare;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcKit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 7: where a powered NPC looks when it has no target. */
class NpcGazeTest {
    /**
     * Every test in this class shares one booted level, so each spawns at its own x to keep clear
     * of the others.
     */
    private static final Example BOOT = Example.boot(false);

    /** NpcGaze: an NPC walking without a target turns its head along its path at once. */
    @Test
    void walkingNpcLooksAlongItsPath() {
        PoweredNpc npc = Npcs.spawn(BOOT, KrakenNpcKit.ID, 8000.5, 0.5, 3);
        npc.getNavigation().moveTo(8020.5, 64, 0.5, 1.0);
        // Only two ticks are allowed, so the head has to turn almost as soon as the walk starts.
        BOOT.tick(2);
        // Heading to the node after the next one (a stroll may have replaced the walk just ordered,
        // and a path of blocks toward a slanted goal bends, so its end is not where it heads now).
        Path path = npc.getNavigation().getPath();
        // Clamped to the last node so that a path about to end does not index past its node count.
        Vec3 ahead = Vec3.atBottomCenterOf(path.getNodePos(Math.min(path.getNextNodeIndex() + 1,
                path.getNodeCount() - 1))).subtract(npc.position());
        // atan2 measures from +x, and Minecraft yaw is 0 toward +z, so 90 is taken off. Heading
        // along +x gives atan2 = 0 and a yaw of -90.
        float heading = (float) Math.toDegrees(Math.atan2(ahead.z, ahead.x)) - 90F;
        // Wrapped so that headings like 359 and -1 compare as 2 degrees apart; the tolerance is 5
        // degrees.
        assertEquals(0F, Mth.wrapDegrees(npc.getYHeadRot() - heading), 5F);
    }

    /** StandingStare: the look goal never runs while the NPC walks, and stares at a player once it stands. */
    @Test
    void lookGoalStaresOnlyWhileStanding() {
        PoweredNpc npc = Npcs.spawn(BOOT, KrakenNpcKit.ID, 8100.5, 0.5, 3);
        ServerPlayer p = BOOT.login("Onlooker");
        // The look goal is the one at priority 6; orElseThrow fails the test if that slot is
        // empty.
        WrappedGoal look = npc.goalSelector.getAvailableGoals().stream().filter(g -> g.getPriority() == 6)
                .findFirst().orElseThrow();
        assertInstanceOf(StandingStare.class, look.getGoal());
        // StandingStare must sit at priority 6 unwrapped, not behind a GatedGoal.
        assertFalse(npc.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof GatedGoal
                && g.getPriority() == 6));
        npc.getNavigation().moveTo(8100.5, 64, 60.5, 1.0);
        for (int i = 0; i < 150; i++) {
            // The player is kept 3 blocks toward +x every tick, so he stays in range while the NPC
            // moves.
            p.moveTo(npc.getX() + 3, 64, npc.getZ());
            // Sampled before the tick and checked after it, so a tick on which the walk starts or
            // ends is not counted.
            boolean walking = !npc.getNavigation().isDone();
            BOOT.tick(1);
            assertFalse(walking && !npc.getNavigation().isDone() && look.isRunning(), "stared while walking");
        }
        npc.getNavigation().stop();
        Npcs.until(BOOT, 1200, "a stare at the player", () -> {
            p.moveTo(npc.getX() + 3, 64, npc.getZ());
            // The player is at +x, which is yaw -90, so adding 90 wraps to about 0 when the NPC
            // faces him.
            return look.isRunning() && Math.abs(Mth.wrapDegrees(npc.getYHeadRot() + 90F)) < 20F;
        });
    }
}
