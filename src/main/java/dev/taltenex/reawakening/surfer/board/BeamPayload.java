/*
 * Tells clients whether one player, by entity id, has the cosmic beam on; clients key their
 * BeamView map on that id, and TYPE names the channel the record travels on.
 */
package dev.taltenex.reawakening.surfer.board;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Tells clients whether a player (by entity id) is firing their cosmic beams. */
public record BeamPayload(int player, boolean active) implements CustomPacketPayload {

  public static final Type<BeamPayload> TYPE = new Type<>(
      ResourceLocation.fromNamespaceAndPath("reawakening", "surfer_beams"));

  /**
   * The wire order is the var-int id and then the boolean. Reading uses the same order to rebuild
   * the record, so the two fields must stay matched with the constructor.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, BeamPayload> CODEC = StreamCodec.composite(
      ByteBufCodecs.VAR_INT, BeamPayload::player,
      ByteBufCodecs.BOOL, BeamPayload::active,
      BeamPayload::new);

  @Override
  public Type<? extends CustomPacketPayload> type() {
    return TYPE;
  }
}
