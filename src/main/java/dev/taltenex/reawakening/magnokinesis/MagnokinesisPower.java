/*
 * Defines the magnokinesis power: it bundles five abilities, sets a grey theme colour and drives a
 * resource bar from the player's metal-field charge. The bar's fraction, colour and badge are all
 * read from MetalField, while the card's progress figures come from MagnoProgression for ore caps
 * and from MagnoGear for sense radius and flight time. Each passive tick hands the player to
 * Cooldowns after the base behaviour runs, and logging out or losing the power clears the field.
 */
package dev.taltenex.reawakening.magnokinesis;

import com.awakenedmod.awakened.core.data.PowerData;
import com.awakenedmod.awakened.core.power.CraftRecipe;
import com.awakenedmod.awakened.core.power.Power;
import com.awakenedmod.awakened.core.power.PowerProgress;

import dev.taltenex.reawakening.RecipeBook;
import dev.taltenex.reawakening.cooldown.Cooldowns;
import dev.taltenex.reawakening.gear.MagnoGear;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class MagnokinesisPower extends Power {

    public static final int THEME = 0xFFB9C0C7;

    public MagnokinesisPower() {
        // The order of this list matters, because signatureSlot returns index 0, which is the
        // first entry, RailShotAbility.
        super("magnokinesis", List.of(
                new RailShotAbility(),
                new ManipulateAbility(),
                new ImpaleAbility(),
                new CrucibleAbility(),
                new MagneticFlightAbility()));
    }

    @Override
    public int themeColor() {
        return THEME;
    }

    // Rail Shot is the signature ability.
    @Override
    public int signatureSlot() {
        return 0;
    }

    @Override
    public boolean hasResourceBar() {
        return true;
    }

    @Override
    public Component resourceBarLabel() {
        return Component.translatable("awakened.magnokinesis.field");
    }

    @Override
    public int resourceBarColor() {
        // This no-argument overload always gives the fixed theme colour, while the player-aware
        // overload below recolours the bar by charge.
        return THEME;
    }

    // The bar colour follows the field charge.
    @Override
    public int resourceBarColor(Player player, float fraction) {
        return FieldColor.of(fraction);
    }

    /**
     * Unlike the override above, this reads the charge from the field itself instead of taking a
     * supplied fraction.
     */
    public int resourceBarColor(Player player) {
        return FieldColor.of(MetalField.charge(player));
    }

    // Names the metal currently held in the field, or nothing while the field is empty.
    @Override
    public Component resourceBarBadge(Player player, float fraction) {
        MetalField.Reading reading = MetalField.read(player);
        // Any charge of zero or below counts as empty, so no metal is named even if the reading
        // still carries a kind.
        if (reading.charge() <= 0F)
            return Component.empty();
        // The key is built from the enum name in lower case, so IRON becomes a key ending in
        // metal.iron.
        return Component.translatable("awakened.magnokinesis.metal." + reading.kind().name().toLowerCase());
    }

    @Override
    public float resourceBarFraction(ServerPlayer player, PowerData data) {
        return MetalField.charge(player);
    }

    // Progression is shown on the card (what the flock can carry, and when it joins up).
    @Override
    public boolean progressOnCard() {
        return true;
    }

    @Override
    public PowerProgress progress(Player player, int level) {
        int cap = MagnoProgression.oreCap(level);

        // At level 5 the current cap is min(9, 3 + 4) = 7, and the next level is max(2, 6) = 6
        // with a cap of 8. At level 7 the cap is already 9, so this returns -1 and the maxed text
        // is shown.
        int nextOreLevel = MagnoProgression.nextOreLevel(level);
        MutableComponent nextOres = nextOreLevel < 0
                ? Component.translatable("awakened.magnokinesis.progress.maxed")
                : Component.translatable("awakened.magnokinesis.progress.next_ores_v",
                        MagnoProgression.oreCap(nextOreLevel), nextOreLevel);

        // The loop finds the first level whose cap reaches 9, which is level 7 (3 + 6), so merging
        // shows as on from level 7.
        int mergeLevel = MagnoProgression.firstMergeLevel();
        MutableComponent merge = level >= mergeLevel
                ? Component.translatable("awakened.magnokinesis.progress.merge_on")
                : Component.translatable("awakened.magnokinesis.progress.merge_at", mergeLevel);

        float charge = MetalField.charge(player);

        // Below FLIGHT_LEVEL (10), the flight row reuses the merge_at message to show the unlock
        // level, and from that level on it shows the gear's flight seconds.
        List<PowerProgress.Stat> stats = List.of(
                new PowerProgress.Stat(Component.translatable("awakened.magnokinesis.progress.ores_l"),
                        Component.literal(String.valueOf(cap))),
                new PowerProgress.Stat(Component.translatable("awakened.magnokinesis.progress.next_ores_l"), nextOres),
                new PowerProgress.Stat(Component.translatable("awakened.magnokinesis.progress.merge_l"), merge),
                // Read from the current gear (MagnoGear) rather than predicted from the level.
                new PowerProgress.Stat(Component.translatable("awakened.magnokinesis.progress.radius_l"),
                        Component.literal(MagnoGear.senseRadius(player) + " blocks")),
                new PowerProgress.Stat(Component.translatable("awakened.magnokinesis.progress.flight_l"),
                        level >= MagnoProgression.FLIGHT_LEVEL
                                ? Component.literal(MagnoGear.flightSeconds(player) + "s")
                                : Component.translatable("awakened.magnokinesis.progress.merge_at",
                                        MagnoProgression.FLIGHT_LEVEL)));

        // The charge is shown as a rounded percentage, so 0.374 becomes "37%".
        return new PowerProgress(charge, Component.translatable("awakened.magnokinesis.field"),
                Component.literal(Math.round(charge * 100) + "%"), stats);
    }

    @Override
    public List<CraftRecipe> recipes() {
        return RecipeBook.magnokinesis();
    }

    @Override
    public void passiveTick(ServerPlayer player, PowerData data) {
        super.passiveTick(player, data);
        // Cooldown watching runs after the base passive tick on every server tick that this power
        // is held.
        Cooldowns.watch(player, this);
    }

    @Override
    public void onLogout(ServerPlayer player) {
        MetalField.clear(player);
    }

    // Losing the power takes the field with it.
    @Override
    public void onReplaced(ServerPlayer player) {
        MetalField.clear(player);
    }

}
