// Stand-in for TeamTalk 5's dk.bearware.UserState: the bits of User.uUserState.
package dk.bearware;

/**
 * Defines only the voice bit of TeamTalk's UserState.
 */
public interface UserState {
    int USERSTATE_VOICE = 0x01;
}
