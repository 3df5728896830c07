package dev.taltenex.reawakening.omega.chain;

import com.awakenedmod.awakened.core.Dmg;
import com.awakenedmod.awakened.core.progression.MasteryReason;
import com.awakenedmod.awakened.core.progression.MasteryScaling;
import com.awakenedmod.awakened.core.progression.MasterySystem;

import dev.taltenex.reawakening.omega.OmegaBeamPath;
import dev.taltenex.reawakening.omega.OmegaParticles;
import dev.taltenex.reawakening.omega.OmegaSounds;
import dev.taltenex.reawakening.omega.net.JudgementPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A chaining beam: strike a foe, and on impact the ray leaps to another
 * foe within {@code bounce} blocks that has an unobstructed line from the last.
 * The whole chain is sent as one beam payload; each link takes a
 * burst of damage and sets the victim alight.
 */
@EventBusSubscriber(modid = "reawakening")
public final class ChainBeam {
    /** @param bounce how far a hop may reach, in blocks. */
    public record Spec(float damage, int burns, int gap, int hop, int maxLinks, double bounce, String balanceKey) {}
    /**
     * Per-caster chain state. links holds victims in hop order, and the last one is the current
     * tip. hit holds the same entities for fast lookup, so no foe is linked twice. tick counts
     * ticks since the last hop.
     */
    private static final class Chain {
        final LivingEntity caster; final Spec spec; final BiPredicate<LivingEntity, LivingEntity> foe;
        final List<LivingEntity> links = new ArrayList<>();
        final Set<LivingEntity> hit = new HashSet<>();
        int tick;
        Chain(LivingEntity caster, Spec spec, BiPredicate<LivingEntity, LivingEntity> foe) { this.caster = caster; this.spec = spec; this.foe = foe; }
    }
    /**
     * At most one chain per caster, keyed by UUID.
     */
    private static final Map<UUID, Chain> CHAINS = new ConcurrentHashMap<>();
    private ChainBeam() {}

    /** Is {@code t} part of {@code caster}'s active chain? */
    public static boolean hit(LivingEntity caster, LivingEntity t) {
        Chain c = CHAINS.get(caster.getUUID());
        return c != null && c.hit.contains(t);
    }
    public static boolean running(LivingEntity caster) { return CHAINS.containsKey(caster.getUUID()); }

    /**
     * Start a chain on a struck foe. Returns whether it began (false if already
     * chaining, not on the server, or the strike has no clear line).
     */
    public static boolean fire(LivingEntity caster, LivingEntity first, Spec spec,
                               BiPredicate<LivingEntity, LivingEntity> foe) {
        // A caster with a running chain cannot start another. On the client this always returns
        // false.
        if (running(caster) || !(caster.level() instanceof ServerLevel level)) return false;
        // With no clear line from the eye to the first target, nothing is stored or sent.
        if (OmegaBeamPath.find(level, caster.getEyePosition(),
                first.getBoundingBox().getCenter(), -1) == null) return false;
        Chain c = new Chain(caster, spec, foe);
        c.links.add(first);
        c.hit.add(first);
        CHAINS.put(caster.getUUID(), c);
        send(c);
        level.playSound(null, caster.getX(), caster.getEyeY(), caster.getZ(),
                OmegaSounds.BOOM_TUBE_OPEN.get(), SoundSource.PLAYERS, 0.8F, 1.7F);
        return true;
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post e) {
        if (CHAINS.isEmpty() || !(e.getLevel() instanceof ServerLevel level)) return;
        // This is a copy because tick may call end, which removes entries from CHAINS mid-loop.
        for (Chain c : List.copyOf(CHAINS.values())) {
            // Each level's tick only advances chains whose caster is in that level.
            if (c.caster.level() != level) continue;
            tick(level, c);
        }
    }

