// Stand-in for the TeamTalk 5 server program (tt5srv) that the app's voice client talks to: a small
// voice server inside this process. Started at a host and ports, it is found there by
// TeamTalkBase.connect. It keeps the user accounts, the server properties, the channel tree (root
// channel id 1), the logged-in users, relays text messages to their addressees and tells the users
// of a channel who is talking. Every change is sent to the clients as TTMessage events.
package dk.bearware;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class TeamTalkServer {
    // error numbers as the TeamTalk server answers them (Utils.showClientError knows most of them)
    static final int ERR_INCORRECT_CHANNEL_PASSWORD = 2001;
    static final int ERR_INVALID_ACCOUNT = 2002;
    static final int ERR_MAX_SERVER_USERS_EXCEEDED = 2003;
    static final int ERR_MAX_CHANNEL_USERS_EXCEEDED = 2004;
    static final int ERR_NOT_IN_CHANNEL = 3003;
    static final int ERR_CHANNEL_ALREADY_EXISTS = 3004;
    static final int ERR_CHANNEL_NOT_FOUND = 3005;
    static final int ERR_USER_NOT_FOUND = 3006;

    private static final Map<String, TeamTalkServer> running = new HashMap<>();
    private static final Gson gson = new Gson();

    private final String host;
    private final int tcpPort;
    private final int udpPort;
    private final ServerProperties properties = new ServerProperties();
    private final Map<String, UserAccount> accounts = new HashMap<>();
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, TeamTalkBase> clients = new HashMap<>();
    private int nextChannelId = 1;
    private int nextUserId = 1;

    public TeamTalkServer(String host, int tcpPort, int udpPort) {
        this.host = host;
        this.tcpPort = tcpPort;
        this.udpPort = udpPort;
        properties.nMaxUsers = 1000;
        Channel root = new Channel();
        root.nChannelID = nextChannelId++;
        root.uChannelType = ChannelType.CHANNEL_PERMANENT;
        channels.put(root.nChannelID, root);
    }

    /** Listens at its host and TCP port from now on, in place of any server started there before. */
    public void start() {
        running.put(host + ":" + tcpPort, this);
    }

    /** Stops listening; the logged-in users are dropped and their clients lose the connection. */
    public void stop() {
        running.remove(host + ":" + tcpPort);
        for (TeamTalkBase client : clients.values()) {
            client.dropped();
            client.post(new TTMessage(ClientEvent.CLIENTEVENT_CON_LOST, 0));
        }
        clients.clear();
        users.clear();
    }

    static TeamTalkServer find(String host, int tcpPort, int udpPort) {
        TeamTalkServer server = running.get(host + ":" + tcpPort);
        return server != null && server.udpPort == udpPort ? server : null;
    }

    public void addAccount(String username, String password) {
        UserAccount account = new UserAccount();
        account.szUsername = username;
        account.szPassword = password;
        accounts.put(username, account);
    }

    /** The server's own properties: set its name, MOTD and user limit here. */
    public ServerProperties getServerProperties() {
        return properties;
    }

    /** Makes a channel as an administrator would; returns its id, or 0 when the server refuses it. */
    public int addChannel(Channel chan) {
        return create(chan) == null ? chan.nChannelID : 0;
    }

    public List<Channel> getChannels() {
        return new ArrayList<>(channels.values());
    }

    public List<User> getUsers() {
        return new ArrayList<>(users.values());
    }

    // --- commands from the clients ---

    void login(TeamTalkBase client, int cmdId, String nickname, String username, String password) {
        UserAccount account = accounts.get(username);
        if (account == null || !account.szPassword.equals(password)) {
            client.post(errorEvent(cmdId, ERR_INVALID_ACCOUNT, "Invalid username or password"));
            return;
        }
        if (users.size() >= properties.nMaxUsers) {
            client.post(errorEvent(cmdId, ERR_MAX_SERVER_USERS_EXCEEDED, "Max users on server exceeded"));
            return;
        }
        User user = new User();
        user.nUserID = nextUserId++;
        user.szNickname = nickname;
        user.szUsername = username;

        // the newcomer is told what the server holds, then that it is logged in
        TTMessage srv = new TTMessage(ClientEvent.CLIENTEVENT_CMD_SERVER_UPDATE, 0);
        srv.serverproperties = copy(properties, ServerProperties.class);
        client.post(srv);
        for (Channel chan : channels.values())
            client.post(channelEvent(ClientEvent.CLIENTEVENT_CMD_CHANNEL_NEW, chan));
        for (User other : users.values())
            client.post(userEvent(ClientEvent.CLIENTEVENT_CMD_USER_LOGGEDIN, 0, other));

        users.put(user.nUserID, user);
        clients.put(user.nUserID, client);
        client.loggedIn(user.nUserID);
        TTMessage myself = new TTMessage(ClientEvent.CLIENTEVENT_CMD_MYSELF_LOGGEDIN, cmdId);
        myself.useraccount = new UserAccount();
        myself.useraccount.szUsername = username;
        client.post(myself);
        toAll(() -> userEvent(ClientEvent.CLIENTEVENT_CMD_USER_LOGGEDIN, 0, user));
        client.post(new TTMessage(ClientEvent.CLIENTEVENT_CMD_SUCCESS, cmdId));
    }

    void logout(int userId) {
        User user = users.get(userId);
        if (user.nChannelID > 0)
            leave(user);
        users.remove(userId);
        clients.remove(userId);
        toAll(() -> userEvent(ClientEvent.CLIENTEVENT_CMD_USER_LOGGEDOUT, 0, user));
    }

    void changeStatus(int userId, int cmdId, String statusMsg) {
        User user = users.get(userId);
        user.szStatusMsg = statusMsg;
        toAll(() -> userEvent(ClientEvent.CLIENTEVENT_CMD_USER_UPDATE, 0, user));
        success(userId, cmdId);
    }

    void joinChannel(int userId, int cmdId, int channelId, String password) {
        Channel chan = channels.get(channelId);
        if (chan == null) {
            clients.get(userId).post(errorEvent(cmdId, ERR_CHANNEL_NOT_FOUND, "Channel not found"));
            return;
        }
        if (!chan.szPassword.isEmpty() && !chan.szPassword.equals(password)) {
            clients.get(userId).post(errorEvent(cmdId, ERR_INCORRECT_CHANNEL_PASSWORD, "Incorrect channel password"));
            return;
        }
        if (chan.nMaxUsers > 0 && usersIn(channelId).size() >= chan.nMaxUsers) {
            clients.get(userId).post(errorEvent(cmdId, ERR_MAX_CHANNEL_USERS_EXCEEDED, "Max users in channel exceeded"));
            return;
        }
        User user = users.get(userId);
        if (user.nChannelID > 0)
            leave(user);
        user.nChannelID = channelId;
        toAll(() -> userEvent(ClientEvent.CLIENTEVENT_CMD_USER_JOINED, 0, user));
        success(userId, cmdId);
    }

    void leaveChannel(int userId, int cmdId) {
        User user = users.get(userId);
        if (user.nChannelID == 0) {
            clients.get(userId).post(errorEvent(cmdId, ERR_NOT_IN_CHANNEL, "Not in channel"));
            return;
        }
        leave(user);
        success(userId, cmdId);
    }

    void makeChannel(int userId, int cmdId, Channel chan) {
        // Any logged-in user may make a channel here, whereas tt5srv first checks that the user
        // has the right to create channels.
        ClientErrorMsg err = create(copy(chan, Channel.class));
        if (err != null) {
            TTMessage event = new TTMessage(ClientEvent.CLIENTEVENT_CMD_ERROR, cmdId);
            event.clienterrormsg = err;
            clients.get(userId).post(event);
            return;
        }
        success(userId, cmdId);
    }

    void updateChannel(int userId, int cmdId, Channel chan) {
        // Any logged-in user may change any channel here, whereas tt5srv requires channel-operator
        // or administrator rights for an update.
        Channel stored = channels.get(chan.nChannelID);
        if (stored == null) {
            clients.get(userId).post(errorEvent(cmdId, ERR_CHANNEL_NOT_FOUND, "Channel not found"));
            return;
        }
        stored.szName = chan.szName;
        stored.szTopic = chan.szTopic;
        stored.szPassword = chan.szPassword;
        stored.szOpPassword = chan.szOpPassword;
        stored.nMaxUsers = chan.nMaxUsers;
        stored.nDiskQuota = chan.nDiskQuota;
        stored.uChannelType = chan.uChannelType;
        stored.audiocodec = copy(chan.audiocodec, AudioCodec.class);
        toAll(() -> channelEvent(ClientEvent.CLIENTEVENT_CMD_CHANNEL_UPDATE, stored));
        success(userId, cmdId);
    }

    void textMessage(int userId, int cmdId, TextMessage msg) {
        TextMessage relayed = copy(msg, TextMessage.class);
        relayed.nFromUserID = userId;
        relayed.szFromUsername = users.get(userId).szUsername;
        List<TeamTalkBase> addressees = new ArrayList<>();
        if (relayed.nMsgType == TextMsgType.MSGTYPE_CHANNEL) {
            if (!channels.containsKey(relayed.nChannelID)) {
                clients.get(userId).post(errorEvent(cmdId, ERR_CHANNEL_NOT_FOUND, "Channel not found"));
                return;
            }
            for (User user : usersIn(relayed.nChannelID))
                addressees.add(clients.get(user.nUserID));
        } else {
            if (!clients.containsKey(relayed.nToUserID)) {
                clients.get(userId).post(errorEvent(cmdId, ERR_USER_NOT_FOUND, "User not found"));
                return;
            }
            addressees.add(clients.get(relayed.nToUserID));
        }
        for (TeamTalkBase client : addressees) {
            TTMessage event = new TTMessage(ClientEvent.CLIENTEVENT_CMD_USER_TEXTMSG, userId);
            event.textmessage = copy(relayed, TextMessage.class);
            client.post(event);
        }
        success(userId, cmdId);
    }

    /** A user starts or stops transmitting voice; the users of its channel are told. */
    void setTalking(int userId, boolean talking) {
        User user = users.get(userId);
        int state = talking ? user.uUserState | UserState.USERSTATE_VOICE : user.uUserState & ~UserState.USERSTATE_VOICE;
        if (state == user.uUserState)
            return;
        user.uUserState = state;
        if (user.nChannelID == 0)
            return;
        for (User other : usersIn(user.nChannelID))
            clients.get(other.nUserID).post(userEvent(ClientEvent.CLIENTEVENT_USER_STATECHANGE, 0, user));
    }

    // --- queries from the clients ---

    User getUser(int userId) {
        return users.get(userId);
    }

    int getChannelIdFromPath(String path) {
        int channelId = 1;
        for (String name : path.split("/")) {
            if (name.isEmpty())
                continue;
            int parentId = channelId;
            channelId = 0;
            for (Channel chan : channels.values()) {
                if (chan.nParentID == parentId && chan.szName.equals(name))
                    channelId = chan.nChannelID;
            }
            if (channelId == 0)
                return 0;
        }
        return channelId;
    }

    ServerProperties copyOfProperties() {
        return copy(properties, ServerProperties.class);
    }

    // --- helpers ---

    private ClientErrorMsg create(Channel chan) {
        if (!channels.containsKey(chan.nParentID))
            return error(ERR_CHANNEL_NOT_FOUND, "Channel not found");
        for (Channel sibling : channels.values()) {
            if (sibling.nParentID == chan.nParentID && sibling.szName.equals(chan.szName))
                return error(ERR_CHANNEL_ALREADY_EXISTS, "Channel already exists");
        }
        chan.nChannelID = nextChannelId++;
        channels.put(chan.nChannelID, chan);
        toAll(() -> channelEvent(ClientEvent.CLIENTEVENT_CMD_CHANNEL_NEW, chan));
        return null;
    }

    private void leave(User user) {
        setTalking(user.nUserID, false);
        int channelId = user.nChannelID;
        user.nChannelID = 0;
        // The channel stays when its last user leaves, whereas tt5srv removes a channel that is
        // not CHANNEL_PERMANENT once it is empty.
        toAll(() -> userEvent(ClientEvent.CLIENTEVENT_CMD_USER_LEFT, channelId, user));
    }

    private List<User> usersIn(int channelId) {
        List<User> result = new ArrayList<>();
        for (User user : users.values()) {
            if (user.nChannelID == channelId)
                result.add(user);
        }
        return result;
    }

    private void toAll(Supplier<TTMessage> event) {
        for (TeamTalkBase client : clients.values())
            client.post(event.get());
    }

    private void success(int userId, int cmdId) {
        clients.get(userId).post(new TTMessage(ClientEvent.CLIENTEVENT_CMD_SUCCESS, cmdId));
    }

    private static ClientErrorMsg error(int errorNo, String text) {
        ClientErrorMsg err = new ClientErrorMsg();
        err.nErrorNo = errorNo;
        err.szErrorMsg = text;
        return err;
    }

    private static TTMessage errorEvent(int cmdId, int errorNo, String text) {
        TTMessage event = new TTMessage(ClientEvent.CLIENTEVENT_CMD_ERROR, cmdId);
        event.clienterrormsg = error(errorNo, text);
        return event;
    }

    private static TTMessage userEvent(int clientEvent, int source, User user) {
        TTMessage event = new TTMessage(clientEvent, source);
        event.user = copy(user, User.class);
        return event;
    }

    private static TTMessage channelEvent(int clientEvent, Channel chan) {
        TTMessage event = new TTMessage(clientEvent, 0);
        event.channel = copy(chan, Channel.class);
        return event;
    }

    // every client gets its own copy, so what a client changes stays with it until it sends it
    private static <T> T copy(T obj, Class<T> type) {
        return gson.fromJson(gson.toJson(obj, type), type);
    }
}
