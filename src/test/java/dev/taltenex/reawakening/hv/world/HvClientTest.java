package dev.taltenex.reawakening.hv.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.net.MissionView;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** The client side of H&V missions: the synced mission cards and the cutscene camera. */
class HvClientTest {
    private static final Example BOOT = Example.boot(true);

    /** The camera angles the host asks for this frame, after the mod's subscribers had their say. */
    private static ViewportEvent.ComputeCameraAngles angles() {
        // The event starts at pitch, yaw and roll 0 with partial tick 0.5. Posting it returns the
        // event with whatever the mod's subscribers set.
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                Minecraft.getInstance().gameRenderer.getMainCamera(), 0.5, 0F, 0F, 0F));
    }

    /** Job 9: a sited, timed mission reaches the client state as a card with its site, modifiers and clock; a frame draws. */
    @Test
    void missionCardsReachTheClient() {
        ServerPlayer p = BOOT.player();
        BOOT.command(p, "reawakened side Dev hero");
        Missions.accept(p, new MissionOffer(MissionCatalog.get("prisoners"), 2, List.of(MissionModifier.TIMED), 0), p);
        // One tick lets the accepted mission sync to the client state.
        BOOT.tick(1);
        MissionView card = HvClientState.missions().stream()
                .filter(v -> v.uid().equals(Missions.held(p, "prisoners").uid)).findFirst().orElseThrow();
        assertEquals("minecraft:overworld", card.siteDim());
        assertEquals(2, card.required());
        assertEquals("reawakening.hv.modifier.timed", ((MutableComponent) card.modifiers().get(0)).getKey());
        // A TIMED mission's clock has more than 800 ticks left just after accepting.
        assertTrue(HvClientState.timeLeft(card) > 800);
        // Renders one frame with the card present.
        Minecraft.getInstance().render(0, 0, 0F);
        BOOT.command(p, "reawakened mission abandon prisoners");
        // One more tick syncs the abandon, which empties the client's list.
        BOOT.tick(1);
        assertTrue(HvClientState.missions().isEmpty());
    }

    /** Job 15: the cutscene command shows the banner, protects the player, fires rockets and turns the camera, then lets go. */
    @Test
    void cutsceneTurnsTheCameraAndFiresRockets() {
        ServerPlayer p = BOOT.player();
        // Pitch starts at 0 so the end of the cutscene can be checked as a return to exactly 0.
        p.setXRot(0F);
        BOOT.command(p, "reawakened cutscene ring_the_bell");
        BOOT.tick(1);
        Minecraft mc = Minecraft.getInstance();
        assertEquals("reawakening.cutscene.saved", ((MutableComponent) mc.gui.getTitle()).getKey());
        assertTrue(p.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        // By tick 17 the rockets are up. By tick 31 the camera has turned up toward the bell.
        BOOT.tick(16);
        assertFalse(BOOT.level.getEntitiesOfClass(FireworkRocketEntity.class, new AABB(p.blockPosition()).inflate(40)).isEmpty());
        BOOT.tick(14);
        assertTrue(angles().getPitch() < -20F, "looks up at the focus over the bell");
        // By tick 191 the cutscene has let go and the camera is back to the player's own pitch.
        BOOT.tick(160);
        assertEquals(0F, angles().getPitch());
        BOOT.command(p, "reawakened cutscene village_fallen");
        BOOT.tick(1);
        assertEquals("reawakening.cutscene.fallen", ((MutableComponent) mc.gui.getTitle()).getKey());
    }
}
