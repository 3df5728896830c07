// Stand-in for Minecraft 1.21.1: Raids, written from how reAwakening calls it.
package net.minecraft.world.entity.raid;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** The raids of one level, by id. The level ticks them; stopped raids are dropped. */
public class Raids {
    private final ServerLevel level;
    private final Map<Integer, Raid> raidMap = new LinkedHashMap<>();
    private int nextAvailableId = 1;

    public Raids(ServerLevel level) {
        this.level = level;
    }

    @Nullable
    public Raid get(int id) {
        return raidMap.get(id);
    }

    public void tick() {
        for (Iterator<Raid> it = raidMap.values().iterator(); it.hasNext(); ) {
            Raid raid = it.next();
            raid.tick();
            if (raid.isStopped()) {
                it.remove();
            }
        }
    }

    /** A player carrying Raid Omen starts a raid at the spot, or strengthens the one already there; the omen is
        used up. Null when the player has no omen, is spectating, or the difficulty is peaceful. */
    @Nullable
    public Raid createOrExtendRaid(ServerPlayer player, BlockPos pos) {
        MobEffectInstance omen = player.getEffect(MobEffects.RAID_OMEN);
        if (omen == null || player.isSpectator() || level.getDifficulty() == Difficulty.PEACEFUL) {
            return null;
        }
        // In this stub any spot can hold a raid. Minecraft also refuses when the disableRaids game
        // rule is on or the spot is not a village.
        Raid raid = getNearbyRaid(pos, 9216);
        if (raid == null) {
            raid = new Raid(nextAvailableId++, level, pos);
            raidMap.put(raid.getId(), raid);
        }
        raid.absorbRaidOmen(omen.getAmplifier() + 1);
        player.removeEffect(MobEffects.RAID_OMEN);
        return raid;
    }

    /** The raid whose centre is nearest to the spot, if closer than the square root of the given distance. */
    @Nullable
    public Raid getNearbyRaid(BlockPos pos, int distanceSqr) {
        Raid best = null;
        double bestD = distanceSqr;
        for (Raid raid : raidMap.values()) {
            double d = raid.getCenter().distSqr(pos);
            if (raid.isActive() && d < bestD) {
                best = raid;
                bestD = d;
            }
        }
        return best;
    }
}
