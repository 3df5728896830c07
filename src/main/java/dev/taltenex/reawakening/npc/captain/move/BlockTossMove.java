/*
 * A timed move in which the captain pulls up the block under its feet, holds it, and throws it at
 * its target. begin spawns the held block entity and keeps a reference in held. step keeps facing
 * the target and ends the move early if that entity vanishes. The throw happens at tick THROW_AT,
 * and the move runs on until DONE_AT. held is shared state: throwAt and stop both clear it, so the
 * block is released at most once.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerTargets;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import dev.taltenex.reawakening.kraken.ThrownBlockEntity;
import dev.taltenex.reawakening.npc.TimedMove;
import dev.taltenex.reawakening.npc.captain.CaptainClips;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class BlockTossMove extends TimedMove {

    static final int UNLOCK = 4;
    private static final int THROW_AT = 14;
    private static final int DONE_AT = 20;
    private static final double SPEED = 1.1;
    private static final double GRAVITY = 0.05;
    private static final float DAMAGE = 7.0F;

    /**
     * Non-null only between begin and the throw, or until stop. A null or removed value before
     * THROW_AT ends the move.
     */
    private ThrownBlockEntity held;

    BlockTossMove() {
        super("captain_block_toss", UNLOCK, 5, 16, 140);
    }

    @Override
    public float staminaCost() {
        return 8.0F;
    }

    @Override
    public String balanceKey() {
        return "SledgeDropAbility";
    }

    @Override
    public boolean committed() {
        return true;
    }

    @Override
    public double footworkWhileRunning() {
        return 0.0;
    }

    /**
     * Prefers this move at range: 1.4 when the target is more than 7 blocks away, otherwise 0.7.
     */
    @Override
    public float score(NpcContext ctx) {
        return ctx.distance() > 7.0 ? 1.4F : 0.7F;
    }

    @Override
    public boolean canStart(NpcContext ctx) {
        // The captain must stand on the ground, because the thrown block is taken from the
        // position directly below it.
        LivingEntity target = ctx.target();
        return target != null && ctx.npc().onGround()
                && BrawlerTargets.lenientSight(target.level(), ctx.npc().getEyePosition(), target, 4.0);
    }

    @Override
    protected void begin(NpcContext ctx) {
        PoweredNpc npc = ctx.npc();
        ServerLevel level = (ServerLevel) npc.level();
        BlockPos under = npc.blockPosition().below();
        BlockState state = rock(level, under);
        face(ctx);
        npc.showClip(CaptainClips.BLOCK_TOSS);
        level.levelEvent(2001, under, Block.getId(state));
        CaptainFx.groundDust(level, npc.position(), 14);
        CaptainFx.sound(level, npc.position(), SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, 0.6F, 0.6F);
        // The block spawns at the bottom centre of the position underfoot. Its hit filter accepts
        // only living entities that Fists.foe approves, so allies of the captain are not struck.
        held = new ThrownBlockEntity(level, npc, state,
                Vec3.atBottomCenterOf(under),
                entity -> entity instanceof LivingEntity foe && Fists.foe(npc, foe));
        level.addFreshEntity(held);
        held.hold();
    }

    @Override
    protected boolean step(NpcContext ctx, int tick) {
        PoweredNpc npc = ctx.npc();
        if (tick < THROW_AT) {
            face(ctx);
            // If the held block is gone before the throw, returning false ends the move early.
            if (held == null || held.isRemoved()) {
                return false;
            }
            return true;
        }
        // The exact-tick test fires the throw once. Ticks THROW_AT to DONE_AT-1 only keep the move
        // running for recovery.
        if (tick == THROW_AT && held != null && !held.isRemoved()) {
            throwAt(npc, ctx.target());
            CaptainFx.sound((ServerLevel) npc.level(), npc.position(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, 0.8F, 0.5F);
        }
        return tick < DONE_AT;
    }

    private void throwAt(PoweredNpc npc, LivingEntity target) {
        ThrownBlockEntity block = held;
        // held is cleared before launching so that a later stop does not launch the same block a
        // second time.
        held = null;
        if (target == null || !target.isAlive()) {
            // With no living target, the block flies straight along the captain's look direction
            // at SPEED.
            block.launch(npc.getLookAngle().scale(SPEED), Fists.damage(npc, DAMAGE, balanceKey()));
            return;
        }
        Vec3 from = block.position();
        Vec3 chest = CaptainFx.chest(target);
        double horiz = Math.hypot(chest.x - from.x, chest.z - from.z);
        // Flight time in ticks is the horizontal distance divided by SPEED, with a floor of 4. For
        // example, 11 blocks gives 10 ticks, and 2 blocks gives 1.8, raised to 4.
        double flight = Math.max(4.0, horiz / SPEED);
        Vec3 lead = target.getDeltaMovement();
        // Leads the target by its current per-tick horizontal velocity over the whole flight. The
        // vertical lead is zeroed so that jumps do not skew the aim.
        Vec3 aim = chest.add(lead.multiply(flight, 0.0, flight));
        double dx = (aim.x - from.x) / flight;
        double dz = (aim.z - from.z) / flight;
        // Adds GRAVITY·flight/2 to the vertical speed to offset a constant per-tick pull of
        // GRAVITY. For flight 10 that adds 0.25. The result is capped at 1.4.
        double dy = (aim.y - from.y) / flight + GRAVITY * flight * 0.5;
        block.launch(new Vec3(dx, Math.min(1.4, dy), dz), Fists.damage(npc, DAMAGE, balanceKey()));
    }

    /**
     * Uses the actual block underfoot only if it is a plain full block: not air, no block entity,
     * no fluid, breakable (unbreakable blocks report a negative destroy speed), and a full
     * collision shape. Anything else is replaced by cobblestone.
     */
    private static BlockState rock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        boolean solid = !state.isAir()
                && !state.hasBlockEntity()
                && state.getFluidState().isEmpty()
                && state.getDestroySpeed(level, pos) >= 0.0F
                && state.isCollisionShapeFullBlock(level, pos);
        return solid ? state : Blocks.COBBLESTONE.defaultBlockState();
    }

    @Override
    public void stop(NpcContext ctx, boolean interrupted) {
        // If the move ends before the throw, the held block is let go with zero velocity and zero
        // damage.
        if (held != null && !held.isRemoved()) {
            held.launch(Vec3.ZERO, 0.0F);
        }
        held = null;
        super.stop(ctx, interrupted);
    }
}
