package dev.taltenex.reawakening.hv.cutscene;

import dev.taltenex.reawakening.hv.net.CutscenePayload;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The closing beat over a mission's bell: the server fires volleys of real
 * {@link FireworkRocketEntity}s around the bell (and, for the fallen style,
 * plays a score of sounds), while each participating player gets hidden
 * {@link MobEffects#DAMAGE_RESISTANCE} and a {@link CutscenePayload} telling
 * the client where to look and which banner to show for {@link #DURATION} ticks.
 */
@EventBusSubscriber(modid = "reawakening")
public final class BellVictory {

    /** Length of the show in ticks. */
    public static final int DURATION = 155;

    /** Height of the camera focus above the ground at the bell. */
    public static final double FOCUS_UP = 14.0;

    /**
     * VOLLEY_AT and VOLLEY_SIZE pair by index and must stay the same length. The sizes add up to
     * 10 rockets per show.
     */
    private static final int[] VOLLEY_AT = {15, 40, 65};
    private static final int[] VOLLEY_SIZE = {2, 3, 5};
    /**
     * Rocket distance from the bell ranges from 6 * 0.35 = 2.1 up to 6 blocks.
     */
    private static final double SPREAD = 6.0;

    /** Rocket colors: the bright palette for saved/reclaimed, the dark one for fallen. */
    private static final int HERO_BLUE = 0x4A8CFF;
    private static final int WHITE = 0xFFFFFF;
    private static final int GOLD = 0xFFC93C;
    private static final int SKY = 0xA8D8FF;
    private static final int RED = 0xC0141E;
    private static final int BLOOD = 0x6A0008;
    private static final int BLACK = 0x161616;
    private static final int EMBER = 0xFF4A1C;

    /** Banner wording and mood. */
    public enum Style {
        /**
         * The ordinal is sent to the client in the payload, so reordering these constants changes
         * what clients receive. Each title is a translation key.
         */
        SAVED("reawakening.cutscene.saved"),
        RECLAIMED("reawakening.cutscene.reclaimed"),
        FALLEN("reawakening.cutscene.fallen");

        public final String title;

        Style(String title) {
            this.title = title;
        }
    }

    /**
     * Shows in progress, held only in memory. Entries are removed in onTick once past DURATION, or
     * when their dimension no longer resolves.
     */
    private static final List<Show> SHOWS = new ArrayList<>();

    private record Show(ResourceKey<Level> dimension, BlockPos bell, long startTick, Style style) {}

    private BellVictory() {}

    /** "Saved" show for a single player. */
    public static void start(ServerPlayer clearer, ServerLevel level, BlockPos bell) {
        start(List.of(clearer), level, bell, Style.SAVED);
    }

    /** Start the show for {@code players}, framed over {@code bell}. */
    public static void start(List<ServerPlayer> players, ServerLevel level, BlockPos bell, Style style) {
        // The show is recorded even if no player qualifies below, so the fireworks still fire.
        SHOWS.add(new Show(level.dimension(), bell, level.getGameTime(), style));
        // One focus point for everyone, above the ground at the bell, so every
        // screen looks at the same spot.
        Vec3 focus = Vec3.atBottomCenterOf(ground(level, bell)).add(0, FOCUS_UP, 0);
        for (ServerPlayer player : players) {
            // Reference comparison: only players in this exact level get the effect and the
            // payload.
            if (player.level() != level || player.isSpectator()) {
                continue; // other dimensions and spectators are skipped
            }
            // Resistance V for the show plus a second, with particles and icon hidden.
            player.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_RESISTANCE, DURATION + 20, 4, false, false, false));
            // Every player gets the same focus, duration and style.
            PacketDistributor.sendToPlayer(player, new CutscenePayload(
                    focus.x, focus.y, focus.z, DURATION, style.ordinal(), style.title));
        }
    }

    /** Living, non-spectator players within {@code radius} of the centre of {@code pos}. */
    public static List<ServerPlayer> near(ServerLevel level, BlockPos pos, double radius) {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            // Distance is measured from the block centre. The test uses squares, and the boundary
            // itself is excluded.
            if (!player.isSpectator() && player.isAlive()
                    && player.distanceToSqr(Vec3.atCenterOf(pos)) < radius * radius) {
                players.add(player);
            }
        }
        return players;
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (SHOWS.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        Iterator<Show> it = SHOWS.iterator();
        while (it.hasNext()) {
            Show show = it.next();
            ServerLevel level = server.getLevel(show.dimension());
            if (level == null) {
                it.remove();
                continue;
            }
            // Measured in the show's own level time, the same clock used for startTick.
            long elapsed = level.getGameTime() - show.startTick();
            for (int i = 0; i < VOLLEY_AT.length; i++) {
                // Exact equality, so each volley fires at most once per show.
                if (elapsed == VOLLEY_AT[i]) {
                    // The last volley is the heavy finale.
                    volley(level, show.bell(), VOLLEY_SIZE[i], i == VOLLEY_AT.length - 1, show.style());
                }
            }
            if (show.style() == Style.FALLEN) {
                // Beats start at tick 1 and end at 140, inside DURATION.
                score(level, show.bell(), (int) elapsed);
            }
            // Strictly greater, so the show survives through tick 155 and is dropped at 156.
            if (elapsed > DURATION) {
                it.remove();
            }
        }
    }

    // -----------------------------------------------------------------------
    // Ambience
    // -----------------------------------------------------------------------

    /** Sound beats of the fallen show, keyed by ticks since its start. */
    private static void score(ServerLevel level, BlockPos bell, int tick) {
        switch (tick) {
            case 1 -> sound(level, bell, SoundEvents.RAID_HORN.value(), 8F, 0.55F);
            case 22 -> sound(level, bell, SoundEvents.EVOKER_PREPARE_SUMMON, 3.0F, 0.70F);
            case 48, 58, 70 -> {
                RandomSource random = level.getRandom();
                // Each offset ranges from -6 to 6 blocks, one block above the bell.
                BlockPos at = bell.offset(random.nextInt(13) - 6, 1, random.nextInt(13) - 6);
                level.playSound(null, at, SoundEvents.PILLAGER_CELEBRATE, SoundSource.HOSTILE, 3.0F,
                        0.8F + random.nextFloat() * 0.2F);
                level.playSound(null, at, SoundEvents.VINDICATOR_CELEBRATE, SoundSource.HOSTILE, 3.0F,
                        0.8F + random.nextFloat() * 0.2F);
            }
            case 62 -> sound(level, bell, SoundEvents.AMBIENT_CAVE.value(), 4.0F, 0.60F);
            case 85, 110, 135 ->
                sound(level, bell, SoundEvents.BELL_BLOCK, 4.0F, 0.50F);
            case 96 -> sound(level, bell, SoundEvents.WITHER_AMBIENT, 1.2F, 0.50F);
            case 140 -> sound(level, bell, SoundEvents.RAID_HORN.value(), 8.0F, 0.45F);
            default -> {}
        }
    }

    private static void sound(ServerLevel level, BlockPos at, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, at, sound, SoundSource.AMBIENT, volume, pitch);
    }

    private static void volley(ServerLevel level, BlockPos bell, int count, boolean heavy, Style style) {
        RandomSource random = level.getRandom();
        for (int i = 0; i < count; i++) {
            // Rockets get equal slices of the circle, each jittered by up to 0.6 of its slice.
            // With 5 rockets, the slices are 72° and the jitter is up to 43.2°.
            double angle = (i + random.nextDouble() * 0.6) * Math.PI * 2 / count;
            double radius = SPREAD * (0.35 + 0.65 * random.nextDouble());
            BlockPos around = bell.offset(
                    (int) Math.round(Math.cos(angle) * radius), 0, (int) Math.round(Math.sin(angle) * radius));
            // Spawning at the surface keeps rockets from starting inside terrain.
            BlockPos airborne = ground(level, around);
            ItemStack rocket = style == Style.FALLEN
                    ? sinister(random, heavy, i)
                    : rocket(random, heavy, i);
            level.addFreshEntity(new FireworkRocketEntity(
                    level, airborne.getX() + 0.5, airborne.getY() + 0.2, airborne.getZ() + 0.5, rocket));
        }
    }

    /** Surface position at (x,z), ignoring leaves. */
    private static BlockPos ground(ServerLevel level, BlockPos xz) {
        // The heightmap position is the first block above the surface, not the surface block
        // itself.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, xz);
    }

    /** A blue/gold/white firework with a sky-blue fade; heavy rounds add a second star. */
    private static ItemStack rocket(RandomSource random, boolean heavy, int slot) {
        // In the 5-rocket finale, slots 0 and 3 are stars and the rest are large balls.
        FireworkExplosion.Shape shape = heavy
                ? (slot % 3 == 0 ? FireworkExplosion.Shape.STAR : FireworkExplosion.Shape.LARGE_BALL)
                : (slot % 2 == 0 ? FireworkExplosion.Shape.LARGE_BALL : FireworkExplosion.Shape.BURST);
        IntList colors = switch (slot % 3) {
            case 0 -> IntList.of(HERO_BLUE, WHITE);
            case 1 -> IntList.of(GOLD, WHITE);
            default -> IntList.of(HERO_BLUE, GOLD);
        };
        List<FireworkExplosion> effects = new ArrayList<>();
        // Main burst with trail, twinkling on heavy rounds or at random; heavy
        // rounds add a small white-into-gold twinkling ball.
        effects.add(new FireworkExplosion(shape, colors, IntList.of(SKY), true, heavy || random.nextBoolean()));
        if (heavy) {
            effects.add(new FireworkExplosion(
                    FireworkExplosion.Shape.SMALL_BALL, IntList.of(WHITE), IntList.of(GOLD), false, true));
        }
        return firework(effects);
    }

    /** A red/blood/black firework with an ember fade, for the fallen show. */
    private static ItemStack sinister(RandomSource random, boolean heavy, int slot) {
        // In the finale, even slots are creeper faces.
        FireworkExplosion.Shape shape = heavy
                ? (slot % 2 == 0 ? FireworkExplosion.Shape.CREEPER : FireworkExplosion.Shape.LARGE_BALL)
                : (slot % 2 == 0 ? FireworkExplosion.Shape.LARGE_BALL : FireworkExplosion.Shape.BURST);
        IntList colors = switch (slot % 3) {
            case 0 -> IntList.of(RED, BLACK);
            case 1 -> IntList.of(BLOOD, RED);
            default -> IntList.of(BLACK, BLOOD);
        };
        List<FireworkExplosion> effects = new ArrayList<>();
        // Same structure in a dark palette: twinkling only on some heavy rounds,
        // and the extra small ball is black into red without twinkle.
        effects.add(new FireworkExplosion(shape, colors, IntList.of(EMBER), true, heavy && random.nextBoolean()));
        if (heavy) {
            effects.add(new FireworkExplosion(
                    FireworkExplosion.Shape.SMALL_BALL, IntList.of(BLACK), IntList.of(RED), false, false));
        }
        return firework(effects);
    }

    private static ItemStack firework(List<FireworkExplosion> effects) {
        ItemStack stack = new ItemStack(Items.FIREWORK_ROCKET);
        // Flight duration 1 for every rocket.
        stack.set(DataComponents.FIREWORKS, new Fireworks(1, effects));
        return stack;
    }
}
