// Stand-in for Minecraft 1.21.1: Minecraft, written from how reAwakening calls it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The client. Exists only after the host calls {@link #start}. The client world mirrors the server's
 * (see {@link ClientLevel}); {@link #join} gives it a {@link LocalPlayer} for a logged-in server player.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final Window window;
    private final EntityModelSet entityModels = new EntityModelSet();
    private final TextureManager textureManager = new TextureManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(1.0F);
    private ServerPlayer serverPlayer;
    private Vec3 sentMotion = Vec3.ZERO;
    private Vec3 sentPos = Vec3.ZERO;
    private long ticks;

    protected Minecraft(int width, int height) {
        this.window = new Window(width, height);
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(entityModels, itemRenderer, blockRenderer, font);
        this.entityRenderDispatcher.camera = gameRenderer.getMainCamera();
    }

    /** Starts the client (called by the host when it runs as a client). */
    public static Minecraft start(int width, int height) {
        instance = new Minecraft(width, height);
        return instance;
    }

    public static Minecraft start() {
        return start(854, 480);
    }

    /** Stops the client: getInstance() answers null again. */
    public static void stop() {
        if (instance != null && instance.player != null) instance.leave();
        instance = null;
    }

    public static Minecraft getInstance() {
        // Null before start and after stop; the game's instance stays set once made.
        return instance;
    }

    /** The client joins the world as the given (logged-in) server player. */
    public void join(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.level = new ClientLevel(serverPlayer.serverLevel());
        this.player = new LocalPlayer(this, level, serverPlayer);
        this.player.syncFrom(serverPlayer);
        remember();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** The client leaves the world. */
    public void leave() {
        LocalPlayer old = player;
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(old));
        player = null;
        level = null;
        serverPlayer = null;
        particleEngine.clear();
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** One client tick: mirror the server player, post the tick events, tick the screen and particles. */
    public void tick() {
        ticks++;
        if (serverPlayer != null) {
            followRespawn();
            if (level.server() != serverPlayer.serverLevel()) level = new ClientLevel(serverPlayer.serverLevel());
            player.setLevel(level);
            player.syncFrom(serverPlayer);
            remember();
        }
        if (player != null) player.input.tick(player.input.shiftKeyDown, 0.3F);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick();
        if (screen != null) screen.tick();
        if (level != null && !isPaused()) particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        gameRenderer.getMainCamera();
        if (serverPlayer != null) {
            // The client moves its own player: changes made on the client go back to the server.
            if (!player.getDeltaMovement().equals(sentMotion)) serverPlayer.setDeltaMovement(player.getDeltaMovement());
            if (!player.position().equals(sentPos)) serverPlayer.setPos(player.getX(), player.getY(), player.getZ());
        }
    }

    /**
     * Takes in a respawn of the client's player (a new server player object): a new LocalPlayer, then Clone. Runs
     * each tick, and before a payload is handled, since the server sent the respawn before anything that follows it.
     */
    public void followRespawn() {
        ServerPlayer now = serverPlayer != null && serverPlayer.isRemoved()
                ? serverPlayer.server.getPlayerList().getPlayer(serverPlayer.getUUID()) : null;
        if (now == null || now == serverPlayer) return;
        LocalPlayer old = player;
        serverPlayer = now;
        player = new LocalPlayer(this, level, now);
        player.input = old.input;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, player));
    }

    private void remember() {
        sentMotion = player.getDeltaMovement();
        sentPos = player.position();
    }

    public long tickCount() {
        return ticks;
    }

    /**
     * Posts no ScreenEvent.Opening or Closing, and null opens no title or death screen as the game
     * does.
     */
    public void setScreen(Screen next) {
        Screen old = this.screen;
        if (old != null && old != next) old.removed();
        this.screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** A mouse click the host relays to the open screen (after the neo pre-event). */
    public boolean mouseClicked(double x, double y, int button) {
        if (screen == null) return false;
        Screen s = screen;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(s, x, y, button)).isCanceled()) return true;
        return s.mouseClicked(x, y, button);
    }

    /** A key press the host relays to the open screen. */
    public boolean keyPressed(int key, int scan, int modifiers) {
        Screen.setModifiers(modifiers);
        // Posts no ScreenEvent.KeyPressed events, unlike NeoForge, which posts Pre and Post around
        // the screen's keyPressed.
        return screen != null && screen.keyPressed(key, scan, modifiers);
    }

    /**
     * One frame (drawing itself is inert): every entity with a renderer is rendered, the level-stage
     * events are posted, in first person the hands, then the HUD layers and the open screen (with its neo post-render event).
     */
    public void render(int mouseX, int mouseY, float partialTick) {
        timer.setPartialTick(partialTick);
        Camera camera = gameRenderer.getMainCamera();
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        if (level != null && player != null) {
            Vec3 cam = camera.getPosition();
            Frustum frustum = new Frustum();
            PoseStack pose = new PoseStack();
            for (Entity e : level.entitiesForRendering()) {
                if (e == camera.getEntity() && !camera.isDetached()) continue;
                EntityRenderer<? super Entity> renderer = entityRenderDispatcher.getRenderer(e);
                if (renderer == null || !renderer.shouldRender(e, frustum, cam.x, cam.y, cam.z)) continue;
                double x = Mth.lerp(partialTick, e.xOld, e.getX()) - cam.x;
                double y = Mth.lerp(partialTick, e.yOld, e.getY()) - cam.y;
                double z = Mth.lerp(partialTick, e.zOld, e.getZ()) - cam.z;
                entityRenderDispatcher.render(e, x, y, z, Mth.lerp(partialTick, e.yRotO, e.getYRot()), partialTick, pose, buffers,
                        renderer.getPackedLightCoords(e, partialTick));
            }
            // All stages at once in declaration order; the game posts each at its own point in the
            // frame.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), timer, camera));
            }
            if (!camera.isDetached()) renderHands(buffers, partialTick);
            buffers.endBatch();
        }
        GuiGraphics graphics = new GuiGraphics(this, buffers);
        if (player != null) gui.render(graphics, timer);
        if (screen != null) {
            Screen s = screen;
            s.render(graphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, graphics, mouseX, mouseY, partialTick));
        }
        buffers.endBatch();
    }

    /** First person: each hand's neo event; an empty main hand not taken over draws the bare arm (its neo event). */
    private void renderHands(MultiBufferSource.BufferSource buffers, float partialTick) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            boolean main = hand == InteractionHand.MAIN_HAND;
            // Fixed full brightness; the game passes the player's packed light.
            if (NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), buffers, 0xF000F0, partialTick,
                    main ? player.getAttackAnim(partialTick) : 0F, 0F, stack)).isCanceled()) continue;
            if (main && stack.isEmpty() && !player.isInvisible())
                NeoForge.EVENT_BUS.post(new RenderArmEvent(new PoseStack(), buffers, 0xF000F0, player, player.getMainArm()));
        }
    }

    /**
     * The attack (left) or use (right) button while no screen is open: posts neo's interaction event;
     * unless it is canceled, an attack swings and hits the entity under the crosshair (within the entity reach), or
     * posts LeftClickEmpty when it hits nothing.
     */
    public void click(boolean attack) {
        if (player == null || screen != null) return;
        KeyMapping key = attack ? options.keyAttack : options.keyUse;
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(attack ? 0 : 1, key, InteractionHand.MAIN_HAND)).isCanceled()) return;
        if (!attack) return;
        serverPlayer.swing(InteractionHand.MAIN_HAND);
        Entity target = crosshairEntity(serverPlayer.entityInteractionRange());
        if (target == null) {
            NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(player));
            return;
        }
        // The client posts the attack for its own player first; canceled there, nothing reaches the server.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, level.getEntity(target.getId()))).isCanceled()) return;
        serverPlayer.attack(target);
    }

    /** The nearest entity the local player's look ray hits within the reach. */
    public Entity crosshairEntity(double reach) {
        if (player == null) return null;
        Vec3 from = player.getEyePosition(1.0F);
        Vec3 to = from.add(player.getViewVector(1.0F).scale(reach));
        Entity best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : serverPlayer.serverLevel().getAllEntities()) {
            if (e == serverPlayer || e.isRemoved()) continue;
            // Blocks do not stop the ray, and boxes grow by 0.3; the game's pick stops at blocks
            // and grows boxes by each entity's pick radius.
            var hit = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (hit.isPresent() && from.distanceToSqr(hit.get()) < bestD) {
                bestD = from.distanceToSqr(hit.get());
                best = e;
            }
        }
        return best;
    }

    public boolean charTyped(char ch, int modifiers) {
        return screen != null && screen.charTyped(ch, modifiers);
    }

    /** As in single player: the game is paused while a pause screen is open. */
    public boolean isPaused() {
        // Any pause screen pauses here; the game pauses only a single-player world not open to
        // LAN.
        return screen != null && screen.isPauseScreen();
    }

    public Entity getCameraEntity() {
        // Always the player; the game's camera entity can be another, as when spectating.
        return player;
    }

    public Window getWindow() { return window; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public TextureManager getTextureManager() { return textureManager; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public SoundManager getSoundManager() { return soundManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public DeltaTracker getTimer() { return timer; }
    public DeltaTracker getDeltaTracker() { return timer; }
}
