/*
 * Defines the Omega NPC kit, which passes its id and a second identifier to the base kit. It
 * supplies a skin texture, five new move instances, no clips, monster-based attributes, a spawn
 * weight and a preferred distance band.
 */
package dev.taltenex.reawakening.npc.omega;

import com.awakenedmod.awakened.core.npc.NpcKit;
import com.awakenedmod.awakened.core.npc.NpcMove;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

/**
 * NPC kit for the Omega force: beams, boom tube steps, the fist strike, a parademon summon and the
 * kneel field.
 */
public final class OmegaNpcKit extends NpcKit {

    public static final String ID = "omega_force_npc";

    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/npc/omega_force_npc.png");

    public OmegaNpcKit() {
        super(ID, "omega_force");
    }

    @Override public ResourceLocation skin() { return SKIN; }

    @Override public List<NpcMove> createMoves() {
        // Each call builds fresh moves, so a BeamMove's cached beam belongs only to the list from
        // that call.
        return List.of(new BeamMove(), new TubeStepMove(), new FistMove(), new SwarmMove(), new KneelMove());
    }

    @Override public List<ResourceLocation> clips() {
        return List.of();
    }

    @Override public AttributeSupplier.Builder attributes() {
        // Starts from the vanilla monster defaults and overrides seven attributes, with scale
        // enlarging the body.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ARMOR, 8)
                .add(Attributes.ATTACK_DAMAGE, 6)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 32)
                .add(Attributes.SCALE, 1.389d);
    }

    @Override public double spawnWeight() { return 0.5; }

    /**
     * The band runs from 6 to 14 blocks. TubeStepMove lands the NPC 5 horizontal blocks from the
     * target, just under this minimum.
     */
    @Override public double preferredMin() { return 6; }

    @Override public double preferredMax() { return 14; }
}
