/*
 * Lets a player view or edit one bag's loot pool and sends the result to the server. The
 * constructor copies the pool for the chosen bag out of the session's definitions into `working`
 * and records that copy's compact JSON as a baseline. `isDirty` compares fresh JSON against this
 * baseline. Every button handler mutates `working` or `page` and then calls `rebuild`, which
 * re-runs `m_7856_` so labels, paging and the indices captured in lambdas come from the current
 * state. Save sends validated JSON, while Undo and Restore defaults send an `AdminActionPacket`;
 * leaving goes through `guarded`, which asks before discarding edits.
 */
package com.example.lootbag.client;

import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.packet.AdminActionPacket;
import com.example.lootbag.loot.BagSettings;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.EnchantmentMode;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;
import com.example.lootbag.loot.LootValidation;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

public class LootPoolScreen extends Screen {
    private final EditorSession session;
    private final BagType bag;
    /**
     * The pool that every edit changes; the session's definitions stay as they were until Save
     * sends this pool's JSON.
     */
    private final LootPoolDefinition working;
    /**
     * Baseline for `isDirty`, serialized right after `working` is built, so an untouched pool
     * compares equal.
     */
    private final String originalJson;
    /**
     * Set only through `showStatus`; the render also uses red when the status begins with
     * "Cannot", which covers `save`, since it writes `status` directly.
     */
    private boolean statusError;
    /**
     * Width in GUI units that the layout was designed for; `layoutScale` shrinks positions and
     * widths when the screen is narrower.
     */
    private static final int DESIGN_WIDTH = 410;
    /**
     * Zero-based page index that survives rebuilds; removing or adding an entry clamps it.
     */
    private int page;
    private String status = "";
    private float layoutScale = 1f;

    public LootPoolScreen(EditorSession session, String bagId) {
        super(Component.m_237113_("Bag Loot"));
        this.session = session;
        BagType parsed = BagType.byId(bagId);
        // An unknown bag id falls back to UNCOMMON, and a bag with no stored pool gets an empty
        // `LootPoolDefinition`.
        bag = parsed == null ? BagType.UNCOMMON : parsed;
        LootPoolDefinition source = session.definitions().bags.get(bag.id());
        working = source == null ? new LootPoolDefinition() : source.copy();
        originalJson = LootDefinitionStore.compactGson().toJson(working);
    }

    private boolean isDirty() {
        // A read-only session is never dirty, so `guarded` never prompts there; each call
        // serializes the whole pool.
        return session.editable() && !LootDefinitionStore.compactGson().toJson(working).equals(originalJson);
    }

    public void showStatus(String text, boolean error) {
        status = text;
        statusError = error;
    }

