/*
 * Binds to NMService in onCreate. Once onServiceConnected supplies the TeamTalk client, the
 * TeamTalkListener callbacks keep the channel and user list in step through refreshChannel(). At
 * the same time it follows the signed-in user's DataUsers node and reads DataServer once, filling
 * static fields that other classes read, such as Utils and PhotoChangeClick. Actions between users
 * (follow, mute, role changes, hang-up) travel as user text messages: sendUserAction sends one to
 * the user at a list position, and the receiver's onTextMessage applies it to its own profile.
 * Most handlers use client and clientService, so they only work after the service has connected.
 */
package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;
import com.quanolix.net.fcm.NMService;
import com.quanolix.net.fcm.NMServiceConnection;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.AppSettings;
import com.quanolix.net.models.GiftItem;
import com.quanolix.net.models.UserProfile2;

import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.TextMsgType;
import dk.bearware.User;
import dk.bearware.UserAccount;

import app.adapter.AlbumPhotoAdapter;
import app.adapter.FragmentTabAdapter;
import app.adapter.GiftAdapter;
import app.adapter.MessageAdapter;
import app.chat.ButtonEventGuard;
import app.chat.ChatBaseActivity;
import app.chat.EmojiListFragment;
import app.chat.StickerGiftFragment;
import app.common.UiHelper;

import connection.ServiceConnectionListener;

import events.TeamTalkListener;
import models.ChatMessage;
import ui.PagerHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

/**
 * Main screen after login: the joined channel and its users, push-to-talk, the floating overlay,
 * my status, channel create/edit, settings, and a bottom sheet per user (chat, gifts, album,
 * follow, role actions).
 */
public class MainActivity extends ChatBaseActivity implements TeamTalkListener, ServiceConnectionListener {

    /**
     * Static and null until onServiceConnected sets them. They are shared by the whole process, so
     * the most recent connection wins.
     */
    public static TeamTalkBase client;
    public static NMService clientService;
    // Lists the messages with the user the gift pager sends to, so a sent emoji or sticker shows
    // at once.
    public static MessageAdapter messageAdapter;
    /**
     * Kept current by refreshChannel from the client; it stays 0 until the first refresh.
     */
    public static int joinedChannelId;
    public static Channel currentChannel;
    /**
     * Set once on connect from my TeamTalk user record.
     */
    public static String myUsername;
    // True while my channel is the radio channel of DataServer (dataIDChannelRadio): no PTT there.
    public static boolean isRadioChannel;
    // True while my profile is muted (dataMuteUser "Onmute"): PTT does nothing.
    public static boolean isPttLocked;

    // My profile, DataUsers/<uid>.
    public static String coinBalance;        // dataCoinGoldUser
    public static String coinSilverUser;     // dataCoinSilverUser
    public static String claimRewardDate;    // dataClaimReward
    public static String userGrade;          // dataGradeUser
    public static String userLevel;          // dataUserNameServer, the server account I log in with
    public static String userStatus;         // dataStatusVipUser, as PhotoChangeClick reads it
    public static String vipStatus;          // dataStatusVipUser
    public static String myProfileImage;     // dataURLFotoUser

    // Levels (PhotoChangeClick) are the twelve role accounts of DataServer, compared with my
    // server account (userLevel): the three unrestricted ones are admin, host and VIP; the nine
    // VIP-exempt ones are PJCH, WP and Jersey, each plain, Vip and VipPro.
    public static String unrestrictedLevelOne, unrestrictedLevelTwo, unrestrictedLevelThree;
    public static String vipExemptLevelOne, vipExemptLevelTwo, vipExemptLevelThree;
    public static String vipExemptLevelFour, vipExemptLevelFive, vipExemptLevelSix;
    public static String vipExemptLevelSeven, vipExemptLevelEight, vipExemptLevelNine;

