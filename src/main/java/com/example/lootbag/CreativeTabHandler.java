/*
 * Adds the same seven bounty bags to the tab whose key equals CreativeModeTabs.f_256797_ when that
 * tab's contents are built. It subscribes on the mod bus, so these items show up there as well as
 * in the tab that BountyBagsCreativeTab registers.
 */
package com.example.lootbag;

import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "bountybags", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CreativeTabHandler {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    @SubscribeEvent
    public static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // The event fires for each tab, and all other tab keys are skipped, so the bags are added
        // to only this tab.
        if (event.getTabKey().equals(CreativeModeTabs.f_256797_)) {
            LOGGER.debug("Adding bounty bags to Combat tab");
            event.m_246326_(ItemRegistry.UNCOMMON_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.RARE_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.EPIC_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.LEGENDARY_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.DRAGON_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.WARDEN_LOOT_BAG.get());
            event.m_246326_(ItemRegistry.WITHER_LOOT_BAG.get());
        }
    }
}
