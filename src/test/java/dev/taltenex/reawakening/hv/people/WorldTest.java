/*
 * Checks on the server alone how NPC sides steer fighting, and how mobs, villagers and guards
 * treat villain and hero players. The helpers spawn a powered NPC with an optional side, and tick
 * one at a time until a condition holds. The tests then check targets, damage taken, NpcSides,
 * HvAllies.spared, renown and the message keys sent to players.
 */
package dev.taltenex.reawakening.hv.people;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.ai.StandingStare;
import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.net.FactionSyncPayload;
import dev.taltenex.reawakening.hv.server.HvAllies;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.server.NpcSides;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Powered-NPC sides and fights, and how the world treats villains and heroes. */
class WorldTest {
    private static final Example BOOT = Example.boot(false);

    private static PoweredNpc npc(Faction side, double x, double z) {
        // This takes the first powered type whose registry path does not contain "captain",
        // because captains are forced to the villain side, as the first test shows.
        EntityType<?> type = NpcSides.poweredTypes().stream()
                .filter(t -> !EntityType.getKey(t).getPath().contains("captain")).findFirst().orElseThrow();
        PoweredNpc npc = (PoweredNpc) type.create(BOOT.level);
        npc.moveTo(x + 0.5, 64, z + 0.5, 0F, 0F);
        // With NONE, no side is assigned here, which leaves the side to be given when the entity
        // is added.
        if (side != Faction.NONE) NpcSides.assign(npc, side);
        BOOT.level.addFreshEntity(npc);
        return npc;
    }

    private static void until(int ticks, BooleanSupplier done) {
        // The loop stops as soon as the condition holds. The final check runs it again, so a
        // timeout fails with the tick budget in the message.
        for (int i = 0; i < ticks && !done.getAsBoolean(); i++) BOOT.tick(1);
        assertTrue(done.getAsBoolean(), "not within " + ticks + " ticks");
    }

    /** Job 13: NPCs get a side (captains always villains) the client hears of and fight by it; heroes fight villains; raiders fight heroes. */
    @Test
    void npcSidesAndFeuds() {
        ServerPlayer p = People.at(BOOT, "Onlooker", "none", 3000, -10);
        PoweredNpc plain = npc(Faction.NONE, 3000, -20);
        assertNotEquals(Faction.NONE, NpcSides.side(plain));
        // The sync packet carries the entity id, the side's ordinal and an empty string.
        assertTrue(PacketDistributor.sentTo(p).contains(new FactionSyncPayload(plain.getId(), NpcSides.side(plain).ordinal(), "")));
        // The foe takes the opposite side and has no AI, so any targeting seen comes from the
        // plain NPC.
        PoweredNpc foe = npc(NpcSides.side(plain) == Faction.HERO ? Faction.VILLAIN : Faction.HERO, 3006, -20);
        foe.setNoAi(true);
        until(60, () -> plain.getTarget() == foe);
        foe.discard();
        PoweredNpc captain = (PoweredNpc) BuiltInRegistries.ENTITY_TYPE.get(CaptainType.ID).create(BOOT.level);
        NpcSides.assign(captain, Faction.HERO);
        captain.moveTo(3000.5, 64, -40.5);
        BOOT.level.addFreshEntity(captain);
        // The captain was assigned HERO before it was added, but it reads as a villain afterwards.
        assertEquals(Faction.VILLAIN, NpcSides.side(captain));
        plain.discard();
        captain.discard();
        PoweredNpc hero = npc(Faction.HERO, 3000, 0);
        PoweredNpc villain = npc(Faction.VILLAIN, 3006, 0);
        until(60, () -> hero.getTarget() == villain && villain.getTarget() == hero);
        hero.discard();
        PoweredNpc other = npc(Faction.HERO, 3040, 0);
        Pillager raider = Hv.spawn(BOOT, EntityType.PILLAGER, 3046, 0);
        until(60, () -> raider.getTarget() == other);
    }

    /** Job 13: hero NPCs leave hero players, golems and villagers alone (fighting back stays on); raids get villain helpers. */
    @Test
    void npcTrucesAndRaidHelpers() {
        ServerPlayer h = People.at(BOOT, "Paladin", "hero", 3200, 0);
        PoweredNpc ally = npc(Faction.HERO, 3203, 0);
        ally.setTarget(h);
        // Setting a hero player as a hero NPC's target is refused and leaves no target.
        assertNull(ally.getTarget());
        IronGolem golem = Hv.spawn(BOOT, EntityType.IRON_GOLEM, 3203, 4);
        float health = golem.getHealth();
        golem.hurt(BOOT.level.damageSources().mobAttack(ally), 5F);
        // The ally's mob attack leaves the golem's health unchanged, and the golem will not target
        // the ally.
        assertEquals(health, golem.getHealth());
        golem.setTarget(ally);
        assertNull(golem.getTarget());
        // Once the player has hit the ally, the ally may target that player.
        ally.hurt(h.damageSources().playerAttack(h), 1F);
        ally.setTarget(h);
        assertEquals(h, ally.getTarget());
        ally.discard();
        golem.discard();

        ServerPlayer w = People.at(BOOT, "Warden", "none", 3400, 0);
        // The raid omen lasts 600 ticks; a raid is then created at the player's spot, and the test
        // waits up to 400 ticks for a helper.
        w.addEffect(new MobEffectInstance(MobEffects.RAID_OMEN, 600, 0));
        Raid raid = BOOT.level.getRaids().createOrExtendRaid(w, new BlockPos(3400, 64, 0));
        until(400, () -> !helpers(3400).isEmpty());
        PoweredNpc helper = helpers(3400).get(0);
        assertEquals(Faction.VILLAIN, NpcSides.side(helper));
        raid.stop();
        w.moveTo(3600.5, 64, 0.5);
        // With the raid stopped and the player moved 200 blocks away, the helper must be removed
        // within 120 ticks.
        until(120, helper::isRemoved);
    }

