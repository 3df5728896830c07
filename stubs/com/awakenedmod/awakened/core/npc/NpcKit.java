// Stand-in for the Awakened engine: NpcKit, written from how reAwakening calls it.
package com.awakenedmod.awakened.core.npc;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;

/** A powered NPC's kit: its moves, clips, attributes and hooks. {@link NpcKits#register} makes its entity type. */
public abstract class NpcKit {
    private final String kitId;
    private final String powerId;
    EntityType<PoweredNpc> type;

    protected NpcKit(String kitId, String powerId) {
        this.kitId = kitId;
        this.powerId = powerId;
    }

    public String kitId() { return kitId; }
    public String powerId() { return powerId; }

    /** The registered entity type ({@code awakened:<kitId>}); filled by {@link NpcKits#register}. */
    public Supplier<EntityType<PoweredNpc>> type() {
        return () -> {
            if (type == null) throw new IllegalStateException("NPC kit " + kitId + " is not registered");
            return type;
        };
    }

    public ResourceLocation skin() { return ResourceLocation.fromNamespaceAndPath("awakened", "textures/entity/npc/" + kitId + ".png"); }
    public Component powerName() { return Component.translatable("power.awakened." + powerId); }
    public abstract List<NpcMove> createMoves();
    public List<ResourceLocation> clips() { return List.of(); }
    public AttributeSupplier.Builder attributes() { return Monster.createMonsterAttributes(); }
    public double spawnWeight() { return 1.0; }
    public double preferredMin() { return 2.0; }
    public double preferredMax() { return 6.0; }
    public void onNotice(NpcContext ctx) {}
    public void passiveTick(NpcCaster caster) {}
    public void onRemoved(NpcCaster caster) {}
}
