// Stand-in for TeamTalk 5's dk.bearware.ServerProperties: the voice server's name, message of the
// day and user limit.
package dk.bearware;

public class ServerProperties {
    public String szServerName = "";
    public String szMOTD = "";
    public int nMaxUsers;
}
