/*
 * Edits one bag's drop settings on a private copy and sends them to the server as JSON. The text
 * fields feed the draft only through capture, which runs before the enable toggle and before
 * saving. This lets typed values survive a layout rebuild and reach the sent JSON. Saving
 * validates locally, checks the JSON length against the packet limit and then sends. A later
 * server answer arrives through showStatus, which replaces the footer message.
 */
package com.example.lootbag.client;

import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.packet.SaveBagSettingsPacket;
import com.example.lootbag.loot.BagSettings;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.MobSource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class BagSettingsScreen extends Screen {

    private final Screen parent;
    private final BagType bag;
    private final BagSettings draft;

    private EditBox dropChance;
    private EditBox nether;
    private EditBox end;
    private EditBox stackSize;
    private EditBox displayName;
    private EditBox mobs;
    private String status = "";
    private boolean statusError;

    public BagSettingsScreen(Screen parent, BagType bag, BagSettings settings) {
        super(Component.m_237113_(bag.displayName() + " Bag Settings"));
        this.parent = parent;
        this.bag = bag;
        // Deep copy so edits stay local until saved
        Gson gson = LootDefinitionStore.compactGson();
        this.draft = gson.fromJson(gson.toJson(settings), BagSettings.class);
    }

    @Override
    protected void m_7856_() {
        int left = this.f_96543_ / 2 - 150;
        // The toggle captures the fields first, because rebuilding recreates every field from the
        // draft and would otherwise discard unsaved typing.
        Button enabled = Button.m_253074_(Component.m_237113_("Drops: " + (draft.enabled ? "Enabled" : "Disabled")), button -> {
            capture();
            draft.enabled = !draft.enabled;
            rebuild();
        }).m_252987_(left, 46, 145, 20).m_253136_();
        this.m_142416_(enabled);

        // Each field's filter accepts an edit only if the whole text matches its pattern. Number
        // fields therefore hold only digits and dots, and the two text fields can never contain
        // the section sign. Drop chance is edited as a percentage, so a stored 0.05 shows as
        // "5.0".
        stackSize = addField(left + 155, 46, 145, 2, "\\d*", String.valueOf(draft.bagStackSize));
        dropChance = addField(left, 84, 95, 12, "[0-9.]*", number(draft.dropChance * 100D));
        nether = addField(left + 102, 84, 96, 12, "[0-9.]*", number(draft.netherDropMultiplier));
        end = addField(left + 205, 84, 95, 12, "[0-9.]*", number(draft.endDropMultiplier));
        displayName = addField(left, 122, 300, 48, "[^§]*", draft.displayName == null ? "" : draft.displayName);
        mobs = addField(left, 160, 300, 4000, "[^§]*", String.join(", ", draft.mobs == null ? List.of() : draft.mobs));

        this.m_142416_(Button.m_253074_(Component.m_237113_("Save settings"), button -> save())
                .m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 36, 100, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 36, 100, 20)
                .m_253136_());
    }

    private EditBox addField(int x, int y, int fieldWidth, int maxLength, String allowedPattern, String initialValue) {
        EditBox field = new EditBox(this.f_96547_, x, y, fieldWidth, 20, Component.m_237119_());
        field.m_94199_(maxLength);
        field.m_94153_(value -> value.matches(allowedPattern));
        field.m_94144_(initialValue);
        this.m_142416_(field);
        return field;
    }

    /**
     * Formats with Locale.ROOT so the separator is a dot, which the field filter allows. It then
     * strips trailing zeros and restores one zero after a bare dot: 5 becomes "5.000000", then
     * "5.", then "5.0", and 0.125 stays "0.125".
     */
    private String number(double value) {
        String raw = String.format(Locale.ROOT, "%.6f", value).replaceAll("0+$", "");
        return raw.endsWith(".") ? raw + "0" : raw;
    }

    /**
     * A null stackSize means no layout has run yet, so there are no fields to read. Unparseable
     * numbers, such as empty text or "1.2.3", keep the draft's previous value. Drop chance is
     * parsed in percent and divided back, so "12.5" becomes 0.125.
     */
    private void capture() {
        if (stackSize == null) {
            return;
        }
        draft.bagStackSize = parseInt(stackSize.m_94155_(), draft.bagStackSize);
        draft.dropChance = parseDouble(dropChance.m_94155_(), draft.dropChance * 100D) / 100D;
        draft.netherDropMultiplier = parseDouble(nether.m_94155_(), draft.netherDropMultiplier);
        draft.endDropMultiplier = parseDouble(end.m_94155_(), draft.endDropMultiplier);
        draft.displayName = displayName.m_94155_().trim();
        List<String> parsedMobs = new ArrayList<>();
        // Splitting on commas and skipping blank parts turns "a, ,b," into [a, b] and an empty
        // field into an empty list.
        for (String part : mobs.m_94155_().split(",")) {
            if (!part.isBlank()) {
                parsedMobs.add(part.trim());
            }
        }
        draft.mobs = parsedMobs;
    }

    private void save() {
        // Capture runs before validation so the checks see the text currently in the fields, not
        // the values from the last rebuild.
        capture();
        String localError = localProblem();
        if (localError != null) {
            status = localError;
            statusError = true;
            return;
        }
        String json = LootDefinitionStore.compactGson().toJson(draft);
        // The display name is capped at 48 characters, but the mob list allows 4000, so the mob
        // list is what can push the compact JSON past the packet's character limit.
        if (json.length() > SaveBagSettingsPacket.MAX_JSON_CHARS) {
            status = "Too much text to send; shorten the mobs list.";
            statusError = true;
            return;
        }
        LootEditorNetwork.sendSettingsToServer(bag.id(), json);
        // "Saving..." stays in the neutral status colour until a reply calls showStatus.
        status = "Saving...";
        statusError = false;
    }

    /**
     * Returns the first failing rule's message, or null when the draft may be sent. Drop chance is
     * checked as a fraction from 0 to 1. The multipliers are checked only for an upper bound,
     * since their fields cannot hold a minus sign.
     */
    private String localProblem() {
        if (draft.dropChance < 0D || draft.dropChance > 1D) {
            return "Drop chance must be from 0 to 100%.";
        }
        if (draft.netherDropMultiplier > 10D || draft.endDropMultiplier > 10D) {
            return "Nether and End multipliers must be from 0 to 10.";
        }
        // The field allows two digits, so values from 65 to 99 and 0 can still be typed and must
        // be rejected here.
        if (draft.bagStackSize < 1 || draft.bagStackSize > 64) {
            return "Stack size must be from 1 to 64.";
        }
        for (String mob : draft.mobs) {
            // Every mob entry must be accepted by MobSource.parse. The first rejected entry is
            // quoted back in the message.
            if (MobSource.parse(mob) == null) {
                return "Invalid mob \"" + mob + "\". Use modid:mob or #modid:tag, optionally =0.0 to 1.0.";
            }
        }
        return null;
    }

    private int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /**
     * The saving flow and ClientLootEditor.showFailure call this; the message replaces the footer
     * text until the next status.
     */
    public void showStatus(String message, boolean isError) {
        status = message;
        statusError = isError;
    }

    private void rebuild() {
        this.m_169413_();
        this.m_7856_();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int left = this.f_96543_ / 2 - 150;
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
        guiGraphics.m_280137_(this.f_96547_, "Saved to config/bountybags/" + bag.configFileName(), this.f_96543_ / 2, 28, 0x777777);

        guiGraphics.m_280488_(this.f_96547_, "Max stack size (1-64)", left + 155, 36, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, "Drop chance %", left, 74, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, "Nether x", left + 102, 74, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, "End x", left + 205, 74, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, "Display name (empty = default)", left, 112, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, "Mobs, comma separated (empty = any eligible mob)", left, 150, 0xA0A0A0);
        GuiText.drawCenteredFitted(
                guiGraphics,
                this.f_96547_,
                "e.g. minecraft:zombie, #minecraft:raiders, minecraft:blaze=0.1",
                this.f_96543_ / 2,
                186,
                300,
                0x777777
        );

        // The footer shows a hint when there is no status. It is red for errors, grey for the hint
        // and amber for other statuses such as "Saving...".
        String message = status.isBlank()
                ? "Listed mobs drop only this bag; Nether/End multipliers apply to regular bags."
                : status;
        GuiText.drawCenteredFitted(
                guiGraphics,
                this.f_96547_,
                message,
                this.f_96543_ / 2,
                this.f_96544_ - 12,
                this.f_96543_ - 10,
                statusError ? 0xFF7777 : (status.isBlank() ? 0x777777 : 0xFFD37F)
        );
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Closing returns to the parent screen instead of leaving the editor entirely.
        this.f_96541_.m_91152_(parent);
    }
}
