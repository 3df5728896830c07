// Stand-in for DataFixerUpper: Codec, written from how reAwakening calls it.
package com.mojang.serialization;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * A codec of the stand-in: it encodes a value straight to an NBT {@link Tag} and decodes it back
 * ({@link #write}/{@link #read} throw on bad input; {@link #encodeStart}/{@link #parse} wrap that in a DataResult).
 */
public interface Codec<A> {
    Tag write(A value);

    A read(Tag tag);

    static <A> Codec<A> of(Function<? super A, ? extends Tag> writer, Function<Tag, ? extends A> reader) {
        return new Codec<>() {
            @Override public Tag write(A value) { return writer.apply(value); }
            @Override public A read(Tag tag) { return reader.apply(tag); }
        };
    }

    /**
     * The ops argument is ignored and the value always becomes an NBT tag, while the library's
     * codec encodes through whichever DynamicOps it is given.
     */
    default DataResult<Tag> encodeStart(NbtOps ops, A value) {
        try {
            return DataResult.success(write(value));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to encode " + value + ": " + e.getMessage());
        }
    }

    /**
     * As in encodeStart, ops is ignored and the input must already be an NBT tag.
     */
    default DataResult<A> parse(NbtOps ops, Tag input) {
        try {
            return DataResult.success(read(input));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to decode " + input + ": " + e.getMessage());
        }
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) out.add(self.write(a));
            return out;
        }, tag -> {
            if (!(tag instanceof ListTag l)) throw new IllegalArgumentException("Not a list: " + tag);
            List<A> out = new ArrayList<>();
            for (Tag t : l) out.add(self.read(t));
            return List.copyOf(out);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), t -> to.apply(self.read(t)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), t -> to.apply(self.read(t)).getOrThrow());
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                 Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s).getOrThrow()), t -> to.apply(self.read(t)).getOrThrow());
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((a, tag) -> tag.put(name, self.write(a)), tag -> {
            Tag t = tag.get(name);
            if (t == null) throw new IllegalArgumentException("No key " + name + " in " + tag);
            return self.read(t);
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of((a, tag) -> a.ifPresent(v -> tag.put(name, self.write(v))),
                tag -> tag.contains(name) ? Optional.of(self.read(tag.get(name))) : Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return MapCodec.of((a, tag) -> {
            if (a != null && !a.equals(defaultValue)) tag.put(name, self.write(a));
        }, tag -> tag.contains(name) ? self.read(tag.get(name)) : defaultValue);
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return of(a -> self.write(check.apply(a).getOrThrow()), t -> check.apply(self.read(t)).getOrThrow());
    }

    private static NumericTag number(Tag tag) {
        if (tag instanceof NumericTag n) return n;
        throw new IllegalArgumentException("Not a number: " + tag);
    }

    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> number(t).getAsByte() != 0);
    Codec<Byte> BYTE = of(ByteTag::valueOf, t -> number(t).getAsByte());
    Codec<Short> SHORT = of(ShortTag::valueOf, t -> number(t).getAsShort());
    Codec<Integer> INT = of(IntTag::valueOf, t -> number(t).getAsInt());
    Codec<Long> LONG = of(LongTag::valueOf, t -> number(t).getAsLong());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> number(t).getAsFloat());
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> number(t).getAsDouble());
    Codec<String> STRING = of(StringTag::valueOf, t -> {
        if (t instanceof StringTag s) return s.getAsString();
        throw new IllegalArgumentException("Not a string: " + t);
    });

    private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
        return codec.validate(n -> n.compareTo(min) >= 0 && n.compareTo(max) <= 0 ? DataResult.success(n)
                : DataResult.error(() -> "Value " + n + " outside of range [" + min + ":" + max + "]"));
    }

    static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }
    static Codec<Float> floatRange(float min, float max) { return range(FLOAT, min, max); }
    static Codec<Double> doubleRange(double min, double max) { return range(DOUBLE, min, max); }

    static <A> Codec<List<A>> list(Codec<A> element) { return element.listOf(); }

    /** Keys must encode to strings (as in the game); the map is a compound tag. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            CompoundTag out = new CompoundTag();
            for (Map.Entry<K, V> e : map.entrySet()) {
                Tag k = keyCodec.write(e.getKey());
                if (!(k instanceof StringTag)) throw new IllegalArgumentException("Map key is not a string: " + k);
                out.put(k.getAsString(), valueCodec.write(e.getValue()));
            }
            return out;
        }, tag -> {
            if (!(tag instanceof CompoundTag c)) throw new IllegalArgumentException("Not a map: " + tag);
            Map<K, V> out = new LinkedHashMap<>();
            for (String k : c.getAllKeys()) out.put(keyCodec.read(StringTag.valueOf(k)), valueCodec.read(c.get(k)));
            return out;
        });
    }

    static <A> Codec<A> unit(A value) { return of(a -> new CompoundTag(), t -> value); }
}
