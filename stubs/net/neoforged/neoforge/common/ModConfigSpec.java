// Stand-in for NeoForge 1.21.1: ModConfigSpec, written from how reAwakening calls it.
package net.neoforged.neoforge.common;

/** A config spec: values answer their defaults until set; no file is read. */
public class ModConfigSpec {
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    /** Called by the host when the owning mod registers the spec. */
    public void markLoaded() {
        loaded = true;
    }

    public static class Builder {
        public Builder comment(String... lines) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(path, defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(path, defaultValue, min, max);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private T value;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        /**
         * Answers the stored value even before the spec is loaded, whereas NeoForge throws
         * IllegalStateException when a value is read before its config has loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getPath() {
            return path;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) {
            if (value < min || value > max)
                throw new IllegalArgumentException(getPath() + " must be in [" + min + ", " + max + "]: " + value);
            super.set(value);
        }
    }
}
