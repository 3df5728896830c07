package dev.taltenex.reawakening.hv.mission.chain;

/**
 * Etapas del plan de raid, en orden. Cada una lleva el objetivo de progreso que muestra
 * la vista de la mision.
 */
public enum RaidPlanStage {
    /**
     * Ordinals are saved in mission state and shown as step numbers, so reordering or inserting
     * constants shifts the stage of saved plans.
     */
    RECON(4),        // reconocer las cuatro esquinas de la aldea
    REPORT_RECON(1), // informar al capitan del reconocimiento
    PREPARE(4),      // colocar las fogatas en el punto de reunion
    REPORT_PREPARE(1),// informar al capitan de la preparacion
    WAIT(1),         // esperar a que pase el tiempo
    COLLECT(1),      // recoger el Cuerno del Raid del capitan
    SOUND(1);        // tocar el cuerno junto a la aldea

    /** Objetivo de progreso de la etapa. */
    public final int count;

    RaidPlanStage(int count) {
        this.count = count;
    }

    public static RaidPlanStage byIndex(int ordinal) {
        RaidPlanStage[] v = values();
        // Any ordinal outside the range falls back to RECON.
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : RECON;
    }

    /** ¿En esta etapa hay que hablar con el capitan? */
    public boolean atCaptain() {
        return this == REPORT_RECON || this == REPORT_PREPARE || this == COLLECT;
    }

    /** Clave de idioma del mensaje de etapa y de su descripcion. */
    public String key() {
        // The key is the lowercased constant name, e.g. REPORT_RECON gives "report_recon".
        // Renaming a constant changes its language keys.
        return name().toLowerCase();
    }
}
