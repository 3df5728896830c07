// Stand-in for Minecraft 1.21.1: NameTagItem, written from how reAwakening calls it.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** A named tag names the living entity it is used on and is used up. */
public class NameTagItem extends Item {
    public NameTagItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        // Unlike Minecraft, a dead target gives PASS here rather than success.
        if (name == null || target instanceof Player || !target.isAlive()) return InteractionResult.PASS;
        if (!player.level().isClientSide) {
            target.setCustomName(name);
            if (target instanceof Mob mob) mob.setPersistenceRequired();
            stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(player.level().isClientSide);
    }
}
