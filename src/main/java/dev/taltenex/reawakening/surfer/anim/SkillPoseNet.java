/*
 * Registers the client-bound pose packet and, when one arrives, records the pose in the
 * client-side pose table under the sender's entity id.
 */
package dev.taltenex.reawakening.surfer.anim;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "reawakening", bus = EventBusSubscriber.Bus.MOD)
public final class SkillPoseNet {

    private SkillPoseNet() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToClient(
                SkillPosePayload.TYPE, SkillPosePayload.CODEC, SkillPoseNet::pose);
    }

    private static void pose(SkillPosePayload msg, IPayloadContext ctx) {
        // The work runs later on the client main thread, and the start tick is the receiving
        // client's own game time, so the pose's duration is counted against the client clock
        // rather than the server's.
        ctx.enqueueWork(() -> SkillPoseView.set(msg.player(),
                new SkillPoseView.Pose(msg.pose(), ctx.player().level().getGameTime(), msg.ticks())));
    }
}
