// Stand-in for Minecraft 1.21.1: Instruments, written from how reAwakening calls it.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Goat horn instruments: keys, and their values registered in the built-in INSTRUMENT registry when this class loads. */
public final class Instruments {
    private Instruments() {
    }

    public static final ResourceKey<Instrument> SEEK_GOAT_HORN = register("seek_goat_horn", 2);

    private static ResourceKey<Instrument> register(String name, int variant) {
        ResourceKey<Instrument> key = ResourceKey.create(Registries.INSTRUMENT, ResourceLocation.withDefaultNamespace(name));
        Holder<SoundEvent> sound = Holder.direct(SoundEvent.createVariableRangeEvent(
                ResourceLocation.withDefaultNamespace("item.goat_horn.sound." + variant)));
        Registry.register(RegistryAccess.BUILT_IN.registryOrThrow(Registries.INSTRUMENT), key.location(),
                new Instrument(sound, 140, 256.0F));
        return key;
    }
}
