/*
 * Registers the mod's seven loot bag items, four tiers and three boss bags, under the "bountybags"
 * namespace through a single deferred register. Every entry is built by the same factory as a
 * LootBagItem with a given rarity. register must be handed the mod event bus for any of the
 * RegistryObject fields to resolve.
 */
package com.example.lootbag;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bountybags");

    public static final RegistryObject<Item> UNCOMMON_LOOT_BAG =
            ITEMS.register("uncommon_loot_bag", createLootBagItem(Rarity.UNCOMMON));
    
    public static final RegistryObject<Item> RARE_LOOT_BAG =
            ITEMS.register("rare_loot_bag", createLootBagItem(Rarity.RARE));
    
    public static final RegistryObject<Item> EPIC_LOOT_BAG =
            ITEMS.register("epic_loot_bag", createLootBagItem(Rarity.EPIC));
    
    public static final RegistryObject<Item> LEGENDARY_LOOT_BAG =
            ITEMS.register("legendary_loot_bag", createLootBagItem(Rarity.EPIC));

    // Boss bags.
    public static final RegistryObject<Item> DRAGON_LOOT_BAG =
            ITEMS.register("dragon_loot_bag", createLootBagItem(Rarity.EPIC));

    public static final RegistryObject<Item> WARDEN_LOOT_BAG =
            ITEMS.register("warden_loot_bag", createLootBagItem(Rarity.EPIC));

    public static final RegistryObject<Item> WITHER_LOOT_BAG =
            ITEMS.register("wither_loot_bag", createLootBagItem(Rarity.EPIC));
    
    /**
     * Attaches the deferred register to the bus, and the items are created when the item registry
     * event fires.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
    
    /**
     * Returns a supplier, so each item is built only when registration runs. The stacksTo(64)
     * value is overridden per bag type by LootBagItem.getMaxStackSize.
     */
    private static Supplier<Item> createLootBagItem(Rarity rarity) {
        return () -> new LootBagItem(new Item.Properties().stacksTo(64).rarity(rarity));
    }
}
