/*
 * Tests JoinActivity with a signed-in user whose profile and server settings are written to the
 * database just before the screen is built. The screen reads the user record under DataUsers/uid
 * and the settings under DataServer, copies some values into statics and local preferences, and
 * keeps watching the user record. On the join button it may refuse with a toast, show an update or
 * address dialog, or save the location and show a dialog. The helpers open and value write the
 * data, build the screen and read paths back after draining the main looper.
 */
package com.quanolix.net;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.SetProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The join screen: what it loads, and what its join button does. */
public class JoinTest extends AppTestBase {
    private String uid;
    /**
     * Each test edits these maps before open, which writes both of them whole, so a key left unset
     * is absent from the database.
     */
    private final Map<String, Object> profile = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();

    @Before
    public void signedInUserWithProfile() {
        // Signing in with a Google credential makes getCurrentUser non-null, and uid names the
        // record path used throughout.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-join", null));
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The location permission is granted up front because the join test needs the screen to
        // receive a location fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        profile.put("dataNamaUser", "Budi");
        profile.put("dataAlamatUser", "ID, Jawa Barat, Bandung");
        profile.put("dataUserNameServer", "budi");
        profile.put("dataUserPassServer", "pw");
        profile.put("dataIDUser", uid);
        profile.put("dataIDDeviceUser", "dev-1");
        // Coin counts are stored as strings, a type the negative-gold test depends on.
        profile.put("dataCoinGoldUser", "15");
        profile.put("dataCoinSilverUser", "3");
        settings.put("versiApkUpdater", "4.3.5");
        settings.put("linkPlayStore", "https://play.google.com/store/apps/details?id=com.quanolix.net");
    }

    private JoinActivity open() {
        // Both writes happen before the activity is built, so its first reads find the data.
        FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).setValue(profile);
        FirebaseDatabase.getInstance().getReference("DataServer").setValue(settings);
        JoinActivity activity = Robolectric.buildActivity(JoinActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads a path once; the listener fires during idle, so out[0] holds the value, or null for an
     * absent path or when no callback ran.
     */
    private static Object value(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    @Test
    public void loadsProfileSettingsBackgroundAndVersion() throws Exception {
        File png = new File(app.getFilesDir(), "bg.png");
        // A 260 by 350 PNG in the app's files dir gives the screen a local file URI to load as its
        // background.
        ImageIO.write(new BufferedImage(260, 350, BufferedImage.TYPE_INT_RGB), "png", png);
        FirebaseDatabase.getInstance().getReference("bgImage/dataURLFotoUser").setValue(Uri.fromFile(png).toString());
        profile.put("dataCoinGoldUser", "27");
        profile.put("dataTtlFollowers", 6);
        settings.put("dataUserAdmin", "adm-1");
        settings.put("intSrvDataPort", 10444);

        JoinActivity activity = open();

        assertEquals("27", JoinActivity.coinGold);
        // ttlFollowers is compared as an int against the 6 stored as a number.
        assertEquals(6, JoinActivity.ttlFollowers);
        assertEquals("adm-1", JoinActivity.adminUser);
        SharedPreferences local = activity.getSharedPreferences("DataServerLocal", Context.MODE_PRIVATE);
        // The local preference key versiApkUpdeter differs from the database key and is matched
        // exactly.
        assertEquals("4.3.5", local.getString("versiApkUpdeter", null));
        assertEquals(10444, local.getInt("srvDataPort", 0));
        // The version label is the stored version after the word Versi.
        assertEquals("Versi 4.3.5", ((TextView) activity.findViewById(R.id.textView12)).getText().toString());
        // Picasso decodes on its own threads and hands the image to the main looper after a 200 ms batch delay.
        for (int i = 0; i < 50 && activity.findViewById(R.id.mainRootLayout).getBackground() == null; i++) {
            // At most 50 rounds run; each one advances the looper clock 200 ms and then waits up
            // to 100 ms of real time for work from Picasso's threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
        }
        BitmapDrawable background = (BitmapDrawable) activity.findViewById(R.id.mainRootLayout).getBackground();
        // The background ends up at 520 by 700, twice each side of the 260 by 350 source.
        assertEquals(520, background.getBitmap().getWidth());
        assertEquals(700, background.getBitmap().getHeight());
    }

    @Test
    public void profileWithoutAddressOpensSetProfileOnce() {
        // With no address in the profile, the screen opens SetProfile.
        profile.remove("dataAlamatUser");
        JoinActivity activity = open();
        // later writes to the record (device id, photo, status) open no other SetProfile
        FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).child("dataURLFotoUser").setValue("file:///foto.jpg");
        idle();
        // started drains every recorded launch, so this is exactly one SetProfile across the load
        // and the later write.
        assertEquals(1, started(activity, SetProfile.class));
    }

    @Test
    public void negativeGoldIsResetInTheUsersRecordOnly() {
        // A negative gold balance is written back as the string 0.
        profile.put("dataCoinGoldUser", "-40");
        open();
        assertEquals("0", value("DataUsers/" + uid + "/dataCoinGoldUser"));

        // A -15 written after the load must be reset too, so the screen keeps watching the record
        // rather than checking it once.
        FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).child("dataCoinGoldUser").setValue("-15");
        idle();
        assertEquals("0", value("DataUsers/" + uid + "/dataCoinGoldUser"));
        // The reset lands only at the user's own path, never at the settings root or the DataUsers
        // root.
        assertNull(value("DataServer/dataCoinGoldUser"));
        assertNull(value("DataUsers/dataCoinGoldUser"));
    }

