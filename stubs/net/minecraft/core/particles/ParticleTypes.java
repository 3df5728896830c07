// Stand-in for Minecraft 1.21.1: ParticleTypes, written from how reAwakening calls it.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

import java.util.List;
import java.util.function.Function;

public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = simple("angry_villager");
    public static final SimpleParticleType ASH = simple("ash");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType CRIT = simple("crit");
    public static final SimpleParticleType DAMAGE_INDICATOR = simple("damage_indicator");
    public static final SimpleParticleType ELECTRIC_SPARK = simple("electric_spark");
    public static final SimpleParticleType ENCHANT = simple("enchant");
    public static final SimpleParticleType END_ROD = simple("end_rod");
    public static final SimpleParticleType EXPLOSION = simple("explosion");
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter");
    public static final SimpleParticleType FIREWORK = simple("firework");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType FLASH = simple("flash");
    public static final SimpleParticleType GLOW = simple("glow");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType REVERSE_PORTAL = simple("reverse_portal");
    public static final SimpleParticleType SMOKE = simple("smoke");
    public static final SimpleParticleType SWEEP_ATTACK = simple("sweep_attack");
    public static final SimpleParticleType WAX_ON = simple("wax_on");

    private static final Codec<Vector3f> VEC3F = Codec.FLOAT.listOf().xmap(l -> new Vector3f(l.get(0), l.get(1), l.get(2)),
            v -> List.of(v.x(), v.y(), v.z()));

    public static final ParticleType<DustParticleOptions> DUST = register("dust", MapCodec.of((o, tag) -> {
        tag.put("color", VEC3F.write(o.getColor()));
        tag.putFloat("scale", o.getScale());
    }, tag -> new DustParticleOptions(VEC3F.read(tag.get("color")), tag.getFloat("scale"))), StreamCodec.composite(
            ByteBufCodecs.VECTOR3F, DustParticleOptions::getColor, ByteBufCodecs.FLOAT, DustParticleOptions::getScale,
            DustParticleOptions::new));

    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition",
            MapCodec.of((o, tag) -> {
                tag.put("from_color", VEC3F.write(o.getFromColor()));
                tag.put("to_color", VEC3F.write(o.getToColor()));
                tag.putFloat("scale", o.getScale());
            }, tag -> new DustColorTransitionOptions(VEC3F.read(tag.get("from_color")), VEC3F.read(tag.get("to_color")),
                    tag.getFloat("scale"))), StreamCodec.composite(
            ByteBufCodecs.VECTOR3F, DustColorTransitionOptions::getFromColor, ByteBufCodecs.VECTOR3F,
            DustColorTransitionOptions::getToColor, ByteBufCodecs.FLOAT, DustColorTransitionOptions::getScale,
            DustColorTransitionOptions::new));

    public static final ParticleType<BlockParticleOption> BLOCK = block("block");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = block("falling_dust");

    private ParticleTypes() {}

    private static SimpleParticleType simple(String name) {
        // Every simple type here gets overrideLimiter false. Minecraft sets it true for some of
        // them, such as EXPLOSION and EXPLOSION_EMITTER.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }

    private static <T extends ParticleOptions> ParticleType<T> register(String name, MapCodec<T> codec,
                                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> stream) {
        ParticleType<T> type = new ParticleType<>(false) {
            @Override public MapCodec<T> codec() { return codec; }
            @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return stream; }
        };
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    private static ParticleType<BlockParticleOption> block(String name) {
        ParticleType<BlockParticleOption>[] self = newArray();
        // The stream codec here sends the block state as NBT. Minecraft sends it as a numeric
        // block-state id.
        self[0] = register(name, MapCodec.of((o, tag) -> tag.put("block_state", NbtUtils.writeBlockState(o.getState())),
                        tag -> new BlockParticleOption(self[0], NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), tag.getCompound("block_state")))),
                StreamCodec.<RegistryFriendlyByteBuf, BlockParticleOption>of(
                        (buf, o) -> buf.writeNbt(NbtUtils.writeBlockState(o.getState())),
                        buf -> new BlockParticleOption(self[0], NbtUtils.readBlockState(BuiltInRegistries.BLOCK.asLookup(), buf.readNbt()))));
        return self[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T[] newArray() { return (T[]) new ParticleType<?>[1]; }
}
