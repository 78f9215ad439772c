/*
 * Lists the registered enchantments that random enchanting could apply to one loot entry's item.
 * The list respects the entry's treasure permission and a search text, and is sorted by registry
 * id and split into pages. Each layout pass first recomputes the filtered list and clamps the
 * page, then builds inert rows, page navigation and a back button. The search and page buttons
 * change query or page and rebuild, so state lives in those fields rather than in the widgets.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.LootEntryDefinition;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class CompatibleEnchantmentsScreen extends Screen {

    private final Screen parent;
    private final LootEntryDefinition entry;

    private String query = "";
    private int page;
    private List<Enchantment> filtered = List.of();
    private EditBox search;

    public CompatibleEnchantmentsScreen(Screen parent, LootEntryDefinition entry) {
        super(Component.m_237113_("Possible Random Enchantments"));
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    protected void m_7856_() {
        refresh();
        int centerX = this.f_96543_ / 2;
        // The list is capped at 360 pixels wide, keeping a 4-pixel margin on each side on narrow
        // screens.
        int listWidth = Math.min(360, this.f_96543_ - 8);

        search = new EditBox(this.f_96547_, centerX - 155, 38, 235, 20, Component.m_237113_("Search"));
        search.m_94144_(query);
        search.m_94199_(100);
        this.m_142416_(search);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Search"), button -> {
            query = search.m_94155_().trim();
            page = 0;
            rebuild();
        }).m_252987_(centerX + 85, 38, 70, 20).m_253136_());

        int rowsPerPage = pageSize();
        // Only the current page's slice is shown. With 5 rows per page, page 2 covers indices 10
        // to 14, clipped to the list size. Rows start at y 68 and step 23.
        int first = page * rowsPerPage;
        int last = Math.min(first + rowsPerPage, filtered.size());
        for (int index = first; index < last; index++) {
            Enchantment enchantment = filtered.get(index);
            int y = 68 + (index - first) * 23;
            String conflicts = conflictSummary(enchantment);
            // The label joins the translated name, the level (a single number when min equals max,
            // else a dashed range), a treasure marker, and up to three conflicting names.
            String fullText = Component.m_237115_(enchantment.m_44704_()).getString()
                    + " • level " + enchantment.m_44702_()
                    + (enchantment.m_6586_() == enchantment.m_44702_() ? "" : "–" + enchantment.m_6586_())
                    + (enchantment.m_6591_() ? " • treasure" : "")
                    + (conflicts.isBlank() ? "" : " • conflicts: " + conflicts);
            String label = GuiText.fit(this.f_96547_, fullText, listWidth - 6);
            Button row = this.m_142416_(
                    Button.m_253074_(Component.m_237113_(label), button -> {
                    }).m_252987_(centerX - listWidth / 2, y, listWidth, 20).m_253136_()
            );
            if (!label.equals(fullText)) {
                row.m_257544_(Tooltip.m_257550_(Component.m_237113_(fullText)));
            }
            // Rows are disabled so clicks do nothing. A tooltip carrying the full text is attached
            // only when fitting shortened the label.
            row.f_93623_ = false;
        }

        // pageCount is the zero-based index of the last page. With 12 results and 5 per page it is
        // 11 / 5 = 2, shown as "x / 3". An empty list gives (0 - 1) / 5 = 0, and the max keeps it
        // at least 0.
        int pageCount = Math.max(0, (filtered.size() - 1) / rowsPerPage);
        int navigationY = this.f_96544_ - 58;
        this.m_142416_(Button.m_253074_(Component.m_237113_("‹"), button -> {
            page = Math.max(0, page - 1);
            rebuild();
        }).m_252987_(centerX - 60, navigationY, 25, 20).m_253136_());
        // The page counter is a disabled button used only as a label.
        this.m_142416_(Button.m_253074_(Component.m_237113_((page + 1) + " / " + (pageCount + 1)), button -> {
        }).m_252987_(centerX - 30, navigationY, 60, 20).m_253136_()).f_93623_ = false;
        this.m_142416_(Button.m_253074_(Component.m_237113_("›"), button -> {
            page = Math.min(pageCount, page + 1);
            rebuild();
        }).m_252987_(centerX + 35, navigationY, 25, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> this.m_7379_())
                .m_252987_(centerX - 45, this.f_96544_ - 32, 90, 20)
                .m_253136_());
    }

    private void refresh() {
        // If the item id does not resolve, the sample is the empty stack and the first filter
        // excludes everything, so the list comes out empty.
        ResourceLocation itemId = ResourceLocation.m_135820_(entry.item);
        Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
        ItemStack sample = item == null ? ItemStack.f_41583_ : new ItemStack(item);
        String needle = query.toLowerCase(Locale.ROOT);
        filtered = ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .filter(enchantment -> !sample.m_41619_()
                        && (item instanceof EnchantedBookItem
                        || enchantment.m_6081_(sample)))
                .filter(enchantment -> entry.allowTreasure || !enchantment.m_6591_())
                .filter(enchantment -> {
                    ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
                    String displayName = Component.m_237115_(enchantment.m_44704_()).getString();
                    // A blank query matches everything. Otherwise the query matches the lowercased
                    // registry id or the translated name as a substring.
                    return needle.isBlank()
                            || id != null && id.toString().toLowerCase(Locale.ROOT).contains(needle)
                            || displayName.toLowerCase(Locale.ROOT).contains(needle);
                })
                .sorted(Comparator.comparing(enchantment -> String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment))))
                .toList();
        // Clamps the page after the list shrinks. For example, a search leaving 3 results with 5
        // per page moves page 4 back to 0.
        page = Math.min(page, Math.max(0, (filtered.size() - 1) / pageSize()));
    }

    /**
     * Conflicts are drawn only from the current filtered list, using the compatibility check. They
     * are sorted by translated name and capped at three.
     */
    private String conflictSummary(Enchantment enchantment) {
        return filtered.stream()
                .filter(other -> other != enchantment && !enchantment.m_44695_(other))
                .map(other -> Component.m_237115_(other.m_44704_()).getString())
                .sorted()
                .limit(3)
                .collect(Collectors.joining(", "));
    }

    private int pageSize() {
        // Reserves 140 pixels for the header and footer, with 23 pixels per row and at least one
        // row: a 240-pixel-tall screen gives 100 / 23 = 4 rows.
        return Math.max(1, (this.f_96544_ - 140) / 23);
    }

    private void rebuild() {
        this.m_169413_();
        this.m_7856_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);
        GuiText.drawCenteredFitted(
                guiGraphics,
                this.f_96547_,
                "This lists every enchantment that random enchanting can choose for this item.",
                this.f_96543_ / 2,
                this.f_96544_ - 12,
                this.f_96543_ - 10,
                0x888888
        );
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
