// Stand-in for Firebase Auth's AdditionalUserInfo: whether the sign-in was the account's first.
package com.google.firebase.auth;

public class AdditionalUserInfo {

    private final boolean newUser;

    AdditionalUserInfo(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
