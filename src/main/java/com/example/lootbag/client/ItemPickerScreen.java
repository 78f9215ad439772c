/*
 * Lets the user choose an item from the item registry, leaving out Items.f_41852_, with text
 * search and paging. refresh filters and sorts the registry into filtered and clamps page. m_7856_
 * builds one page of name buttons plus paging and Cancel controls, and m_88315_ draws the matching
 * item icons beside those rows using the same page arithmetic. Picking a row passes the item's
 * registry id string to the selection consumer; Cancel goes back to parent.
 */
package com.example.lootbag.client;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemPickerScreen extends Screen {
    private final Screen parent;
    /**
     * Receives the chosen id string; this screen does not leave by itself after calling it.
     */
    private final Consumer<String> selection;
    private String query = "";
    private int page;
    private List<Item> filtered = List.of();
    private EditBox search;

    public ItemPickerScreen(Screen parent, Consumer<String> selection) {
        super(Component.m_237113_("Choose an Item"));
        this.parent = parent;
        this.selection = selection;
    }

    @Override
    protected void m_7856_() {
        refresh();
        int centre = f_96543_ / 2;
        search = new EditBox(f_96547_, centre - 150, 38, 230, 20, Component.m_237113_("Search"));
        search.m_94144_(query);
        search.m_94199_(100);
        m_142416_(search);
        m_142416_(Button.m_253074_(Component.m_237113_("Search"), button -> {
            // The query is applied only when the button is pressed, and page resets to 0 so the
            // new results start on their first page.
            query = search.m_94155_().trim();
            page = 0;
            rebuild();
        }).m_252987_(centre + 85, 38, 65, 20).m_253136_());
        int pageSize = pageSize();
        int start = page * pageSize;
        int end = Math.min(start + pageSize, filtered.size());
        for (int index = start; index < end; index++) {
            Item item = filtered.get(index);
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // Rows start at y 66 with a step of 22; the icons in m_88315_ use 68 with the same
            // step, so each icon sits left of its button and 2 pixels lower.
            int y = 66 + (index - start) * 22;
            // The label is the display name of a new ItemStack; the callback captures this row's
            // id.
            m_142416_(Button.m_253074_(Component.m_237113_(new ItemStack(item).m_41786_().getString()), button -> selection.accept(id.toString()))
                    .m_252987_(centre - 125, y, 275, 20).m_253136_());
        }
        // E.g. 9 items at 4 per page give 2, labelled 1 / 3. These controls are always shown and
        // both arrows stay enabled, so the clamps keep page in range.
        int maxPage = Math.max(0, (filtered.size() - 1) / pageSize);
        int y = f_96544_ - 58;
        m_142416_(Button.m_253074_(Component.m_237113_("‹"), button -> { page = Math.max(0, page - 1); rebuild(); })
                .m_252987_(centre - 60, y, 25, 20).m_253136_());
        Button pageLabel = m_142416_(Button.m_253074_(Component.m_237113_((page + 1) + " / " + (maxPage + 1)), button -> {})
                .m_252987_(centre - 30, y, 60, 20).m_253136_());
        pageLabel.f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237113_("›"), button -> { page = Math.min(maxPage, page + 1); rebuild(); })
                .m_252987_(centre + 35, y, 25, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> m_7379_())
                .m_252987_(centre - 45, f_96544_ - 32, 90, 20).m_253136_());
    }

    private void refresh() {
        String needle = query.toLowerCase(Locale.ROOT);
        List<Item> values = ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> item != Items.f_41852_)
                .filter(item -> {
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                    String display = new ItemStack(item).m_41786_().getString();
                    return needle.isBlank()
                            || id != null && id.toString().toLowerCase(Locale.ROOT).contains(needle)
                            || display.toLowerCase(Locale.ROOT).contains(needle);
                })
                .sorted(Comparator.comparing(item -> String.valueOf(ForgeRegistries.ITEMS.getKey(item))))
                .toList();
        filtered = values;
        // Keeps page in range after a new search or a smaller list; e.g. 5 items at 4 per page
        // allow only index 0 or 1.
        page = Math.min(page, Math.max(0, (values.size() - 1) / pageSize()));
    }

    private void rebuild() { this.m_169413_(); this.m_7856_(); }

    /**
     * f_96544_ = 240 gives (240 - 136) / 22 = 4 rows; the minimum of 1 keeps the page arithmetic
     * from dividing by zero.
     */
    private int pageSize() { return Math.max(1, (f_96544_ - 136) / 22); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 18, 0xFFFFFF);
        // Recomputes the same start and end as m_7856_, so icon i lines up with button i.
        int start = page * pageSize();
        int end = Math.min(start + pageSize(), filtered.size());
        for (int index = start; index < end; index++) {
            graphics.m_280480_(new ItemStack(filtered.get(index)), f_96543_ / 2 - 148, 68 + (index - start) * 22);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Passes parent to f_96541_.m_91152_; the Cancel button calls this.
        f_96541_.m_91152_(parent);
    }
}
