// Stand-in for Minecraft 1.21.1: ServerPlayerGameMode, written from how reAwakening calls it.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** The player's game mode, and the host's right-click paths (use an item, interact with an entity). */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameType; }
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        type.updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
        return true;
    }
    public boolean isCreative() { return gameType.isCreative(); }
    public boolean isSurvival() { return gameType.isSurvival(); }

    /** Right click with an item: PlayerInteractEvent.RightClickItem, then the item's use; the resulting stack goes back in the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No item cooldown check; Minecraft passes while the item cools down.
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    /** A player breaks a block: BlockEvent.BreakEvent (canceling keeps it), then the level destroys it with drops. */
    public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
        Level level = player.level();
        var state = level.getBlockState(pos);
        // Adventure mode and the held item do not stop breaking here, unlike Minecraft.
        if (gameType == GameType.SPECTATOR || state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        return level.destroyBlock(pos, !gameType.isCreative(), player);
    }

    /** Right click on an entity: PlayerInteractEvent.EntityInteract, then the entity's interact, then the held stack's. */
    public InteractionResult interact(ServerPlayer player, Entity target, InteractionHand hand) {
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = target.interact(player, hand);
        if (result.consumesAction()) return result;
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) return stack.interactLivingEntity(player, living, hand);
        return InteractionResult.PASS;
    }
}
