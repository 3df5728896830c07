// Stand-in for Brigadier: CommandSyntaxException, written from how reAwakening calls it.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = null;
        this.cursor = -1;
    }

    public CommandSyntaxException(String message) { this(() -> message); }

    /**
     * getMessage gives only the text here; Brigadier's appends the cursor position and a snippet
     * of the input.
     */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message, null, false, false);
        this.message = () -> message;
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    public Message getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
