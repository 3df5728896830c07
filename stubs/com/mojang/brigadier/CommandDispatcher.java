// Stand-in for Brigadier: CommandDispatcher, written from how reAwakening calls it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Commands are words separated by single spaces; literal nodes match a word, argument nodes parse theirs. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader reader, S source) throws CommandSyntaxException {
        String input = reader.getString();
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] error = {null};
        Command<S> command = find(root, reader, source, args, error);
        if (command == null) {
            if (error[0] != null) throw error[0];
            // Brigadier reports "Unknown command" or "Incorrect argument for command" here, not
            // this single text for both cases.
            throw new CommandSyntaxException("Unknown or incomplete command", reader);
        }
        return command.run(new CommandContext<>(source, input, args));
    }

    /**
     * Takes the first candidate whose path reaches a command, resetting the cursor and
     * backtracking when one fails; Brigadier instead parses every candidate and keeps the best
     * result.
     */
    private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                            CommandSyntaxException[] error) {
        int start = reader.getCursor();
        for (CommandNode<S> child : candidates(node, reader, source)) {
            Map<String, Object> tried = new HashMap<>(args);
            reader.setCursor(start);
            try {
                child.parse(reader, tried);
            } catch (CommandSyntaxException e) {
                error[0] = e;
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') {
                error[0] = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                continue;
            }
            Command<S> found = null;
            if (!reader.canRead()) found = child.getCommand();
            else if (reader.canRead(2)) {
                reader.skip();
                // A redirect keeps earlier arguments in the same map here, while Brigadier parses
                // the rest into a separate child context.
                CommandNode<S> next = child.getRedirect() != null ? child.getRedirect() : child;
                found = find(next, reader, source, tried, error);
            }
            if (found != null) {
                args.clear();
                args.putAll(tried);
                return found;
            }
        }
        reader.setCursor(start);
        return null;
    }

    /** A literal that matches the next word is the only candidate; otherwise the argument children, in order. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        List<CommandNode<S>> out = new ArrayList<>();
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            out.add(literal);
            return out;
        }
        for (CommandNode<S> child : node.getChildren())
            if (!(child instanceof LiteralCommandNode) && child.canUse(source)) out.add(child);
        return out;
    }
}
