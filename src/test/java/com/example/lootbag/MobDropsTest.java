/*
 * Checks when killed mobs drop bags: per-bag chances, mob lists, dimension and per-mob
 * multipliers, the player-kill and spawner rules, the per-player cap, and the switches that stop
 * all drops. Each test writes a common config and starts a dedicated server. It then sets every
 * bag except uncommon to a chance of 0.0 and reloads, so any bag seen comes from uncommon unless a
 * test turns another bag on. kill spawns a mob, kills it and returns the items on the ground, then
 * has the player touch them, so each later kill's list is expected to hold only its own drops.
 */
package com.example.lootbag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.lootbag.loot.BagType;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class MobDropsTest extends GameTest {
    private ServerPlayer player;

    /** Starts a dedicated server where only the uncommon bag drops, at the given chance. */
    private void startWithUncommonAt(String chance, String commonConfig) throws Exception {
        writeCommonConfig(commonConfig);
        start(false);
        // Only uncommon gets the given chance; every other bag is set to 0.0 in its own file
        // before the reload picks the files up.
        for (BagType bag : BagType.values()) setInBagFile(bag.id(), "drop_chance", bag == BagType.UNCOMMON ? chance : "0.0");
        server.runCommand("/bountybags reload");
        player = server.join("Steve");
    }

    /** Spawns the mob, lets the player kill it and answers what it left lying, picking it up. */
    private List<Item> kill(String mob, ResourceKey<Level> dimension, MobSpawnType spawnType, boolean byPlayer) {
        ServerLevel level = server.getLevel(dimension);
        // The spawn type is passed through, so the drop rules can tell spawner mobs from natural
        // ones.
        Mob victim = level.spawn(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(mob)), spawnType);
        // A player kill names the player as the damage source; otherwise a lava source with no
        // entity is used, which requirePlayerKill must not count as a player kill.
        victim.die(new DamageSource(byPlayer ? "player" : "lava", byPlayer ? player : null));
        List<ItemEntity> lying = level.items();
        List<Item> items = lying.stream().map(item -> item.getItem().getItem()).toList();
        lying.forEach(item -> item.playerTouch(player));
        return items;
    }

    private List<Item> kill(String mob) {
        return kill(mob, Level.OVERWORLD, MobSpawnType.NATURAL, true);
    }

    @Test
    void aKilledZombieDropsTheBagAndTheDropIsCounted() throws Exception {
        startWithUncommonAt("1.0", "");
        assertEquals(List.of(ItemRegistry.UNCOMMON_LOOT_BAG.get()), kill("minecraft:zombie"));
        // At chance 1.0 a cow still drops nothing, so the chance alone does not decide which mobs
        // drop.
        assertEquals(List.of(), kill("minecraft:cow"));
        server.op(player);
        server.runCommand(player, "/bountybags stats");
        assertTrue(player.messages().stream().anyMatch(m -> m.getString().equals("Uncommon: 1 dropped, 0 opened")));
    }

    @Test
    void aMobListedInABagDropsOnlyThatBag() throws Exception {
        startWithUncommonAt("1.0", "");
        // A mob in a bag's mobs list drops only that bag: the zombie gets the dragon bag and no
        // uncommon bag.
        setInBagFile("dragon", "mobs", "[\"minecraft:zombie\"]");
        setInBagFile("dragon", "drop_chance", "1.0");
        // An entry can name a tag with # and give its own chance after =; the stray kill below is
        // expected to match this skeletons tag.
        setInBagFile("wither", "mobs", "[\"#minecraft:skeletons=1.0\"]");
        server.runCommand("/bountybags reload");
        assertEquals(List.of(ItemRegistry.DRAGON_LOOT_BAG.get()), kill("minecraft:zombie"));
        assertEquals(List.of(ItemRegistry.WITHER_LOOT_BAG.get()), kill("minecraft:stray"));
        // A creeper, which is in no list, still gets the uncommon bag.
        assertEquals(List.of(ItemRegistry.UNCOMMON_LOOT_BAG.get()), kill("minecraft:creeper"));
    }

    @Test
    void theNetherMultiplierRaisesTheChance() throws Exception {
        startWithUncommonAt("0.5", "");
        // 0.5 times 2.0 gives 1.0 in the nether, so all twenty blaze kills must drop a bag; at 0.5
        // alone, twenty drops in a row would be very unlikely.
        setInBagFile("uncommon", "nether_drop_multiplier", "2.0");
        server.runCommand("/bountybags reload");
        for (int kill = 0; kill < 20; kill++) {
            assertEquals(List.of(ItemRegistry.UNCOMMON_LOOT_BAG.get()), kill("minecraft:blaze", Level.NETHER, MobSpawnType.NATURAL, true));
        }
    }

    @Test
    void playerKillAndSpawnerRulesStopDrops() throws Exception {
        startWithUncommonAt("1.0", "[general]\nrequirePlayerKill = true\nignoreSpawnerMobs = true\n");
        assertEquals(List.of(), kill("minecraft:zombie", Level.OVERWORLD, MobSpawnType.NATURAL, false));
        assertEquals(List.of(), kill("minecraft:zombie", Level.OVERWORLD, MobSpawnType.SPAWNER, true));
        // The same zombie, spawned naturally and killed by the player, still drops one bag.
        assertEquals(1, kill("minecraft:zombie").size());
    }

    @Test
    void thePerMinuteCapHoldsUntilTheMinutePassesOrThePlayerLeaves() throws Exception {
        // With a cap of 2 per player per minute, the third kill drops nothing.
        startWithUncommonAt("1.0", "[general]\nmaxBagsPerPlayerPerMinute = 2\n");
        assertEquals(1, kill("minecraft:zombie").size());
        assertEquals(1, kill("minecraft:zombie").size());
        assertEquals(0, kill("minecraft:zombie").size());
        // At 20 ticks a second, 20 * 60 ticks is one minute of game time, after which the count
        // starts again.
        server.tick(20 * 60);
        assertEquals(1, kill("minecraft:zombie").size());
        assertEquals(1, kill("minecraft:zombie").size());
        assertEquals(0, kill("minecraft:zombie").size());
        // Leaving and joining again also resets the count within the same minute.
        server.leave(player);
        player = server.join("Steve");
        assertEquals(1, kill("minecraft:zombie").size());
    }

    @Test
    void dropsOffOrMobLootOffStopsEveryDrop() throws Exception {
        startWithUncommonAt("1.0", "[general]\nenableDrops = false\n");
        assertEquals(List.of(), kill("minecraft:zombie"));
        server.stop();
        startWithUncommonAt("1.0", "[general]\nenableDrops = true\n");
        // With drops enabled, turning off the doMobLoot game rule must still stop the bag.
        server.getGameRules().set("doMobLoot", false);
        assertEquals(List.of(), kill("minecraft:zombie"));
    }

    @Test
    void aCustomMobMultiplierScalesThatMobOnly() throws Exception {
        // Creeper: 0.1 times 10.0 = 1.0, so every kill drops a bag. Spider: 0.1 times 0.0 = 0, so
        // no kill does. The loop repeats both twenty times.
        startWithUncommonAt("0.1", "[individual_mob_multipliers]\ncustomMobMultipliers = [\"minecraft:creeper=10.0\", \"minecraft:spider=0.0\"]\n");
        for (int kill = 0; kill < 20; kill++) {
            assertEquals(1, kill("minecraft:creeper").size());
            assertEquals(0, kill("minecraft:spider").size());
        }
    }
}
