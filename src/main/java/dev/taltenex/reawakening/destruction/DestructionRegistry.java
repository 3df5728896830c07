package dev.taltenex.reawakening.destruction;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Per-player block destruction switch, stored as a data attachment that is serialized and kept on death.
 */
public final class DestructionRegistry {
    /**
     * The destruction entry is saved with Codec.BOOL and copied on death, so a player's toggle
     * survives both respawn and restarts.
     */
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "reawakening");

    /**
     * Defaults to {@code true}; toggled with {@code /destruction}.
     */
    public static final Supplier<AttachmentType<Boolean>> ON = ATTACHMENTS.register("destruction",
            () -> AttachmentType.builder(() -> Boolean.TRUE)
                    .serialize(Codec.BOOL)
                    .copyOnDeath()
                    .build());

    private DestructionRegistry() {
    }

    public static void register(IEventBus bus) {
        // Must be given the mod event bus during setup. ON has no value until the registry has
        // been filled.
        ATTACHMENTS.register(bus);
    }
}
