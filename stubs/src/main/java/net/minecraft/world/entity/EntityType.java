// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** An entity type from the vanilla table: whether its mobs are enemies, and its tags. */
public class EntityType<T extends Entity> {
    private final boolean enemy;
    private final Set<TagKey<EntityType<?>>> tags;

    public EntityType(boolean enemy, Set<TagKey<EntityType<?>>> tags) {
        this.enemy = enemy;
        this.tags = tags;
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    public Mob create(Level level) { return enemy ? new Monster(this, level) : new Mob(this, level); }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }
}
