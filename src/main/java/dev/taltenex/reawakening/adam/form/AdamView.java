package dev.taltenex.reawakening.adam.form;

import dev.taltenex.reawakening.adam.cape.CapeCharge;
import dev.taltenex.reawakening.adam.god.God;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client mirror of the Black Adams in view, by entity id: their form and god, and their cape
 * charge, which counts down here since the server sends only the ticks left when it changes.
 */
public final class AdamView {

    private record Form(boolean transformed, God god) {}

    /** Ticks left at the moment they arrived, and that moment. */
    private record Charge(int ticks, long since) {}

    /**
     * Keyed by the entity id the server sends, not by UUID.
     */
    private static final Map<Integer, Form> FORMS = new ConcurrentHashMap<>();
    private static final Map<Integer, Charge> CHARGES = new ConcurrentHashMap<>();

    private AdamView() {}

    public static void set(int entityId, boolean transformed, God god) {
        FORMS.put(entityId, new Form(transformed, god));
    }

    public static void remove(int entityId) {
        FORMS.remove(entityId);
        CHARGES.remove(entityId);
    }

    public static void clear() {
        FORMS.clear();
        CHARGES.clear();
    }

    public static void setCapeCharge(int entityId, int ticks) {
        // Zero or fewer ticks means no charge, so the entry is dropped.
        if (ticks <= 0) CHARGES.remove(entityId);
        else CHARGES.put(entityId, new Charge(ticks, System.currentTimeMillis()));
    }

    public static boolean transformed(int entityId) {
        Form form = FORMS.get(entityId);
        return form != null && form.transformed();
    }

    public static God god(int entityId) {
        Form form = FORMS.get(entityId);
        return form == null ? null : form.god();
    }

    /** The cape charge as 0..1, full when just charged. */
    public static float capeCharge(int entityId) {
        Charge charge = CHARGES.get(entityId);
        if (charge == null) return 0.0F;
        // A tick is 50 ms. For example, 100 ticks sent 2000 ms ago leave 100 - 40 = 60.
        long left = charge.ticks() - (System.currentTimeMillis() - charge.since()) / 50L;
        if (left <= 0) {
            // A run-out charge is dropped here, when it is read.
            CHARGES.remove(entityId);
            return 0.0F;
        }
        // A full charge is CapeCharge.SECONDS * 20 ticks, and the ratio is capped at 1.
        return Math.min(1.0F, left / (float) (CapeCharge.SECONDS * 20));
    }
}
