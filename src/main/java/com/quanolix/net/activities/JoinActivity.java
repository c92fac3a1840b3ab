/*
 * Runs the screen shown before joining the voice server. It loads the signed-in Firebase user's
 * profile and the shared server settings, turns the device's location into a short address, and on
 * a tap of the join area builds a LoginInfo and hands it to the bound NMService to connect. The
 * Firebase reads are chained: the persistent profile listener fills the instance fields and then
 * starts the registered-device check and the server-settings read, and that read caches the
 * version and ports in SharedPreferences and reads them back into savedLatestVersion. A tap is
 * ignored until savedLatestVersion is loaded, gives only a toast when the device ID is registered,
 * offers an update when the cached version sorts after the installed one, and otherwise logs in.
 * The service is bound in onStart, listeners are added in onResume and onServiceConnected and
 * removed in onPause, onStop and onDestroy, and onLoggedIn opens MainActivity once the server
 * accepts the pending login.
 */
package com.quanolix.net.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.annotations.Nullable;
import com.facebook.CallbackManager;
import com.quanolix.net.R;
import com.quanolix.net.fcm.NMService;
import com.quanolix.net.fcm.NMServiceConnection;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.AppSettings;
import com.quanolix.net.models.UserProfile2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.User;
import dk.bearware.UserAccount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import app.chat.ChatBaseActivity;
import app.chat.EmulatorDetector;
import app.common.LocationAssistant;
import app.common.LocationService;

import command.CommandListener;

import connection.ServiceConnectionListener;

import login.LoginInfo;

/**
 * Serves as the CommandListener for server events, the ServiceConnectionListener for NMService
 * binding and the LocationAssistant.Listener for location results; of the command callbacks, only
 * onLoggedIn and onCmdError do any work on this screen.
 */
public class JoinActivity extends ChatBaseActivity implements CommandListener, ServiceConnectionListener, LocationAssistant.Listener {

    /**
     * The clickable join area; it is hidden on any location error or mock location, and only
     * onLocationReceived makes it visible, after a geocoded address has been shown.
     */
    private RelativeLayout joinServerLayout;

    /**
     * Filled in onCreate; both version checks read versionName from it.
     */
    PackageInfo packageInfo;

    // Variabel untuk menyimpan data pengguna
    public static String adminUser, pjchUser, wpUser, jerseyUser, jerseyVipUser, hostUser, pjchVipUser;
    /**
     * Account names copied from DataServer by loadServerConfig, together with the ones declared
     * just above; buildLoginInfo compares serverUsername with them to pick the password prefix and
     * the address branch. Being static, they keep their last values across instances of this
     * activity and can be read without one.
     */
    public static String wpVipUser, pjchVipProUser, wpVipProUser, jerseyVipProUser, vipUser;

    /**
     * latestVersion is the server value from the latest DataServer read and feeds
     * showUpdateDialog; savedLatestVersion is the copy read back from SharedPreferences and is
     * what the join click compares. savedLatestVersion stays null until the first config read
     * completes, and after that it is at least the empty string.
     */
    private String latestVersion, savedLatestVersion, playStoreLink;
    /**
     * Profile values copied from the user's DataUsers node by loadUserProfile and joined into the
     * login status message; vipStatus, moderatorStatus and pttEventStatus start as empty strings,
     * and the last two get fallback values when the node lacks them.
     */
    private String userName, userStatus, serverUsername, serverPassword, photoUrl, jersey, vipStatus = "",
            email, appInfo, mute, terMuteInChannel, moderatorStatus = "",
            pttEventStatus = "", grade;
    /**
     * Overwritten by the profile listener on every change to the user's node; coinGold and
     * coinSilver are also normalised there.
     */
    public static String coinGold, coinSilver, claimReward;
    public static int ttlFollowers, ttlFollowing;

    // Variabel untuk Server
    public static String firstChannelId;
    public static String serverEncrypted;
    /**
     * Written both by loadUserProfile, from the stored profile value, and by fetchAdvertisingId on
     * its ANDROID_ID path; checkDeviceIdRegistered compares whichever value was written last.
     */
    public static String deviceId;
    public static String advertisingId;
    /**
     * The profile's channel name; it is used both as the login channel and as one field of the
     * status message.
     */
    public static String myChannel;

    public static String myChannelPassword;
    /**
     * Shows the geocoded address; saveLocation reads its text back as locationText, so whatever
     * the label holds at tap time is what gets stored and sent.
     */
    private TextView locationLabel;
    private int secondaryServerPort;
    private LocationAssistant locationHelper;
    /**
     * userAddress is the address stored in the profile, and locationText is the label text
     * captured by saveLocation; buildLoginInfo chooses between the two.
     */
    private String userAddress, locationText;
    private ImageView profileImage;

    /**
     * userId is the full profile ID and shortUserId its last five characters; selectedAddress
     * holds the address buildLoginInfo picked for the status message.
     */
    private String userId, shortUserId, customId, selectedAddress;

    private String unusedText = "";

    /**
     * Root of the database, used by saveLocation; firebaseUid and loggedInUid both hold the
     * current user's UID and are set in onCreate only when a user is signed in.
     */
    private DatabaseReference rootRef;
    private String firebaseUid;
    private String loggedInUid;
    /**
     * serverPort comes from DataServer; the local ports are the values read back from
     * SharedPreferences, and they are 0 when nothing has been cached yet.
     */
    private int serverPort, localServerPort, localSecondaryServerPort;
    /**
     * Set by fetchPublicIp on a background thread; it is null until that request succeeds, and a
     * null is written into the status message as the text "null".
     */
    private String publicIp;

    /**
     * Created in onStart; onPause, onResume, onStop and onDestroy all check isBound on it before
     * touching nmService.
     */
    NMServiceConnection serviceConnection;
    /**
     * The TeamTalk client taken from the service; onResume reinitialises its sound devices while
     * bound.
     */
    TeamTalkBase ttClient;
    CallbackManager callbackManager;
    ConstraintLayout rootLayout;
    boolean isEmulator;
    /**
     * The login built by connectToServer. onServiceConnected replays it and clears it, and
     * onLoggedIn opens MainActivity only while it is still non-null.
     */
    LoginInfo pendingLoginInfo;
    /**
     * Shown by buildLoginInfo and dismissed only in onLoggedIn in this class.
     */
    DialogController loadingDialog;

    /**
     * Handed to the service in onServiceConnected; the profile listener parses into a local
     * variable of the same name, not into this field.
     */
    private UserProfile2 userData = new UserProfile2();

    // EmulatorDetector instance
    EmulatorDetector emulatorDetector = new EmulatorDetector();

    /**
     * Set to true by checkDeviceIdRegistered when it finds a match and never set back to false in
     * this class; while it is true, the join click only shows a toast.
     */
    boolean isDeviceIdRegistered = false;

