/*
 * Defines the Pillager Captain as one shared NpcKit of the brawler type, which NpcRegistration
 * registers. Its overrides supply what Awakened asks of a kit: a skin texture, a translated name,
 * moves from CaptainMoves, clip ids from CaptainClips, base attributes and a preferred range of
 * 1.2 to 2.8. Its three hooks hand off to CaptainVoice for the notice taunt and the per-tick
 * sounds, and to CaptainGuard when the caster is removed.
 */
package dev.taltenex.reawakening.npc.captain;

import com.awakenedmod.awakened.core.npc.NpcCaster;
import com.awakenedmod.awakened.core.npc.NpcContext;
import com.awakenedmod.awakened.core.npc.NpcKit;
import com.awakenedmod.awakened.core.npc.NpcMove;

import dev.taltenex.reawakening.npc.captain.move.CaptainGuard;
import dev.taltenex.reawakening.npc.captain.move.CaptainMoves;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;

/** The Pillager Captain: a powered NPC kit of the brawler type. */
public final class PillagerCaptainKit extends NpcKit {

    /**
     * The single instance behind a private constructor; NpcRegistration passes this exact object
     * to NpcKits.register.
     */
    public static final PillagerCaptainKit INSTANCE = new PillagerCaptainKit();

    private static final ResourceLocation SKIN = ResourceLocation.fromNamespaceAndPath(
            "reawakening", "textures/entity/pillager_captain.png");

    private PillagerCaptainKit() {
        super(CaptainType.KIT_ID, "brawler");
    }

    @Override
    public ResourceLocation skin() {
        return SKIN;
    }

    @Override
    public Component powerName() {
        // The key reuses the kit id under the entity.awakened prefix, giving
        // entity.awakened.pillager_captain_npc.
        return Component.translatable("entity.awakened." + CaptainType.KIT_ID);
    }

    @Override
    public List<NpcMove> createMoves() {
        return CaptainMoves.create();
    }

    @Override
    public List<ResourceLocation> clips() {
        return CaptainClips.ALL;
    }

    @Override
    public AttributeSupplier.Builder attributes() {
        // Starts from the vanilla monster defaults and overrides six attributes: health, speed,
        // armor, attack damage, knockback resistance and a 32-block follow range.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    // No natural spawns.
    @Override
    public double spawnWeight() {
        return 0.0;
    }

    @Override
    public double preferredMin() {
        return 1.2;
    }

    @Override
    public double preferredMax() {
        return 2.8;
    }

    @Override
    public void onNotice(NpcContext ctx) {
        CaptainVoice.notice(ctx.npc());
    }

    @Override
    public void passiveTick(NpcCaster caster) {
        CaptainVoice.tick(caster.npc());
    }

    @Override
    public void onRemoved(NpcCaster caster) {
        CaptainGuard.lower(caster.npc());
    }
}
