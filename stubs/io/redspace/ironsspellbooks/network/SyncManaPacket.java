// Stand-in for Iron's Spells 'n Spellbooks: SyncManaPacket (client-bound mana sync), written from how reAwakening calls it.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.player.ClientMagicData;
import java.util.UUID;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncManaPacket(UUID player, float mana) implements CustomPacketPayload {
    public static final Type<SyncManaPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "sync_mana"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncManaPacket> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> { buf.writeUUID(p.player()); buf.writeFloat(p.mana()); },
            buf -> new SyncManaPacket(buf.readUUID(), buf.readFloat()));

    public SyncManaPacket(MagicData data) { this(data.owner(), data.getMana()); }

    public static void handle(SyncManaPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> ClientMagicData.setMana(packet.player(), packet.mana()));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
