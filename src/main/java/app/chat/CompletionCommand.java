/*
 * Four tags for the operation that finished: login, joining, a text message or unsubscribing.
 */
package app.chat;

/**
 * Command identifiers for completed operations.
 */
public enum CompletionCommand {
    CMD_COMPLETE_LOGIN,
    CMD_COMPLETE_JOIN,
    CMD_COMPLETE_TEXTMSG,
    CMD_COMPLETE_UNSUBSCRIBE
}
