// Stand-in for Minecraft 1.21.1: MinecraftServer, written from how reAwakening calls it.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server of the stand-in: an overworld with a flat stone floor (top at y=63), an empty nether
 * and end, a player list, commands, game rules, a scoreboard and a task queue run at the start of each tick.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    private final net.minecraft.world.item.crafting.RecipeManager recipes = new net.minecraft.world.item.crafting.RecipeManager();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private final long seed;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() { this(0L); }
    public MinecraftServer(long seed) {
        this.seed = seed;
        createLevel(Level.OVERWORLD).setFlatFloor(Blocks.STONE.defaultBlockState(), 63);
        createLevel(Level.NETHER);
        createLevel(Level.END);
    }

    /** Adds a level for a dimension (e.g. a mod's planet) and returns it; an existing one is returned as is. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) { return levels.computeIfAbsent(dimension, k -> new ServerLevel(this, k)); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }

    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public StructureTemplateManager getStructureManager() { return structureTemplates; }
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() { return recipes; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public Difficulty getDifficulty() { return difficulty; }
    /**
     * The forced flag is ignored here, where Minecraft refuses the change on a locked difficulty
     * unless it is forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { this.difficulty = difficulty; }
    public long getSeed() { return seed; }
    public int getTickCount() { return tickCount; }
    public boolean isDedicatedServer() { return false; }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, level, new Vec3(0.5, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5), null, 4);
    }

    // ---- tasks: run at the start of the next tick
    public void execute(Runnable task) { synchronized (tasks) { tasks.add(task); } }
    public void tell(TickTask task) { execute(task); }
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> { try { task.run(); done.complete(null); } catch (RuntimeException e) { done.completeExceptionally(e); throw e; } });
        return done;
    }
    private void runTasks() {
        List<Runnable> now;
        synchronized (tasks) { now = new ArrayList<>(tasks); tasks.clear(); }
        for (Runnable r : now) r.run();
    }

    /** One server tick: queued tasks, ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post. */
    public void tickServer(BooleanSupplier haveTime) {
        tickCount++;
        runTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) level.tick(haveTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
    public void tickServer() { tickServer(() -> true); }

    /** Stops the server: posts ServerStoppingEvent, logs every player out and saves the saved data. */
    public void stopServer() {
        if (!running) return;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
        running = false;
    }
}
