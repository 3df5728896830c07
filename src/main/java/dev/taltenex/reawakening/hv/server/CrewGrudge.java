/*
 * Gives illager crew a short memory of villain players who hurt them. When a villain outside
 * creative and spectator, or a mob owned by one, damages a crew member, the victim and each living
 * crew mob within 16 blocks that has no target gets a grudge, stored as an expiry tick in
 * persistent data under the player's UUID, and the player as target. HvAllies reads it through
 * holds.
 */
package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.faction.Faction;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "reawakening")
public final class CrewGrudge {

    private static final String KEY = "reawakening_crew_grudges";

    /**
     * Grudge length in ticks, two minutes at 20 ticks per second; a hit at game time 1000 holds
     * until 3400.
     */
    private static final int TICKS = 2400;

    private static final double ALERT = 16.0;

    private CrewGrudge() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onIncoming(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (!IllagerTruce.crew(victim)) return;

        Entity source = event.getSource().getEntity();
        ServerPlayer player = source == null ? null : HvAllies.sideOf(source);
        if (player == null) return;
        if (HvPlayers.faction(player) != Faction.VILLAIN) return;
        if (player.isCreative() || player.isSpectator()) return;

        anger(victim, player);
        for (Mob ally : victim.level().getEntitiesOfClass(Mob.class,
                victim.getBoundingBox().inflate(ALERT),
                m -> m != victim && m.isAlive() && IllagerTruce.crew(m) && m.getTarget() == null)) {
            anger(ally, player);
        }
    }

    public static boolean holds(Entity entity, ServerPlayer player) {
        // A missing tag or player key reads as zero, so only a stored expiry at or after the
        // current game time counts.
        return entity.getPersistentData().getCompound(KEY)
                .getLong(player.getUUID().toString()) >= player.level().getGameTime();
    }

    private static void anger(LivingEntity entity, ServerPlayer player) {
        long now = player.level().getGameTime();
        CompoundTag data = entity.getPersistentData().getCompound(KEY);
        // Drop expired grudges before recording the new one.
        for (String stale : List.copyOf(data.getAllKeys())) {
            if (data.getLong(stale) < now) data.remove(stale);
        }
        data.putLong(player.getUUID().toString(), now + TICKS);
        // Written back because getCompound hands out a new empty tag when none is stored yet.
        entity.getPersistentData().put(KEY, data);

        if (entity instanceof Mob mob && mob.getTarget() != player) mob.setTarget(player);
    }
}
