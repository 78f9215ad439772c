// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** Registers the vanilla content of the table standin/vanilla.txt, the Combat tab and the English names. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        ForgeRegistry<Item> items = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
        items.register(new ResourceLocation("air"), Items.f_41852_);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Bootstrap.class.getResourceAsStream("/standin/vanilla.txt"), StandardCharsets.UTF_8))) {
            for (String line : reader.lines().toList()) {
                if (line.isBlank() || line.startsWith("#")) continue;
                List<String> f = Arrays.asList(line.trim().split(" "));
                ResourceLocation id = new ResourceLocation(f.get(1));
                switch (f.get(0)) {
                    case "item" -> {
                        if (items.containsKey(id)) continue;
                        Item.Properties properties = new Item.Properties().stacksTo(Integer.parseInt(f.get(2))).categories(list(f, 3));
                        // Every item is a plain Item except the enchanted book, so no item has
                        // behaviour of its own beyond a stack size and its categories.
                        items.register(id, id.getPath().equals("enchanted_book") ? new EnchantedBookItem(properties) : new Item(properties));
                    }
                    case "enchantment" -> ((ForgeRegistry<Enchantment>) ForgeRegistries.ENCHANTMENTS).register(id, new Enchantment(
                            Integer.parseInt(f.get(2)), list(f, 3), f.contains("treasure"), f.contains("curse"),
                            f.stream().filter(w -> w.startsWith("excl=")).findFirst().map(w -> Set.of(w.substring(5).split(","))).orElse(Set.of())));
                    case "entity" -> ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(id, new EntityType<>(
                            f.get(2).equals("enemy"), list(f, 3).stream()
                            .map(tag -> TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(tag))).collect(Collectors.toSet())));
                    default -> throw new IllegalStateException("Unknown vanilla table line: " + line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the vanilla table", e);
        }
        // The Combat tab lists every registered item in the weapon category, in registry order,
        // unlike the game's tab, which lists a fixed set of combat items.
        BuiltInRegistries.CREATIVE_MODE_TAB.register(CreativeModeTabs.f_256797_.location(), CreativeModeTab.builder()
                .m_257941_(Component.literal("Combat"))
                .m_257501_((parameters, output) -> ForgeRegistries.ITEMS.getValues().stream()
                        .filter(item -> item.inCategory("weapon")).forEach(output::m_246326_))
                .m_257652_());
        Language.load("minecraft");
    }

    private static Set<String> list(List<String> fields, int index) {
        return fields.size() > index ? Set.of(fields.get(index).split(",")) : Set.of();
    }
}
