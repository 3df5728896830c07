// Stand-in for the Awakened engine: BrawlerFx (effects: inert, only counted), written from how reAwakening calls it.
package com.awakenedmod.awakened.content.brawler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class BrawlerFx {
    private static int calls;

    private BrawlerFx() {}

    public static int calls() { return calls; }

    public static void sledgeImpact(ServerLevel level, Vec3 at, double radius, boolean pinned) { calls++; }
    public static void sledgeContact(ServerLevel level, LivingEntity target) { calls++; }
    public static void sledgeSpike(ServerLevel level, LivingEntity target) { calls++; }
    public static void hookHit(ServerLevel level, LivingEntity target) { calls++; }
    public static void bargeImpact(ServerLevel level, LivingEntity target, boolean hard) { calls++; }
    public static void punch(ServerLevel level, LivingEntity target, Marks.Mark mark) { calls++; }
    public static void counterReflect(ServerLevel level, LivingEntity target) { calls++; }
}
