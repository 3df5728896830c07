package dev.taltenex.reawakening;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorMaterial;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, ReAwakening.MOD_ID);
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(ReAwakening.MOD_ID);

    private ModItems() {
    }

    public static void register(IEventBus bus) {
        ARMOR_MATERIALS.register(bus);
        ITEMS.register(bus);
    }
}
