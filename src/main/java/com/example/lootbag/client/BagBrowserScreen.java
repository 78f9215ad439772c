/*
 * Shows one button per bag type in a two-column grid, each labelled with the bag's name and how
 * many stacks its pool rolls; clicking one opens the pool screen for that bag with the same
 * session. The render pass repeats the grid arithmetic to draw each bag's item icon beside its
 * button, so both loops must agree on origin, column spacing, row spacing and iteration order.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.BagDisplayNames;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootPoolDefinition;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class BagBrowserScreen extends Screen {

    private final EditorSession session;

    public BagBrowserScreen(EditorSession session) {
        super(Component.m_237113_(session.editable() ? "Bounty Bags Loot Editor" : "Bounty Bags Outcomes"));
        this.session = session;
    }

    @Override
    protected void m_7856_() {
        // The grid is 300 pixels wide and centred: column 0 starts at width/2 - 150, column 1 is
        // 155 further right, and rows are 36 apart from y 48. For example, index 3 gives column 1,
        // row 1, so x = left + 155 and y = 84.
        int left = this.f_96543_ / 2 - 150;
        int top = 48;
        int index = 0;

        for (BagType bagType : BagType.values()) {
            int column = index % 2;
            int row = index / 2;
            int x = left + column * 155;
            int y = top + row * 36;

            LootPoolDefinition summary = session.definitions().bags.get(bagType.id());
            String stacks;
            // A bag with no pool entry shows "0 stacks". Equal min and max rolls collapse to one
            // number, with the singular for 1. Otherwise a range is shown, such as "2-4 stacks".
            if (summary == null) {
                stacks = "0 stacks";
            } else if (summary.minRolls == summary.maxRolls) {
                stacks = summary.minRolls + (summary.minRolls == 1 ? " stack" : " stacks");
            } else {
                stacks = summary.minRolls + "-" + summary.maxRolls + " stacks";
            }
            String customName = BagDisplayNames.get(bagType);
            // An empty custom name falls back to the type's default name. The label is then fitted
            // to 119 pixels so it fits the 125-wide button, which starts 25 pixels in to leave
            // room for the icon.
            String rawLabel = (customName.isEmpty() ? bagType.displayName() : customName) + " | " + stacks;
            String label = GuiText.fit(this.f_96547_, rawLabel, 119);

            this.m_142416_(Button.m_253074_(
                    Component.m_237113_(label),
                    button -> this.f_96541_.m_91152_(new LootPoolScreen(session, bagType.id()))
            ).m_252987_(x + 25, y, 125, 30).m_253136_());
            index++;
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 18, 0xFFFFFF);
        guiGraphics.m_280137_(
                this.f_96547_,
                session.editable()
                        ? "Select a bag to inspect or edit its server-owned loot pool."
                        : "Select a bag to inspect every configured outcome.",
                this.f_96543_ / 2,
                32,
                0xA0A0A0
        );

        int left = this.f_96543_ / 2 - 150;
        int top = 48;
        int index = 0;
        for (BagType bagType : BagType.values()) {
            int x = left + (index % 2) * 155;
            int y = top + (index / 2) * 36;
            // The icon is drawn at x+3, y+7, inside the 25-pixel gap that the layout loop leaves
            // to the left of each button.
            guiGraphics.m_280480_(new ItemStack(bagType.item()), x + 3, y + 7);
            index++;
        }

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
