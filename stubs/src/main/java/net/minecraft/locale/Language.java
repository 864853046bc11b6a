// Stand-in for Minecraft's Language: resolves translation keys from assets/<ns>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Reads every en_us.json that the class path holds under assets/. */
    private static Language load() {
        Language lang = new Language();
        // Only these four vanilla keys are known, where Minecraft loads its whole English table;
        // any other vanilla key shows as itself.
        lang.table.put("gui.back", "Back");
        lang.table.put("gui.cancel", "Cancel");
        lang.table.put("gui.yes", "Yes");
        lang.table.put("gui.no", "No");
        try {
            ClassLoader cl = Language.class.getClassLoader();
            try (InputStream in = cl.getResourceAsStream("assets/flaged/lang/en_us.json")) {
                if (in != null) {
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    o.entrySet().forEach(e -> lang.table.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lang;
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }

    /** An unknown key shows itself. */
    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
