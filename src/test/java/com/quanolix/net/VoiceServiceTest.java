/*
 * Tests joining the voice server from JoinActivity and the ways push-to-talk is switched: the
 * Overlay button, the "kumpulan_perintah" broadcast and the headset key. join() adds a channel and
 * an account to the server and signs a user in. It then writes the DataServer settings and a
 * profile naming that account and channel, builds the join screen and clicks its join button. The
 * tests read NMService's state through reflection, the intents the join screen started, the users
 * the server reports and the overlay's static views. Static MainActivity flags changed by a test
 * are reset before it ends.
 */
package com.quanolix.net;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.activities.MediaButtonEventReceiver;
import com.quanolix.net.activities.Overlay;
import com.quanolix.net.fcm.NMService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import dk.bearware.Channel;
import dk.bearware.TeamTalkBase;
import dk.bearware.User;
import dk.bearware.UserState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining the voice server from the join screen, and push-to-talk from the overlay, the broadcast and the headset. */
public class VoiceServiceTest extends AppTestBase {
    /**
     * Id the server assigned to the channel named "300", the channel the profile names as the
     * user's.
     */
    private int channel300;

    /** A signed-in user with a profile presses the join button; the server knows the account with the given password. */
    private JoinActivity join(String accountPassword) {
        // A channel named "300" under parent id 1; the id returned by addChannel is kept for the
        // channel assertions.
        Channel chan = new Channel();
        chan.nParentID = 1;
        chan.szName = "300";
        channel300 = server.addChannel(chan);
        // The server password is the argument: with the profile's "rahasia", "u-rahasia" logs in
        // and "u-lain" is refused.
        server.addAccount("budi01", accountPassword);
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-voice", null));
        Map<String, Object> settings = new HashMap<>();
        settings.put("dataUserAdmin", "admin01");
        settings.put("versiApkUpdater", "4.3.5");
        // setValue replaces the whole DataServer node with these two settings.
        FirebaseDatabase.getInstance().getReference("DataServer").setValue(settings);
        Map<String, Object> profile = new HashMap<>();
        profile.put("dataNamaUser", "Budi");
        profile.put("dataAlamatUser", "ID, Jawa Barat, Bandung");
        profile.put("dataUserNameServer", "budi01");
        profile.put("dataUserPassServer", "rahasia");
        // Matches the name of the channel created above; a user who joins is expected in
        // channel300.
        profile.put("dataMyChannelUser", "300");
        profile.put("dataIDUser", "1234567890");
        profile.put("dataCoinGoldUser", "10");
        profile.put("dataCoinSilverUser", "5");
        // setValue replaces any earlier record for this uid.
        FirebaseDatabase.getInstance().getReference("DataUsers")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(profile);
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.gabungServer).performClick();
        idle();
        return activity;
    }

    private static NMService service(JoinActivity activity) {
        // Reads the join screen's private nmService field.
        return ReflectionHelpers.getField(activity, "nmService");
    }

    private Intent startedMain(JoinActivity activity) {
        // Drains the started intents in order and returns the first that targets MainActivity,
        // consuming the ones before it; null when there is none.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()))
                return next;
        return null;
    }

    private User serverUser(String username) {
        // Linear search by account name; null when that account is not logged in on the server.
        for (User user : server.getUsers())
            if (user.szUsername.equals(username)) return user;
        return null;
    }

    @Test
    public void joinWithGoodCredentialsOpensMainScreenInTheUsersChannel() {
        JoinActivity activity = join("u-rahasia");
        Intent main = startedMain(activity);
        assertEquals("HAPPY", main.getStringExtra("servername"));
        User me = serverUser("budi01");
        assertEquals("Budi", me.szNickname);
        // The join placed the user in the channel the profile names.
        assertEquals(channel300, me.nChannelID);
    }

    @Test
    public void joinWithWrongPasswordShowsTheServersError() {
        JoinActivity activity = join("u-lain");
        assertEquals(activity.getString(R.string.err_invalid_account), ShadowToast.getTextOfLatestToast());
        assertNull(startedMain(activity));
        // A refused login leaves no user for the account on the server.
        assertNull(serverUser("budi01"));
    }

    @Test
    public void joinWithServerUnreachableSaysSo() {
        // The server is stopped before join, so the connection attempt fails.
        server.stop();
        JoinActivity activity = join("u-rahasia");
        assertEquals(activity.getString(R.string.err_connection), ShadowToast.getTextOfLatestToast());
        assertNull(startedMain(activity));
    }

    @Test
    public void overlayPttButtonTogglesPtt() {
        NMService service = service(join("u-rahasia"));
        Robolectric.setupService(Overlay.class);
        // Overlay keeps its name view in a static field, and the buttons are looked up through its
        // root view.
        Button ptt = Overlay.nameView.getRootView().findViewById(R.id.play_btn);
        ptt.performClick();
        idle();
        assertTrue(service.isPttEnabled());
        // PTT on sets the USERSTATE_VOICE bit for this user on the server, and PTT off clears it.
        assertTrue((serverUser("budi01").uUserState & UserState.USERSTATE_VOICE) != 0);
        assertEquals("PTT ON", ptt.getText().toString());
        // addressed to the app: on a device (target 34) an implicit broadcast skips manifest receivers
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            if (sent.getAction().equals("kumpulan_perintah")) assertEquals(app.getPackageName(), sent.getPackage());
        ptt.performClick();
        idle();
        assertFalse(service.isPttEnabled());
        assertEquals(0, serverUser("budi01").uUserState & UserState.USERSTATE_VOICE);
        assertEquals("PTT OFF", ptt.getText().toString());
    }

    @Test
    public void overlayPttDoesNothingWhileLockedOrOnARadioChannel() {
        NMService service = service(join("u-rahasia"));
        Robolectric.setupService(Overlay.class);
        View ptt = Overlay.nameView.getRootView().findViewById(R.id.play_btn);
        try {
            MainActivity.isPttLocked = true;
            ptt.performClick();
            idle();
            // While isPttLocked is set, a tap leaves PTT off.
            assertFalse(service.isPttEnabled());
            MainActivity.isPttLocked = false;
            MainActivity.isRadioChannel = true;
            ptt.performClick();
            idle();
            assertFalse(service.isPttEnabled());
            // On a radio channel a tap shows err_onCHRadio and still leaves PTT off.
            assertEquals(app.getString(R.string.err_onCHRadio), ShadowToast.getTextOfLatestToast());
        } finally {
            MainActivity.isPttLocked = false;
            // Resetting in finally keeps a failed assertion from leaving these static flags set
            // for later tests.
            MainActivity.isRadioChannel = false;
        }
        // the locked tap did not flip the overlay's next command: the first free tap switches PTT on
        ptt.performClick();
        idle();
        assertTrue(service.isPttEnabled());
    }

    private static void touch(View root, int action, float x, float y) {
        // Press and event times and the meta state are all 0; each event is dispatched to
        // root_container.
        root.findViewById(R.id.root_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void overlayDraggedLeftAndUpStaysFoldedTapUnfolds() {
        Robolectric.setupService(Overlay.class);
        View root = Overlay.nameView.getRootView();
        // Closing folds the overlay first, so expanded_container starts hidden.
        root.findViewById(R.id.close_button).performClick();
        touch(root, MotionEvent.ACTION_DOWN, 300, 400);
        // A move of 200 pixels left and 200 up counts as a drag, not a tap, and leaves the overlay
        // folded.
        touch(root, MotionEvent.ACTION_MOVE, 100, 200);
        touch(root, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(View.GONE, root.findViewById(R.id.expanded_container).getVisibility());
        touch(root, MotionEvent.ACTION_DOWN, 100, 200);
        // A release 3 and 5 pixels from the press counts as a tap and unfolds the overlay.
        touch(root, MotionEvent.ACTION_UP, 103, 205);
        assertEquals(View.VISIBLE, root.findViewById(R.id.expanded_container).getVisibility());
    }

    private void command(String ptt) {
        // The "ptt" extra carries the command name.
        app.sendBroadcast(new Intent("kumpulan_perintah").setPackage(app.getPackageName()).putExtra("ptt", ptt));
        idle();
    }

    @Test
    public void broadcastCommandTogglesPttAndPttmatiForcesItOff() {
        command("ptthidup"); // the voice service is not running yet: nothing to toggle
        NMService service = service(join("u-rahasia"));
        // Once join has run the service exists, and "ptthidup" switches PTT on.
        command("ptthidup");
        assertTrue(service.isPttEnabled());
        command("pttmati");
        assertFalse(service.isPttEnabled());
        // A second "pttmati" keeps PTT off instead of toggling it back on.
        command("pttmati");
        assertFalse(service.isPttEnabled());
        // while talking, "ptthidup" ends the talk instead of switching PTT on
        service.setTalking(true);
        command("ptthidup");
        assertFalse(service.isTalking());
        assertFalse(service.isPttEnabled());
    }

    // as a device hands a headset key to the app's registered media-button receiver (AudioManager keeps it as a PendingIntent)
    private void headset(int action) {
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(new ComponentName(app, MediaButtonEventReceiver.class));
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so this
        // checks that the app has created one for the receiver. Extras play no part in the match,
        // so the key event can be added afterwards.
        assertNotNull(PendingIntent.getBroadcast(app, 0, key, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        // putExtra changes key itself, so the broadcast carries a KeyEvent with
        // KEYCODE_HEADSETHOOK.
        app.sendBroadcast(key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        idle();
    }

    @Test
    public void headsetButtonReleaseTogglesPttPressDoesNot() {
        NMService service = service(join("u-rahasia"));
        headset(KeyEvent.ACTION_DOWN);
        // A press alone does not toggle.
        assertFalse(service.isPttEnabled());
        headset(KeyEvent.ACTION_UP);
        assertTrue(service.isPttEnabled());
        // Each release toggles, first on and then off.
        headset(KeyEvent.ACTION_UP);
        assertFalse(service.isPttEnabled());
        service.setTalking(true);
        headset(KeyEvent.ACTION_UP);
        // A release while talking ends the talk and leaves PTT off.
        assertFalse(service.isTalking());
        assertFalse(service.isPttEnabled());
    }

    @Test
    public void talkingUserShowsOnOverlay() {
        join("u-rahasia");
        Robolectric.setupService(Overlay.class);
        server.addAccount("sari02", "u-sari");
        TeamTalkBase other = new TeamTalkBase();
        // A second client connects to the local server on port 10333, logs in with the other
        // account and joins the same channel.
        other.connect("127.0.0.1", 10333, 10333);
        other.doLogin("Sari", "sari02", "u-sari");
        idle();
        other.doJoinChannelByID(channel300, "");
        other.initSoundInputDevice();
        other.enableVoiceTransmission(true);
        idle();
        // While the second client transmits, the overlay shows its nickname and the channel's
        // name.
        assertEquals("Sari", Overlay.nameView.getText().toString());
        assertEquals("300", Overlay.channelView.getText().toString());
        other.enableVoiceTransmission(false);
        idle();
        // When it stops, the name view is set to two spaces.
        assertEquals("  ", Overlay.nameView.getText().toString());
    }
}
