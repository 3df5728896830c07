/*
 * Registers the /persona command. Without an argument it reads the caller's persona from
 * HvPersonas and reports it, using a gray "none" message when the name is empty. With an argument
 * it passes the text to HvPersonas.set, which returns null on success or a translation key
 * describing why the name was rejected.
 */
package dev.taltenex.reawakening.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.taltenex.reawakening.hv.server.HvPersonas;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "reawakening")
public final class PersonaCommand {
    private PersonaCommand() {
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("persona")
                .executes(ctx -> {
                    // Throws for a source that is not a player, so the console gets Brigadier's
                    // error instead of a reply.
                    String name = HvPersonas.persona(ctx.getSource().getPlayerOrException());
                    ctx.getSource().sendSuccess(() -> name.isEmpty()
                            ? Component.translatable("reawakening.persona.none").withStyle(ChatFormatting.GRAY)
                            : Component.translatable("reawakening.persona.is", Component.literal(name).withStyle(ChatFormatting.BOLD)), false);
                    return 1;
                })
                .then(Commands.argument("name", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // A greedy string takes the rest of the input, spaces included, as the
                            // name.
                            String reason = HvPersonas.set(ctx.getSource().getPlayerOrException(), StringArgumentType.getString(ctx, "name"));
                            if (reason != null) {
                                // The returned reason is used as a translation key, with 3 and 20
                                // passed as its arguments.
                                ctx.getSource().sendFailure(Component.translatable(reason, 3, 20));
                                // Returning 0 marks the command as failed; success returns 1 and
                                // sends no message from here.
                                return 0;
                            }
                            return 1;
                        }))
        );
    }
}
