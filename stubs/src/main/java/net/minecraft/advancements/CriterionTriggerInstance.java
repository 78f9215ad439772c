// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

/** An advancement criterion: its trigger and conditions. */
public interface CriterionTriggerInstance {
    JsonObject serializeToJson();
}
