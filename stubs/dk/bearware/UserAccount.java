// Stand-in for TeamTalk 5's dk.bearware.UserAccount: an account users log in to the voice server with.
package dk.bearware;

/**
 * Only username and password; TeamTalk's UserAccount has more fields.
 */
public class UserAccount {
    public String szUsername = "";
    public String szPassword = "";
}
