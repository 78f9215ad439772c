// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** A cause of damage: an attacking entity (a player's attack), or none (lava, a fall). */
public class DamageSource {
    private final String msgId;
    @Nullable private final Entity entity;

    public DamageSource(String msgId, @Nullable Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public String getMsgId() { return msgId; }

    @Nullable public Entity getEntity() { return entity; }
}
