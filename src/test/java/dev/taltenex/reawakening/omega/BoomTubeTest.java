/*
 * Drives Boom Tube travel through ability slot 1 and two payloads. A press sends the caster a
 * BoomTubeOpenPayload listing destination points. A BoomTubeRequestPayload received from the
 * client then picks a destination by id, such as "ally:" plus a UUID or a waystone uid, or by
 * coordinates when the id is empty. A granted request spends stamina and opens one BoomTubeEntity
 * at the caster and one at the destination. Stepping into the entry after OPEN_TICKS carries the
 * caster and his parademon across.
 */
package dev.taltenex.reawakening.omega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.core.PowerService;
import com.awakenedmod.awakened.core.team.TeamService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.omega.net.BoomTubeOpenPayload;
import dev.taltenex.reawakening.omega.net.BoomTubeRequestPayload;

import java.util.List;
import java.util.UUID;

import net.blay09.mods.waystones.api.Waystone;
import net.blay09.mods.waystones.api.WaystonesAPI;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Job 3: Boom Tube travel (slot 1). */
class BoomTubeTest {
    private static final Example BOOT = Example.boot(false);

    /**
     * Counts tubes in a box 20 blocks wide around x, with y from 50 to 80 and z from −10 to 10.
     * For example, tubes(510) spans x 500 to 520, so it holds both an entry at the caster's x=500
     * and an exit at x=520.
     */
    private static List<BoomTubeEntity> tubes(double x) {
        return BOOT.level.getEntitiesOfClass(BoomTubeEntity.class, new AABB(x - 10, 50, -10, x + 10, 80, 10));
    }

    /** The press offers a teammate; the request opens two rings and carries the caster and his parademon to him. */
    @Test
    void tubeCarriesTheCasterAndHisMinionToAnAlly() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Tuber", 5, 200);
        ServerPlayer ally = BOOT.login("TubeAlly");
        ally.moveTo(300, 64, 0);
        UUID team = TeamService.create(BOOT.server, p.getUUID());
        TeamService.join(BOOT.server, team, ally.getUUID());
        ParademonEntity drone = OmegaRegistry.PARADEMON.get().create(BOOT.level);
        drone.setOwner(p);
        drone.moveTo(198, 65, -2);
        BOOT.level.addFreshEntity(drone);

        assertTrue(PowerService.pressAbility(p, 1));
        // Reducing with (a, b) -> b keeps the last open payload sent, which is the one from this
        // press.
        BoomTubeOpenPayload open = (BoomTubeOpenPayload) PacketDistributor.sentTo(p).stream()
                .filter(BoomTubeOpenPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
        String allyId = "ally:" + ally.getUUID();
        assertTrue(open.points().stream().anyMatch(pt -> pt.id().equals(allyId)));

        float stamina = PowerService.resource(p).current(p);
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload(allyId, 0, 0, 0));
        // A granted request costs 25 stamina, checked to within 0.01.
        assertEquals(stamina - 25F, PowerService.resource(p).current(p), 0.01F);
        assertEquals(1, tubes(200).size());
        assertEquals(1, tubes(300).size());

        // Waits one tick past OPEN_TICKS before the caster is moved into the entry ring at x=200.
        BOOT.tick(BoomTubeEntity.OPEN_TICKS + 1);
        p.moveTo(tubes(200).get(0).position());
        BOOT.tick(2);
        assertTrue(p.position().distanceTo(ally.position()) < 3.0, p.position().toString());
        // The drone started at (198, 65, -2), under 3 blocks from the caster, and must land within
        // 6 blocks of the ally.
        assertTrue(drone.position().distanceTo(ally.position()) < 6.0, drone.position().toString());
        drone.discard();
    }

    /** Refusals: locked below mastery 3, no room, no stamina, the ally gone, the 30 s cooldown; a buried spot is lifted clear. */
    @Test
    void tubeRefusals() {
        ServerPlayer low = OmegaTests.omega(BOOT, "Novice", 2, 400);
        // The low-mastery caster asks for a spot ten blocks away by coordinates alone; no tube may
        // appear near x=400.
        PacketDistributor.receiveFromClient(low, new BoomTubeRequestPayload("", 410, 64, 0));
        assertTrue(tubes(400).isEmpty());
        ServerPlayer p = OmegaTests.omega(BOOT, "Refused", 5, 500);
        // These four requests are expected to yield, between them, the no_room, ally_gone,
        // no_stamina and cooldown keys checked at the end; the cooldown key comes from the last
        // request, which follows a granted tube.
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload("", 5.0E7, 64, 0));
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload("ally:" + UUID.randomUUID(), 0, 0, 0));
        // 10 stamina is below the 25 a tube costs.
        PowerService.data(p).setStamina(10F);
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload("", 520, 64, 0));
        assertTrue(tubes(500).isEmpty());
        PowerService.data(p).setStamina(100F);
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload("", 520, 58, 0)); // inside the floor
        assertEquals(2, tubes(510).size(), "entry and exit");
        assertTrue(tubes(510).stream().allMatch(t -> t.getY() >= 64), "the arrival lifted onto the floor");
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload("", 520, 64, 0));
        List<String> told = p.receivedMessageStrings();
        // Each key is matched as a substring of the received messages, so any text around it still
        // passes.
        for (String key : List.of("no_room", "ally_gone", "no_stamina", "cooldown"))
            assertTrue(told.stream().anyMatch(m -> m.contains(key)), key + " in " + told);
    }

    /** Waystones are offered and reached only while the Waystones mod is loaded. */
    @Test
    void waystonesOnlyWhenTheModIsLoaded() {
        ServerPlayer p = OmegaTests.omega(BOOT, "Wayfarer", 5, 600);
        Waystone stone = new Waystone(UUID.randomUUID(), Component.literal("Camp"), Level.OVERWORLD,
                new BlockPos(700, 64, 0), Direction.SOUTH);
        WaystonesAPI.activateWaystone(p, stone);
        String uid = stone.getWaystoneUid().toString();
        PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload(uid, 0, 0, 0));
        // Without "waystones" in the mod list, the activated waystone's uid is refused with the
        // no_waystone key and no tube opens near x=700.
        assertTrue(tubes(700).isEmpty());
        assertTrue(p.receivedMessageStrings().stream().anyMatch(m -> m.contains("no_waystone")));
        // The mod is added only for the try block and removed in finally, so later tests on the
        // shared boot see it unloaded.
        ModList.get().add("waystones");
        try {
            assertTrue(PowerService.pressAbility(p, 1));
            BoomTubeOpenPayload open = (BoomTubeOpenPayload) PacketDistributor.sentTo(p).stream()
                    .filter(BoomTubeOpenPayload.class::isInstance).reduce((a, b) -> b).orElseThrow();
            assertTrue(open.waystones() && open.points().stream().anyMatch(pt -> pt.id().equals(uid)));
            PacketDistributor.receiveFromClient(p, new BoomTubeRequestPayload(uid, 0, 0, 0));
            // Only the exit near x=700 falls in tubes(700)'s span of 690 to 710; the entry at
            // x=600 lies outside it.
            assertEquals(1, tubes(700).size());
        } finally {
            ModList.get().remove("waystones");
        }
    }
}
