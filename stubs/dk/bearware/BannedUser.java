// Stand-in for TeamTalk 5's dk.bearware.BannedUser: a ban on the voice server. The app names it only
// in listener callbacks, and this stand-in server bans nobody.
package dk.bearware;

public class BannedUser {
}
