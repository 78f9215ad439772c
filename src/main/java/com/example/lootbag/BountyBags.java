/*
 * Mod entry point. Its constructor hands the mod event bus to ItemRegistry and
 * BountyBagsCreativeTab, registers the COMMON config spec as bountybags-common.toml, and
 * subscribes this instance to the bus. Later, common setup registers the loot editor network, and
 * data generation adds the recycling recipe provider.
 */
package com.example.lootbag;

import com.example.lootbag.datagen.RecyclingRecipeProvider;
import com.example.lootbag.editor.LootEditorNetwork;

import net.minecraft.data.DataGenerator;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("bountybags")
public class BountyBags {

    public BountyBags() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ItemRegistry.register(modEventBus);
        BountyBagsCreativeTab.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BountyBagsConfig.SPEC, "bountybags-common.toml");
        // Registering the instance rather than the class lets the two non-static @SubscribeEvent
        // methods below receive events.
        modEventBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        LootEditorNetwork.register();
    }

    @SubscribeEvent
    public void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        // Recipes are server data, so the provider is added only when the data run includes server
        // output.
        generator.addProvider(event.includeServer(), new RecyclingRecipeProvider(generator.getPackOutput()));
    }
}
