// Stand-in for Minecraft 1.21.1: SoundType, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), WOOD = new SoundType("wood"), METAL = new SoundType("metal"),
            GRAVEL = new SoundType("gravel"), SAND = new SoundType("sand"), GRASS = new SoundType("grass"), WOOL = new SoundType("wool"),
            GLASS = new SoundType("glass"), SNOW = new SoundType("snow"), AMETHYST = new SoundType("amethyst"), ANVIL = new SoundType("anvil"),
            CHAIN = new SoundType("chain"), LANTERN = new SoundType("lantern"), EMPTY = new SoundType("empty");

    private final SoundEvent breakSound, placeSound, hitSound;

    /**
     * Derives each event as block.<name>.<kind> and keeps no volume, pitch, step or fall sound,
     * unlike Minecraft's constructor, which takes all of these as arguments.
     */
    public SoundType(String name) {
        breakSound = event(name, "break"); placeSound = event(name, "place"); hitSound = event(name, "hit");
    }
    private static SoundEvent event(String name, String what) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + what));
    }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
    public SoundEvent getHitSound() { return hitSound; }
}
