// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth): its intent stands for the
// account picker (see GoogleSignIn for the result it gives back).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
