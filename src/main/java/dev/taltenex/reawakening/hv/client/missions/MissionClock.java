package dev.taltenex.reawakening.hv.client.missions;

import dev.taltenex.reawakening.hv.client.HvClientState;
import dev.taltenex.reawakening.hv.net.MissionView;

/// Mission time-remaining presentation: `m:ss` under an hour, `h:mm:ss` past it, and a
/// red color for the final minute.
final class MissionClock {
    /// The final-minute countdown color.
    static final int URGENT = 0xFFFF5555;
    private static final int URGENT_UNDER = 60;

    private MissionClock() {
    }

    /// Seconds left on the clock (see [HvClientState#timeLeft]), negative when the
    /// mission isn't timed.
    static int left(MissionView m) {
        return HvClientState.timeLeft(m);
    }

    /// `m:ss` (or `h:mm:ss` past an hour); minutes are zero-padded only when hours are shown.
    static String format(int seconds) {
        // A negative count shows as 0:00.
        int total = Math.max(0, seconds);
        int h = total / 3600, m = (total % 3600) / 60, s = total % 60;
        // 65 gives "1:05"; 3725 gives "1:02:05".
        String ms = (m < 10 && h > 0 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
        return h > 0 ? h + ":" + ms : ms;
    }

    /// [normal] until the final [#URGENT_UNDER] seconds, then [#URGENT].
    static int color(int seconds, int normal) {
        // Strictly under: at 60 seconds the color is still normal, at 59 it turns red.
        return seconds < URGENT_UNDER ? URGENT : normal;
    }
}
