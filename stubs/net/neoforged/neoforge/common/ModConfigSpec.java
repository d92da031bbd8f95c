// Stand-in for NeoForge's config values, as Create and Simulated hold them: a value kept in memory.
package net.neoforged.neoforge.common;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class ConfigValue<T> {
        private T value;

        public ConfigValue(final T defaultValue) {
            this.value = defaultValue;
        }

        /**
         * This returns the held value at any time, while NeoForge's ConfigValue.get throws before
         * its config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(final T value) {
            this.value = value;
        }
    }
}
