// Stand-in for Google Sign-In (play-services-auth), which needs Google Play services on the device.
// The sign-in intent stands for the account picker; the picked account comes back as the activity
// result's extras below. No result, or one without an id token, is a cancelled sign-in.
// GoogleSignInAccount and GoogleSignInOptions are the served classes of play-services-base.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "googleSignIn.idToken";
    public static final String EXTRA_EMAIL = "googleSignIn.email";
    public static final String EXTRA_DISPLAY_NAME = "googleSignIn.displayName";
    public static final String EXTRA_PHOTO_URL = "googleSignIn.photoUrl";

    private GoogleSignIn() {
    }

    /**
     * The activity and options are ignored here, so an id token comes back whether or not the
     * options ask for one; the library's client follows the options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        // zaa is the served class's factory (play-services-base 18.3.0): id, id token, e-mail,
        // display name, given name, family name, photo Uri, expiry (s), account identifier, scopes.
        return Tasks.forResult(GoogleSignInAccount.zaa(null, idToken, data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), null, null, photoUrl == null ? null : Uri.parse(photoUrl),
                0L, idToken, new HashSet<>()));
    }
}
