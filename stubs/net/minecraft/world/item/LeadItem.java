// Stand-in for Minecraft 1.21.1: LeadItem, written from how reAwakening calls it.
package net.minecraft.world.item;

/**
 * Unlike Minecraft, this lead never leashes anything.
 */
public class LeadItem extends Item {
    public LeadItem(Properties properties) {
        super(properties);
    }
}
