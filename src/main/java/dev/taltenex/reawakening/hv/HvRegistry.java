/*
 * Declares the reawakening attachment-type registry holding the single heroes_villains HvData
 * attachment; register must be given the mod event bus so DATA resolves before it is used.
 */
package dev.taltenex.reawakening.hv;

import dev.taltenex.reawakening.hv.faction.HvData;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class HvRegistry {

    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "reawakening");

    /** Serialized with its holder and copied over on death. */
    public static final Supplier<AttachmentType<HvData>> DATA = ATTACHMENTS.register("heroes_villains",
            () -> AttachmentType.builder(HvData::new)
                    .serialize(HvData.CODEC)
                    .copyOnDeath()
                    .build());

    private HvRegistry() {
    }

    /**
     * Hooks the deferred register into the given bus; call it once during mod construction.
     */
    public static void register(IEventBus bus) {
        ATTACHMENTS.register(bus);
    }
}
