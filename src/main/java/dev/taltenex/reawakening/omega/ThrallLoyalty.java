package dev.taltenex.reawakening.omega;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;

/**
 * Loyalty a mob builds toward one master.
 *
 * <p>Each count goes to one player and restarts when the master changes. Once the threshold
 * is met the bond is sworn and written to the mob's persistent data, and nearby sworn mobs
 * are bound back to their master.
 */
public final class ThrallLoyalty {

    /** Counts for one master at which the bond becomes sworn. */
    public static final int PERMANENT_AT = 25;

    private static final String TAG = "reawakening_anti_life";
    private static final String MASTER = "Master";
    private static final String COUNT = "Count";
    private static final String SWORN = "Sworn";

    private static final double RECLAIM_RANGE = 64.0;

    private ThrallLoyalty() {
    }

    private static CompoundTag tag(Mob mob) {
        CompoundTag data = mob.getPersistentData();
        // The child tag is created and stored first so that the writes made through the returned
        // tag are kept.
        if (!data.contains(TAG)) {
            data.put(TAG, new CompoundTag());
        }
        return data.getCompound(TAG);
    }

    /** Whether the mob is sworn to the given master. */
    public static boolean sworn(Mob mob, UUID master) {
        // Reading without tag() writes nothing; an absent tag reads as empty, so this gives false.
        CompoundTag tag = mob.getPersistentData().getCompound(TAG);
        return tag.getBoolean(SWORN) && tag.hasUUID(MASTER) && tag.getUUID(MASTER).equals(master);
    }

    /** The master the mob is sworn to, or null. */
    public static UUID swornTo(Mob mob) {
        CompoundTag tag = mob.getPersistentData().getCompound(TAG);
        return tag.getBoolean(SWORN) && tag.hasUUID(MASTER) ? tag.getUUID(MASTER) : null;
    }

    /**
     * Count once more for this master, and once the threshold is met write the bond into
     * the mob itself.
     *
     * @return true the first time the bond is sworn
     */
    static boolean count(ServerPlayer killer, Mob mob) {
        CompoundTag tag = tag(mob);
        // Once sworn, the master is fixed and later kills by anyone count for nothing.
        if (tag.getBoolean(SWORN)) {
            // already sworn: nothing left to count
            return false;
        }

        // A kill by a different player restarts the count at 1 for that player, whatever the
        // previous master had reached.
        int count = tag.hasUUID(MASTER) && tag.getUUID(MASTER).equals(killer.getUUID())
                ? tag.getInt(COUNT) + 1 : 1;
        tag.putUUID(MASTER, killer.getUUID());
        tag.putInt(COUNT, count);

        if (count < PERMANENT_AT) {
            // With a threshold of 25 this reports progress at 10 and 20 only, on the action bar.
            if (count % 10 == 0) {
                killer.displayClientMessage(Component.translatable(
                        "awakened.omega.anti_life.loyalty", mob.getDisplayName(), count, PERMANENT_AT)
                        .withStyle(ChatFormatting.DARK_RED), true);
            }
            return false;
        }

        // Reached on the 25th count for the same master; only this call returns true.
        tag.putBoolean(SWORN, true);
        // A sworn mob is kept from despawning so the bond is not lost.
        mob.setPersistenceRequired();
        killer.displayClientMessage(Component.translatable(
                        "awakened.omega.anti_life.sworn", mob.getDisplayName())
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), true);
        ServerLevel level = killer.serverLevel();
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 0.4f, 1.6f);
        level.sendParticles(OmegaParticles.EMBER.get(), mob.getX(), mob.getY() + mob.getBbHeight() * 0.5,
                mob.getZ(), 60, mob.getBbWidth() * 0.6, mob.getBbHeight() * 0.5, mob.getBbWidth() * 0.6, 0.05);
        return true;
    }

    /** Every 40 ticks, binds nearby mobs sworn to the player that are not thralls back to them. */
    static void reclaim(ServerPlayer player) {
        // Runs on one tick in 40, about every two seconds.
        if (player.tickCount % 40 != 0) {
            return;
        }
        // The box reaches 64 blocks on each side of the player's box, not a sphere. Mobs already
        // thralls are skipped, so only sworn mobs that are not thralls are bound back.
        for (Mob mob : player.serverLevel().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(RECLAIM_RANGE),
                m -> m.isAlive() && !Enthralled.isThrall(m) && sworn(m, player.getUUID()))) {
            Enthralled.bindSworn(player, mob);
        }
    }
}