    // Grades (Utils.showStatusPicker, compared with userGrade) are the same twelve accounts in the
    // same split: the own-CH group (custom status always) is admin, host and VIP; the three WP
    // groups (custom status only with VIP on) are the plain, Vip and VipPro tier, each holding
    // PJCH, WP and Jersey in that order. The role actions (applyUserAction) write the host (MC CH)
    // or the WP of a tier as my grade, "0" on release, and the Jersey forms as my jersey.
    public static String ownChPrimary, ownChSecondary, ownChTertiary;
    public static String wpChPrimary, wpChSecondary, wpChTertiary;
    public static String wpVipPrimary, wpVipSecondary, wpVipTertiary;
    public static String wpChProPrimary, wpChProSecondary, wpChProTertiary;

    public String currentUserKey;            // my FirebaseAuth uid
    public String nextPhotoChangeDate;       // dataUserGantiFoto
    String myStatus;                         // dataStatusUser, chosen in the status picker
    /**
     * Points to the same object as the inherited helper and is made public so other classes can
     * show messages through it.
     */
    public UiHelper notifier;

    NMServiceConnection connection;
    /**
     * Null until DataServer has been read; while it is null, isRadioChannel stays false because
     * String.valueOf never returns null.
     */
    String radioChannelId;
    /**
     * Empty until onServiceConnected sets my nickname. Each ChatMessage built in showUserSheet
     * takes it as the sender name.
     */
    String myName = "";
    /**
     * users and userNames are rebuilt together in refreshChannel in the same order, so a row
     * position in the list is also an index into users.
     */
    Vector<User> users = new Vector<>();
    final ArrayList<String> userNames = new ArrayList<>();
    ArrayAdapter<String> userAdapter;
    TextView channelName;
    ListView userList;
    Button pttButton;
    View giftPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getIntent().getStringExtra("servername"));
        notifier = helper;

        channelName = findViewById(R.id.main_channel_name);
        userList = findViewById(R.id.main_user_list);
        userAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, userNames);
        userList.setAdapter(userAdapter);
        // The clicked row position is passed on as the index into users.
        userList.setOnItemClickListener((parent, view, position, id) -> showUserSheet(position));

        pttButton = findViewById(R.id.main_ptt_button);
        // Same rules as the Overlay's button: refused in the radio channel, nothing while locked.
        pttButton.setOnClickListener(v -> {
            // The radio channel check comes first, so the toast appears whether or not PTT is
            // locked.
            if (isRadioChannel) {
                Toast.makeText(this, R.string.err_onCHRadio, Toast.LENGTH_LONG).show();
            } else if (!isPttLocked) {
                // Toggles transmission, then reads the state back from the service so the label
                // shows what actually happened.
                clientService.setTalking(!clientService.isTalking());
                pttButton.setText(clientService.isTalking() ? R.string.main_ptt_on : R.string.main_ptt_off);
            }
        });
        // The overlay is started as a service, not as an activity.
        findViewById(R.id.main_overlay_button).setOnClickListener(v -> startService(new Intent(this, Overlay.class)));
        findViewById(R.id.main_status_button).setOnClickListener(v -> Utils.showStatusPicker(this, currentUserKey, myStatus));
        // ChannelPropActivity: channelid 0 makes a new channel under parentid.
        findViewById(R.id.main_new_channel_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChannelPropActivity.class);
            intent.putExtra("channelid", 0);
            intent.putExtra("parentid", joinedChannelId);
            // Both channel buttons use request code 1, but onActivityResult ignores the code and
            // refreshes on any RESULT_OK.
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.main_edit_channel_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChannelPropActivity.class);
            intent.putExtra("channelid", joinedChannelId);
            // Editing sends my channel together with its parent, taken from currentChannel.
            intent.putExtra("parentid", currentChannel.nParentID);
            startActivityForResult(intent, 1);
        });
        findViewById(R.id.main_settings_button).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));

        giftPanel = findViewById(R.id.main_gift_panel);
        findViewById(R.id.main_gift_close).setOnClickListener(v -> giftPanel.setVisibility(View.GONE));

        // Relies on a user being signed in to FirebaseAuth by this point.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        currentUserKey = currentUser.getUid();
        databaseRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(currentUserKey);
        // Follows my profile, so the gold the gift pages spend and the roles others set stay current.
        databaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                readProfile(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // The single read is needed as well as the listener above, because only this path runs the
        // daily reward.
        refreshUserData();
        loadServerConfig();

        connection = new NMServiceConnection(this);
        // If binding fails, the failure is only logged; client and clientService then stay unset,
        // and nothing that depends on them will work.
        if (!bindService(new Intent(getApplicationContext(), NMService.class), connection, Context.BIND_AUTO_CREATE))
            Log.e("bearware", "Failed to bind to TeamTalk service");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity as a listener before unbinding, so the service stops calling
        // back into an activity that is being destroyed.
        if (connection.isBound()) {
            onServiceDisconnected(clientService);
            unbindService(connection);
            connection.setBound(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result that returns OK causes a refresh, whatever its request
        // code.
        if (resultCode == RESULT_OK) {
            refreshChannel();
        }
    }

    /**
     * Reads my profile once (Utils calls this after follower changes), then runs the daily
     * reward, which reads the claim date and silver coins read here.
     */
    public void refreshUserData() {
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                readProfile(snapshot);
                // Runs after readProfile so the reward check sees the claim date and silver coins
                // just read.
                Utils.grantDailyRewardIfEligible(MainActivity.this, currentUserKey);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    void readProfile(DataSnapshot snapshot) {
        UserProfile2 profile = snapshot.getValue(UserProfile2.class);
        coinBalance = profile.getDataCoinGoldUser();
        coinSilverUser = profile.getDataCoinSilverUser();
        claimRewardDate = profile.getDataClaimReward();
        userGrade = profile.getDataGradeUser();
        userLevel = profile.getDataUserNameServer();
        // userStatus and vipStatus come from the same profile field, so they always hold the same
        // value.
        userStatus = profile.getDataStatusVipUser();
        myStatus = profile.getDataStatusUser();
        vipStatus = profile.getDataStatusVipUser();
        myProfileImage = profile.getDataURLFotoUser();
        nextPhotoChangeDate = profile.getDataUserGantiFoto();
        // Objects.equals accepts null, so only the exact value "Onmute" locks PTT; null, "Offmute"
        // or anything else unlocks it.
        isPttLocked = Objects.equals(profile.getDataMuteUser(), "Onmute");
    }

    // The role accounts and the radio channel, as JoinActivity reads them from DataServer.
    void loadServerConfig() {
        FirebaseDatabase.getInstance().getReference("DataServer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                AppSettings settings = snapshot.getValue(AppSettings.class);
                unrestrictedLevelOne = settings.getDataUserAdmin();
                unrestrictedLevelTwo = settings.getDataUserHost();
                unrestrictedLevelThree = settings.getDataUserVIP();
                vipExemptLevelOne = settings.getDataUserPJCH();
                vipExemptLevelTwo = settings.getDataUserPJCHVip();
                vipExemptLevelThree = settings.getDataUserPJCHVipPro();
                vipExemptLevelFour = settings.getDataUserWP();
                vipExemptLevelFive = settings.getDataUserWPVip();
                vipExemptLevelSix = settings.getDataUserWPVipPro();
                vipExemptLevelSeven = settings.getDataUserJersey();
                vipExemptLevelEight = settings.getDataUserJerseyVip();
                vipExemptLevelNine = settings.getDataUserJerseyVipPro();

                // The grade groups reuse the level strings, regrouped by tier. For example,
                // wpVipSecondary is vipExemptLevelFive, which is DataServer's WP Vip account.
                ownChPrimary = unrestrictedLevelOne;
                ownChSecondary = unrestrictedLevelTwo;
                ownChTertiary = unrestrictedLevelThree;
                wpChPrimary = vipExemptLevelOne;
                wpChSecondary = vipExemptLevelFour;
                wpChTertiary = vipExemptLevelSeven;
                wpVipPrimary = vipExemptLevelTwo;
                wpVipSecondary = vipExemptLevelFive;
                wpVipTertiary = vipExemptLevelEight;
                wpChProPrimary = vipExemptLevelThree;
                wpChProSecondary = vipExemptLevelSix;
                wpChProTertiary = vipExemptLevelNine;

                radioChannelId = settings.getDataIDChannelRadio();
                // If the service has not connected yet, joinedChannelId is still 0 here;
                // refreshChannel repeats this comparison once the real id is known.
                isRadioChannel = String.valueOf(joinedChannelId).equals(radioChannelId);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    // Shows my channel and its users; a user's list position is the one the sheet actions send to.
    void refreshChannel() {
        // Needs both client and clientService, so it is only safe to call after
        // onServiceConnected.
        joinedChannelId = client.getMyChannelId();
        currentChannel = clientService.getChannels().get(joinedChannelId);
        isRadioChannel = String.valueOf(joinedChannelId).equals(radioChannelId);
        // When no channel is found for the id, the name shows as empty.
        channelName.setText(currentChannel == null ? "" : currentChannel.szName);
        // Replaces the user list, then rebuilds the names in the same order so that row positions
        // match indexes in users.
        users = Utils.getChannelUsers(joinedChannelId, clientService.getUsers());
        userNames.clear();
        for (User user : users) {
            userNames.add(Utils.getNickname(this, user));
        }
        // Called only after both lists have been rebuilt, so the view never sees them out of step.
        userAdapter.notifyDataSetChanged();
    }

    void showUserSheet(int position) {
        User user = users.get(position);
        // The user's Firebase uid is the last field of the status the user logged in with.
        String uid = Utils.getStatusPart19(this, user);
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.BottomDialog);
        View view = getLayoutInflater().inflate(R.layout.main_user_sheet, null);
        sheet.setContentView(view);
        ((TextView) view.findViewById(R.id.sheet_name)).setText(Utils.getNickname(this, user));
        // One message object is shared by every action button on this sheet; sendUserAction
        // overwrites its fields on each send.
        ChatMessage message = new ChatMessage(myName);

        view.findViewById(R.id.sheet_chat).setOnClickListener(v -> {
            sheet.dismiss();
            // Both chat buttons pass the TeamTalk user id, not the Firebase uid.
            startActivity(new Intent(this, TextMessageActivity.class).putExtra("userid", user.nUserID));
        });
        view.findViewById(R.id.sheet_chat_plain).setOnClickListener(v -> {
            sheet.dismiss();
            startActivity(new Intent(this, TextMyMessageActivity.class).putExtra("userid", user.nUserID));
        });
        view.findViewById(R.id.sheet_gift).setOnClickListener(v -> {
            sheet.dismiss();
            showGifts(user.nUserID);
        });
        view.findViewById(R.id.sheet_album).setOnClickListener(v -> {
            sheet.dismiss();
            // The album is treated as mine when the chosen user's id equals my own TeamTalk id.
            showAlbum(uid, position, user.nUserID == client.getMyUserId());
        });
        // I write my Following; the user writes its own Followers when the action reaches it.
        view.findViewById(R.id.sheet_follow).setOnClickListener(v -> {
            sheet.dismiss();
            // My own Following entry is written first, then the user is sent "follow:" followed by
            // my uid so it can record me as a follower.
            Utils.addFollowing(this, uid);
            sendUserAction(message, position, "follow:" + currentUserKey);
        });
        view.findViewById(R.id.sheet_unfollow).setOnClickListener(v -> {
            sheet.dismiss();
            Utils.removeFollowing(this, uid);
            sendUserAction(message, position, "unfollow:" + currentUserKey);
        });

        // Each role button gets its own listener, holding this sheet's shared message, the user's
        // list position and the sheet itself.
        view.findViewById(R.id.sheet_mute).setOnClickListener(new MuteConfirmAction(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_unmute).setOnClickListener(new UnmuteConfirmAction(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_moderator).setOnClickListener(new ConfirmAddModeratorDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_own_mc).setOnClickListener(new ConfirmAddOwnMcDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_release_own).setOnClickListener(new ConfirmReleaseOwnChDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_wp).setOnClickListener(new AddWpConfirmAction(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_wp_vip).setOnClickListener(new ConfirmSetWpVipDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_wp_chpro).setOnClickListener(new ConfirmSetWpChProDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_release_wp).setOnClickListener(new ConfirmReleaseWpChDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_jersey).setOnClickListener(new ConfirmSetJerseyDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_jersey_chvip).setOnClickListener(new ConfirmSetJerseyChVipDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_jersey_chpro).setOnClickListener(new ConfirmSetJerseyChProDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_release_jersey).setOnClickListener(new ConfirmReleaseJerseyDialog(this, userList, message, position, sheet));
        view.findViewById(R.id.sheet_hangup).setOnClickListener(new ConfirmHangUpDialog(this, userList, message, position, sheet));
        sheet.show();
    }

    // The messages with the user above the pager of emoji, stickers and gifts for that user.
    void showGifts(int userId) {
        // Replaces the static messageAdapter, so only the most recently opened gift panel's list
        // is tracked.
        messageAdapter = new MessageAdapter(getBaseContext(), new ButtonEventGuard(this), clientService.getUserTextMessages(userId), client.getMyUserId());
        ((ListView) findViewById(R.id.main_gift_messages)).setAdapter(messageAdapter);

        PagerHost host = new PagerHost();
        // commitNow adds the host at once rather than later, because host.getView() is cast to
        // ViewPager2 a few lines below.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_gift_pager, host).commitNow();
        FragmentTabAdapter tabs = new FragmentTabAdapter(host);
        tabs.addFragment(EmojiListFragment.newInstance(userId), getString(R.string.main_tab_emoji));
        tabs.addFragment(StickerGiftFragment.newInstance(userId), getString(R.string.main_tab_sticker));
        tabs.addFragment(GiftListFragment.newInstance(userId), getString(R.string.main_tab_gift));
        host.setAdapter(tabs);
        // Tab titles are looked up by index in the order the fragments were added: emoji, sticker,
        // gift.
        new TabLayoutMediator(findViewById(R.id.main_gift_tabs), (ViewPager2) host.getView(), (tab, i) -> tab.setText(tabs.getTitle(i))).attach();
        giftPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Third gift page: the GiftItem rows of DataGift. It is a sticker page whose list shows the
     * gifts instead, so a gift is sent and paid for by the sticker page's sendSticker.
     */
    public static class GiftListFragment extends StickerGiftFragment {
        /**
         * Emptied and refilled in full on every DataGift change, so a gift removed from the
         * database also disappears from the list.
         */
        final List<GiftItem> gifts = new ArrayList<>();

        public static GiftListFragment newInstance(int nUserID) {
            GiftListFragment fragment = new GiftListFragment();
            Bundle args = new Bundle();
            args.putInt("nUserID", nUserID);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            // The gift's URL is ignored; only the send and point values reach sendSticker.
            GiftAdapter giftAdapter = new GiftAdapter(gifts, (urlGift, sendGift, pointGift) -> sendSticker(sendGift, pointGift));
            ((RecyclerView) v.findViewById(R.id.list_viewemoji)).setAdapter(giftAdapter);
            // Each onCreateView adds a new persistent listener on DataGift.
            FirebaseDatabase.getInstance().getReference("DataGift").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    gifts.clear();
                    for (DataSnapshot child : snapshot.getChildren()) {
                        gifts.add(child.getValue(GiftItem.class));
                    }
                    giftAdapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
            return v;
        }
    }

    /**
     * Static so the gift pages can call it with any context.
     */
    public static void showInsufficientBalance(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.main_insufficient_balance)
                .setPositiveButton(R.string.strOK, null)
                .show();
    }

    /**
     * DataUsers/<uid>/albumfoto. On my own album a photo is offered as profile photo; on another's
     * a photo is liked or unliked, and the like is told to the user at position.
     */
    void showAlbum(String uid, int position, boolean mine) {
        // The uid comes from the user's status, so this reads that user's album, not mine.
        DatabaseReference albumRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).child("albumfoto");
        albumRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                List<String> urls = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // A child with no url entry adds a null to the list.
                    urls.add(child.child("url").getValue(String.class));
                }
                RecyclerView list = new RecyclerView(MainActivity.this);
                list.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                list.setAdapter(new AlbumPhotoAdapter(MainActivity.this, urls, uid, (url, photoPosition) -> {
                    if (mine) {
                        offerProfilePhoto(url);
                    } else {
                        // The query finds the album entries whose url equals the tapped photo;
                        // LikeQueryListener is given the album reference and the owner's list
                        // position.
                        albumRef.orderByChild("url").equalTo(url)
                                .addListenerForSingleValueEvent(new LikeQueryListener(MainActivity.this, albumRef, position, url));
                    }
                }));
                new AlertDialog.Builder(MainActivity.this).setView(list).show();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    void offerProfilePhoto(String url) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_fotoalbumtoprofile, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        ((TextView) dialogView.findViewById(R.id.dlg_isipesan)).setText(R.string.main_use_as_profile);
        // The accept button is handed to PhotoChangeClick together with the URL and the dialog.
        dialogView.findViewById(R.id.btn_terima).setOnClickListener(new PhotoChangeClick(this, url, dialog));
        dialog.show();
    }

    // Writes the photo to my profile and starts the wait until the next change.
    public void changeProfilePhoto(String photoId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dataURLFotoUser", photoId);
        // updateChildren changes only dataURLFotoUser and leaves the other profile fields as they
        // are.
        databaseRef.updateChildren(map);
        // The date of the next allowed change is written separately through Utils.
        Utils.updatePhotoChangeDate(currentUserKey);
    }

    /**
     * Sends action as a user text message to the user at position in the channel list; that
     * user's MainActivity applies it (onTextMessage).
     */
    public void sendUserAction(ChatMessage msg, int position, String action) {
        // Every field is set on each call, because the same message object is reused across the
        // sheet's buttons.
        msg.nMsgType = TextMsgType.MSGTYPE_USER;
        msg.nChannelID = joinedChannelId;
        msg.nFromUserID = client.getMyUserId();
        // The position is looked up in users when the message is sent, not when the sheet was
        // opened.
        msg.nToUserID = users.get(position).nUserID;
        msg.szMessage = action;
        // A result of zero or less is treated as a failed send and shown as a toast.
        if (client.sendTextMessage(msg) <= 0) {
            Toast.makeText(this, R.string.err_send_text_message, Toast.LENGTH_LONG).show();
        }
    }

    // An action another user sent me, applied to my own profile. Other text is left alone.
    void applyUserAction(TextMessage msg) {
        // Fixed actions must match a string resource exactly. Prefixed actions carry data after
        // the colon, and any text that matches nothing falls through untouched.
        String action = msg.szMessage;
        if (action.equals(getString(R.string.set_muteuser))) {
            // Being muted also stops my transmission at once and resets the PTT label, not only
            // the profile flag.
            Utils.setCurrentMuteUser(this, "Onmute");
            clientService.setTalking(false);
            pttButton.setText(R.string.main_ptt_off);
        } else if (action.equals(getString(R.string.lps_muteuser))) {
            Utils.setCurrentMuteUser(this, "Offmute");
        } else if (action.equals(getString(R.string.set_moderator))) {
            Utils.setCurrentModeratorStatus(this, "OnM");
        } else if (action.equals(getString(R.string.set_ownuser))) {
            // Being made owner writes the host account, ownChSecondary, as my grade.
            Utils.setCurrentUserGrade(this, ownChSecondary);
        } else if (action.equals(getString(R.string.lps_ownuser))) {
            // Releasing ownership and releasing WP both write "0" as my grade.
            Utils.setCurrentUserGrade(this, "0");
        } else if (action.equals(getString(R.string.set_wpuser))) {
            Utils.setCurrentUserGrade(this, wpChSecondary);
        } else if (action.equals(getString(R.string.set_wpvipuser))) {
            Utils.setCurrentUserGrade(this, wpVipSecondary);
        } else if (action.equals(getString(R.string.set_wpprouser))) {
            Utils.setCurrentUserGrade(this, wpChProSecondary);
        } else if (action.equals(getString(R.string.lps_wpuser))) {
            Utils.setCurrentUserGrade(this, "0");
        } else if (action.equals(getString(R.string.set_jerseyuser))) {
            Utils.setCurrentJerseyUser(this, vipExemptLevelSeven);
        } else if (action.equals(getString(R.string.set_jerseychvipuser))) {
            Utils.setCurrentJerseyUser(this, vipExemptLevelEight);
        } else if (action.equals(getString(R.string.set_jerseychprouser))) {
            Utils.setCurrentJerseyUser(this, vipExemptLevelNine);
        } else if (action.equals(getString(R.string.lps_jerseyuser))) {
            // Releasing the jersey writes an empty string, where grade releases write "0".
            Utils.setCurrentJerseyUser(this, "");
        } else if (action.equals(getString(R.string.set_hangupuser))) {
            // Leaving the channel ends in a command result, and onCommandResult then refreshes the
            // screen.
            client.doLeaveChannel();
        } else if (action.startsWith("likefoto:")) {
            // The sender's nickname is looked up by nFromUserID in the service's user map.
            notifier.showText(getString(R.string.main_likefoto, Utils.getNickname(this, clientService.getUsers().get(msg.nFromUserID))));
        } else if (action.startsWith("follow:")) {
            // The text after the prefix is the sender's uid, as sendUserAction built it; for
            // example "follow:abc" yields "abc".
            Utils.addFollower(this, action.substring("follow:".length()));
        } else if (action.startsWith("unfollow:")) {
            Utils.removeFollower(this, action.substring("unfollow:".length()));
        }
    }

    @Override
    public void onServiceConnected(NMService service) {
        // The statics are set before registering, so any callback that arrives after registration
        // finds the client ready.
        clientService = service;
        client = service.getTeamTalk();
        User me = new User();
        // Fills the empty User from the client using my own user id.
        client.getUser(client.getMyUserId(), me);
        myUsername = me.szUsername;
        myName = Utils.getNickname(this, me);
        service.registerListener(this);
        // Refreshes straight away so the screen shows the current channel without waiting for an
        // event.
        refreshChannel();
    }

    @Override
    public void onServiceDisconnected(NMService service) {
        service.unregisterListener(this);
    }

    @Override
    public void onTextMessage(TextMessage msg) {
        // Only user messages addressed to me are applied; channel messages and messages between
        // other users are ignored.
        if (msg.nMsgType == TextMsgType.MSGTYPE_USER && msg.nToUserID == client.getMyUserId()) {
            applyUserAction(msg);
        }
    }

    @Override
    public void onChannelUpdate(Channel channel) {
        refreshChannel();
    }

    /**
     * Channel creation and removal are not acted on here; the list shows only my channel, which
     * the update, join and user events keep current.
     */
    @Override
    public void onChannelCreated(Channel channel) {
    }

    @Override
    public void onChannelRemoved(Channel channel) {
    }

    @Override
    public void onUserLoggedIn(User user) {
        refreshChannel();
    }

    @Override
    public void onUserLoggedOut(User user) {
        refreshChannel();
    }

    @Override
    public void onUserAccountNew(UserAccount useraccount) {
    }

    @Override
    public void onUserAccount(int nCmdId, UserAccount useraccount) {
    }

    @Override
    public void onUserUpdate(User user) {
        refreshChannel();
    }

    @Override
    public void onFileAdded(RemoteFile file) {
    }

    @Override
    public void onFileRemoved(RemoteFile file) {
    }

    /**
     * Losing the connection leaves the screen as it was; nothing is cleared or refreshed.
     */
    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onConnectionSuccess() {
    }

    @Override
    public void onChannelUserJoin(int channelID, User user) {
        refreshChannel();
    }

    @Override
    public void onServerUpdate(ServerProperties serverProperties) {
    }

    // My own commands (leaving, making or updating a channel) change what the screen shows.
    @Override
    public void onCommandResult(int cmdID) {
        refreshChannel();
    }

    @Override
    public void onError(int cmdID, ClientErrorMsg clientErrorMsg) {
    }

    @Override
    public void onUserKicked(User user) {
    }

    @Override
    public void onUserMuted(User user) {
    }

    @Override
    public void onUserBanned(BannedUser bannedUser) {
    }

    /**
     * Talking state changes are not shown on this screen.
     */
    @Override
    public void onUserStateChange(int userid, boolean talking) {}
}