    private static List<PoweredNpc> helpers(int x) {
        return BOOT.level.getEntitiesOfClass(PoweredNpc.class, new AABB(x - 60, 0, -60, x + 60, 128, 60),
                e -> e.isAlive() && e.getPersistentData().contains("reawakening_raid_helper"));
    }

    /** Job 14: crew leave villains alone unless provoked, and stand still to stare; golems hunt villains. */
    @Test
    void crewSpareVillainsGolemsHuntThem() {
        ServerPlayer v = People.at(BOOT, "Rogue", "villain", 3800, 0);
        Pillager crew = Hv.spawn(BOOT, EntityType.PILLAGER, 3803, 0);
        Vindicator mate = Hv.spawn(BOOT, EntityType.VINDICATOR, 3806, 0);
        // Pillagers carry the StandingStare goal in place of LookAtPlayerGoal.
        assertTrue(crew.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof StandingStare));
        assertFalse(crew.goalSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof LookAtPlayerGoal));
        crew.setTarget(v);
        BOOT.tick(20);
        // A target set on the villain is dropped within 20 ticks while he is spared.
        assertNotEquals(v, crew.getTarget());
        assertTrue(HvAllies.spared(v, crew));
        crew.hurt(v.damageSources().playerAttack(v), 1F);
        // One hit from the villain sets him as the target of both the pillager he hit and the
        // nearby vindicator, and ends the spared state.
        assertEquals(v, crew.getTarget());
        assertEquals(v, mate.getTarget());
        assertFalse(HvAllies.spared(v, crew));
        crew.discard();
        mate.discard();
        IronGolem golem = Hv.spawn(BOOT, EntityType.IRON_GOLEM, 3800, 10);
        // An iron golem 10 blocks away must target the villain within 40 ticks.
        until(40, () -> golem.getTarget() == v);
        golem.discard();
    }

    /** Job 14: villagers flee a villain; when three flee, the village rings its bell and a golem comes for him. */
    @Test
    void villagersFleeAndRaiseTheAlarm() {
        ServerPlayer v = People.at(BOOT, "Menace", "villain", 4000, 0);
        while (v.tickCount % 100 != 95) BOOT.tick(1);   // he walks into the crowd just before a check
        List<Villager> folk = List.of(Hv.spawn(BOOT, EntityType.VILLAGER, 4004, 0),
                Hv.spawn(BOOT, EntityType.VILLAGER, 4000, 4), Hv.spawn(BOOT, EntityType.VILLAGER, 4004, 4));
        AABB around = new AABB(3950, 0, -50, 4050, 128, 50);
        // The golem must appear within 10 ticks of the villagers spawning.
        until(10, () -> !BOOT.level.getEntitiesOfClass(IronGolem.class, around).isEmpty());
        // Each fleeing villager records the villain as the entity that hurt it.
        for (Villager villager : folk) assertEquals(v, villager.getBrain().getMemory(MemoryModuleType.HURT_BY_ENTITY).orElse(null));
        IronGolem golem = BOOT.level.getEntitiesOfClass(IronGolem.class, around).get(0);
        assertEquals(v, golem.getTarget());
        assertTrue(Hv.keys(v).contains("reawakening.hv.village_alarm"));
    }

    /** Job 14: guards and heroes keep the peace; heroes are welcomed in villages and lose renown for killing villagers or golems. */
    @Test
    void heroesAreWelcomedAndShamed() {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(4200, 64, 0), 30);
        ServerPlayer h = People.at(BOOT, "Champion", "hero", 4200, 0);
        HvPlayers.addRenown(h, 60);
        assertTrue(Hv.keys(h).contains("reawakening.hv.hero.welcome"));
        // With the 60 renown added, the hero receives the welcome message and Hero of the Village
        // at amplifier 0.
        assertEquals(0, h.getEffect(MobEffects.HERO_OF_THE_VILLAGE).getAmplifier());
        Villager villager = Hv.spawn(BOOT, EntityType.VILLAGER, 4203, 0);
        assertTrue(HvAllies.spared(h, villager));
        villager.hurt(h.damageSources().playerAttack(h), 1000F);
        // Killing the villager drops renown to 45, and killing the golem drops it to 30, 15 each.
        assertEquals(45, HvPlayers.data(h).renown);
        IronGolem golem = Hv.spawn(BOOT, EntityType.IRON_GOLEM, 4203, 4);
        golem.hurt(h.damageSources().playerAttack(h), 1000F);
        assertEquals(30, HvPlayers.data(h).renown);
        People.Guard guard = Hv.spawn(BOOT, People.GUARD, 4196, 0);
        guard.setTarget(h);
        // The guard refuses to target the hero, and its attack leaves the hero's health unchanged.
        assertNull(guard.getTarget());
        float health = h.getHealth();
        h.hurt(BOOT.level.damageSources().mobAttack(guard), 4F);
        assertEquals(health, h.getHealth());
    }
}
