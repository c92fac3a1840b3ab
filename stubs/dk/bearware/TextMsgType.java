// Stand-in for TeamTalk 5's dk.bearware.TextMsgType: the kinds of TextMessage.nMsgType.
package dk.bearware;

/**
 * Lacks TeamTalk's broadcast and custom message types.
 */
public interface TextMsgType {
    int MSGTYPE_USER = 1;
    int MSGTYPE_CHANNEL = 2;
}
