// Stand-in for the host (Minecraft/Forge), not the host itself.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;

/** English text for translation keys, read from each loaded namespace's assets/<namespace>/lang/en_us.json. */
public final class Language {
    private static final Map<String, String> TEXT = new ConcurrentHashMap<>();

    private Language() {
    }

    /**
     * Only the English file is read, whatever language is chosen, unlike the game client, which
     * loads the selected language over English.
     */
    public static void load(String namespace) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> TEXT.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the " + namespace + " language file", e);
        }
    }

    public static String translate(String key, Object... args) {
        String pattern = TEXT.getOrDefault(key, key);
        if (args.length == 0) return pattern;
        Object[] text = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(pattern, text);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}
