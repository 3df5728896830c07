/*
 * Passes the one mod event bus it receives, in turn, to the effect, particle, board-entity and
 * blade-entity registration calls.
 */
package dev.taltenex.reawakening.surfer;

import dev.taltenex.reawakening.fx.krackle.KrackleParticles;
import dev.taltenex.reawakening.surfer.blade.BladeEntities;
import dev.taltenex.reawakening.surfer.board.BoardEntities;
import dev.taltenex.reawakening.surfer.effect.SurferEffects;

import net.neoforged.bus.api.IEventBus;

/** Registers the Surfer's effects, particles and entities. */
public final class SurferRegistry {

    /**
     * Private and empty, so the class is used only through its static register method.
     */
    private SurferRegistry() {
    }

    public static void register(IEventBus modBus) {
        SurferEffects.register(modBus);
        KrackleParticles.register(modBus);
        BoardEntities.register(modBus);
        BladeEntities.register(modBus);
    }
}
