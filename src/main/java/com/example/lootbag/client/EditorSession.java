/*
 * Pairs the decoded loot definitions with whether the player may edit them, and is passed between
 * the editor screens.
 */
package com.example.lootbag.client;

import com.example.lootbag.loot.LootDefinitions;

public record EditorSession(LootDefinitions definitions, boolean editable) {
}
