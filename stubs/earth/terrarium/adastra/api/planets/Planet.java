// Stand-in for Ad Astra: Planet, written from how reAwakening calls it.
package earth.terrarium.adastra.api.planets;

import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** A planet or orbit dimension; a planet names its orbit. */
public record Planet(ResourceKey<Level> dimension, boolean space, Optional<ResourceKey<Level>> orbit) {
    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("ad_astra", path));
    }

    public static final ResourceKey<Level> EARTH_ORBIT = key("earth_orbit");
    public static final ResourceKey<Level> MOON_ORBIT = key("moon_orbit");
    public static final ResourceKey<Level> MARS_ORBIT = key("mars_orbit");
    public static final ResourceKey<Level> VENUS_ORBIT = key("venus_orbit");
    public static final ResourceKey<Level> MERCURY_ORBIT = key("mercury_orbit");
    public static final ResourceKey<Level> GLACIO_ORBIT = key("glacio_orbit");

    public boolean isSpace() { return space; }
}
