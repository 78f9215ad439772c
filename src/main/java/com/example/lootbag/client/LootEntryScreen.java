/*
 * Edits one loot outcome held in draft through five digit-only fields (stack min and max, weight,
 * enchant power min and max) and buttons for the item, the enchantment mode, treasure and two
 * enchantment sub-screens. m_7856_ builds every widget from draft. Each button that changes draft
 * first copies the typed text back into draft and then calls rebuild, so the new widgets start
 * from current values. captureLenient keeps old values on bad input, while capture reports it in
 * status. Apply validates and hands the outcome to onSave; cancel or back only returns to parent.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.EnchantmentMode;
import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;
import com.example.lootbag.loot.LootValidation;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootEntryScreen extends Screen {
    private final Screen parent;
    /**
     * The working state that all widgets read from and write back into; it is changed in place
     * before apply succeeds.
     */
    private final LootEntryDefinition draft;
    private final boolean editable;
    /**
     * Receives draft.copy() only after validation passes.
     */
    private final Consumer<LootEntryDefinition> onSave;
    private EditBox minCount;
    private EditBox maxCount;
    private EditBox weight;
    private EditBox minPower;
    private EditBox maxPower;
    /**
     * Shown in red above the item button when non-blank; nothing here resets it, so a message
     * stays until another replaces it.
     */
    private String status = "";

    public LootEntryScreen(Screen parent, LootEntryDefinition draft, boolean editable, Consumer<LootEntryDefinition> onSave) {
        super(Component.m_237113_(editable ? "Edit Loot Outcome" : "Loot Outcome"));
        this.parent = parent; this.draft = draft; this.editable = editable; this.onSave = onSave;
    }

    @Override
    protected void m_7856_() {
        // Centres a 300-pixel-wide form: with a width of 400, left is 50, the second column starts
        // at 210 and each field is 140 wide.
        int left = this.f_96543_ / 2 - 150;
        minCount = numberField(left, 72, 140, String.valueOf(draft.minCount));
        maxCount = numberField(left + 160, 72, 140, String.valueOf(draft.maxCount));
        weight = numberField(left, 108, 140, String.valueOf(draft.weight));
        minPower = numberField(left, 144, 140, String.valueOf(draft.minEnchantPower));
        maxPower = numberField(left + 160, 144, 140, String.valueOf(draft.maxEnchantPower));
        setEditable(editable);
        // The power fields' f_93624_ flag follows RANDOM mode, matching the power labels that
        // m_88315_ draws only in that mode.
        minPower.f_93624_ = draft.enchantmentMode == EnchantmentMode.RANDOM;
        maxPower.f_93624_ = draft.enchantmentMode == EnchantmentMode.RANDOM;

        Button selectedItem = this.m_142416_(Button.m_253074_(Component.m_237113_(itemName()),
                b -> openItemPicker()).m_252987_(left + 24, 36, 276, 20).m_253136_());
        // The selected-item button starts at left + 24 so the item icon drawn at left + 3 sits in
        // front of its text.
        selectedItem.f_93623_ = editable;
        Button mode = this.m_142416_(Button.m_253074_(Component.m_237113_("Mode: " + modeName()), b -> {
            // Reads the fields leniently before the mode changes so typed numbers survive rebuild,
            // which builds new fields from draft.
            captureLenient(); draft.enchantmentMode = draft.enchantmentMode.next(); this.rebuild();
        }).m_252987_(left + 160, 108, 140, 20).m_253136_());
        mode.f_93623_ = editable;
        Button exact = this.m_142416_(Button.m_253074_(Component.m_237113_("Exact enchantments (" + draft.exactEnchantments.size() + ")"), b -> {
            capture(); this.f_96541_.m_91152_(new EnchantmentPickerScreen(this, draft, editable));
        }).m_252987_(left + 65, 174, 170, 20).m_253136_());
        // Unlike the other buttons, f_93623_ here is true even when not editable, and the picker
        // receives editable itself.
        exact.f_93624_ = draft.enchantmentMode == EnchantmentMode.EXACT; exact.f_93623_ = true;
        Button treasure = this.m_142416_(Button.m_253074_(Component.m_237113_("Treasure: " + (draft.allowTreasure ? "Allowed" : "Blocked")),
                b -> { captureLenient(); draft.allowTreasure = !draft.allowTreasure; this.rebuild(); }).m_252987_(left, 174, 145, 20).m_253136_());
        treasure.f_93624_ = draft.enchantmentMode == EnchantmentMode.RANDOM; treasure.f_93623_ = editable;
        Button compatible = this.m_142416_(Button.m_253074_(Component.m_237113_("Possible enchantments..."), b -> {
            capture(); this.f_96541_.m_91152_(new CompatibleEnchantmentsScreen(this, draft));
        }).m_252987_(left + 155, 174, 145, 20).m_253136_());
        compatible.f_93624_ = draft.enchantmentMode == EnchantmentMode.RANDOM;

        // A read-only screen gets only the Back button, so it never calls onSave.
        if (editable) this.m_142416_(Button.m_253074_(Component.m_237113_("Apply outcome"), b -> apply())
                .m_252987_(this.f_96543_ / 2 - 105, this.f_96544_ - 32, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_(editable ? "Cancel" : "Back"), b -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 32, 100, 20).m_253136_());
    }

    private void openItemPicker() {
        capture();
        // The picker's callback stores the chosen item id in draft and switches back to this same
        // screen instance.
        this.f_96541_.m_91152_(new ItemPickerScreen(this, selected -> {
            draft.item = selected;
            this.f_96541_.m_91152_(this);
        }));
    }

    private EditBox numberField(int x, int y, int width, String value) {
        EditBox box = new EditBox(this.f_96547_, x, y, width, 20, Component.m_237119_());
        // The filter accepts only strings of digits, including the empty string, so a cleared
        // field later fails Integer.parseInt.
        box.m_94199_(7); box.m_94153_(s -> s.matches("\\d*")); box.m_94144_(value); return this.m_142416_(box);
    }
    private void setEditable(boolean value) { minCount.m_94186_(value); maxCount.m_94186_(value); weight.m_94186_(value); minPower.m_94186_(value); maxPower.m_94186_(value); }
    private String modeName() {
        // The switch expression names every constant, so adding an enum constant without a case
        // here stops compilation.
        return switch (draft.enchantmentMode) {
            case NONE -> "None";
            case EXACT -> "Exact";
            case RANDOM -> "Random";
            case MAX_COMPATIBLE -> "Maximum compatible";
        };
    }

    private void captureLenient() {
        // minCount is null until m_7856_ has run once; a call before that leaves draft unchanged.
        if (minCount == null) return;
        draft.minCount = parseOr(minCount, draft.minCount);
        draft.maxCount = parseOr(maxCount, draft.maxCount);
        draft.weight = parseOr(weight, draft.weight);
        draft.minEnchantPower = parseOr(minPower, draft.minEnchantPower);
        draft.maxEnchantPower = parseOr(maxPower, draft.maxEnchantPower);
    }
    /**
     * Blank or overflowing text (beyond int range) falls back to the current draft value rather
     * than failing.
     */
    private static int parseOr(EditBox box, int fallback) { try { return Integer.parseInt(box.m_94155_().trim()); } catch (NumberFormatException exception) { return fallback; } }

    /**
     * Copies typed text into draft leniently before the superclass call, so valid edits are kept
     * and bad ones revert without setting status.
     */
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) { captureLenient(); super.m_6574_(minecraft, width, height); }

    /**
     * Writes the fields in order and stops at the first bad one; fields already written stay in
     * draft. Both sub-screen buttons ignore its result and open anyway.
     */
    private boolean capture() {
        try {
            draft.minCount = Integer.parseInt(minCount.m_94155_().trim());
            draft.maxCount = Integer.parseInt(maxCount.m_94155_().trim());
            draft.weight = Integer.parseInt(weight.m_94155_().trim());
            draft.minEnchantPower = Integer.parseInt(minPower.m_94155_().trim());
            draft.maxEnchantPower = Integer.parseInt(maxPower.m_94155_().trim());
            return true;
        } catch (NumberFormatException exception) { status = "Counts, weight, and power must be whole numbers."; return false; }
    }

    private void apply() {
        // Any blank field stops apply here with status set, before validation runs.
        if (!capture()) return;
        // Wraps the single entry in a throwaway pool so the pool-level validator can check it;
        // errors are joined with spaces into status.
        LootPoolDefinition temporary = new LootPoolDefinition();
        temporary.entries.add(draft);
        List<String> errors = LootValidation.validate(temporary);
        if (!errors.isEmpty()) { status = String.join(" ", errors); return; }
        onSave.accept(draft.copy());
        this.f_96541_.m_91152_(parent);
    }

    /**
     * Reruns m_7856_, which builds fresh fields, labels and button visibility from the updated
     * draft.
     */
    private void rebuild() { this.m_169413_(); this.m_7856_(); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);
        int left = this.f_96543_ / 2 - 150;
        // Each label's y is 11 pixels above its field: 61 over 72, 97 over 108, 133 over 144.
        label(graphics, "Minimum items in stack", left, 61);
        label(graphics, "Maximum items in stack", left + 160, 61);
        label(graphics, "Weight", left, 97); label(graphics, "Enchantments", left + 160, 97);
        if (draft.enchantmentMode == EnchantmentMode.RANDOM) {
            label(graphics, "Minimum power", left, 133);
            label(graphics, "Maximum power", left + 160, 133);
        } else if (draft.enchantmentMode == EnchantmentMode.MAX_COMPATIBLE) {
            graphics.m_280554_(this.f_96547_, Component.m_237113_("Adds mutually compatible non-curse enchantments at legal maximums."), left, 137, 300, 0xA0A0A0);
        }
        Item item = item();
        // A null item draws no icon, and itemName shows "Unknown item" for the same case.
        if (item != null) graphics.m_280480_(new ItemStack(item), left + 3, 38);
        if (!status.isBlank()) {
            GuiText.drawCenteredFitted(graphics, this.f_96547_, status, this.f_96543_ / 2, 25, this.f_96543_ - 10, 0xFF7777);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    private void label(GuiGraphics graphics, String text, int x, int y) { graphics.m_280488_(this.f_96547_, text, x, y, 0xC0C0C0); }
    /**
     * A null id and a null registry result are both treated as no item.
     */
    private Item item() { ResourceLocation id = ResourceLocation.m_135820_(draft.item); return id == null ? null : ForgeRegistries.ITEMS.getValue(id); }
    private String itemName() { Item item = item(); return item == null ? "Unknown item" : new ItemStack(item).m_41786_().getString(); }
    /**
     * Returns to parent without calling onSave.
     */
    @Override public void m_7379_() { this.f_96541_.m_91152_(parent); }
}
