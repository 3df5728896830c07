/*
 * Summons the King Omega boss by having a player use the egg item, then checks his phases, moves
 * and immunities. summon returns the only KingOmegaEntity within 5 blocks of the player, and his
 * collects the parademons the boss owns. The first test lowers his health step by step through
 * phases 2 and 3 and then kills him. The second runs his last phase for up to 6000 ticks and
 * records each move by what it leaves in the level or sends to the player. The third aims
 * Anti-Life at him.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.boss.KingOmegaEntity;
import dev.taltenex.reawakening.omega.boss.KingOmegaRegistry;
import dev.taltenex.reawakening.omega.boss.move.Kneel;
import dev.taltenex.reawakening.omega.net.JudgementPayload;
import dev.taltenex.reawakening.omega.net.OmegaBeamPayload;
import dev.taltenex.reawakening.omega.projection.OmegaFistEntity;
import dev.taltenex.reawakening.omega.trueform.TrueForm;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 10: King Omega, the boss. */
class KingOmegaTest {
    private static final Example BOOT = Example.boot(false);

    /** A survival player at (x, 64, 0) facing +z who spawns King Omega with the egg; the boss is returned. */
    private static KingOmegaEntity summon(ServerPlayer p, double x) {
        // Yaw 0 and pitch 0 face +z; the boss is then sought within 5 blocks of the player, and
        // exactly one must be found.
        p.moveTo(x, 64, 0, 0F, 0F);
        ItemStack egg = new ItemStack(KingOmegaRegistry.KING_OMEGA_EGG.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, egg);
        p.gameMode.useItem(p, BOOT.level, egg, InteractionHand.MAIN_HAND);
        List<KingOmegaEntity> kings = BOOT.level.getEntitiesOfClass(KingOmegaEntity.class, p.getBoundingBox().inflate(5));
        assertEquals(1, kings.size());
        return kings.get(0);
    }

    /**
     * Keeps parademons within 64 blocks whose owner UUID is the king's.
     */
    private static List<ParademonEntity> his(KingOmegaEntity king) {
        return BOOT.level.getEntitiesOfClass(ParademonEntity.class, king.getBoundingBox().inflate(64),
                d -> king.getUUID().equals(d.owner()));
    }

    /** The egg brings him through a red ring with a boss bar; at 60% he forces a kneel, at 25% True Form and an eruption; his own can't hurt him; his parademons die with him. */
    @Test
    void bossArrivesChangesPhaseAndTakesHisSwarmWithHim() throws ReflectiveOperationException {
        ServerPlayer p = BOOT.login("Challenger");
        KingOmegaEntity king = summon(p, 2200);
        assertEquals(400F, king.getHealth());
        BOOT.tick(1);
        List<BoomTubeEntity> rings = BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, king.getBoundingBox().inflate(3));
        assertTrue(rings.size() == 1 && rings.get(0).style() == BoomTubeEntity.RED);
        // bossBar is a private field read by reflection, so renaming it breaks this test at run
        // time rather than at compile time.
        var field = KingOmegaEntity.class.getDeclaredField("bossBar");
        field.setAccessible(true);
        assertTrue(((ServerBossEvent) field.get(king)).getPlayers().contains(p));

        // 230 of 400 is 57.5%, under the 60% mark, so one tick later he is in phase 2 and the
        // player kneels.
        king.setHealth(230F);
        BOOT.tick(1);
        assertEquals(2, king.phase());
        assertTrue(Kneel.kneeling(p));
        // The player is healed first, so the later health check measures only the eruption.
        p.setHealth(p.getMaxHealth());
        // 90 of 400 is 22.5%, under 25%, which brings phase 3 and True Form.
        king.setHealth(90F);
        BOOT.tick(1);
        assertEquals(3, king.phase());
        assertTrue(TrueForm.isOn(king));
        BOOT.tick(8);
        assertTrue(p.isOnFire() && p.getHealth() < p.getMaxHealth(), "the eruption's ring reached him");

