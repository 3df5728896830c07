/*
 * Runs the captain and Kraken Frame NPCs in a client-side boot, with NPCs spawned around the local
 * player. Each test waits with Npcs.until for a state the server has set, renders one frame at
 * partial tick 0.5, and then reads what the client drew. The captain test reads a model arm's
 * rotation, and the Kraken test reads the arm tips stored in KrakenClientState.
 */
package dev.taltenex.reawakening.npc;

import static org.junit.jupiter.api.Assertions.*;

import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.client.KrakenClientState;
import dev.taltenex.reawakening.npc.captain.CaptainClips;
import dev.taltenex.reawakening.npc.captain.CaptainType;
import dev.taltenex.reawakening.npc.captain.client.PillagerCaptainModel;
import dev.taltenex.reawakening.npc.captain.client.PillagerCaptainRenderer;
import dev.taltenex.reawakening.npc.kraken.KrakenNpcKit;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Jobs 4 and 5 on the client: the captain's look and the Kraken Frame's arms, drawn from what the server sent. */
class NpcClientTest {
    /**
     * Booting with true gives a client and a local player. BOOT.player() and
     * Minecraft.getInstance() depend on that.
     */
    private static final Example BOOT = Example.boot(true);

    /** Captain look: her renderer draws a frame, posing her punching arm from the jab clip she shows. */
    @Test
    void captainRendererPosesTheJab() {
        Vec3 at = BOOT.player().position();
        PoweredNpc captain = Npcs.spawn(BOOT, CaptainType.KIT_ID, at.x + 4, at.z + 4, 3);
        // The villager stands 2.7 blocks further along z and is set as the captain's target at
        // once, so her brain picks a jab against it.
        captain.setTarget(Npcs.mob(BOOT, EntityType.VILLAGER, at.x + 4, at.z + 6.7));
        var renderer = Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(captain);
        PillagerCaptainModel model = assertInstanceOf(PillagerCaptainRenderer.class, renderer).getModel();
        // The punching arm is reached by walking the model tree from waist through body to
        // leftarm.
        ModelPart arm = model.root().getChild("waist").getChild("body").getChild("leftarm");
        // Waiting until the clip age reaches 3 puts the pose partway into the jab rather than at
        // its first frame.
        Npcs.until(BOOT, 150, "a jab at age 3", () -> CaptainClips.JAB_R.equals(captain.activeClip())
                && captain.clipAge(0F) >= 3F);
        // The model's part rotations are only set when a frame is rendered, so the rotation is
        // read after this call.
        Minecraft.getInstance().render(0, 0, 0.5F);
        assertTrue(arm.xRot < -1.2F, "punching arm out: " + arm.xRot);
        // The captain is discarded so that she does not take part in the next test in the shared
        // world.
        captain.discard();
    }

    /** Kraken arms: the grab's rig state reaches the client, and the arms are drawn for the frame. */
    @Test
    void krakenArmsAreDrawnForTheFrame() {
        BOOT.player().setGameMode(GameType.CREATIVE);
        Vec3 at = BOOT.player().position();
        PoweredNpc npc = Npcs.spawn(BOOT, KrakenNpcKit.ID, at.x - 6, at.z + 4, 6);
        Ravager foe = Npcs.mob(BOOT, EntityType.RAVAGER, at.x - 6, at.z + 8.5);
        // The HOLDING flag shows that the grab's rig state has reached the client. The held id on
        // the next line then names the ravager.
        Npcs.until(BOOT, 150, "a grab holding", () -> RigFlags.has(KrakenClientState.flags(npc.getId()), RigFlags.HOLDING));
        assertEquals(foe.getId(), KrakenClientState.get(npc.getId()).held);
        Minecraft.getInstance().render(0, 0, 0.5F);
        Vec3[] tips = KrakenClientState.get(npc.getId()).tips;
        for (Vec3 tip : tips) assertTrue(tip != null && Double.isFinite(tip.x), "arm tip " + tip);
        // The arm tips are compared with the foe's centre taken relative to the frame's position.
        // The tips therefore sit in coordinates relative to the frame, and a tip within 1.5 blocks
        // of that point counts as an arm on the held foe.
        Vec3 held = foe.getBoundingBox().getCenter().subtract(npc.position());
        assertTrue(Arrays.stream(tips).anyMatch(tip -> tip.distanceTo(held) < 1.5), "an arm on the held foe");
    }
}
