/*
 * Generates three shapeless recipes, each turning a stack of one loot bag tier into one bag of the
 * next tier: uncommon to rare, rare to epic and epic to legendary. Each recipe is built the same
 * way. The output bag is set on the builder, the lower bag is passed to m_126209_ once per unit of
 * that tier's count, and the result is written to the consumer under a fixed bountybags id.
 */
package com.example.lootbag.datagen;

import com.example.lootbag.ItemRegistry;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;

public class RecyclingRecipeProvider extends RecipeProvider {

    public RecyclingRecipeProvider(PackOutput packOutput) {
        super(packOutput);
    }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        // All three counts are 9, so each recipe lists the lower bag nine times. A count of 0 or
        // less makes its if skip that recipe entirely.
        int uncommonPerRare = 9;
        int rarePerEpic = 9;
        int epicPerLegendary = 9;

        if (uncommonPerRare > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ItemRegistry.RARE_LOOT_BAG.get());
            for (int i = 0; i < uncommonPerRare; i++) builder.m_126209_(ItemRegistry.UNCOMMON_LOOT_BAG.get());
            builder.m_126132_("has_uncommon", m_125977_(ItemRegistry.UNCOMMON_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "uncommon_to_rare_recycling"));
        }

        if (rarePerEpic > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ItemRegistry.EPIC_LOOT_BAG.get());
            for (int i = 0; i < rarePerEpic; i++) builder.m_126209_(ItemRegistry.RARE_LOOT_BAG.get());
            builder.m_126132_("has_rare", m_125977_(ItemRegistry.RARE_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "rare_to_epic_recycling"));
        }

        if (epicPerLegendary > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, ItemRegistry.LEGENDARY_LOOT_BAG.get());
            for (int i = 0; i < epicPerLegendary; i++) builder.m_126209_(ItemRegistry.EPIC_LOOT_BAG.get());
            builder.m_126132_("has_epic", m_125977_(ItemRegistry.EPIC_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "epic_to_legendary_recycling"));
        }
    }
}
