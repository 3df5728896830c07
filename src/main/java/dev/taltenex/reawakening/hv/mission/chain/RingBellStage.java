package dev.taltenex.reawakening.hv.mission.chain;

/**
 * The stages of the ring-the-bell chain; {@link #count} is how many goals a stage has.
 * Report stages are the ones that wait for the player to report back.
 */
public enum RingBellStage {
	CLUES(3),
	REPORT_CLUES(1),
	FORTIFY(6),
	GUARDIAN(1),
	REPORT_GUARDIAN(1),
	EVACUATE(3),
	RING(1),
	DEFEND(1);

	public final int count;

	RingBellStage(int count) {
		this.count = count;
	}

	public static RingBellStage byIndex(int index) {
		RingBellStage[] all = values();
		return index < 0 || index >= all.length ? CLUES : all[index];
	}

	public boolean report() {
		return this == REPORT_CLUES || this == REPORT_GUARDIAN;
	}

	public String key() {
		return name().toLowerCase();
	}
}
