// Stand-in for Iron's Spells 'n Spellbooks: ShockwaveParticlesPacket (client-bound; the client only counts it), written from how reAwakening calls it.
package io.redspace.ironsspellbooks.network.particles;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShockwaveParticlesPacket(Vec3 pos, float radius, ParticleType<?> particle) implements CustomPacketPayload {
    public static final Type<ShockwaveParticlesPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "shockwave_particles"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShockwaveParticlesPacket> STREAM_CODEC = StreamCodec.of(
            ShockwaveParticlesPacket::write, ShockwaveParticlesPacket::read);

    private static int received;

    private static void write(RegistryFriendlyByteBuf buf, ShockwaveParticlesPacket p) {
        buf.writeDouble(p.pos().x);
        buf.writeDouble(p.pos().y);
        buf.writeDouble(p.pos().z);
        buf.writeFloat(p.radius());
        buf.writeUtf(BuiltInRegistries.PARTICLE_TYPE.getKey(p.particle()).toString());
    }

    private static ShockwaveParticlesPacket read(RegistryFriendlyByteBuf buf) {
        Vec3 pos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        float radius = buf.readFloat();
        return new ShockwaveParticlesPacket(pos, radius, BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(buf.readUtf())));
    }

    /**
     * This stub only counts arrivals; Iron's Spells draws the shockwave particles on the client.
     */
    public static void handle(ShockwaveParticlesPacket packet, IPayloadContext context) { received++; }

    public static int received() { return received; }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
