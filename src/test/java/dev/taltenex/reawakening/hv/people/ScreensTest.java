/*
 * Runs the H&V client features end to end in one JVM, with the server and the client ticking side
 * by side. Each test joins as a fresh player at its own x coordinate. It then drives the game
 * through key presses, typed characters, clicks, commands and direct server calls. To find where
 * to click, the helpers render a frame and read HvScreen's private hit regions by reflection, then
 * scale each region's centre into screen space. Results are checked on the server (HvPlayers,
 * Dialogues), on the client (HvClientState, screens, scoreboard teams), in the packets sent, and
 * in render-buffer draw counts taken before and after a frame.
 */
package dev.taltenex.reawakening.hv.people;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.client.screen.card.CardHits;
import com.awakenedmod.awakened.core.PowerService;

import dev.taltenex.reawakening.example.Example;
import dev.taltenex.reawakening.hv.Hv;
import dev.taltenex.reawakening.fate.FatePower;
import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.client.HvKeybinds;
import dev.taltenex.reawakening.hv.client.missions.CharacterScreenTab;
import dev.taltenex.reawakening.hv.client.missions.HvScreen;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOffer;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.chain.RingBell;
import dev.taltenex.reawakening.hv.mission.chain.RingBellStage;
import dev.taltenex.reawakening.hv.net.HvActionPayload;
import dev.taltenex.reawakening.hv.net.MissionView;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import dev.taltenex.reawakening.hv.client.elder.ElderClientState;
import dev.taltenex.reawakening.hv.dialogue.Dialogues;
import dev.taltenex.reawakening.npc.captain.CaptainType;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The H&V screen, the character card's tab, the missions HUD, world guidance, names, dialogue and elders on the client. */
class ScreensTest {
    /**
     * One harness is shared by every test in the class, and MC is driven against it: join hands
     * each newly logged-in server player to the client.
     */
    private static final Example BOOT = Example.boot(true);
    private static final Minecraft MC = Minecraft.getInstance();

    /** The client leaves and joins again as a fresh player at x, z. */
    private static ServerPlayer join(String name, double x, double z) {
        // Leaving first means the client is attached only to the player this call logs in, not to
        // the previous test's player.
        MC.leave();
        ServerPlayer p = BOOT.login(name);
        // The 0.5 offsets centre the player on the block, so join("Screener", 5000, 0) stands at
        // 5000.5, 64, 0.5.
        p.moveTo(x + 0.5, 64, z + 0.5, 0F, 0F);
        MC.join(p);
        MC.tick();
        return p;
    }

    /**
     * A null owner reads a static field, as the character-card test does for CharacterScreenTab's
     * HITS and drawnScale. Reflection failures become an AssertionError, so the test fails instead
     * of throwing a checked exception.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The hit regions the H&V screen laid out in its last frame (drawn now). */
    private static CardHits hvHits() {
        // Rendering first makes the regions match the screen as it is now, after any earlier click
        // changed it. MC.screen must be an HvScreen when this is called.
        MC.render(0, 0, 0F);
        return (CardHits) field(HvScreen.class, MC.screen, "hits");
    }

    private static List<String> ids(CardHits hits) {
        return hits.regions().stream().map(CardHits.Region::id).toList();
    }

    /** A left click in the middle of the region {@code id}, in screen space (regions are in the card's scaled space). */
    private static void click(CardHits hits, float scale, String id) {
        // reduce((a, b) -> b) keeps the last region with the id, so an id laid out twice resolves
        // to the later one. A missing id fails with the list of ids that were laid out.
        CardHits.Region r = hits.regions().stream().filter(x -> id.equals(x.id())).reduce((a, b) -> b)
                .orElseThrow(() -> new AssertionError(id + " not laid out: " + ids(hits)));
        // This clicks the region's centre times the scale: x 10, w 20, y 4, h 8 at scale 2 clicks
        // (40, 16). Button 0 is the left button.
        MC.mouseClicked((r.x() + r.w() / 2.0) * scale, (r.y() + r.h() / 2.0) * scale, 0);
    }

