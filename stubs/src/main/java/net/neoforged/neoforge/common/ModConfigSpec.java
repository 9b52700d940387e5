// Stand-in for NeoForge's ModConfigSpec: ranged values read from a loaded NightConfig config, where
// a missing, mistyped or out-of-range value gives the default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.function.Function;

public class ModConfigSpec {
    private UnmodifiableConfig config;

    public void acceptConfig(UnmodifiableConfig config) {
        this.config = config;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        /**
         * Ignores the comment text, unlike NeoForge, which writes it above the next defined value
         * in the file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(spec, path, defaultValue, v -> v instanceof Number n && n.doubleValue() == n.longValue()
                    && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(spec, path, defaultValue, v -> v instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> validate;

        ConfigValue(ModConfigSpec spec, String path, T defaultValue, Function<Object, T> validate) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.validate = validate;
        }

        /**
         * Before any config is accepted this stub gives the default, where NeoForge throws.
         */
        public T get() {
            T value = spec.config == null ? null : validate.apply(spec.config.get(path));
            return value != null ? value : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, String path, Integer defaultValue, Function<Object, Integer> validate) {
            super(spec, path, defaultValue, validate);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ModConfigSpec spec, String path, Double defaultValue, Function<Object, Double> validate) {
            super(spec, path, defaultValue, validate);
        }
    }
}
