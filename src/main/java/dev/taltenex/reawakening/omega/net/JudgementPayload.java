/*
 * Sends a Judgement cast from server to client, where OmegaNet forwards it to JudgementRenderer on
 * the main thread.
 */
package dev.taltenex.reawakening.omega.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server to client: a Judgement cast by {@code caster} on up to 16 targets. */
public record JudgementPayload(int caster, List<Integer> targets, boolean chain)
        implements CustomPacketPayload {

    public static final Type<JudgementPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "omega_judgement"));

    /**
     * list(16) writes the count as a VarInt before the ids and rejects a count above 16, so caster
     * 7 with targets 5, 200 and 9 and chain set takes 1 + 1 + 4 + 1 = 7 bytes.
     */
    public static final StreamCodec<ByteBuf, JudgementPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, JudgementPayload::caster,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)), JudgementPayload::targets,
            ByteBufCodecs.BOOL, JudgementPayload::chain,
            JudgementPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