    private static void clickHv(String id) {
        CardHits hits = hvHits();
        // uiScale is read after hvHits has rendered, so it matches the frame the regions came
        // from.
        click(hits, (float) field(HvScreen.class, MC.screen, "uiScale"), id);
    }

    /**
     * Whether the entity glows on the client right after the client's outline scan (every 10 game ticks): in one JVM
     * the server's tick resets the shared glow flag, which a real server never sends over a client's own.
     */
    private static boolean glowsAfterScan(net.minecraft.world.entity.Entity entity) {
        // The loop ticks at least once, then stops at the next client game time divisible by 10.
        // From time 23 it ticks 7 times to 30; from 20 it ticks on to 30, not 20.
        do BOOT.tick(1); while (MC.level.getGameTime() % 10 != 0);
        return entity.isCurrentlyGlowing();
    }

    /** Jobs 1-2: key U opens the screen; name, side picker, missions with their view, abandon, switch, close. */
    @Test
    void hvScreenNamesPicksAndListsMissions() {
        ServerPlayer p = join("Screener", 5000, 0);
        // The key is held across one client tick, which is when the binding is read and the screen
        // opens.
        HvKeybinds.OPEN.press();
        MC.tick();
        HvKeybinds.OPEN.release();
        assertInstanceOf(HvScreen.class, MC.screen);
        // Opening the screen sends a REFRESH action with an empty argument. The message lists
        // every packet sent if it is missing.
        assertTrue(PacketDistributor.sentFrom(p).contains(new HvActionPayload(HvActionPayload.REFRESH, "")), PacketDistributor.sentFrom(p).toString());
        assertFalse(ids(hvHits()).contains("hv/name/go"));   // nothing typed yet
        // The typed name fills the screen's name field, after which the go region is laid out.
        for (char c : "Nova Flare".toCharArray()) MC.charTyped(c, 0);
        clickHv("hv/name/go");
        assertEquals("Nova Flare", HvPlayers.data(p).persona);
        // Choosing a side takes two clicks, the panel's go and then its yes.
        clickHv("hv/panel/HERO/go");
        clickHv("hv/panel/HERO/yes");
        assertEquals(Faction.HERO, HvPlayers.faction(p));

        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 5002, 0);
        // The mission is accepted on the server directly; the client's view of it at index 0 must
        // then carry the site dimension, a positive time left and requirement, and the one
        // modifier offered.
        Missions.accept(p, new MissionOffer(MissionCatalog.get("prisoners"), 2, List.of(MissionModifier.TIMED), 0), giver);
        MissionView view = HvClientState.missions().get(0);
        assertEquals("minecraft:overworld", view.siteDim());
        assertTrue(view.timeLeft() > 0 && view.required() > 0 && view.modifiers().size() == 1, view.toString());
        assertEquals(Faction.HERO, HvClientState.myFaction());
        // Abandoning asks for confirmation first; after the yes, both the server's list and the
        // client's list must be empty.
        clickHv("hv/abandon/" + view.uid());
        clickHv("hv/abandon/" + view.uid() + "/yes");
        assertTrue(HvPlayers.data(p).missions.isEmpty());
        assertTrue(HvClientState.missions().isEmpty());

