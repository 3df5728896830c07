// Stand-in for the Awakened engine: PowerRegistry, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PowerRegistry {
    private static final Map<String, Power> POWERS = new LinkedHashMap<>();

    private PowerRegistry() {}

    public static void register(Power power) {
        if (POWERS.putIfAbsent(power.id(), power) != null)
            throw new IllegalStateException("Duplicate power id " + power.id());
    }

    public static Power get(String id) { return id == null ? null : POWERS.get(id); }

    public static Collection<Power> all() { return Collections.unmodifiableCollection(POWERS.values()); }
}
