/*
 * Sets up a mission's site when the mission goes active, and spawns mission mobs later for defense
 * waves and ambushes. activate first settles the site onto ground and marks the mission active. It
 * then spawns whatever the objective needs and runs SiteFallbacks.ensure. Finally it layers the
 * mission modifiers on top. Every mob passes through spawn, which resolves the type, finalizes it,
 * gives designated mobs the side opposite the player's, tags it with SiteRoles and records it in
 * MissionState. spot chooses ground positions, and boost adds attribute multipliers under fixed
 * ids.
 */
package dev.taltenex.reawakening.hv.mission.site;

import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.mission.ActiveMission;
import dev.taltenex.reawakening.hv.mission.MissionModifier;
import dev.taltenex.reawakening.hv.mission.MissionOwner;
import dev.taltenex.reawakening.hv.mission.MissionState;
import dev.taltenex.reawakening.hv.mission.MissionTemplate;
import dev.taltenex.reawakening.hv.mission.SiteSpec;
import dev.taltenex.reawakening.hv.server.HvPlayers;
import dev.taltenex.reawakening.hv.server.NpcSides;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

/** Builds the place and the parties on it when a mission begins. */
public final class SiteSpawner {
    /**
     * Fixed modifier ids: boost skips any attribute that already holds one of these ids, so each
     * bonus lands at most once per mob.
     */
    private static final ResourceLocation HARDENED_HP = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_hardened_health");
    private static final ResourceLocation HARDENED_DMG = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_hardened_damage");
    private static final ResourceLocation ELITE_HP = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_elite_health");
    private static final ResourceLocation ELITE_SIZE = ResourceLocation.fromNamespaceAndPath("reawakening", "mission_elite_scale");

    private SiteSpawner() {}

    /**
     * The player is dereferenced at the end for the arrival message, so a null player is not
     * supported.
     */
    public static void activate(ServerLevel level, MissionOwner owner, ActiveMission mission,
                                MissionTemplate template, ServerPlayer player) {
        SiteSpec site = template.site();
        BlockPos pos = MissionState.site(mission);

        // Move the site onto ground when its height is unknown or its column has no surface.
        if (!MissionState.siteYKnown(mission) || Ground.surface(level, pos.getX(), pos.getZ()) == null) {
            // The search reaches 48 blocks; failing that, the top of the site's own column from
            // the heightmap is used.
            BlockPos surface = Ground.nearest(level, pos, 48);
            if (surface == null) surface = new BlockPos(pos.getX(),
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ()), pos.getZ());
            MissionState.moveSite(mission, surface);
            pos = surface;
        }

        MissionState.setActive(mission);
        Faction side = HvPlayers.faction(player);
        // target is the required count taken from the template, and guards is the per-group guard
        // count after any OVERRUN increase.
        int target = MissionState.required(mission, template);
        int guards = guards(mission, site.guards());

        switch (site.objective()) {
            case ELITE -> {
                Mob boss = spawn(level, site.spawn(), spot(level, pos, 3), owner, mission, SiteRoles.ELITE, side, player);
                // If the elite type cannot be spawned, a guard type stands in as the elite; crown
                // ignores a null boss.
                if (boss == null) boss = spawn(level, site.guard(), spot(level, pos, 3), owner, mission, SiteRoles.ELITE, side, player);
                crown(boss, template, mission);
                for (int i = 0; i < guards; i++) {
                    spawn(level, site.guard(), spot(level, pos, 7), owner, mission, SiteRoles.GUARD, side, player);
                }
            }
            case RESCUE -> {
                // Each captive gets its own guard group around its cage, so a target of 2 with 3
                // guards spawns 6 guards.
                for (int i = 0; i < target; i++) {
                    BlockPos cage = spot(level, pos, 8);
                    captive(level, site.spawn(), cage, owner, mission, side);
                    for (int j = 0; j < guards; j++) {
                        spawn(level, site.guard(), spot(level, cage, 4), owner, mission, SiteRoles.GUARD, side, player);
                    }
                }
            }
            case DESTROY -> {
                // Caravan sites spawn guards beside each wagon, so only loose-target sites add
                // guards further down.
                List<BlockPos> targets = site.caravan() != null
                        ? caravans(level, owner, mission, site, pos, target, side, player)
                        : looseTargets(level, site, pos, target);
                if (targets.isEmpty() && site.caravan() != null) {
                    // No wagon could be built; settle for loose targets at the site.
                    targets = looseTargets(level, site, pos, Math.max(1, target * site.caravan().load));
                }
                MissionState.setBlocks(mission, targets);
                // Required is reset to the number of targets actually placed, never below 1, so
                // progress counts against what exists.
                MissionState.setRequired(mission, Math.max(1, targets.size()));
                if (site.caravan() == null) {
                    for (int i = 0; i < guards; i++) {
                        spawn(level, site.guard(), spot(level, pos, 8), owner, mission, SiteRoles.GUARD, side, player);
                    }
                }
            }
            case HUNT -> {
                for (int i = 0; i < target; i++) {
                    spawn(level, site.spawn(), spot(level, pos, 10), owner, mission, SiteRoles.QUARRY, side, null);
                }
            }
            case HERD -> {
                for (int i = 0; i < target; i++) {
                    herdAnimal(level, site.spawn(), spot(level, pos, 6), owner, mission, side);
                }
            }
            // Nothing spawns here; the mission records wave index 0 and the current game time.
            case DEFEND -> MissionState.setWave(mission, 0, level.getGameTime());
            default -> { }
        }

