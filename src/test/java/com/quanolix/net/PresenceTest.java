/*
 * Checks that the status field in the signed-in user's DataUsers record follows the app between
 * foreground and background. The setup signs a user in and merges a profile with status "online"
 * into the record. Each test drives an activity through a Robolectric controller and then runs the
 * main looper past the lifecycle delays before reading the record back. With only JoinActivity
 * alive, leaving must give "offline" plus a lastSeen day, and returning must give "online". With
 * MainActivity alive, leaving must change nothing.
 */
package com.quanolix.net;

import android.os.Looper;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.managers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import events.ActivityLifecycleTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * UIApplication marks the signed-in user offline when the app goes to the
 * background and online when it comes back, unless the main screen (a voice session) exists.
 */
public class PresenceTest extends AppTestBase {
    /**
     * The current user's record, keyed by the Firebase uid; set in the setup and read by record().
     */
    private DatabaseReference profile;

    @Before
    public void signedInUser() throws Exception {
        // A new process has no main screen; earlier tests' activities are never destroyed.
        Field mainScreens = ActivityLifecycleTracker.class.getDeclaredField("mainScreens");
        // The field is private and static, so access has to be opened first and setInt takes a
        // null target.
        mainScreens.setAccessible(true);
        mainScreens.setInt(null, 0);

        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-budi", null));
        profile = FirebaseDatabase.getInstance().getReference("DataUsers").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<String, Object> user = new HashMap<>();
        user.put("dataNamaUser", "Budi");
        user.put("dataAlamatUser", "ID, Jawa Barat, Bandung");
        user.put("dataCoinSilverUser", "0");
        user.put("status", "online");
        // updateChildren merges these four fields into whatever the record already holds instead
        // of replacing it.
        profile.updateChildren(user);
    }

    /** Runs the main looper for the given time: ProcessLifecycleOwner waits 700 ms, UIApplication 1000 ms. */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private DataSnapshot record() {
        // getResult is taken at once, which only works when the read task has already completed; a
        // Task still running throws IllegalStateException.
        return profile.get().getResult();
    }

    @Test
    public void backgroundMarksOfflineAndReturnMarksOnline() {
        ActivityController<JoinActivity> join = Robolectric.buildActivity(JoinActivity.class).setup();
        // 2000 ms is past both the 700 ms and the 1000 ms delays, so the startup writes have
        // settled before the app is sent to the background.
        advance(2000);

        join.pause().stop();
        advance(2000);
        assertEquals("offline", record().child("status").getValue(String.class));
        // lastSeen must equal what Utils.getTodayDate() returns, the same formatted day string.
        assertEquals(Utils.getTodayDate(), record().child("lastSeen").getValue(String.class));

        join.restart().resume();
        advance(2000);
        assertEquals("online", record().child("status").getValue(String.class));

        // Destroying the screen and idling again leaves no lifecycle callback pending for the next
        // test.
        join.pause().stop().destroy();
        advance(2000);
    }

    @Test
    public void mainScreenKeepsStatusInBackground() {
        FirebaseDatabase.getInstance().getReference("DataServer").child("dataUserAdmin").setValue("admin");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        advance(2000);

        main.pause().stop();
        advance(2000);
        assertEquals("online", record().child("status").getValue(String.class));
        // lastSeen stays absent: the setup never writes it, and no background transition wrote it
        // here.
        assertFalse(record().hasChild("lastSeen"));

        main.destroy();
    }
}
