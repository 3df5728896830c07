// Stand-in for Minecraft 1.21.1: RecipeManager (the recipes of the data on the classpath), for the host's recipe lookup.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Loads {@code data/<ns>/recipe/<path>.json} on first use. A recipe is made by the serializer its {@code "type"}
 * names; only the category-only serializers ({@link SimpleCraftingRecipeSerializer}) are read, others are skipped.
 */
public class RecipeManager {
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern CATEGORY = Pattern.compile("\"category\"\\s*:\\s*\"([^\"]+)\"");
    private Map<ResourceLocation, RecipeHolder<?>> recipes;

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(all().get(id));
    }

    /** The first recipe of the type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : all().values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) holder);
        }
        return Optional.empty();
    }

    /**
     * Filled once, on first use, from every classpath data folder, rather than on each data-pack
     * reload as in the game.
     */
    private synchronized Map<ResourceLocation, RecipeHolder<?>> all() {
        if (recipes != null) return recipes;
        recipes = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI root = roots.nextElement().toURI();
                if ("jar".equals(root.getScheme())) {
                    try (FileSystem fs = FileSystems.newFileSystem(root, Map.of())) { walk(fs.provider().getPath(root)); }
                } else {
                    walk(Path.of(root));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Can't read the recipes", e);
        }
        return recipes;
    }

    private void walk(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path rel = data.relativize(f);
                if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("recipe") || !f.toString().endsWith(".json")) continue;
                String json = Files.readString(f, StandardCharsets.UTF_8);
                // The first "type" in the text wins, nested or not, as no JSON parser is used.
                Matcher type = TYPE.matcher(json);
                if (!type.find()) continue;
                if (!(BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type.group(1))) instanceof SimpleCraftingRecipeSerializer<?> simple)) continue;
                Matcher category = CATEGORY.matcher(json);
                // An unknown category makes valueOf throw and ends the whole load, while the game
                // logs a bad recipe and skips it.
                Recipe<?> recipe = simple.create(category.find()
                        ? CraftingBookCategory.valueOf(category.group(1).toUpperCase(Locale.ROOT)) : CraftingBookCategory.MISC);
                String path = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path.substring(0, path.length() - 5));
                recipes.put(id, new RecipeHolder<>(id, recipe));
            }
        }
    }
}
