/*
 * Drives MainActivity end to end against the TeamTalk server and application the base class
 * provides. seed writes server settings, B's profile, two server accounts and the Lobby channel; a
 * test may then change profileA before start() writes it, logs A in through the bound NMService,
 * opens MainActivity and brings a second raw client, B, into the channel. Tests act through the
 * user list's bottom sheet, dialogs, the gift pager and chat screens, then check database values,
 * the texts B's client received in toB, and widget state. idle() follows every action so queued
 * Firebase and TeamTalk work has finished before anything is read.
 */
package com.quanolix.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.ComponentName;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.activities.ChannelPropActivity;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.activities.Overlay;
import com.quanolix.net.activities.TextMessageActivity;
import com.quanolix.net.activities.TextMyMessageActivity;
import com.quanolix.net.fcm.NMService;
import com.quanolix.net.managers.Utils;

import app.chat.EmojiListFragment;
import app.chat.StickerGiftFragment;
import models.ChatMessage;
import ui.PagerHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dk.bearware.Channel;
import dk.bearware.ClientEvent;
import dk.bearware.TTMessage;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.TextMsgType;
import dk.bearware.UserState;
import login.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen with two users in channel "Lobby": A is the app's user, logged in through
 * NMService as JoinActivity does; B is a second raw TeamTalk client whose status carries its uid.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Firebase uids of the two users, taken at sign-in; the status strings and database paths are
     * built from them.
     */
    String uidA, uidB;
    /**
     * Channel id the server gave Lobby; tests compare against this rather than a fixed number.
     */
    int lobby;
    /**
     * Set by the service connection during the idle() in start(); null until then.
     */
    NMService service;
    MainActivity main;
    /**
     * The second user's client, talking to the server directly rather than through the app.
     */
    TeamTalkBase b;
    /**
     * Every event B's client receives, in arrival order; messagesToB narrows it to user text
     * messages.
     */
    final List<TTMessage> toB = new ArrayList<>();
    /**
     * A's profile stays a map until start() writes it, so a test can add or remove fields before
     * calling start().
     */
    final Map<String, Object> profileA = new HashMap<>();

    @Before
    public void seed() throws Exception {
        Class.forName(JoinActivity.class.getName()); // loads the native library Utils.encrypt needs
        // Order matters: A signs in last, so A is the current Firebase user the app runs as.
        uidB = signIn("tok-b");
        uidA = signIn("tok-a");
        Map<String, Object> settings = new HashMap<>();
        // Each role is stored as dataUser plus the role with its lower-case name as value, e.g.
        // dataUserPJCH = "pjch"; vipExemptLevelSkipsPhotoWait gives A that username to claim the
        // role.
        String[] roles = {"Admin", "Host", "VIP", "PJCH", "PJCHVip", "PJCHVipPro", "WP", "WPVip", "WPVipPro",
                "Jersey", "JerseyVip", "JerseyVipPro"};
        for (String role : roles) settings.put("dataUser" + role, role.toLowerCase());
        settings.put("dataIDChannelRadio", "99");
        db("DataServer").setValue(settings);
        profileA.put("dataNamaUser", "Ani");
        profileA.put("dataUserNameServer", "usera");
        // Gold 100 and silver 10 are the bases the money tests count from: +5 daily gives 15, a 30
        // sticker leaves 70, a 40 gift leaves 60.
        profileA.put("dataCoinGoldUser", "100");
        profileA.put("dataCoinSilverUser", "10");
        profileA.put("dataMuteUser", "Offmute");
        profileA.put("dataStatusUser", "Tersedia");
        profileA.put("dataGradeUser", "0");
        // Tests that expect a daily payout either remove this flag or set dataClaimReward to
        // today.
        profileA.put("dailyRewardGiven", true);
        Map<String, Object> profileB = new HashMap<>();
        profileB.put("dataNamaUser", "Budi");
        profileB.put("dataUserNameServer", "userb");
        db("DataUsers/" + uidB).setValue(profileB);
        // The account names match dataUserNameServer in the profiles, so both A's login in start()
        // and B's doLogin can succeed.
        server.addAccount("usera", "u-pa");
        server.addAccount("userb", "u-pb");
        Channel chan = new Channel();
        // Parent 1 is the value channelButtonsStartChannelProp expects back as parentid when
        // editing Lobby.
        chan.nParentID = 1;
        chan.szName = "Lobby";
        lobby = server.addChannel(chan);
    }

    /** A's profile is written, A logs in through NMService, MainActivity opens, then B joins the channel. */
    void start() {
        // Written only now, after the test has had its chance to change profileA.
        db("DataUsers/" + uidA).setValue(profileA);
        // BIND_AUTO_CREATE creates NMService; the connection callback runs in the following
        // idle(), which is why service is only used after it.
        app.bindService(new Intent(app, NMService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((NMService.LocalBinder) binder).getService();
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        idle();
        LoginInfo info = new LoginInfo();
        info.serverName = "HAPPY";
        info.ipAddress = "127.0.0.1";
        info.tcpPort = 10333;
        info.udpPort = 10333;
        info.username = "usera";
        info.password = "u-pa";
        info.nickname = "Ani";
        info.statusMessage = status(uidA);
        info.channel = "Lobby";
        info.channelPassword = "";
        service.setLoginInfo(info);
        // Fails the test at once if the login did not start, instead of letting later steps run
        // without A.
        assertTrue(service.reconnect());
        // opened as JoinActivity opens it, on the login, before the channel join has come back
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("servername", "HAPPY")).setup().get();
        // MainActivity is opened right after the login call, before the channel join has come
        // back, so the screen must pick up the joined channel afterwards.
        idle();
        b = new TeamTalkBase();
        // The listener is set before connecting, so no event for B is missed.
        b.setEventListener(toB::add);
        b.connect("127.0.0.1", 10333, 10333);
        b.doLogin("Budi", "userb", "u-pb");
        // B's login must finish before it changes status and joins the channel.
        idle();
        // B's status goes out encrypted with the app's own Utils.encrypt, the form the app is
        // expected to read B's uid from.
        b.doChangeStatus(Utils.encrypt(status(uidB)));
        // B joins last, so the user list holds A at position 0 and B at 1, the positions sheet()
        // relies on.
        b.doJoinChannelByID(lobby, "");
        idle();
    }

    // the status text JoinActivity builds; field 19 is the Firebase uid
    static String status(String uid) {
        // Both users share this template; only the trailing uid differs.
        return "Tersedia#0#ID#foto#Offmute#1#c#e@x#statusVipOFF#OffM#off#ip#Lobby##100#10#0###" + uid;
    }

    static String signIn(String token) {
        // Each sign-in replaces the current user, so the uid read back belongs to this token.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static Object value(String path) {
        // Task.getResult throws if the read has not finished, so this relies on reads completing
        // at once in these tests. A missing path gives null, which the unlike, unfollow and
        // refused-photo checks use.
        return db(path).get().getResult().getValue();
    }

    /** Opens the bottom sheet of the user at that list position (0 = A, 1 = B). */
    Dialog sheet(int position) {
        ListView list = main.findViewById(R.id.main_user_list);
        // Passing a null view with id equal to position is enough to run the list's item listener;
        // after idle() the sheet it opens is the latest dialog.
        list.performItemClick(null, position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the action of the snackbar a confirm action shows. */
    void confirmSnackbar() {
        // The action view is found under the decor view, so this works only while a snackbar is on
        // screen.
        click(main.getWindow().getDecorView(), R.id.snackbar_action);
    }

    List<String> messagesToB() {
        List<String> texts = new ArrayList<>();
        for (TTMessage m : toB)
            if (m.nClientEvent == ClientEvent.CLIENTEVENT_CMD_USER_TEXTMSG) texts.add(m.textmessage.szMessage);
        return texts;
    }

    void fromB(String text) {
        TextMessage msg = new TextMessage();
        msg.nMsgType = TextMsgType.MSGTYPE_USER;
        // Addressed to A's user id on the server, read from the app's static client.
        msg.nToUserID = MainActivity.client.getMyUserId();
        msg.szMessage = text;
        b.sendTextMessage(msg);
        idle();
    }

    // The joined channel, its users and my profile (with the daily reward) show.
    @Test
    public void showsChannelUsersAndLoadsProfile() {
        // Without the flag this open pays the daily reward, taking silver from 10 to 15.
        profileA.remove("dailyRewardGiven");
        start();
        assertEquals("HAPPY", main.getTitle().toString());
        assertEquals("Lobby", ((TextView) main.findViewById(R.id.main_channel_name)).getText().toString());
        ListView list = main.findViewById(R.id.main_user_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ani", list.getAdapter().getItem(0));
        assertEquals("Budi", list.getAdapter().getItem(1));
        assertEquals(lobby, MainActivity.joinedChannelId);
        assertEquals("usera", MainActivity.myUsername);
        assertEquals(uidA, main.currentUserKey);
        assertEquals("100", MainActivity.coinBalance);
        // Lobby is not the radio channel, since DataServer's radio id was not set to lobby in this
        // test.
        assertFalse(MainActivity.isRadioChannel);
        assertEquals("15", value("DataUsers/" + uidA + "/dataCoinSilverUser"));
    }

    // The next day's first open grants the daily +5 once; a second open that day grants nothing.
    @Test
    public void dailyRewardOnTheClaimDateIsGrantedOnce() {
        // A claim date of today makes the reward due; once paid, the date moves to tomorrow, so a
        // second open on the same day finds nothing due.
        profileA.put("dataClaimReward", Utils.getTodayDate());
        start();
        assertEquals("15", value("DataUsers/" + uidA + "/dataCoinSilverUser"));
        assertEquals(Utils.getTomorrowDate(), value("DataUsers/" + uidA + "/dataClaimReward"));
        assertEquals("Reward Harian", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_info)).getText().toString());

        // A second MainActivity reads the profile again; silver staying at 15 shows the reward was
        // not paid twice.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("servername", "HAPPY")).setup();
        idle();
        assertEquals("15", value("DataUsers/" + uidA + "/dataCoinSilverUser"));
    }

    // A daily and a weekly reward due in the same open are both added.
    @Test
    public void dailyAndWeeklyRewardsDueTogetherAddUp() {
        profileA.put("dataClaimReward", Utils.getTodayDate());
        // Seven active days make the weekly reward due in the same open: 10 + 5 daily + 50 weekly
        // = 65, so the weekly share here is 50.
        profileA.put("weeklyActiveDays", 7);
        start();
        assertEquals("65", value("DataUsers/" + uidA + "/dataCoinSilverUser"));
    }

    // The PTT control switches the service's talking, and the server sees the voice.
    @Test
    public void pttTogglesTalking() {
        start();
        TextView ptt = main.findViewById(R.id.main_ptt_button);
        ptt.performClick();
        assertTrue(MainActivity.clientService.isTalking());
        // The server's first user is taken to be A, who logged in first; the voice bit in its
        // state shows the server saw the transmission.
        assertTrue((server.getUsers().get(0).uUserState & UserState.USERSTATE_VOICE) != 0);
        assertEquals(main.getString(R.string.main_ptt_on), ptt.getText().toString());
        ptt.performClick();
        assertFalse(MainActivity.clientService.isTalking());
        assertEquals(0, server.getUsers().get(0).uUserState & UserState.USERSTATE_VOICE);
    }

    // A mutes B from B's sheet; and a mute sent to A mutes A's own profile (and its PTT).
    @Test
    public void muteReachesUserAndIsApplied() {
        start();
        // A mute from the sheet goes out only after the snackbar is confirmed.
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_mute);
        confirmSnackbar();
        assertTrue(messagesToB().contains(main.getString(R.string.set_muteuser)));

        TextView ptt = main.findViewById(R.id.main_ptt_button);
        // Talking is switched on before the mute arrives, so the checks below show a received mute
        // also stops talking already in progress.
        ptt.performClick();
        fromB(main.getString(R.string.set_muteuser));
        assertEquals("Onmute", value("DataUsers/" + uidA + "/dataMuteUser"));
        assertFalse(MainActivity.clientService.isTalking());
        assertEquals(main.getString(R.string.main_ptt_off), ptt.getText().toString());
        // A tap while muted must not start talking again.
        ptt.performClick();
        assertFalse(MainActivity.clientService.isTalking());
        fromB(main.getString(R.string.lps_muteuser));
        assertEquals("Offmute", value("DataUsers/" + uidA + "/dataMuteUser"));
    }

    // A sticker to B costs A its price in gold; one dearer than the balance shows the balance dialog.
    @Test
    public void stickerCostsGoldOrShowsBalanceDialog() {
        // Two stickers: price 30 within the gold balance of 100, price 500 above it; they are
        // expected as children 0 and 1 of the sticker list.
        db("DataStickerVip/s1").setValue(sticker(":mawar:", "30"));
        db("DataStickerVip/s2").setValue(sticker(":mobil:", "500"));
        start();
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_gift);
        PagerHost host = (PagerHost) main.getSupportFragmentManager().findFragmentById(R.id.main_gift_pager);
        ((ViewPager2) host.getView()).setCurrentItem(1, false);
        // After the instant jump to page 1, the sticker page, idle() lets the pager create that
        // page.
        idle();
        RecyclerView stickers = null;
        // Pages live in the host's child fragment manager; the StickerGiftFragment page holds the
        // list.
        for (Fragment page : host.getChildFragmentManager().getFragments())
            if (page.getClass() == StickerGiftFragment.class) stickers = page.getView().findViewById(R.id.list_viewemoji);
        stickers.getChildAt(0).performClick();
        idle();
        // 100 - 30 = 70 gold left.
        assertEquals("70", value("DataUsers/" + uidA + "/dataCoinGoldUser"));
        assertTrue(messagesToB().get(0).startsWith("StikerVip:"));

        // 500 is more than the 70 left, so the balance dialog is expected and gold stays at 70.
        stickers.getChildAt(1).performClick();
        idle();
        assertEquals(main.getString(R.string.main_insufficient_balance),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("70", value("DataUsers/" + uidA + "/dataCoinGoldUser"));
    }

    /**
     * Builds a sticker under the fields the app reads stickers from; the name and the send text
     * are the same string.
     */
    static Map<String, Object> sticker(String send, String price) {
        Map<String, Object> item = new HashMap<>();
        item.put("namaEmoji", send);
        item.put("sendGift", send);
        item.put("pointEmoji", price);
        item.put("urlGift", "file:///sticker.png");
        return item;
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included, or
     * null when none exists.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the album from the sheet of the user at position and lays its photos out. */
    RecyclerView album(int position) {
        click(sheet(position).getWindow().getDecorView(), R.id.sheet_album);
        // The photo list is found by type inside the latest alert dialog, the album the sheet
        // button opened.
        return find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    // A likes B's album photo (B is told), and unlikes it after confirming.
    @Test
    public void likeAndUnlikeAlbumPhoto() {
        Map<String, Object> photo = new HashMap<>();
        photo.put("url", "file:///p1.jpg");
        // 4 likes before; a like makes 5 and the unlike 4 again. Firebase returns whole numbers as
        // Long, hence 5L and 4L.
        photo.put("totalLikes", 4);
        db("DataUsers/" + uidB + "/albumfoto/p1").setValue(photo);
        start();
        RecyclerView photos = album(1);
        photos.getChildAt(0).performClick();
        idle();
        String p1 = "DataUsers/" + uidB + "/albumfoto/p1";
        assertEquals(5L, value(p1 + "/totalLikes"));
        assertEquals(true, value(p1 + "/likedBy/" + uidA));
        assertTrue(messagesToB().contains("likefoto:p1"));
        ImageView heart = photos.getChildAt(0).findViewById(R.id.img_like);
        assertEquals(R.drawable.ic_heart_filled, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // Tapping a liked photo asks first; btn_terima confirms the unlike.
        photos.getChildAt(0).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.btn_terima);
        assertEquals(4L, value(p1 + "/totalLikes"));
        // The likedBy entry is removed, not set to false.
        assertNull(value(p1 + "/likedBy/" + uidA));
        assertEquals(R.drawable.ic_heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    // A row bound again to another photo shows only that photo's likes.
    @Test
    public void reboundAlbumRowShowsOnlyItsPhoto() {
        String p = "DataUsers/" + uidB + "/albumfoto/";
        db(p + "p1/url").setValue("file:///p1.jpg");
        db(p + "p2/url").setValue("file:///p2.jpg");
        db(p + "p2/totalLikes").setValue(2);
        start();
        RecyclerView photos = album(1);
        RecyclerView.ViewHolder row = photos.findViewHolderForAdapterPosition(0);
        // Row 0 is bound again to position 1, photo p2, as a recycled row would be.
        photos.getAdapter().bindViewHolder(row, 1);
        idle();
        // A later change to p1 must not reach the rebound row, which keeps showing p2's 2.
        db(p + "p1/totalLikes").setValue(9);
        idle();
        assertEquals("2", ((TextView) row.itemView.findViewById(R.id.txt_totallike)).getText().toString());
    }

    // My own album photo as profile photo: refused before the wait date, taken after it.
    @Test
    public void photoChangeWaitsForDate() {
        // A wait date far in the future blocks the change; the test later moves it into the past.
        profileA.put("dataUserGantiFoto", "2999-01-01");
        Map<String, Object> photo = new HashMap<>();
        photo.put("url", "file:///q1.jpg");
        profileA.put("albumfoto", Collections.singletonMap("q1", photo));
        start();
        RecyclerView photos = album(0);
        photos.getChildAt(0).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.btn_terima);
        assertEquals(main.getString(R.string.msgErrorGantiFoto),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refusal writes no profile photo.
        assertNull(value("DataUsers/" + uidA + "/dataURLFotoUser"));

        db("DataUsers/" + uidA + "/dataUserGantiFoto").setValue("2000-01-01");
        // idle() lets the app see the past date before the retry.
        idle();
        photos.getChildAt(0).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.btn_terima);
        assertEquals("file:///q1.jpg", value("DataUsers/" + uidA + "/dataURLFotoUser"));
        // A change sets the next allowed change seven days ahead.
        assertEquals(Utils.getDatePlus7Days(), value("DataUsers/" + uidA + "/dataUserGantiFoto"));
    }

    // My status control opens the picker (custom status offered to a host); a choice is saved.
    @Test
    public void statusControlOpensPicker() {
        // The host grade is what makes the custom status row show.
        profileA.put("dataGradeUser", "host");
        start();
        click(main.getWindow().getDecorView(), R.id.main_status_button);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // status1 is checked first for A's saved status; choosing status2 is expected to save
        // "Sibuk".
        assertTrue(((RadioButton) picker.findViewById(R.id.txt_status1)).isChecked());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txt_customstatus).getVisibility());
        ((RadioButton) picker.findViewById(R.id.txt_status2)).setChecked(true);
        click(picker, R.id.btnDone);
        assertEquals("Sibuk", value("DataUsers/" + uidA + "/dataStatusUser"));
    }

    // New and edit channel start ChannelPropActivity for result with channelid and parentid.
    @Test
    public void channelButtonsStartChannelProp() {
        start();
        click(main.getWindow().getDecorView(), R.id.main_new_channel_button);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChannelPropActivity.class.getName(), started.intent.getComponent().getClassName());
        // New channel: channelid 0 and the current channel as parent.
        assertEquals(0, started.intent.getIntExtra("channelid", -1));
        assertEquals(lobby, started.intent.getIntExtra("parentid", -1));
        click(main.getWindow().getDecorView(), R.id.main_edit_channel_button);
        started = shadowOf(main).getNextStartedActivityForResult();
        // Edit: the current channel as channelid and its own parent, 1, as parentid.
        assertEquals(lobby, started.intent.getIntExtra("channelid", -1));
        assertEquals(1, started.intent.getIntExtra("parentid", -1));
    }

    // Follow/unfollow B writes my Following and its count and tells B; B's follow adds my follower.
    @Test
    public void followAndUnfollow() {
        start();
        String me = "DataUsers/" + uidA;
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_follow);
        assertEquals(true, value(me + "/Following/" + uidB));
        // Counts come back as Long; 1 after the follow, 0 after the unfollow.
        assertEquals(1L, value(me + "/dataTtlFollowing"));
        assertTrue(messagesToB().contains("follow:" + uidA));
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_unfollow);
        assertNull(value(me + "/Following/" + uidB));
        assertEquals(0L, value(me + "/dataTtlFollowing"));
        assertTrue(messagesToB().contains("unfollow:" + uidA));

        // This follow comes from B with B's uid, so A records B among its followers and the count
        // goes to 1.
        fromB("follow:" + uidB);
        assertEquals(true, value(me + "/Followers/" + uidB));
        assertEquals(1L, value(me + "/dataTtlFollowers"));
    }

    // PTT is refused in the radio channel of DataServer.
    @Test
    public void pttRefusedInRadioChannel() {
        // Stored as a string like the seeded value; pointing it at Lobby makes the joined channel
        // the radio channel.
        db("DataServer/dataIDChannelRadio").setValue(String.valueOf(lobby));
        start();
        main.findViewById(R.id.main_ptt_button).performClick();
        assertEquals(main.getString(R.string.err_onCHRadio), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.clientService.isTalking());
    }

    // A VIP-exempt level (PJCH) with VIP on changes the photo before the wait date.
    @Test
    public void vipExemptLevelSkipsPhotoWait() {
        // Username pjch matches the PJCH role value written in seed; with VIP on, the future wait
        // date does not block the change.
        profileA.put("dataUserNameServer", "pjch");
        profileA.put("dataStatusVipUser", "statusVipON");
        profileA.put("dataUserGantiFoto", "2999-01-01");
        Map<String, Object> photo = new HashMap<>();
        photo.put("url", "file:///q1.jpg");
        profileA.put("albumfoto", Collections.singletonMap("q1", photo));
        start();
        album(0).getChildAt(0).performClick();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.btn_terima);
        assertEquals("file:///q1.jpg", value("DataUsers/" + uidA + "/dataURLFotoUser"));
    }

    // Role actions sent to A change A's own profile; a like notice shows; a hang-up leaves the channel.
    @Test
    public void receivedRoleActionsApplyToMyProfile() {
        start();
        String me = "DataUsers/" + uidA + "/";
        // The role messages are the app's string resources, not written out here.
        fromB(main.getString(R.string.set_moderator));
        assertEquals("OnM", value(me + "dataStatusModerator"));
        fromB(main.getString(R.string.set_ownuser));
        assertEquals("host", value(me + "dataGradeUser"));
        fromB(main.getString(R.string.lps_ownuser));
        assertEquals("0", value(me + "dataGradeUser"));
        fromB(main.getString(R.string.set_jerseychvipuser));
        assertEquals("jerseyvip", value(me + "dataJerseyUser"));
        fromB("likefoto:p1");
        // The notice names the sender by B's profile name from DataUsers.
        assertEquals("Budi menyukai foto album Anda", ShadowToast.getTextOfLatestToast());
        fromB(main.getString(R.string.set_hangupuser));
        // Channel id 0 on the server means A is in no channel; the channel name label is emptied
        // to match.
        assertEquals(0, server.getUsers().get(0).nChannelID);
        assertEquals("", ((TextView) main.findViewById(R.id.main_channel_name)).getText().toString());
    }

    /** Opens the chat screen from B's sheet item, as MainActivity starts it, and sends text there. */
    <T extends Activity> T chatWithB(int item, Class<T> screen, String text) {
        // item picks which chat screen B's sheet starts; the intent must carry B's server user id.
        click(sheet(1).getWindow().getDecorView(), item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(b.getMyUserId(), intent.getIntExtra("userid", -1));
        // Robolectric does not launch started activities itself, so the chat screen is built from
        // the captured intent.
        T chat = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        ((EditText) chat.findViewById(R.id.user_im_edittext)).setText(text);
        click(chat.getWindow().getDecorView(), R.id.user_im_sendbtn);
        return chat;
    }

    static String rowText(ListView list, int position) {
        // A new row is built from the adapter rather than read from a child, so the check does not
        // depend on the list having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.msg_text)).getText().toString();
    }

    // Private chat: my text reaches B encrypted for B and shows in the list; B's answer shows too.
    @Test
    public void privateChatSendsAndShowsReplies() {
        start();
        ListView list = chatWithB(R.id.sheet_chat, TextMessageActivity.class, "halo").findViewById(R.id.user_im_listview);
        int idA = MainActivity.client.getMyUserId(), idB = b.getMyUserId();
        String sent = messagesToB().get(0);
        // The sent text is B's id, a colon, then the encrypted body; for id 2 that is "2:" +
        // encrypt("2Obrolan#halo").
        assertTrue(sent.startsWith(idB + ":"));
        assertEquals(idB + "Obrolan#halo", Utils.decrypt(sent.substring(sent.indexOf(':') + 1)));
        assertEquals(1, list.getCount());
        assertEquals("halo", rowText(list, 0));

        // B answers in the same form, addressed to A's id.
        fromB(idA + ":" + Utils.encrypt(idA + "Obrolan#hai"));
        assertEquals(2, list.getCount());
        assertEquals("hai", rowText(list, 1));
    }

    // The plain chat sends the text as typed and lists it.
    @Test
    public void plainChatSendsAsTyped() {
        start();
        ListView list = chatWithB(R.id.sheet_chat_plain, TextMyMessageActivity.class, "halo").findViewById(R.id.user_im_listview);
        // The plain chat sends exactly the typed text, with no id prefix and no encryption.
        assertEquals(Arrays.asList("halo"), messagesToB());
        assertEquals(1, list.getCount());
        assertEquals("halo", rowText(list, 0));
    }

    static String rowTime(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.time_text)).getText().toString();
    }

    // Chat rows show when each message came, and the whole text after the marker, '#' kept; an empty body shows empty.
    @Test
    public void privateChatRowsShowTheirTimeAndWholeText() {
        start();
        // "a#b" checks that only the marker's '#' is taken off and a '#' in the text stays.
        ListView list = chatWithB(R.id.sheet_chat, TextMessageActivity.class, "a#b").findViewById(R.id.user_im_listview);
        int idA = MainActivity.client.getMyUserId();
        fromB(idA + ":" + Utils.encrypt(idA + "Obrolan#c#d"));
        // A body ending right at the marker gives an empty row; the next message has no encrypted
        // part at all and also gives an empty row.
        fromB(idA + ":" + Utils.encrypt(idA + "Obrolan#"));
        fromB(idA + ":");
        // Times are set to the epoch after arrival, so the expected clock text does not depend on
        // when the test runs, only on the default time zone the tests run under.
        for (ChatMessage m : service.getUserTextMessages(b.getMyUserId())) m.time = new Date(0);
        assertEquals(Arrays.asList("a#b", "c#d", "", ""),
                Arrays.asList(rowText(list, 0), rowText(list, 1), rowText(list, 2), rowText(list, 3)));
        assertEquals("07:00", rowTime(list, 0));
        assertEquals("07:00", rowTime(list, 1));
    }

    // The plain chat's row shows when the message was sent.
    @Test
    public void plainChatRowShowsItsTime() {
        start();
        ListView list = chatWithB(R.id.sheet_chat_plain, TextMyMessageActivity.class, "halo").findViewById(R.id.user_im_listview);
        service.getUserTextMessages(b.getMyUserId()).get(0).time = new Date(0);
        assertEquals("07:00", rowTime(list, 0));
    }

    // The gift panel's tabs carry the pages' titles, and tapping a tab opens its page.
    @Test
    public void giftTabsShowTitlesAndOpenTheirPage() {
        start();
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_gift);
        TabLayout tabs = main.findViewById(R.id.main_gift_tabs);
        // Three pages in the order emoji, sticker, gift.
        assertEquals(3, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_tab_emoji), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.main_tab_sticker), tabs.getTabAt(1).getText().toString());
        assertEquals(main.getString(R.string.main_tab_gift), tabs.getTabAt(2).getText().toString());
        // Tapping the tab's own view, instead of selecting the tab in code, checks that tabs and
        // pager are linked.
        tabs.getTabAt(2).view.performClick();
        idle();
        PagerHost host = (PagerHost) main.getSupportFragmentManager().findFragmentById(R.id.main_gift_pager);
        assertEquals(2, ((ViewPager2) host.getView()).getCurrentItem());
    }

    /** Opens B's gift pager on page and returns the list of the page of class type. */
    RecyclerView giftPage(int page, Class<?> type) {
        click(sheet(1).getWindow().getDecorView(), R.id.sheet_gift);
        PagerHost host = (PagerHost) main.getSupportFragmentManager().findFragmentById(R.id.main_gift_pager);
        ((ViewPager2) host.getView()).setCurrentItem(page, false);
        idle();
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f.getClass() == type) return f.getView().findViewById(R.id.list_viewemoji);
        // null when no page of that class exists after the switch.
        return null;
    }

    // An emoji from the emoji page reaches B and joins the messages with B.
    @Test
    public void emojiReachesUserAndList() {
        Map<String, Object> emoji = new HashMap<>();
        emoji.put("namaEmoji", "Senyum");
        emoji.put("sendEmoji", ":senyum:");
        db("DataEmoji/e1").setValue(emoji);
        start();
        // The emoji stored under DataEmoji is child 0 of the emoji page.
        giftPage(0, EmojiListFragment.class).getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList(":senyum:"), messagesToB());
        // The emoji also joins the message list shown with the gift pager.
        assertEquals(1, ((ListView) main.findViewById(R.id.main_gift_messages)).getCount());
    }

    // A gift from the gift page reaches B and costs A its price in gold.
    @Test
    public void giftCostsGold() {
        Map<String, Object> gift = new HashMap<>();
        gift.put("namaGift", "Cincin");
        gift.put("sendGift", ":cincin:");
        gift.put("pointGift", "40");
        gift.put("urlGift", "file:///gift.png");
        db("DataGift/g1").setValue(gift);
        start();
        giftPage(2, MainActivity.GiftListFragment.class).getChildAt(0).performClick();
        idle();
        // 100 - 40 = 60 gold left.
        assertEquals("60", value("DataUsers/" + uidA + "/dataCoinGoldUser"));
        String sent = messagesToB().get(0);
        // The gift goes with the StikerVip: prefix; what follows decrypts to B's id, the send text
        // and the price after '#', e.g. id + ":cincin:#40".
        assertEquals(b.getMyUserId() + ":cincin:#40", Utils.decrypt(sent.substring("StikerVip:".length())));
    }

    // The overlay button starts the floating Overlay.
    @Test
    public void overlayButtonStartsOverlay() {
        start();
        // Clearing the services started so far makes the next started service the one the overlay
        // button starts.
        shadowOf(main).clearStartedServices();
        click(main.getWindow().getDecorView(), R.id.main_overlay_button);
        assertEquals(Overlay.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }
}
