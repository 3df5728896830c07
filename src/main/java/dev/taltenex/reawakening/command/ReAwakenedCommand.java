/*
 * Builds and registers an operator command tree for administering the game's systems: player
 * sides, persona names, renown, missions, Pillager Camps, victory cutscenes and the Doctor Fate
 * helm. onRegister builds the tree once through build and registers a second name that redirects
 * into it. Each executes lambda resolves its targets, either the sender through self or a players
 * argument, and passes them to a handler. Each handler delegates to the game classes (HvPlayers,
 * Missions, MissionOutcome, PillagerCamps, CampTakeover, BellVictory, HelmBond) and reports
 * through sendSuccess or sendFailure. The int each handler returns is a count of players, missions
 * or camps affected, which Brigadier hands back as the command's result.
 */
package dev.taltenex.reawakening.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.helm.HelmBond;
import dev.taltenex.reawakening.hv.camp.Camp;
import dev.taltenex.reawakening.hv.cutscene.BellVictory;
import dev.taltenex.reawakening.hv.elder.Elders;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.HvData;
import dev.taltenex.reawakening.hv.faction.Renown;
import dev.taltenex.reawakening.hv.mission.AcceptResult;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionCatalog;
import dev.taltenex.reawakening.hv.mission.MissionOutcome;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.Missions;
import dev.taltenex.reawakening.hv.mission.Parties;
import dev.taltenex.reawakening.hv.mission.PartyMissions;
import dev.taltenex.reawakening.hv.mission.chain.Captains;
import dev.taltenex.reawakening.hv.mission.chain.RaidPlan;
import dev.taltenex.reawakening.hv.mission.chain.Reclaim;
import dev.taltenex.reawakening.hv.mission.chain.RingBell;
import dev.taltenex.reawakening.hv.server.HvPersonas;
import dev.taltenex.reawakening.hv.server.HvPlayers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /reawakened …} (alias {@code /reawakening …}). OP level 2.
 *
 * <pre>
 *   side   &lt;players&gt; hero|villain|none        pick a side (drops missions that aren't for the new side)
 *   persona &lt;player&gt; set &lt;name&gt; | clear       the name on their team card
 *   renown get [player] | set|add &lt;players&gt; &lt;n&gt;   read, set or change a player's renown (kept within 0-1000)
 *   mission list                                  every mission, grouped
 *   mission start    &lt;mission&gt; [players] [plain]   start one (defaults to you; "plain" for no modifiers)
 *   mission complete &lt;mission|all&gt; [players]         finish it through the normal completion path
 *   mission abandon  &lt;mission|all&gt; [players]         drop it
 *   camp   create                                 put a Pillager Camp where you stand (outposts go up over a few seconds while near)
 *   camp   remove                                 delete the nearest Pillager Camp within 256 blocks
 *   camp   list                                   every camp in every dimension
 *   camp   build                                  finish its outposts at once
 *   camp   reclaim                                start The Reclamation led by you
 *   cutscene ring_the_bell|village_reclaimed|village_fallen [players]
 *   fate   helm|bond|release [players]             give the Helm of Fate, or bond/release Doctor Fate
 * </pre>
 *
 * <p>Side missions take the nearest living giver of their source within {@link #GIVER_RANGE}
 * blocks, or the player when there is none. Story missions look for their subject near the
 * player: ring the bell the nearest Elder, reclaim the nearest Pillager Camp in the dimension,
 * and the raid plan the nearest pillager captain.
 *
 * <p>{@code renown} only changes players who have a side.
 */
@EventBusSubscriber(modid = "reawakening")
public final class ReAwakenedCommand {

    /** How far to look for a side mission's giver. */
    private static final double GIVER_RANGE = 32;

    /** How far to look for a chain mission's Elder or captain. */
    private static final double CHAIN_RANGE = 128;

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private ReAwakenedCommand() {
    }

    /**
     * Runs whenever the server registers commands, so the tree is rebuilt each time that event
     * fires rather than kept between registrations.
     */
    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The dispatcher is the server's shared Brigadier dispatcher; both registrations below go
        // into it.
        var dispatcher = event.getDispatcher();
        // register returns the built node, which is the target the alias needs for its redirect,
        // so the main tree must be registered before the alias.
        var root = dispatcher.register(build("reawakened"));
        // Short alias, same tree: /reawakening … redirects to /reawakened, so every command below
        // works under both names.
        dispatcher.register(Commands.literal("reawakening")
                .requires(src -> src.hasPermission(2))
                .redirect(root));
    }

    // ---- tab completion ------------------------------------------------------------------

    /** Every mission the command can start (event missions start on their own). */
    private static final SuggestionProvider<CommandSourceStack> MISSIONS = (ctx, b) ->
            SharedSuggestionProvider.suggest(MissionCatalog.all().stream()
                    .filter(t -> !t.event())
                    .map(ReAwakenedCommand::name), b);

    /** "all" plus the missions the sender is holding. */
    private static final SuggestionProvider<CommandSourceStack> HELD = (ctx, b) -> {
        // Suggestions are built fresh on every tab press, so they follow whatever the sender holds
        // at that moment; "all" goes first so it is offered even when the sender holds nothing.
        List<String> out = new ArrayList<>();
        out.add("all");
        // getPlayer is null for a console or command-block sender, and then only "all" is
        // suggested.
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player != null) for (ActiveMission m : held(player)) {
            // Each held mission is turned back into its template so the suggestion uses the same
            // command form that find accepts.
            MissionTemplate t = MissionCatalog.get(m.template);
            out.add(name(t));
        }
        return SharedSuggestionProvider.suggest(out, b);
    };

    /**
     * Called once per registered name; every subcommand hangs off the returned root. Because
     * Brigadier checks a node's requirement before any of its children, the root's permission
     * check gates every branch, including fate, whose own requirement always passes.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> build(String name) {
        // Permission level 2 is the usual level for game-changing operator commands; both the main
        // name and the alias check it.
        var root = Commands.literal(name)
                .requires(src -> src.hasPermission(2));

        // ── side ───────────────────────────────────────────────────────────
        root.then(Commands.literal("side")
                .then(Commands.argument("players", EntityArgument.players())
                        .then(Commands.literal("hero").executes(c -> side(c, Faction.HERO)))
                        .then(Commands.literal("villain").executes(c -> side(c, Faction.VILLAIN)))
                        .then(Commands.literal("none").executes(c -> side(c, Faction.NONE)))));

        // ── persona ─────────────────────────────────────────────────────────
        root.then(Commands.literal("persona")
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.literal("clear").executes(ReAwakenedCommand::personaClear))
                        .then(Commands.literal("set")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(ReAwakenedCommand::personaSet)))));

        // ── renown ──────────────────────────────────────────────────────────
        root.then(Commands.literal("renown")
                .then(Commands.literal("get")
                        .executes(c -> renownGet(c, c.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(c -> renownGet(c,
                                        EntityArgument.getPlayer(c, "player")))))
                .then(Commands.literal("set")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0, 1000))
                                        .executes(c -> renown(c, true)))))
                .then(Commands.literal("add")
                        .then(Commands.argument("players", EntityArgument.players())
                                .then(Commands.argument("amount", IntegerArgumentType.integer(-1000, 1000))
                                        .executes(c -> renown(c, false))))));

        // ── mission ─────────────────────────────────────────────────────────
        root.then(Commands.literal("mission")
                .then(Commands.literal("list")
                        .executes(ReAwakenedCommand::list))
                .then(Commands.literal("start")
                        .then(Commands.argument("mission", StringArgumentType.word())
                                .suggests(MISSIONS)
                                .executes(c -> start(c, self(c), false))
                                .then(Commands.literal("plain")
                                        .executes(c -> start(c, self(c), true)))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(c -> start(c, EntityArgument.getPlayers(c, "players"), false))
                                        .then(Commands.literal("plain")
                                                .executes(c -> start(c,
                                                        EntityArgument.getPlayers(c, "players"), true))))))
                .then(Commands.literal("complete")
                        .then(Commands.argument("mission", StringArgumentType.word())
                                .suggests(HELD)
                                .executes(c -> finish(c, self(c), true))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(c -> finish(c,
                                                EntityArgument.getPlayers(c, "players"), true)))))
                .then(Commands.literal("abandon")
                        .then(Commands.argument("mission", StringArgumentType.word())
                                .suggests(HELD)
                                .executes(c -> finish(c, self(c), false))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(c -> finish(c,
                                                EntityArgument.getPlayers(c, "players"), false))))));

        // ── camp ─────────────────────────────────────────────────────────────
        root.then(Commands.literal("camp")
                .then(Commands.literal("create")
                        .executes(ReAwakenedCommand::campCreate))
                .then(Commands.literal("remove")
                        .executes(ReAwakenedCommand::campRemove))
                .then(Commands.literal("list")
                        .executes(ReAwakenedCommand::campList))
                .then(Commands.literal("build")
                        .executes(ReAwakenedCommand::campBuild))
                .then(Commands.literal("reclaim")
                        .executes(ReAwakenedCommand::campReclaim)));

        // ── cutscene ─────────────────────────────────────────────────────────
        root.then(Commands.literal("cutscene")
                .then(cutsceneArg("ring_the_bell", BellVictory.Style.SAVED))
                .then(cutsceneArg("village_reclaimed", BellVictory.Style.RECLAIMED))
                .then(cutsceneArg("village_fallen", BellVictory.Style.FALLEN)));

        // ── fate ─────────────────────────────────────────────────────────────
        root.then(Commands.literal("fate")
                .requires(src -> true)
                .then(fate("helm", ReAwakenedCommand::fateHelm))
                .then(fate("bond", ReAwakenedCommand::fateBond))
                .then(fate("release", ReAwakenedCommand::fateRelease)));
        // In the start branch, Brigadier tries a literal child before an argument child when the
        // input matches the literal, so the word "plain" is always read as the no-modifier flag
        // and never as a player name.
        return root;
    }

    // ---- side ----------------------------------------------------------------------------

    private static int side(CommandContext<CommandSourceStack> c, Faction side) throws CommandSyntaxException {
        // Counts every listed player, including those already on the requested side, so the
        // reported number is the size of the selection rather than the number actually changed.
        int changed = 0;
        // getPlayers throws a CommandSyntaxException when the selector matches nobody, and
        // Brigadier reports that to the sender.
        for (ServerPlayer p : EntityArgument.getPlayers(c, "players")) {
            HvData d = HvPlayers.data(p);
            // A player who is already on the requested side is left untouched: missions, renown
            // and the sideChanged notice are all skipped.
            if (d.faction != side) {
                // Drop the missions that aren't for the new side.
                List<ActiveMission> stale = new ArrayList<>();
                for (ActiveMission m : d.missions) {
                    MissionTemplate t = MissionCatalog.get(m.template);
                    // A template that is no longer in the catalog (get returns null) is treated as
                    // stale too, so orphaned missions are dropped on any side change.
                    if (t == null || !t.forSide(side)) stale.add(m);
                }
                for (ActiveMission m : stale) {
                    d.missions.remove(m);
                    // Each dropped mission is removed from the list before cleanup runs, so
                    // cleanup no longer sees it among the player's missions.
                    MissionOutcome.cleanup(p.server, m, false);
                }
                // The faction is assigned only after the old missions are gone, so cleanup sees
                // the player still on the old side.
                d.faction = side;
                // Choosing no side wipes renown to 0; renownGet and renown both treat NONE as
                // having no renown to show or change.
                if (side == Faction.NONE) d.renown = 0;
                // sideChanged runs last, once both faction and renown hold their new values.
                HvPlayers.sideChanged(p);
                // Party missions survive: they're the team's, not the side's.
            }
            changed++;
        }
        // The lambda passed to sendSuccess can only capture effectively final locals, hence the
        // copy of the counter.
        final int n = changed;
        c.getSource().sendSuccess(() -> Component.literal("Side set to "
                + side.name().toLowerCase(Locale.ROOT) + " for " + n + " player(s)."), true);
        return changed;
    }

    // ---- persona -------------------------------------------------------------------------

    /** {@code persona <player> set <name>}: set the player's persona name. */
    private static int personaSet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // getPlayer needs exactly one player; a selector matching several or none throws and the
        // command fails before anything changes.
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        // HvPersonas.set returns null on success or a failure translation key; the greedy string
        // argument means the name may contain spaces.
        String fail = HvPersonas.set(player, StringArgumentType.getString(ctx, "name"));
        if (fail != null) {
            // The failure is a translation key; 3 and 20 fill in the name-length limits.
            ctx.getSource().sendFailure(Component.translatable(fail, 3, 20));
            // Returning 0 tells Brigadier the command had no effect.
            return 0;
        }
        // The stored persona is read back rather than echoing the argument, so the message shows
        // whatever HvPersonas actually kept.
        String got = HvPersonas.persona(player);
        ctx.getSource().sendSuccess(
                () -> Component.literal(player.getGameProfile().getName() + " now goes by " + got + "."), true);
        return 1;
    }

    /** {@code persona <player> clear}: drop the name, so the next opening of the card asks again. */
    private static int personaClear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Clearing has no failure path here: it reports success even if the player had no persona.
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        HvPersonas.clear(player);
        ctx.getSource().sendSuccess(() -> Component.literal(
                player.getGameProfile().getName() + "'s persona is cleared; their card will ask for a new one."), true);
        return 1;
    }

    // ---- renown --------------------------------------------------------------------------

    /** Reports a player's renown and tier; returns the renown. */
    private static int renownGet(CommandContext<CommandSourceStack> ctx, ServerPlayer player) {
        // Reads the player's live data; nothing is changed, so the sendSuccess below is not
        // broadcast to other operators.
        HvData d = HvPlayers.data(player);
        // A sideless player gets a plain notice instead of a tier, since Renown.tierName takes the
        // faction as input.
        var msg = d.faction == Faction.NONE
                ? Component.literal(player.getGameProfile().getName() + " hasn't picked a side.")
                : Component.literal(player.getGameProfile().getName() + ": " + d.renown + " renown (")
                .append(Renown.tierName(d.faction, d.renown).copy().withStyle(d.faction.format)).append(")");
        ctx.getSource().sendSuccess(() -> msg, false);
        // The command result is the raw renown, so other commands that read a command's result can
        // use it directly.
        return d.renown;
    }

    /**
     * absolute true means "set" (the amount replaces renown); false means "add" (the amount is a
     * signed change).
     */
    private static int renown(CommandContext<CommandSourceStack> ctx, boolean absolute)
            throws CommandSyntaxException {
        // The argument type already limits amount to 0..1000 for set and -1000..1000 for add.
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        int changed = 0;
        for (ServerPlayer p : EntityArgument.getPlayers(ctx, "players")) {
            HvData d = HvPlayers.data(p);
            // Sideless players are skipped with a failure that names the command to fix their
            // side, and they are not counted.
            if (d.faction == Faction.NONE) {
                ctx.getSource().sendFailure(Component.literal(p.getGameProfile().getName()
                        + " has no side yet: /reawakened side " + p.getGameProfile().getName() + " hero|villain"));
                continue;
            }
            // The add form can leave the 0..1000 range, so the target is clamped next. Example:
            // renown 950, add 100 gives 1050, which clamps to 1000.
            int target = absolute ? amount : d.renown + amount;
            // Clamping keeps renown within 0..1000. Example: renown 40, add -100 gives -60, which
            // clamps to 0.
            target = Math.max(0, Math.min(1000, target));
            // The change is applied as a difference through addRenown, not by writing the field.
            // Example: set 300 on a player at 700 passes -400; in the 950 case above it passes 50.
            HvPlayers.addRenown(p, target - d.renown);
            changed++;
        }
        final int n = changed;
        // The success line appears only if at least one player had a side; otherwise the sender
        // sees just the per-player failures and the result is 0.
        if (changed > 0) ctx.getSource().sendSuccess(() -> Component.literal(
                (absolute ? "Set" : "Changed") + " renown for " + n + " player(s)."), true);
        return changed;
    }

    // ---- mission list ----------------------------------------------------------------------

    /**
     * Grouped; clicking a name fills in {@code /reawakened mission start <name>}.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        // MissionCatalog.all() is copied so that removeIf and sort below work on a private list
        // and leave the catalog's own collection alone.
        List<MissionTemplate> all = new ArrayList<>(MissionCatalog.all());
        // Event missions start by themselves, so they are left out, the same as in the MISSIONS
        // suggestions.
        all.removeIf(MissionTemplate::event);
        // Sorting by command form keeps each section alphabetical, because section walks the list
        // in order.
        all.sort(Comparator.comparing(ReAwakenedCommand::name));
        // Story missions are grouped by objective alone, whatever their side.
        section(ctx, "Story missions", ChatFormatting.LIGHT_PURPLE, all,
                t -> t.objective() == dev.taltenex.reawakening.hv.mission.Objective.CHAIN);
        // The Hero and Villain sections exclude story missions so that none of them appears twice.
        section(ctx, "Hero", ChatFormatting.BLUE, all,
                t -> t.objective() != dev.taltenex.reawakening.hv.mission.Objective.CHAIN
                        && t.side() == Faction.HERO);
        section(ctx, "Villain", ChatFormatting.RED, all,
                t -> t.objective() != dev.taltenex.reawakening.hv.mission.Objective.CHAIN
                        && t.side() == Faction.VILLAIN);
        // The bounty section checks only for a missing side, not the objective.
        section(ctx, "Either side (bounties)", ChatFormatting.GOLD, all, t -> t.side() == null);
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Click one to fill in /reawakened mission start. Add \"plain\" for no modifiers.")
                .withStyle(ChatFormatting.GRAY), false);
        // The result is the number of startable templates considered, not the number of names
        // shown.
        return all.size();
    }

    /**
     * Builds a single chat line per section: a bold coloured label, then every template that
     * passes keep, separated by commas.
     */
    private static void section(CommandContext<CommandSourceStack> ctx, String label, ChatFormatting colour,
                                List<MissionTemplate> all, Predicate<MissionTemplate> keep) {
        var line = Component.literal(label + ": ")
                .withStyle(colour, ChatFormatting.BOLD);
        // any stays false until the first match, so a comma goes between names but never before
        // the first. A section with no matches shows only its label.
        boolean any = false;
        for (MissionTemplate t : all) {
            if (!keep.test(t)) continue;
            if (any) line.append(Component.literal(", ").withStyle(ChatFormatting.DARK_GRAY));
            any = true;
            String cmd = name(t);
            // The name is styled back to white and not bold, because appended components inherit
            // the bold colour label's style.
            line.append(Component.literal(cmd).withStyle(s -> s
                    .withColor(ChatFormatting.WHITE).withBold(false)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND,
                            "/reawakened mission start " + cmd))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            t.title().copy().append("\n").append(t.description())))));
        }
        // Sent without broadcast, so only the sender sees the list.
        ctx.getSource().sendSuccess(() -> line, false);
    }

    // ================================================== mission ===============================

    // ---- mission start: one shared path for every mission ------------------------------

    private static int start(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players, boolean plain) {
        // The raw argument is kept for the error message, while find resolves it
        // case-insensitively.
        String id = StringArgumentType.getString(ctx, "mission");
        MissionTemplate template = find(id);
        if (template == null) {
            ctx.getSource().sendFailure(Component.literal("No mission called \"" + id + "\". See /reawakened mission list."));
            return 0;
        }
        // Event missions are refused here even if the name is typed in by hand, since the
        // suggestions already leave them out.
        if (template.event()) {
            ctx.getSource().sendFailure(Component.literal("That one starts on its own when a raid begins near you."));
            return 0;
        }
        int ok = 0;
        // Players are handled one by one; a failure for one does not stop the rest, and ok counts
        // only the successful starts.
        for (ServerPlayer p : players) {
            String who = p.getGameProfile().getName();
            Faction side = HvPlayers.faction(p);
            // The failure names the side to switch to. Example: a villain asking for a hero
            // mission sees "Alex can't take it: it's for heroes. Use /reawakened side Alex hero.";
            // a sideless player with a bounty sees "no side yet" and "hero|villain".
            if (!template.forSide(side)) {
                ctx.getSource().sendFailure(Component.literal(who + " can't take it: " + (side == Faction.NONE
                        ? "no side yet" : "it's for " + (template.side() == Faction.HERO ? "heroes" : "villains"))
                        + ". Use /reawakened side " + who + " "
                        + (template.side() == null ? "hero|villain" : template.side().name().toLowerCase(Locale.ROOT)) + "."));
                continue;
            }
            // Story missions go through startChain, which ignores the plain flag; everything else
            // goes through startSide.
            if (template.objective() == dev.taltenex.reawakening.hv.mission.Objective.CHAIN) {
                ok += startChain(ctx, p, template) ? 1 : 0;
            } else {
                ok += startSide(ctx, p, template, plain) ? 1 : 0;
            }
        }
        // The result is the number of players the mission actually started for.
        return ok;
    }

    /**
     * The giver is the nearest living entity of the template's source within range, or the player
     * themselves when there is none.
     */
    private static boolean startSide(CommandContext<CommandSourceStack> ctx, ServerPlayer p,
                                     MissionTemplate template, boolean plain) {
        // Name used in every message for this player.
        String who = p.getGameProfile().getName();
        // Searches a cube of GIVER_RANGE around the player for a living entity whose mission
        // source matches the template's.
        net.minecraft.world.entity.LivingEntity giver = nearest(p,
                net.minecraft.world.entity.LivingEntity.class, GIVER_RANGE,
                e -> e.isAlive() && dev.taltenex.reawakening.hv.mission.MissionSource.of(e) == template.source());
        // With no giver in range, the player stands in as giver so the mission can still start.
        if (giver == null) giver = p;

        // Whether it's usually offered here is reported, not enforced.
        boolean usual = Missions.usuallyOffered(template, giver);
        // plain is passed through so Missions.start can leave out modifiers.
        AcceptResult r = Missions.start(p, template, giver, plain);
        switch (r) {
            case OK -> {
                ctx.getSource().sendSuccess(() -> Component.literal("Started ")
                        .append(template.title().copy().withStyle(ChatFormatting.GOLD))
                        .append(" for " + who + "."), true);
                if (!usual)
                    ctx.getSource().sendSuccess(() -> Component.literal(
                                    "(It isn't normally offered here or at this time of day: started anyway.)")
                            .withStyle(ChatFormatting.GRAY), false);
                return true;
            }
            // NOWHERE means Missions.start found no fitting structure in range.
            case NOWHERE -> {
                ctx.getSource().sendFailure(Component.literal("No fitting structure in range for " + who
                        + ", so it couldn't start."));
            }
            // Every other result gets one shared message covering a duplicate or a full set of
            // slots.
            default -> ctx.getSource().sendFailure(Component.literal(
                    who + " already has it, or all 3 mission slots are full. Try /reawakened mission abandon all " + who + "."));
        }
        return false;
    }

    /**
     * Finds each story mission's subject near the player: the nearest Elder for the bell, the
     * nearest Pillager Camp in the dimension for the reclaim, and the nearest pillager captain for
     * the raid plan.
     */
    private static boolean startChain(CommandContext<CommandSourceStack> ctx, ServerPlayer p,
                                      MissionTemplate template) {
        // Each branch first checks whether the player is already on that story mission, and stops
        // before searching for a subject if so.
        String who = p.getGameProfile().getName();
        boolean ok;
        // Story missions are matched by their full catalog id, not by the command form.
        if ("chain_ring_the_bell".equals(template.id())) {
            if (RingBell.of(p) != null) {
                ctx.getSource().sendFailure(Component.literal(who + " is already on Ring the Bell."));
                return false;
            }
            // The Elder search uses CHAIN_RANGE, wider than the giver search, and accepts any
            // villager that Elders::is recognises.
            Villager elder = nearest(p, Villager.class, CHAIN_RANGE, Elders::is);
            if (elder == null) {
                ctx.getSource().sendFailure(Component.literal("No Village Elder near " + who
                        + ". Stand in a village (its Elder, the villager with the long white beard, is picked a moment after you arrive) and try again."));
                return false;
            }
            // RingBell.start returns false when the Elder is not inside a village, which the
            // failure message below reports.
            ok = RingBell.start(p, elder);
            if (!ok) ctx.getSource().sendFailure(Component.literal(
                    "The Elder near " + who + " isn't inside a village."));
        } else if ("chain_reclaim_the_village".equals(template.id())) {
            if (Reclaim.of(p) != null) {
                ctx.getSource().sendFailure(Component.literal(who + " is already on Reclaim the Village."));
                return false;
            }
            // The nearest camp anywhere in the player's dimension.
            var camps = dev.taltenex.reawakening.hv.camp.PillagerCamps.get(p.server);
            // The 100_000 radius makes the search dimension-wide in practice: only the dimension
            // filter narrows it.
            Camp camp = camps.nearest(p.level().dimension(), p.blockPosition(), 100_000);
            if (camp == null) {
                ctx.getSource().sendFailure(Component.literal("There's no Pillager Camp in " + who
                        + "'s dimension. Make one with /reawakened camp create (stand in a village)."));
                return false;
            }
            // The nearest Elder, or the player when no Elder is near.
            Villager elder = nearest(p, Villager.class, CHAIN_RANGE, Elders::is);
            // Reclaim can start without an Elder; the player then stands in as the giver.
            ok = Reclaim.start(p, elder != null ? elder : p, camp);
        } else if ("chain_raid_plan".equals(template.id())) {
            if (RaidPlan.of(p) != null) {
                ctx.getSource().sendFailure(Component.literal(who + " is already on The Raid Plan."));
                return false;
            }
            // Only living mobs recognised by Captains.is count as captains.
            Mob captain = nearest(p, Mob.class, CHAIN_RANGE,
                    e -> e.isAlive() && Captains.is(e));
            if (captain == null) {
                ctx.getSource().sendFailure(Component.literal("No pillager captain near " + who
                        + " (an illager with a banner, or /summon awakened:pillager_captain_npc)."));
                return false;
            }
            // RaidPlan.start returns false when the captain has no village within reach.
            ok = RaidPlan.start(p, captain);
            if (!ok) ctx.getSource().sendFailure(Component.literal(
                    "No village within reach of that captain."));
        } else {
            ctx.getSource().sendFailure(Component.literal(
                    "That story mission can't be started by command."));
            return false;
        }
        // Only success sends a message here, because each failure path has already reported
        // itself.
        if (ok) {
            ctx.getSource().sendSuccess(() -> Component.literal("Started ")
                    .append(template.title().copy().withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(" for " + who + "."), true);
        }
        return ok;
    }

    // ---- mission complete / abandon: the real outcome paths, not a shortcut ----------------

    /**
     * Completing goes through {@link MissionOutcome#complete}, abandoning through
     * {@link Missions#abandon}, the same as in play.
     */
    private static int finish(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players, boolean done) {
        // The argument is either a mission name or the word "all".
        String id = StringArgumentType.getString(ctx, "mission");
        // "all" matches in any letter case, so "ALL" works too.
        boolean all = id.equalsIgnoreCase("all");
        // one stays null when "all" is given; the check below reports only names that do not
        // resolve.
        MissionTemplate one = all ? null : find(id);
        if (!all && one == null) {
            ctx.getSource().sendFailure(Component.literal("No mission called \"" + id + "\"."));
            return 0;
        }
        // Counts missions completed or abandoned across all listed players, not players.
        int done_ = 0;
        for (ServerPlayer p : players) {
            // Looked up once per player and used to decide who gets the award.
            UUID party = Parties.of(p);
            // held already returns a fresh list, and it is copied again so completing or
            // abandoning can change the underlying mission lists while the loop runs.
            for (ActiveMission active : new ArrayList<>(held(p))) {
                MissionTemplate t = MissionCatalog.get(active.template);
                // Reads as t == null || (!all && t != one), since && binds tighter than ||:
                // unknown templates are always skipped, and otherwise only the named template
                // counts unless "all" was given. Templates are compared by reference.
                if (t == null || !all && t != one) continue;
                // Tells a mission in the player's own list apart from one they hold through their
                // party.
                boolean own = HvPlayers.data(p).missions.contains(active);
                if (done) {
                    // Awarded to the player if they hold it themselves, to their team if they don't
                    var award = !own && party != null ? MissionOwner.team(party) : MissionOwner.player(p);
                    MissionOutcome.complete(p.server, award, active, t);
                } else Missions.abandon(p, active.uid);
                done_++;
            }
        }
        final int n = done_;
        // With nothing matched, the sender gets a failure and the result is 0.
        if (n == 0) {
            ctx.getSource().sendFailure(Component.literal("Nothing to "
                    + (done ? "complete" : "abandon") + "."));
        } else ctx.getSource().sendSuccess(() -> Component.literal(
                (done ? "Completed " : "Abandoned ") + n + " mission(s)."), true);
        return done_;
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The player's own missions followed by their party's. */
    private static List<ActiveMission> held(ServerPlayer p) {
        // A new list each call, so adding the party's missions never touches the player's own
        // list; own missions come first, then the party's.
        List<ActiveMission> out = new ArrayList<>(HvPlayers.data(p).missions);
        out.addAll(PartyMissions.of(p));
        return out;
    }

    /**
     * Command form of a mission: the id minus the {@code chain_} prefix the story missions carry.
     */
    private static String name(MissionTemplate t) {
        // Example: "chain_ring_the_bell" becomes "ring_the_bell"; an id without the prefix is
        // returned unchanged.
        String id = t.id();
        return id.startsWith("chain_") ? id.substring("chain_".length()) : id;
    }

    /** Accepts the command form or the raw id. */
    private static MissionTemplate find(String id) {
        // Lower-cased first so any letter case is accepted.
        String key = id.toLowerCase(Locale.ROOT);
        // The raw id is tried first, so "chain_raid_plan" and side-mission ids resolve directly.
        MissionTemplate t = MissionCatalog.get(key);
        // The fallback adds the prefix that name strips. Example: "Raid_Plan" becomes "raid_plan",
        // which misses, then "chain_raid_plan" is found.
        return t != null ? t : MissionCatalog.get("chain_" + key);
    }

    /**
     * Returns the closest entity of type that passes filter, or null when none does.
     */
    private static <T extends net.minecraft.world.entity.LivingEntity> T nearest(ServerPlayer p,
                                                                                 Class<T> type,
                                                                                 double range,
                                                                                 Predicate<T> filter) {
        // The search area is a box grown by range on every axis, so it is a cube: an entity near a
        // corner can be up to about 1.7 times range away and still count.
        AABB box = p.getBoundingBox().inflate(range);
        T best = null;
        double bestDist = Double.MAX_VALUE;
        // The player is always excluded, even when it is of the searched type.
        for (T e : p.serverLevel().getEntitiesOfClass(type, box, e -> e != p && filter.test(e))) {
            // Squared distances order the same way as real ones, so no square root is needed.
            double d = e.distanceToSqr(p);
            // A strict less-than keeps the first entity found among equally distant ones.
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    // ---- camp create / remove / list / build / reclaim ----------------------------------------

    private static int campCreate(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Needs a player sender; from the console this throws and Brigadier reports the error.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // takeOver returns null when a camp already stands at this spot; otherwise it returns the
        // new camp, whose outposts are built over time.
        var camp = dev.taltenex.reawakening.hv.camp.CampTakeover.takeOver(player.serverLevel(),
                player.blockPosition());
        if (camp == null) {
            ctx.getSource().sendFailure(Component.literal("There's already a Pillager Camp here."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Pillager Camp made at "
                + camp.centre.toShortString() + " (reach " + camp.radius
                + "). Its outposts go up over the next few seconds while you're near."), true);
        return 1;
    }

    /** Removes the nearest Pillager Camp within 256 blocks. */
    private static int campRemove(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Camp commands act on the player's own dimension and position, so they cannot be run from
        // the console.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Only camps within 256 blocks in the player's dimension are found; the nearest one is
        // taken.
        var camp = dev.taltenex.reawakening.hv.camp.PillagerCamps.get(player.server)
                .nearest(player.level().dimension(), player.blockPosition(), 256);
        if (camp == null) {
            ctx.getSource().sendFailure(Component.literal("No Pillager Camp within 256 blocks."));
            return 0;
        }
        // Removal goes through CampTakeover with the player's level, which is the level the search
        // used.
        dev.taltenex.reawakening.hv.camp.CampTakeover.remove(player.serverLevel(), camp);
        ctx.getSource().sendSuccess(() -> Component.literal("Removed the camp at "
                + camp.centre.toShortString() + "."), true);
        return 1;
    }

    private static int campList(CommandContext<CommandSourceStack> ctx) {
        // Lists camps in every dimension, so unlike the other camp commands this one works from
        // the console too.
        List<Camp> camps = dev.taltenex.reawakening.hv.camp.PillagerCamps.get(ctx.getSource().getServer()).all();
        if (camps.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal("No Pillager Camps."), false);
            return 0;
        }
        for (Camp camp : camps) {
            // Example: a camp half built with 3 of 5 captives left and its captain alive reads
            // "<dimension> x, y, z: built 50%, captives 3/5, captain up".
            String line = camp.dimension.location() + " " + camp.centre.toShortString()
                    + ": built " + Math.round(camp.buildProgress() * 100) + "%, captives "
                    + camp.captivesLeft() + "/" + camp.captiveTotal() + ", captain "
                    + (camp.captainDown() ? "down" : "up")
                    + (camp.reclaiming() ? ", RECLAMATION under way" : "");
            ctx.getSource().sendSuccess(() -> Component.literal(line), false);
        }
        // The result is the number of camps listed.
        return camps.size();
    }

    private static int campBuild(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Uses the same 256-block nearest search as remove and reclaim.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        var camp = dev.taltenex.reawakening.hv.camp.PillagerCamps.get(player.server)
                .nearest(player.level().dimension(), player.blockPosition(), 256);
        if (camp == null) {
            ctx.getSource().sendFailure(Component.literal("No Pillager Camp within 256 blocks."));
            return 0;
        }
        // finishBuilding places the outposts at once; progress is read afterwards, so it can still
        // be under 100 when some ground is not loaded yet.
        dev.taltenex.reawakening.hv.camp.CampTakeover.finishBuilding(player.serverLevel(), camp);
        ctx.getSource().sendSuccess(() -> Component.literal("The camp's outposts are finished ("
                + Math.round(camp.buildProgress() * 100) + "%; pieces whose ground isn't loaded yet "
                + "go up when it is)."), true);
        return 1;
    }

    private static int campReclaim(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // The player who runs the command leads the Reclamation.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        var camp = dev.taltenex.reawakening.hv.camp.PillagerCamps.get(player.server)
                .nearest(player.level().dimension(), player.blockPosition(), 256);
        if (camp == null) {
            ctx.getSource().sendFailure(Component.literal("No Pillager Camp within 256 blocks."));
            return 0;
        }
        // Starts it on the nearest camp with no check whether a Reclamation is already under way
        // there.
        dev.taltenex.reawakening.hv.camp.Reclamation.start(player.serverLevel(), camp, player);
        ctx.getSource().sendSuccess(() -> Component.literal("The Reclamation begins at "
                + camp.centre.toShortString() + "."), true);
        return 1;
    }

    // ================================================== cutscene ===============================

    /**
     * Each scene is centred 12 blocks ahead of the player, along the horizontal direction they're
     * looking in.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> cutsceneArg(String name,
                                                                          dev.taltenex.reawakening.hv.cutscene.BellVictory.Style style) {
        // The bare literal plays for the sender; the players argument plays once for each listed
        // player.
        return Commands.literal(name)
                .executes(c -> cutscene(c, self(c), style))
                .then(Commands.argument("players", EntityArgument.players())
                        .executes(c -> cutscene(c, EntityArgument.getPlayers(c, "players"), style)));
    }

    private static int cutscene(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players,
                                dev.taltenex.reawakening.hv.cutscene.BellVictory.Style style) {
        // Each player gets a separate scene, placed from their own position and with only
        // themselves as audience.
        for (ServerPlayer p : players) {
            // Horizontal look direction; looking straight up or down falls back to +Z.
            Vec3 look = p.getLookAngle().multiply(1, 0, 1);
            // Looking almost straight up or down leaves a near-zero vector that cannot be
            // normalised into a direction, so +Z is used instead.
            if (look.lengthSqr() < 1.0E-4) look = new Vec3(0, 0, 1);
            // Example: a player at (100, 64, 200) facing east gets the scene centred at (112, 64,
            // 200).
            Vec3 centre = p.position().add(look.normalize().scale(12));
            // BlockPos.containing floors each coordinate to the block holding the centre point.
            dev.taltenex.reawakening.hv.cutscene.BellVictory.start(List.of(p), p.serverLevel(),
                    BlockPos.containing(centre), style);
        }
        // Counts every target, since BellVictory.start returns no success flag that is checked
        // here.
        final int n = players.size();
        ctx.getSource().sendSuccess(() -> Component.literal("Playing the "
                + style.name().toLowerCase(Locale.ROOT) + " cutscene for " + n + " player(s)."), true);
        return n;
    }

    // ================================================== fate ===============================

    private static LiteralArgumentBuilder<CommandSourceStack> fate(String name, FateAction action) {
        // The bare literal acts on the sender; the players argument acts on each listed player.
        // name is reused in the success message.
        return Commands.literal(name)
                .executes(c -> fate(c, self(c), name, action))
                .then(Commands.argument("players", EntityArgument.players())
                        .executes(c -> fate(c, EntityArgument.getPlayers(c, "players"), name, action)));
    }

    /**
     * Runs the action for each player and counts the ones that return true; failures report
     * themselves.
     */
    private static int fate(CommandContext<CommandSourceStack> ctx, Collection<ServerPlayer> players,
                            String name, FateAction action) {
        int done = 0;
        for (ServerPlayer p : players) if (action.run(ctx, p)) done++;
        final int n = done;
        // No success line when every player failed, and the result is then 0.
        if (done > 0) ctx.getSource().sendSuccess(() -> Component.literal("Doctor Fate " + name
                + ": " + n + " player(s).").withStyle(ChatFormatting.GOLD), true);
        return n;
    }

    /**
     * Always succeeds: a fresh helm is given regardless of whether the player already has one or
     * is bonded.
     */
    private static boolean fateHelm(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        give(p, new ItemStack(FateRegistry.HELM_OF_FATE.get()));
        return true;
    }

    /**
     * Bonding twice is refused, so a player is never bonded to a second helm.
     */
    private static boolean fateBond(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        if (HelmBond.isFate(p)) {
            ctx.getSource().sendFailure(Component.literal(p.getGameProfile().getName()
                    + " is already Doctor Fate."));
            return false;
        }
        // Bonds a newly made helm; nothing is taken from the player's inventory.
        HelmBond.bond(p, new ItemStack(FateRegistry.HELM_OF_FATE.get()));
        return true;
    }

    /**
     * Only a bonded player can be released.
     */
    private static boolean fateRelease(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        if (!HelmBond.isFate(p)) {
            ctx.getSource().sendFailure(Component.literal(p.getGameProfile().getName()
                    + " isn't Doctor Fate."));
            return false;
        }
        // The stack release returns goes back to the player, or to the ground when the inventory
        // is full.
        give(p, HelmBond.release(p));
        return true;
    }

    /** Into the inventory, or dropped at their feet when it's full. */
    private static void give(ServerPlayer p, ItemStack stack) {
        // Inventory.add shrinks the stack by whatever fits, so drop gets only the remainder that
        // did not fit.
        if (!p.getInventory().add(stack)) p.drop(stack, false);
    }

    /**
     * The sender as a one-player collection, so the same handlers serve both forms; a non-player
     * sender throws and Brigadier shows the error.
     */
    private static Collection<ServerPlayer> self(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return List.of(c.getSource().getPlayerOrException());
    }

    /**
     * The shape every fate subcommand's handler takes; fateHelm, fateBond and fateRelease fit it
     * as method references. run returns whether the player counts toward the success total.
     */
    private interface FateAction {
        boolean run(CommandContext<CommandSourceStack> ctx, ServerPlayer player);
    }
}
