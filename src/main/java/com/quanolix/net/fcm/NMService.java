/*
 * Owns the app's single TeamTalkBase client and turns each client event into calls on three
 * listener lists. Before it notifies anyone, it updates its own maps of users, channels and
 * private messages, so a listener that reads them through the getters sees the new state. An
 * activity binds through LocalBinder, sets the LoginInfo and calls reconnect. After that, the
 * server's events drive everything: the own-login event sets the status and joins a channel. Voice
 * is sent while either the talking flag or push-to-talk is on, and sound levels follow the
 * settings screen both at creation and on every change.
 */
package com.quanolix.net.fcm;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.quanolix.net.activities.MediaButtonEventReceiver;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.UserProfile2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import command.CommandListener;
import dk.bearware.Channel;
import dk.bearware.ClientEvent;
import dk.bearware.TTMessage;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.TextMsgType;
import dk.bearware.User;
import dk.bearware.UserState;
import events.ClientEventListener;
import events.TeamTalkListener;
import login.LoginInfo;
import models.ChatMessage;

/**
 * The voice service: holds the one TeamTalk client, logs in from the LoginInfo JoinActivity hands
 * over, keeps the server's users and channels and the user-to-user messages, and tells every
 * registered listener what the server sends. While someone in the channel talks it tells the
 * Overlay through the "perintah" broadcast.
 */
