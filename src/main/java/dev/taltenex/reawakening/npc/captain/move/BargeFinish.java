/*
 * Ends a barge dash against whatever it struck, then lets the dasher brake and show its
 * end-of-dash effects. If a wall is found near the target, the target is thrown toward it and
 * takes damage; otherwise it only gets a lighter shove with a little lift. stepBonus separately
 * switches a named +0.5 step-height modifier on or off.
 */
package dev.taltenex.reawakening.npc.captain.move;

import com.awakenedmod.awakened.content.brawler.BrawlerFx;
import com.awakenedmod.awakened.content.brawler.MarkHang;
import com.awakenedmod.awakened.core.Harm;
import com.awakenedmod.awakened.core.npc.PoweredNpc;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

final class BargeFinish {

    private static final ResourceLocation STEP_ID = ResourceLocation.fromNamespaceAndPath("reawakening",
            "captain_barge_step");

    private BargeFinish() {
    }

    static void slam(PoweredNpc npc, ServerLevel level, LivingEntity hit, Vec3 dir, float damage) {
        if (Fists.alive(hit)) {
            Vec3 wall = MarkHang.nearestWall(hit, 3, dir);
            boolean hard = wall != null;
            // The hard case follows the vector returned for the wall at 90% with no vertical lift,
            // and only it deals damage. The soft case pushes along dir at 75% with 0.15 upward.
            Vec3 launch = hard ? wall.scale(0.9) : dir.scale(0.75);
            Harm.setMotion(npc, hit, launch.x, hard ? 0.0 : 0.15, launch.z);
            if (hard) {
                Fists.hit(npc, hit, damage);
            }
            BrawlerFx.bargeImpact(level, hit, hard);
        }
        // This runs even when the target was dead or missing. It cuts the dasher's horizontal
        // speed to 30% and leaves vertical speed alone, so the dash stops short either way.
        npc.setDeltaMovement(npc.getDeltaMovement().multiply(0.3, 1.0, 0.3));
        DashFx.end(level, npc);
    }

    static void stepBonus(LivingEntity npc, boolean on) {
        AttributeInstance attribute = npc.getAttribute(Attributes.STEP_HEIGHT);
        if (attribute == null) {
            return;
        }
        // Removing before adding keeps at most one copy of STEP_ID. Repeated calls with on=true
        // leave a single +0.5 bonus, and on=false just clears it.
        attribute.removeModifier(STEP_ID);
        if (on) {
            attribute.addTransientModifier(new AttributeModifier(STEP_ID, 0.5, AttributeModifier.Operation.ADD_VALUE));
        }
    }
}
