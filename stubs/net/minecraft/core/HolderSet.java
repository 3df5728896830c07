// Stand-in for Minecraft 1.21.1: HolderSet, written from how reAwakening calls it.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    default int size() { return contents().size(); }
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default Holder<T> get(int i) { return contents().get(i); }
    default boolean contains(Holder<T> holder) { return contents().stream().anyMatch(h -> h.is(holder)); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) { return new Direct<>(new ArrayList<>(holders)); }

    @SafeVarargs
    static <E, T> HolderSet<T> direct(Function<E, Holder<T>> wrap, E... values) {
        List<Holder<T>> out = new ArrayList<>();
        for (E e : values) out.add(wrap.apply(e));
        return new Direct<>(out);
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {}
}
