// Stand-in for Firebase Auth's GoogleAuthProvider: makes the credential of a Google account from
// its id token (the sign-in uses only the id token; the access token is not needed).
package com.google.firebase.auth;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
