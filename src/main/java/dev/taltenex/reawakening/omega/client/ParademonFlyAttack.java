package dev.taltenex.reawakening.omega.client;

/**
 * The two flying attacks, selected by kind:
 *
 * <ul>
 *   <li><b>Slash</b> (0): the body twists and lunges while both claws raise
 *       and slash down, the left lagging behind the right.</li>
 *   <li><b>Pounce</b> (anything else): a crouch, then a thrust with both arms
 *       sweeping overhead and the mandibles snapping.</li>
 * </ul>
 *
 * Both flare the wings during the strike.
 */
final class ParademonFlyAttack {

    private ParademonFlyAttack() {}

    /**
     * Kind 0 slashes; any other value pounces. Every offset below is added to whatever the model
     * already holds, so the model must be posed fresh each frame.
     */
    static void apply(ParademonModel model, float p, int kind) {
        if (kind == 0) slash(model, p);
        else pounce(model, p);
    }

    private static void slash(ParademonModel m, float p) {
        float wind = ParademonAnim.env(p, 0f, 0.28f, 0.42f);   // right claw back
        float strike = ParademonAnim.env(p, 0.28f, 0.45f, 1f);
        float wind2 = ParademonAnim.env(p, 0.08f, 0.4f, 0.55f); // left claw, lagging
        float strike2 = ParademonAnim.env(p, 0.42f, 0.6f, 1f);
        // The brief turn partly closes the mandibles during the strike.
        float turn = ParademonAnim.env(p, 0.3f, 0.38f, 0.7f);

        m.body.xRot += -0.25f * wind + 0.3f * strike;       // rear up, then lunge
        m.body.z -= 3f * strike;
        m.body.yRot += 0.3f * strike - 0.25f * strike2;     // the twist
        m.head.xRot += -0.3f * wind + 0.25f * strike;
        claw(m.right, wind, strike);
        claw(m.left, wind2, strike2);
        mandibles(m, Math.max(wind, wind2) * 0.7f - turn * 0.3f);
        flare(m, Math.max(strike, strike2));

        m.abdomen.xRot += 0.25f * strike;
        m.stinger.xRot += 0.4f * strike;
    }

    private static void pounce(ParademonModel m, float p) {
        float crouch = ParademonAnim.env(p, 0f, 0.32f, 0.45f);
        float strike = ParademonAnim.env(p, 0.32f, 0.48f, 1f);
        // |sin(4πp)| peaks four times over p from 0 to 1, and only while the strike is on.
        float quiver = (float) Math.abs(Math.sin(p * Math.PI * 4)) * strike;

        m.body.xRot += -0.35f * crouch + 0.45f * strike;    // crouch, then thrust
        m.body.z -= 4.5f * strike;
        m.body.y += 1.5f * strike - 1f * crouch;
        m.head.xRot += -0.35f * crouch + 0.3f * strike;
        for (ParademonModel.Side side : new ParademonModel.Side[]{m.right, m.left}) {
            side.arm.xRot += -1.6f * crouch + 0.7f * strike; // arms sweep overhead
            // side.s flips the sign so the left side mirrors the right.
            side.arm.zRot += side.s * (0.3f * crouch - 0.25f * strike);
            side.fore.xRot += -1f * crouch + 1.3f * strike;
            side.talon.zRot += side.s * (0.5f * crouch - 0.2f * strike);
            // The opposite sign to the talon, so the pair spreads apart and closes together.
            side.talonIn.zRot -= side.s * (0.5f * crouch - 0.2f * strike);
            side.leg.xRot += -0.4f * strike;
        }
        mandibles(m, crouch * 0.7f + quiver * 0.4f);        // wide, then snapping
        flare(m, strike);

        m.abdomen.xRot += 0.2f * crouch + 0.6f * strike;
        m.abdomenMid.xRot += 0.4f * strike;
        m.abdomenTip.xRot += 0.4f * strike;
        m.stinger.xRot += 0.9f * strike;
    }

    /** One claw: reared back, then slashed down and inward across the strike. */
    private static void claw(ParademonModel.Side side, float wind, float strike) {
        side.arm.xRot += -1.3f * wind - 0.4f * strike;
        side.arm.zRot += side.s * (0.6f * wind - 0.8f * strike);
        side.arm.yRot += side.s * (-0.6f * strike);
        side.fore.xRot += -0.7f * wind + 0.7f * strike;
        side.hand.xRot += -0.4f * wind + 0.5f * strike;
        side.talon.zRot += side.s * (0.55f * wind - 0.15f * strike);
        side.talonIn.zRot -= side.s * (0.55f * wind - 0.15f * strike);
    }

    /** Mandibles wide (positive) or shut (negative), mirrored on both sides. */
    private static void mandibles(ParademonModel m, float open) {
        m.right.mandible.yRot += open;
        m.left.mandible.yRot -= open;
    }

    /** Wings: blend from their current roll toward a fixed flared spread. */
    private static void flare(ParademonModel m, float amount) {
        for (ParademonModel.Side side : new ParademonModel.Side[]{m.right, m.left}) {
            // Assigns rather than adds. At amount 1, zRot = 0.4 × current + s, so 40% of the
            // incoming roll survives.
            side.wing.zRot = side.wing.zRot * (1 - 0.6f * amount) + side.s * 1f * amount;
            side.wing.yRot -= side.s * 0.25f * amount;
            side.hind.zRot = side.hind.zRot * (1 - 0.6f * amount) + side.s * 0.8f * amount;
        }
    }
}
