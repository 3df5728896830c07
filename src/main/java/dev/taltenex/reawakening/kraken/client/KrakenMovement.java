package dev.taltenex.reawakening.kraken.client;

import dev.taltenex.reawakening.kraken.RigFlags;
import dev.taltenex.reawakening.kraken.StiltsAbility;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The local player's movement while the rig climbs (CRAWL) or stands on stilts
 * (STILTS): climbing walls, sticking under ceilings, and a hovering stilt gait.
 */
@EventBusSubscriber(modid = "reawakening", value = Dist.CLIENT)
public final class KrakenMovement {
    /**
     * Vertical speed in blocks per tick while on a wall.
     */
    private static final double CLIMB = 0.22;
    /**
     * A small upward push each tick that holds the body against the ceiling.
     */
    private static final double CEILING_STICK = 0.08;
    /** Stilt height above the floor while sneaking. */
    private static final double CROUCH_HEIGHT = 0.35;
    /** How far below the stilts the floor is searched for. */
    private static final double GROUND_SEARCH = 8.0;
    private KrakenMovement() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Passengers and spectators move as in vanilla.
        if (player == null || player.isPassenger() || player.isSpectator()) return;
        int flags = KrakenClientState.flags(player.getId());
        boolean climbing = RigFlags.has(flags, RigFlags.CRAWL);
        boolean stilting = RigFlags.has(flags, RigFlags.STILTS);
        // A vault only lasts while climbing.
        if (!climbing) LedgeVault.cancel(player);
        if (!climbing && !stilting) return;
        // Creative flight is left alone; any other flight is switched off and the change is sent.
        if (player.getAbilities().flying && !player.isCreative()) {
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        // The rig carries the body: no fall distance builds up.
        player.fallDistance = 0.0f;
        // Stilts win when both flags are set.
        if (stilting) stilts(player);
        else crawl(player);
    }

    /**
     * Climbing: hold on to walls, move up or down along them, and stick under ceilings
     * unless sneaking.
     */
    private static void crawl(LocalPlayer player) {
        Input input = player.input;
        AABB feet = player.getBoundingBox();
        // Touching a wall, or any solid block in a thin rim around the body.
        boolean contact = player.horizontalCollision
                || !player.level().noCollision(player, feet.inflate(0.15, -0.10, 0.15));
        // Something solid just above the head.
        boolean ceiling = !player.level().noCollision(player, feet.move(0.0, 0.4, 0.0));

        // A running vault takes over the movement.
        if (LedgeVault.tick(player, input.jumping)) return;

        Vec3 v = player.getDeltaMovement();
        if (contact) {
            // Against a wall: jump or forward climbs, sneak descends, otherwise hold still.
            double vy = input.jumping || input.forwardImpulse > 0 ? CLIMB
                    : input.shiftKeyDown ? -CLIMB : 0.0;
            // Horizontal motion is kept; only vertical speed is replaced.
            player.setDeltaMovement(v.x, vy, v.z);
        } else if (ceiling && !input.shiftKeyDown) {
            // Under a ceiling: stick to it and keep walking; sneaking lets go.
            Vec3 drive = walk(player, input);
            player.setDeltaMovement(drive.x, CEILING_STICK, drive.z);
        }
    }

    /**
     * Stilt gait: hover above the floor found below, lower while sneaking. Without a
     * floor in reach, vanilla movement is left alone.
     */
    private static void stilts(LocalPlayer player) {
        Input input = player.input;
        Vec3 pelvis = player.position();
        // Starts 0.05 above the feet so a floor at foot level is still hit; fluids are ignored.
        BlockHitResult under = player.level().clip(new ClipContext(
                pelvis.add(0.0, 0.05, 0.0), pelvis.add(0.0, -GROUND_SEARCH, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With no floor within 8 blocks, vanilla physics applies.
        if (under.getType() != HitResult.Type.BLOCK) return;
        double target = input.shiftKeyDown ? CROUCH_HEIGHT : StiltsAbility.HEIGHT;
        // Move toward the target height, clamped: settling down may go faster than rising.
        double err = under.getLocation().y + target - pelvis.y;
        // An error of 2 gives 0.6, clamped to 0.35; an error of -2 gives -0.6, clamped to -0.45.
        double vy = Math.max(-0.45, Math.min(0.35, err * 0.30));
        Vec3 drive = walk(player, input);
        player.setDeltaMovement(drive.x, vy, drive.z);
    }

    /** Horizontal drive — one model for both gaits. */
    private static Vec3 walk(LocalPlayer player, Input input) {
        double strafe = input.leftImpulse;     // 1 left, 0 none, -1 right
        double forward = input.forwardImpulse; // 1 forward, 0 none, -1 back
        double len = Math.hypot(strafe, forward);
        Vec3 v = player.getDeltaMovement();
        // With no input, horizontal speed halves each tick.
        if (len < 1.0E-3) return new Vec3(v.x * 0.5, 0.0, v.z * 0.5); // settle

        // circularly normalized so diagonals don't beat straight lines
        double nx = strafe / Math.max(1.0, len);
        double nz = forward / Math.max(1.0, len);
        double speed = player.getSpeed() * 2.15 * (player.isSprinting() ? 1.3 : 1.0);

        double rad = Math.toRadians(player.getYRot()); // camera yaw
        double sin = Math.sin(rad), cos = Math.cos(rad);
        // Turned by the camera yaw: at yaw 0, forward is +Z and left is +X.
        Vec3 target = new Vec3((nx * cos - nz * sin) * speed, 0.0, (nz * cos + nx * sin) * speed);

        // ease halfway toward the target each tick instead of snapping
        return new Vec3(v.x + (target.x - v.x) * 0.5, 0.0, v.z + (target.z - v.z) * 0.5);
    }

}
