/*
 * Lets the user pick exact enchantments and their levels for a loot entry draft, or view them
 * read-only. refresh builds the sorted, search-filtered list from the enchantment registry, and
 * m_7856_ lays out one page of rows from it. Every click changes draft.exactEnchantments in place
 * and calls rebuild, which runs m_7856_ again so labels and enabled states are recomputed from the
 * map. The fields query, page and filtered carry state across these rebuilds, and m_88315_ draws
 * the title, an empty-list message and a footer scaled to fit.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.LootEntryDefinition;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentPickerScreen extends Screen {
    private static final String FOOTER_TEXT = "Only enchantments applicable to this item are shown. Incompatible combinations cannot be added.";
    private final Screen parent;
    /**
     * The constructor keeps the caller's object, so changes to exactEnchantments (registry id
     * string to level) are made directly on the object passed in, with no separate save step.
     */
    private final LootEntryDefinition draft;
    private final boolean editable;
    /**
     * Search text and current page survive rebuilds because they are fields; the EditBox is
     * recreated each time and seeded again from query.
     */
    private String query = "";
    private int page;
    private List<Enchantment> filtered = List.of();
    private EditBox search;

    public EnchantmentPickerScreen(Screen parent, LootEntryDefinition draft, boolean editable) {
        super(Component.m_237113_(editable ? "Exact Enchantments" : "Exact Enchantments (read-only)"));
        this.parent = parent;
        this.draft = draft;
        this.editable = editable;
    }

    @Override
    protected void m_7856_() {
        // refresh must run first: the rows and paging controls below read filtered and the page
        // value it clamps.
        refresh();
        int centre = f_96543_ / 2;
        // Rows are at most 360 wide and keep a 4-pixel margin on each side on narrow screens; e.g.
        // f_96543_ = 300 gives rowWidth 292 and rowLeft 4.
        int rowWidth = Math.min(360, f_96543_ - 8);
        int rowLeft = centre - rowWidth / 2;
        search = new EditBox(f_96547_, centre - 155, 38, 235, 20, Component.m_237113_("Search"));
        search.m_94144_(query);
        search.m_94199_(100);
        m_142416_(search);
        m_142416_(Button.m_253074_(Component.m_237113_("Search"), button -> {
            // The query changes only when the Search button is pressed, and page goes back to 0 so
            // a shorter result list does not start past its end.
            query = search.m_94155_().trim();
            page = 0;
            rebuild();
        }).m_252987_(centre + 85, 38, 70, 20).m_253136_());
        // The page shows filtered[start, end), with end clamped to the list size; row i of the
        // page sits at y = 68 + i * 23.
        int pageSize = pageSize();
        int start = page * pageSize;
        int end = Math.min(start + pageSize, filtered.size());
        for (int index = start; index < end; index++) {
            Enchantment enchantment = filtered.get(index);
            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            // An enchantment without a registry key gets no row, but its slot is still counted, so
            // a gap is left at its y.
            if (id == null) {
                continue;
            }
            int y = 68 + (index - start) * 23;
            boolean selected = draft.exactEnchantments.containsKey(id.toString());
            // Selected rows show the stored level; unselected ones show enchantment.m_44702_(),
            // the level a click would add.
            int level = selected ? draft.exactEnchantments.get(id.toString()) : enchantment.m_44702_();
            String display = (selected ? "✓ " : "＋ ") + Component.m_237115_(enchantment.m_44704_()).getString() + " " + level;
            // The label is cut with an ellipsis to rowWidth - 70 so it clears the minus and plus
            // buttons placed in the last 59 pixels.
            Button row = m_142416_(Button.m_253074_(Component.m_237113_(GuiText.fit(f_96547_, display, rowWidth - 64 - 6)), button -> {
                // Clicking toggles: a selected id is removed outright, and an unselected one is
                // added at m_44702_() only if isCompatibleWithSelected passes; otherwise the map
                // is left unchanged, but the screen still rebuilds.
                if (draft.exactEnchantments.containsKey(id.toString())) {
                    draft.exactEnchantments.remove(id.toString());
                } else if (isCompatibleWithSelected(enchantment)) {
                    draft.exactEnchantments.put(id.toString(), enchantment.m_44702_());
                }
                rebuild();
            }).m_252987_(rowLeft, y, editable ? rowWidth - 65 : rowWidth, 20).m_253136_());
            // row.f_93623_ follows editable; in read-only mode rows take the full rowWidth and no
            // level buttons are created.
            row.f_93623_ = editable;
            if (editable) {
                Button minus = m_142416_(Button.m_253074_(Component.m_237113_("−"), button -> {
                    // Levels are clamped: minus never goes below m_44702_() and plus never above
                    // m_6586_(); e.g. with stored level 3 and m_6586_() = 3, plus writes 3 again.
                    int current = draft.exactEnchantments.getOrDefault(id.toString(), enchantment.m_44702_());
                    draft.exactEnchantments.put(id.toString(), Math.max(enchantment.m_44702_(), current - 1));
                    rebuild();
                }).m_252987_(rowLeft + rowWidth - 59, y, 28, 20).m_253136_());
                Button plus = m_142416_(Button.m_253074_(Component.m_237113_("+"), button -> {
                    int current = draft.exactEnchantments.getOrDefault(id.toString(), enchantment.m_44702_());
                    draft.exactEnchantments.put(id.toString(), Math.min(enchantment.m_6586_(), current + 1));
                    rebuild();
                }).m_252987_(rowLeft + rowWidth - 28, y, 28, 20).m_253136_());
                // The level buttons follow selection, since the map has no entry to adjust until
                // the row itself has been clicked.
                minus.f_93623_ = selected;
                plus.f_93623_ = selected;
            }
        }
        // Last page index; e.g. 9 entries at 4 per page give (9 - 1) / 4 = 2, shown as 1 / 3. An
        // empty list gives -1 / 4, which is 0 in Java.
        int maxPage = Math.max(0, (filtered.size() - 1) / pageSize);
        // Paging controls appear only when there is more than one page; the middle page label is a
        // button with f_93623_ set to false.
        if (!filtered.isEmpty() && maxPage > 0) {
            int y = f_96544_ - 58;
            Button previous = m_142416_(Button.m_253074_(Component.m_237113_("‹"), b -> { page = Math.max(0, page - 1); rebuild(); }).m_252987_(centre - 60, y, 25, 20).m_253136_());
            previous.f_93623_ = page > 0;
            Button label = m_142416_(Button.m_253074_(Component.m_237113_((page + 1) + " / " + (maxPage + 1)), b -> {}).m_252987_(centre - 30, y, 60, 20).m_253136_());
            label.f_93623_ = false;
            Button next = m_142416_(Button.m_253074_(Component.m_237113_("›"), b -> { page = Math.min(maxPage, page + 1); rebuild(); }).m_252987_(centre + 35, y, 25, 20).m_253136_());
            next.f_93623_ = page < maxPage;
        }
        // Done calls m_7379_, which hands parent to f_96541_.
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252987_(centre - 45, f_96544_ - 32, 90, 20).m_253136_());
    }

    private void refresh() {
        // An id that does not parse or names no registered item falls back to ItemStack.f_41583_
        // for the applicability test below.
        ResourceLocation itemId = ResourceLocation.m_135820_(draft.item);
        Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
        ItemStack stack = item == null ? ItemStack.f_41583_ : new ItemStack(item);
        String needle = query.toLowerCase(Locale.ROOT);
        filtered = ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .filter(enchantment -> {
                    ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
                    // An enchantment is listed if it is already selected, or, only when editable,
                    // if stack.m_41619_() is false and the item is an EnchantedBookItem or m_6081_
                    // accepts the stack; read-only mode therefore lists just the selected ones.
                    return id != null && (draft.exactEnchantments.containsKey(id.toString())
                            || editable && !stack.m_41619_() && (item instanceof EnchantedBookItem || enchantment.m_6081_(stack)));
                })
                .filter(enchantment -> {
                    ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
                    String display = Component.m_237115_(enchantment.m_44704_()).getString();
                    // A blank query matches everything; otherwise the lowercased query must occur
                    // in the registry id or the display name, both lowercased with Locale.ROOT.
                    return needle.isBlank()
                            || id != null && id.toString().toLowerCase(Locale.ROOT).contains(needle)
                            || display.toLowerCase(Locale.ROOT).contains(needle);
                })
                .sorted(Comparator.comparing(e -> String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e))))
                .toList();
        // Clamps page after the list shrinks; e.g. page index 3 with 5 entries at 4 per page
        // becomes 1.
        page = Math.min(page, Math.max(0, (filtered.size() - 1) / pageSize()));
    }

    /**
     * Returns false on the first selected enchantment that candidate.m_44695_ rejects; selected
     * ids that do not parse or are not registered are skipped, and an empty map allows anything.
     */
    private boolean isCompatibleWithSelected(Enchantment candidate) {
        for (String selectedId : draft.exactEnchantments.keySet()) {
            ResourceLocation id = ResourceLocation.m_135820_(selectedId);
            Enchantment selected = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (selected != null && !candidate.m_44695_(selected)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls m_169413_ and then runs m_7856_ again, so the whole layout is rebuilt from the current
     * fields after every change.
     */
    private void rebuild() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Rows fill f_96544_ minus 140 pixels at 23 each, at least 1; e.g. f_96544_ = 240 gives 100 /
     * 23 = 4 rows.
     */
    private int pageSize() {
        return Math.max(1, (f_96544_ - 140) / 23);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, 18, 0xFFFFFF);
        if (filtered.isEmpty()) {
            // With a blank query the list is empty before any text filtering, so the message says
            // nothing applicable exists.
            String empty = query.isBlank() ? "No applicable enchantments found" : "No enchantments found";
            int availableHeight = (f_96544_ - 65) - 68;
            // Centres the message in the band from y 68 to f_96544_ - 65; e.g. f_96544_ = 240 and
            // f_92710_ = 9 give (107 - 9) / 2 = 49, so it is drawn at y 117.
            int emptyY = 68 + Math.max(0, (availableHeight - f_96547_.f_92710_) / 2);
            graphics.m_280137_(f_96547_, empty, f_96543_ / 2, emptyY, 0xAAAAAA);
        }
        drawFittedFooter(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawFittedFooter(GuiGraphics graphics) {
        String text = editable
                ? FOOTER_TEXT
                : "Read-only: these are the exact enchantments this outcome gives.";
        int textWidth = Math.max(1, f_96547_.m_92895_(text));
        int maxWidth = Math.max(1, f_96543_ - 20);
        // The footer is only shrunk, never enlarged; e.g. text 500 wide with f_96543_ = 320 gives
        // 300 / 500 = 0.6. The Math.max guards keep the division defined.
        float scale = Math.min(1.0F, (float) maxWidth / textWidth);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_96543_ / 2.0F, f_96544_ - 14.0F, 0.0F);
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        graphics.m_280137_(f_96547_, text, 0, 0, 0x888888);
        graphics.m_280168_().m_85849_();
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
