// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A registered value together with the tags it is in. */
public record Holder<T>(T value, Set<TagKey<T>> tags) {
    public boolean is(TagKey<T> tag) {
        return tags.contains(tag);
    }
}