    // Instance Auth Firebase
    private FirebaseAuth firebaseAuth;

    /**
     * Set in onServiceConnected and null before the service connects; connectToServer and the
     * lifecycle methods dereference it.
     */
    NMService nmService;

    // a nested class that implements the ValueEventListener interface.
    // This listener is responsible for handling updates to the Firebase Realtime Database,
    // specifically to retrieve and set a background image based on a URL value from the database.
    private class BackgroundImageListener implements ValueEventListener {
        /**
         * Kept so the Picasso callback can reach rootLayout through this listener.
         */
        private final JoinActivity activity;
        /**
         * An ImageView that is never added to the layout; it serves only as Picasso's target, so
         * the decoded drawable can be read back and used as the root background.
         */
        private final ImageView imageView;

        // Constructor BackgroundImageListener
        // Initializes the listener with a reference to the JoinActivity and the ImageView that will display the background image.
        public BackgroundImageListener(JoinActivity activity, ImageView imageView) {
            this.activity = activity;
            this.imageView = imageView;
        }

        // This method is triggered when the data at the specified database reference changes
        // and extracts the image URL from the dataSnapshot.
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            // the URL is obtained.
            String imageUrl = dataSnapshot.getValue(String.class);

            // Picasso is used to load the image from the obtained URL.
            Picasso.get()
                    .load(imageUrl)
                    .resize(520, 700)
                    .centerCrop()

                    // The loaded image is then assigned to the ImageView (imageView).
                    // The callback for this image loading process is implemented using a nested class.
                    .into(imageView, new BackgroundImageCallback(this));
        }

