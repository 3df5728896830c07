/*
 * Watches the secondary-ability key each client tick and acts only on the tick it goes from up to
 * down. For a player whose power id is "black_adam", a fresh press does one of two things. If one
 * of the player's own sirocco entities is loaded with returning() at zero, it sends a plume start.
 * Otherwise it opens a radial wheel of every God, and the wheel's pick is sent to the server as a
 * GodPickPayload. The two static flags are the shared state: one detects the press edge, the other
 * makes sure each plume start is followed by one stop.
 */
package dev.taltenex.reawakening.adam.client;

import com.awakenedmod.awakened.client.AwakenedKeybinds;
import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.RadialWheelScreen;

import dev.taltenex.reawakening.adam.form.AdamView;
import dev.taltenex.reawakening.adam.god.God;
import dev.taltenex.reawakening.adam.net.GodPickPayload;
import dev.taltenex.reawakening.adam.net.PlumePayload;
import dev.taltenex.reawakening.adam.sirocco.SiroccoEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client input: the secondary-ability key opens the god wheel with the current god
 *  highlighted; while the Sirocco is out, holding the key keeps the plume going and
 *  releasing it stops the plume. Ticked on Post so it sees the tick's state once. */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class GodWheel {

    /**
     * Key state from the previous tick; it is updated before any early return, so a press made
     * while a screen is open is used up and never fires later.
     */
    private static boolean wasDown;
    /**
     * True from a sent plume start until its matching stop is sent.
     */
    private static boolean plumeHeld;

    private GodWheel() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        boolean down = AwakenedKeybinds.SECONDARY_ABILITY.isDown();
        // Rising edge only: if the key is held on ticks 1 to 3, this is true on tick 1 alone.
        boolean pressedNow = down && !wasDown;
        wasDown = down;
        // Runs before the press filter, so a release or a missing player still stops the plume
        // even while a screen is open.
        if (plumeHeld && (!down || mc.player == null)) {
            plumeHeld = false;
            PacketDistributor.sendToServer(new PlumePayload(false), new CustomPacketPayload[0]);
        }
        // Once the wheel is open, mc.screen is non-null, so further presses are ignored here.
        if (!pressedNow || mc.player == null || mc.screen != null) {
            return;
        }
        ClientPowerState state = ClientPowerState.get();
        if (state == null || !"black_adam".equals(state.powerId())) {
            return;
        }
        // A sirocco that is out takes priority over the wheel.
        if (ownSirocco(mc)) {
            plumeHeld = true;
            PacketDistributor.sendToServer(new PlumePayload(true), new CustomPacketPayload[0]);
            return;
        }
        mc.setScreen(create(AdamView.god(mc.player.getId())));
    }

    /** True when the player's sirocco is in the world and out (not already flying home). */
    private static boolean ownSirocco(Minecraft mc) {
        // Linear scan over every entity the client level lists for rendering.
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof SiroccoEntity sirocco
                    && sirocco.ownerId() == mc.player.getId() && sirocco.returning() == 0) {
                return true;
            }
        }
        return false;
    }

    private static RadialWheelScreen create(God current) {
        List<RadialWheelScreen.RadialOption> options = new ArrayList<>();
        for (God god : God.values()) {
            // One option per God in declaration order, with texture and translation keys built
            // from god.key; the current god is flagged as selected and its ordinal is passed as
            // the option index.
            options.add(new RadialWheelScreen.RadialOption(
                    ResourceLocation.fromNamespaceAndPath("reawakening",
                            "textures/gui/adam_god/" + god.key + ".png"),
                    god.color,
                    Component.translatable("awakened.adam.god." + god.key),
                    false,
                    Component.empty(),
                    god == current, god.ordinal(),
                    Component.translatable("awakened.adam.god." + god.key + ".gift"),
                    true, ItemStack.EMPTY));
        }
        // The same keybind is handed to the wheel screen.
        return new RadialWheelScreen(Component.translatable("awakened.adam.god.title"), options,
                index -> PacketDistributor.sendToServer(new GodPickPayload(index), new CustomPacketPayload[0]),
                AwakenedKeybinds.SECONDARY_ABILITY);
    }
}
