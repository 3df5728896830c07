package dev.taltenex.reawakening.npc;

import dev.taltenex.reawakening.ReAwakening;

/**
 * Powered NPCs are an Awakened feature (1.17+). When Awakened's NPC classes are missing, the NPC
 * content stays off and {@link #on()} reports false.
 */
public final class NpcSupport {

    /**
     * Set only after registration completes, and false whenever detection or registration fails.
     */
    private static boolean on;

    private NpcSupport() {
    }

    /** Called once at load. Detects NPC support and registers the NPC content if it is there. */
    public static void init() {
        try {
            // Loading by name avoids a hard reference, so a missing class ends up in the catch
            // below and does not break mod loading.
            Class.forName("com.awakenedmod.awakened.core.npc.NpcKits");
        } catch (ClassNotFoundException e) {
            ReAwakening.LOGGER.info(
                    "Awakened has no powered NPCs (needs 1.17+); Kraken Frame and Omega King NPCs are off");
            return;
        }
        try {
            NpcRegistration.register();
            // Reached only if register() returned normally.
            on = true;
        } catch (LinkageError | RuntimeException e) {
            // A failed registration costs the NPCs, never the rest of the mod.
            ReAwakening.LOGGER.error("Couldn't add the reAwakening NPCs to Awakened", e);
        }
    }

    public static boolean on() {
        return on;
    }
}