    /**
     * Run {@code action} right away if there are no unsaved edits; otherwise ask first.
     */
    private void guarded(Runnable action) {
        if (!isDirty()) {
            action.run();
            return;
        }
        // When there are edits, the confirm callback runs the action on yes and otherwise hands
        // this same screen back to `f_96541_.m_91152_`, with `working` left intact.
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) action.run();
            else f_96541_.m_91152_(this);
        }, Component.m_237113_("Discard unsaved changes?"),
                Component.m_237113_("You edited the " + bag.displayName() + " loot pool but did not press Save. "
                        + "Leaving now loses those edits.")));
    }

    private void sendAdminAction(AdminActionPacket.Action action) {
        // Return from the confirmation dialog to this screen before sending the request.
        f_96541_.m_91152_(this);
        LootEditorNetwork.CHANNEL.sendToServer(new AdminActionPacket(bag.id(), action));
        // The status text stays until a later `showStatus` call or save attempt replaces it.
        showStatus(action == AdminActionPacket.Action.UNDO ? "Undoing..." : "Restoring defaults...", false);
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // Example: at width 300, the scale is (300-8)/410 ≈ 0.712, so `sx(-205)` gives 150 +
        // round(-146.0) = 4; any width of 418 or more keeps the scale at 1.
        layoutScale = Math.min(1.0f, (this.f_96543_ - 8) / (float) DESIGN_WIDTH);
        m_142416_(Button.m_253074_(Component.m_237113_("< Bags"), b -> guarded(() ->
                f_96541_.m_91152_(new BagBrowserScreen(session)))).m_252987_(sx(-205), 16, sw(62), 20).m_253136_());
        if (session.editable()) {
            addStackControls(centerX);
            // `bagSettings` is null when the definitions have no settings map or no entry for this
            // bag, which disables the Settings button.
            BagSettings bagSettings = session.definitions().settings == null ? null
                    : session.definitions().settings.get(bag.id());
            Button settings = m_142416_(Button.m_253074_(Component.m_237113_("Settings"), b -> guarded(() ->
                    f_96541_.m_91152_(new BagSettingsScreen(this, bag, bagSettings)))).m_252987_(sx(143), 16, sw(62), 20).m_253136_());
            settings.f_93623_ = bagSettings != null; // disabled when this bag has no settings
            settings.m_257544_(Tooltip.m_257550_(Component.m_237113_(
                    "Drop chance, Nether/End multipliers, stack size, display name and which mobs drop this bag.")));
        }

        // Example: at height 240, `pageSize` is (240-140)/24 = 4, so page 1 shows indices 4–7 with
        // rows at y 72, 96, 120 and 144.
        int perPage = pageSize();
        int start = page * perPage;
        int end = Math.min(start + perPage, working.entries.size());
        for (int index = start; index < end; index++) {
            // A per-iteration copy, because the lambdas below need an effectively final index.
            int entryIndex = index;
            LootEntryDefinition entry = working.entries.get(index);
            int y = 72 + (index - start) * 24;
            // Read-only rows use the extra width, since they have no X button.
            int buttonWidth = sw(session.editable() ? 330 : 360);
            String fullLabel = rowLabel(entry);
            // Truncate the label to fit the row; the full text is available on hover.
            String shown = GuiText.fit(f_96547_, fullLabel, buttonWidth - 6);
            // The entry editor receives a copy, and only its callback writes the result back into
            // `working` at `entryIndex`.
            Button row = m_142416_(Button.m_253074_(Component.m_237113_(shown), b -> f_96541_.m_91152_(
                    new LootEntryScreen(this, entry.copy(), session.editable(), edited -> {
                        working.entries.set(entryIndex, edited);
                        showStatus("Outcome updated. Press Save to store the change.", false);
                    }))).m_252987_(sx(-180), y, buttonWidth, 20).m_253136_());
            // The hover shows the full label and lists any exact enchantments.
            String exactTooltip = exactSummary(entry);
            // A tooltip is added only when the label was shortened or there are exact enchantments
            // to list.
            if (!shown.equals(fullLabel) || !exactTooltip.isEmpty()) {
                row.m_257544_(Tooltip.m_257550_(Component.m_237113_(fullLabel + exactTooltip)));
            }
            if (session.editable()) {
                m_142416_(Button.m_253074_(Component.m_237113_("X"), b -> {
                    // Removing an entry shifts later entries down; `rebuild` recreates every row,
                    // so the captured indices match again.
                    working.entries.remove(entryIndex);
                    // Keeps the page in range. Example: with 5 entries and 4 per page on page 1,
                    // removing index 4 leaves 4 entries, (4-1)/4 = 0, and the view moves to page
                    // 0.
                    page = Math.min(page, Math.max(0, (working.entries.size() - 1) / pageSize()));
                    showStatus("Outcome removed. Press Save to store the change.", false);
                    rebuild();
                }).m_252987_(sx(155), y, sw(25), 20).m_253136_());
            }
        }

        // Index of the last page. With an empty list, Java division of -1 truncates toward zero,
        // or Math.max catches -1, so the indicator reads "1 / 1".
        int totalPages = Math.max(0, (working.entries.size() - 1) / perPage);
        int pageControlsY = this.f_96544_ - 64;
        int toolsY = this.f_96544_ - 38;
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            page = Math.max(0, page - 1);
            rebuild();
        }).m_252987_(centerX - 60, pageControlsY, 25, 20).m_253136_());
        // A disabled button serves as the page indicator.
        Button pageInfo = m_142416_(Button.m_253074_(
                Component.m_237113_((page + 1) + " / " + (totalPages + 1)), b -> {}
        ).m_252987_(centerX - 30, pageControlsY, 60, 20).m_253136_());
        pageInfo.f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            // `totalPages` is captured from this build; `rebuild` recomputes it after any change
            // to the entry count.
            page = Math.min(totalPages, page + 1);
            rebuild();
        }).m_252987_(centerX + 35, pageControlsY, 25, 20).m_253136_());

        if (session.editable()) {
            // Save is not guarded, because it keeps the edits; Undo is guarded, and Restore
            // defaults has its own confirmation.
            m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save())
                    .m_252987_(sx(-165), toolsY, sw(75), 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Undo last save"), b -> guarded(() ->
                    sendAdminAction(AdminActionPacket.Action.UNDO)))
                    .m_252987_(sx(-85), toolsY, sw(115), 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Restore defaults"), b -> confirmRestoreDefaults())
                    .m_252987_(sx(35), toolsY, sw(130), 20).m_253136_());
        }
    }

    /**
     * `isDirty` is evaluated when the dialog text is built, so the warning about unsaved edits
     * appears only when there are some.
     */
    private void confirmRestoreDefaults() {
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) sendAdminAction(AdminActionPacket.Action.RESTORE_DEFAULTS);
            else f_96541_.m_91152_(this);
        }, Component.m_237113_("Restore " + bag.displayName() + " defaults?"),
                Component.m_237113_("This replaces the saved loot pool. You can still use Undo last save afterward."
                        + (isDirty() ? " Your unsaved edits in this editor will be lost." : ""))));
    }

    /**
     * Keeps both roll counts within 1–64 with min ≤ max: raising min pushes max up, and lowering
     * max pulls min down. Example: min 3 and max 3 with min + gives 4 and 4.
     */
    private void addStackControls(int centerX) {
        m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> {
            working.minRolls = Math.max(1, working.minRolls - 1);
            rebuild();
        }).m_252987_(sx(-205), 43, sw(20), 20).m_253136_());
        // These inactive buttons serve only as labels for the current min and max.
        Button minimum = m_142416_(Button.m_253074_(Component.m_237113_("Min " + working.minRolls), b -> {})
                .m_252987_(sx(-182), 43, sw(78), 20).m_253136_());
        minimum.f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            working.minRolls = Math.min(64, working.minRolls + 1);
            working.maxRolls = Math.max(working.maxRolls, working.minRolls);
            rebuild();
        }).m_252987_(sx(-101), 43, sw(20), 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("-"), b -> {
            working.maxRolls = Math.max(1, working.maxRolls - 1);
            working.minRolls = Math.min(working.minRolls, working.maxRolls);
            rebuild();
        }).m_252987_(sx(-76), 43, sw(20), 20).m_253136_());
        Button maximum = m_142416_(Button.m_253074_(Component.m_237113_("Max " + working.maxRolls), b -> {})
                .m_252987_(sx(-53), 43, sw(78), 20).m_253136_());
        maximum.f_93623_ = false;
        m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> {
            working.maxRolls = Math.min(64, working.maxRolls + 1);
            rebuild();
        }).m_252987_(sx(28), 43, sw(20), 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Dupes " + (working.allowDuplicates ? "On" : "Off")), b -> {
            working.allowDuplicates = !working.allowDuplicates;
            rebuild();
        }).m_252987_(sx(53), 43, sw(72), 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("+ Add"), b -> addEntry())
                .m_252987_(sx(130), 43, sw(75), 20).m_253136_());
    }

    /**
     * Returns "" unless the mode is EXACT with a non-empty map. Otherwise it returns one "\n- name
     * level" line per enchantment, using the raw id when no registered enchantment is found.
     */
    private String exactSummary(LootEntryDefinition entry) {
        if (entry.enchantmentMode != EnchantmentMode.EXACT || entry.exactEnchantments == null || entry.exactEnchantments.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        entry.exactEnchantments.forEach((id, level) -> {
            ResourceLocation enchantmentId = ResourceLocation.m_135820_(id);
            Enchantment enchantment = enchantmentId == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(enchantmentId);
            String name = enchantment == null ? id : Component.m_237115_(enchantment.m_44704_()).getString();
            text.append("\n- ").append(name).append(' ').append(level);
        });
        return text.toString();
    }

    /** Map a design-space x or width to the current, possibly scaled, GUI scale. */
    private int sx(int designXFromCenter) { return this.f_96543_ / 2 + Math.round(designXFromCenter * layoutScale); }
    /**
     * Never narrower than 12. Example: 62 at scale 0.712 rounds to 44.
     */
    private int sw(int designWidth) { return Math.max(12, Math.round(designWidth * layoutScale)); }

    /**
     * The per-stack chance is weight / total weight, and the per-bag chance uses `atLeastOnce`
     * with the min and max roll counts. Example: weight 1 of total 4 with 2 rolls gives "25.00%
     * each stack | 43.75% per bag".
     */
    private String rowLabel(LootEntryDefinition entry) {
        Item item = item(entry.item);
        String name = item == null ? "Unknown item" : new ItemStack(item).m_41786_().getString();
        int total = working.totalWeight();
        // A zero or negative total weight shows 0% instead of dividing by zero.
        double eachStack = total <= 0 ? 0 : (double) entry.weight / total;
        double minimumRun = atLeastOnce(eachStack, working.minRolls);
        double maximumRun = atLeastOnce(eachStack, working.maxRolls);
        String quantity = entry.minCount == entry.maxCount
                ? String.valueOf(entry.minCount) : entry.minCount + "-" + entry.maxCount;
        String chance;
        // One roll shows only the stack chance; a fixed roll count shows a single per-bag figure;
        // otherwise the per-bag figure is a min–max range.
        if (working.maxRolls == 1) chance = "Chance " + format(eachStack);
        else if (working.minRolls == working.maxRolls) {
            chance = format(eachStack) + " each stack | " + format(maximumRun) + " per bag";
        } else {
            chance = format(eachStack) + " each stack | " + format(minimumRun)
                    + "-" + format(maximumRun) + " per bag";
        }
        String enchantment = entry.enchantmentMode == EnchantmentMode.NONE ? "" : " | " + modeLabel(entry);
        return name + " x" + quantity + " | " + chance + enchantment;
    }

    private double atLeastOnce(double chance, int draws) {
        // Treats each draw as independent with the same chance: 1 - (1-0.25)^2 = 0.4375.
        return 1D - Math.pow(1D - chance, draws);
    }

    private String modeLabel(LootEntryDefinition entry) {
        return switch (entry.enchantmentMode) {
            case EXACT -> "Exact enchantments (" + entry.exactEnchantments.size() + ")";
            case RANDOM -> "Random power " + entry.minEnchantPower + "-" + entry.maxEnchantPower;
            case MAX_COMPATIBLE -> "Maximum compatible";
            default -> "None";
        };
    }

    /**
     * Locale.ROOT keeps '.' as the decimal separator on every client; 0.4375 formats as "43.75%".
     */
    private String format(double probability) { return String.format(Locale.ROOT, "%.2f%%", probability * 100); }

    private Item item(String id) {
        ResourceLocation parsed = ResourceLocation.m_135820_(id);
        // Yields null when the id does not parse or is not registered, so callers show "Unknown
        // item" or skip the icon.
        return parsed == null || !ForgeRegistries.ITEMS.containsKey(parsed) ? null : ForgeRegistries.ITEMS.getValue(parsed);
    }

    private void addEntry() {
        LootEntryDefinition entry = new LootEntryDefinition();
        // A fresh entry is passed as is, with editing forced on; only the callback adds it to
        // `working`.
        f_96541_.m_91152_(new LootEntryScreen(this, entry, true, edited -> {
            working.entries.add(edited);
            // Jumps to the last page so the new entry is visible. Example: 9 entries with 4 per
            // page gives page (9-1)/4 = 2.
            page = Math.max(0, (working.entries.size() - 1) / pageSize());
            showStatus("Outcome added. Press Save to store it in this bag.", false);
        }));
    }

    private void save() {
        // Any validation error blocks the send, and all messages are joined into the status line.
        List<String> errors = LootValidation.validate(working);
        if (!errors.isEmpty()) {
            status = "Cannot save: " + String.join(" ", errors);
            return;
        }
        // `originalJson` is not updated here, so `isDirty` keeps comparing against the pool as it
        // was when the screen opened.
        LootEditorNetwork.sendSaveToServer(bag.id(), LootDefinitionStore.compactGson().toJson(working));
        showStatus("Saving...", false);
    }

    void rebuild() {
        // Every handler that changes `working` or `page` calls this pair so that `m_7856_` lays
        // out the widgets again from the current state.
        m_169413_();
        m_7856_();
    }

    /**
     * Reserves 140 GUI units for the header and bottom controls; always at least one row per page.
     */
    private int pageSize() { return Math.max(1, (this.f_96544_ - 140) / 24); }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The title suffix and the subtitle switch between editor and read-only wording.
        graphics.m_280137_(f_96547_, bag.displayName() + (session.editable() ? " Bag Loot Editor" : " Bag Outcomes"), this.f_96543_ / 2, 18, 0xFFFFFF);
        if (session.editable()) {
            graphics.m_280137_(f_96547_, "Reward stacks per bag", this.f_96543_ / 2, 32, 0xA0A0A0);
        } else {
            graphics.m_280137_(f_96547_, "Read-only | Reward stacks per bag: " + working.minRolls + "-"
                    + working.maxRolls + " | Duplicates " + (working.allowDuplicates ? "allowed" : "blocked"),
                    this.f_96543_ / 2, 44, 0xA0A0A0);
        }
        int perPage = pageSize();
        int start = page * perPage;
        int end = Math.min(start + perPage, working.entries.size());
        for (int index = start; index < end; index++) {
            Item item = item(working.entries.get(index).item);
            // Icons use the same start and step as the row buttons, shifted 2 units down and
            // placed left of the row at `sx(-202)`.
            if (item != null) graphics.m_280480_(new ItemStack(item), sx(-202), 74 + (index - start) * 24);
        }
        // Status line, centered and fitted at the bottom of the screen.
        GuiText.drawCenteredFitted(graphics, f_96547_,
                status.isBlank() ? "Chance is per stack; bag chance appears when multiple stacks are enabled." : status,
                this.f_96543_ / 2, this.f_96544_ - 12, this.f_96543_ - 10,
                !statusError && !status.startsWith("Cannot") ? (status.isBlank() ? 0x777777 : 0xFFD37F) : 0xFF7777);
        // Widgets are drawn after this screen's own text and icons.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Uses the same guarded path as the "< Bags" button, so unsaved edits prompt here too.
     */
    @Override public void m_7379_() { guarded(() -> f_96541_.m_91152_(new BagBrowserScreen(session))); }
}
