/*
 * Declares one callback per voice-server event for the implementer to react to. Command outcomes
 * (success, error, processing) arrive with the numeric id of the command they concern. Membership,
 * channel, file, account and ban events arrive with the dk.bearware object the event is about, and
 * onConnectionLost and onCmdMyselfLoggedOut carry nothing.
 */
package events;

import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TextMessage;
import dk.bearware.User;
import dk.bearware.UserAccount;

/** The voice server's events as NMService hands them to ChannelPropActivity. */
public interface ClientEventListener {
    void onCmdSuccess(int cmdId);

    void onCmdError(int cmdId, ClientErrorMsg errmsg);

    void onCmdUserJoinedChannel(User user);

    void onCmdUserLeftChannel(User user);

    void onCmdFileNew(RemoteFile remoteFile);

    void onCmdServerUpdate(ServerProperties serverProperties);

    void onCmdMyselfLoggedIn(int cmdId, UserAccount userAccount);

    void onCmdUserAccount(UserAccount userAccount);

    void onCmdChannelNew(Channel channel);

    void onCmdChannelUpdate(Channel channel);

    void onCmdMyselfKickedFromChannel(int chanid, User user);

    void onCmdUserUpdate(User user);

    void onCmdUserLoggedOut(User user);

    void onCmdUserLoggedIn(User user);

    void onConnectionLost();

    void onCmdUserTextMessage(TextMessage textmessage);

    void onCmdMyselfLoggedOut();

    /**
     * objid names the command being processed, and complete tells whether that processing has
     * ended.
     */
    void onCmdProcessing(int objid, boolean complete);

    void onCmdChannelRemove(Channel channel);

    void onCmdBannedUser(BannedUser banneduser);

    void onCmdFileRemove(RemoteFile remotefile);
}
