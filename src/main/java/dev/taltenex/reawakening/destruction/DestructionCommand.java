/*
 * Registers /destruction to change the player's block-destruction switch. The bare form, on and
 * off all go through set, which stores the result with Destruction.set and confirms it. When the
 * switch is turned on while mob griefing is disabled, set adds a note, because Destruction.allowed
 * needs that game rule as well.
 */
package dev.taltenex.reawakening.destruction;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /destruction [on|off]}; without an argument it toggles. */
@EventBusSubscriber(modid = "reawakening")
public final class DestructionCommand {
    private DestructionCommand() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("destruction")
                .executes(ctx -> set(ctx.getSource(), null))
                .then(Commands.literal("on").executes(ctx -> set(ctx.getSource(), true)))
                .then(Commands.literal("off").executes(ctx -> set(ctx.getSource(), false))));
    }

    /**
     * The Boolean is boxed so that null can stand for "toggle", which the bare command passes.
     */
    private static int set(CommandSourceStack source, Boolean on) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // With no argument the stored value flips; for example, a switch that is on becomes off.
        boolean value = on == null ? !Destruction.isOn(player) : on;
        Destruction.set(player, value);
        // Turning destruction on is shown in red and turning it off in green.
        source.sendSuccess(() -> Component.translatable(value
                        ? "reawakening.destruction.on" : "reawakening.destruction.off")
                .withStyle(value ? ChatFormatting.RED : ChatFormatting.GREEN), false);
        // The hint is given only when turning the switch on, since the switch alone does nothing
        // while mobGriefing is false.
        if (value && !player.serverLevel().getGameRules().getBoolean(GameRules.RULE_MOBGRIEFING)) {
            source.sendSuccess(() -> Component.translatable("reawakening.destruction.no_griefing")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return 1;
    }
}
