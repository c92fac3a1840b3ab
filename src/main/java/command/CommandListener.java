/*
 * A callback interface with one method per kind of server event, covering login, channels, users,
 * files, bans, text and errors. Implementers must write every method, but NMService calls only
 * onClientReady, onLoggedIn, onServerProperties, onChannelAdded, onChannelUpdated, onUserJoined,
 * onUserLeft, onUserUpdated, onUserVoiceChanged, onTextMessage, onConnectionLost and onCmdError.
 * onLoggedIn's cmdId and onCmdError's id are the event's nSource.
 */
package command;

import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TextMessage;
import dk.bearware.User;
import dk.bearware.UserAccount;

/** The voice server's events as NMService hands them to JoinActivity. */
public interface CommandListener {
    void onLoggedIn(int cmdId, UserAccount userAccount);

    void onUserJoined(User user);

    void onClientReady();

    void onFileAdded(RemoteFile remoteFile);

    void onChannelAdded(Channel channel);

    void onUserLeft(User user);

    void onUserUpdated(User user);

    void onFileRemoved(RemoteFile remoteFile);

    void onTextMessage(TextMessage textMessage);

    void onChannelUpdated(Channel channel);

    void onStreamChanged(int i, boolean b);

    void onConnectionLost();

    void onUserStateChanged(int id, User user);

    void onUserAccountUpdated(User user);

    void onUserBanned(BannedUser bannedUser);

    void onServerProperties(ServerProperties serverProperties);

    void onSessionEnded(int id);

    void onUserVoiceChanged(User user);

    void onAccountAdded(UserAccount userAccount);

    void onChannelRemoved(Channel channel);

    void onCmdError(int id, ClientErrorMsg errMsg);
}
