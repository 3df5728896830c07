// Stand-in for Minecraft 1.21.1: BlockState, written from how reAwakening calls it.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of property values of a block; interned by the block, so == compares states. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return block; }
    public Holder<Block> getBlockHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(block); }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return getBlockHolder().is(tag); }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.intern(next);
    }
    public <T extends Comparable<T>> BlockState cycle(Property<T> p) {
        java.util.List<T> all = p.getPossibleValues();
        return setValue(p, all.get((all.indexOf(getValue(p)) + 1) % all.size()));
    }

    public boolean isAir() { return block.properties().air; }
    public boolean canBeReplaced() { return block.properties().replaceable || isAir(); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }
    public boolean requiresCorrectToolForDrops() { return block.properties().requiresTool; }
    /**
     * A full cube or nothing, so slabs and stairs collide as full cubes here; Minecraft asks the
     * block for its shape.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.properties().hasCollision && !isAir() ? Shapes.block() : Shapes.empty();
    }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return block.properties().hasCollision && block.properties().full && !isAir(); }
    /**
     * Any face is sturdy just when collision is a full block; Minecraft checks the given face's
     * shape.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return isCollisionShapeFullBlock(level, pos); }
    public boolean blocksMotion() { return block.properties().hasCollision && !isAir(); }
    public boolean isSolid() { return blocksMotion(); }
    public boolean isSolidRender(BlockGetter level, BlockPos pos) { return isCollisionShapeFullBlock(level, pos); }
    /**
     * Only MODEL or INVISIBLE; Minecraft's chests report ENTITYBLOCK_ANIMATED.
     */
    public RenderShape getRenderShape() { return isAir() ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    public boolean hasBlockEntity() { return block instanceof EntityBlock; }
    public SoundType getSoundType() { return block.properties().soundType; }
    /**
     * Always empty, so no block holds fluid here, unlike Minecraft's waterlogged blocks.
     */
    public FluidState getFluidState() { return FluidState.EMPTY; }
    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values); }
}
