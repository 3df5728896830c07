// Stand-in for Iron's Spells 'n Spellbooks: the mod's start-up (player attributes, payloads, mana regeneration).
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.network.particles.ShockwaveParticlesPacket;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class IronsSpellbooks {
    public static final String MODID = "irons_spellbooks";
    public static final int REGEN_INTERVAL = 20;
    private static boolean started;

    private IronsSpellbooks() {}

    /** Gives players the spell attributes, registers the payloads on the mod bus and regenerates mana on the game bus. */
    public static void init(IEventBus modBus, IEventBus gameBus) {
        if (started) return;
        started = true;
        for (Holder<Attribute> a : AttributeRegistry.PLAYER_ATTRIBUTES)
            DefaultAttributes.addAttribute(EntityType.PLAYER, a, a.value().getDefaultValue());
        modBus.addListener(IronsSpellbooks::registerPayloads);
        gameBus.addListener(IronsSpellbooks::onServerTick);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(SyncManaPacket.TYPE, SyncManaPacket.STREAM_CODEC, SyncManaPacket::handle);
        registrar.playToClient(ShockwaveParticlesPacket.TYPE, ShockwaveParticlesPacket.STREAM_CODEC, ShockwaveParticlesPacket::handle);
    }

    /** Every second: mana += 1 % of max mana times the mana-regen attribute, up to max. */
    private static void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer().getTickCount() % REGEN_INTERVAL != 0) return;
        for (ServerPlayer p : event.getServer().getPlayerList().getPlayers()) {
            MagicData data = MagicData.getPlayerMagicData(p);
            double max = MagicData.maxMana(p);
            double regen = p.getAttribute(AttributeRegistry.MANA_REGEN) == null ? 1.0 : p.getAttributeValue(AttributeRegistry.MANA_REGEN);
            if (data.getMana() < max) data.setMana((float) Math.min(max, data.getMana() + max * 0.01 * regen));
        }
    }
}
