package dev.taltenex.reawakening.hv.client;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;

/**
 * Sets the glowing outline flag on client entity instances (see {@link HvGiverGlow}) by calling
 * {@code Entity.setSharedFlag} reflectively, falling back to {@code Entity.setGlowingTag}.
 */
final class ClientGlowFlag {

    /** Vanilla's GLOWING shared-flag bit; not exposed through a public API, so reflect once. */
    private static final int GLOWING = 6;
    /**
     * Resolved once when the class loads. It is null if the method is not found under this name or
     * cannot be made accessible, and then every call uses the public setter.
     */
    private static final Method SET_SHARED_FLAG = find();

    private ClientGlowFlag() {}

    static void set(Entity entity, boolean glowing) {
        if (SET_SHARED_FLAG != null) {
            try {
                // Sets only the glowing bit and leaves the other shared flags as they are.
                SET_SHARED_FLAG.invoke(entity, GLOWING, glowing);
                return;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Fall through to the public setter rather than crash the client tick.
            }
        }
        // Reached when no method was found or the reflective call threw.
        entity.setGlowingTag(glowing);
    }

    private static Method find() {
        try {
            Method method = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
