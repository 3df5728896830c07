/*
 * Wall crawl toggle using the CRAWL flag, so switching it on drops stilts. It costs 8 stamina and
 * drains an upkeep of 1.5 per second. While on, it advances KrakenVault with the player's rig each
 * tick, and switching it off clears VAULT so no vault state outlives the crawl.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.progression.AbilityScaling;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

/**
 * The Kraken's wall crawl toggle, draining stamina while it stays on.
 */
public final class WallCrawlAbility extends ToggleSkill {
    public WallCrawlAbility() {
        super("kraken_crawl", 8f, KrakenProgression.CRAWL_LEVEL, RigFlags.CRAWL, 1.5f);
    }

    public AbilityScaling scalingInfo() {
        return AbilityScaling.NONE;
    }

    @Override
    protected void started(ServerPlayer player) {
        sound(player, SoundEvents.PISTON_EXTEND, 0.5f, 1.6f);
    }

    @Override
    protected void held(ServerPlayer player) {
        KrakenVault.tick(player, KrakenRig.of(player));
    }

    @Override
    protected void stopped(ServerPlayer player) {
        KrakenRig.of(player).set(RigFlags.VAULT, false);
        sound(player, SoundEvents.PISTON_CONTRACT, 0.5f, 1.6f);
    }
}
