/*
 * Clientbound record carrying an ability id and the game time its cooldown ends. CODEC writes the
 * id as a UTF-8 string and then readyAt as a var-long, and reads them back in that order into the
 * constructor.
 */
package dev.taltenex.reawakening.cooldown;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server to client: the game time at which an ability's cooldown ends.
 */
public record CooldownPayload(String ability, long readyAt) implements CustomPacketPayload {
    /**
     * The id reawakening:cooldown names this payload type, and CooldownNet registers it under this
     * TYPE.
     */
    public static final Type<CooldownPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("reawakening", "cooldown"));

    /**
     * The order of the fields here fixes the wire layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CooldownPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CooldownPayload::ability,
            ByteBufCodecs.VAR_LONG, CooldownPayload::readyAt,
            CooldownPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
