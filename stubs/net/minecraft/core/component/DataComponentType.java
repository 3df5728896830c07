// Stand-in for Minecraft 1.21.1: DataComponentType, written from how reAwakening calls it.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    /** Null for a transient component (not saved). */
    Codec<T> codec();

    /** Null when the component isn't sent to clients. */
    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default Codec<T> codecOrThrow() {
        Codec<T> c = codec();
        if (c == null) throw new IllegalStateException(this + " is not a persistent component");
        return c;
    }

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /**
         * Returns the builder unchanged. In Minecraft this makes the built codec cache encoded
         * values, which this stub never does.
         */
        public Builder<T> cacheEncoding() { return this; }

        /**
         * Here a missing stream codec stays null. Minecraft instead derives one from the
         * persistent codec, and fails when neither codec is set.
         */
        public DataComponentType<T> build() {
            Codec<T> c = codec;
            StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return c; }
                @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return s; }
                @Override public String toString() {
                    return net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getResourceKey(this)
                            .map(k -> k.location().toString()).orElse("DataComponentType[unregistered]");
                }
            };
        }
    }
}
