/*
 * Declares the mod's Forge config spec and a helper that builds the effective boss list from it.
 * The static block defines every value while moving through four sections in turn: general,
 * luck_effects, mob_types and individual_mob_multipliers. Each section is pushed, filled and then
 * popped, and SPEC is built only after the last pop. Other code reads the public values through
 * get(). getEffectiveBossMobTypes merges the configured boss ids with BUILTIN_BOSS_MOB_TYPES.
 * onLoad runs on each config load or reload event for this mod id, and it logs any built-in boss
 * that the config leaves out.
 */
package com.example.lootbag;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;

/**
 * Subscribing on the MOD bus lets Forge find the static onLoad handler without manual
 * registration.
 */
@Mod.EventBusSubscriber(modid = "bountybags", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BountyBagsConfig {
    /**
     * A single builder is shared by the whole static block, and the push/pop calls on it decide
     * the TOML section path of each key that follows.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Assigned at the end of the static block, so the spec holds exactly the values defined before
     * BUILDER.build().
     */
    public static final ForgeConfigSpec SPEC;
    
    // Mob type configuration
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ALLOWED_MOB_TYPES;

    // Boss mob type configuration
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BOSS_MOB_TYPES;
    
    // Individual mob drop rates
    public static final ForgeConfigSpec.DoubleValue ZOMBIE_DROP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SKELETON_DROP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue CREEPER_DROP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SPIDER_DROP_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue ENDERMAN_DROP_MULTIPLIER;
    
    // General settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_DROPS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_NETHER_BONUS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_END_BONUS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BOSS_SPECIAL_RATES;
    public static final ForgeConfigSpec.BooleanValue USE_ALL_AGGRESSIVE_MOBS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_LOGGING;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_PLAYER_KILL;
    public static final ForgeConfigSpec.BooleanValue IGNORE_SPAWNER_MOBS;
    /**
     * Must lie in 0..1000, and 0 means unlimited.
     */
    public static final ForgeConfigSpec.IntValue MAX_BAGS_PER_PLAYER_PER_MINUTE;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_MOB_MULTIPLIERS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_PUBLIC_LOOT_VIEW;
    /**
     * Must lie in 0..4, with a default of 2.
     */
    public static final ForgeConfigSpec.IntValue LOOT_EDITOR_PERMISSION_LEVEL;
    
    // Luck enchantment settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_LUCK_TIER_UPGRADE;
    public static final ForgeConfigSpec.DoubleValue LUCK_TIER_UPGRADE_CHANCE; // base chance per luck point
    public static final ForgeConfigSpec.IntValue LUCK_MAX_TIER_UPGRADES; // max tier upgrades possible
    public static final ForgeConfigSpec.BooleanValue ENABLE_LUCK_DIMINISHING_RETURNS;
    public static final ForgeConfigSpec.DoubleValue LUCK_DIMINISHING_RETURNS; // multiplier for each successive upgrade (0.5 = each next is 50% less likely)
    
    static {
        // Keys defined until the matching pop live under this section, so this one becomes
        // general.enableDrops in the file.
        BUILDER.comment("Bounty Bags Configuration").push("general");
        
        ENABLE_DROPS = BUILDER
            .comment("Whether bounty bags should drop from mobs at all")
            .define("enableDrops", true);
            
        ENABLE_NETHER_BONUS = BUILDER
            .comment("Whether mobs in the Nether should have increased drop rates")
            .define("enableNetherBonus", true);
            
        ENABLE_END_BONUS = BUILDER
            .comment("Whether mobs in the End should have increased drop rates")
            .define("enableEndBonus", true);
        
        ENABLE_BOSS_SPECIAL_RATES = BUILDER
            .comment("Whether boss mobs should use special drop rates")
            .define("enableBossSpecialRates", true);

        USE_ALL_AGGRESSIVE_MOBS = BUILDER
            .comment("Whether to allow ALL aggressive/hostile mobs to drop bounty bags (ignores allowedMobTypes list)")
            .define("useAllAggressiveMobs", true);

        REQUIRE_PLAYER_KILL = BUILDER
            .comment("Only drop bags when a player (or fake player) dealt the killing blow. Stops bags from sunlight, lava, fall or /kill deaths.")
            .define("requirePlayerKill", false);

        IGNORE_SPAWNER_MOBS = BUILDER
            .comment("Mobs that came from a monster spawner never drop bags (stops spawner grinders).")
            .define("ignoreSpawnerMobs", false);

        MAX_BAGS_PER_PLAYER_PER_MINUTE = BUILDER
            .comment("Most regular bags one player can earn per minute from kills. 0 = unlimited. Bags from a bag's mobs list (bosses) are never capped.")
            .defineInRange("maxBagsPerPlayerPerMinute", 0, 0, 1000);

        ENABLE_DEBUG_LOGGING = BUILDER
            .comment("Enable detailed debug logging for troubleshooting (logs bag drops, openings, luck upgrades, etc.)")
            .define("enableDebugLogging", false);

        ALLOW_PUBLIC_LOOT_VIEW = BUILDER
            .comment("Allow non-operators to open the read-only bag outcome viewer")
            .define("allowPublicLootView", true);

        LOOT_EDITOR_PERMISSION_LEVEL = BUILDER
            .comment("Minecraft command permission level required to edit bag loot on a server (2 is the normal operator level)")
            .defineInRange("lootEditorPermissionLevel", 2, 0, 4);

        // Returns to the root so that luck_effects becomes a sibling of general and not a child of
        // it; leaving out a pop would nest every later section.
        BUILDER.pop();
        
        // Luck enchantment settings
        BUILDER.comment("Luck enchantment effects - Luck-based upgrades use diminishing returns: each successive upgrade becomes harder. Formula: chance = baseChance * (1 - diminishingFactor)^upgradesApplied. Example: with 8% base chance and 50% diminishing, first upgrade = 8%, second = 4%, third = 2%, fourth = 1%").push("luck_effects");
        
        ENABLE_LUCK_TIER_UPGRADE = BUILDER
            .comment("Enable luck-based tier upgrades when opening bags")
            .define("enableLuckTierUpgrade", true);
            
        // Must lie between 0.0 and 1.0, with a default of 0.08.
        LUCK_TIER_UPGRADE_CHANCE = BUILDER
            .comment("Base chance per luck point to upgrade bag tier (0.0 = 0%, 1.0 = 100%)")
            .defineInRange("luckTierUpgradeChance", 0.08, 0.0, 1.0);
            
        // The lower bound of 1 means the value can't turn upgrades off; enableLuckTierUpgrade does
        // that.
        LUCK_MAX_TIER_UPGRADES = BUILDER
            .comment("Maximum number of tier upgrades possible per bag opening")
            .defineInRange("luckMaxTierUpgrades", 1, 1, 3);

        ENABLE_LUCK_DIMINISHING_RETURNS = BUILDER
            .comment("Enable diminishing returns for luck-based upgrades (makes each upgrade harder)")
            .define("enableLuckDiminishingReturns", true);

        // The upper bound is 0.99 and not 1.0, so by the section's formula the factor (1 - 0.99) =
        // 0.01 stays above zero.
        LUCK_DIMINISHING_RETURNS = BUILDER
            .comment("Diminishing returns multiplier applied to each successive upgrade (0.0 = no diminishing, <1.0 = diminishing, avoid 1.0 to prevent zero chance)")
            .defineInRange("luckDiminishingReturns", 0.5, 0.0, 0.99);
            
        BUILDER.pop();
        
        BUILDER.comment("Mob type configuration").push("mob_types");
        
        // The validator only checks that each element is a String, so any text passes loading,
        // including an id that is not registered. An empty list is accepted.
        ALLOWED_MOB_TYPES = BUILDER
            .comment("List of mob types that can drop bounty bags (use entity type registry names)")
            .defineList("allowedMobTypes", 
                List.of(
                    "minecraft:zombie",
                    "minecraft:skeleton", 
                    "minecraft:creeper",
                    "minecraft:spider",
                    "minecraft:cave_spider",
                    "minecraft:enderman",
                    "minecraft:blaze",
                    "minecraft:ghast",
                    "minecraft:witch",
                    "minecraft:pillager",
                    "minecraft:vindicator",
                    "minecraft:evoker",
                    "minecraft:husk",
                    "minecraft:stray",
                    "minecraft:drowned",
                    "minecraft:phantom",
                    "minecraft:ravager",
                    "minecraft:piglin_brute",
                    "minecraft:zombified_piglin",
                    "minecraft:hoglin",
                    "minecraft:zoglin",
                    "minecraft:wither_skeleton",
                    "minecraft:guardian",
                    "minecraft:elder_guardian",
                    "minecraft:shulker",
                    "minecraft:vex",
                    "minecraft:slime",
                    "minecraft:magma_cube"
                ),
                obj -> obj instanceof String
            );
            
        // The default matches BUILTIN_BOSS_MOB_TYPES exactly, so a default config makes onLoad log
        // no omission messages.
        BOSS_MOB_TYPES = BUILDER
            .comment("List of mob types considered as bosses (use entity type registry names)")
            .defineList("bossMobTypes",
                List.of(
                    "minecraft:ender_dragon",
                    "minecraft:warden",
                    "minecraft:wither"
                ),
                obj -> obj instanceof String
            );
            
        BUILDER.pop();
        
        BUILDER.comment("Individual mob drop rate multipliers").push("individual_mob_multipliers");
        
        ZOMBIE_DROP_MULTIPLIER = BUILDER
            .comment("Drop rate multiplier specifically for zombies")
            .defineInRange("zombieDropMultiplier", 1.0, 0.0, 10.0);
            
        SKELETON_DROP_MULTIPLIER = BUILDER
            .comment("Drop rate multiplier specifically for skeletons")
            .defineInRange("skeletonDropMultiplier", 1.0, 0.0, 10.0);
            
        CREEPER_DROP_MULTIPLIER = BUILDER
            .comment("Drop rate multiplier specifically for creepers")
            .defineInRange("creeperDropMultiplier", 1.2, 0.0, 10.0);
            
        SPIDER_DROP_MULTIPLIER = BUILDER
            .comment("Drop rate multiplier specifically for spiders")
            .defineInRange("spiderDropMultiplier", 0.8, 0.0, 10.0);
            
        ENDERMAN_DROP_MULTIPLIER = BUILDER
            .comment("Drop rate multiplier specifically for endermen")
            .defineInRange("endermanDropMultiplier", 1.25, 0.0, 10.0);

        // The validator checks only that each entry is a String, so an entry like
        // "minecraft:blaze" with no "=multiplier" still loads. Turning entries into numbers
        // happens wherever the list is read.
        CUSTOM_MOB_MULTIPLIERS = BUILDER
            .comment("Drop rate multipliers for any mob, as \"entity_id=multiplier\" (0.0 to 10.0), e.g. \"minecraft:blaze=1.5\". These override the fields above.")
            .defineList("customMobMultipliers", List.of(), obj -> obj instanceof String);
            
        BUILDER.pop();
        
        // Must come after every define and after the final pop so the spec covers all sections.
        SPEC = BUILDER.build();
    }

    /**
     * Built-in mobs that drop boss bounty bags. If a config omits them from {@link #BOSS_MOB_TYPES},
     * they are still treated as bosses.
     */
    public static final List<String> BUILTIN_BOSS_MOB_TYPES = List.of(
        "minecraft:ender_dragon",
        "minecraft:warden",
        "minecraft:wither");

    /** Configured boss ids plus {@link #BUILTIN_BOSS_MOB_TYPES} merged (order: config first, then missing built-ins). */
    public static List<String> getEffectiveBossMobTypes() {
        // Building a new list on each call keeps callers from sharing or changing the config's own
        // list.
        List<String> merged = new ArrayList<>();

        // Config entries keep their order and any duplicates, and built-ins are appended only when
        // missing. For example, config ["minecraft:wither", "mymod:king"] gives
        // ["minecraft:wither", "mymod:king", "minecraft:ender_dragon", "minecraft:warden"].
        for (String id : BOSS_MOB_TYPES.get()) {
            merged.add(String.valueOf(id));
        }

        for (String id : BUILTIN_BOSS_MOB_TYPES) {
            // contains uses exact string equality, so "minecraft:wither " with a trailing space
            // doesn't count and the built-in id is added as well.
            if (!merged.contains(id)) {
                merged.add(id);
            }
        }
        
        // The wrapper makes add or remove calls by callers throw UnsupportedOperationException
        // instead of changing the result.
        return Collections.unmodifiableList(merged);
    }
    
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // Returns early when the event belongs to a config with another mod id, so the messages
        // below appear only for this mod's config.
        if (!event.getConfig().getModId().equals("bountybags")) {
            return;
        }
        
        LOGGER.info("Bounty Bags config loaded/reloaded");
        
        // The flag is read after loading, so this message reflects the values that were just
        // loaded or reloaded.
        if (ENABLE_DEBUG_LOGGING.get()) {
            LOGGER.info("Debug logging is ENABLED - detailed logs will be generated");
        }

        // Uses the raw configured list and not getEffectiveBossMobTypes, because the merged list
        // always contains every built-in and would hide the omissions.
        List<? extends String> configured = BOSS_MOB_TYPES.get();
        for (String id : BUILTIN_BOSS_MOB_TYPES) {
            // Logs one message for each missing built-in. If bossMobTypes is empty, all three are
            // reported, and on a reload the messages appear again.
            if (!configured.contains(id)) {
                LOGGER.info("bossMobTypes omits built-in boss {} — it is still treated as a boss for bounty bag drops. "
                    + "Add it under bossMobTypes in config/bountybags-common.toml to persist the full default list and suppress this message.", id);
            }
        }
    }
}
