// Stand-in for the Awakened engine: engine-side access to Ability's protected hooks (used by the engine driver).
package com.awakenedmod.awakened.core.power;

public final class AbilityHooks {
    private AbilityHooks() {}

    public static boolean cancelsOnDimensionChange(Ability ability) { return ability.cancelsOnDimensionChange(); }
}