    @Test
    public void changesToTheProfileAddNoListeners() throws Exception {
        open();
        // The database's private registrations list is read by reflection; an equal size after
        // three status writes means handling a change registers no new listener.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        List<?> listeners = (List<?>) registrations.get(FirebaseDatabase.getInstance());
        int before = listeners.size();
        for (String status : new String[]{"offline", "online", "offline"}) {
            FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).child("status").setValue(status);
            idle();
        }
        assertEquals(before, listeners.size());
    }

    @Test
    public void publicIpIsFetchedOffTheMainThread() {
        // A one-element array lets the anonymous selector record the asking thread.
        Thread[] asking = new Thread[1];
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The selector is asked on whatever thread opens the connection, so currentThread
                // here is the fetching thread; NO_PROXY lets the request go out directly.
                if ("checkip.amazonaws.com".equals(uri.getHost())) asking[0] = Thread.currentThread();
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            open();
            // Waits up to 10 s of real time, yielding, since the fetch runs on another thread.
            for (long until = System.currentTimeMillis() + 10000; asking[0] == null && System.currentTimeMillis() < until; ) Thread.yield();
        } finally {
            // Restoring the default in finally keeps the recording selector out of other tests.
            ProxySelector.setDefault(system);
        }
        // Fails both when no fetch happened and when it ran on the main looper's thread.
        assertTrue(asking[0] != null && asking[0] != Looper.getMainLooper().getThread());
    }

    @Test
    public void joinSavesTheLocationAndStartsTheLogin() {
        Address address = new Address(Locale.getDefault());
        address.setCountryCode("ID");
        address.setAdminArea("Jawa Timur");
        address.setSubAdminArea("Kota Malang");
        // The geocoder returns this address, whose country code, admin area and sub-admin area
        // make up the saved string.
        ShadowTestGeocoder.setAddress(address);
        JoinActivity activity = open();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-7.98);
        location.setLongitude(112.63);
        // The GPS fix is simulated after the screen has loaded, and idle delivers it to whatever
        // listener the screen registered.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();

        activity.findViewById(R.id.gabungServer).performClick();
        idle();

        // The saved address joins its parts with a comma and a space: ID, Jawa Timur, Kota Malang.
        assertEquals("ID, Jawa Timur, Kota Malang", value("DataUsers/" + uid + "/dataAlamatUser"));
        // The dialog shown is the androidx.appcompat AlertDialog, not the android.app one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listedDeviceGetsTheConnectionToast() {
        // The device id is the start of the advertising id; the screen writes it to the user's record too.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // Cuts the id just before its second hyphen; for example, aaaa-bbbb-cccc becomes
        // aaaa-bbbb.
        profile.put("dataIDDeviceUser", id.substring(0, id.indexOf('-', id.indexOf('-') + 1)));
        // DataIDIMEI lists that device under the key hp1, which makes the join refuse.
        FirebaseDatabase.getInstance().getReference("DataIDIMEI").setValue(Collections.singletonMap("hp1", profile.get("dataIDDeviceUser")));
        JoinActivity activity = open();
        activity.findViewById(R.id.gabungServer).performClick();
        assertEquals("Silahkan Periksa Koneski Anda!!!", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown at all, during the load or after the click.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        settings.put("versiApkUpdater", "4.4.0");
        JoinActivity activity = open();
        // Clears any launches made while loading, so only launches caused by the dialog buttons
        // are checked.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.gabungServer).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The cancel button dismisses the dialog and starts nothing.
        dialog.findViewById(R.id.btn_batal).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.gabungServer).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The update button dismisses the dialog and opens linkPlayStore with ACTION_VIEW.
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(settings.get("linkPlayStore"), store.getDataString());
    }

    @Test
    public void placeholderAddressShowsTheAddressError() {
        // With the address set to kosong, join shows the msgErrorAlamatEmu string as the dialog
        // message.
        profile.put("dataAlamatUser", "kosong");
        JoinActivity activity = open();
        activity.findViewById(R.id.gabungServer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msgErrorAlamatEmu), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void zeroedAdvertisingIdWritesTheAndroidIdToTheUsersRecord() {
        // The cached advertising id and the ANDROID_ID are preset, and the profile has no device
        // id, so the screen must write the ANDROID_ID to the record.
        app.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().putString("id", "00000000-0000-0000-0000-000000000000").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4680");
        profile.remove("dataIDDeviceUser");
        open();
        String path = "DataUsers/" + uid + "/dataIDDeviceUser";
        // The write comes from another thread, so value is polled for up to 10 s.
        for (long until = System.currentTimeMillis() + 10000; value(path) == null && System.currentTimeMillis() < until; ) Thread.yield();
        assertEquals("5f3a9c1e2b7d4680", value(path));
    }

    @Test
    public void advertisingIdIsWrittenToTheUsersRecord() throws Exception {
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        Thread lookup = null;
        // The stand-in's lookup is synchronized on its class: holding that lock makes the id arrive only after the
        // screen has loaded, as a slow lookup through Play services does on a device.
        synchronized (AdvertisingIdClient.class) {
            open();
            // Scans every thread's stack for a run frame in one of JoinActivity's inner classes;
            // that thread is the lookup, held back by the lock, so the screen must have started it
            // while loading.
            while (lookup == null) {
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                    for (StackTraceElement frame : thread.getValue()) {
                        if (frame.getClassName().startsWith(JoinActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
                            lookup = thread.getKey();
                        }
                    }
                }
                Thread.yield();
            }
        }
        // Once the lock is released the lookup proceeds, and join waits for it to finish before
        // the record is read.
        lookup.join();
        // The record gets the id cut before its second hyphen, the same form the listed-device
        // test uses.
        assertEquals(id.substring(0, id.indexOf('-', id.indexOf('-') + 1)), value("DataUsers/" + uid + "/dataIDDeviceUser"));
        // Nothing is written under the settings root.
        assertNull(value("DataServer/dataIDDeviceUser"));
    }
}
