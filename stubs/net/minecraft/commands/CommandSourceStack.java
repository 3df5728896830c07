// Stand-in for Minecraft 1.21.1: CommandSourceStack, written from how reAwakening calls it.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Who runs a command, where, with which permission level. Every success and failure text it is given is kept
 * ({@link #getSuccesses()}, {@link #getFailures()}) and, when the source is a player, also sent to that player.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final List<Component> successes;
    private final List<Component> failures;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this(server, level, position, entity, permissionLevel, new ArrayList<>(), new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel,
                               List<Component> successes, List<Component> failures) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.successes = successes;
        this.failures = failures;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public Entity getEntity() { return entity; }
    public int getPermissionLevel() { return permissionLevel; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity != null) return entity;
        throw new CommandSyntaxException("An entity is required to run this command here");
    }

    /**
     * Both names come from the entity here; Minecraft keeps names given when the source is built.
     */
    public String getTextName() { return entity != null ? entity.getName().getString() : "Server"; }
    public Component getDisplayName() { return entity != null ? entity.getDisplayName() : Component.literal("Server"); }

    public CommandSourceStack withEntity(Entity e) { return new CommandSourceStack(server, level, position, e, permissionLevel, successes, failures); }
    public CommandSourceStack withPosition(Vec3 p) { return new CommandSourceStack(server, level, p, entity, permissionLevel, successes, failures); }
    public CommandSourceStack withLevel(ServerLevel l) { return new CommandSourceStack(server, l, position, entity, permissionLevel, successes, failures); }
    public CommandSourceStack withPermission(int p) { return new CommandSourceStack(server, level, position, entity, p, successes, failures); }

    /**
     * broadcastToAdmins is ignored here; Minecraft also relays the text to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        successes.add(text);
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        failures.add(message);
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    /**
     * Text for a non-player source is dropped here; Minecraft sends it to the source's own output,
     * such as the server console.
     */
    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
    }

    /** Every success text sent to this source (and the sources derived from it), in order. */
    public List<Component> getSuccesses() { return successes; }

    /** Every failure text sent to this source (and the sources derived from it), in order. */
    public List<Component> getFailures() { return failures; }
}
