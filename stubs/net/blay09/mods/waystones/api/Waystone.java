// Stand-in for Waystones: Waystone (a plain waystone record a test or the example creates), written from how reAwakening calls it.
package net.blay09.mods.waystones.api;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Waystone {
    private final UUID uid;
    private final Component name;
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private final Direction facing;
    private boolean valid = true;

    public Waystone(UUID uid, Component name, ResourceKey<Level> dimension, BlockPos pos, Direction facing) {
        this.uid = uid;
        this.name = name;
        this.dimension = dimension;
        this.pos = pos;
        this.facing = facing;
    }

    public UUID getWaystoneUid() { return uid; }
    public Component getEffectiveName() { return name; }
    public ResourceKey<Level> getDimension() { return dimension; }
    public BlockPos getPos() { return pos; }
    public Direction getFacing() { return facing; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
}
