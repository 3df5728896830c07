package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.HvRegistry;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** The H&V player data and the mission board: offers, accepting, kills, deliveries, pay and outcomes. */
class MissionBoardTest {
    private static final Example BOOT = Example.boot(false);

    /** Job 1: side, renown (clamped, tier-up told), missions and taken offers survive death and a codec round trip. */
    @Test
    void playerDataSurvivesDeathAndSave() {
        ServerPlayer p = Hv.sided(BOOT, "Keeper", "hero");
        BOOT.command(p, "reawakened mission start bread plain");
        HvPlayers.data(p).taken.add("0/x/bread");
        HvPlayers.addRenown(p, 60);
        assertTrue(Hv.keys(p).contains("reawakening.hv.renown.tier"), Hv.keys(p).toString());
        HvPlayers.addRenown(p, 5000);
        ServerPlayer again = BOOT.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        HvData kept = HvPlayers.data(again);
        assertEquals(Faction.HERO, kept.faction);
        assertEquals(1000, kept.renown);
        var codec = HvRegistry.DATA.get().codec();
        HvData loaded = codec.read(codec.write(kept));
        assertEquals(Faction.HERO, loaded.faction);
        assertEquals(1000, loaded.renown);
        assertEquals("bread", loaded.missions.get(0).template);
        assertEquals(kept.missions.get(0).state, loaded.missions.get(0).state);
        assertEquals(kept.taken, loaded.taken);
    }
}
