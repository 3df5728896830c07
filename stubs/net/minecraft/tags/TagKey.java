// Stand-in for Minecraft 1.21.1: TagKey, written from how reAwakening calls it.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tag of a registry. Membership = the members given in code (vanilla constants) plus the values of every
 * {@code data/<ns>/tags/<registry path>/<path>.json} on the classpath ("#ns:other" pulls in another tag).
 * Other stand-ins answer {@code is(TagKey)} with {@link #contains(ResourceLocation)}.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CODE_MEMBERS = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<ResourceLocation>> RESOLVED = new ConcurrentHashMap<>();
    private static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.equals(registryKey);
    }

    /** True when the registry entry with this id is a member of the tag. */
    public boolean contains(ResourceLocation id) {
        return id != null && members().contains(id);
    }

    /** Every member id (resolved, read once). */
    public Set<ResourceLocation> members() {
        // Resolved once and cached until a later withMembers call. The game's TagKey holds no
        // members; its registry supplies them.
        Set<ResourceLocation> cached = RESOLVED.get(this);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        collect(this, out, new HashSet<>());
        Set<ResourceLocation> frozen = Collections.unmodifiableSet(out);
        RESOLVED.put(this, frozen);
        return frozen;
    }

    static <T> TagKey<T> vanilla(ResourceKey<? extends Registry<T>> registry, String path, String... members) {
        return withMembers(registry, ResourceLocation.withDefaultNamespace(path), members);
    }

    /** A tag whose members ("ns:id") are given in code, on top of any tag files (used for vanilla and loader tags). */
    public static <T> TagKey<T> withMembers(ResourceKey<? extends Registry<T>> registry, ResourceLocation id, String... members) {
        TagKey<T> key = new TagKey<>(registry, id);
        Set<ResourceLocation> ids = new HashSet<>();
        for (String m : members) ids.add(ResourceLocation.parse(m));
        CODE_MEMBERS.merge(key, ids, (a, b) -> { Set<ResourceLocation> s = new HashSet<>(a); s.addAll(b); return s; });
        RESOLVED.clear();
        return key;
    }

    private static void collect(TagKey<?> tag, Set<ResourceLocation> out, Set<TagKey<?>> seen) {
        if (!seen.add(tag)) return;
        for (ResourceLocation m : CODE_MEMBERS.getOrDefault(tag, Set.of())) out.add(m);
        String file = "data/" + tag.location.getNamespace() + "/" + Registries.tagsDirPath(tag.registry)
                + "/" + tag.location.getPath() + ".json";
        try {
            ClassLoader cl = TagKey.class.getClassLoader();
            var urls = cl.getResources(file);
            // Every matching file is unioned. Unlike the game, a file's "replace": true drops
            // nothing from the others.
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    int v = json.indexOf("\"values\"");
                    if (v < 0) continue;
                    int open = json.indexOf('[', v), close = json.indexOf(']', open);
                    if (open < 0 || close < 0) continue;
                    Matcher m = STRING.matcher(json.substring(open, close));
                    while (m.find()) {
                        String s = m.group(1);
                        if (s.equals("id") || s.equals("required") ) continue;
                        if (s.startsWith("#")) collect(new TagKey<>(tag.registry, ResourceLocation.parse(s.substring(1))), out, seen);
                        else out.add(ResourceLocation.parse(s));
                    }
                }
            }
        } catch (java.io.IOException ignored) {
        }
    }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
