// Stand-in for Minecraft 1.21.1: MobSpawnType, written from how reAwakening calls it.
package net.minecraft.world.entity;

public enum MobSpawnType {
    /**
     * Minecraft's enum also has TRIAL_SPAWNER.
     */
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, JOCKEY, EVENT, CONVERSION, REINFORCEMENT,
    TRIGGERED, BUCKET, SPAWN_EGG, COMMAND, DISPENSER, PATROL
}
