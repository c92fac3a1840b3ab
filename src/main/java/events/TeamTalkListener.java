/*
 * Declares a second set of voice-server callbacks. Besides text messages and channel, user, file
 * and account changes, it reports connection success, command results by id, kicks, mutes, bans
 * and a per-user talking flag.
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

/** The voice server's events as NMService hands them to the text message screens. */
public interface TeamTalkListener {
    void onTextMessage(TextMessage msg);

    void onChannelUpdate(Channel channel);

    void onChannelCreated(Channel channel);

    void onChannelRemoved(Channel channel);

    void onUserLoggedIn(User user);

    void onUserLoggedOut(User user);

    void onUserAccountNew(UserAccount useraccount);

    /**
     * Unlike onUserAccountNew, this one also carries the id of a command.
     */
    void onUserAccount(int nCmdId, UserAccount useraccount);

    void onUserUpdate(User user);

    void onFileAdded(RemoteFile file);

    void onFileRemoved(RemoteFile file);

    void onConnectionLost();

    void onConnectionSuccess();

    void onChannelUserJoin(int channelID, User user);

    void onServerUpdate(ServerProperties serverProperties);

    void onCommandResult(int cmdID);

    void onError(int cmdID, ClientErrorMsg clientErrorMsg);

    void onUserKicked(User user);

    void onUserMuted(User user);

    void onUserBanned(BannedUser bannedUser);

    /**
     * Takes the user by numeric id rather than as a User object, unlike the other user callbacks.
     */
    void onUserStateChange(int userid, boolean talking);
}
