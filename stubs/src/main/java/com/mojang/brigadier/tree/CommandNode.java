// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/** A literal word, or an argument when {@link #type} is set. */
public class CommandNode<S> {
    public final String name;
    @Nullable public final ArgumentType<?> type;
    @Nullable public final Command<S> command;
    public final Predicate<S> requirement;
    @Nullable public final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, @Nullable ArgumentType<?> type, @Nullable Command<S> command, Predicate<S> requirement, @Nullable SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
        this.suggestions = suggestions;
    }

    public void addChild(CommandNode<S> child) { children.add(child); }

    /** The children that this source may use: a node whose requirement fails is not there for it. */
    public List<CommandNode<S>> visibleChildren(S source) {
        return children.stream().filter(child -> child.requirement.test(source)).toList();
    }
}
