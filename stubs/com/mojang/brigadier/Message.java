// Stand-in for Brigadier: Message, written from how reAwakening calls it.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
