// Stand-in for NeoForge's ModConfigSpec: config values with defaults, readable once the config is loaded.
package net.neoforged.neoforge.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(v -> v.spec = this);
    }

    /** Called by the loader: every value takes its default. */
    public void load() {
        // Every value goes back to its default; NeoForge's spec reads the values from the config
        // file instead.
        loaded = true;
        values.values().forEach(ConfigValue::reset);
    }

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        void reset() {
            value = defaultValue;
        }

        public String getPath() {
            return path;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /** Comments go to the config file, which the stand-in does not write. */
        public Builder comment(String comment) {
            return this;
        }

        /**
         * min and max are not kept, so set() accepts any value; NeoForge checks loaded values
         * against the range.
         */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.put(v.getPath(), v);
            return v;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }
}
