/*
 * Builds the kraken frame power from five harness abilities and fills its progress card from the
 * stats of the chip in the worn harness. Each passive tick runs the base tick first, then the
 * cooldown watch, then pushes the rig's state to watchers only if a rig already exists. Logout and
 * replacement both clear ability state, and the ability-state hook drops the player's rig, its
 * modifiers and any flight it granted.
 */
package dev.taltenex.reawakening.kraken;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.CraftRecipe;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;

import dev.taltenex.reawakening.RecipeBook;
import dev.taltenex.reawakening.cooldown.Cooldowns;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The kraken frame power: five harness abilities, with the worn chip's stats shown as progress.
 */
public final class KrakenFramePower extends Power {

    /** The frame's power id. */
    public static final String ID = "kraken_frame";
    /**
     * Returned by themeColor as this power's theme color.
     */
    public static final int THEME = 0xFF4FA39B;

    public KrakenFramePower() {
        // List order sets the slot numbers, so GrabAbility must stay first for signatureSlot 0 to
        // keep pointing at the grab.
        super(ID, List.of(
                new GrabAbility(),
                new WallCrawlAbility(),
                new HammerAbility(),
                new StiltsAbility(),
                new WhirlwindAbility()));
    }

    @Override public int themeColor() { return THEME; }
    /** The signature is the grab, the first ability. */
    @Override public int signatureSlot() { return 0; }
    @Override public boolean progressOnCard() { return true; }

    @Override
    public PowerProgress progress(Player player, int worldLevel) {
        ItemStack harness = KrakenGear.harness(player);
        if (harness.isEmpty()) {
            // Without a harness the card shows a single label-and-value stat instead of the five
            // chip stats.
            return new PowerProgress(-1.0F, Component.empty(), Component.empty(),
                    List.of(new PowerProgress.Stat(
                            Component.translatable("awakened.kraken.progress.harness_l"),
                            Component.translatable("awakened.kraken.progress.no_harness"))));
        }
        // Reads the chip tier component from the harness found above.
        KrakenTier tier = KrakenGear.tier(harness);
        // The chip's label key is built from tier.name and must match a registered chip item name.
        // Reach is cast to int and so truncated: 4.7 shows as "4 blocks". Strength 1.25 shows as
        // "125%". Flurry divides 20 ticks per second by the stab cooldown: a cooldown of 8 shows
        // "2.5/s".
        return new PowerProgress(-1.0F, Component.empty(), Component.empty(), List.of(
                new PowerProgress.Stat(
                        Component.translatable("awakened.kraken.progress.chip_l"),
                        Component.translatable("item.reawakening." + tier.name + "_control_chip")),
                new PowerProgress.Stat(
                        Component.translatable("awakened.kraken.progress.reach_l"),
                        Component.literal((int) tier.reach + " blocks")),
                new PowerProgress.Stat(
                        Component.translatable("awakened.kraken.progress.strength_l"),
                        Component.literal(Math.round(tier.strength * 100) + "%")),
                new PowerProgress.Stat(
                        Component.translatable("awakened.kraken.progress.strikes_l"),
                        Component.literal(String.valueOf(tier.strikes))),
                new PowerProgress.Stat(
                        Component.translatable("awakened.kraken.progress.flurry_l"),
                        Component.literal(String.format("%.1f/s", 20.0 / tier.stabCooldown)))));
    }

    @Override
    public List<CraftRecipe> recipes() {
        // The recipe list comes from RecipeBook.kraken().
        return RecipeBook.kraken();
    }

    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        super.passiveTick(player, data);
        // Runs after the base tick, once per passive tick.
        Cooldowns.watch(player, this);
        // Pushes the rig's state to watchers when it changed.
        KrakenRig rig = KrakenRig.peek(player);
        // peek does not create a rig, so players who never used an ability get no entry and no
        // packet; sync itself skips sending when nothing changed.
        if (rig != null) rig.sync(player);
    }

    @Override
    protected void onAbilityStateCleared(ServerPlayer player) {
        // Removes the rig and its reach and speed modifiers, releases flight if crawl or stilts
        // was on, and sends an empty state.
        KrakenRig.clear(player);
    }

    @Override
    public void onLogout(ServerPlayer player) {
        clearAbilityState(player);
    }

    @Override
    public void onReplaced(ServerPlayer player) {
        // Replacement takes the same clearing path as logout.
        clearAbilityState(player);
    }
}
