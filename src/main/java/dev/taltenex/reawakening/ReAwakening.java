/*
 * Mod entry point: NeoForge runs the constructor once when it loads the mod. The constructor
 * attaches each deferred register to the mod event bus, hands one instance of each power to the
 * engine's PowerRegistry, registers an owner-side resolver, starts three subsystems and logs the
 * build tag. The registers create their entries only later, when the bus fires registry events.
 */
package dev.taltenex.reawakening;

import com.awakenedmod.awakened.core.power.PowerRegistry;
import com.awakenedmod.awakened.core.team.EntityOwners;

import dev.taltenex.reawakening.adam.AdamRegistry;
import dev.taltenex.reawakening.adam.BlackAdamPower;
import dev.taltenex.reawakening.destruction.DestructionRegistry;
import dev.taltenex.reawakening.fate.FatePower;
import dev.taltenex.reawakening.fate.FateRegistry;
import dev.taltenex.reawakening.hv.HvRegistry;
import dev.taltenex.reawakening.hv.camp.CampRules;
import dev.taltenex.reawakening.kraken.KrakenFramePower;
import dev.taltenex.reawakening.kraken.KrakenRegistry;
import dev.taltenex.reawakening.magnokinesis.MagnokinesisPower;
import dev.taltenex.reawakening.magnokinesis.pouch.PouchRegistry;
import dev.taltenex.reawakening.npc.NpcSupport;
import dev.taltenex.reawakening.omega.Enthralled;
import dev.taltenex.reawakening.omega.OmegaForcePower;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaRegistry;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.boss.KingOmegaRegistry;
import dev.taltenex.reawakening.space.SpaceSurvival;
import dev.taltenex.reawakening.surfer.SilverSurferPower;
import dev.taltenex.reawakening.surfer.SurferRegistry;
import dev.taltenex.reawakening.vibranium.VibraniumArmor;
import dev.taltenex.reawakening.vibranium.VibraniumRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reAwakening NeoForge mod. It defines powers, items and assets against the Awakened engine API
 * and registers them with the engine.
 */
@Mod(ReAwakening.MOD_ID)
public final class ReAwakening {

    public static final String MOD_ID = "reawakening";
    /** Build tag, logged at startup so it is clear which build is loaded. */
    public static final String BUILD = "3.1.0 (Pillager Camps)";
    public static final Logger LOGGER = LoggerFactory.getLogger("reAwakening");
    public ReAwakening(IEventBus modBus, ModContainer modContainer) {

        // Deferred registers only queue entries here, and the entries are created when the mod bus
        // fires registry events. Holders such as ModEntities.RAIL_SPIKE must therefore not be read
        // with get() inside this constructor.
        ModBlocks.register(modBus);
        VibraniumRegistry.register(modBus);
        VibraniumArmor.register(modBus);
        ModEntities.register(modBus);
        ModItems.register(modBus);
        KrakenRegistry.register(modBus);
        PouchRegistry.register(modBus);
        OmegaRegistry.register(modBus);
        HvRegistry.register(modBus);
        DestructionRegistry.register(modBus);
        OmegaSounds.register(modBus);
        OmegaParticles.register(modBus);
        KingOmegaRegistry.register(modBus);
        SurferRegistry.register(modBus);
        AdamRegistry.register(modBus);
        FateRegistry.register(modBus);
        // Powers go to the engine's PowerRegistry as single instances built here, not through a
        // deferred register.
        PowerRegistry.register(new MagnokinesisPower());
        PowerRegistry.register(new KrakenFramePower());
        PowerRegistry.register(new OmegaForcePower());
        PowerRegistry.register(new SilverSurferPower());
        PowerRegistry.register(new BlackAdamPower());
        PowerRegistry.register(new FatePower());
        // reAwakening's owned side kinds resolve through the engine's generic ownership registry
        EntityOwners.register("reawakening:omega_minions", Enthralled::side);
        // NpcSupport is initialised here, before ReAwakeningClient's renderer and layer events
        // call NpcSupport.on() to decide whether to register the captain.
        NpcSupport.init();
        CampRules.init(modContainer);
        SpaceSurvival.init();
        LOGGER.info("reAwakening {} registered with Awakened.", BUILD);
    }
}
