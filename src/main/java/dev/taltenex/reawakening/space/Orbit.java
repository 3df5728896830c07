package dev.taltenex.reawakening.space;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Is a level one of Ad Astra's orbit dimensions?
 */
public final class Orbit {

    /** Speed cap for hero flight in orbit. */
    public static final double CAP = 9.5;

    private Orbit() {
    }

    /** Ad Astra orbit dimensions are named {@code <planet>_orbit} (moon, mars, …). */
    public static boolean is(Level level) {
        ResourceLocation id = level.dimension().location();
        // A suffix match on the id, not a fixed list: any ad_astra dimension whose path ends in
        // "_orbit" counts.
        return id.getNamespace().equals("ad_astra") && id.getPath().endsWith("_orbit");
    }
}
