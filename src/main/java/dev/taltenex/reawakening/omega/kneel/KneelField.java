package dev.taltenex.reawakening.omega.kneel;

import com.awakenedmod.awakened.core.Dmg;

import dev.taltenex.reawakening.omega.AntiLifeSync;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.boss.move.Kneel;
import dev.taltenex.reawakening.omega.chain.ChainBeam;
import dev.taltenex.reawakening.omega.trueform.OmegaJudgement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * The standing handler of the Kneel ability: each cast damages and pins every matching target within
 * {@link #RADIUS} of the caster and keeps a field around the caster for {@link #TICKS}. A pinned target
 * that moves away from where it stood draws a punishing chain beam from the caster.
 *
 * <p>Movement only counts once it exceeds {@link #MOVE} horizontally from the target's baseline, and a
 * short grace window after the cast and after every punish keeps re-anchoring that baseline.
 */
@EventBusSubscriber(modid = "reawakening")
public final class KneelField {

    /**
     * Used both to grow the search box and as the exact distance cut, so entities in the box
     * corners beyond 14 blocks are skipped.
     */
    public static final double RADIUS = 14.0;
    /**
     * 120 ticks, which is six seconds at 20 ticks per second.
     */
    public static final int TICKS = 20 * 6;
    /** Counts as an escape only when the target travels this far from where they stood. */
    private static final double MOVE = 0.45;
    /** Ticks after the cast or a punish during which movement only re-anchors the baseline. */
    private static final int GRACE = 14;
    /** Immediate cast damage every target in range takes. */
    private static final float CAST_DAMAGE = 4.0f;
    /** The beam fired at a target that strays. */
    public static final ChainBeam.Spec PUNISH = new ChainBeam.Spec(10.0f, 1, 1, 5, 6, 10.0, "KneelAbility");

    /**
     * Keyed by caster UUID, so each caster holds at most one field.
     */
    private static final Map<UUID, Field> FIELDS = new ConcurrentHashMap<>();

    private static final class Watch {
        Vec3 anchor;
        long graceUntil;

        Watch(Vec3 anchor) {
            this.anchor = anchor;
        }
    }

    private static final class Field {
        final LivingEntity caster;
        final long until;
        /** The target test given at cast, reused for the punishing beam. */
        final BiPredicate<LivingEntity, LivingEntity> foe;
        final Map<LivingEntity, Watch> watched = new HashMap<>();

        Field(LivingEntity caster, long until, BiPredicate<LivingEntity, LivingEntity> foe) {
            this.caster = caster;
            this.until = until;
            this.foe = foe;
        }
    }

    private KneelField() {}

    /** Whether {@code caster} currently has a live field. */
    public static boolean active(LivingEntity caster) {
        Field field = FIELDS.get(caster.getUUID());
        // An expired field stays in the map until its level's next tick, so expiry is also checked
        // by game time here.
        return field != null && field.until > caster.level().getGameTime();
    }

    /** Casts against every judgeable target in range. See {@link #cast(LivingEntity, BiPredicate)}. */
    public static int cast(LivingEntity caster) {
        return cast(caster, OmegaJudgement::judgeable);
    }

    /**
     * Pins every living entity that passes {@code foe} within {@link #RADIUS}, dealing the cast damage to
     * each. Returns how many were pinned.
     */
    public static int cast(LivingEntity caster, BiPredicate<LivingEntity, LivingEntity> foe) {
        if (!(caster.level() instanceof ServerLevel level)) return 0;
        long until = level.getGameTime() + TICKS;
        Field field = new Field(caster, until, foe);
        AntiLifeSync.burst(caster);
        level.playSound(null, caster.getX(), caster.getY(), caster.getZ(),
                OmegaSounds.FIST_IMPACT.get(), SoundSource.PLAYERS, 1.3f, 0.6f);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(RADIUS),
                e -> e != caster && e.isAlive() && !e.isSpectator() && foe.test(caster, e))) {
            // The inflated box is a cube. This drops its corners, which lie farther than RADIUS.
            if (target.distanceTo(caster) > RADIUS) continue;
            target.hurt(caster instanceof ServerPlayer ps
                    ? Dmg.by(ps, DamageTypes.PLAYER_ATTACK) : level.damageSources().mobAttack(caster), CAST_DAMAGE);
            Kneel.pin(target, until, 3);
            Watch watch = new Watch(target.position());
            // Grace starts at the cast, so movement in the first GRACE ticks only re-anchors the
            // baseline. This includes movement right after the hit just dealt.
            watch.graceUntil = level.getGameTime() + GRACE;
            field.watched.put(target, watch);
        }
        // A cast that pins nobody stores nothing and leaves any earlier field alive. A cast with
        // pins replaces the earlier field.
        if (!field.watched.isEmpty()) FIELDS.put(caster.getUUID(), field);
        return field.watched.size();
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (FIELDS.isEmpty() || !(event.getLevel() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // Iterates a copy so entries can be removed inside the loop. Each level's tick handles
        // only casters in that level.
        for (Field field : List.copyOf(FIELDS.values())) {
            if (field.caster.level() != level) continue;
            if (now >= field.until || field.caster.isRemoved() || field.caster.isDeadOrDying()) {
                // The two-argument remove drops only this exact field. A newer field stored under
                // the same UUID meanwhile survives.
                FIELDS.remove(field.caster.getUUID(), field);
                continue;
            }
            watch(level, field, now);
        }
    }

    private static void watch(ServerLevel level, Field field, long now) {
        // Dead, removed or level-changed targets are dropped for good and are not watched again if
        // they return.
        field.watched.entrySet().removeIf(e -> !e.getKey().isAlive() || e.getKey().isRemoved()
                || e.getKey().level() != level);
        // While a beam runs, no new stray is judged, so each caster has at most one punish in
        // flight.
        if (ChainBeam.running(field.caster)) {
            // While the beam runs, targets it hits get their baseline and grace renewed.
            for (Map.Entry<LivingEntity, Watch> e : field.watched.entrySet()) {
                if (ChainBeam.hit(field.caster, e.getKey())) {
                    e.getValue().anchor = e.getKey().position();
                    e.getValue().graceUntil = now + GRACE;
                }
            }
            return;
        }
        LivingEntity strayed = null;
        // Starting at MOVE means only movement strictly beyond 0.45 counts, and only the farthest
        // stray is punished per tick.
        double worst = MOVE;
        for (Map.Entry<LivingEntity, Watch> e : field.watched.entrySet()) {
            Watch w = e.getValue();
            Vec3 pos = e.getKey().position();
            if (now < w.graceUntil) { // within grace: follow the target instead of judging it
                w.anchor = pos;
                continue;
            }
            // Horizontal only, so jumping or falling never counts. Going from (0,64,0) to
            // (0.3,70,0.4) is 0.5, which is a stray.
            double moved = Math.hypot(pos.x - w.anchor.x, pos.z - w.anchor.z);
            if (moved > worst) {
                worst = moved;
                strayed = e.getKey();
            }
        }
        if (strayed == null) return;
        Watch w = field.watched.get(strayed);
        w.anchor = strayed.position(); // a punish resets their baseline and grants a new grace window
        w.graceUntil = now + GRACE;
        ChainBeam.fire(field.caster, strayed, PUNISH, field.foe);
    }

    /**
     * Ends the field regardless of expiry and stops any beam the caster is running.
     */
    public static void clear(LivingEntity caster) {
        FIELDS.remove(caster.getUUID());
        ChainBeam.end(caster);
    }
}
