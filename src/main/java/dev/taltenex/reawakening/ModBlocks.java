/*
 * Holds the mod's block register and its one block; register attaches that register to the mod
 * event bus, so the deferred entry is created when the block registry event fires.
 */
package dev.taltenex.reawakening;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ReAwakening.MOD_ID);

    /**
     * Starts from a full copy of the netherite block's properties, then sets hardness to 60 and
     * blast resistance to 1800.
     */
    public static final DeferredBlock<Block> ADAMANTIUM_BLOCK = BLOCKS.registerSimpleBlock("adamantium_block",
            BlockBehaviour.Properties.ofFullCopy(Blocks.NETHERITE_BLOCK).strength(60F, 1800F));

    private ModBlocks() {
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
