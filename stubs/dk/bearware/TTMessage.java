// Stand-in for TeamTalk 5's dk.bearware.TTMessage: one event from the voice server to a client; which
// fields are set depends on nClientEvent (see ClientEvent).
package dk.bearware;

public class TTMessage {
    public int nClientEvent;
    public int nSource;
    public User user;
    public Channel channel;
    public TextMessage textmessage;
    public ClientErrorMsg clienterrormsg;
    public ServerProperties serverproperties;
    public UserAccount useraccount;

    TTMessage(int nClientEvent, int nSource) {
        this.nClientEvent = nClientEvent;
        this.nSource = nSource;
    }
}
