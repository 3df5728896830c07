// Stand-in for PlayerAnimationLib: PlayerAnimResources (known clip ids), written from how reAwakening calls it.
package com.zigythebird.playeranim.animation;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** A clip exists when registered, or when {@code assets/<ns>/player_animations/<path>.json} is on the classpath. */
public final class PlayerAnimResources {
    private static final Set<ResourceLocation> KNOWN = new HashSet<>();

    private PlayerAnimResources() {}

    public static void register(ResourceLocation id) { KNOWN.add(id); }

    public static boolean hasAnimation(ResourceLocation id) {
        if (id == null) return false;
        if (KNOWN.contains(id)) return true;
        String path = "assets/" + id.getNamespace() + "/player_animations/" + id.getPath() + ".json";
        if (PlayerAnimResources.class.getClassLoader().getResource(path) == null) return false;
        KNOWN.add(id);
        return true;
    }
}
