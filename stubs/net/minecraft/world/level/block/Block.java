// Stand-in for Minecraft 1.21.1: Block, written from how reAwakening calls it.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Builds each block's states one at a time, keeping one state per value map and numbering states
 * in the order they are made, unlike Minecraft, which makes every property combination when the
 * block is built.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_ALL = 3;
    /** Every state ever made, indexed by its id (Block.getId / stateById). */
    private static final List<BlockState> STATES = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new HashMap<>();

    private final List<Property<?>> props = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> interned = new HashMap<>();
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        defaultState = intern(new LinkedHashMap<>());
    }

    /** Adds a property with its default value (called from the constructors of blocks that have properties). */
    protected final <T extends Comparable<T>> void addProperty(Property<T> p, T defaultValue) {
        props.add(p);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(defaultState.getValues());
        values.put(p, defaultValue);
        defaultState = intern(values);
    }

    /** The one state of this block with these values. */
    public synchronized BlockState intern(Map<Property<?>, Comparable<?>> values) {
        BlockState s = interned.get(values);
        if (s == null) {
            s = new BlockState(this, values);
            interned.put(s.getValues(), s);
            // Ids follow creation order, so the partial default states made by each addProperty
            // call take ids too.
            synchronized (STATES) { IDS.put(s, STATES.size()); STATES.add(s); }
        }
        return s;
    }

    public BlockState defaultBlockState() { return defaultState; }
    protected void registerDefaultState(BlockState state) { defaultState = state; }
    public StateDefinition getStateDefinition() { return new StateDefinition(props); }

    public static int getId(BlockState state) {
        if (state == null) return 0;
        synchronized (STATES) { Integer id = IDS.get(state); return id == null ? 0 : id; }
    }
    public static BlockState stateById(int id) {
        synchronized (STATES) { return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.AIR.defaultBlockState(); }
    }
    /** No neighbour shapes in the stand-in: the state stays as it is. */
    public static BlockState updateFromNeighbourShapes(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return state;
    }

    @Override public Item asItem() {
        Item item = BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this));
        return item == null ? Items.AIR : item;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
