/*
 * Behaviour shared by every loot bag item, keyed by the BagType that BagType.byItem gives for the
 * item. On the server, sneaking with a bag sends a loot editor view to permitted players. A normal
 * use may first move the bag up tiers through luck rolls, then generates loot for the resulting
 * type. The loot goes into the player's inventory, one bag is consumed and the open is recorded.
 * Stack size and display name come from per-type settings rather than the item properties.
 */
package com.example.lootbag;

import com.example.lootbag.editor.LootEditorAccess;
import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagDisplayNames;
import com.example.lootbag.loot.BagStackSizes;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.UnifiedLootGenerator;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public class LootBagItem extends Item {
    private static final Logger LOGGER = LogUtils.getLogger();

    public LootBagItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Stack size is set per BagType, so bags of different tiers can have different limits.
        return BagStackSizes.get(BagType.byItem(this));
    }

    @Override
    public Component getName(ItemStack stack) {
        BagType type = BagType.byItem(this);
        String custom = BagDisplayNames.get(type);
        // A non-empty custom name replaces the translated name as literal text.
        MutableComponent name = custom.isEmpty()
                ? Component.translatable(getDescriptionId(stack))
                : Component.literal(custom);
        // Only legendary and the three boss bags get a fixed colour; other types, and items with
        // no BagType, keep the name unstyled.
        ChatFormatting colour = type == null ? null : switch (type) {
            case LEGENDARY -> ChatFormatting.GOLD;
            case DRAGON -> ChatFormatting.DARK_PURPLE;
            case WARDEN -> ChatFormatting.DARK_AQUA;
            case WITHER -> ChatFormatting.DARK_GRAY;
            default -> null;
        };
        return colour == null ? name : name.withStyle(colour);
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, level, tooltip, flag);
        tooltip.add(Component.translatable("tooltip.bountybags.right_click_to_open").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.bountybags.shift_right_click_to_view").withStyle(ChatFormatting.DARK_GRAY));
    }
    
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        
        // The client returns early but still reports success for the interaction; all loot work
        // happens on the server with a ServerPlayer.
        if (level.isClientSide || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        // Sneaking only opens the editor view and never consumes the bag. An item with no BagType
        // sends an empty bag id.
        if (player.isShiftKeyDown()) {
            if (LootEditorAccess.canView(serverPlayer)) {
                BagType selectedBag = BagType.byItem(stack.getItem());
                LootEditorNetwork.sendSnapshot(serverPlayer, selectedBag == null ? "" : selectedBag.id(), false);
            } else {
                serverPlayer.sendSystemMessage(Component.translatable("message.bountybags.no_view_permission"));
            }
            return InteractionResultHolder.success(stack);
        }
        
        if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
            LOGGER.debug("Player {} attempting to open bag: {}", 
                serverPlayer.getName().getString(), stack.getItem().getDescription().getString());
        }

        // Loot comes from effectiveItem, which luck may upgrade, but the stack consumed below is
        // still the bag that was held.
        Item effectiveItem = stack.getItem();
        if (BountyBagsConfig.ENABLE_LUCK_TIER_UPGRADE.get()) {
            // Luck is truncated, so 2.9 gives two rolls; each roll can upgrade the bag one tier,
            // up to maxUpgrades successes.
            int luck = (int) serverPlayer.getLuck();
            int maxUpgrades = BountyBagsConfig.LUCK_MAX_TIER_UPGRADES.get();
            int upgradesApplied = 0;
            double baseChance = BountyBagsConfig.LUCK_TIER_UPGRADE_CHANCE.get();
            boolean diminishingEnabled = BountyBagsConfig.ENABLE_LUCK_DIMINISHING_RETURNS.get();
            double diminishingFactor = BountyBagsConfig.LUCK_DIMINISHING_RETURNS.get();

            if (luck > 0 && !(baseChance <= 0.0D)) {
                for (int i = 0; i < luck && upgradesApplied < maxUpgrades; i++) {
                    double currentChance = baseChance;

                    if (diminishingEnabled) {
                        // For example, a base chance of 0.2 with a factor of 0.5 gives 0.2, then
                        // 0.1 after one upgrade, then 0.05. A factor of 1 makes the chance 0 after
                        // the first upgrade, which ends the loop.
                        currentChance = baseChance * Math.pow(1.0 - diminishingFactor, upgradesApplied);
                    }

                    if (currentChance <= 0.0) break;

                    if (level.random.nextFloat() < currentChance) {
                        Item currentItem = effectiveItem;
                        Item upgradedItem = getUpgradedBagItem(effectiveItem);
                        BagType upgradedType = BagType.byItem(upgradedItem);
                        // An upgrade into a bag type disabled in the loot store is refused; the
                        // roll is spent and the tier stays the same.
                        if (upgradedType != null
                                && !LootDefinitionStore.get(serverLevel.getServer()).enabled(upgradedType)) {
                            upgradedItem = effectiveItem;
                        }

                        // Legendary and boss bags map to themselves, so a successful roll on them
                        // changes nothing and is not counted.
                        if (upgradedItem != effectiveItem) {
                            effectiveItem = upgradedItem;
                            upgradesApplied++;

                            if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
                                LOGGER.debug("Luck upgrade applied! {} -> {} (Luck: {}, Upgrades: {}/{})",
                                    currentItem.getDescription().getString(), upgradedItem.getDescription().getString(),
                                    luck, upgradesApplied, maxUpgrades);
                            } else {
                                // Without debug logging, each upgrade still gets one info line.
                                LOGGER.info("Player {} upgraded bag from {} to {} using luck",
                                    serverPlayer.getName().getString(), currentItem.getDescription().getString(), upgradedItem.getDescription().getString());
                            }

                            serverPlayer.sendSystemMessage(Component.translatable("message.bountybags.luck_upgrade", new ItemStack(effectiveItem).getHoverName()));
                        }
                    }
                }
            }
        }

        BagType bagType = BagType.byItem(effectiveItem);
        // An item with no BagType yields no loot, which leads to the empty-bag message below.
        List<ItemStack> generatedItems = bagType == null
                ? new ArrayList<>()
                : UnifiedLootGenerator.generate(serverLevel.getServer(), bagType, serverLevel.getRandom());
        
        if (BountyBagsConfig.ENABLE_DEBUG_LOGGING.get()) {
            LOGGER.debug("Generated {} items from {} for player {}", 
                generatedItems.size(), effectiveItem.getDescription().getString(), serverPlayer.getName().getString());
            for (ItemStack item : generatedItems) {
                LOGGER.debug("  - {} x{}", item.getItem().getDescription().getString(), item.getCount());
            }
        }
        
        // Failing here returns before shrink, so a bag that yields nothing is kept.
        if (generatedItems.isEmpty()) {
            serverPlayer.sendSystemMessage(Component.translatable("message.bountybags.empty_bag"));
            return InteractionResultHolder.fail(stack);
        }
        
        generatedItems.forEach(itemStack -> {
            // A stack that the inventory reports it cannot take is dropped at the player instead.
            if (!player.getInventory().add(itemStack)) {
                player.drop(itemStack, false);
            }
        });
        
        stack.shrink(1);

        // The open is recorded under the upgraded type when an upgrade happened; bagType cannot be
        // null here, since a null type gave an empty list and returned above.
        LootDefinitionStore.get(serverLevel.getServer()).recordOpen(bagType);
        LOGGER.info("Player {} opened {} and received {} items",
            serverPlayer.getName().getString(), effectiveItem.getDescription().getString(), generatedItems.size());
        
        // Ten particles spread within 0.25 blocks horizontally and up to 0.5 blocks above the
        // player's feet.
        for (int i = 0; i < 10; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * 0.5;
            double offsetY = level.random.nextDouble() * 0.5;
            double offsetZ = (level.random.nextDouble() - 0.5) * 0.5;
            
            serverLevel.sendParticles(
                ParticleTypes.HAPPY_VILLAGER,
                player.getX() + offsetX,
                player.getY() + offsetY,
                player.getZ() + offsetZ,
                1, 0, 0, 0, 0.1
            );
        }

        return InteractionResultHolder.consume(stack);
    }
    
    /**
     * Upgrades follow uncommon → rare → epic → legendary; any other item, including boss bags, is
     * returned unchanged.
     */
    private Item getUpgradedBagItem(Item currentItem) {
        if (currentItem == ItemRegistry.UNCOMMON_LOOT_BAG.get()) {
            return ItemRegistry.RARE_LOOT_BAG.get();
        } else if (currentItem == ItemRegistry.RARE_LOOT_BAG.get()) {
            return ItemRegistry.EPIC_LOOT_BAG.get();
        } else if (currentItem == ItemRegistry.EPIC_LOOT_BAG.get()) {
            return ItemRegistry.LEGENDARY_LOOT_BAG.get();
        }
        return currentItem;
    }
}
