package com.example.lootbag.datagen;

import com.example.lootbag.ItemRegistry;

import java.util.function.Consumer;

import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.FinishedRecipe;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class RecyclingRecipeProvider extends RecipeProvider {

    public RecyclingRecipeProvider(PackOutput packOutput) {
        super(packOutput);
    }

    @Override
    protected void m_245200_(Consumer<FinishedRecipe> consumer) {
        int uToR = 9;
        int rToE = 9;
        int eToL = 9;

        if (uToR > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, (ItemLike) ItemRegistry.RARE_LOOT_BAG.get());
            for (int i = 0; i < uToR; i++) builder.m_126209_((ItemLike) ItemRegistry.UNCOMMON_LOOT_BAG.get());
            builder.m_126132_("has_uncommon", m_125977_((ItemLike) ItemRegistry.UNCOMMON_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "uncommon_to_rare_recycling"));
        }

        if (rToE > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, (ItemLike) ItemRegistry.EPIC_LOOT_BAG.get());
            for (int i = 0; i < rToE; i++) builder.m_126209_((ItemLike) ItemRegistry.RARE_LOOT_BAG.get());
            builder.m_126132_("has_rare", m_125977_((ItemLike) ItemRegistry.RARE_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "rare_to_epic_recycling"));
        }

        if (eToL > 0) {
            ShapelessRecipeBuilder builder = ShapelessRecipeBuilder.m_245498_(RecipeCategory.MISC, (ItemLike) ItemRegistry.LEGENDARY_LOOT_BAG.get());
            for (int i = 0; i < eToL; i++) builder.m_126209_((ItemLike) ItemRegistry.EPIC_LOOT_BAG.get());
            builder.m_126132_("has_epic", m_125977_((ItemLike) ItemRegistry.EPIC_LOOT_BAG.get()))
                    .m_126140_(consumer, new ResourceLocation("bountybags", "epic_to_legendary_recycling"));
        }
    }
}
