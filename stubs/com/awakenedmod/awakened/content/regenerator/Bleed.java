// Stand-in for the Awakened engine: Bleed (a damage-over-time), written from how reAwakening calls it.
package com.awakenedmod.awakened.content.regenerator;

import com.awakenedmod.awakened.core.Dmg;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

/** Stacks of bleed on a target: every second each stack deals {@link #DAMAGE_PER_STACK}; lasts {@link #DURATION} ticks after the last application. */
public final class Bleed {
    public static final int MAX_STACKS = 10;
    public static final int DURATION = 100;
    public static final float DAMAGE_PER_STACK = 0.5F;

    private static final class State {
        ServerPlayer source;
        int stacks;
        int ticksLeft;
        int age;
    }

    private static final Map<LivingEntity, State> BLEEDING = new WeakHashMap<>();

    private Bleed() {}

    public static void apply(ServerPlayer source, LivingEntity target, int stacks) {
        if (target == null || !target.isAlive() || stacks <= 0) return;
        State s = BLEEDING.computeIfAbsent(target, t -> new State());
        s.source = source;
        s.stacks = Math.min(MAX_STACKS, s.stacks + stacks);
        s.ticksLeft = DURATION;
    }

    public static int stacks(LivingEntity target) {
        State s = BLEEDING.get(target);
        return s == null ? 0 : s.stacks;
    }

    /** One server tick of every bleed (driven by the engine). */
    public static void tick() {
        for (Map.Entry<LivingEntity, State> e : new ArrayList<>(BLEEDING.entrySet())) {
            LivingEntity target = e.getKey();
            State s = e.getValue();
            if (!target.isAlive() || target.isRemoved() || --s.ticksLeft < 0) { BLEEDING.remove(target); continue; }
            if (++s.age % 20 == 0 && target.level() instanceof ServerLevel level)
                Dmg.hurtRapid(target, level, Dmg.by(s.source, DamageTypes.MAGIC), DAMAGE_PER_STACK * s.stacks);
        }
    }
}
