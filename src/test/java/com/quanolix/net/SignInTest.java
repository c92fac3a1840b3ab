/*
 * Tests GoogleActivity's sign-in and the routing between it and JoinActivity. pickAccount clicks
 * the sign-in button, checks that the account picker was launched and feeds it a result, whose
 * extras account() builds. The tests then read the signed-in user's DataUsers record, the latest
 * toast and which activities were started or finished. They cover a first sign-in, a repeat
 * sign-in that must not rewrite the record, a cancelled picker, and the redirects in each
 * direction.
 */
package com.quanolix.net;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.activities.GoogleActivity;
import com.quanolix.net.activities.JoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GoogleActivity signs the picked Google account in to Firebase and opens JoinActivity. */
public class SignInTest extends AppTestBase {

    /** Clicks the sign-in button and answers the account picker with the given result. */
    private static void pickAccount(GoogleActivity activity, int resultCode, Intent result) {
        activity.findViewById(R.id.google_signin).performClick();
        // The picker must be launched for a result, with the action GoogleSignIn.ACTION_SIGN_IN.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, resultCode, result);
        idle();
    }

    private static Intent account(String token, String name) {
        // The email extra is built from the lower-cased name, so the same name always gives the
        // same email.
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, name.toLowerCase() + "@example.com")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }


    private static DataSnapshot userRecord() {
        // getCurrentUser() returns null when nobody is signed in, so this is only called after a
        // sign-in.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).get().getResult();
    }

    @Test
    public void newUserIsStoredAndJoinOpens_returningUserIsNotRewritten() {
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        pickAccount(activity, Activity.RESULT_OK, account("tok-budi", "Budi"));
        DataSnapshot record = userRecord();
        assertEquals("Budi", record.child("dataNamaUser").getValue(String.class));
        assertEquals("budi@example.com", record.child("dataEmailUser").getValue(String.class));
        assertEquals("Anda Berhasi Registrasi.", ShadowToast.getTextOfLatestToast());
        assertTrue(started(activity, JoinActivity.class) > 0);

        // The profile is completed later (SetProfile); signing in again with the same account keeps it.
        FirebaseDatabase.getInstance().getReference("DataUsers")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("dataNamaUser").setValue("Budi S");
        // The stored name was changed to "Budi S" first, so a rewrite by this second sign-in, with
        // the same token and thus the same uid but a new display name, would show up as a
        // different name.
        pickAccount(activity, Activity.RESULT_OK, account("tok-budi", "Budi Google"));
        assertEquals("Budi S", userRecord().child("dataNamaUser").getValue(String.class));
        assertTrue(started(activity, JoinActivity.class) > 0);
    }

    @Test
    public void cancelledPickerShowsToastAndSignsNobodyIn() {
        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        // A cancelled picker returns no data, hence the null intent.
        pickAccount(activity, Activity.RESULT_CANCELED, null);

        assertEquals("Sign In Batal. Coba sekali lg.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(started(activity, JoinActivity.class) > 0);
    }

    @Test
    public void joinWithNobodySignedInGoesToSignIn() {
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        assertTrue(started(join, GoogleActivity.class) > 0);
        // With nobody signed in, the join screen both starts GoogleActivity and finishes itself.
        assertTrue(join.isFinishing());
    }

    @Test
    public void activeSessionGoesStraightToJoin() {
        // Signing in before the activity is built means GoogleActivity already finds a session
        // when it is created.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-ani", null));

        GoogleActivity activity = Robolectric.buildActivity(GoogleActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off to JoinActivity must carry FLAG_ACTIVITY_NO_ANIMATION.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(activity.isFinishing());
        // Nothing is written on this path: the test never seeded a record and GoogleActivity did
        // not create one.
        assertFalse(userRecord().exists());
    }
}
