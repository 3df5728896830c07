package dev.taltenex.reawakening.surfer.board.bigbang;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Server → client — Big Bang's visual timeline, one broadcast per phase.
 *
 * <ul>
 *   <li>{@link #CHARGE}: the hold begins.</li>
 *   <li>{@link #CANCEL}: the hold broke.</li>
 *   <li>{@link #BLAST}: the detonation.</li>
 * </ul>
 *
 * <p>Range-limited to players within {@link #RANGE}.
 */
public record BigBangPayload(int player, int phase, Vector3f at, float radius, int ticks)
        implements CustomPacketPayload {

    /**
     * These phase ids travel on the wire. BigBangView treats any id other than CHARGE or BLAST as
     * a cancel.
     */
    public static final int CHARGE = 0;
    public static final int CANCEL = 1;
    public static final int BLAST = 2;

    public static final double RANGE = 128.0;

    public static final Type<BigBangPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_big_bang"));

    /**
     * The field order here is the wire order. radius and ticks are always sent, even for phases
     * that leave them zero.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BigBangPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, BigBangPayload::player,
            ByteBufCodecs.VAR_INT, BigBangPayload::phase,
            ByteBufCodecs.VECTOR3F, BigBangPayload::at,
            ByteBufCodecs.FLOAT, BigBangPayload::radius,
            ByteBufCodecs.VAR_INT, BigBangPayload::ticks,
            BigBangPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Broadcast one phase to everyone within {@link #RANGE}. */
    static void send(ServerLevel level, int playerId, int phase, Vec3 at, float radius, int ticks) {
        // With no excluded player, the caster receives it too. RANGE is measured from the blast
        // point, not from the player.
        PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, RANGE,
                new BigBangPayload(playerId, phase, at.toVector3f(), radius, ticks));
    }
}
