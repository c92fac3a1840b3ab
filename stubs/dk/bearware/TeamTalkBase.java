// Stand-in for TeamTalk 5's client library (dk.bearware.TeamTalkBase and the native TeamTalk5
// library behind it): connects to a TeamTalkServer started in this process, sends it the user's
// commands and hands the server's events (TTMessage) to its EventListener on the main thread. The
// do* commands return a command id (> 0), or -1 when not logged in; their outcome follows as
// CLIENTEVENT_CMD_SUCCESS or CLIENTEVENT_CMD_ERROR with that id. Sound devices, volume and gain are
// kept as settings (no sound is played or recorded); voice transmission is the user's talking state on the server.
package dk.bearware;

import android.os.Handler;
import android.os.Looper;

public class TeamTalkBase {

    public interface EventListener {
        void onEvent(TTMessage msg);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private TeamTalkServer server;
    private int myUserId;
    private int nextCmdId = 1;
    private boolean soundInputOpen;
    // the library's default volume and gain (50 on Utils' 0-100 scale)
    private int soundOutputVolume = 1000;
    private int soundInputGainLevel = 1000;

    public TeamTalkBase() {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Connects to the server started at this address; false when none is there. */
    public boolean connect(String host, int tcpPort, int udpPort) {
        if (server != null)
            return false;
        // The server is looked up in this process at once, so failure shows only as false;
        // TeamTalk's connect starts connecting in the background and reports a failure later as
        // CLIENTEVENT_CON_FAILED.
        server = TeamTalkServer.find(host, tcpPort, udpPort);
        if (server == null)
            return false;
        post(new TTMessage(ClientEvent.CLIENTEVENT_CON_SUCCESS, 0));
        return true;
    }

    public boolean disconnect() {
        if (server == null)
            return false;
        if (myUserId != 0)
            server.logout(myUserId);
        dropped();
        return true;
    }

    public int doLogin(String nickname, String username, String password) {
        if (server == null || myUserId != 0)
            return -1;
        int cmdId = nextCmdId++;
        server.login(this, cmdId, nickname, username, password);
        return cmdId;
    }

    public int doChangeStatus(String statusMsg) {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.changeStatus(myUserId, cmdId, statusMsg);
        return cmdId;
    }

    public int doJoinChannelByID(int channelId, String password) {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.joinChannel(myUserId, cmdId, channelId, password);
        return cmdId;
    }

    public int doLeaveChannel() {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.leaveChannel(myUserId, cmdId);
        return cmdId;
    }

    public int doMakeChannel(Channel chan) {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.makeChannel(myUserId, cmdId, chan);
        return cmdId;
    }

    public int doUpdateChannel(Channel chan) {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.updateChannel(myUserId, cmdId, chan);
        return cmdId;
    }

    /** Sends a user message (nMsgType 1, to nToUserID) or a channel message (2, to nChannelID). */
    public int sendTextMessage(TextMessage msg) {
        if (myUserId == 0)
            return -1;
        int cmdId = nextCmdId++;
        server.textMessage(myUserId, cmdId, msg);
        return cmdId;
    }

    public int getMyUserId() {
        return myUserId;
    }

    public int getMyChannelId() {
        return myUserId == 0 ? 0 : server.getUser(myUserId).nChannelID;
    }

    public boolean getUser(int userId, User out) {
        User user = server == null ? null : server.getUser(userId);
        if (user == null)
            return false;
        // Only these fields are copied, whereas TeamTalk's getUser fills in the whole User,
        // including its IP address and user type.
        out.nUserID = user.nUserID;
        out.szNickname = user.szNickname;
        out.szUsername = user.szUsername;
        out.szStatusMsg = user.szStatusMsg;
        out.nChannelID = user.nChannelID;
        out.uUserState = user.uUserState;
        return true;
    }

    /** The id of the channel at a path of channel names such as "/300/" or "300"; "/" is the root. */
    public int getChannelIDFromPath(String path) {
        return server == null ? 0 : server.getChannelIdFromPath(path);
    }

    public boolean getServerProperties(ServerProperties out) {
        if (myUserId == 0)
            return false;
        ServerProperties properties = server.copyOfProperties();
        out.szServerName = properties.szServerName;
        out.szMOTD = properties.szMOTD;
        out.nMaxUsers = properties.nMaxUsers;
        return true;
    }

    public boolean initSoundInputDevice() {
        // Always succeeds and opens no device, whereas TeamTalk's initSoundInputDevice takes a
        // device id and returns false when that device cannot be opened.
        soundInputOpen = true;
        return true;
    }

    // this stand-in plays no sound, so the output device is always there
    public boolean initSoundOutputDevice() {
        return true;
    }

    public boolean closeSoundInputDevice() {
        enableVoiceTransmission(false);
        soundInputOpen = false;
        return true;
    }

    public boolean setSoundOutputVolume(int volume) {
        soundOutputVolume = volume;
        return true;
    }

    public int getSoundOutputVolume() {
        return soundOutputVolume;
    }

    public boolean setSoundInputGainLevel(int gain) {
        soundInputGainLevel = gain;
        return true;
    }

    public int getSoundInputGainLevel() {
        return soundInputGainLevel;
    }

    /** Starts or stops sending voice; needs an open sound input device. */
    public boolean enableVoiceTransmission(boolean enable) {
        if (enable && !soundInputOpen)
            return false;
        if (myUserId != 0)
            server.setTalking(myUserId, enable);
        return true;
    }

    // --- from the server ---

    void loggedIn(int userId) {
        myUserId = userId;
    }

    void dropped() {
        server = null;
        myUserId = 0;
    }

    void post(final TTMessage msg) {
        mainHandler.post(() -> {
            if (listener != null)
                listener.onEvent(msg);
        });
    }
}
