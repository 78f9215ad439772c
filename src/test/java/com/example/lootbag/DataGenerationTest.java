/*
 * Runs data generation into a temporary folder and reads back the three recycling recipes, one for
 * each step from uncommon up to legendary. Each must be a shapeless recipe that takes nine bags of
 * the lower tier and gives one bag of the next tier.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataGenerationTest {
    @TempDir
    Path folder;

    @Test
    void dataGenerationWritesTheThreeRecyclingRecipes() throws Exception {
        net.minecraft.data.Main.run(folder.resolve("game"), folder.resolve("generated"));
        // Pairs of lower and next tier; each pair names its file lower_to_next_recycling.json.
        String[][] tiers = {{"uncommon", "rare"}, {"rare", "epic"}, {"epic", "legendary"}};
        for (String[] tier : tiers) {
            Path file = folder.resolve("generated/data/bountybags/recipes/" + tier[0] + "_to_" + tier[1] + "_recycling.json");
            JsonObject recipe = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            assertEquals("minecraft:crafting_shapeless", recipe.get("type").getAsString());
            // Comparing the whole ingredient list with nine copies checks both the count and that
            // every ingredient is the lower bag.
            assertEquals(Collections.nCopies(9, "bountybags:" + tier[0] + "_loot_bag"),
                    recipe.getAsJsonArray("ingredients").asList().stream().map(i -> i.getAsJsonObject().get("item").getAsString()).toList());
            assertEquals("bountybags:" + tier[1] + "_loot_bag", recipe.getAsJsonObject("result").get("item").getAsString());
        }
    }
}
