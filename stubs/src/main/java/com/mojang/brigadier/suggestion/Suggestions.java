// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {
}
