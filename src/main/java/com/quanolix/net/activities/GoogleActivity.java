/*
 * Signs the user in with a Google account, turns it into a Firebase Authentication session and
 * opens JoinActivity. onCreate requests a batch of runtime permissions. When a Firebase user is
 * already signed in, it jumps straight to JoinActivity. It also wires the sign-in layout to launch
 * Google's sign-in screen. The result then passes from onActivityResult to firebaseSignIn, which
 * exchanges the ID token for a Firebase credential, then to saveUserData, which writes a profile
 * for a new user only, and last to onLoginSuccess. One loading dialog spans all these asynchronous
 * steps.
 */
package com.quanolix.net.activities;

import static android.Manifest.permission.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.R;
import com.quanolix.net.models.UserProfile2;

import java.util.Arrays;

import app.chat.EmulatorDetector;

/**
 * The connection-failure callback is empty. Sign-in runs through GoogleSignInClient and Firebase
 * tasks instead.
 */
public class GoogleActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{
    // Initialize variables
    EmulatorDetector deviceChecker = new EmulatorDetector();
    /**
     * Holds the result of deviceChecker.isEmulator() taken in onCreate.
     */
    boolean signInHidden;
    // Initialize layout object
    RelativeLayout signInLayout;

    /**
     * Shown when the sign-in screen is launched and shared by every later callback that closes it.
     */
    DialogController loadingDialog;
    private FirebaseAuth firebaseAuth;
    FirebaseDatabase firebaseDatabase;

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Initiate on create event
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google);

        // Device checker
        signInHidden = deviceChecker.isEmulator();

        // All twenty are requested in one round with code 1010 when any one is missing. Sign-in
        // does not wait for the answer.
        String[] permissions = new String[]{
                RECORD_AUDIO,
                MODIFY_AUDIO_SETTINGS,
                INTERNET,
                ACCESS_NETWORK_STATE,
                READ_EXTERNAL_STORAGE,
                VIBRATE,
                WRITE_EXTERNAL_STORAGE,
                FOREGROUND_SERVICE,
                GET_ACCOUNTS,
                KILL_BACKGROUND_PROCESSES,
                SYSTEM_ALERT_WINDOW,
                ACCESS_WIFI_STATE,
                WAKE_LOCK,
                RECEIVE_BOOT_COMPLETED,
                READ_PHONE_STATE,
                ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION,
                ACCOUNT_MANAGER,
                MANAGE_DOCUMENTS,
                CHANGE_WIFI_STATE
        };
        // On TIRAMISU and later, POST_NOTIFICATIONS is appended by growing the array by one, from
        // 20 entries to 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = Arrays.copyOf(permissions, permissions.length + 1);
            permissions[permissions.length - 1] = POST_NOTIFICATIONS;
        }
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this,
                    permissions,
                    1010);
        }

        // Evaluated right after the batch request and before the user can answer it, with its own
        // request code 1020.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{POST_NOTIFICATIONS},
                    1020);
        }
        // Initializing firebase object
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Initialize alert dialog
        loadingDialog = new DialogController(GoogleActivity.this);
        // Redirect to JoinActivity if there is an active session
        if (firebaseAuth.getCurrentUser() != null) {
            // With a Firebase session already active this screen is skipped. finish() does not
            // stop onCreate, so the rest of it still runs.
            Intent intent = new Intent(GoogleActivity.this, JoinActivity.class);
            // Suppresses the transition animation for this redirect.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }

        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // The ID token is requested for the server client id in resources; firebaseSignIn needs
        // that token to build the Firebase credential.
        final GoogleSignInClient signInClient = GoogleSignIn.getClient(this, gso);

        signInLayout = findViewById(R.id.google_signin);
        // Check to see if we're using an emulator
        if (signInHidden) {
            signInLayout.setVisibility(View.GONE);
        } else {
            signInLayout.setVisibility(View.VISIBLE);
        }

        signInLayout.setVisibility(View.VISIBLE);

        // Listener to start google sign in action
        signInLayout = findViewById(R.id.google_signin);
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = signInClient.getSignInIntent();
                // Request code 1 is the only one onActivityResult acts on. The progress dialog
                // opens here and is dismissed in onLoginSuccess, or when a sign-in step fails.
                startActivityForResult(signInIntent, 1);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getResult throws ApiException when Google sign-in was cancelled or failed. That path
        // closes the dialog and shows a toast instead of signing in.
        if (requestCode == 1) {
            // When request code is equal to 1 , initialize task
            Task<GoogleSignInAccount> signInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Result returned from launching the Sign in Intent
                GoogleSignInAccount account = signInAccountTask.getResult(ApiException.class);
                // Request google login with authentication and callback
                firebaseSignIn(account);
            } catch (ApiException e) {
                Log.w("ContentValues", e.getMessage());
                loadingDialog.dismiss();
                Toast.makeText(GoogleActivity.this, "Sign In Batal. Coba sekali lg.", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    private void firebaseSignIn(GoogleSignInAccount account) {
        // Only the Google ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // Request Google login with authentication
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Check condition
                        if (task.isSuccessful()) {
                            // Redirect to new page when login successful
                            String email = account.getEmail();
                            String name = account.getDisplayName();
                            // A missing photo is stored as an empty string rather than null. The
                            // profile status always starts empty.
                            String photourl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                            String profilestatus = "";
                            String uid = firebaseAuth.getCurrentUser().getUid();

                            // Firebase's additional user info decides whether saveUserData writes
                            // a profile.
                            boolean isNewUser = task.getResult().getAdditionalUserInfo().isNewUser();
                            // Saving userdate to firebase upon successful registration.
                            saveUserData(email, name, photourl, profilestatus, uid, isNewUser);

                        } else {
                            // Send a Toast and a Log message when google Login fails
                            Log.w("ContentValues", task.getException().toString());
                            loadingDialog.dismiss();
                            Toast.makeText(GoogleActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission not granted. Below M, or with a null context or
        // array, it returns true without checking, since permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void saveUserData(String email, String name, String photourl, String profilestatus, String uid, boolean isNewUser) {

        // Only a first-time Firebase user gets a UserProfile2 written to DataUsers/<uid>, so a
        // returning user's stored profile is never overwritten here. The write's listener is tied
        // to this activity, so it is dropped if the activity stops first.
        if (isNewUser) {
            UserProfile2 userProfile = new UserProfile2(name, email, photourl, profilestatus);
            // Saving the data in Firebase Real-Time database
            firebaseDatabase.getReference().child("DataUsers").child(uid).setValue(userProfile) // DataUsers -> uid
                    .addOnCompleteListener(GoogleActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                Log.v("Write Data", "New User Data stored successfully");
                                onLoginSuccess();
                            } else {
                                Log.w("FireBase Error", task.getException().toString());
                                loadingDialog.dismiss();
                                Toast.makeText(GoogleActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            onLoginSuccess();
        }
    }

    private void onLoginSuccess() {
        // Log in success
        if (firebaseAuth.getCurrentUser() != null) {
            Log.v("ContentValues", "User successfully logged in.");
            Toast.makeText(GoogleActivity.this, "Anda Berhasi Registrasi.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(GoogleActivity.this, JoinActivity.class));
            loadingDialog.dismiss();
        } else {
            Log.v("ContentValues", "User log-in failed.");
            Toast.makeText(GoogleActivity.this, "Invalid email or password!", Toast.LENGTH_SHORT).show();
        }
    }


}
