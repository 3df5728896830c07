// Stand-in for the Awakened engine: PowerProgress, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.power;

import java.util.List;
import net.minecraft.network.chat.Component;

public record PowerProgress(float fraction, Component label, Component value, List<PowerProgress.Stat> stats) {
    public record Stat(Component label, Component value) {}
}
