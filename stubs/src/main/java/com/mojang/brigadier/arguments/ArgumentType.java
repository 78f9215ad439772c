// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's parse reads from a StringReader and may read past a space, but this stub is handed
 * one word.
 */
public interface ArgumentType<T> {
    /** Parses one space-separated word of the typed line. */
    T parse(String word) throws CommandSyntaxException;
}
