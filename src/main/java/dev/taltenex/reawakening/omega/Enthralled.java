package dev.taltenex.reawakening.omega;

import dev.taltenex.reawakening.omega.minion.MinionDrive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Owns every living mob that has fallen to the Anti-Life enthrallment of one
 * player. A thrall that leaves this registry — its time runs out, it dies,
 * it leaves its master's level, or its master releases it — is simply free
 * again and does what any other mob would.
 *
 * <p>The registry lives in memory only; it is not persisted across a server
 * restart.
 */
@EventBusSubscriber(modid = "reawakening")
public final class Enthralled {

    /** owner UUID -> thralls. */
    private static final Map<UUID, List<Thrall>> BY_OWNER = new ConcurrentHashMap<>();
    /** thrall UUID -> owner UUID, for the friendly-fire check everywhere. */
    private static final Map<UUID, UUID> MASTER = new ConcurrentHashMap<>();

    /** Remaining lifetime at which the client is warned to renew. */
    public static final int FADING = 10 * 20;
    /** What re-dominating a fading thrall channels back into it. */
    public static final int DOMINANCE_EXTRA = 20 * 20;

    private Enthralled() {}

    /** Non-sworn thralls, for the master's running cap. */
    public static int count(ServerPlayer owner) {
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        if (list == null) return 0;
        int n = 0;
        for (Thrall x : list) {
            if (!x.sworn) n++;
        }
        return n;
    }

    /** The thralls this player currently commands. */
    public static List<Mob> thralls(ServerPlayer owner) {
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        List<Mob> mobs = new ArrayList<>();
        if (list == null) return mobs;
        for (Thrall x : list) mobs.add(x.mob);
        return mobs;
    }

    /** Whether this entity currently serves anyone. */
    public static boolean isThrall(Entity entity) {
        return MASTER.containsKey(entity.getUUID());
    }

    /** The master of a thrall, or null. */
    public static UUID master(Entity thrall) {
        return MASTER.get(thrall.getUUID());
    }

    /**
     * The side an entity fights for: a parademon's summoner, else the master
     * of a thrall, else null.
     */
    public static UUID side(Entity entity) {
        if (entity instanceof ParademonEntity p) return p.owner();
        return MASTER.get(entity.getUUID());
    }

    /** Registers a thrall for {@code ticks}, replacing its entry if already present. */
    static void bind(ServerPlayer owner, Mob mob, int ticks, int cap) {
        // The old entry is removed before the cap check. That way re-binding a mob never counts it
        // against the cap, and the mob is never listed twice.
        List<Thrall> list = BY_OWNER.computeIfAbsent(owner.getUUID(),
                u -> new ArrayList<>());
        // A swearer keeps its oath even under a channeled enthrallment; only
        // the temporary thralls compete for the cap.
        boolean sworn = ThrallLoyalty.sworn(mob, owner.getUUID())
                || ThrallLoyalty.count(owner, mob);
        list.removeIf(x -> x.mob == mob);
        if (!sworn) {
            // The earliest-added temporary thrall is evicted first, because add appends to the end
            // of the list.
            while (count(owner) >= cap) {
                Thrall evict = null;
                for (Thrall x : list) {
                    if (!x.sworn) {
                        evict = x;
                        break;
                    }
                }
                // This is reached only when no non-sworn thrall is left, which means cap is 0 or
                // less. Without the break the loop would never end.
                if (evict == null) break;
                list.remove(evict);
                free(evict);
            }
        }
        Thrall state = new Thrall(mob,
                sworn ? Long.MAX_VALUE : owner.serverLevel().getGameTime() + ticks);
        state.sworn = sworn;
        list.add(state);
        MASTER.put(mob.getUUID(), owner.getUUID());
        mob.setTarget(null);
        ThrallGrowth.grow(mob);
        AntiLifeSync.send(mob, true, true);
    }

    /**
     * Swears a living bond: it never expires and ignores the cap.
     */
    static void bindSworn(ServerPlayer owner, Mob mob) {
        List<Thrall> list = BY_OWNER.computeIfAbsent(owner.getUUID(),
                u -> new ArrayList<>());
        list.removeIf(x -> x.mob == mob);
        Thrall state = new Thrall(mob, Long.MAX_VALUE);
        state.sworn = true;
        list.add(state);
        MASTER.put(mob.getUUID(), owner.getUUID());
        mob.setTarget(null);
        ThrallGrowth.grow(mob);
        AntiLifeSync.send(mob, true, false);
    }

    /**
     * Living, non-sworn thralls within {@link #FADING} ticks of their end,
     * used to rebuild the id list in {@link FadingSync#send}.
     */
    public static List<Mob> fading(ServerPlayer owner) {
        List<Mob> out = new ArrayList<>();
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        if (list == null) return out;
        long now = owner.serverLevel().getGameTime();
        for (Thrall x : list) {
            if (x.sworn || !x.mob.isAlive()) continue;
            // With until 1600, fading starts at now 1400, when 200 ticks remain, which equals
            // FADING.
            if (x.until - now <= FADING) out.add(x.mob);
        }
        return out;
    }

