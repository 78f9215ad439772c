/*
 * Decides, on the server, whether a dying mob drops a loot bag, and keeps the per-mob and
 * per-player state that decision needs. onMobSpawn marks mobs that come from spawners, and
 * onMobDeath reads that mark to skip them when configured. onPlayerLoggedOut drops the killer
 * state that onMobDeath checks and updates through DropRateLimiter. A mob that has special rolls
 * picks from its own bag list and is not subject to the rate cap. Any other eligible mob picks
 * from four tier chances, scaled by the Nether, End and per-mob multipliers, using one random draw
 * against cumulative thresholds.
 */
package com.example.lootbag;

import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "bountybags")
public class EventHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key stored in the entity's persistent data: onMobSpawn writes it and onMobDeath reads it, so
     * the mark stays with the mob until it dies.
     */
    private static final String SPAWNER_MOB_TAG = "bountybags_spawner";
    
    @SubscribeEvent
    public static void onMobDeath(LivingDeathEvent event) {
        // The master switch is checked before anything else, so disabled drops cost nothing and
        // produce no debug output.
        if (!BountyBagsConfig.ENABLE_DROPS.get()) return;
        
        if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
            LOGGER.debug("Processing mob death event for entity: {}", event.getEntity().getType());
        }
        
        if (event.getEntity().level().isClientSide) return;
        
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel)) return;

        // Respects the vanilla doMobLoot game rule, so turning off mob loot also turns off bags.
        if (!serverLevel.getGameRules().getBoolean(GameRules.RULE_DOMOBLOOT)) return;

        LootDefinitionStore bagConfigurations = LootDefinitionStore.get(serverLevel.getServer());

        Entity entity = event.getEntity();
        EntityType<?> entityType = entity.getType();
        
        // The registry id string, such as "minecraft:zombie", is the key for every config list
        // below; a type with no registry id never drops a bag.
        ResourceLocation entityTypeId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        if (entityTypeId == null) return;
        
        String entityTypeString = entityTypeId.toString();
        
        ItemStack lootBag = ItemStack.EMPTY;
        // A boss is eligible even when it is neither an Enemy nor on the allow list.
        boolean isBoss = BountyBagsConfig.getEffectiveBossMobTypes().contains(entityTypeString);
        boolean specialRates = BountyBagsConfig.ENABLE_BOSS_SPECIAL_RATES.get();
        // Special rolls are looked up only when boss special rates are on; otherwise the list is
        // empty and listedMob is false, so the mob uses the tier table.
        List<LootDefinitionStore.SpecialRoll> specialRolls = specialRates
                ? bagConfigurations.specialRollsFor(entityType) : List.of();
        boolean listedMob = !specialRolls.isEmpty();

        boolean isKnownEntity;
        if (BountyBagsConfig.USE_ALL_AGGRESSIVE_MOBS.get()) {
            isKnownEntity = entity instanceof Enemy || isBoss;
        } else {
            isKnownEntity = BountyBagsConfig.ALLOWED_MOB_TYPES.get().contains(entityTypeString) || isBoss;
        }
        // Having special rolls makes a mob eligible on its own, whichever eligibility mode is
        // configured.
        isKnownEntity |= listedMob;
        
        if (!isKnownEntity) return;
        
        // The damage source's causing entity must be a Player; any other cause of death drops
        // nothing while this option is on.
        if (BountyBagsConfig.REQUIRE_PLAYER_KILL.get() && 
            !(event.getSource().getEntity() instanceof Player)) {
            return;
        }
        
        if (BountyBagsConfig.IGNORE_SPAWNER_MOBS.get() && 
            entity.getPersistentData().getBoolean(SPAWNER_MOB_TAG)) {
            return;
        }

        // Only a ServerPlayer killer counts for rate limiting; kills with no such player skip both
        // the cap check and the record.
        ServerPlayer killer = event.getSource().getEntity() instanceof ServerPlayer player
                ? player : null;
        // The cap is checked against the world's game time and applies only to tier-table drops,
        // never to special-roll mobs.
        if (!listedMob && killer != null
                && DropRateLimiter.isCapped(killer, serverLevel.getGameTime())) {
            return;
        }
        
        // A location counts as Nether or End if either its biome is tagged as such or the level is
        // that dimension; both flags can be true, and then both multipliers apply.
        Holder<Biome> biomeHolder = serverLevel.getBiome(entity.blockPosition());
        boolean isInNether = false;
        boolean isInEnd = false;
        
        if (BountyBagsConfig.ENABLE_NETHER_BONUS.get()) {
            isInNether = biomeHolder.is(BiomeTags.IS_NETHER) || 
                        serverLevel.dimension() == Level.NETHER;
        }
        
        if (BountyBagsConfig.ENABLE_END_BONUS.get()) {
            isInEnd = biomeHolder.is(BiomeTags.IS_END) || 
                      serverLevel.dimension() == Level.END;
        }
        

        // One draw in [0, 1) serves every bag, so at most one bag can drop per death.
        double rand = serverLevel.getRandom().nextDouble();

        if (listedMob) {
            double threshold = 0.0;
            // The running sum makes each roll own a slice of the range. For example, chances 0.1
            // and 0.3 give thresholds 0.1 and 0.4: a draw of 0.25 picks the second bag, and 0.5
            // picks none. The list order therefore decides which bag wins overlapping ranges.
            for (LootDefinitionStore.SpecialRoll roll : specialRolls) {
                threshold += roll.chance();
                if (rand < threshold) {
                    lootBag = new ItemStack(roll.bag().item());
                    break;
                }
            }
        } else {
            // Each base chance is 0 when its bag is disabled or reserved for special-roll mobs, as
            // configuredChance explains.
            double legendaryChance = configuredChance(bagConfigurations, BagType.LEGENDARY);
            double epicChance = configuredChance(bagConfigurations, BagType.EPIC);
            double rareChance = configuredChance(bagConfigurations, BagType.RARE);
            double uncommonChance = configuredChance(bagConfigurations, BagType.UNCOMMON);

            // Multipliers compound: a mob that is both in a Nether-tagged biome and in the End
            // gets both factors. Uncommon is scaled too, although the debug lines below omit it.
            if (isInNether) {
                legendaryChance *= bagConfigurations.netherDropMultiplier(BagType.LEGENDARY);
                epicChance *= bagConfigurations.netherDropMultiplier(BagType.EPIC);
                rareChance *= bagConfigurations.netherDropMultiplier(BagType.RARE);
                uncommonChance *= bagConfigurations.netherDropMultiplier(BagType.UNCOMMON);
            }

            if (isInEnd) {
                legendaryChance *= bagConfigurations.endDropMultiplier(BagType.LEGENDARY);
                epicChance *= bagConfigurations.endDropMultiplier(BagType.EPIC);
                rareChance *= bagConfigurations.endDropMultiplier(BagType.RARE);
                uncommonChance *= bagConfigurations.endDropMultiplier(BagType.UNCOMMON);
            }
            
            if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
                if (isInNether) {
                    LOGGER.debug("Applied Nether bonuses - Legendary: {}x, Epic: {}x, Rare: {}x",
                        bagConfigurations.netherDropMultiplier(BagType.LEGENDARY),
                        bagConfigurations.netherDropMultiplier(BagType.EPIC),
                        bagConfigurations.netherDropMultiplier(BagType.RARE));
                }
                if (isInEnd) {
                    LOGGER.debug("Applied End bonuses - Legendary: {}x, Epic: {}x, Rare: {}x",
                        bagConfigurations.endDropMultiplier(BagType.LEGENDARY),
                        bagConfigurations.endDropMultiplier(BagType.EPIC),
                        bagConfigurations.endDropMultiplier(BagType.RARE));
                }
            }

            // The per-mob factor stacks on top of the dimension bonuses; a factor of exactly 1.0
            // skips the multiplications.
            double mobMultiplier = getIndividualMobMultiplier(entityTypeString);
            if (mobMultiplier != 1.0) {
                legendaryChance *= mobMultiplier;
                epicChance *= mobMultiplier;
                rareChance *= mobMultiplier;
                uncommonChance *= mobMultiplier;
            }
            
            // Tiers are tested from rarest to most common on growing thresholds. For example,
            // chances 0.01, 0.04, 0.1 and 0.2 give thresholds 0.01, 0.05, 0.15 and 0.35, so a draw
            // of 0.12 picks rare and 0.5 picks nothing. If the chances add up to more than 1, the
            // later tiers get less than their stated share.
            double currentThreshold = legendaryChance;
            if (rand < currentThreshold) {
                lootBag = new ItemStack(ItemRegistry.LEGENDARY_LOOT_BAG.get());
            } else if (rand < (currentThreshold += epicChance)) {
                lootBag = new ItemStack(ItemRegistry.EPIC_LOOT_BAG.get());
            } else if (rand < (currentThreshold += rareChance)) {
                lootBag = new ItemStack(ItemRegistry.RARE_LOOT_BAG.get());
            } else if (rand < (currentThreshold += uncommonChance)) {
                lootBag = new ItemStack(ItemRegistry.UNCOMMON_LOOT_BAG.get());
            }
        }

        if (!lootBag.isEmpty()) {
            if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
                LOGGER.debug("Dropping {} at position {} in dimension {} from mob type: {}", 
                    lootBag.getItem().getDescription().getString(), entity.blockPosition(),
                    serverLevel.dimension().location(), entityTypeString);
            }
            entity.spawnAtLocation(lootBag);
            // Drop statistics are recorded only when the item maps to a BagType.
            BagType dropped = BagType.byItem(lootBag.getItem());
            if (dropped != null) bagConfigurations.recordDrop(dropped);
            // Recorded under the same condition as the cap check above, so only capped kinds of
            // drops count toward the cap.
            if (!listedMob && killer != null) {
                DropRateLimiter.record(killer, serverLevel.getGameTime());
            }
        }
    }
    
    
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only spawns of type SPAWNER are marked; mobs from natural spawns and other sources stay
        // unmarked.
        if (event.getSpawnType() == MobSpawnType.SPAWNER) {
            event.getEntity().getPersistentData().putBoolean(SPAWNER_MOB_TAG, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears the logged-out player's DropRateLimiter state, keyed by UUID.
        DropRateLimiter.forget(event.getEntity().getUUID());
    }

    /**
     * When boss special rates are on, a bag that has mob sources is left out of the general table,
     * so it drops only through those mobs' special rolls.
     */
    private static double configuredChance(LootDefinitionStore configurations, BagType bag) {
        if (!configurations.enabled(bag)) return 0.0;
        if (BountyBagsConfig.ENABLE_BOSS_SPECIAL_RATES.get() && configurations.hasMobSources(bag)) {
            return 0.0;
        }
        return configurations.dropChance(bag);
    }
    
    /**
     * Entries are matched in list order and the first valid match wins. The key is split at the
     * last '=' and must not be empty. A NaN, infinite or negative value is skipped and the search
     * goes on. Values are capped at 10, so "minecraft:zombie=25" yields 10.
     */
    private static double getIndividualMobMultiplier(String entityTypeString) {
        List<? extends String> customMultipliers = BountyBagsConfig.CUSTOM_MOB_MULTIPLIERS.get();
        
        // Entries have the form "<entity id>=<multiplier>"; invalid or negative values are skipped.
        for (String entry : customMultipliers) {
            int separator = entry.lastIndexOf('=');
            if (separator > 0 && entry.substring(0, separator).trim().equals(entityTypeString)) {
                try {
                    double multiplier = Double.parseDouble(entry.substring(separator + 1).trim());
                    if (!Double.isFinite(multiplier) || !(multiplier >= 0.0)) continue;
                    return Math.min(multiplier, 10.0);
                } catch (NumberFormatException e) {
                    // A non-numeric value is logged and skipped, and a later entry for the same
                    // mob can still apply.
                    LOGGER.warn("Ignoring invalid customMobMultipliers entry: {}", entry);
                }
            }
        }
        
        // Used only when no valid custom entry matched. Cave spiders share the spider multiplier,
        // and unlisted mobs get 1.0.
        return switch (entityTypeString) {
            case "minecraft:zombie" -> BountyBagsConfig.ZOMBIE_DROP_MULTIPLIER.get();
            case "minecraft:skeleton" -> BountyBagsConfig.SKELETON_DROP_MULTIPLIER.get();
            case "minecraft:creeper" -> BountyBagsConfig.CREEPER_DROP_MULTIPLIER.get();
            case "minecraft:spider" -> BountyBagsConfig.SPIDER_DROP_MULTIPLIER.get();
            case "minecraft:cave_spider" -> BountyBagsConfig.SPIDER_DROP_MULTIPLIER.get();
            case "minecraft:enderman" -> BountyBagsConfig.ENDERMAN_DROP_MULTIPLIER.get();
            default -> 1.0;
        };
    }
}
