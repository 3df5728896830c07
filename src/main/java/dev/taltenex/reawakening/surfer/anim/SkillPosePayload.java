/*
 * Defines the client-bound pose packet, which carries an entity id, a pose number and a duration
 * in ticks under one fixed channel id.
 */
package dev.taltenex.reawakening.surfer.anim;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SkillPosePayload(int player, int pose, int ticks) implements CustomPacketPayload {

    public static final Type<SkillPosePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_skill_pose"));

    /**
     * The fields are written as variable-length ints in declaration order and read back in the
     * same order into the constructor, so reordering them changes the wire format on both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillPosePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SkillPosePayload::player,
            ByteBufCodecs.VAR_INT, SkillPosePayload::pose,
            ByteBufCodecs.VAR_INT, SkillPosePayload::ticks,
            SkillPosePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
