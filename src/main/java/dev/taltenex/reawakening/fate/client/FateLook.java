package dev.taltenex.reawakening.fate.client;

import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.fate.helm.HelmBond;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

final class FateLook {
    private FateLook() {}

    /** The helm is on and bound to this entity. */
    static boolean wearing(LivingEntity entity) {
        ItemStack helm = entity.getItemBySlot(EquipmentSlot.HEAD);
        // Both must hold. A helm bound to someone else counts only for helmOn.
        return helm.is(FateRegistry.HELM_OF_FATE.get())
                && entity.getUUID().equals(HelmBond.bearer(helm));
    }

    /** The helm is on, whoever it is bound to. */
    static boolean helmOn(LivingEntity entity) {
        // Used for looks others see (eyes, trail); wearing gates bearer-only effects.
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(FateRegistry.HELM_OF_FATE.get());
    }
}