    /**
     * Channels more loyalty into every thrall about to fade: each gains
     * {@link #DOMINANCE_EXTRA} ticks on top of its old end and, the first
     * time, grows. Returns how many were renewed.
     */
    public static int dominate(ServerPlayer owner) {
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        if (list == null) return 0;
        long now = owner.serverLevel().getGameTime();
        int renewed = 0;
        for (Thrall x : list) {
            // Only thralls already inside the fading window are renewed. The rest keep their time.
            if (x.sworn || !x.mob.isAlive() || x.until - now > FADING) continue;
            // Time is added to the old end, not to now. A thrall with 150 ticks left ends up with
            // 550.
            x.until += DOMINANCE_EXTRA;
            // The flag is cleared so the warning can fire again when the renewed time runs low.
            x.warned = false;
            if (!x.dominated) {
                // Only the first renewal grows the mob.
                x.dominated = true;
                ThrallGrowth.dominate(x.mob);
            }
            AntiLifeSync.send(x.mob, true, true);
            renewed++;
        }
        if (renewed > 0) {
            // Resending at once drops the renewed thralls from the client's list without waiting
            // for the ten-tick beat.
            FadingSync.send(owner);
        }
        return renewed;
    }

    /**
     * Keeps (or frees) the owner's thralls: a thrall that is dead, in another
     * level or past its time is freed; the rest are driven by the minion
     * orders and brawl when needed. Fading thralls are warned.
     */
    static void tickOwner(ServerPlayer owner) {
        ThrallLoyalty.reclaim(owner);
        FadingSync.tick(owner);
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        // With no thralls there is nothing to free, drive or brawl.
        if (list == null || list.isEmpty()) return;
        ServerLevel level = owner.serverLevel();
        long now = level.getGameTime();
        // free never touches BY_OWNER, so calling it inside removeIf does not disturb this
        // iteration.
        list.removeIf(x -> {
            // Living, in the master's level and within its time — or they are
            // free, like anything else.
            if (!x.mob.isAlive() || x.mob.level() != level
                    || now > x.until) {
                free(x);
                return true;
            }
            MinionDrive.driveThrall(owner, x.mob);
            if (ThrallBrawl.needed(x.mob)) {
                // lastHit is kept per thrall and handed back on every brawl tick.
                x.lastHit = ThrallBrawl.tick(level, x.mob, x.mob.getTarget(),
                        x.lastHit);
            }
            return false;
        });
    }

    /** Whether the entity is a thrall of this player. */
    public static boolean servesSame(ServerPlayer owner, Entity entity) {
        // When the entity has no master, equals(null) returns false.
        return owner.getUUID().equals(MASTER.get(entity.getUUID()));
    }

    /** True once when thralls start fading, to time the warning. */
    static boolean newlyFading(ServerPlayer owner) {
        List<Thrall> list = BY_OWNER.get(owner.getUUID());
        if (list == null) return false;
        long now = owner.serverLevel().getGameTime();
        boolean any = false;
        for (Thrall x : list) {
            if (x.sworn) continue;
            // The warned flag makes each fading episode report true only once.
            if (!x.warned && x.until - now <= FADING) {
                x.warned = true;
                any = true;
            }
        }
        return any;
    }

    /**
     * This only undoes the binding. Callers must remove the Thrall from its owner's list
     * themselves.
     */
    private static void free(Thrall thrall) {
        MASTER.remove(thrall.mob.getUUID());
        ThrallGrowth.shrink(thrall.mob);
        AntiLifeSync.send(thrall.mob, false, false);
        if (thrall.mob.isAlive()) {
            // Whatever it was serving made it an attacker; once free it forgets.
            thrall.mob.setTarget(null);
        }
    }

    /** Frees everything that serves a player. */
    static void releaseAll(ServerPlayer owner) {
        // The list is taken out of the map before freeing, so a later tickOwner finds nothing left
        // for this owner.
        List<Thrall> list = BY_OWNER.remove(owner.getUUID());
        if (list != null) {
            list.forEach(Enthralled::free);
        }
    }

    /**
     * A master, its thralls and its parademons cannot hurt each other:
     * canceling here reaches every hit with a source entity in one place.
     */
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        // Hits with no source entity are never canceled.
        if (source == null) {
            return;
        }

        Entity victim = event.getEntity();

        UUID src = side(source);
        UUID dst = side(victim);
        // Three cases are canceled: the source's side is the victim, both sides are equal, or the
        // victim's side is the source. A null side never matches.
        if ((src != null && (src.equals(victim.getUUID()) || src.equals(dst)))
                || (dst != null && dst.equals(source.getUUID()))) {
            event.setCanceled(true);
        }
    }

    /**
     * until is a level game time. Long.MAX_VALUE marks a thrall that never expires.
     */
    private static final class Thrall {
        final Mob mob;
        long until;
        boolean warned;
        boolean sworn;
        // Re-dominating a renewed thrall must not multiply the growth.
        boolean dominated;
        // Last brawl hit, passed back into ThrallBrawl.
        long lastHit;

        Thrall(Mob mob, long until) {
            this.mob = mob;
            this.until = until;
        }
    }
}
