// Stand-in for Minecraft 1.21.1: VillagerData, written from how reAwakening calls it.
package net.minecraft.world.entity.npc;

/** A villager's profession and trade level (1..5). */
public final class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        // Also caps at 5; the real class does not.
        this.level = Math.max(1, Math.min(5, level));
    }

    public VillagerProfession getProfession() { return profession; }

    public int getLevel() { return level; }

    public VillagerData setProfession(VillagerProfession newProfession) { return new VillagerData(newProfession, level); }

    public VillagerData setLevel(int newLevel) { return new VillagerData(profession, newLevel); }
}
