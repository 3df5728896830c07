/*
 * Defines the client-bound packet for one blade swing, carrying the caster's entity id, an action
 * kind, a duration in ticks and a roll angle. send builds it from a server player and delivers it
 * to that player and to every client tracking them.
 */
package dev.taltenex.reawakening.surfer.blade;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public record BladeSwingPayload(int player, int kind, int ticks, float roll) implements CustomPacketPayload {

    public static final Type<BladeSwingPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_blade_swing"));

    /**
     * Three variable-length ints are followed by a four-byte float in field order, and both sides
     * must keep this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BladeSwingPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BladeSwingPayload::player,
            ByteBufCodecs.VAR_INT, BladeSwingPayload::kind,
            ByteBufCodecs.VAR_INT, BladeSwingPayload::ticks,
            ByteBufCodecs.FLOAT, BladeSwingPayload::roll,
            BladeSwingPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * kind is one of the action constants in the swing view, and roll is passed through unchanged.
     */
    public static void send(ServerPlayer caster, int kind, int durationTicks, float roll) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(caster,
                new BladeSwingPayload(caster.getId(), kind, durationTicks, roll));
    }
}
