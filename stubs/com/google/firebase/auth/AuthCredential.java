// Stand-in for Firebase Auth's AuthCredential: here a Google credential, the account's id token.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
