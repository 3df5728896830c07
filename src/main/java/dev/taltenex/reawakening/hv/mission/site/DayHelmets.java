/*
 * Puts a random, unbreakable, never-dropping helmet on an undead mob during the day, if it burns
 * in sunlight and has nothing on its head.
 */
package dev.taltenex.reawakening.hv.mission.site;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Unbreakable;

final class DayHelmets {

    private DayHelmets() {}

    /**
     * Returns true only when a helmet was actually put on.
     */
    static boolean equip(ServerLevel level, Mob mob) {
        if (!level.isDay() || !burnsInSun(mob)) {
            return false;
        }
        if (!mob.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
            return false;
        }
        ItemStack helmet = new ItemStack(pick(mob.getRandom()));
        // The false flag keeps the unbreakable line out of the item tooltip.
        helmet.set(DataComponents.UNBREAKABLE, new Unbreakable(false));
        mob.setItemSlot(EquipmentSlot.HEAD, helmet);
        mob.setDropChance(EquipmentSlot.HEAD, 0F);
        return true;
    }

    /**
     * Undead types that take no harm from sunlight are excluded.
     */
    private static boolean burnsInSun(Mob mob) {
        return mob.getType().is(EntityTypeTags.UNDEAD)
                && !(mob instanceof Husk)
                && !(mob instanceof WitherSkeleton)
                && !(mob instanceof ZombifiedPiglin)
                && !(mob instanceof Phantom);
    }

    private static Item pick(RandomSource random) {
        // A roll of 0-19 gives: 0-8 leather (9 in 20), 9-13 chainmail (5 in 20), 14-18 iron (5 in
        // 20), and 19 gold (1 in 20).
        int roll = random.nextInt(20);
        if (roll < 9)   return Items.LEATHER_HELMET;
        if (roll < 14)  return Items.CHAINMAIL_HELMET;
        if (roll < 19)  return Items.IRON_HELMET;
        return Items.GOLDEN_HELMET;
    }
}
