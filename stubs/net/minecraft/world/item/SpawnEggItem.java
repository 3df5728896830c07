// Stand-in for Minecraft 1.21.1: SpawnEggItem, written from how reAwakening calls it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Using the egg spawns its entity type two blocks in front of the player (one egg is used up unless creative). */
public class SpawnEggItem extends Item {
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    protected EntityType<?> getDefaultType() {
        return defaultType;
    }

    public EntityType<?> getType(ItemStack stack) {
        // The stack is ignored here; the game first reads the type from the stack's entity data.
        return getDefaultType();
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Unlike the game, where using an egg in the air spawns only at a water source the player
        // looks at, this spawns two blocks ahead on any use.
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        EntityType<?> type = getType(stack);
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) return InteractionResultHolder.pass(stack);
        Vec3 look = player.getLookAngle();
        double len = Math.max(1.0E-4, Math.sqrt(look.x * look.x + look.z * look.z));
        entity.moveTo(player.getX() + look.x / len * 2, player.getY(), player.getZ() + look.z / len * 2,
                player.getYRot() + 180.0F, 0.0F);
        level.addFreshEntity(entity);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResultHolder.consume(stack);
    }
}
