// Stand-in for DataFixerUpper: MapCodec, written from how reAwakening calls it.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Encodes a value into (and reads it from) the fields of a compound tag. */
public abstract class MapCodec<A> {
    /**
     * Writes straight into an NBT compound, where the library's MapCodec encodes through any
     * DynamicOps.
     */
    public abstract void write(A value, CompoundTag into);

    public abstract A read(CompoundTag from);

    public static <A> MapCodec<A> of(BiConsumer<? super A, CompoundTag> writer, Function<CompoundTag, ? extends A> reader) {
        return new MapCodec<>() {
            @Override public void write(A value, CompoundTag into) { writer.accept(value, into); }
            @Override public A read(CompoundTag from) { return reader.apply(from); }
        };
    }

    public static <A> MapCodec<A> unit(A value) { return of((a, t) -> {}, t -> value); }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(a -> {
            CompoundTag tag = new CompoundTag();
            self.write(a, tag);
            return tag;
        }, (Tag t) -> {
            if (!(t instanceof CompoundTag c)) throw new IllegalArgumentException("Not a compound tag: " + t);
            return self.read(c);
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of((s, tag) -> self.write(from.apply(s), tag), tag -> to.apply(self.read(tag)));
    }
}