    private static void tick(ServerLevel level, Chain c) {
        LivingEntity caster = c.caster;
        // A removed or dying caster ends the chain, and the client beam is cleared.
        if (caster.isRemoved() || caster.isDeadOrDying()) { end(caster); return; }
        Spec spec = c.spec;
        LivingEntity tip = c.links.get(c.links.size() - 1);
        // A tip that left the caster's level ends the chain.
        if (tip.level() != level) { end(caster); return; }

        // t is the value before the increment. The first tick after fire or a hop sees 0, so the
        // new tip burns at once.
        int t = c.tick++;
        // Burn the current tip on the burst gap.
        if (t % Math.max(1, spec.gap()) == 0 && t / Math.max(1, spec.gap()) < spec.burns()
                && tip.isAlive()) burn(level, c, tip);

        // Leap to the next target once the hop window elapses or the tip dies.
        if (t < spec.hop() && tip.isAlive()) return;
        // maxLinks counts the first target too. At the cap the chain ends instead of leaping.
        LivingEntity next = c.links.size() < spec.maxLinks() ? next(level, c, tip) : null;
        if (next == null) { end(caster); return; }
        c.links.add(next);
        c.hit.add(next);
        // The counter is reset so the new tip's first burn lands on the next tick.
        c.tick = 0;
        send(c);
        level.playSound(null, next.getX(), next.getEyeY(), next.getZ(),
                OmegaSounds.FIST_WHOOSH.get(), SoundSource.PLAYERS, 0.5F, 1.9F);
    }

    private static void burn(ServerLevel level, Chain c, LivingEntity target) {
        LivingEntity caster = c.caster;
        // Player casters go through Dmg.by and get mastery scaling. Other casters deal the
        // unscaled spec damage.
        DamageSource ds = caster instanceof ServerPlayer sp
                ? Dmg.by(sp, DamageTypes.PLAYER_ATTACK)
                : level.damageSources().mobAttack(caster);
        float amt = caster instanceof ServerPlayer sp
                ? MasteryScaling.scaledDamage(c.spec.damage(), sp, c.spec.balanceKey())
                : c.spec.damage();
        // Fire and mastery are applied only when hurtRapid returns true.
        if (Dmg.hurtRapid(target, level, ds, amt)) {
            target.igniteForSeconds(3.0F);
            if (caster instanceof ServerPlayer sp) MasterySystem.award(sp, MasteryReason.HIT, target);
        }
        Vec3 p = target.getBoundingBox().getCenter();
        // This is read after the damage, so a killing burst shows 40 embers instead of 14 sparks.
        boolean slain = !target.isAlive();
        level.sendParticles(slain ? OmegaParticles.EMBER.get() : OmegaParticles.SPARK.get(),
                p.x, p.y, p.z, slain ? 40 : 14, 0.3, 0.4, 0.3, 0.2);
        level.playSound(null, p.x, p.y, p.z, OmegaSounds.FIST_IMPACT.get(), SoundSource.PLAYERS, 0.45F, 1.7F);
    }

    /** Nearest unstruck, hostile-to-the-caster foe within {@code bounce} with a clear line. */
    private static LivingEntity next(ServerLevel level, Chain c, LivingEntity from) {
        Vec3 from0 = from.getBoundingBox().getCenter();
        double r = c.spec.bounce();
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        // The box search is a cube of half-size r. The squared check below trims it to a sphere.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                from.getBoundingBox().inflate(r), x -> x != c.caster && x.isAlive()
                        && !x.isSpectator() && !c.hit.contains(x) && c.foe.test(c.caster, x))) {
            double d = e.distanceToSqr(from0);
            // Farther candidates are skipped before the path check.
            if (d > r * r || d >= bestD) continue;
            // It must be reachable: a clear straight line from the last link.
            if (OmegaBeamPath.find(level, from0, e.getBoundingBox().getCenter(), -1) == null) continue;
            best = e;
            bestD = d;
        }
        return best;
    }

    public static void end(LivingEntity caster) {
        // Only a removal sends the clear, so repeated calls are no-ops.
        if (CHAINS.remove(caster.getUUID()) == null) return;
        // An empty link list replaces the beam on clients. The caster gets its own copy below as
        // well as the trackers.
        PacketDistributor.sendToPlayersTrackingEntity(caster,
                new JudgementPayload(caster.getId(), List.of(), true));
        if (caster instanceof ServerPlayer sp)
            PacketDistributor.sendToPlayer(sp, new JudgementPayload(caster.getId(), List.of(), true));
    }

    /** Network the whole chain as one beam to the caster and its trackers. */
    private static void send(Chain c) {
        // Ids are sent in hop order, first target first.
        List<Integer> ids = new ArrayList<>();
        for (LivingEntity l : c.links) ids.add(l.getId());
        JudgementPayload payload = new JudgementPayload(c.caster.getId(), ids, true);
        PacketDistributor.sendToPlayersTrackingEntity(c.caster, payload);
        if (c.caster instanceof ServerPlayer sp) PacketDistributor.sendToPlayer(sp, payload);
    }
}