        // Runs after the objective spawns and before the modifiers.
        SiteFallbacks.ensure(level, owner, mission, template, pos, side, player);

        // Modifiers layered over whatever the site spawned.
        if (mission.has(MissionModifier.RIVAL)) {
            // Uses the powered pool, so no rival appears when that pool is empty.
            Mob rival = spawn(level, SiteSpec.POWERED, spot(level, pos, 10), owner, mission, SiteRoles.RIVAL, side, player);
            if (rival != null) rival.setCustomName(Component.translatable("reawakening.hv.rival",
                    rival.getDisplayName()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        if (mission.has(MissionModifier.AMBUSH)) {
            // The ambush is set for 300 to 599 ticks from now, because nextInt(300) yields 0 to
            // 299.
            MissionState.setAmbushAt(mission, level.getGameTime() + 300 + level.getRandom().nextInt(300));
        }
        if (mission.has(MissionModifier.REINFORCEMENTS)) {
            // Reinforcements are set from DELAY up to 2×DELAY−1 ticks ahead.
            MissionState.setReinforceAt(mission, level.getGameTime() + Reinforcements.DELAY + level.getRandom().nextInt(Reinforcements.DELAY));
        }
        if (mission.has(MissionModifier.LIEUTENANT)) Lieutenant.promote(level, owner, mission);

        level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 1, 0.6F);
        player.displayClientMessage(Component.translatable("reawakening.hv.site.arrived", template.title())
                .withStyle(side.format), true);
    }

    /**
     * Template health and scale act as total multipliers. The code subtracts 1 because
     * ADD_MULTIPLIED_BASE adds factor × base, so a health of 3 gives a factor of 2 and three times
     * the base maximum. Health is then refilled to the new maximum. A zombie elite is forced to
     * adult first.
     */
    static void crown(Mob boss, MissionTemplate template, ActiveMission mission) {
        if (boss == null) return;
        SiteSpec site = template.site();
        if (boss instanceof Zombie zombie) zombie.setBaby(false);
        boost(boss, ELITE_HP, Attributes.MAX_HEALTH, site.health() - 1);
        boost(boss, ELITE_SIZE, Attributes.SCALE, site.scale() - 1);
        boss.setHealth(boss.getMaxHealth());
        boss.setCustomName(Component.translatable("reawakening.hv.elite." + template.id() + "." + MissionState.nameVariant(mission))
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
        boss.setCustomNameVisible(true);
    }

    static Mob captive(ServerLevel level, ResourceLocation type, BlockPos pos, MissionOwner owner,
                       ActiveMission mission, Faction side) {
        Mob mob = spawn(level, type, pos, owner, mission, SiteRoles.CAPTIVE, side, null);
        if (mob != null) {
            // Captives have no AI, so they stay where they spawned.
            mob.setNoAi(true);
            mob.setCustomName(Component.translatable("reawakening.hv.captive").withStyle(ChatFormatting.GRAY));
            mob.setCustomNameVisible(true);
        }
        return mob;
    }

    static Mob herdAnimal(ServerLevel level, ResourceLocation type, BlockPos pos, MissionOwner owner,
                          ActiveMission mission, Faction side) {
        Mob mob = spawn(level, type, pos, owner, mission, SiteRoles.HERD, side, null);
        // Unlike captives, the herd name is not forced visible.
        if (mob != null) mob.setCustomName(Component.translatable("reawakening.hv.herd").withStyle(ChatFormatting.YELLOW));
        return mob;
    }

    /** One defense wave: a share of the required kills, spawned 20 blocks out from the site. */
    public static void wave(ServerLevel level, MissionOwner owner, ActiveMission mission,
                            MissionTemplate template, ServerPlayer player) {
        SiteSpec site = template.site();
        // Each wave gets ceil(required / waves) mobs, at least 1: required 10 over 3 waves gives 4
        // per wave. A waves value of 0 is treated as 1.
        int count = Math.max(1, (int) Math.ceil(
                (double) MissionState.required(mission, template) / Math.max(1, site.waves())));
        BlockPos pos = MissionState.site(mission);
        Faction side = HvPlayers.faction(player);
        double angle = level.getRandom().nextDouble() * Math.PI * 2;
        // The rim point is 20 blocks out at a random bearing; the int cast truncates toward zero.
        BlockPos rim = pos.offset((int) (Math.cos(angle) * 20), 0, (int) (Math.sin(angle) * 20));
        for (int i = 0; i < count; i++) {
            spawn(level, site.spawn(), spot(level, rim, 4), owner, mission, SiteRoles.ATTACKER, side, player);
        }
        level.playSound(null, pos, SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 0.8F, 1.3F);
    }

    /** Spawns a hostile band behind the player. */
    public static void ambush(ServerLevel level, MissionOwner owner, ActiveMission mission, ServerPlayer player) {
        Faction side = HvPlayers.faction(player);
        // The negated look vector scaled by 10 puts the band about 10 blocks behind the player at
        // the same height.
        BlockPos pos = player.blockPosition().offset((int) (-player.getLookAngle().x * 10), 0,
                (int) (-player.getLookAngle().z * 10));
        // The band depends on the player's side: a VILLAIN faces two iron golems, and any other
        // side faces two vindicators and two pillagers.
        List<String> band = side == Faction.VILLAIN
                ? List.of("minecraft:iron_golem", "minecraft:iron_golem")
                : List.of("minecraft:vindicator", "minecraft:pillager", "minecraft:pillager", "minecraft:vindicator");
        for (String id : band) {
            spawn(level, ResourceLocation.parse(id), spot(level, pos, 4), owner, mission, SiteRoles.AMBUSH, side, player);
        }
        player.displayClientMessage(Component.translatable("reawakening.hv.site.ambush")
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD), true);
        level.playSound(null, player.blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.HOSTILE, 1, 0.8F);
    }

    // ---- helpers ----

    /** Builds up to five guarded wagons and returns the positions of their cargo. */
    private static List<BlockPos> caravans(ServerLevel level, MissionOwner owner, ActiveMission mission,
                                           SiteSpec site, BlockPos pos, int required,
                                           Faction side, ServerPlayer player) {
        // Wagon count is required + owner.size − 1, capped at 5. For example, required 2 with a
        // size of 3 gives 4 wagons.
        int wagons = Math.min(5, required + owner.size(level.getServer()) - 1);
        int guards = guards(mission, site.guards());
        List<BlockPos> stands = new ArrayList<>();
        List<AABB> boxes = new ArrayList<>();
        for (int w = 0; w < wagons; w++) {
            // The first wagon anchors on the site; the others are offset by −12 to 12 on x and z.
            BlockPos anchor = w == 0 ? pos : pos.offset(level.getRandom().nextInt(25) - 12, 0, level.getRandom().nextInt(25) - 12);
            CaravanBuilder.Wagon wagon = CaravanBuilder.build(level, anchor, 32, site.caravan(), boxes);
            // A wagon that fails to build is skipped, so fewer wagons, or an empty list, can come
            // back; activate handles the empty case.
            if (wagon == null) continue;
            boxes.add(wagon.box());
            stands.addAll(wagon.cargo());
            MissionState.addBuilt(mission, wagon.built());
            // Guards spawn around the centre of the wagon's box.
            BlockPos escort = BlockPos.containing(wagon.box().getCenter());
            for (int i = 0; i < guards; i++) {
                spawn(level, site.guard(), spot(level, escort, 5), owner, mission, SiteRoles.GUARD, side, player);
            }
        }
        return stands;
    }

    /** Places target blocks on the ground around the site. */
    private static List<BlockPos> looseTargets(ServerLevel level, SiteSpec site, BlockPos pos, int count) {
        List<BlockPos> placed = new ArrayList<>();
        // At most count × 6 attempts are made. The first count × 3 search within 9 blocks and the
        // rest within 18, and duplicate positions are skipped. For count 2 that means 12 attempts,
        // 6 of them at radius 9.
        for (int i = 0; i < count * 6 && placed.size() < count; i++) {
            BlockPos at = Ground.near(level, pos, i < count * 3 ? 9 : 18, 4);
            if (at == null || placed.contains(at)) continue;
            // Flag 3 updates neighbours and sends the change to clients.
            level.setBlock(at, site.block().defaultBlockState(), 3);
            placed.add(at);
        }
        if (placed.isEmpty()) { // never leave a destroy site with nothing on it
            BlockPos at = Ground.nearest(level, pos, 32);
            // Falls back to the nearest ground within 32 blocks, then to the site position itself.
            if (at == null) at = pos;
            level.setBlock(at, site.block().defaultBlockState(), 3);
            placed.add(at);
        }
        return placed;
    }

    private static int guards(ActiveMission mission, int base) {
        // OVERRUN turns base into ceil(base × 1.5) + 1, so 3 becomes 6 and 0 becomes 1.
        return mission.has(MissionModifier.OVERRUN) ? (int) Math.ceil(base * 1.5) + 1 : base;
    }

    /** Spawns one mission mob, tags it and readies it for its role. */
    static Mob spawn(ServerLevel level, ResourceLocation type, BlockPos pos, MissionOwner owner,
                     ActiveMission mission, String role, Faction side, ServerPlayer target) {
        // A null type, an empty powered pool, an unknown id or a non-Mob entity all yield null; a
        // non-Mob entity that was created is discarded.
        if (type == null) return null;
        EntityType<?> entry;
        if (SiteSpec.POWERED.equals(type)) {
            List<EntityType<?>> pool = NpcSides.poweredTypes();
            if (pool.isEmpty()) return null;
            entry = pool.get(level.getRandom().nextInt(pool.size()));
        } else if (BuiltInRegistries.ENTITY_TYPE.containsKey(type)) {
            entry = BuiltInRegistries.ENTITY_TYPE.get(type);
        } else {
            return null;
        }
        Entity created = entry.create(level);
        if (!(created instanceof Mob mob)) {
            if (created != null) created.discard();
            return null;
        }
        // The mob is centred on the block with a random yaw.
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
        // Finalization runs before role setup, so the later boosts stack on the finalized
        // attributes.
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(pos),
                MobSpawnType.EVENT, null);
        // Designated mobs join the side opposite the player: a HERO player faces VILLAIN mobs, and
        // any other side faces HERO mobs.
        if (NpcSides.designated(mob)) NpcSides.assign(mob, side == Faction.HERO ? Faction.VILLAIN : Faction.HERO);

        SiteRoles.tag(mob, owner, mission, role);
        // Captives and herd animals are not fighters: they get no helmet, fire resistance,
        // hardening or target.
        boolean fighter = !SiteRoles.CAPTIVE.equals(role) && !SiteRoles.HERD.equals(role);
        mob.setPersistenceRequired();
        if (fighter) {
            // Mobs that get no day helmet get fire resistance instead.
            if (!DayHelmets.equip(level, mob)) {
                // A duration of −1 makes the effect unending; the two false flags make it
                // non-ambient and hide its particles.
                mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
            }
            if (mission.has(MissionModifier.HARDENED)) {
                // HARDENED adds 75% of base health and 40% of base damage, so a base health of 20
                // becomes 35 before the refill.
                boost(mob, HARDENED_HP, Attributes.MAX_HEALTH, 0.75F);
                boost(mob, HARDENED_DMG, Attributes.ATTACK_DAMAGE, 0.4F);
                mob.setHealth(mob.getMaxHealth());
            }
        }
        // The mob joins the world before its uuid is recorded and before it targets the player.
        level.addFreshEntity(mob);
        MissionState.addSpawned(mission, mob.getUUID(), role);
        if (target != null && fighter) mob.setTarget(target);
        return mob;
    }

    static void boost(Mob mob, ResourceLocation id, Holder<Attribute> attr, float factor) {
        // Factors within 0.001 of zero are ignored, as are a missing attribute and an id that is
        // already applied.
        if (Math.abs(factor) < 0.001F) return;
        AttributeInstance instance = mob.getAttribute(attr);
        if (instance == null || instance.hasModifier(id)) return;
        instance.addPermanentModifier(new AttributeModifier(id, factor, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
    }

    static BlockPos spot(ServerLevel level, BlockPos center, int radius) {
        // Tries Ground.near within the radius first, then the nearest ground within radius + 8,
        // then the heightmap top of the centre column.
        BlockPos at = Ground.near(level, center, radius, 16);
        if (at == null) at = Ground.nearest(level, center, radius + 8);
        return at != null ? at
                : new BlockPos(center.getX(), level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, center.getX(), center.getZ()), center.getZ());
    }
}
