// Stand-in for PlayerAnimationLib: AdjustmentModifier (adds per-bone rotation/offset), written from how reAwakening calls it.
package com.zigythebird.playeranimcore.animation.layered.modifier;

import com.zigythebird.playeranimcore.bones.PlayerAnimBone;
import com.zigythebird.playeranimcore.math.Vec3f;
import java.util.Optional;
import java.util.function.Function;

public class AdjustmentModifier extends AbstractModifier {
    public record PartModifier(Vec3f rotation, Vec3f offset) {}

    private final Function<String, Optional<PartModifier>> source;

    public AdjustmentModifier(Function<String, Optional<PartModifier>> source) { this.source = source; }

    @Override
    public PlayerAnimBone get3DTransform(PlayerAnimBone bone) {
        bone = super.get3DTransform(bone);
        Optional<PartModifier> mod = source.apply(bone.getName());
        if (mod != null && mod.isPresent()) {
            Vec3f r = mod.get().rotation(), o = mod.get().offset();
            bone.rotX += r.x(); bone.rotY += r.y(); bone.rotZ += r.z();
            bone.positionX += o.x(); bone.positionY += o.y(); bone.positionZ += o.z();
        }
        return bone;
    }
}
