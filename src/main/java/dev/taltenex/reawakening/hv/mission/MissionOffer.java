package dev.taltenex.reawakening.hv.mission;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One roll of a mission template turned into a concrete offer: the required amount, the modifiers riding
 * on it and the name variant.
 */
public record MissionOffer(MissionTemplate template, int required, List<MissionModifier> modifiers, int nameVariant) {

    /**
     * Rolls an offer from the template. The same {@code seed} always yields the same offer.
     */
    public static MissionOffer roll(MissionTemplate template, long seed) {
        Random random = new Random(seed);
        int required;
        // Sited: uniform in [minCount, maxCount]. The Math.max keeps the nextInt bound at least 1,
        // so maxCount < minCount yields minCount.
        if (template.site() != null) required = template.site().minCount()
                + random.nextInt(Math.max(1, template.site().maxCount() - template.site().minCount() + 1));
        else required = Math.max(1, Math.round(template.required() * (0.75F + random.nextFloat() * 0.5F)));
        // Elite, scout and hunt missions target a single individual.
        if (template.objective() == Objective.ELITE || template.objective() == Objective.SCOUT || template.hunt()) required = 1;

        List<MissionModifier> modifiers = new ArrayList<>();
        float pick = random.nextFloat();
        // 40% no modifier, 45% one, 15% two.
        int count = pick < 0.40F ? 0 : (pick < 0.85F ? 1 : 2);
        List<MissionModifier> pool = new ArrayList<>();
        for (MissionModifier modifier : MissionModifier.values())
            if (modifier.fits(template) && !MissionConditions.excludes(template, modifier)) pool.add(modifier);
        // The pool can run dry first, leaving fewer than count modifiers.
        while (modifiers.size() < count && !pool.isEmpty()) {
            int total = 0;
            for (MissionModifier modifier : pool) total += modifier.weight;
            // Every shown weight is positive, so total > 0 while the pool is non-empty.
            int selection = random.nextInt(total);
            for (MissionModifier modifier : pool) {
                selection -= modifier.weight;
                if (selection < 0) {
                    modifiers.add(modifier);
                    // drop the pick and anything that clashes with it
                    pool.removeIf(candidate -> candidate == modifier || candidate.clashes(modifier));
                    break;
                }
            }
        }
        // OVERRUN raises the kill count by half on kill and hunt missions.
        if (modifiers.contains(MissionModifier.OVERRUN)
                && (template.objective() == Objective.KILL || template.objective() == Objective.HUNT))
            required = (int) Math.ceil(required * 1.5);

        // The random calls run in a fixed order. Reordering them changes the offer an existing
        // seed produces.
        int pool2 = template.site() != null ? template.site().names() : 0;
        return new MissionOffer(template, required, List.copyOf(modifiers), pool2 > 0 ? random.nextInt(pool2) : 0);
    }

    public float renownMultiplier() {
        float total = 1.0F;
        // For example, TIMED + HARDENED gives 1.35 × 1.30 = 1.755.
        for (MissionModifier modifier : modifiers) total *= modifier.renown;
        return total;
    }

    public float emeraldMultiplier() {
        float total = 1.0F;
        for (MissionModifier modifier : modifiers) total *= modifier.emeralds;
        return total;
    }
}
