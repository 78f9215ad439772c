// Stand-in for the host (Minecraft/Forge), not the host itself.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
