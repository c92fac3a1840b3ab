/*
 * A plain mutable holder for the server address, ports, credentials, identity and channel choice;
 * its fields are public with no defaults, so unset strings stay null and ports stay zero.
 */
package login;

/** What JoinActivity hands NMService to log in to the voice server with. */
public class LoginInfo {
    public String serverName;
    public String ipAddress;
    public int tcpPort;
    public int udpPort;
    public String username;
    public String password;
    public boolean encrypted;
    public String nickname;
    public String statusMessage;
    public String appInfo;
    public String channel;
    public boolean rememberLastChannel;
    public boolean publicServer;
    public String description;
    public String channelPassword;
}
