// Stand-in for the Awakened engine: PowerData, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.data;

/** One player's power state: held power (null = none), mastery level and XP, stamina. */
public final class PowerData {
    private String powerId;
    private int masteryLevel;
    private double masteryXp;
    private float stamina = 100F;

    public String powerId() { return powerId; }
    public boolean awakened() { return powerId != null; }
    public int masteryLevel() { return masteryLevel; }
    public double masteryXp() { return masteryXp; }
    public float stamina() { return stamina; }

    public void setPowerId(String id) { this.powerId = id; }
    public void setMasteryLevel(int level) { this.masteryLevel = level; }
    public void setMasteryXp(double xp) { this.masteryXp = xp; }
    public void setStamina(float stamina) { this.stamina = stamina; }

    @Override
    public String toString() {
        return "PowerData[" + powerId + ", level " + masteryLevel + ", xp " + masteryXp + ", stamina " + stamina + "]";
    }
}
