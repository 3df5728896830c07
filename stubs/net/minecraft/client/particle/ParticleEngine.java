// Stand-in for Minecraft 1.21.1: ParticleEngine, written from how reAwakening calls it.
package net.minecraft.client.particle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * Particle providers by type (filled by the host from the particle-provider event) and the live
 * particles, which really tick and are dropped when removed.
 */
public class ParticleEngine {
    private static final Pattern TEXTURE = Pattern.compile("\"([a-z0-9_.-]+:[a-z0-9_./-]+|[a-z0-9_./-]+)\"");

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final TextureAtlas atlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
    private int created;
    private int asked;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Registers a provider made from the type's sprite set (read from assets/ns/particles/name.json). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(spriteSet(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    public SpriteSet spriteSet(ResourceLocation id) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        if (id != null) {
            for (String name : textures(id)) {
                ResourceLocation rl = name.contains(":") ? ResourceLocation.parse(name)
                        : ResourceLocation.withDefaultNamespace(name);
                sprites.add(atlas.getSprite(rl));
            }
            if (sprites.isEmpty()) sprites.add(atlas.getSprite(id));
        }
        return new Sprites(sprites);
    }

    private static List<String> textures(ResourceLocation id) {
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<String> out = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return out;
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int start = json.indexOf('[', json.indexOf("\"textures\""));
            int end = json.indexOf(']', start);
            if (start < 0 || end < 0) return out;
            Matcher m = TEXTURE.matcher(json.substring(start, end));
            while (m.find()) out.add(m.group(1));
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + path, e);
        }
        return out;
    }

    /** Makes the particle with the provider registered for the options' type and adds it (null when none is registered). */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        asked++;
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc == null ? null : mc.level;
        // Minecraft uses the engine's own level set through setLevel, whereas this looks up
        // Minecraft's current level and makes nothing without one.
        if (provider == null || level == null) return null;
        Particle p = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (p != null) add(p);
        return p;
    }

    public void add(Particle particle) {
        // The particle joins one uncapped list at once, while Minecraft queues new particles until
        // its next tick and keeps at most 16384 per render type.
        particles.add(particle);
        created++;
    }

    public void tick() {
        for (Particle p : new ArrayList<>(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public void clear() {
        particles.clear();
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    /** The live particles. */
    public List<Particle> particles() {
        return particles;
    }

    /** How many particles were ever added. */
    public int createdCount() {
        return created;
    }

    /** How many particles were ever asked for, with or without a provider to make them (vanilla ones have none here). */
    public int askedCount() {
        return asked;
    }

    public TextureAtlas atlas() {
        return atlas;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private record Sprites(List<TextureAtlasSprite> sprites) implements SpriteSet {
        public TextureAtlasSprite get(int age, int lifetime) {
            // The index is clamped to the last sprite and falls to the first when lifetime is zero
            // or less, unlike Minecraft's sprite set, which divides unguarded.
            return sprites.get(lifetime <= 0 ? 0 : Math.min(sprites.size() - 1, age * (sprites.size() - 1) / lifetime));
        }

        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
