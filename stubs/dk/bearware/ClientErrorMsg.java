// Stand-in for TeamTalk 5's dk.bearware.ClientErrorMsg: the error the voice server answers a
// command with.
package dk.bearware;

public class ClientErrorMsg {
    public int nErrorNo;
    public String szErrorMsg = "";
}
