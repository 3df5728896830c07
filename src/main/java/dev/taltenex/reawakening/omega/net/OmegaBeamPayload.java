/*
 * Tells clients that a player's Omega Beam started or stopped and which entity it targets;
 * OmegaNet applies it through OmegaClientState on the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: Omega Beam has begun (or ended) for this player, together with its target.
 */
public record OmegaBeamPayload(int player, boolean active, int target) implements CustomPacketPayload {

    public static final Type<OmegaBeamPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_beam"));

    /**
     * Components are written in the order player, active, target, so player 42, active, target
     * 1000 encodes as 1 + 1 + 2 = 4 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OmegaBeamPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, OmegaBeamPayload::player,
            ByteBufCodecs.BOOL, OmegaBeamPayload::active,
            ByteBufCodecs.VAR_INT, OmegaBeamPayload::target,
            OmegaBeamPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
