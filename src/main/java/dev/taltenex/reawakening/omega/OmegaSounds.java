/*
 * Registers four sound events under the "reawakening" namespace, for the boom tube gate and the
 * Omega Fist. Each is named once, and that name serves as both registry name and sound id.
 */
package dev.taltenex.reawakening.omega;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OmegaSounds {
    /**
     * Must stay above the holders, because static fields initialise in order and each holder calls
     * register, which uses this field.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "reawakening");

    // The gate opening and closing.
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOM_TUBE_OPEN = register("boom_tube_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOM_TUBE_CLOSE = register("boom_tube_close");
    // The Omega Fist: the impact and the whoosh of the slam arriving.
    public static final DeferredHolder<SoundEvent, SoundEvent> FIST_IMPACT = register("fist_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> FIST_WHOOSH = register("fist_whoosh");

    private OmegaSounds() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("reawakening", name)));
    }

    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
