/*
 * Holds one unlock level per Omega ability, from 0 to 10. The class cannot be instantiated.
 */
package dev.taltenex.reawakening.omega;

public final class OmegaProgression {
	public static final int BEAMS_LEVEL = 0;
	public static final int BOOM_TUBE_LEVEL = 3;
	public static final int ANTI_LIFE_LEVEL = 6;
	public static final int PARADEMON_LEVEL = 9;
	public static final int TRUE_FORM_LEVEL = 10;

	private OmegaProgression() {
	}
}
