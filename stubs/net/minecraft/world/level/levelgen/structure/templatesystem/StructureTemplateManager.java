// Stand-in for Minecraft 1.21.1: StructureTemplateManager, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Templates by id, kept in memory: none until one is made with getOrCreate (no template files are read). */
public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) { return Optional.ofNullable(templates.get(id)); }
    public StructureTemplate getOrCreate(ResourceLocation id) { return templates.computeIfAbsent(id, k -> new StructureTemplate()); }
}