        ParademonEntity own = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        own.setOwner(king);
        own.moveTo(king.getX() + 2, 65, king.getZ());
        BOOT.level.addFreshEntity(own);
        float health = king.getHealth();
        // A hit from a parademon he owns is refused: hurt returns false and his health is
        // unchanged.
        assertFalse(king.hurt(king.damageSources().mobAttack(own), 10F));
        assertEquals(health, king.getHealth());
        // 1000 damage exceeds the 90 health he has left.
        king.hurt(p.damageSources().playerAttack(p), 1000F);
        BOOT.tick(1);
        assertFalse(king.isAlive());
        assertTrue(own.isRemoved() && his(king).isEmpty());
        assertFalse(TrueForm.isOn(king));
    }

    /**
     * One constant per move; the fight loop ends as soon as all six are seen.
     */
    private enum Move { BEAM, PARADEMONS, TUBE_STEP, FIST_RAIN, FIRE_RAIN, JUDGEMENT }

    /** In his last phase he fights with all his moves: beam, parademons, tube step, fist rain, fire rain and judgement. */
    @Test
    void bossFightsWithHisMoves() {
        ServerPlayer p = BOOT.login("Prey");
        KingOmegaEntity king = summon(p, 2400);
        king.setHealth(90F);
        EnumSet<Move> seen = EnumSet.noneOf(Move.class);
        // 6000 ticks is five minutes at 20 ticks per second.
        for (int i = 0; i < 6000 && seen.size() < Move.values().length; i++) {
            Vec3 before = king.position();
            // The size taken before the tick marks where this tick's payloads start in the list of
            // sent payloads.
            int sent = PacketDistributor.sentTo(p).size();
            BOOT.tick(1);
            // The player is healed and put out every tick so he lasts the whole fight.
            p.setHealth(p.getMaxHealth());
            p.clearFire();
            for (var payload : PacketDistributor.sentTo(p).subList(sent, PacketDistributor.sentTo(p).size())) {
                if (payload instanceof OmegaBeamPayload b && b.player() == king.getId() && b.active()) seen.add(Move.BEAM);
                if (payload instanceof JudgementPayload j && j.caster() == king.getId() && !j.chain()) seen.add(Move.JUDGEMENT);
            }
            if (!his(king).isEmpty()) seen.add(Move.PARADEMONS);
            // A jump of more than 3 blocks within one tick counts as a tube step.
            if (king.position().distanceTo(before) > 3) seen.add(Move.TUBE_STEP);
            // Fist rain is seen as any fist whose warns() is true within 40 blocks of the player;
            // fire rain is seen as a red ring above y=70.
            if (!BOOT.level.getEntitiesOfClass(OmegaFistEntity.class, new AABB(p.blockPosition()).inflate(40), OmegaFistEntity::warns).isEmpty())
                seen.add(Move.FIST_RAIN);
            if (!BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, new AABB(p.blockPosition()).inflate(40, 30, 40),
                    t -> t.style() == BoomTubeEntity.RED && t.getY() > 70).isEmpty()) seen.add(Move.FIRE_RAIN);
            his(king).forEach(ParademonEntity::discard); // keep the pool open: at six minions he stops summoning
        }
        assertEquals(EnumSet.allOf(Move.class), seen);
        king.discard();
    }

    /** He is in the bosses tag the mod ships: Anti-Life is refused on him and he keeps his own health and will. */
    @Test
    void antiLifeRefusesHimAsABoss() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Binder", 6, 2600);
        KingOmegaEntity king = summon(p, 2600);
        // The caster looks at the boss's eyes before pressing, so the aim falls on the boss.
        p.lookAt(EntityAnchorArgument.Anchor.EYES, king.getEyePosition());
        assertFalse(PowerService.pressAbility(p, 2));
        assertTrue(p.receivedMessageStrings().contains("awakened.omega.anti_life.too_mighty"));
        assertFalse(Enthralled.isThrall(king));
        // His max health stays at the 400 he spawned with.
        assertEquals(400F, king.getMaxHealth());
        king.discard();
    }
}
