/*
 * Checks the SettingsActivity preferences that control the voice client's audio. The setup binds
 * NMService so the test can reach its TeamTalkBase client, then opens the settings screen.
 * moveSeekBar opens one preference row's dialog, moves its seek bar and presses a dialog button.
 * The tests then compare the stored preference with the value the client reports.
 */
package com.quanolix.net;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.quanolix.net.activities.SettingsActivity;
import com.quanolix.net.fcm.NMService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dk.bearware.TeamTalkBase;

import static org.junit.Assert.assertEquals;

/** The settings screen's seek bars set the voice client's speaker volume and microphone gain. */
public class SettingsTest extends AppTestBase {
    /**
     * Filled only by the connection callback once the bind is delivered; the tests use it after
     * the setup's idle().
     */
    private NMService service;
    private SettingsActivity settings;

    @Before
    public void openSettings() {
        // BIND_AUTO_CREATE creates the service if it is not running, so its client exists before
        // the tests read it.
        app.bindService(new Intent(app, NMService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((NMService.LocalBinder) binder).getService();
            }
            @Override public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    @Test
    public void speakerVolumeIsSavedOnOkOnlyAndSetOnTheClient() {
        TeamTalkBase client = service.getTeamTalk();
        // The client starts at 1000 while the stored speaker volume is still at its default.
        assertEquals(1000, client.getSoundOutputVolume()); // 50 by default

        moveSeekBar(0, 80, AlertDialog.BUTTON_POSITIVE);
        assertEquals(80, prefs().getInt("speaker_volume", -1));
        // Saving 80 gives the client an output volume of 4771.
        assertEquals(4771, client.getSoundOutputVolume());

        // Cancelling with 20 leaves both the preference and the client at the values from the OK
        // just before.
        moveSeekBar(0, 20, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(80, prefs().getInt("speaker_volume", -1));
        assertEquals(4771, client.getSoundOutputVolume());
    }

    @Test
    public void microphoneGainIsSetOnTheClient() {
        moveSeekBar(1, 30, AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, prefs().getInt("mic_gain", -1));
        // The gain change shows on the input side, while the output volume stays at its starting
        // 1000.
        assertEquals(330, service.getTeamTalk().getSoundInputGainLevel());
        assertEquals(1000, service.getTeamTalk().getSoundOutputVolume());
    }

    /** Opens the preference at this row of the screen, moves its seek bar and closes with the button. */
    private void moveSeekBar(int row, int progress, int button) {
        // Row 0 is the speaker volume and row 1 the microphone gain, going by the preference keys
        // the tests check.
        settings.getListView().performItemClick(null, row, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findSeekBar(dialog.getWindow().getDecorView()).setProgress(progress);
        dialog.getButton(button).performClick();
        idle();
    }

    private static SeekBar findSeekBar(View view) {
        // Depth-first search that returns the first SeekBar met, or null when the tree has none; a
        // null result makes moveSeekBar throw NullPointerException.
        if (view instanceof SeekBar) return (SeekBar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
