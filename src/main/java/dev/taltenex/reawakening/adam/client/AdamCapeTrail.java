/*
 * Each client tick, emits dust particles behind nearby players who are transformed, visible and
 * whose cape has risen past 0.3. The number of particles follows movement. Airborne players shed 3
 * per tick from behind the body centre. Players moving on the ground shed 2 from behind and above
 * the feet. Idle players shed 1 on roughly one tick in three. Cape charge turns some of the dust
 * gold and adds occasional electricity particles near the back.
 */
package dev.taltenex.reawakening.adam.client;

import dev.taltenex.reawakening.adam.form.AdamView;

import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

/**
 * The sand trail: dust falling off the cape behind the wearer - low behind them on the ground, from the body while airborne.
 * Rate follows movement, and a charged cape sheds gold dust and sparks.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class AdamCapeTrail {
    /**
     * Falling-dust particle shown with the black concrete powder block state.
     */
    private static final BlockParticleOption DUST = new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.BLACK_CONCRETE_POWDER.defaultBlockState());
    /**
     * Shifts from bright gold to a darker gold, at particle scale 0.8.
     */
    private static final DustColorTransitionOptions GOLD_DUST = new DustColorTransitionOptions(
            new Vector3f(1f, 200 / 255f, 80 / 255f), new Vector3f(0.86f, 0.62f, 0.2f), 0.8f);
    private static final double RANGE = 48;

    private AdamCapeTrail() {}

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        // Skips ticks with no level, while paused, or with no local player.
        if (level == null || minecraft.isPaused() || minecraft.player == null)
            return;
        RandomSource random = level.getRandom();
        for (Player player : level.players()) {
            if (!AdamView.transformed(player.getId()) || player.isInvisible())
                continue;
            // Compared squared: beyond 48 blocks, that is 2304, no trail is made.
            if (player.distanceToSqr(minecraft.player) > RANGE * RANGE)
                continue;
            // partialTick is 0, so the check uses the tick-aligned rise.
            if (CapeLink.present(player, 0f) < 0.3f)
                continue; // not risen enough to trail
            // For the local player in first person, two ticks in three are skipped on average.
            if (player == minecraft.player && minecraft.options.getCameraType().isFirstPerson() && random.nextInt(3) != 0)
                continue; // in first person, emit only a third of the time
            // Horizontal movement since the previous tick, in blocks per tick.
            Vec3 delta = player.position().subtract(player.xo, player.yo, player.zo);
            double ground = delta.horizontalDistance();
            // airborne: flying, or off the ground and moving fast
            boolean airborne = player.getAbilities().flying || (!player.onGround() && ground > 0.3);
            // 3 when airborne, 2 when moving faster than 0.05, otherwise 1 with one chance in
            // three.
            int emit = airborne ? 3 : ground > 0.05 ? 2 : ((random.nextInt(3) == 0) ? 1 : 0);
            float charge = AdamView.capeCharge(player.getId());
            float yaw = player.yBodyRot * Mth.DEG_TO_RAD;
            // Points behind the body. At yaw 0 it is (0, 0, -1).
            Vec3 back = new Vec3(Mth.sin(yaw), 0, -Mth.cos(yaw));
            Vec3 core = player.getBoundingBox().getCenter();
            for (int i = 0; i < emit; i++) {
                // Airborne particles start 0.45 to 0.8 behind the box centre with up to 0.2 of
                // jitter on each axis. Ground particles start 0.35 to 0.65 behind the feet, 0.2 to
                // 1.2 up, with 0.25 of sideways jitter.
                Vec3 at = airborne
                        ? core.add(back.scale(0.45 + random.nextDouble() * 0.35)).add((random.nextDouble() - 0.5) * 0.4,
                                (random.nextDouble() - 0.5) * 0.4, (random.nextDouble() - 0.5) * 0.4)
                        : player.position().add(back.scale(0.35 + random.nextDouble() * 0.3)).add((random.nextDouble() - 0.5) * 0.5,
                                0.2 + random.nextDouble(), (random.nextDouble() - 0.5) * 0.5);
                // At charge 1 about half of the particles are gold, and gold ones are given a
                // small downward speed.
                if (charge > 0 && random.nextFloat() < 0.5f * charge)
                    level.addParticle(GOLD_DUST, at.x, at.y, at.z, 0, -0.02, 0);
                else
                    level.addParticle(DUST, at.x, at.y, at.z, 0, 0, 0f); // plain dust - charge reads in colour
            }
            // At most one electricity particle per player per tick, with chance 0.35 times charge.
            if (charge > 0 && random.nextFloat() < 0.35f * charge) { // arcs kept at the cape
                Vec3 at = core.add(back.scale(0.4)).add((random.nextDouble() - 0.5) * 0.6, (random.nextDouble() - 0.5) * 0.8,
                        (random.nextDouble() - 0.5) * 0.6);
                level.addParticle(ParticleHelper.ELECTRICITY, at.x, at.y, at.z, 0, 0, 0);
            }
        }
    }
}
