/*
 * Registers a creative mode tab for the bountybags namespace through a DeferredRegister. The tab's
 * builder gets a supplier of a LEGENDARY_LOOT_BAG stack, a translatable component key, and a
 * lambda that adds the seven bag items from ItemRegistry. The register method must be given the
 * mod event bus, or the deferred tab is never created.
 */
package com.example.lootbag;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class BountyBagsCreativeTab {
    /**
     * Entries added to this register are created only once register(eventBus) has attached it to
     * the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = 
        DeferredRegister.create(Registries.f_279569_, "bountybags");
    
    /**
     * Items are fetched inside suppliers and lambdas, so ItemRegistry's objects are read only when
     * the builder calls them.
     */
    public static final RegistryObject<CreativeModeTab> BOUNTY_BAGS_TAB = 
        CREATIVE_MODE_TABS.register("bounty_bags_tab", () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(ItemRegistry.LEGENDARY_LOOT_BAG.get()))
            .m_257941_(Component.m_237115_("creativetab.bountybags.bounty_bags"))
            .m_257501_((parameters, output) -> {
                // Add all loot bags to the tab
                output.m_246326_(ItemRegistry.UNCOMMON_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.RARE_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.EPIC_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.LEGENDARY_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.DRAGON_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.WARDEN_LOOT_BAG.get());
                output.m_246326_(ItemRegistry.WITHER_LOOT_BAG.get());
            })
            .m_257652_());
    
    /**
     * Must be called with the mod event bus during mod setup, before registration runs.
     */
    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
