// Stand-in for PlayerAnimationLib: PlayerAnimationFactory (layer factories applied to each player), written from how reAwakening calls it.
package com.zigythebird.playeranim.api;

import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationFactory {
    public static final PlayerAnimationFactory ANIMATION_DATA_FACTORY = new PlayerAnimationFactory();

    public record Entry(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {}

    private final List<Entry> entries = new ArrayList<>();

    private PlayerAnimationFactory() {}

    public void registerFactory(ResourceLocation id, int priority, Function<AbstractClientPlayer, IAnimation> factory) {
        entries.add(new Entry(id, priority, factory));
    }

    public List<Entry> entries() { return List.copyOf(entries); }
}
