package com.example.lootbag.loot;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A mob pool: either one entity type or a {@code #tag} of types, with a per-source chance.
 *
 * @param id     entity-type id (tag:false) or entity-type tag id (tag:true)
 * @param tag    {@code true} when this is a {@code #}tag
 * @param chance per-source chance; {@link #BAG_CHANCE} = use the bag's global chance
 */
public record MobSource(ResourceLocation id, boolean tag, double chance)
{
    /** Sentinel: follow the bag's global drop chance. */
    public static final double BAG_CHANCE = -1.0;

    /**
     * Parses {@code token} or {@code token=chance} where {@code token} is an entity id
     * {@code "minecraft:zombie"} or a {@code #tag} {@code "#minecraft:zombies"}. {@code null} when
     * malformed, so a bad line is just skipped.
     */
    @Nullable
    public static MobSource parse(String raw)
    {
        if (raw == null) return null;
        var text = raw.trim();
        double chance = BAG_CHANCE;
        // Only the text after the last '=' is read as the chance.
        int eq = text.lastIndexOf('=');
        if (eq >= 0)
        {
            try { chance = Double.parseDouble(text.substring(eq + 1).trim()); }
            catch (NumberFormatException e) { return null; }
            // NaN, infinities and values outside 0 to 1 reject the whole line. An explicit chance
            // therefore can never equal BAG_CHANCE (-1).
            if (!Double.isFinite(chance) || chance < 0.0 || chance > 1.0) return null;
            text = text.substring(0, eq).trim();
        }
        boolean tag = text.startsWith("#");
        // Strips the '#', so id holds the bare tag id.
        if (tag) text = text.substring(1);
        // An id with no colon, such as "zombie", is rejected rather than given a default
        // namespace.
        var rl = text.contains(":") ? ResourceLocation.m_135820_(text) : null;
        if (rl == null) return null;
        return new MobSource(rl, tag, chance);
    }

    /** {@code true} when {@code type} satisfies this source. */
    public boolean matches(EntityType<?> type)
    {
        if (tag) return type.m_204039_(TagKey.m_203882_(Registries.f_256939_, id));
        return id.equals(ForgeRegistries.ENTITY_TYPES.getKey(type));
    }

    /** {@code true} when an exact (non-tag) id that no registered entity type answers to. */
    public boolean isMissingEntity() { return !tag && !ForgeRegistries.ENTITY_TYPES.containsKey(id); }

    /** This source's effective chance, resolving {@link #BAG_CHANCE} to the supplied global. */
    public double chanceOr(double global) { return chance == BAG_CHANCE ? global : chance; }
}
