/*
 * Drives ChannelPropActivity against the local voice server. Each test logs in through a bound
 * NMService, then opens the form with a channel id and a parent id. It fills in the views, saves
 * through the update-channel menu item and reads the server's own channel list. The checks cover
 * the topic string the form composes as name#topic#Level N#logo, the disk quota scaling, the type
 * flags, failures that must leave the form open, and a codec chosen in AudioCodecActivity and
 * carried back as an activity result.
 */
package com.quanolix.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.quanolix.net.activities.AudioCodecActivity;
import com.quanolix.net.activities.ChannelPropActivity;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.fcm.NMService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import dk.bearware.Channel;
import dk.bearware.ChannelType;
import dk.bearware.Codec;
import login.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel form makes and updates channels on the voice server, with level and codec. */
public class ChannelPropTest extends AppTestBase {
    private NMService service;
    private ActivityController<ChannelPropActivity> formController;

    /** The user is logged in through the voice service as JoinActivity does, and sits in the root channel. */
    @Before
    public void login() throws Exception {
        Class.forName(JoinActivity.class.getName()); // the native library (Utils.encrypt of the status)
        // The account must exist on the server before the login below, under the same name and
        // password that info carries.
        server.addAccount("budi", "u-rahasia");
        app.bindService(new Intent(app, NMService.class), new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((NMService.LocalBinder) binder).getService();
            }
            @Override public void onServiceDisconnected(ComponentName name) {}
        }, Context.BIND_AUTO_CREATE);
        // Binding completes asynchronously; idling delivers onServiceConnected, so service is
        // non-null before setLoginInfo is called.
        idle();
        LoginInfo info = new LoginInfo();
        info.ipAddress = "127.0.0.1";
        info.tcpPort = 10333;
        info.udpPort = 10333;
        info.username = "budi";
        info.password = "u-rahasia";
        info.nickname = "Budi";
        info.statusMessage = "";
        info.channel = "/";
        service.setLoginInfo(info);
        // reconnect must return true, and the idle that follows lets the login and the join of
        // channel / complete, which puts the user in channel 1.
        assertTrue(service.reconnect());
        idle();
        assertEquals(1, service.getTeamTalk().getMyChannelId());
    }

    @Test
    public void newChannelFromFormIsMadeWithItsLevelAndJoined() {
        // A channel id of 0 opens the form to create a new channel under the given parent, here
        // the user's current channel, 1.
        ChannelPropActivity form = open(0, service.getTeamTalk().getMyChannelId());
        type(form, R.id.channomor, "301");
        type(form, R.id.channame, "Warung");
        type(form, R.id.chantopic, "Ngobrol santai");
        type(form, R.id.editlogo, "logo.png");
        type(form, R.id.chanpasswd, "kunci");
        type(form, R.id.chanoppasswd, "opkunci");
        type(form, R.id.chanmaxusers, "25");
        type(form, R.id.chandiskquota, "100");
        ((CheckBox) form.findViewById(R.id.chan_permanent)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.chan_classroom)).setChecked(true);
        form.findViewById(R.id.setlvlchannel).performClick();
        AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 4 (zero-based) yields the text Level 5 in the topic asserted below.
        shadowOf(levels).clickOnItem(4);
        levels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        save(form);

        Channel made = onServer("301");
        assertNotNull(made);
        assertEquals(1, made.nParentID);
        // The topic joins the name, topic, level and logo with #: Warung, Ngobrol santai, Level 5
        // and logo.png.
        assertEquals("Warung#Ngobrol santai#Level 5#logo.png", made.szTopic);
        assertEquals("kunci", made.szPassword);
        assertEquals("opkunci", made.szOpPassword);
        assertEquals(25, made.nMaxUsers);
        // The form multiplies the disk quota by 1024 before sending, so the 100 typed becomes
        // 102400.
        assertEquals(100 * 1024, made.nDiskQuota);
        // Each checked box adds its flag, so the two checked boxes give the OR of both type bits.
        assertEquals(ChannelType.CHANNEL_PERMANENT | ChannelType.CHANNEL_CLASSROOM, made.uChannelType);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        // the service joins the channel it was handed once the server has made it
        assertEquals(made.nChannelID, service.getTeamTalk().getMyChannelId());
    }

    @Test
    public void failedOrUnsentCreateKeepsTheFormOpen() {
        // A sibling named 301 already sits under the root, so the form's create under the same
        // name must not produce a second channel.
        Channel taken = new Channel();
        taken.nParentID = 1;
        taken.szName = "301";
        server.addChannel(taken);
        idle();
        ChannelPropActivity form = open(0, 1);
        type(form, R.id.channomor, "301");
        type(form, R.id.chanmaxusers, "10");
        type(form, R.id.chandiskquota, "0");

        save(form);

        assertFalse(form.isFinishing());
        // The two channels are the root and the existing 301; the refused create added none.
        assertEquals(2, server.getChannels().size());
        // The only 301 is the original one with its topic still empty, so the failed create
        // changed nothing on it.
        assertEquals("", onServer("301").szTopic);

        // with the connection gone the command is not sent: a toast says so and the form stays
        server.stop();
        idle();
        type(form, R.id.channomor, "302");
        save(form);
        assertEquals("Perintah gagal dikirim ke server", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(onServer("302"));
    }

    @Test
    public void updateChangesTheExistingChannel() {
        Channel chan = existingChannel();
        // the empty entry was last picked on another channel's form; this one keeps its own level
        app.getSharedPreferences("LevelPrefs", Context.MODE_PRIVATE).edit().putInt("selectedLevel", 10).commit();
        // The form takes this channel's level, Level 2, from its topic rather than from the stored
        // selectedLevel.
        ChannelPropActivity form = open(chan.nChannelID, 1);
        // Opening an existing channel splits its topic; the second #-separated field, Lama, fills
        // the topic box.
        assertEquals("Lama", ((EditText) form.findViewById(R.id.chantopic)).getText().toString());
        type(form, R.id.chantopic, "Baru");
        type(form, R.id.chanmaxusers, "30");
        ((CheckBox) form.findViewById(R.id.chan_novoiceact)).setChecked(true);

        save(form);

        Channel updated = onServer("Ruang");
        // The name, the new topic and the kept Level 2 are recomposed; the logo box is empty,
        // which leaves the trailing #.
        assertEquals("Ruang#Baru#Level 2#", updated.szTopic);
        assertEquals(30, updated.nMaxUsers);
        // The quota comes through the round trip unchanged at 2048.
        assertEquals(2 * 1024, updated.nDiskQuota);
        // Only the no-voice-activation box was checked, so no other type bit is set.
        assertEquals(ChannelType.CHANNEL_NO_VOICEACTIVATION, updated.uChannelType);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
    }

    @Test
    public void clearedMaxUsersOrDiskQuotaIsRefusedAndSendsNothing() {
        Channel chan = existingChannel();
        ChannelPropActivity form = open(chan.nChannelID, 1);
        type(form, R.id.chantopic, "Baru");
        type(form, R.id.chanmaxusers, "");

        save(form);
        assertEquals("Maksimal pengguna dan kuota disk harus berupa angka", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // nor does the codec button open the codec screen with an empty disk quota
        type(form, R.id.chanmaxusers, "30");
        type(form, R.id.chandiskquota, "");
        // The codec button runs the same numeric check, so with the disk quota empty no activity
        // is started for a result.
        form.findViewById(R.id.setup_audcodec_btn).performClick();
        assertNull(shadowOf(form).getNextStartedActivityForResult());

        Channel stored = onServer("Ruang");
        // The server still holds the old topic and max users, so neither refused action sent an
        // update.
        assertEquals("Ruang#Lama#Level 2#", stored.szTopic);
        assertEquals(10, stored.nMaxUsers);
    }

    @Test
    public void codecPickedInCodecScreenIsOnTheChannelAfterSaving() {
        Channel chan = existingChannel();
        ChannelPropActivity form = open(chan.nChannelID, 1);
        form.findViewById(R.id.setup_audcodec_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AudioCodecActivity.class.getName(), started.intent.getComponent().getClassName());
        formController.pause().stop(); // the codec screen covers the form

        // Building the codec screen from the captured intent gives it the extras the form sent.
        AudioCodecActivity codecScreen = Robolectric.buildActivity(AudioCodecActivity.class, started.intent).setup().get();
        ((Spinner) codecScreen.findViewById(R.id.audcodec_codec_spin)).setSelection(1);       // Speex
        ((Spinner) codecScreen.findViewById(R.id.audcodec_samplerate_spin)).setSelection(1);  // 16000 Hz
        ((Spinner) codecScreen.findViewById(R.id.audcodec_channels_spin)).setSelection(1);    // Stereo
        ((Spinner) codecScreen.findViewById(R.id.audcodec_bitrate_spin)).setSelection(2);     // 64 kbps
        ((Spinner) codecScreen.findViewById(R.id.audcodec_txinterval_spin)).setSelection(2);  // 60 ms
        codecScreen.findViewById(R.id.audcodec_save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(codecScreen).getResultCode());
        // Hands the codec screen's result intent to the form, as a device does when the covering
        // screen returns, before the form resumes.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(codecScreen).getResultIntent());
        // Restart, start and resume is the order a device uses when a covering activity finishes.
        formController.restart().start().resume();
        idle();

        save(form);

        Channel saved = onServer("Ruang");
        // Each field matches a spinner pick: Speex, 16000 Hz, stereo as 2 channels, 64 kbps as
        // 64000 and 60 ms.
        assertEquals(Codec.SPEEX_CODEC, saved.audiocodec.nCodec);
        assertEquals(16000, saved.audiocodec.nSampleRate);
        assertEquals(2, saved.audiocodec.nChannels);
        assertEquals(64000, saved.audiocodec.nBitRate);
        assertEquals(60, saved.audiocodec.nTxIntervalMSec);
        assertTrue(form.isFinishing());
    }

    /**
     * Adds Ruang under the root with a topic already in the form's # format at Level 2, 10 max
     * users and a quota of 2048; the idle lets the client learn of it before the form opens.
     */
    private Channel existingChannel() {
        Channel chan = new Channel();
        chan.nParentID = 1;
        chan.szName = "Ruang";
        chan.szTopic = "Ruang#Lama#Level 2#";
        chan.nMaxUsers = 10;
        chan.nDiskQuota = 2 * 1024;
        server.addChannel(chan);
        idle();
        return chan;
    }

    /**
     * The controller is kept in formController so a test can drive the form's lifecycle; idle runs
     * whatever the form posted while starting.
     */
    private ChannelPropActivity open(int channelId, int parentId) {
        Intent intent = new Intent(app, ChannelPropActivity.class)
                .putExtra("channelid", channelId).putExtra("parentid", parentId);
        formController = Robolectric.buildActivity(ChannelPropActivity.class, intent).setup();
        idle();
        return formController.get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(ChannelPropActivity form) {
        // Saving goes through the options menu item; idle then lets the command and the server's
        // reply be processed.
        shadowOf(form).clickMenuItem(R.id.action_updatechannel);
        idle();
    }

    /**
     * Returns the first channel with that name from the server's own list, or null if none
     * matches.
     */
    private Channel onServer(String name) {
        for (Channel chan : server.getChannels())
            if (name.equals(chan.szName))
                return chan;
        return null;
    }
}
