/*
 * Exercises SetProfile, the screen where a newly registered user enters a display name and an
 * optional referral code and picks a photo. The setup signs in a user, writes a bare UserProfile2
 * record and derives the device id the screen is expected to store. It then opens the screen and
 * waits for the screen's own background read of that id. Tests fill the two fields and click save,
 * then check the latest toast, the user's DataUsers record, the referral owner's gold balance and
 * whether JoinActivity was started. One test follows the full path from GoogleActivity through
 * JoinActivity, and one runs the gallery-and-crop photo flow.
 */
package com.quanolix.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.activities.GoogleActivity;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.SetProfile;
import com.quanolix.net.models.UserProfile2;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetProfile completes a new user's profile, with or without a referral code, and sets the photo. */
public class ProfileTest extends AppTestBase {
    /**
     * The uid whose record the tests check; replaced when a test signs in another account.
     */
    private String uid;
    /**
     * The advertising id up to its second dash, the value expected in dataIDDeviceUser.
     */
    private String device;
    /**
     * The SetProfile under test; tests that reopen the screen replace this reference.
     */
    private SetProfile screen;

    /** A user GoogleActivity has just registered opens SetProfile. */
    @Before
    public void openProfile() throws Exception {
        Class.forName(JoinActivity.class.getName()); // loads libquanolix, which holds SetProfile's natives
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-budi", null));
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        users().child(uid).setValue(new UserProfile2("Budi", "budi@example.com", "", ""));
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // Keeps the part before the second dash, so an id such as
        // "aaaa1111-bb22-cc33-dd44-eeee55556666" gives "aaaa1111-bb22". An id with fewer than two
        // dashes makes indexOf return -1, and substring then throws.
        device = advertisingId.substring(0, advertisingId.indexOf('-', advertisingId.indexOf('-') + 1));
        screen = openSetProfile(null);
    }

    private static SetProfile openSetProfile(Intent intent) {
        // Clearing the static first lets the loop below tell this screen's read apart from a value
        // left by an earlier screen.
        SetProfile.deviceId = null;
        SetProfile activity = Robolectric.buildActivity(SetProfile.class, intent).setup().get();
        idle();
        long until = System.currentTimeMillis() + 10000;
        // Busy-waits at most 10 s of wall time; if the read never finishes, the screen is returned
        // with deviceId still null.
        while (SetProfile.deviceId == null && System.currentTimeMillis() < until) {
            Thread.yield(); // the screen reads the advertising id on a thread of its own
        }
        return activity;
    }

    private static DatabaseReference users() {
        return FirebaseDatabase.getInstance().getReference("DataUsers");
    }

    private static DataSnapshot user(String key) {
        // Reads synchronously and relies on the get task being complete already, since getResult
        // on an unfinished Task throws.
        return users().child(key).get().getResult();
    }

    private void submit(String name, String referralCode) {
        ((EditText) screen.findViewById(R.id.set_user_name)).setText(name);
        ((EditText) screen.findViewById(R.id.set_codereferrall)).setText(referralCode);
        screen.findViewById(R.id.update_settings_button).performClick();
        idle();
    }

    /**
     * Writes a second user under the key "owner", with the code "ANI1010125" and 50 gold. The
     * device id passed in decides whether the new user's device clashes with the owner's.
     */
    private void seedReferralOwner(String deviceOfOwner) {
        Map<String, Object> owner = new HashMap<>();
        owner.put("dataNamaUser", "Ani");
        owner.put("dataReferralCode", "ANI1010125");
        owner.put("dataCoinGoldUser", "50");
        owner.put("dataIDDeviceUser", deviceOfOwner);
        users().child("owner").setValue(owner);
    }


    @Test
    public void emptyNameIsRefused() {
        submit("", "");

        assertEquals("Silahkan set nama anda...", ShadowToast.getTextOfLatestToast());
        // A successful save writes dataUserNameServer (see the next test), so its absence shows
        // the refused save stored nothing.
        assertFalse(user(uid).hasChild("dataUserNameServer"));
        assertFalse(started(screen, JoinActivity.class) > 0);
    }

