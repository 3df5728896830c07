package dev.taltenex.reawakening.hv.mission;

public enum Objective {
	/** Kill a thing. The classic. */
	KILL,
	/** Carry an item in and hand it over. Checked against the inventory live. */
	DELIVER,
	ELITE,
	RESCUE,
	DESTROY,
	/** Hold out against waves; the required count covers every wave. */
	DEFEND,
	SCOUT,
	/** Drive a herd home; while active, its marker points at home. */
	HERD,
	HUNT,
	/** Never posted as an offer; chains are started directly. */
	CHAIN;

	/** True when the mission takes place at a site. */
	public boolean sited() {
		// Every objective except kill, deliver and chain is sited, so a new constant is sited by
		// default.
		return this != KILL && this != DELIVER && this != CHAIN;
	}

	/**
	 * Only kill and deliver scale with party size.
	 */
	public boolean partyScaled() {
		return this == KILL || this == DELIVER;
	}
}
