// Stand-in for Minecraft 1.21.1: StructurePlaceSettings, written from how reAwakening calls it.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

/**
 * Lacks the game's bounding-box clip, pivot and liquid options.
 */
public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private boolean ignoreEntities;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setRotation(Rotation rotation) { this.rotation = rotation; return this; }
    public StructurePlaceSettings setMirror(Mirror mirror) { this.mirror = mirror; return this; }
    public StructurePlaceSettings setIgnoreEntities(boolean ignore) { this.ignoreEntities = ignore; return this; }
    public StructurePlaceSettings addProcessor(StructureProcessor p) { processors.add(p); return this; }
    public Rotation getRotation() { return rotation; }
    public Mirror getMirror() { return mirror; }
    public boolean isIgnoreEntities() { return ignoreEntities; }
    public List<StructureProcessor> getProcessors() { return processors; }
}