    @Test
    public void nameWithoutReferralSavesProfileWithDefaultServerAccount() {
        submit("budi santoso", "");

        DataSnapshot saved = user(uid);
        // Only the first letter is upper-cased: "budi santoso" is stored as "Budi santoso".
        assertEquals("Budi santoso", saved.child("dataNamaUser").getValue(String.class));
        assertEquals("tamu", saved.child("dataUserNameServer").getValue(String.class));
        assertEquals("tamu-pass", saved.child("dataUserPassServer").getValue(String.class));
        assertEquals(device, saved.child("dataIDDeviceUser").getValue(String.class));
        // The expected own referral code is the first four uid characters upper-cased, followed by
        // today's date as ddMMyy. A uid starting "ab3x" gives "AB3X" and then six digits.
        assertEquals(uid.substring(0, 4).toUpperCase() + new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date()),
                saved.child("dataReferralCode").getValue(String.class));
        assertEquals("0", saved.child("dataCoinGoldUser").getValue(String.class));
        assertTrue(started(screen, JoinActivity.class) > 0);
    }

    /** A new user's path: sign-in, the join screen (which writes this device's id into the user's record), SetProfile. */
    @Test
    public void referralCodeOfAnotherUserGives300GoldToBoth() {
        seedReferralOwner("other-device");
        // A new sign-in replaces the setup's user: the account picker's result carries the token
        // "tok-citra", and uid is read again afterwards.
        GoogleActivity signIn = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        signIn.findViewById(R.id.google_signin).performClick();
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok-citra").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Citra"));
        idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // JoinActivity is built from the intent GoogleActivity fired, as it would be started on a
        // device.
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        long until = System.currentTimeMillis() + 10000;
        // Idles until the join screen has written this device's id into the new user's record,
        // giving up after 10 s.
        while (!device.equals(user(uid).child("dataIDDeviceUser").getValue()) && System.currentTimeMillis() < until) {
            idle();
        }
        // The setup's screen is dropped; SetProfile is opened from the intent the join screen
        // started.
        screen = openSetProfile(shadowOf(join).getNextStartedActivity());

        submit("budi", "ANI1010125");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The owner goes from the seeded 50 to 350, a gain of 300, and the new user also starts
        // with 300.
        assertEquals("350", user("owner").child("dataCoinGoldUser").getValue(String.class));
        DataSnapshot saved = user(uid);
        assertEquals("300", saved.child("dataCoinGoldUser").getValue(String.class));
        assertEquals("ANI1010125", saved.child("dataReferralBy").getValue(String.class));
        assertEquals("tamu", saved.child("dataUserNameServer").getValue(String.class));
        assertTrue(started(screen, JoinActivity.class) > 0);
    }

    @Test
    public void userWithoutRecordSavesOwnReferralCode() {
        // The record written by the setup is deleted and the screen reopened, so the save runs for
        // a user who has no DataUsers entry.
        users().child(uid).removeValue();
        screen = openSetProfile(null);
        submit("budi", "");
        assertEquals(uid.substring(0, 4).toUpperCase() + new SimpleDateFormat("ddMMyy", Locale.getDefault()).format(new Date()),
                user(uid).child("dataReferralCode").getValue(String.class));
    }

    @Test
    public void zeroedAdvertisingIdStillTakesAReferral() {
        // Both stored values are in place before the screen is reopened below, so its device-id
        // read sees them; the referral must still move the owner from 50 to 350.
        app.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).edit().putString("id", "00000000-0000-0000-0000-000000000000").commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e2b7d4680");
        seedReferralOwner("other-device");
        screen = openSetProfile(null);
        submit("budi", "ANI1010125");
        assertEquals("350", user("owner").child("dataCoinGoldUser").getValue(String.class));
    }

    @Test
    public void referralBeforeTheDeviceIdIsReadAsksToRetry() {
        seedReferralOwner("other-device");
        // Cleared after the setup's screen has already read it, so the save finds no device id.
        SetProfile.deviceId = null; // the id lookup has not finished, or failed
        submit("budi", "ANI1010125");
        assertEquals("ID perangkat belum terbaca, silahkan coba lagi...", ShadowToast.getTextOfLatestToast());
        // The owner keeps the seeded 50, so no reward was paid.
        assertEquals("50", user("owner").child("dataCoinGoldUser").getValue(String.class));
    }

    @Test
    public void unknownReferralCodeIsRefused() {
        seedReferralOwner("other-device");

        submit("budi", "SALAH");

        assertEquals("Kode referral tidak valid!,masukkan kode yang Valid", ShadowToast.getTextOfLatestToast());
        assertEquals("50", user("owner").child("dataCoinGoldUser").getValue(String.class));
        assertFalse(user(uid).hasChild("dataUserNameServer"));
        assertFalse(started(screen, JoinActivity.class) > 0);
    }

    @Test
    public void deviceAlreadyRegisteredIsRefused() {
        // The owner is seeded with this device's own id, so the code is valid but the device
        // matches an existing user.
        seedReferralOwner(device);

        submit("budi", "ANI1010125");

        assertEquals("Hp ini sudah digunakan untuk mendaftar!", ShadowToast.getTextOfLatestToast());
        assertEquals("50", user("owner").child("dataCoinGoldUser").getValue(String.class));
        assertFalse(user(uid).hasChild("dataUserNameServer"));
        assertFalse(started(screen, JoinActivity.class) > 0);
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndStored() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40×20 PNG written to the cache directory is what the gallery pick returns.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.set_profile_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery result hands the file's Uri back, and the screen then starts the cropper for
        // a result.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // CropImageActivity runs with the screen's own crop intent, and its result code and data
        // are fed back to the screen.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        // The upload is stored under filesDir at storage/imageURL/<uid>.jpg, and imageURL holds
        // that file's Uri.
        File stored = new File(app.getFilesDir(), "storage/imageURL/" + uid + ".jpg");
        assertEquals(Uri.fromFile(stored).toString(), user(uid).child("imageURL").getValue(String.class));
        Bitmap uploaded = BitmapFactory.decodeFile(stored.getPath());
        // The 40×20 source comes back as 20×20, a square cut at the shorter side.
        assertEquals(20, uploaded.getWidth());
        assertEquals(20, uploaded.getHeight());
        assertEquals("Foto Berhasil Tersimpan...", ShadowToast.getTextOfLatestToast());
    }
}
