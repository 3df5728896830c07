// Stand-in for DataFixerUpper: RecordCodecBuilder, written from how reAwakening calls it.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field of a record codec ({@code codec.fieldOf(..).forGetter(..)}) or the whole record
 * ({@code instance.group(..).apply(instance, ctor)}): it writes its part of an O into a compound tag and reads an F back.
 */
public final class RecordCodecBuilder<O, F> {
    private final BiConsumer<O, CompoundTag> writer;
    private final Function<CompoundTag, F> reader;

    private RecordCodecBuilder(BiConsumer<O, CompoundTag> writer, Function<CompoundTag, F> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>((o, tag) -> codec.write(getter.apply(o), tag), codec::read);
    }

    public static <O> RecordCodecBuilder<O, O> point(O value) {
        return new RecordCodecBuilder<>((o, tag) -> {}, tag -> value);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> b = builder.apply(new Instance<>());
        return MapCodec.of(b.writer::accept, b.reader);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<O> {
        private Instance() {}

        public <A> RecordCodecBuilder<O, A> point(A value) { return new RecordCodecBuilder<>((o, tag) -> {}, tag -> value); }
        /**
         * Only groups of five, nine and ten fields exist in this stub, while the library's
         * Instance.group takes from one to sixteen.
         */
        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) { return new P5<>(t1, t2, t3, t4, t5); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) { return new P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9); }
        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) { return new P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10); }
    }

    public static final class P5<O, T1, T2, T3, T4, T5> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;

        P5(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; }

        /**
         * Fields are read in order and the first failing one throws, so only its error reaches
         * parse; the library gathers the errors of all fields into one result.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> f) {
            return new RecordCodecBuilder<>((o, tag) -> { t1.writer.accept(o, tag); t2.writer.accept(o, tag); t3.writer.accept(o, tag); t4.writer.accept(o, tag); t5.writer.accept(o, tag); }, tag -> f.apply(t1.reader.apply(tag), t2.reader.apply(tag), t3.reader.apply(tag), t4.reader.apply(tag), t5.reader.apply(tag)));
        }
    }

    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        private final RecordCodecBuilder<O, T9> t9;

        P9(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O> f) {
            return new RecordCodecBuilder<>((o, tag) -> { t1.writer.accept(o, tag); t2.writer.accept(o, tag); t3.writer.accept(o, tag); t4.writer.accept(o, tag); t5.writer.accept(o, tag); t6.writer.accept(o, tag); t7.writer.accept(o, tag); t8.writer.accept(o, tag); t9.writer.accept(o, tag); }, tag -> f.apply(t1.reader.apply(tag), t2.reader.apply(tag), t3.reader.apply(tag), t4.reader.apply(tag), t5.reader.apply(tag), t6.reader.apply(tag), t7.reader.apply(tag), t8.reader.apply(tag), t9.reader.apply(tag)));
        }
    }

    public static final class P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        private final RecordCodecBuilder<O, T9> t9;
        private final RecordCodecBuilder<O, T10> t10;

        P10(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) { this.t1 = t1; this.t2 = t2; this.t3 = t3; this.t4 = t4; this.t5 = t5; this.t6 = t6; this.t7 = t7; this.t8 = t8; this.t9 = t9; this.t10 = t10; }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, O> f) {
            return new RecordCodecBuilder<>((o, tag) -> { t1.writer.accept(o, tag); t2.writer.accept(o, tag); t3.writer.accept(o, tag); t4.writer.accept(o, tag); t5.writer.accept(o, tag); t6.writer.accept(o, tag); t7.writer.accept(o, tag); t8.writer.accept(o, tag); t9.writer.accept(o, tag); t10.writer.accept(o, tag); }, tag -> f.apply(t1.reader.apply(tag), t2.reader.apply(tag), t3.reader.apply(tag), t4.reader.apply(tag), t5.reader.apply(tag), t6.reader.apply(tag), t7.reader.apply(tag), t8.reader.apply(tag), t9.reader.apply(tag), t10.reader.apply(tag)));
        }
    }
}
