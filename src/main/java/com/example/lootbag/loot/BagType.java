/*
 * Enumerates the bag tiers, each pairing a lowercase id with an item supplier, a default drop
 * chance and default nether and end multipliers. The id gives the config file name and the
 * capitalised display name, and byId and byItem map an id or item back to a constant.
 * BagDisplayNames and BagStackSizes index their arrays by ordinal, so the order of the constants
 * decides which slot each tier uses.
 */
package com.example.lootbag.loot;

import com.example.lootbag.ItemRegistry;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public enum BagType {
    UNCOMMON("uncommon", ItemRegistry.UNCOMMON_LOOT_BAG, 0.06D, 1.0D, 1.0D),
    RARE("rare", ItemRegistry.RARE_LOOT_BAG, 0.02D, 1.25D, 1.4D),
    EPIC("epic", ItemRegistry.EPIC_LOOT_BAG, 0.01D, 2.0D, 2.5D),
    LEGENDARY("legendary", ItemRegistry.LEGENDARY_LOOT_BAG, 0.003D, 2.0D, 2.5D),
    DRAGON("dragon", ItemRegistry.DRAGON_LOOT_BAG, 0.5D, 1.0D, 1.0D),
    WARDEN("warden", ItemRegistry.WARDEN_LOOT_BAG, 0.5D, 1.0D, 1.0D),
    WITHER("wither", ItemRegistry.WITHER_LOOT_BAG, 0.25D, 1.0D, 1.0D);

    private final String id;
    private final Supplier<? extends Item> item;
    private final double defaultDropChance;
    private final double defaultNetherMultiplier;
    private final double defaultEndMultiplier;
    BagType(String id, Supplier<? extends Item> item, double defaultDropChance, double defaultNetherMultiplier, double defaultEndMultiplier) {
        this.id = id;
        this.item = item;
        this.defaultDropChance = defaultDropChance;
        this.defaultNetherMultiplier = defaultNetherMultiplier;
        this.defaultEndMultiplier = defaultEndMultiplier;
    }

    public String id() {
        return this.id;
    }

    public Item item() {
        // The supplier is called on every access rather than its result being stored in the
        // constant.
        return this.item.get();
    }

    public double defaultDropChance() {
        return this.defaultDropChance;
    }

    public double defaultNetherMultiplier() {
        return this.defaultNetherMultiplier;
    }

    public double defaultEndMultiplier() {
        return this.defaultEndMultiplier;
    }

    /** Default mob source list. Dragon/Warden/Wither are mob-exclusive by default. */
    public List<String> defaultMobs() {
        // Tiers other than the three boss tiers get an immutable empty list, which the written
        // TOML describes as the normal tier roll from any eligible mob.
        return switch (this) {
            case DRAGON -> List.of("minecraft:ender_dragon");
            case WARDEN -> List.of("minecraft:warden");
            case WITHER -> List.of("minecraft:wither");
            default -> List.of();
        };
    }

    public String configFileName() {
        return id + "_bag.toml";
    }

    public String displayName() {
        // "legendary" becomes "Legendary"; write uses this in the header line of the TOML file.
        return Character.toUpperCase(id.charAt(0)) + id.substring(1);
    }

    public static List<String> ids() {
        return Arrays.stream(values()).map(BagType::id).toList();
    }

    @Nullable
    public static BagType byId(String id) {
        // Matching ignores case, so "RARE" finds RARE; a null or unknown id returns null.
        return Arrays.stream(values())
                .filter(type -> type.id.equalsIgnoreCase(id))
                .findFirst()
                .orElse(null);
    }

    @Nullable
    public static BagType byItem(Item item) {
        // Compares by identity against each constant's current item; an item that no tier uses
        // returns null.
        return Arrays.stream(values())
                .filter(type -> type.item() == item)
                .findFirst()
                .orElse(null);
    }
}
