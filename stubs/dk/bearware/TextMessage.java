// Stand-in for TeamTalk 5's dk.bearware.TextMessage: a text message sent through the voice server.
package dk.bearware;

public class TextMessage {
    // TextMsgType: 1 = to the user nToUserID, 2 = to everyone in channel nChannelID
    public int nMsgType;
    public int nChannelID;
    public int nFromUserID;
    public int nToUserID;
    public String szMessage = "";
    public String szFromUsername = "";
}