        // Called if the database read is cancelled; nothing is done.
        @Override
        public void onCancelled(@NonNull DatabaseError error) {}
    }

    // a nested class that implements the Callback interface for the Picasso library.
    // This callback is executed after the image loading process is complete, and it
    // updates the background of the rootLayout in the hosting JoinActivity with the loaded image.
    private class BackgroundImageCallback implements Callback {

        // Reference to the parent BackgroundImageListener instance.
        private final BackgroundImageListener listener;

        // Constructor to initialize the BackgroundImageCallback with a reference to the parent BackgroundImageListener.
        public BackgroundImageCallback(BackgroundImageListener listener) {
            this.listener = listener;
        }

        // This method is called when the image loading process is successful.
        @Override
        public void onSuccess() {

            // This line sets the rootLayout's background to the loaded image.
            listener.activity.rootLayout.setBackgroundDrawable(listener.imageView.getDrawable());
        }

        // This method is called when an error occurs during the image loading process.
        @Override
        public void onError(Exception e) {}
    }


    // Method ini memeriksa apakah ID perangkat terdaftar dalam database Firebase.
    private void checkDeviceIdRegistered() {
        // Reassigns the shared databaseRef field, which other readers also overwrite; only the
        // listener attached here uses this value.
        databaseRef = FirebaseDatabase.getInstance().getReference().child("DataIDIMEI");
        // Dibaca sekali setiap kali dipanggil, agar listener tidak menumpuk.
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            // Each child under DataIDIMEI is read as a string and compared with deviceId: for
            // example, children "a1" and "b2" with deviceId "b2" set the flag, while a missing
            // node or no match leaves it unchanged.
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Memeriksa apakah snapshot data ada.
                if (snapshot.exists()) {
                    // Iterasi melalui semua child dari snapshot.
                    for (DataSnapshot child : snapshot.getChildren()) {
                        // Mendapatkan nilai child sebagai string.
                        String registeredDeviceId = child.getValue(String.class);
                        // Memeriksa apakah registeredDeviceId tidak null dan sama dengan deviceId.
                        if (registeredDeviceId != null && registeredDeviceId.equals(deviceId)) {
                            // Menandakan bahwa ID perangkat cocok.
                            isDeviceIdRegistered = true;
                            // Leaves onDataChange only; the flag then stays true for the life of
                            // the activity.
                            return;  // Keluar dari metode setelah menemukan kecocokan.
                        }
                    }
                }
            }

            // A failed read leaves isDeviceIdRegistered unchanged, so the join click is not
            // blocked.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Tidak melakukan apa-apa saat operasi dibatalkan.
            }
        });
    }


    // Memuat konfigurasi server dari database Firebase.
    private void loadServerConfig() {
        // Mendapatkan pengguna saat ini dari Firebase Authentication.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Mendapatkan referensi ke database Firebase untuk konfigurasi server.
        databaseRef = FirebaseDatabase.getInstance().getReference("DataServer");
        // Membaca konfigurasi sekali setiap kali dipanggil, agar listener tidak menumpuk.
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any exception while mapping the snapshot is swallowed; a malformed DataServer
                // node then leaves the static fields partly updated and the cached values
                // untouched.
                try {
                    // Memeriksa apakah snapshot memiliki data anak.
                    if (snapshot.hasChildren()) {
                        // Mengonversi snapshot menjadi objek AppSettings.
                        AppSettings appSettings = snapshot.getValue(AppSettings.class);

                        // Memperbarui konfigurasi server dengan nilai dari objek AppSettings.
                        adminUser = appSettings.getDataUserAdmin();
                        pjchUser = appSettings.getDataUserPJCH();
                        wpUser = appSettings.getDataUserWP();
                        jerseyUser = appSettings.getDataUserJersey();
                        jerseyVipUser = appSettings.getDataUserJerseyVip();
                        hostUser = appSettings.getDataUserHost();
                        pjchVipUser = appSettings.getDataUserPJCHVip();
                        wpVipUser = appSettings.getDataUserWPVip();
                        pjchVipProUser = appSettings.getDataUserPJCHVipPro();
                        wpVipProUser = appSettings.getDataUserWPVipPro();
                        jerseyVipProUser = appSettings.getDataUserJerseyVipPro();
                        vipUser = appSettings.getDataUserVIP();
                        // This fresh server value is what showUpdateDialog compares with the
                        // installed versionName.
                        latestVersion = appSettings.getVersiApkUpdater();
                        serverEncrypted = appSettings.getDataServerEncrypted();
                        playStoreLink = appSettings.getLinkPlayStore();
                        firstChannelId = appSettings.getDataIDChannelPertama();

                        // Mengambil port server untuk data.
                        serverPort = appSettings.getIntSrvDataPort();
                        // The ports are read here but reach SharedPreferences only through the
                        // version guard below.
                        secondaryServerPort = appSettings.getIntSrvDataPort2();

                        // Menyimpan versi APK dan port ke SharedPreferences.
                        SharedPreferences sharedPreferences = getSharedPreferences("DataServerLocal", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // The ports are cached only together with a non-null version, so a config
                        // with no version leaves the previously cached ports and version in place.
                        if (latestVersion != null) {
                            editor.putString("versiApkUpdeter", latestVersion);
                            editor.putInt("srvDataPort", serverPort);
                            editor.putInt("srvDataPort2", secondaryServerPort);
                            // apply writes to disk asynchronously but updates the in-memory
                            // preferences at once, so the loadLocalServerConfig call just below
                            // already sees the new values.
                            editor.apply();  // Menyimpan perubahan ke SharedPreferences.
                        }

                        // Memuat konfigurasi server lokal.
                        loadLocalServerConfig();
                    }
                } catch (Exception ignored) {}
            }

            // When a read is cancelled, savedLatestVersion stays null if it was never loaded, and
            // the join click keeps doing nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Tidak melakukan apa-apa saat operasi dibatalkan.
            }
        });
    }


    // Mendapatkan ADID (Advertising ID) dari layanan Google Play.
    private void fetchAdvertisingId() {
        // Membuat thread baru untuk melakukan operasi asinkron.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because getAdvertisingIdInfo blocks and may not be called
                // on the main thread; every failure, including a null loggedInUid or an
                // unavailable Play services, is swallowed by the catch below.
                try {
                    // Mendapatkan info ADID dari layanan Google Play.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    // The static advertisingId keeps the full value; only a truncated prefix is
                    // stored in the database.
                    advertisingId = adInfo.getId();
                    // Finds the second dash: "1a2b3c4d-5e6f-7a8b-..." gives index 13 and the
                    // prefix "1a2b3c4d-5e6f". An ID with fewer than two dashes is used whole,
                    // because the search then returns -1.
                    int secondDashIndex = advertisingId.indexOf("-", advertisingId.indexOf("-") + 1);
                    // Mengambil bagian ADID sebelum tanda "-" kedua, jika ada.
                    String adId = secondDashIndex != -1 ? advertisingId.substring(0, secondDashIndex) : advertisingId;

                    // Only the truncated prefix is compared with this literal; on a match the code
                    // switches to ANDROID_ID and overwrites the static deviceId from this
                    // background thread.
                    if ("00000000-0000".equals(adId)) {
                        // Jika ADID tidak ada, gunakan ANDROID_ID (MAC WiFi tidak lagi terbaca oleh aplikasi).
                        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Referensi ke node pengguna di database.
                        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(loggedInUid);

                        // Memeriksa apakah ANDROID_ID tersedia atau tidak.
                        if (deviceId == null) {
                            // Jika deviceId tidak tersedia, tabel akan diisi dengan ADID.
                            Map<String, Object> userData = new HashMap<>();
                            // With no ANDROID_ID available, the truncated prefix is stored under
                            // dataIDDeviceUser.
                            userData.put("dataIDDeviceUser", adId);
                            userRef.updateChildren(userData);
                        } else {
                            // Memeriksa apakah deviceId sama dengan ADID.
                            if (!Objects.equals(deviceId, adId)) {
                                // ANDROID_ID is written only when it differs from the prefix;
                                // otherwise nothing is written on this path.
                                Map<String, Object> userData = new HashMap<>();
                                userData.put("dataIDDeviceUser", deviceId);
                                userRef.updateChildren(userData);
                            }
                        }
                    } else {
                        // Jika ADID tersedia, simpan ke database.
                        Map<String, Object> userData = new HashMap<>();
                        userData.put("dataIDDeviceUser", adId);
                        // This write changes the user's node, so the persistent listener in
                        // loadUserProfile fires again, reloads deviceId from the profile and
                        // reruns the device check and the config read.
                        FirebaseDatabase.getInstance().getReference("DataUsers").child(loggedInUid).updateChildren(userData);
                    }
                } catch (Exception e) {
                    // Tidak melakukan apa-apa saat pengecualian terjadi.
                }
            }
        }).start();
    }


    // Membuka URL dengan intent.
    private void openUrl(String url) {
        // Meng-parse URL.
        Uri uri = Uri.parse(url);
        // Membuat intent untuk membuka URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Memulai aktivitas untuk membuka URL.
        startActivity(intent);
    }


    /**
     * Assembles the login for NMService from native-supplied host and ports, profile fields and
     * the server account names. As a side effect it shows loadingDialog, which only onLoggedIn
     * dismisses in this class.
     */
    private LoginInfo buildLoginInfo() {
        LoginInfo loginInfo = new LoginInfo();

        loginInfo.serverName = "HAPPY";
        // The host and both ports come from native methods; the port strings must be decimal
        // integers, or Integer.parseInt throws NumberFormatException before the dialog is shown.
        loginInfo.ipAddress = dataFromJNI();
        loginInfo.tcpPort = Integer.parseInt(stringFromJNI());
        loginInfo.udpPort = Integer.parseInt(stringFromJNI2());

        // Memeriksa apakah serverUsername sama dengan adminUser.
        loginInfo.username = serverUsername;
        // Objects.equals counts two nulls as equal, so if both serverUsername and adminUser are
        // still null the admin branch is taken. In every branch the password is a native prefix
        // followed by the profile password, e.g. "<prefix>abc" for the profile password "abc".
        if (Objects.equals(serverUsername, adminUser)) {
            // Jika ya, gunakan password khusus untuk admin.
            loginInfo.password = dataPassTeamAdm() + serverPassword;
        } else if (Objects.equals(serverUsername, pjchUser) || Objects.equals(serverUsername, pjchVipUser) || Objects.equals(serverUsername, hostUser)) {
            // Jika serverUsername sama dengan salah satu dari pjchUser, pjchVipUser, atau hostUser, gunakan password khusus untuk tim.
            loginInfo.password = dataPassTeam() + serverPassword;
        } else {
            // Jika tidak ada kondisi di atas yang terpenuhi, gunakan password pengguna biasa.
            loginInfo.password = dataPassUser() + serverPassword;
        }

        // Chooses the address sent to the server: vipUser always gets userAddress;
        // the PJCH/WP/Jersey accounts get userAddress only with VIP status; everyone else gets locationText.
        if (Objects.equals(serverUsername, vipUser)) {
            // Worked cases: a name equal to vipUser takes userAddress; pjchUser, wpUser or
            // jerseyUser take userAddress only when vipStatus equals R.string.statusVipUser and
            // otherwise locationText; the VIP variants follow that same test, and any other name
            // takes locationText.
            selectedAddress = userAddress;
        } else if (!Objects.equals(serverUsername, pjchUser)
                && !Objects.equals(serverUsername, wpUser)
                && !Objects.equals(serverUsername, jerseyUser)) {
            // Reached only for names other than vipUser, pjchUser, wpUser and jerseyUser.
            if (Objects.equals(serverUsername, pjchVipUser)
                    || Objects.equals(serverUsername, wpVipUser)
                    || Objects.equals(serverUsername, jerseyVipUser)) {

                // For example, wpVipUser whose vipStatus is not the VIP string sends the live
                // label text, not the stored address.
                selectedAddress = Objects.equals(vipStatus, getString(R.string.statusVipUser)) ? userAddress : locationText;
            } else {

                // Ordinary accounts always send the label text that saveLocation has just
                // captured.
                selectedAddress = locationText;
            }
        } else {
            selectedAddress = Objects.equals(vipStatus, getString(R.string.statusVipUser)) ? userAddress : locationText;
        }

        loginInfo.encrypted = false;
        loginInfo.nickname = userName;
        // Twenty '#'-separated fields: 0 status, 1 jersey, 2 address, 3 photo URL, 4 mute, 5 short
        // ID, 6 custom ID, 7 email, 8 VIP status, 9 moderator, 10 PTT event, 11 public IP, 12
        // channel, 13 empty, 14 gold, 15 silver, 16 grade, 17 and 18 empty, 19 full user ID.
        // Readers split by position, so adding or removing a field, or a '#' inside a value,
        // shifts every later index; null values become "null".
        loginInfo.statusMessage = userStatus + "#" + jersey + "#" + selectedAddress +
                "#" + photoUrl + "#" + mute + "#" + shortUserId + "#" +
                customId + "#" + email + "#" + vipStatus + "#" +
                moderatorStatus + "#" + pttEventStatus + "#" +
                publicIp + "#" + myChannel + "#" + "#" + coinGold +
                "#" + coinSilver + "#" + grade + "#" + "#" + "#" + userId;

        loginInfo.appInfo = appInfo;
        // Joins the profile's channel directly, and rememberLastChannel is switched off.
        loginInfo.channel = myChannel;
        loginInfo.rememberLastChannel = false;


        loginInfo.publicServer = false;
        loginInfo.description = "";
        loginInfo.channelPassword = "";

        // Shown before the connection attempt starts; a failed reconnect in connectToServer does
        // not dismiss it.
        loadingDialog.show();

        return loginInfo;
    }

    // Metode untuk beralih kembali ke Google Activity jika sesi pengguna tidak ditemukan.
    private void goToGoogleActivity() {
        // Membuat intent untuk kembali ke GoogleActivity.
        Intent intent = new Intent(this, GoogleActivity.class);
        // Menambahkan flag untuk membuka aktivitas baru dan membersihkan tumpukan aktivitas.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Memulai aktivitas GoogleActivity.
        startActivity(intent);
        // Menutup aktivitas saat ini.
        finish();
    }


    // Memuat konfigurasi server lokal dari SharedPreferences
    private void loadLocalServerConfig() {
        // Mendapatkan instance SharedPreferences untuk menyimpan dan mengambil data
        SharedPreferences sharedPreferences = getSharedPreferences("DataServerLocal", Context.MODE_PRIVATE);

        // Mengambil data versi aplikasi terkini dari SharedPreferences
        savedLatestVersion = sharedPreferences.getString("versiApkUpdeter", "");

        // Mengambil port server utama dari SharedPreferences
        localServerPort = sharedPreferences.getInt("srvDataPort", 0);

        // Mengambil port server tambahan dari SharedPreferences
        localSecondaryServerPort = sharedPreferences.getInt("srvDataPort2", 0);
    }



    // Metode untuk beralih ke SetProfile activity saat alamat pengguna tidak tersedia
    private void goToSetProfile() {
        // Starts SetProfile without finishing this activity, so coming back reruns onStart and
        // with it the address check.
        Intent intent = new Intent(this, SetProfile.class);
        startActivity(intent);
    }


    // ini adalah metode untuk menyiapkan dan memulai koneksi ke channel server audio
    private void connectToServer() {
        // Membuat salinan info login sementara
        LoginInfo loginParams = pendingLoginInfo = buildLoginInfo();

        // Menggunakan nmService untuk mencoba mengautentikasi dan menghubungkan ke server channel
        nmService.setLoginInfo(loginParams);

        // Jika informasi login sementara ada
        if (pendingLoginInfo != null) {
            // buildLoginInfo never returns null, so this branch always runs; nmService must
            // already be connected here, or these calls fail.
            nmService.setLoginInfo(pendingLoginInfo);

            // Memeriksa apakah nmService berhasil terhubung ke server
            if (!nmService.reconnect()) {
                // A false result from reconnect only shows a toast; pendingLoginInfo stays set,
                // and so does the loading dialog.
                Toast.makeText(this, R.string.err_connection,
                        Toast.LENGTH_LONG).show();
            }
        }

        // Mendapatkan instance TeamTalkBase dari nmService
        ttClient = nmService.getTeamTalk();
    }


    // Memeriksa alamat pengguna dalam database
    private void checkUserAddress() {
        // Mengambil data pengguna yang sedang di-login
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // Membuat referensi ke lokasi data pengguna dalam database
        databaseRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(loggedInUid);

        // Membaca data pengguna sekali, saat layar dimuat
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Memeriksa apakah alamat pengguna ada dalam database
                if (!snapshot.child("dataAlamatUser").exists()) {
                    // Jika tidak ada, arahkan ke halaman setProfile
                    goToSetProfile();
                } else {
                    // Jika ada, minta izin
                    // Request permissions for apps targeting SDK 23 and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Permissions are requested only when dataAlamatUser exists; a profile
                        // without it is sent to SetProfile instead.
                        requestPermissions();
                    }
                }
            }

            // A cancelled read neither opens SetProfile nor requests permissions.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Metode ini tidak melakukan apapun
            }
        });
    }


    /**
     * Asks for phone state, location, audio, storage and overlay access in one batch under request
     * code 100; on API levels below 23 nothing is requested.
     */
    private void requestPermissions() {
        // Check if the device is running Android Marshmallow or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request the required permissions
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SYSTEM_ALERT_WINDOW
            }, 100);
        }
    }


    // saveLocation() pastikan lokasi pengguna valid sebelum digunakan atau disimpan,
    private void saveLocation() {
        // Get user's location from lblAlamat TextView widget
        locationText = locationLabel.getText().toString();

        // If location text is empty, show toast message to inform user to activate GPS
        if (TextUtils.isEmpty(locationText)) {
            // An empty label writes nothing; the caller still goes on to connect.
            Toast.makeText(JoinActivity.this,
                    "Uppss...GPS Anda tidak Aktif",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Writes the label text as the profile's dataAlamatUser along with publicIp; the
            // persistent listener in loadUserProfile then copies the new address into userAddress.
            HashMap<String, Object> userMap = new HashMap<>();
            userMap.put("dataAlamatUser", locationText);
            userMap.put("userIP", publicIp);
            // firebaseUid is set in onCreate only for a signed-in user.
            rootRef.child("DataUsers").child(firebaseUid).updateChildren(userMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only failures are reported, using the exception's toString as the
                            // toast text.
                            if (!task.isSuccessful()) {
                                String message = task.getException().toString();
                                Toast.makeText(JoinActivity.this,
                                        "Error : " + message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }


    @Override
    public void showLocationEnableDialog(View.OnClickListener skipAction, DialogInterface.OnClickListener onClickListener) {
        // Offers only an OK button that runs the supplied listener; skipAction is not attached to
        // anything.
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.strOK, onClickListener).show();
    }

    @Override
    public void showLocationOffDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK leads to the location settings through the assistant.
                        locationHelper.changeLocationSettings();
                    }
                }).show();
        // The toast appears at the same moment as the dialog, not after it is closed.
        Toast.makeText(JoinActivity.this,
                "ANDA TIDAK BISA LOGIN DISERVER JIKA ALAMAT KOSONG",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void showPermissionRationale() {
        new AlertDialog.Builder(this).setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // OK asks for the location permission again at once.
                        locationHelper.requestLocationPermission();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After Cancel, tapping the address label retries the permission request;
                        // onLocationReceived removes this listener again.
                        locationLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationHelper.requestLocationPermission();
                            }
                        });
                    }
                }).show();
    }


    /**
     * Attaches a persistent listener, so every change to the user's node, including writes made by
     * this activity, reruns the whole body and starts the device check and the config read again.
     * Each call adds one more listener; it is called once, from onCreate.
     */
    void loadUserProfile() {
        databaseRef = FirebaseDatabase.getInstance().getReference().child("DataUsers");
        final DatabaseReference userRef = databaseRef.child(loggedInUid);

        userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot profileSnapshot) {
                if (profileSnapshot.exists()) {
                    // This local variable shadows the userData field.
                    UserProfile2 userData = profileSnapshot.getValue(UserProfile2.class);
                    userName = userData.getDataNamaUser();
                    userStatus = userData.getDataStatusUser();
                    serverUsername = userData.getDataUserNameServer();
                    serverPassword = userData.getDataUserPassServer();
                    photoUrl = userData.getDataURLFotoUser();
                    jersey = userData.getDataJerseyUser();
                    vipStatus = userData.getDataStatusVipUser();
                    email = userData.getDataEmailUser();
                    appInfo = userData.getDataAppInfoUser();
                    mute = userData.getDataMuteUser();
                    myChannel = userData.getDataMyChannelUser();
                    myChannelPassword = userData.getDataMyChannelPassUser();
                    customId = userData.getDataIdCustomUser();
                    userId = userData.getDataIDUser();
                    // Each change replaces deviceId with the stored profile value, overriding what
                    // fetchAdvertisingId set.
                    deviceId = userData.getDataIDDeviceUser();
                    userAddress = userData.getDataAlamatUser();
                    terMuteInChannel = userData.getTerMuteDiChannel();
                    moderatorStatus = userData.getDataStatusModerator();
                    pttEventStatus = userData.getDataStatusPTTEvent();
                    coinGold = userData.getDataCoinGoldUser();
                    coinSilver = userData.getDataCoinSilverUser();
                    claimReward = userData.getDataClaimReward();
                    grade = userData.getDataGradeUser();
                    ttlFollowers = userData.getDataTtlFollowers();
                    ttlFollowing = userData.getDataTtlFollowing();

                    // A missing grade is sent as "0" in the status message.
                    if (grade == null) {
                        grade = "0";
                    }

                    // Needs a userId of at least five characters: "U00012345" gives "12345", and a
                    // shorter ID throws StringIndexOutOfBoundsException inside the listener. An
                    // empty userId reaches loadUserId, which acts only on null.
                    if (userId != null && !Objects.equals(userId, "")) {
                        shortUserId = userId.substring(userId.length() - 5);
                    }else{
                        loadUserId();
                    }

                    // Only the first matching case is repaired on each change; the write fires
                    // this listener again, so a profile missing both coin values is fixed over two
                    // passes, gold first and then silver. A negative gold value is checked only
                    // once both values exist.
                    if (coinGold == null){
                        DatabaseReference coinRef = userRef.child("dataCoinGoldUser");
                        coinRef.setValue("0");
                    }else if (coinSilver == null){
                        DatabaseReference coinRef = userRef.child("dataCoinSilverUser");
                        coinRef.setValue("0");
                    }else if (coinGold.startsWith("-")){
                        DatabaseReference coinRef = userRef.child("dataCoinGoldUser");
                        coinRef.setValue("0");
                    }


                    // Fallbacks so that fields 9 and 10 of the status message are never "null".
                    if (moderatorStatus == null) {
                        moderatorStatus = "OffM";
                    }

                    if (pttEventStatus == null) {
                        pttEventStatus = "PTTEventOff";
                    }


                    // Both run again on every profile change; loadServerConfig also runs from
                    // onStart.
                    checkDeviceIdRegistered();
                    loadServerConfig();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }


    @Override
    public void onAddressUnavailable() {
        // Tells the user that login needs an address, then lets a tap on the label retry the
        // permission request.
        Toast.makeText(JoinActivity.this,
                "ANDA TIDAK BISA LOGIN DISERVER JIKA ALAMAT KOSONG",
                Toast.LENGTH_LONG).show();
        locationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHelper.requestLocationPermission();
            }
        });
        // Asks again, with the explanation step first.
        locationHelper.requestPermissionWithExplanation();
    }

    @Override
    public void showPermanentlyDeniedDialog(View.OnClickListener skipAction, DialogInterface.OnClickListener positiveAction) {
        // Only an OK button is offered, running the supplied positiveAction; skipAction is not
        // used.
        new AlertDialog.Builder(this).setMessage(R.string.permissionPermanentlyDeclined).setPositiveButton(R.string.strOK, positiveAction).show();
    }

    /**
     * Checks the profile's stored userAddress, not the live label: a blank value,
     * "Need\nPermission" and "kosong" all stop the login with a message. Otherwise saveLocation
     * runs and the connection starts whether or not saveLocation found the label empty.
     */
    public void attemptLogin() {
        // Jika alamat pengguna valid, simpan lokasi dan hubungkan ke server audio channel

        if (Utils.isBlank(userAddress) || userAddress.equals("") || userAddress.equals("Need\nPermission") || userAddress.equals("kosong")) {
            // Shows the address error and stops; nothing is written or sent.
            helper.showMessage(R.string.msgErrorAlamatEmu);
        } else {
            // saveLocation's database write is asynchronous, so the login is built before the
            // profile reflects the new address; buildLoginInfo reads locationText, which
            // saveLocation has just set.
            saveLocation();
            connectToServer();
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // Removes any retry listener left by the rationale or unavailable-address paths before the
        // fix is handled.
        locationLabel.setOnClickListener(null);

        if (location != null) {
            LocationService locationService = new LocationService(this);
            if (locationService.isProviderAvailable()) {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {
                    // Asks the geocoder for at most one address; a null location, an unavailable
                    // provider, an empty result or an IOException leaves the label and the join
                    // area unchanged.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0) {

                        // The label becomes "country code, admin area, sub-admin area", e.g. "US,
                        // California, Santa Clara County"; a missing part prints as "null".
                        locationLabel.setText(addresses.get(0).getCountryCode() + ", " + addresses.get(0).getAdminArea() + ", " + addresses.get(0).getSubAdminArea());
                        // The only place where the join area is made visible.
                        joinServerLayout.setVisibility(View.VISIBLE);
                    }

                } catch (IOException ignored) {
                }
            }
        }

    }

  // Mendapatkan MAC address WiFi perangkat
    public String getWifiMacAddress() {
        // Looks for an interface named wlan0, ignoring case; it returns null when there is none,
        // when it has no hardware address, or on any exception.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; Formatter treats
                        // a negative byte as unsigned, so 0xAB prints "AB". For example, 0x1A and
                        // 0x2B give "1A:2B:", and the trailing colon is then dropped to leave
                        // "1A:2B".
                        sb.append(String.format("%02X:", b));
                    }
                    // An empty address array gives an empty string rather than null.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // Memeriksa dan mengambil alamat IP publik dari perangkat
    void fetchPublicIp() {
        // A blocking network read; onCreate runs it on its own thread so the UI does not wait for
        // it.
        try {
            // Set ThreadPolicy untuk mengatur kebijakan thread
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().build());

            // Membuat URL untuk mendapatkan IP publik
            URL url = new URL("https://checkip.amazonaws.com/");
            // Buka koneksi URL
            URLConnection urlConnection = url.openConnection();
            // Set timeout koneksi dan pembacaan
            urlConnection.setConnectTimeout(1000);
            // Connecting and reading are each limited to 1000 ms; a timeout or any other error
            // only prints the stack trace and leaves publicIp as it was, which is null on the
            // first run.
            urlConnection.setReadTimeout(1000);
            // Baca respon dari server
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // Membaca baris pertama sebagai IP publik
            publicIp = in.readLine();
            // Menutup reader beserta stream koneksinya
            in.close();
        } catch (Exception e) {
            // The reader is not closed when an exception is thrown after it is opened.
            e.printStackTrace();
        }
    }


    // Metode untuk memuat userId dari database Firebase jika belum ada
    public void loadUserId() {
        // Memeriksa apakah userId masih null
        if (userId == null) {
            // Mendapatkan referensi ke database Firebase di bawah "DataUsers"
            databaseRef = FirebaseDatabase.getInstance().getReference().child("DataUsers");

            // Membaca data pengguna sekali, agar listener tidak menumpuk
            databaseRef.child(loggedInUid).addListenerForSingleValueEvent(new ValueEventListener() {
                // Metode ini dipanggil sekali dengan data di lokasi tersebut
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Memeriksa apakah snapshot dari database ada
                    if (snapshot.exists()) {
                        // Mengonversi snapshot ke objek UserProfile
                        UserProfile2 userData = snapshot.getValue(UserProfile2.class);
                        // Mengambil DataIDUser dari objek userData dan menyimpannya ke userId
                        userId = userData.getDataIDUser();
                        // Jika userId tidak null, ambil 5 karakter terakhir dari userId dan simpan sebagai shortUserId
                        if (userId != null) {
                            // The same five-character requirement applies as in loadUserProfile;
                            // shortUserId is left unset when the stored ID is null.
                            shortUserId = userId.substring(userId.length() - 5);
                        }
                    }
                }

                // Metode ini dipanggil jika akses ke database dibatalkan
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {}
            });
        }
    }


    @Override
    public void onLocationEvent(LocationAssistant.ErrorType event, String description) {
        // Every location error, whatever its type or description, hides the join area and ends in
        // a restart.
        joinServerLayout.setVisibility(View.GONE);
        Toast.makeText(JoinActivity.this,
                "ANDA TIDAK BISA LOGIN DISERVER JIKA MENGGNAKAN ALAMAT PALSU",
                Toast.LENGTH_LONG).show();
        // restartApp ends the process, so nothing after this call runs.
        restartApp(this);
    }

    @Override
    public void onServiceConnected(NMService service) {
        // Runs when the bind started in onStart completes; ttClient and the command listener are
        // ready only from this point.
        nmService = service;
        ttClient = nmService.getTeamTalk();
        // Hands over the userData field that was created when the activity was constructed.
        nmService.setUserProfile(userData);
        // Registers this activity for command callbacks; onPause, onStop and onDestroy remove it
        // again.
        service.registerCommandListener(this);

        // Check if there's already a pending login
        if (pendingLoginInfo != null) {
            // Log in again
            nmService.setLoginInfo(pendingLoginInfo);

            // Error connecting?
            if (!nmService.reconnect()) {
                // A failed replay only shows a toast, and the login info is cleared anyway; once
                // it is cleared, onLoggedIn no longer opens MainActivity for this login.
                Toast.makeText(this, R.string.err_connection, Toast.LENGTH_LONG).show();
            }
            // Login info has been handed over to nmService
            pendingLoginInfo = null;
        }
    }

    @Override
    public void onServiceDisconnected(NMService nmService) {
        // The parameter shadows the nmService field; onDestroy and onStop also call this directly
        // to unregister before unbinding.
        nmService.unregisterCommandListener(this);
    }

    // Metode untuk restart aplikasi
    public void restartApp(Context context) {

        // Membuat Intent untuk restart activity
        Intent restartIntent = Intent.makeRestartActivityTask(
                context.getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName())
                        .getComponent()
        );

        // Memulai activity yang di-restart
        context.startActivity(restartIntent);

        // Keluar dari aplikasi saat ini
        Runtime.getRuntime().exit(0);
    }


    /**
     * Uses equals, so any difference from the installed versionName, older or newer, shows the
     * dialog; latestVersion must be non-null. The join click calls this only when the cached
     * version sorts after the installed one.
     */
    void showUpdateDialog() {
        // Mengecek apakah versi aplikasi terbaru (latestVersion) berbeda dengan versi aplikasi saat ini (packageInfo.versionName)
        if (!latestVersion.equals(packageInfo.versionName)) {

            // Membuat View dari layout dialog_updater.xml
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_updater, null);

            // Membuat AlertDialog untuk menampilkan dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The custom layout supplies its own two buttons; the builder adds none.
            alertDialogBuilder.setView(dialogView);

            // Membuat dialog
            final AlertDialog dialog = alertDialogBuilder.create();

            // Mendapatkan referensi ke button update dan batal di dialog
            Button btnUpdate = dialogView.findViewById(R.id.btn_update);
            // The dialog cannot be cancelled, so these two buttons are the only way to close it.
            Button btnBatal = dialogView.findViewById(R.id.btn_batal);

            // Mengatur background dialog menjadi transparan
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Mengatur dialog tidak dapat ditutup dengan menekan tombol kembali
            dialog.setCancelable(false);

            // Mengatur aksi klik tombol update
            btnUpdate.setOnClickListener(new View.OnClickListener() {
                // Saat button update diklik, buka halaman web playStoreLink dan tutup dialog
                @Override
                public void onClick(View v) {
                    // Opens playStoreLink through an ACTION_VIEW intent, then closes the dialog.
                    openUrl(playStoreLink);
                    dialog.dismiss();
                }
            });

            // Mengatur aksi klik tombol batal
            btnBatal.setOnClickListener(new View.OnClickListener() {
                // Saat  button batal diklik, tutup dialog
                @Override
                public void onClick(View v) {
                    // Closing the dialog does not log in; the user has to tap the join area again.
                    dialog.dismiss();
                }
            });

            // Menampilkan dialog
            dialog.show();
        }
    }


    @Override
    public void showMockLocationMessage(View.OnClickListener skipAction, DialogInterface.OnClickListener onClickListener) {

        // Hides the join area, shows the mock-location message in the label, and makes a tap on
        // the label run skipAction.
        joinServerLayout.setVisibility(View.GONE);
        locationLabel.setText(getString(R.string.mockLocationMessage));
        locationLabel.setOnClickListener(skipAction);

    }


    // Method ini dipanggil ketika aktivitas menerima hasil dari aktivitas atau intent lain.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards the result so the assistant can handle the return from the location settings it
        // opened.
        super.onActivityResult(requestCode, resultCode, data);

        // Mengirimkan hasil aktivitas ke locationHelper untuk diproses.
        locationHelper.onActivityResult(requestCode, resultCode);
    }


    // Method ini dipanggil saat aktivitas pertama kali dibuat.
    // Di sini, kita melakukan setup dasar untuk aktivitas ini.
    // Termasuk, memeriksa apakah aplikasi berjalan di perangkat emulator, membuat bilah status transparan,
    // dan mengambil gambar latar belakang dari Firebase Realtime Database.
    // Selain itu, kita juga mengatur berbagai variabel seperti lblAlamat, dan lainnya.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A call to the superclass's onCreate() method to perform any necessary initialization.
        super.onCreate(savedInstanceState);

        // Sets the content view of the activity to the layout defined in activity_join.xml.
        setContentView(R.layout.activity_join);

        // Ini digunakan untuk mengetahui apakah saat ini berjalan pada emulator atau perangkat fisik.
        isEmulator = emulatorDetector.isEmulator();

        // FLAG_TRANSLUCENT_STATUS: untuk membuat bilah status transparan.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Find the root layout by its ID, allowing you to manipulate the layout or its child views.
        rootLayout = findViewById(R.id.mainRootLayout);

        // Creates a new instance of the ImageView class.
        ImageView backgroundImageView = new ImageView(this);

        // Obtain a reference to the "bgImage" data stored in the Firebase Realtime Database.
        DatabaseReference backgroundImageRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("bgImage")
                .child("dataURLFotoUser");

        // Add a single-event listener to fetch the data from the database reference.
        // This ensures that the callback is executed only once for the initial data snapshot.
        backgroundImageRef.addListenerForSingleValueEvent(new BackgroundImageListener(this, backgroundImageView));

        // Creates the Facebook callback manager.
        callbackManager = CallbackManager.Factory.create();

        // Get the public IP address of the device, off the main thread so the screen does not freeze.
        new Thread(this::fetchPublicIp).start();

        // Mendapatkan lokasi perangkat menggunakan GPS
        locationHelper = new LocationAssistant(this, this, LocationAssistant.Accuracy.HIGH, 5000L, false);
        // Turns on the assistant's verbose logging.
        locationHelper.setVerbose(true);

        locationLabel = findViewById(R.id.lblAlamat);

        firebaseAuth = FirebaseAuth.getInstance();

        rootRef = FirebaseDatabase.getInstance().getReference();

        // currentUser is a field not declared in this class; checkUserAddress and loadServerConfig
        // reassign it later.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // When nobody is signed in, firebaseUid and loggedInUid stay null, and onStart sends the
        // user to GoogleActivity.
        if (currentUser != null) {
            firebaseUid = currentUser.getUid();
        }

        profileImage = findViewById(R.id.profil);


        // Creates a new instance of the DialogController class and assigns it to the loadingDialog variable
        loadingDialog = new DialogController(this);

        // Firebase Authentication instance.
        auth = FirebaseAuth.getInstance();

        // Get a reference to the button with the ID "gabungServer" and Designating the button as a clickable RelativeLayout.
        joinServerLayout = findViewById(R.id.gabungServer);

        // Retrieve the TextView with the ID "textView12" from the layout.
        TextView versionTextView = findViewById(R.id.textView12);
        // The displayed version is this literal, separate from the packageInfo.versionName that
        // the update checks use.
        String appVersion = "4.3.5";

        // Set the text of the versionTextView to display the app version.
        versionTextView.setText(String.format(getString(R.string.settingVersion), appVersion));

        // Mengecek apakah pengguna sudah login atau belum
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The profile listener is attached only for a signed-in user; without it the chain of
        // reads started from here never begins.
        if (user != null) {
            loggedInUid = user.getUid();
            loadUserProfile();
        }

        try {
            // A lookup failure is ignored and leaves packageInfo null.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // menambahkan OnClickListener pada joinServerLayout
        joinServerLayout.setOnClickListener(new View.OnClickListener() {

            // Metode onClick adalah fungsi yang ditimpa (override) dari interface OnClickListener.
            @Override
            public void onClick(View view) {

                // Cek apakah deviceId sudah terdaftar
                if (!isDeviceIdRegistered) {

                    // Until the first DataServer read completes, savedLatestVersion is null and a
                    // tap does nothing.
                    if (savedLatestVersion != null) {

                        // Mendapatkan versi uploader terbaru dan versi aplikasi saat ini
                        String uploaderVersion = savedLatestVersion;
                        // The installed version name that the cached server version is compared
                        // with.
                        String softVersion = packageInfo.versionName;

                        // Membandingkan versi uploader dan versi aplikasi saat ini
                        if (uploaderVersion.compareTo(softVersion) > 0) {
                            // A character-by-character string comparison: cached "4.3.6" against
                            // installed "4.3.5" first differs at the last digit, '6' > '5', so the
                            // dialog is shown; equal versions compare to 0 and go on to login.
                            showUpdateDialog();
                        } else {
                            // Login is attempted only when the cached version does not sort after
                            // the installed one.
                            attemptLogin();
                        }
                    }
                } else {
                    // Tampilkan pesan toast jika deviceId terdaftar
                    Toast.makeText(JoinActivity.this,
                            "Silahkan Periksa Koneski Anda!!!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    // Metode onDestroy dipanggil ketika activity akan dihancurkan
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Jika koneksi dengan layanan NMService masih aktif
        if (serviceConnection.isBound()) {
            // The listener is unregistered before unbinding, so the service keeps no callback into
            // a destroyed activity.
            Log.d("bearware", "Unbinding TeamTalk service");

            // Melepas listener dari layanan
            onServiceDisconnected(nmService);

            // Melepaskan ikatan dengan layanan NMService
            unbindService(serviceConnection);

            // Set status koneksi menjadi false
            serviceConnection.setBound(false);
        }
        // Logged whether or not the service was bound.
        Log.d("bearware", "Activity destroyed " + hashCode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so command events are not delivered while the
        // screen is paused.
        if (serviceConnection.isBound()) {
            nmService.unregisterCommandListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume while bound resets the service state and reinitialises the sound devices
        // before listening again.
        if (serviceConnection.isBound()) {
            // Mengatur ulang status layanan
            nmService.resetState();
            // ttClient must already be set; onServiceConnected assigns it before isBound can
            // become true.
            ttClient.initSoundInputDevice();
            ttClient.initSoundOutputDevice();
            // Mendaftarkan listener ke layanan
            nmService.registerCommandListener(this);
        }
    }

    @Override
    protected void onStart() {
        // fetchAdvertisingId and the location updates start even when nobody is signed in; a null
        // loggedInUid ends in the thread's swallowed exception.
        super.onStart();

        // Mendapatkan Advertising ID
        fetchAdvertisingId();

        // Mengirimkan permintaan untuk memperbarui lokasi pengguna
        locationHelper.start();

        // Periksa apakah user login ada atau tidak
        if (auth.getCurrentUser() == null) {
            // Jika tidak ada, pindah ke Halaman Login
            goToGoogleActivity();
        } else {
            // One config read happens here and another is chained from the profile listener; both
            // write the same cache keys.
            loadServerConfig();
            checkUserAddress();
        }

        // Created once and reused across start and stop cycles.
        if (serviceConnection == null) {
            serviceConnection = new NMServiceConnection(this);
        }

        if (!serviceConnection.isBound()) {
            // Menghubungkan dan memulai layanan
            Intent intent = new Intent(getApplicationContext(), NMService.class);
            // BIND_AUTO_CREATE creates the service if needed; the startService call after it keeps
            // the service running past an unbind until onStop calls stopService.
            boolean result = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                // On a failed bind the service is not started, and nmService stays null.
                Log.e("bearware", "Failed to bind to TeamTalk service");
            } else {
                startService(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        // Location updates stop on every onStop, and locationHelper.start in onStart resumes them.
        locationHelper.stop();
        super.onStop();
        // The service is torn down only when the activity is finishing, not when it merely goes to
        // the background.
        if (isFinishing() && serviceConnection.isBound()) {
            // Jika aktivitas sudah selesai dan terhubung dengan layanan NMService:
            nmService.resetState();

            // Melepas listener dari layanan
            onServiceDisconnected(nmService);

            // Menghentikan layanan NMService
            stopService(new Intent(getApplicationContext(), NMService.class));

            // Melepaskan ikatan dengan layanan NMService
            unbindService(serviceConnection);

            // Set status koneksi menjadi false
            serviceConnection.setBound(false);
        }
    }

    @Override
    public void onLoggedIn(int cmdId, UserAccount userAccount) {

        // Navigates only while pendingLoginInfo is set; it is not cleared here, so every later
        // onLoggedIn starts MainActivity again.
        if (pendingLoginInfo != null) {
            // Ketika pengguna berhasil masuk, aturannya adalah untuk pindah ke MainActivity.
            loadingDialog.dismiss();
            final Intent intent = new Intent(getBaseContext(), MainActivity.class);
            // Passes the server name that buildLoginInfo set, under the "servername" key.
            intent.putExtra("servername", pendingLoginInfo.serverName);
            startActivity(intent);
        }
    }

    /**
     * Like the other empty overrides that follow, this is required by CommandListener and does
     * nothing on this screen.
     */
    @Override
    public void onUserJoined(User user) {

    }

    @Override
    public void onClientReady() {

    }

    @Override
    public void onFileAdded(RemoteFile remoteFile) {

    }

    @Override
    public void onChannelAdded(Channel channel) {

    }

    @Override
    public void onUserLeft(User user) {

    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void onFileRemoved(RemoteFile remoteFile) {

    }

    @Override
    public void onTextMessage(TextMessage textMessage) {

    }

    @Override
    public void onChannelUpdated(Channel channel) {

    }

    @Override
    public void onStreamChanged(int i, boolean b) {

    }

    /**
     * A lost connection is not reported on this screen, and the loading dialog is not dismissed.
     */
    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onUserStateChanged(int id, User user) {

    }

    @Override
    public void onUserAccountUpdated(User user) {

    }

    @Override
    public void onUserBanned(BannedUser bannedUser) {

    }

    @Override
    public void onServerProperties(ServerProperties serverProperties) {

    }

    /**
     * Ignored here; session handling is left to the service and the next screen.
     */
    @Override
    public void onSessionEnded(int id) {

    }

    @Override
    public void onUserVoiceChanged(User user) {

    }

    @Override
    public void onAccountAdded(UserAccount userAccount) {

    }

    @Override
    public void onChannelRemoved(Channel channel) {

    }

    /**
     * Every failed command, including a refused login, is shown through Utils.showClientError;
     * nothing here dismisses loadingDialog.
     */
    @Override
    public void onCmdError(int id, @NonNull ClientErrorMsg errMsg) {
        Utils.showClientError(this, errMsg);
    }

    /**
     * Its text is parsed as the TCP port; stringFromJNI2 below supplies the UDP port the same way.
     */
    public native String stringFromJNI();

    public native String stringFromJNI2();

    /**
     * Password prefix for the pjchUser, pjchVipUser and hostUser accounts; dataPassTeamAdm serves
     * adminUser, and dataPassUser serves everyone else.
     */
    public native String dataPassTeam();

    public native String dataPassTeamAdm();

    public native String dataPassUser();

    /**
     * Supplies the server host placed in LoginInfo.ipAddress.
     */
    public native String dataFromJNI();

    // Loading the "quanolix" native library.
    static {
        // Loaded in the static initializer, so the native methods are linked before any instance
        // calls them; if the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("quanolix");
    }
}
