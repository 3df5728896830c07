package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.npc.omega.OmegaNpcKit;
import dev.taltenex.reawakening.omega.BoomTubeEntity;
import dev.taltenex.reawakening.omega.ParademonEntity;
import dev.taltenex.reawakening.omega.kneel.KneelField;
import dev.taltenex.reawakening.omega.net.OmegaBeamPayload;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 6: the Omega Force NPC's moves against a ravager that stands still. */
class OmegaNpcTest {
    private static final Example BOOT = Example.boot(false);

    private static PoweredNpc omega(double x, int mastery) {
        // z = 0.5 centres the NPC on its block. Each test has its own x, so tests do not see each
        // other's entities.
        return Npcs.spawn(BOOT, OmegaNpcKit.ID, x, 0.5, mastery);
    }

    private static Ravager ravager(double x, double z) {
        Ravager r = Npcs.mob(BOOT, EntityType.RAVAGER, x, z);
        // With no AI the ravager stays where it was placed, so distances and health changes come
        // from the NPC alone.
        r.setNoAi(true);
        return r;
    }

    private static ServerPlayer player(String name, double x, double z, GameType mode) {
        ServerPlayer p = BOOT.login(name);
        p.setGameMode(mode);
        p.moveTo(x, 64, z);
        return p;
    }

    private static void until(PoweredNpc npc, String move, int max) {
        // The move's name doubles as the failure text.
        Npcs.until(BOOT, max, move, () -> move.equals(Npcs.running(npc)));
    }

    /** Eye beams: the beam is shown to watchers and burns the target. */
    @Test
    void eyeBeamsBurnTheTarget() {
        PoweredNpc npc = omega(7000.5, 3);
        Ravager foe = ravager(7000.5, 10.5);
        ServerPlayer p = player("BeamWatcher", 7010.5, 0.5, GameType.CREATIVE);
        // First wait for the beam to start, then for it to end, so the damage is read after the
        // whole beam.
        until(npc, "omega_beams", 60);
        Npcs.until(BOOT, 100, "the beam to end", () -> !"omega_beams".equals(Npcs.running(npc)));
        // 100 is the ravager's full health, so this asks for at least 2.5 damage.
        assertTrue(foe.getHealth() <= 100F - 2.5F, "burnt: " + foe.getHealth());
        // The watcher stands 10 blocks off in creative, so he sees the beam without being its
        // target.
        assertTrue(PacketDistributor.sentTo(p).stream().anyMatch(s -> s instanceof OmegaBeamPayload b
                && b.player() == npc.getId() && b.active()), PacketDistributor.sentTo(p).toString());
    }

    /** Boom-tube step: with the target out of sight behind a wall, it steps through a tube to 5 blocks short of it. */
    @Test
    void boomTubeStepsPastAWall() {
        PoweredNpc npc = omega(7100.5, 3);
        // Builds a stone wall 9 wide and 5 high at z = 6, between the NPC at z 0.5 and the ravager
        // at 20.5, to block the line of sight.
        for (int x = -4; x <= 4; x++) {
            for (int y = 64; y <= 68; y++) BOOT.level.setBlock(new BlockPos(7100 + x, y, 6), Blocks.STONE.defaultBlockState(), 3);
        }
        Ravager foe = ravager(7100.5, 20.5);
        until(npc, "boom_tube", 60);
        // The two start 20 blocks apart; the step must land within 1 block of 5 short.
        assertEquals(5.0, npc.distanceTo(foe), 1.0);
        assertTrue(npc.getZ() > 6, "past the wall: " + npc.position());
        // Two tubes are expected, one for entry and one for exit.
        assertEquals(2, BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, new AABB(7090, 60, -10, 7110, 70, 30)).size());
    }

    /** Ground fist: after its beams it drops a fist on the ground at the target, which strikes it. */
    @Test
    void groundFistStrikesAtTheTarget() {
        PoweredNpc npc = omega(7200.5, 4);
        Ravager foe = ravager(7200.5, 10.5);
        // Mastery 4 and up to 150 ticks, because the fist comes only after the beams.
        until(npc, "boom_tube_projection", 150);
        List<OmegaFistEntity> fists = BOOT.level.getEntitiesOfClass(OmegaFistEntity.class, foe.getBoundingBox().inflate(2));
        assertEquals(1, fists.size());
        // Health is read once the fist is down, so only the fist's strike counts.
        float hp = foe.getHealth();
        Npcs.until(BOOT, 60, "the fist to strike", () -> foe.getHealth() < hp);
    }

    /** Parademon swarm: a tube opens behind it and two parademons it owns go for its target. */
    @Test
    void swarmSummonsParademonsOnTheTarget() {
        PoweredNpc npc = omega(7300.5, 5);
        Ravager foe = ravager(7300.5, 10.5);
        until(npc, "parademon_swarm", 250);
        List<ParademonEntity> demons = BOOT.level.getEntitiesOfClass(ParademonEntity.class,
                npc.getBoundingBox().inflate(8), d -> npc.getUUID().equals(d.owner()));
        assertEquals(2, demons.size());
        assertTrue(demons.stream().allMatch(d -> d.getTarget() == foe));
    }

    /** Kneel field: it pins its target and nearby players it may harm, hurting each; a creative player is spared. */
    @Test
    void kneelFieldPinsTargetAndPlayers() {
        PoweredNpc npc = omega(7400.5, 9);
        Ravager foe = ravager(7400.5, 8.5);
        // Both players stand 4 blocks off in x and z; only the creative one must go unpinned.
        ServerPlayer near = player("Kneeler", 7404.5, 4.5, GameType.SURVIVAL);
        ServerPlayer god = player("Spared", 7396.5, 4.5, GameType.CREATIVE);
        until(npc, "omega_kneel", 60);
        assertTrue(KneelField.active(npc));
        // Exactly 4 damage: 100 down to 96.
        assertEquals(96F, foe.getHealth(), 0.01F);
        assertTrue(foe.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(near.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // 20 is a player's full health.
        assertTrue(near.getHealth() < 20F);
        assertFalse(god.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }
}
