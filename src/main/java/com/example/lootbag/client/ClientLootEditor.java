/*
 * Receives the server's editor messages on the client. open decodes the definitions JSON into a
 * fresh session and shows either the bag browser or one bag's pool screen. showFailure sends an
 * error text to whichever pool or settings screen is open.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootDefinitions;

import net.minecraft.client.Minecraft;

public final class ClientLootEditor {

    private ClientLootEditor() {
    }

    public static void open(String json, boolean editable, String selectedBagId, String status) {
        Minecraft minecraft = Minecraft.m_91087_();
        // A server reply only updates an editor screen that is already open; it never opens
        // a menu on its own.
        boolean isServerReply = status != null && !status.isBlank();
        if (isServerReply
                && !(minecraft.f_91080_ instanceof LootPoolScreen)
                && !(minecraft.f_91080_ instanceof BagSettingsScreen)
                && !(minecraft.f_91080_ instanceof BagBrowserScreen)) {
            return;
        }
        LootDefinitions definitions = LootDefinitionStore.gson().fromJson(json, LootDefinitions.class);
        EditorSession session = new EditorSession(definitions, editable);
        // A missing or blank bag id shows the browser. Otherwise the pool screen for that id
        // opens, with any non-blank status shown as a success. A reply therefore replaces an open
        // settings screen as well.
        if (selectedBagId == null || selectedBagId.isBlank()) {
            minecraft.m_91152_(new BagBrowserScreen(session));
        } else {
            LootPoolScreen screen = new LootPoolScreen(session, selectedBagId);
            if (status != null && !status.isBlank()) {
                screen.showStatus(status, false);
            }
            minecraft.m_91152_(screen);
        }
    }

    public static void showFailure(String reason) {
        // Failures are shown only on a pool or settings screen; on the browser or any other screen
        // they are dropped.
        if (Minecraft.m_91087_().f_91080_ instanceof LootPoolScreen screen) {
            screen.showStatus(reason, true);
        } else if (Minecraft.m_91087_().f_91080_ instanceof BagSettingsScreen screen) {
            screen.showStatus(reason, true);
        }
    }
}
