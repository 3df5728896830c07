// Stand-in for Minecraft 1.21.1: DefaultAttributes, written from how reAwakening calls it.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/**
 * The table type → AttributeSupplier that living entities read when they are made. Vanilla types get theirs here;
 * the host fills the mod's from EntityAttributeCreationEvent (put).
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        SUPPLIERS.put(EntityType.PILLAGER, Pillager.createAttributes().build());
        SUPPLIERS.put(EntityType.VINDICATOR, Vindicator.createAttributes().build());
        SUPPLIERS.put(EntityType.EVOKER, Evoker.createAttributes().build());
        SUPPLIERS.put(EntityType.RAVAGER, Ravager.createAttributes().build());
        SUPPLIERS.put(EntityType.VEX, Vex.createAttributes().build());
        SUPPLIERS.put(EntityType.VILLAGER, Villager.createAttributes().build());
        SUPPLIERS.put(EntityType.IRON_GOLEM, IronGolem.createAttributes().build());
        SUPPLIERS.put(EntityType.ZOMBIE, net.minecraft.world.entity.monster.Zombie.createAttributes().build());
        SUPPLIERS.put(EntityType.SHEEP, net.minecraft.world.entity.animal.Sheep.createAttributes().build());
        SUPPLIERS.put(EntityType.WANDERING_TRADER, net.minecraft.world.entity.Mob.createMobAttributes().build());
    }


    /** The supplier registered for the type; a type nobody registered gets the plain living attributes. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        // A type with no entry gets plain living attributes here, cached for later calls;
        // vanilla's table has no such fallback.
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) {
            org.slf4j.LoggerFactory.getLogger(DefaultAttributes.class).warn("No attributes registered for {}; using plain living attributes", type);
            s = LivingEntity.createLivingAttributes().build();
            SUPPLIERS.put(type, s);
        }
        return s;
    }

    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    /** Adds one attribute (with its base) to a type's supplier; instances made later have it. */
    public static void addAttribute(EntityType<? extends LivingEntity> type, Holder<Attribute> attribute, double base) {
        SUPPLIERS.put(type, getSupplier(type).toBuilder().add(attribute, base).build());
    }
}
