// Stand-in for Ad Astra: PlanetApi (answers from a plain map a test or the example fills), written from how reAwakening calls it.
package earth.terrarium.adastra.api.planets;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class PlanetApi {
    public static final PlanetApi API = new PlanetApi();

    private final Map<ResourceKey<Level>, Planet> planets = new HashMap<>();

    private PlanetApi() {}

    public void register(Planet planet) { planets.put(planet.dimension(), planet); }

    public Planet getPlanet(ResourceKey<Level> dimension) { return planets.get(dimension); }

    /** The planet of the level's dimension, or null when it is no Ad Astra planet. */
    public Planet getPlanet(Level level) { return planets.get(level.dimension()); }
}
