// Stand-in for TeamTalk 5's dk.bearware.ClientEvent: the kinds of event (TTMessage.nClientEvent) the
// voice server sends a client.
package dk.bearware;

public interface ClientEvent {
    int CLIENTEVENT_CON_SUCCESS = 1;
    int CLIENTEVENT_CON_LOST = 2;
    // nSource = the command id
    int CLIENTEVENT_CMD_SUCCESS = 3;
    // nSource = the command id, clienterrormsg = why
    int CLIENTEVENT_CMD_ERROR = 4;
    // nSource = the login's command id, useraccount = the account logged in with
    int CLIENTEVENT_CMD_MYSELF_LOGGEDIN = 5;
    int CLIENTEVENT_CMD_SERVER_UPDATE = 6;
    int CLIENTEVENT_CMD_CHANNEL_NEW = 7;
    int CLIENTEVENT_CMD_CHANNEL_UPDATE = 8;
    int CLIENTEVENT_CMD_USER_LOGGEDIN = 9;
    int CLIENTEVENT_CMD_USER_LOGGEDOUT = 10;
    int CLIENTEVENT_CMD_USER_UPDATE = 11;
    int CLIENTEVENT_CMD_USER_JOINED = 12;
    // nSource = the channel left
    int CLIENTEVENT_CMD_USER_LEFT = 13;
    int CLIENTEVENT_CMD_USER_TEXTMSG = 14;
    // user.uUserState has USERSTATE_VOICE while the user transmits voice
    int CLIENTEVENT_USER_STATECHANGE = 15;
}
