// Stand-in for Minecraft 1.21.1: Instrument, written from how reAwakening calls it.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public record Instrument(Holder<SoundEvent> soundEvent, int useDuration, float range) {
    /** A registered instrument, by its id. */
    public static final Codec<Holder<Instrument>> CODEC = Codec.STRING.xmap(
            id -> RegistryAccess.BUILT_IN.<Instrument>registryOrThrow(Registries.INSTRUMENT)
                    .getHolderOrThrow(ResourceKey.create(Registries.INSTRUMENT, ResourceLocation.parse(id))),
            Holder::getRegisteredName);
}
