/*
 * Builds the progress card for flight: a -1 progress value with empty labels, plus two stats,
 * flight and board. Each stat shows its unlocked text once mastery is at least 0, otherwise an
 * unlock-at text with 0 as its argument.
 */
package dev.taltenex.reawakening.surfer.flight;

import com.awakenedmod.awakened.core.power.PowerProgress;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class FlightCard {

    private FlightCard() {
    }

    public static PowerProgress progress(int mastery) {
        boolean mastered = mastery >= 0;
        MutableComponent open = Component.translatable("awakened.surfer.progress.flight_at", 0);
        return new PowerProgress(
                -1.0F, Component.empty(), Component.empty(),
                List.of(
                        new PowerProgress.Stat(
                                Component.translatable("awakened.surfer.progress.flight_l"),
                                mastered ? Component.translatable("awakened.surfer.progress.flight_v") : open),
                        new PowerProgress.Stat(
                                Component.translatable("awakened.surfer.progress.board_l"),
                                mastered ? Component.translatable("awakened.surfer.progress.board_v") : open)));
    }
}
