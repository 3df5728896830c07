package dev.taltenex.reawakening.magnokinesis;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tears a piece of metal out of the world for the wielder.
 */
public final class MetalHarvest {
    private MetalHarvest() {}

    /**
     * Removes the block at {@code pos} from the world and marks the field dirty.
     *
     * <p>Goes through a {@link BlockEvent.BreakEvent}, so anything that would stop
     * the player breaking the block by hand also stops this.
     */
    public static boolean take(ServerLevel level, ServerPlayer player, BlockPos pos, MetalKind kind) {
        // This refuses positions the player may not interact with, such as protected spawn.
        if (!level.mayInteract(player, pos)) return false;

        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(
                level, pos, level.getBlockState(pos), player);
        // A canceled event stops everything before any effect plays or the block changes.
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;

        // No drops, no XP: the block is removed, not broken.
        MagnoFx.metalTorn(level, Vec3.atCenterOf(pos), kind.tint);
        // Removing the block directly is why it gives no drops or experience.
        level.removeBlock(pos, false);
        // Without this, the cached reading could still name the removed block as a source.
        MetalField.invalidate(player);
        return true;
    }
}
