/*
 * Carries a faction number, renown, a switch cooldown, a completed count, a mission cap and a list
 * of mission views under reawakening:hv_state. The composite codec writes the five ints as
 * var-ints and then the list. It needs the registry-aware buffer because each MissionView holds
 * text.
 */
package dev.taltenex.reawakening.hv.net;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record HvStatePayload(int faction, int renown, int switchCooldown, int completed, int maxMissions,
                             List<MissionView> missions) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<HvStatePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "hv_state"));

    /**
     * More than 16 missions fail to encode, whatever maxMissions says. Negative ints still encode
     * but take five bytes each.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, HvStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, HvStatePayload::faction,
            ByteBufCodecs.VAR_INT, HvStatePayload::renown,
            ByteBufCodecs.VAR_INT, HvStatePayload::switchCooldown,
            ByteBufCodecs.VAR_INT, HvStatePayload::completed,
            ByteBufCodecs.VAR_INT, HvStatePayload::maxMissions,
            MissionView.CODEC.apply(ByteBufCodecs.list(16)), HvStatePayload::missions,
            HvStatePayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
