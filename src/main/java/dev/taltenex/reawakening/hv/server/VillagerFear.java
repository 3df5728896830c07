package dev.taltenex.reawakening.hv.server;

import dev.taltenex.reawakening.hv.dialogue.Dialogues;
import dev.taltenex.reawakening.hv.faction.Faction;
import dev.taltenex.reawakening.hv.faction.Renown;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Villagers flee from villains: while a villain walks among villagers, they
 * panic and run away. The radius is 12 blocks plus 2 per renown tier. Crouching
 * (sneaking) frightens only half as far, so a villain can slip between
 * villagers instead of scattering them. When enough of them flee, the village
 * may raise an alarm ([VillageAlarm]).
 */
@EventBusSubscriber(modid = "reawakening")
public final class VillagerFear {

    /**
     * The scan runs once per 10 player ticks. The alarm check runs once per 100.
     */
    private static final int EVERY = 10;
    private static final float SPEED = 0.8f;

    private VillagerFear() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % EVERY != 0 || player.isSpectator()
                || player.isCreative() || HvPlayers.faction(player) != Faction.VILLAIN) {
            return;
        }
        // Tier 0 gives 12 blocks and tier 3 gives 18. Sneaking at tier 3 gives 9.
        double radius = 12.0 + 2.0 * Renown.tier(HvPlayers.data(player).renown);
        // Covert: crouching frightens half as far
        double range = player.isShiftKeyDown() ? radius * 0.5 : radius;
        Vec3 self = player.position();
        int fleeing = 0;
        // The inflated box is a cube, and the squared-distance test trims it to a sphere.
        // Sleeping, trading and AI-less villagers are left alone.
        for (Villager villager : player.level().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(range), villager ->
                villager.isAlive() && !villager.isSleeping() && !villager.isTrading() && !villager.isNoAi()
                        && villager.distanceToSqr(player) <= range * range)) {
            // Talking villagers neither flee nor count toward the alarm.
            if (Dialogues.talking(villager)) {
                continue; // do not run away in the middle of a conversation
            }
            panic(player, villager, self);
            fleeing++;
        }
        // Only passes that land on a multiple of 100 ticks can alarm. The count covers villagers
        // panicked in this pass only.
        if (fleeing > 0 && player.tickCount % (EVERY * 10) == 0) {
            VillageAlarm.raise(player, fleeing);
        }
    }

    private static void panic(ServerPlayer player, Villager villager, Vec3 self) {
        Brain<?> brain = villager.getBrain();
        // Vanilla villagers stay in PANIC only while they remember being hurt or see a hostile.
        // This hurt memory naming the player holds them there.
        brain.setMemory(MemoryModuleType.HURT_BY, player.damageSources().playerAttack(player));
        brain.setMemory(MemoryModuleType.HURT_BY_ENTITY, player);
        brain.setActiveActivityIfPossible(Activity.PANIC);
        // Looks for a spot up to 16 blocks away horizontally and 7 vertically, away from the
        // player. It may return null, and then no walk target is set.
        Vec3 away = DefaultRandomPos.getPosAway(villager, 16, 7, self);
        if (away != null) {
            brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(away, SPEED, 0));
        }
        // Each panicking villager has a 1 in 8 chance per pass to cry out.
        if (villager.getRandom().nextInt(8) == 0) {
            villager.playSound(SoundEvents.VILLAGER_HURT, 0.8f, 1.2f);
        }
    }
}
