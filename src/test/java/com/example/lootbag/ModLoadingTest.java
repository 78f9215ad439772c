/*
 * Starts an integrated server in a temporary folder and checks that all seven bag items are
 * registered as LootBagItem under the bountybags namespace. It also checks that the common config
 * file was written with its defaults. The server is stopped in finally, because this class does
 * not extend GameTest and has no AfterEach step.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {
    @TempDir
    Path gameDir;

    @Test
    void loadingTheModRegistersTheSevenBagsAndWritesTheCommonConfig() throws Exception {
        MinecraftServer server = MinecraftServer.start(gameDir, true);
        try {
            for (String tier : new String[] {"uncommon", "rare", "epic", "legendary", "dragon", "warden", "wither"}) {
                assertInstanceOf(LootBagItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("bountybags", tier + "_loot_bag")));
            }
            String config = Files.readString(gameDir.resolve("config/bountybags-common.toml"));
            assertTrue(config.contains("enableDrops = true"), config);
            assertTrue(config.contains("lootEditorPermissionLevel = 2"), config);
            // The quoted ender dragon id shows that a default mob list was written into the file.
            assertTrue(config.contains("\"minecraft:ender_dragon\""), config);
        } finally {
            server.stop();
        }
    }
}
