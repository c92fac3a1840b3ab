/*
 * Extends TextMessage with display fields for chat rows; time is stamped when the object is built,
 * and data is an untyped slot that a reader must cast.
 */
package models;

import java.util.Date;

import dk.bearware.TextMessage;

/**
 * A TeamTalk text message as the chat lists show it: the sender's name and photo, what the row
 * carries besides the text (the ServerProperties of a server-info row) and when it was made.
 */
public class ChatMessage extends TextMessage {
    public String senderName;
    public String senderImage;
    public Object data;
    public Date time = new Date();

    public ChatMessage() {
    }

    public ChatMessage(String senderName) {
        this.senderName = senderName;
    }
}
