// Stand-in for TeamTalk 5's dk.bearware.User: a user logged in on the voice server.
package dk.bearware;

/**
 * Has only a few of the fields of TeamTalk's User.
 */
public class User {
    public int nUserID;
    public String szNickname = "";
    public String szUsername = "";
    public String szStatusMsg = "";
    public int nChannelID;
    // UserState bits, e.g. USERSTATE_VOICE while the user transmits voice
    public int uUserState;
}
