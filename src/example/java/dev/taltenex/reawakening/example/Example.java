package dev.taltenex.reawakening.example;

import com.awakenedmod.awakened.Awakened;
import com.mojang.authlib.GameProfile;

import dev.taltenex.reawakening.ReAwakening;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Plays the host's part in one JVM, as a single-player world with cheats on: boots reAwakening as
 * NeoForge would (its event-bus subscribers, its constructor, the loader's start events, and for a
 * client the client ones), starts a server with one flat level, logs one operator in and ticks.
 * As a console, a line starting with {@code /} runs as that player's command, any other line is his
 * chat; what the mod logs and what the player is told is printed. Tests start from {@link #boot}.
 */
public final class Example {

    /** The one boot of this JVM: the mod registers into static registries, so it starts once. */
    private static Example booted;

    public final boolean client;
    public final IEventBus modBus = new EventBus();
    public final ModContainer container = new ModContainer(ReAwakening.MOD_ID);
    public final MinecraftServer server;
    public final ServerLevel level;
    private final UUID playerId;

    private Example(boolean client) {
        this.client = client;
        // Awakened is set up on both buses before any of the mod's own code runs, so its
        // subscribers and constructor find it ready.
        Awakened.init(modBus, NeoForge.EVENT_BUS);
        // Subscribers go on before the constructor, the order the class comment gives for the
        // loader.
        subscribe(client);
        new ReAwakening(modBus, container);
        // Registry events go out only after the constructor has put its listeners on modBus;
        // posted earlier they would reach none of them.
        RegisterEvent.postAll(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityAttributeCreationEvent());
        // Only these six tabs get a contents event, so items the mod adds to any other tab never
        // appear.
        for (var tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS,
                CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT, CreativeModeTabs.INGREDIENTS,
                CreativeModeTabs.SPAWN_EGGS)) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
        // Common setup follows registration, so everything registered already exists when it runs.
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            // The client must exist before its registration events, and client setup comes last
            // among them.
            Minecraft.start();
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new EntityRenderersEvent.AddLayers());
            modBus.post(new RegisterParticleProvidersEvent());
            modBus.post(new RegisterKeyMappingsEvent());
            modBus.post(new RegisterGuiLayersEvent());
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new FMLClientSetupEvent());
        }
        // The server starts only after every mod-bus event, so its level is built from complete
        // registries.
        server = new MinecraftServer();
        level = server.overworld();
        // Commands go to the game bus with the server's own dispatcher, before login, so the
        // player can use them at once.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        ServerPlayer player = login("Dev");
        playerId = player.getUUID();
        if (client) Minecraft.getInstance().join(player);
        // One tick lets the login settle before the caller acts.
        tick(1);
    }

    /** Boots the mod once per JVM; a later call returns the same boot. */
    public static synchronized Example boot(boolean client) {
        // The registries are static, so a second boot of the other side cannot happen in this JVM
        // and is refused.
        if (booted == null) booted = new Example(client);
        else if (booted.client != client) throw new IllegalStateException("this JVM booted as " + (booted.client ? "client" : "server"));
        return booted;
    }

    /** Registers each of the mod's {@code @EventBusSubscriber} classes on its bus; client-only ones only for a client. */
    private void subscribe(boolean client) {
        for (Class<?> type : modClasses()) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null) continue;
            // Only a subscriber limited to exactly the client is skipped on a server; one naming
            // both sides, or none, registers on either.
            if (!client && Arrays.asList(subscriber.value()).equals(List.of(Dist.CLIENT))) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
    }

    /** The compiled classes of the mod, found beside {@link ReAwakening}. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> found = new ArrayList<>();
        try {
            // Expects the compiled classes as files under a directory, as a build's output tree
            // lays them out.
            Path root = Path.of(ReAwakening.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path mod = root.resolve("dev/taltenex/reawakening");
            try (Stream<Path> files = Files.walk(mod)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // For example "dev/taltenex/reawakening/adam/god/God.class" becomes
                    // "dev.taltenex.reawakening.adam.god.God.class", and the last 6 characters,
                    // ".class", are dropped below.
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    // The example's own package is skipped so its classes are never subscribed as
                    // part of the mod.
                    if (!name.endsWith(".class") || name.startsWith("dev.taltenex.reawakening.example.")) continue;
                    // Loaded without initialising, so the scan itself runs no static code.
                    found.add(Class.forName(name.substring(0, name.length() - 6), false,
                            Example.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot scan the mod's classes", e);
        }
        return found;
    }

    /** Logs a player in, as an operator. */
    public ServerPlayer login(String name) {
        // The UUID is derived from the name, so the same name gets the same id on every run and
        // every login.
        ServerPlayer player = server.getPlayerList().login(
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        // Level 4 is the highest permission level, as for an operator with cheats on.
        player.setPermissionLevel(4);
        return player;
    }

    /** The player the example logged in (a respawn replaces the object). */
    public ServerPlayer player() {
        // Looked up by UUID each time because a respawn replaces the player object.
        return server.getPlayerList().getPlayer(playerId);
    }

    /** Runs server ticks, and client ticks beside them when started as a client. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (client) Minecraft.getInstance().tick();
        }
    }

    /** Runs a command typed by the player (with or without its slash); returns its source, which kept the answers. */
    public CommandSourceStack command(ServerPlayer player, String line) {
        CommandSourceStack source = player.createCommandSourceStack();
        // A line typed without its slash gets one, so both forms run the same command.
        server.getCommands().performPrefixedCommand(source, line.startsWith("/") ? line : "/" + line);
        return source;
    }

    /** A chat line from the player: the chat event may change or cancel it before everyone sees it. */
    public void chat(ServerPlayer player, String line) {
        // The message starts as the literal line; listeners may replace it or cancel the event.
        ServerChatEvent event = new ServerChatEvent(player, line, Component.literal(line));
        NeoForge.EVENT_BUS.post(event);
        if (!event.isCanceled()) {
            // false sends it to chat rather than the action bar.
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("chat.type.text", player.getDisplayName(), event.getMessage()), false);
        }
    }

    /** The console: {@code --client} starts a client beside the server. */
    public static void main(String[] args) throws IOException {
        Example example = boot(Arrays.asList(args).contains("--client"));
        ServerPlayer player = example.player();
        // How many of the player's received messages have already been printed.
        int seen = 0;
        System.out.println("reAwakening is running; " + player.getName().getString()
                + " is logged in. Type /commands or chat; end with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            // Fetched again for every line, since the last command may have respawned the player.
            player = example.player();
            if (line.startsWith("/")) {
                CommandSourceStack source = example.command(player, line);
                source.getSuccesses().forEach(text -> System.out.println("> " + text.getString()));
                source.getFailures().forEach(text -> System.out.println("! " + text.getString()));
            } else {
                example.chat(player, line);
            }
            // Twenty ticks, one second of game time, let delayed effects land before the messages
            // are printed.
            example.tick(20);
            List<Component> told = example.player().receivedMessages;
            for (; seen < told.size(); seen++) System.out.println("[" + player.getName().getString() + "] "
                    + told.get(seen).getString());
        }
        example.server.stopServer();
    }
}
