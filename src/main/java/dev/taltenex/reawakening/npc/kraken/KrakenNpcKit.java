/*
 * Defines the kraken frame NPC kit: its id, skin, base attributes, preferred fighting distance,
 * and the four moves it creates. Each passive tick it syncs the host's kraken rig, and it drops
 * the rig record when the NPC is removed.
 */
package dev.taltenex.reawakening.npc.kraken;

import com.awakenedmod.awakened.core.npc.NpcCaster;
import com.awakenedmod.awakened.core.npc.NpcKit;
import com.awakenedmod.awakened.core.npc.NpcMove;

import dev.taltenex.reawakening.kraken.KrakenRig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

/**
 * The kraken frame NPC kit: punches, hammer strikes, grab-and-throw and a
 * whirlwind sweep.
 */
public final class KrakenNpcKit extends NpcKit {
    public static final String ID = "kraken_frame_npc";

    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/npc/kraken_frame_npc.png");

    public KrakenNpcKit() {
        super(ID, "kraken_frame");
    }

    @Override public ResourceLocation skin() { return SKIN; }

    @Override
    public List<NpcMove> createMoves() {
        // Each call builds new move objects, so per-move fields such as the grab's holding flag or
        // the punch counter are not shared between the lists it returns.
        return List.of(new PunchMove(), new HammerMove(), new GrabMove(), new WhirlMove());
    }

    @Override public List<ResourceLocation> clips() { return List.of(); }

    @Override
    public AttributeSupplier.Builder attributes() {
        // The ATTACK_DAMAGE of 4 is the base the punch reads through Arms.melee before tier
        // strength scales it.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    public double preferredMin() { return 1.5; }

    @Override
    public double preferredMax() { return 4.5; }

    @Override
    public void passiveTick(NpcCaster caster) {
        // peek can return null, and then there is nothing to sync. When a rig exists, its state is
        // pushed every passive tick, not only when a move changes a flag.
        KrakenRig r = KrakenRig.peek(caster.body());
        if (r != null) r.sync(caster.body());
    }

    @Override
    public void onRemoved(NpcCaster caster) {
        KrakenRig.forget(caster.body());
    }
}
