// Stand-in for PlayerAnimationLib: PlayerAnimationController (one layer: the triggered clip and its modifiers), written from how reAwakening calls it.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.IAnimation;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractFadeModifier;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonConfiguration;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.enums.PlayState;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * A layer that plays one triggered clip (clip poses themselves are not loaded: the clip's own transform is the
 * identity) through its modifier chain; the last added modifier is outermost.
 */
public class PlayerAnimationController implements IAnimation {
    @FunctionalInterface
    public interface AnimationStateHandler {
        PlayState handle(PlayerAnimationController controller, AnimationData data, Consumer<ResourceLocation> setAnimation);
    }

    private final AbstractClientPlayer player;
    private final AnimationStateHandler handler;
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    private ResourceLocation triggered;
    private AbstractFadeModifier lastFade;
    private Function<PlayerAnimationController, FirstPersonMode> firstPersonMode = c -> FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();
    private boolean firstPersonFollowsCamera;

    private final IAnimation clip = new IAnimation() {
        @Override public boolean isActive() { return triggered != null; }
        @Override public void setupAnim(AnimationData data) {}
        @Override public PlayerAnimBone get3DTransform(PlayerAnimBone bone) { return bone; }
    };

    public PlayerAnimationController(AbstractClientPlayer player, AnimationStateHandler handler) {
        this.player = player;
        this.handler = handler;
    }

    public AbstractClientPlayer getPlayer() { return player; }

    public void triggerAnimation(ResourceLocation id) {
        triggered = id;
        lastFade = null;
    }

    /**
     * The fade is only remembered and the restart flag is ignored, so nothing blends from the old
     * clip to the new one here, unlike the library, which fades between them.
     */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, ResourceLocation id, boolean restart) {
        triggered = id;
        lastFade = fade;
    }

    public void stopTriggeredAnimation() { triggered = null; }

    public ResourceLocation getTriggeredAnimation() { return triggered; }

    public AbstractFadeModifier getLastFade() { return lastFade; }

    @Override public boolean isActive() { return triggered != null; }

    public void addModifierLast(AbstractModifier modifier) {
        modifier.setAnim(modifiers.isEmpty() ? clip : modifiers.get(modifiers.size() - 1));
        modifiers.add(modifier);
    }

    public List<AbstractModifier> getModifiers() { return List.copyOf(modifiers); }

    public void setFirstPersonModeHandler(Function<PlayerAnimationController, FirstPersonMode> handler) { firstPersonMode = handler; }

    public FirstPersonMode getFirstPersonMode() { return firstPersonMode.apply(this); }

    public void setFirstPersonConfiguration(FirstPersonConfiguration configuration) { firstPersonConfiguration = configuration; }

    public FirstPersonConfiguration getFirstPersonConfiguration() { return firstPersonConfiguration; }

    public void setFirstPersonFollowsCamera(boolean follows) { firstPersonFollowsCamera = follows; }

    public boolean isFirstPersonFollowsCamera() { return firstPersonFollowsCamera; }

    @Override
    public void setupAnim(AnimationData data) {
        if (triggered == null && handler.handle(this, data, this::triggerAnimation) == PlayState.STOP) return;
        IAnimation top = modifiers.isEmpty() ? clip : modifiers.get(modifiers.size() - 1);
        top.setupAnim(data);
    }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        return modifiers.isEmpty() ? clip.get3DTransform(bone) : modifiers.get(modifiers.size() - 1).get3DTransform(bone);
    }
}
