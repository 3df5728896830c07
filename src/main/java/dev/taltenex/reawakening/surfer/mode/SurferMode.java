/*
 * Two riding modes: byId maps 1 to BLADE and every other id to BOARD.
 */
package dev.taltenex.reawakening.surfer.mode;

/**
 * How a surfer rides.
 */
public enum SurferMode {
    BOARD,
    BLADE;

    public static SurferMode byId(int id) {
        return id == 1 ? BLADE : BOARD;
    }

    public SurferMode other() {
        return this == BOARD ? BLADE : BOARD;
    }
}
