// Stand-in for Minecraft 1.21.1 (Mojang library): InputConstants, written from how reAwakening calls it.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

/** Keys as (type, code) pairs. */
public class InputConstants {
    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /**
         * Every key is named prefix dot code here, unlike the real class, which pre-registers
         * named keyboard keys and numbers mouse buttons from 1.
         */
        public Key getOrCreate(int code) {
            return keys.computeIfAbsent(code, c -> new Key(prefix + "." + c, this, c));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
        public String getName() { return name; }

        @Override
        public String toString() { return name; }
    }
}
