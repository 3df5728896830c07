// Stand-in for the Awakened engine: CardContext, written from how reAwakening calls it.
package com.awakenedmod.awakened.client.screen.card;

import com.awakenedmod.awakened.client.ClientPowerState;
import com.awakenedmod.awakened.client.screen.CharacterScreen;
import com.awakenedmod.awakened.core.power.Power;
import java.util.Map;
import java.util.function.IntConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/** What the character card's tabs draw from: client, font, power state, the power, the screen, its memory, and a tab switcher. */
public record CardContext(Minecraft mc, Font font, ClientPowerState state, Power power, CharacterScreen screen,
                          Map<String, Object> memory, IntConsumer openTab) {}
