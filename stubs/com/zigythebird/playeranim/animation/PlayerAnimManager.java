// Stand-in for PlayerAnimationLib: PlayerAnimManager (a player's layers by priority), written from how reAwakening calls it.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimManager {
    private record Layer(ResourceLocation id, int priority, IAnimation animation) {}

    private final List<Layer> layers = new ArrayList<>();
    private final Map<ResourceLocation, IAnimation> byId = new LinkedHashMap<>();

    public void addLayer(ResourceLocation id, int priority, IAnimation animation) {
        layers.add(new Layer(id, priority, animation));
        layers.sort(Comparator.comparingInt(Layer::priority));
        byId.put(id, animation);
    }

    public IAnimation getLayer(ResourceLocation id) { return byId.get(id); }

    public boolean isActive() {
        for (Layer l : layers) if (l.animation().isActive()) return true;
        return false;
    }

    public void setupAnim(AnimationData data) {
        for (Layer l : layers) l.animation().setupAnim(data);
    }

    /** Runs the bone through every active layer, lowest priority first. */
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        for (Layer l : layers) if (l.animation().isActive()) bone = l.animation().get3DTransform(bone);
        return bone;
    }
}
