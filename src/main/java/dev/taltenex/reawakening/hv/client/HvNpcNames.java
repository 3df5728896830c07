/*
 * Recolours the name tags of non-player entities with the faction stored for their entity id in
 * HvClientState. Entities with no faction keep their tag unchanged.
 */
package dev.taltenex.reawakening.hv.client;

import dev.taltenex.reawakening.hv.faction.Faction;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

/** Renders non-player name tags in their faction colour; players are skipped here. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class HvNpcNames {

    private HvNpcNames() {}

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        if (event.getEntity() instanceof Player) {
            return;
        }
        Faction faction = HvClientState.faction(event.getEntity().getId());
        if (faction != Faction.NONE) {
            // The faction format is applied to a copy, so the event's original content component
            // is never styled in place.
            event.setContent(event.getContent().copy().withStyle(faction.format));
        }
    }
}
