// Stand-in for Minecraft 1.21.1: EntitySelector, written from how reAwakening calls it.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A parsed target: @s, @p, @a, @r, @e, a player name or an entity UUID. */
public class EntitySelector {
    private final String token;
    private final boolean single;
    private final boolean playersOnly;

    public EntitySelector(String token, boolean single, boolean playersOnly) {
        this.token = token;
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public String getToken() { return token; }
    public boolean isSingle() { return single; }
    public boolean includesEntities() { return !playersOnly; }

    /**
     * No permission check is made, whereas Minecraft refuses @-selectors from sources below
     * permission level 2.
     */
    public List<Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> out = new ArrayList<>();
        // Options are cut off and ignored, so a selector like @e[type=...] returns every living
        // entity in every level.
        String t = token.contains("[") ? token.substring(0, token.indexOf('[')) : token;
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        switch (t) {
            case "@s" -> {
                if (source.getEntity() != null) out.add(source.getEntity());
            }
            case "@p" -> {
                ServerPlayer best = null;
                double bestDist = Double.MAX_VALUE;
                for (ServerPlayer p : players) {
                    if (p.level() != source.getLevel()) continue;
                    double d = p.position().distanceToSqr(source.getPosition());
                    if (d < bestDist) {
                        bestDist = d;
                        best = p;
                    }
                }
                if (best != null) out.add(best);
            }
            case "@a" -> out.addAll(players);
            case "@r" -> {
                if (!players.isEmpty()) out.add(players.get(source.getLevel().getRandom().nextInt(players.size())));
            }
            case "@e" -> {
                for (ServerLevel level : source.getServer().getAllLevels())
                    for (Entity e : level.getAllEntities()) if (e.isAlive()) out.add(e);
            }
            default -> {
                ServerPlayer byName = source.getServer().getPlayerList().getPlayerByName(t);
                if (byName != null) out.add(byName);
                else {
                    UUID id = parseUuid(t);
                    if (id != null) {
                        ServerPlayer p = source.getServer().getPlayerList().getPlayer(id);
                        if (p != null) out.add(p);
                        else for (ServerLevel level : source.getServer().getAllLevels()) {
                            Entity e = level.getEntity(id);
                            if (e != null) {
                                out.add(e);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (playersOnly) out.removeIf(e -> !(e instanceof ServerPlayer));
        // A single-target selector that matches several entities fails only here, at run time;
        // Minecraft rejects it while parsing.
        if (single && out.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return out;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<Entity> found = findEntities(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found.get(0);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(source);
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found.get(0);
    }

    private static UUID parseUuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override public String toString() { return "EntitySelector[" + token + "]"; }
}
