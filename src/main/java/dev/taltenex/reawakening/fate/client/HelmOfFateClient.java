/*
 * Holds the one helm model shared by armor rendering and FateEyesLayer. registerLayers supplies
 * the layer definition, registerExtensions makes the helm item render with that model, and model()
 * bakes it on first use. Baking looks up HelmOfFateModel.LAYER, so that definition has to be
 * registered before model() is first called.
 */
package dev.taltenex.reawakening.fate.client;

import dev.taltenex.reawakening.fate.FateRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

public final class HelmOfFateClient {
    /**
     * This is a single instance for every wearer, and each caller rewrites its pose before
     * drawing.
     */
    private static HelmOfFateModel model;

    private HelmOfFateClient() {}

    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(HelmOfFateModel.LAYER, HelmOfFateModel::createLayer);
    }

    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                HelmOfFateModel helm = model();
                ((HumanoidModel) original).copyPropertiesTo(helm); // follow the wearer's pose
                // Every part is hidden and then only the head is shown, so the armor pass draws
                // just the helm and none of the body.
                helm.setAllVisible(false);
                helm.head.visible = true;
                return helm;
            }
        }, FateRegistry.HELM_OF_FATE.get());
    }

    static HelmOfFateModel model() {
        // The model is baked on the first call and kept for all later calls; nothing else assigns
        // this field.
        if (model == null) {
            model = new HelmOfFateModel(Minecraft.getInstance().getEntityModels()
                    .bakeLayer(HelmOfFateModel.LAYER));
        }
        return model;
    }
}
