/*
 * Client-side hooks that make the helmet item render with MagnomiumHelmetModel. registerLayers
 * registers the model's layer definition, and registerExtensions attaches a renderer hook to the
 * helmet item. The model is baked lazily on the first render call, so registerLayers must have run
 * before any helmet is drawn. Every wearer shares one model instance, and its pose is copied from
 * the original model on each call.
 */
package dev.taltenex.reawakening.gear.client;

import dev.taltenex.reawakening.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client-only: registers the custom helmet model layer and IClientItemExtensions. */
public final class MagnomiumHelmetClient {

    private static MagnomiumHelmetModel model;

    private MagnomiumHelmetClient() {}

    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MagnomiumHelmetModel.LAYER, MagnomiumHelmetModel::createLayer);
    }

    public static void registerExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                                                          EquipmentSlot slot, HumanoidModel<?> original) {
                MagnomiumHelmetModel m = model();
                ((HumanoidModel) original).copyPropertiesTo(m);
                // Hiding every part and then showing only head stops the empty humanoid body and
                // limbs from drawing, while the helmet pieces stay visible as children of head.
                m.setAllVisible(false);
                m.head.visible = true;
                return m;
            }
        }, new Item[]{ModItems.MAGNOMIUM_HELMET.get()});
    }

    /** Lazily bakes the helmet model on first use. */
    private static MagnomiumHelmetModel model() {
        // The null check means the layer is baked only once and the result is reused.
        if (model == null) {
            EntityModelSet set = Minecraft.getInstance().getEntityModels();
            model = new MagnomiumHelmetModel(set.bakeLayer(MagnomiumHelmetModel.LAYER));
        }
        return model;
    }
}
