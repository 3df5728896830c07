// Stand-in for Minecraft 1.21.1: FormattedText, written from how reAwakening calls it.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

public interface FormattedText {
    /**
     * Holds Boolean.TRUE here; Minecraft's constant is an Optional<Unit> holding Unit.INSTANCE.
     */
    Optional<Object> STOP_ITERATION = Optional.of(Boolean.TRUE);
    FormattedText EMPTY = new FormattedText() {
        @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) { return Optional.empty(); }
    };

    /** Walks the text's (style, piece) runs in order; a consumer's non-empty answer stops the walk. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default <T> Optional<T> visit(ContentConsumer<T> consumer) {
        return visit((style, text) -> consumer.accept(text), Style.EMPTY);
    }

    default String getString() {
        StringBuilder b = new StringBuilder();
        visit(text -> {
            b.append(text);
            return Optional.empty();
        });
        return b.toString();
    }

    static FormattedText of(String text) { return of(text, Style.EMPTY); }

    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style base) {
                return consumer.accept(style.applyTo(base), text);
            }
        };
    }

    static FormattedText composite(FormattedText... parts) { return composite(List.of(parts)); }

    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style base) {
                for (FormattedText p : parts) {
                    Optional<T> r = p.visit(consumer, base);
                    if (r.isPresent()) return r;
                }
                return Optional.empty();
            }
        };
    }

    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