        clickHv("hv/switch");
        clickHv("hv/panel/VILLAIN/go");
        clickHv("hv/panel/VILLAIN/yes");
        assertEquals(Faction.VILLAIN, HvPlayers.faction(p));
        // While the switch cooldown is positive, the switch region is left out of the layout.
        assertTrue(HvClientState.switchCooldown() > 0);
        assertFalse(ids(hvHits()).contains("hv/switch"));
        // Pressing U while the screen is open closes it.
        MC.keyPressed(GLFW.GLFW_KEY_U, 0, 0);
        assertNull(MC.screen);
    }

    /** Job 3: the H&V tab on Awakened's character card opens the H&V screen, whose Back tab returns to the card. */
    @Test
    void characterCardTabOpensHvScreen() {
        ServerPlayer p = join("Carder", 5100, 0);
        PowerService.setPower(p, FatePower.ID);
        CharacterScreen card = new CharacterScreen();
        MC.setScreen(card);
        MC.render(0, 0, 0F);
        // CharacterScreenTab keeps its hit regions and drawn scale in static fields, hence the
        // null owner. The render just before fills them for this frame.
        click((CardHits) field(CharacterScreenTab.class, null, "HITS"), (float) field(CharacterScreenTab.class, null, "drawnScale"), "hv/tab");
        assertInstanceOf(HvScreen.class, MC.screen);
        clickHv("hv/tab/back");
        // Back must return to the very card instance that opened the tab.
        assertEquals(card, MC.screen);
        // This closes the card so that no screen is left open after the test.
        MC.setScreen(null);
    }

    /** Job 4: the missions HUD draws under Awakened's quest tracker and pushes the tracker below its header. */
    @Test
    void missionsHudSitsUnderTheQuestTracker() {
        ServerPlayer p = join("Hudder", 5200, 0);
        ResourceLocation tracker = ResourceLocation.fromNamespaceAndPath("awakened", "quest_tracker");
        float[] trackerY = {Float.NaN};
        // The layer registered under the tracker's id records the pose's y translation (m31) when
        // it draws. Starting at NaN makes a layer that never drew fail the first assertion.
        MC.gui.addLayer(tracker, (g, delta) -> trackerY[0] = g.pose().last().pose().m31());
        MC.render(0, 0, 0F);
        assertEquals(0F, trackerY[0]);
        BOOT.command(p, "reawakened side Hudder hero");
        BOOT.command(p, "reawakened mission start bread plain");
        assertEquals(1, HvClientState.missions().size());
        MC.render(0, 0, 0F);
        // With one mission on the HUD, the tracker draws 12 units lower than with none.
        assertEquals(12F, trackerY[0]);
        // The layer is removed so that later renders do not run it.
        MC.gui.layers().remove(tracker);
    }

    /** Job 5: a glowing giver once the delivery is ready, a beam over the mission site, glowing targets there. */
    @Test
    void beamsAndGlowGuideTheWay() {
        ServerPlayer p = join("Guided", 5300, 0);
        BOOT.command(p, "reawakened side Guided hero");
        Villager giver = Hv.spawn(BOOT, EntityType.VILLAGER, 5302, 0);
        Missions.accept(p, new MissionOffer(MissionCatalog.get("bread"), 2, List.of(), 0), giver);
        BOOT.tick(40);
        p.getInventory().add(new ItemStack(Items.BREAD, 64));
        BOOT.tick(50);
        // Once the bread is in the inventory and ticks have passed, the giver glows for the
        // hand-in and sits in the hand-in team on the client.
        assertTrue(glowsAfterScan(giver));
        assertEquals("reawakening_hand_in", MC.level.getScoreboard().getPlayersTeam(giver.getScoreboardName()).getName());

        Missions.accept(p, new MissionOffer(MissionCatalog.get("prisoners"), 2, List.of(), 0), giver);
        // This is the second mission accepted, so it sits at index 1 after the bread mission.
        MissionView site = HvClientState.missions().get(1);
        RenderType beam = RenderType.beaconBeam(BeaconRenderer.BEAM_LOCATION, false);
        // Comparing the beam draw counts before and after one frame counts only the draws from
        // this render.
        int before = MC.renderBuffers().bufferSource().drawn().getOrDefault(beam, 0);
        MC.render(0, 0, 0F);
        assertTrue(MC.renderBuffers().bufferSource().drawn().getOrDefault(beam, 0) > before);
        // The player is moved to 4 blocks past the site on z, close enough for targets to be
        // listed.
        p.moveTo(site.siteX() + 0.5, 64, site.siteZ() + 4.5);
        // This polls for up to 200 ticks until the client's view lists targets. Targets arrive as
        // UUID strings and are resolved on the server level.
        for (int i = 0; i < 200 && HvClientState.missions().get(1).targets().isEmpty(); i++) BOOT.tick(1);
        UUID target = UUID.fromString(HvClientState.missions().get(1).targets().get(0));
        assertTrue(glowsAfterScan(BOOT.level.getEntity(target)));
        assertEquals("reawakening_target", MC.level.getScoreboard().getPlayersTeam(BOOT.level.getEntity(target).getScoreboardName()).getName());
    }

    /** Job 6: the persona in side colours on names and the tab list, on the server and as the client sees them; NPC tags too. */
    @Test
    void sideColoursOnNames() {
        ServerPlayer p = join("Namer", 5400, 0);
        // The second player is logged in on the server only, so the client sees it as another
        // entity, not as MC.player.
        ServerPlayer other = BOOT.login("Azure");
        other.moveTo(5402.5, 64, 0.5);
        BOOT.command(other, "persona Sky Warden");
        BOOT.command(other, "reawakened side Azure hero");
        assertEquals("Sky Warden", other.getDisplayName().getString());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.BLUE), other.getDisplayName().getStyle().getColor());
        // The tab list shows the persona followed by the account name in brackets.
        assertEquals("Sky Warden (Azure)", other.getTabListDisplayName().getString());
        // This is the client's copy of the other player, found by its entity id.
        Player seen = (Player) MC.level.getEntity(other.getId());
        BOOT.command(p, "persona Dusk");
        BOOT.command(p, "reawakened side Namer villain");
        BOOT.tick(5);
        // Changing this client's own persona and side must leave the other player's name and blue
        // colour as they were.
        assertEquals("Sky Warden", seen.getDisplayName().getString());
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.BLUE), seen.getDisplayName().getStyle().getColor());
        assertEquals("Dusk", MC.player.getDisplayName().getString());
        // The client's own player shows the new persona in red for the villain side.
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), MC.player.getDisplayName().getStyle().getColor());

        Entity captain = BuiltInRegistries.ENTITY_TYPE.get(CaptainType.ID).create(BOOT.level);
        captain.moveTo(5400.5, 64, 6.5, 180F, 0F);
        captain.setCustomName(Component.literal("Grimm"));
        captain.setCustomNameVisible(true);
        BOOT.level.addFreshEntity(captain);
        // lastNameTag holds the tag from the renderer's last draw, so a frame is rendered first;
        // the captain's tag must come out red.
        MC.render(0, 0, 0F);
        Component tag = MC.getEntityRenderDispatcher().getRenderer(captain).lastNameTag();
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), tag.getStyle().getColor());
        captain.discard();
    }

    /** Whether the (package-private) dialogue screen is open. */
    private static boolean dialogueOpen() {
        // The screen is matched by its simple class name because the class cannot be referenced
        // from here; renaming that class would make this false.
        return MC.screen != null && MC.screen.getClass().getSimpleName().equals("DialogueScreen");
    }

    /** Jobs 7 and 9: the talk opens the dialogue screen, a number key answers; the trade screen's Talk tab talks again. */
    @Test
    void dialogueScreenAndTradeTalkTab() {
        ServerPlayer p = join("Chatter", 5500, 0);
        Villager v = Hv.spawn(BOOT, EntityType.VILLAGER, 5502, 0);
        v.setVillagerData(new VillagerData(VillagerProfession.FARMER, 1));
        People.click(p, v);
        assertTrue(dialogueOpen());
        MC.render(0, 0, 0F);
        // The loop presses 2 at most twice and stops as soon as the dialogue closes.
        for (int i = 0; i < 2 && dialogueOpen(); i++) MC.keyPressed(GLFW.GLFW_KEY_2, 0, 0); // the second answer: trade
        MerchantScreen trade = assertInstanceOf(MerchantScreen.class, MC.screen);
        assertInstanceOf(MerchantMenu.class, p.containerMenu);
        MC.render(0, 0, 0F);
        // The click lands 8 pixels right of the trade panel's right edge and 12 below its top,
        // where the Talk tab is drawn.
        MC.mouseClicked(trade.getGuiLeft() + trade.getXSize() + 8, trade.getGuiTop() + 12, 0);
        assertTrue(PacketDistributor.sentFrom(p).contains(new HvActionPayload(HvActionPayload.TALK, "")));
        // Talking again must close the merchant menu on the server and reopen the dialogue with
        // the villager marked as talking.
        assertFalse(p.containerMenu instanceof MerchantMenu);
        assertTrue(dialogueOpen());
        assertTrue(Dialogues.talking(v));
        // Escape closes the dialogue and ends the talk on the server.
        MC.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(MC.screen);
        assertFalse(Dialogues.talking(v));
    }

    /** Job 11: the client hears who the elder is and draws the beard on it. */
    @Test
    void elderWearsTheBeard() {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(5700, 64, 0), 30);
        Villager elder = Hv.spawn(BOOT, EntityType.VILLAGER, 5700, 6);
        // The client joins after the elder is spawned, and the 100 ticks let the server choose the
        // elder and send it to the client.
        join("Visitor", 5700, 0);
        BOOT.tick(100);
        assertTrue(ElderClientState.is(elder.getId()));
        RenderType beard = RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("reawakening", "textures/entity/elder_beard.png"));
        // Beard draws are counted before and after one frame, so only this render's draws are
        // compared.
        int before = MC.renderBuffers().bufferSource().drawn().getOrDefault(beard, 0);
        MC.render(0, 0, 0F);
        assertTrue(MC.renderBuffers().bufferSource().drawn().getOrDefault(beard, 0) > before);
    }

    /** Job 5: during Ring the Bell's fortify stage the marked spots are outlined where the player stands. */
    @Test
    void markersOutlineTheFortifySpots() {
        Hv.place(BOOT, BuiltinStructures.VILLAGE_PLAINS, new BlockPos(5900, 64, 0), 40);
        Villager elder = Hv.spawn(BOOT, EntityType.VILLAGER, 5900, 4);
        ServerPlayer p = join("Fortifier", 5900, 0);
        BOOT.command(p, "reawakened side Fortifier hero");
        BOOT.tick(100);
        BOOT.command(p, "reawakened mission start ring_the_bell");
        var bell = RingBell.of(p);
        // For up to 20 rounds, the player stands on the current clue's site for 20 ticks, stopping
        // once the stage leaves CLUES.
        for (int i = 0; i < 20 && RingBell.stage(bell) == RingBellStage.CLUES; i++) {
            MissionView clue = HvClientState.missions().get(0);
            p.moveTo(clue.siteX() + 0.5, 64, clue.siteZ() + 0.5);
            BOOT.tick(20);
        }
        // This stands the player 3 blocks from the elder, who is at z 4, to report the clues.
        p.moveTo(5900.5, 64, 1.5);
        People.click(p, elder);
        People.pick(p, "elder.opt.report_clues");
        MC.setScreen(null);
        // This polls for up to 200 ticks until the client's mission view holds markers, then
        // checks that one frame adds line draws.
        for (int i = 0; i < 200 && HvClientState.missions().get(0).markers().isEmpty(); i++) BOOT.tick(1);
        assertFalse(HvClientState.missions().get(0).markers().isEmpty());
        int before = MC.renderBuffers().bufferSource().drawn().getOrDefault(RenderType.lines(), 0);
        MC.render(0, 0, 0F);
        assertTrue(MC.renderBuffers().bufferSource().drawn().getOrDefault(RenderType.lines(), 0) > before);
    }
}
