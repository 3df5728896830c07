package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.mission.MissionOwner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Keeps the owner's players near a site under {@code DARKNESS}.
 *
 *  The effect is reapplied only when it is about to lapse rather than on every call. */
public final class Blackout {

    /** Horizontal reach of the blackout around the site. */
    static final double RADIUS = 40;

    /** Length of each application, in ticks. */
    private static final int DURATION = 120;

    /** Remaining ticks below which the effect is renewed. */
    private static final int REFRESH = 60;

    private Blackout() {}

    static void tick(MinecraftServer server, MissionOwner owner, ServerLevel level, BlockPos at) {
        for (ServerPlayer player : owner.online(server)) {
            if (player.level() != level || !player.isAlive() || player.isSpectator()) continue;
            if (SiteTicker.horizontal(player.blockPosition(), at) > RADIUS) continue;

            MobEffectInstance current = player.getEffect(MobEffects.DARKNESS);
            // Skipped while 60 or more ticks remain. A 120-tick application is therefore renewed
            // only in its second half and not restarted on every call.
            if (current != null && current.getDuration() >= REFRESH) continue;
            // Not ambient and without particles, but the effect icon is shown.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, DURATION, 0, false, false, true));
        }
    }
}