public class NMService extends Service implements TeamTalkBase.EventListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * onBind returns this, so a client in the same process can cast the IBinder and reach the
     * service object directly; NMServiceConnection does exactly that.
     */
    public class LocalBinder extends Binder {
        public NMService getService() {
            return NMService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Created once in onCreate and kept across sessions; reconnect and resetState only disconnect
     * it, so the same client and event listener serve every login.
     */
    private TeamTalkBase ttclient;
    private SharedPreferences preferences;
    private LoginInfo loginInfo;
    private UserProfile2 userProfile;
    // a channel ChannelPropActivity has asked the server to make; joined once the server has made it
    private Channel createdChannel;
    /**
     * There are two separate sources for voice; setTalking and setPttEnabled each send the OR of
     * both, so clearing one keeps transmission on while the other is set.
     */
    private boolean talking;
    private boolean pttEnabled;

    /**
     * Keyed by server id and filled only from onEvent. The getters hand out these maps themselves,
     * so callers see later changes. reconnect and resetState empty users and channels.
     */
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<Integer, Channel> channels = new HashMap<>();
    /**
     * Private conversations, keyed by the other user's id; they survive reconnect and are emptied
     * only by resetState.
     */
    private final Map<Integer, Vector<ChatMessage>> userTextMessages = new HashMap<>();

    /**
     * Copy-on-write lists, so a listener may unregister itself inside a callback without
     * disturbing the loop that is calling it.
     */
    private final List<CommandListener> commandListeners = new CopyOnWriteArrayList<>();
    private final List<ClientEventListener> clientEventListeners = new CopyOnWriteArrayList<>();
    private final List<TeamTalkListener> teamTalkListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The client exists and has this service as its listener before devices or levels are
        // touched, because applySoundLevels below reads the client's current levels.
        ttclient = new TeamTalkBase();
        ttclient.setEventListener(this);
        ttclient.initSoundInputDevice();
        ttclient.initSoundOutputDevice();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stays registered until onDestroy; while registered, any edit on the settings screen
        // re-applies the levels at once.
        preferences.registerOnSharedPreferenceChangeListener(this);
        applySoundLevels();
        // the headset button reaches MediaButtonEventReceiver while the service runs
        ((AudioManager) getSystemService(AUDIO_SERVICE)).registerMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonEventReceiver.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The preference and headset hooks are removed before the server connection is dropped,
        // which reverses the order of onCreate.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonEventReceiver.class));
        ttclient.disconnect();
        super.onDestroy();
    }

    public TeamTalkBase getTeamTalk() {
        return ttclient;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setUserProfile(UserProfile2 userProfile) {
        this.userProfile = userProfile;
    }

    /** Connects to the server of the LoginInfo and logs in; false when the server cannot be reached. */
    public boolean reconnect() {
        // Disconnecting first means reconnect works whether or not a session is open, and emptying
        // the maps means they are refilled only from the new session's events.
        ttclient.disconnect();
        users.clear();
        channels.clear();
        // setLoginInfo must have been called first. A false result means connect refused at once;
        // the outcome of the attempt itself comes later through onEvent.
        if (!ttclient.connect(loginInfo.ipAddress, loginInfo.tcpPort, loginInfo.udpPort))
            return false;
        applySoundLevels();
        // The result arrives through onEvent as CMD_MYSELF_LOGGEDIN, which then changes the status
        // and joins the channel, or as CMD_ERROR.
        ttclient.doLogin(loginInfo.nickname, loginInfo.username, loginInfo.password);
        return true;
    }

    /** Logs out and forgets the server's state; the sound input device is closed. */
    public void resetState() {
        // Unlike reconnect, this also drops the message history, any pending created channel and
        // both voice flags, so the next session starts empty.
        ttclient.disconnect();
        ttclient.closeSoundInputDevice();
        users.clear();
        channels.clear();
        userTextMessages.clear();
        createdChannel = null;
        talking = false;
        pttEnabled = false;
    }

    public Map<Integer, Channel> getChannels() {
        return channels;
    }

    public Map<Integer, User> getUsers() {
        return users;
    }

    /** The messages to and from a user; incoming ones are added before the listeners are told. */
    public Vector<ChatMessage> getUserTextMessages(int userId) {
        // Creates the list on first use, so the result is never null, and a caller that adds its
        // own sent message shares the list with incoming ones.
        if (!userTextMessages.containsKey(userId))
            userTextMessages.put(userId, new Vector<>());
        return userTextMessages.get(userId);
    }

    /**
     * Kept until a CHANNEL_NEW with the same parent id and name arrives; the service then joins
     * that channel with this one's password and clears the field.
     */
    public void setCreatedChannel(Channel channel) {
        createdChannel = channel;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
        // Example: talking on and ptt off gives transmission on; after setPttEnabled(true) and
        // then setTalking(false), it stays on because ptt still holds it.
        ttclient.enableVoiceTransmission(this.talking || pttEnabled);
    }

    public boolean isPttEnabled() {
        return pttEnabled;
    }

    public void setPttEnabled(boolean pttEnabled) {
        this.pttEnabled = pttEnabled;
        ttclient.enableVoiceTransmission(talking || this.pttEnabled);
    }

    public void registerCommandListener(CommandListener listener) {
        commandListeners.add(listener);
    }

    public void unregisterCommandListener(CommandListener listener) {
        commandListeners.remove(listener);
    }

    public void registerListener(ClientEventListener listener) {
        clientEventListeners.add(listener);
    }

    public void unregisterListener(ClientEventListener listener) {
        clientEventListeners.remove(listener);
    }

    public void registerListener(TeamTalkListener listener) {
        teamTalkListeners.add(listener);
    }

    public void unregisterListener(TeamTalkListener listener) {
        teamTalkListeners.remove(listener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys in the default preferences are ignored, and putting the literal first keeps a
        // null key from throwing.
        if ("speaker_volume".equals(key) || "mic_gain".equals(key))
            applySoundLevels();
    }

    // The settings screen keeps volume and gain as 0-100; unset, the client's current level stays.
    private void applySoundLevels() {
        // Each stored 0-100 value is mapped to a client level by the FromRatio functions; the
        // inverse functions supply the default from the client's current level, so an unset key
        // maps back near that level.
        int volume = preferences.getInt("speaker_volume", Utils.inverseExpScale(ttclient.getSoundOutputVolume()));
        int gain = preferences.getInt("mic_gain", Utils.inverseExpGainScale(ttclient.getSoundInputGainLevel()));
        ttclient.setSoundOutputVolume(Utils.expScaleFromRatio(volume));
        ttclient.setSoundInputGainLevel(Utils.expGainScaleFromRatio(gain));
    }

    // The Overlay shows who talks: name, channel and photo (status field 3), or nobody.
    private void broadcastTalking(User user) {
        // setPackage limits delivery of the broadcast to this app's own package.
        Intent intent = new Intent("perintah").setPackage(getPackageName());
        // Only the USERSTATE_VOICE bit picks which of the two commands is sent; other state bits
        // play no part.
        if ((user.uUserState & UserState.USERSTATE_VOICE) != 0) {
            intent.putExtra("isi", "ptthidup");
            intent.putExtra("modulasi_nama", Utils.getNickname(this, user));
            // The channel name comes from the channels map, so it is the one from the latest
            // CHANNEL_NEW or CHANNEL_UPDATE for that id.
            intent.putExtra("modulasi_channel", channels.get(user.nChannelID).szName);
            intent.putExtra("modulasi_foto", Utils.getStatusPart3(this, user));
        } else {
            intent.putExtra("isi", "pttmati");
        }
        sendBroadcast(intent);
    }

    private ChatMessage toChatMessage(TextMessage msg) {
        // The sender is looked up in the users map, so the nickname and image reflect the latest
        // user event for that id.
        User sender = users.get(msg.nFromUserID);
        ChatMessage chatMessage = new ChatMessage(Utils.getNickname(this, sender));
        chatMessage.senderImage = Utils.getStatusPart3(this, sender);
        chatMessage.nMsgType = msg.nMsgType;
        chatMessage.nChannelID = msg.nChannelID;
        chatMessage.nFromUserID = msg.nFromUserID;
        chatMessage.nToUserID = msg.nToUserID;
        chatMessage.szMessage = msg.szMessage;
        chatMessage.szFromUsername = msg.szFromUsername;
        return chatMessage;
    }

    @Override
    public void onEvent(TTMessage msg) {
        // Each case first updates the service's own state and then calls the lists in a fixed
        // order: ClientEventListener, TeamTalkListener, CommandListener. A list is left out where
        // its interface has no matching callback, and events without a case are ignored.
        switch (msg.nClientEvent) {
            // This case only notifies; login was already requested by reconnect.
            case ClientEvent.CLIENTEVENT_CON_SUCCESS:
                for (TeamTalkListener l : teamTalkListeners) l.onConnectionSuccess();
                for (CommandListener l : commandListeners) l.onClientReady();
                break;
            // The maps are left as they are; the next reconnect or resetState empties them.
            case ClientEvent.CLIENTEVENT_CON_LOST:
                for (ClientEventListener l : clientEventListeners) l.onConnectionLost();
                for (TeamTalkListener l : teamTalkListeners) l.onConnectionLost();
                for (CommandListener l : commandListeners) l.onConnectionLost();
                break;
            // nSource is the id the client returned when the command was issued, which lets
            // listeners match the result to their own request.
            case ClientEvent.CLIENTEVENT_CMD_SUCCESS:
                for (ClientEventListener l : clientEventListeners) l.onCmdSuccess(msg.nSource);
                for (TeamTalkListener l : teamTalkListeners) l.onCommandResult(msg.nSource);
                break;
            case ClientEvent.CLIENTEVENT_CMD_ERROR:
                for (ClientEventListener l : clientEventListeners) l.onCmdError(msg.nSource, msg.clienterrormsg);
                for (TeamTalkListener l : teamTalkListeners) l.onError(msg.nSource, msg.clienterrormsg);
                for (CommandListener l : commandListeners) l.onCmdError(msg.nSource, msg.clienterrormsg);
                break;
            case ClientEvent.CLIENTEVENT_CMD_MYSELF_LOGGEDIN:
                // the status text carries the profile fields, encrypted as Utils.getStatus* read them;
                // then into the user's channel, or the root channel when the server has none of that name
                ttclient.doChangeStatus(Utils.encrypt(loginInfo.statusMessage));
                // A path the server does not know gives an id that fails the > 0 check. Example:
                // an unknown loginInfo.channel joins "/" instead, still with
                // loginInfo.channelPassword.
                int channelId = ttclient.getChannelIDFromPath(loginInfo.channel);
                ttclient.doJoinChannelByID(channelId > 0 ? channelId : ttclient.getChannelIDFromPath("/"),
                        loginInfo.channelPassword);
                // Listeners are told only after the status change and the join have been
                // requested.
                for (ClientEventListener l : clientEventListeners) l.onCmdMyselfLoggedIn(msg.nSource, msg.useraccount);
                for (TeamTalkListener l : teamTalkListeners) l.onUserAccount(msg.nSource, msg.useraccount);
                for (CommandListener l : commandListeners) l.onLoggedIn(msg.nSource, msg.useraccount);
                break;
            case ClientEvent.CLIENTEVENT_CMD_SERVER_UPDATE:
                for (ClientEventListener l : clientEventListeners) l.onCmdServerUpdate(msg.serverproperties);
                for (TeamTalkListener l : teamTalkListeners) l.onServerUpdate(msg.serverproperties);
                for (CommandListener l : commandListeners) l.onServerProperties(msg.serverproperties);
                break;
            case ClientEvent.CLIENTEVENT_CMD_CHANNEL_NEW:
                channels.put(msg.channel.nChannelID, msg.channel);
                // Every new channel is stored, but only a match on both parent id and name with
                // the pending channel triggers a join. Example: with "Room" pending under parent
                // 1, a CHANNEL_NEW for id 7, parent 1, name "Room" joins 7.
                if (createdChannel != null && createdChannel.nParentID == msg.channel.nParentID
                        && createdChannel.szName.equals(msg.channel.szName)) {
                    ttclient.doJoinChannelByID(msg.channel.nChannelID, createdChannel.szPassword);
                    // Clearing the pending channel stops a later channel with the same name and
                    // parent from being joined again.
                    createdChannel = null;
                }
                for (ClientEventListener l : clientEventListeners) l.onCmdChannelNew(msg.channel);
                for (TeamTalkListener l : teamTalkListeners) l.onChannelCreated(msg.channel);
                for (CommandListener l : commandListeners) l.onChannelAdded(msg.channel);
                break;
            case ClientEvent.CLIENTEVENT_CMD_CHANNEL_UPDATE:
                channels.put(msg.channel.nChannelID, msg.channel);
                for (ClientEventListener l : clientEventListeners) l.onCmdChannelUpdate(msg.channel);
                for (TeamTalkListener l : teamTalkListeners) l.onChannelUpdate(msg.channel);
                for (CommandListener l : commandListeners) l.onChannelUpdated(msg.channel);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_LOGGEDIN:
                users.put(msg.user.nUserID, msg.user);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserLoggedIn(msg.user);
                for (TeamTalkListener l : teamTalkListeners) l.onUserLoggedIn(msg.user);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_LOGGEDOUT:
                // Only a logout removes a user; join, leave, update and state events all replace
                // the entry with the server's record.
                users.remove(msg.user.nUserID);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserLoggedOut(msg.user);
                for (TeamTalkListener l : teamTalkListeners) l.onUserLoggedOut(msg.user);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_UPDATE:
                users.put(msg.user.nUserID, msg.user);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserUpdate(msg.user);
                for (TeamTalkListener l : teamTalkListeners) l.onUserUpdate(msg.user);
                for (CommandListener l : commandListeners) l.onUserUpdated(msg.user);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_JOINED:
                users.put(msg.user.nUserID, msg.user);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserJoinedChannel(msg.user);
                for (TeamTalkListener l : teamTalkListeners) l.onChannelUserJoin(msg.user.nChannelID, msg.user);
                for (CommandListener l : commandListeners) l.onUserJoined(msg.user);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_LEFT:
                // The user is still logged in, so the entry is replaced with the record the server
                // sent for the new channel state, not removed.
                users.put(msg.user.nUserID, msg.user);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserLeftChannel(msg.user);
                // TeamTalkListener has no left-channel callback: the user's channel changed
                for (TeamTalkListener l : teamTalkListeners) l.onUserUpdate(msg.user);
                for (CommandListener l : commandListeners) l.onUserLeft(msg.user);
                break;
            case ClientEvent.CLIENTEVENT_CMD_USER_TEXTMSG:
                ChatMessage chatMessage = toChatMessage(msg.textmessage);
                // Only MSGTYPE_USER messages are kept, under the sender's id; other message types
                // reach the listeners but are not stored.
                if (chatMessage.nMsgType == TextMsgType.MSGTYPE_USER)
                    getUserTextMessages(chatMessage.nFromUserID).add(chatMessage);
                for (ClientEventListener l : clientEventListeners) l.onCmdUserTextMessage(chatMessage);
                for (TeamTalkListener l : teamTalkListeners) l.onTextMessage(chatMessage);
                for (CommandListener l : commandListeners) l.onTextMessage(chatMessage);
                break;
            case ClientEvent.CLIENTEVENT_USER_STATECHANGE:
                // The record is stored before broadcastTalking and the listeners run, so all of
                // them see the same state. TeamTalkListener gets only the voice bit as a boolean,
                // while CommandListener gets the whole user.
                users.put(msg.user.nUserID, msg.user);
                broadcastTalking(msg.user);
                boolean voice = (msg.user.uUserState & UserState.USERSTATE_VOICE) != 0;
                for (TeamTalkListener l : teamTalkListeners) l.onUserStateChange(msg.user.nUserID, voice);
                for (CommandListener l : commandListeners) l.onUserVoiceChanged(msg.user);
                break;
        }
    }
}
