// Stand-in for Minecraft 1.21.1: InstrumentItem, written from how reAwakening calls it.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A goat horn: the stack carries its instrument; sounding it is inert (no sound is played). */
public class InstrumentItem extends Item {
    public InstrumentItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Item item, Holder<Instrument> instrument) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.INSTRUMENT, instrument);
        return stack;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Holder<Instrument> instrument = stack.get(DataComponents.INSTRUMENT);
        return instrument == null ? 0 : instrument.value().useDuration();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.has(DataComponents.INSTRUMENT)) return InteractionResultHolder.fail(stack);
        // Unlike vanilla, using the horn sets no cooldown of its use duration and awards no stat.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }
}
