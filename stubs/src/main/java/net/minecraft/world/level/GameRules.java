// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key RULE_DOMOBLOOT = new Key("doMobLoot");

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean getBoolean(Key key) { return values.getOrDefault(key.id(), true); }

    /** What {@code /gamerule <name> <value>} does. */
    public void set(String name, boolean value) { values.put(name, value); }

    public record Key(String id) {}
}
