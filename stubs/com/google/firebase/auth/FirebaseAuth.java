// Stand-in for Firebase Auth: signs in the Google account a credential carries. The account is
// the one its id token stands for, so the same token always gives the same uid; an account is a
// new user only the first time it signs in (users are kept in memory for the process).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final Set<String> users = new HashSet<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any token is taken without a server check, unlike Firebase; the uid is the token's
        // name-based UUID with its dashes removed.
        String uid = UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        boolean isNewUser = users.add(uid);
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult(new AdditionalUserInfo(isNewUser)));
    }
}
