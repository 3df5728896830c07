/*
 * Resolves a slam landing in two rings: land collects the struck set from foes in a forward cone,
 * plus the aimed target if it sits on the slam point. It then sizes the shockwave by whether any
 * struck foe is airborne, damages the struck through strike, and pushes everyone else in the ring.
 * strike spikes airborne foes straight down before the shared hit.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerFx;
import com.awakenedmod.awakened.core.AimUtil;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Sledge Pound's ground impact: the slam point strikes (and spikes an airborne target down), and a wider shockwave around it only pushes back. */
final class SledgeImpact {

    private static final double SPIKE_SPEED = 1.2;

    private SledgeImpact() {}

    static void land(PoweredNpc npc, LivingEntity aimed, String balanceKey) {
        ServerLevel level = (ServerLevel) npc.level();
        Vec3 origin = npc.position();

        List<LivingEntity> struck = new ArrayList<>();
        for (LivingEntity foe : Fists.foesAround(npc, origin, 5.2)) {
            if (Fists.inFront(npc, foe, 3.2, 50.0)) struck.add(foe);
        }
        // The aimed target is struck even outside the cone when its box, grown by 2 blocks, holds
        // the point at half the captain's height above its feet.
        if (Fists.alive(aimed) && !struck.contains(aimed) && Fists.foe(npc, aimed)
                && aimed.getBoundingBox().inflate(2.0).contains(origin.add(0, npc.getBbHeight() * 0.5, 0))) {
            struck.add(aimed);
        }
        boolean pinned = struck.stream().anyMatch(Launched::airborne);
        // Any airborne struck foe widens the shockwave from 3.5 to 5.0 blocks, and the same flag
        // also sizes the impact effects.
        double shockwave = pinned ? 5.0 : 3.5;
        List<LivingEntity> shoved = new ArrayList<>();
        // Struck foes are left out here, so no foe is both hit and pushed.
        for (LivingEntity foe : Fists.foesAround(npc, origin, shockwave)) if (!struck.contains(foe)) shoved.add(foe);

        float base = Fists.damage(npc, 6.0F, balanceKey);
        for (LivingEntity foe : struck) strike(npc, level, foe, base);
        for (LivingEntity foe : shoved) {
            Vec3 away = AimUtil.horizontalDir(origin, foe.position()).scale(0.55);
            Harm.push(npc, foe, away.x, 0.25, away.z);
        }
        if (struck.isEmpty() && shoved.isEmpty()) CaptainFx.whiff(level, npc);

        // Impact effects sit on the ground below the slam point, when ground is found.
        AimUtil.groundedPositionIfFound(level, origin).ifPresent(
                ground -> BrawlerFx.sledgeImpact(level, ground, shockwave, pinned));
    }

    private static void strike(PoweredNpc npc, ServerLevel level, LivingEntity foe, float base) {
        if (Launched.airborne(foe)) {
            Harm.setMotion(npc, foe, 0, -SPIKE_SPEED, 0);
            Launched.clear(foe);
            BrawlerFx.sledgeContact(level, foe);
            BrawlerFx.sledgeSpike(level, foe);
        }
        Fists.hit(npc, foe, base);
    }
}
