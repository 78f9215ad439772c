// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Parses a typed line word by word down the command tree, then runs the last node's command. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.isBlank() ? List.of() : List.of(input.trim().split(" +")), source, arguments);
        if (node == root || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last, partly typed word of the line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(start == 0 ? List.of() : List.of(input.substring(0, start).trim().split(" +")), source, arguments);
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : node.visibleChildren(source)) {
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.type == null) {
                if (child.name.startsWith(builder.getRemainingLowerCase())) builder.suggest(child.name);
            } else if (child.suggestions != null) {
                child.suggestions.getSuggestions(new CommandContext<>(source, arguments), builder);
            }
            result.addAll(builder.build().getList());
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private CommandNode<S> walk(List<String> words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String word : words) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.visibleChildren(source)) {
                // Each space-separated word goes to the literal child equal to it, or else to the
                // first argument child, whose parse must then succeed. Brigadier instead reads
                // arguments from a StringReader, so quoted or greedy strings can span spaces, and
                // it tries every fitting child.
                if (child.type == null ? child.name.equals(word) : next == null) next = child;
                if (child.type == null && child.name.equals(word)) break;
            }
            if (next == null) {
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command: " + word : "Incorrect argument for command: " + word);
            }
            if (next.type != null) arguments.put(next.name, next.type.parse(word));
            node = next;
        }
        return node;
    }
}
