/*
 * Checks, under Robolectric, how the join and profile screens react to a simulated GPS fix. Each
 * test starts from the same setup: a signed-in user, the fine-location permission, and a test
 * geocoder primed with one address. labelAfterLocation pushes a fix through the LocationManager
 * shadow and reads the label once queued work has run. One test instead leaves GPS off and walks
 * the settings round trip, expecting the switch-on prompt to come back.
 */
package com.quanolix.net;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.SetProfile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The join and profile screens turn the device's location into the address label. */
public class LocationTest extends AppTestBase {

    @Before
    public void signedInWithLocationPermission() {
        // Signing in first means screens that read the current Firebase user find one when they
        // are built.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-loc", null));
        // The permission is granted on the application shadow before any activity is built, so the
        // screens can register for location updates without a runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.getDefault());
        address.setCountryCode("ID");
        address.setAdminArea("Jawa Barat");
        address.setSubAdminArea("Kota Bandung");
        // The three fields set here, in this order, are what the screens are expected to join with
        // comma and space into "ID, Jawa Barat, Kota Bandung".
        ShadowTestGeocoder.setAddress(address);
    }

    /**
     * Sends one fix to the activity's LocationManager and returns the address label's text; mock
     * only decides whether the fix is flagged as coming from a mock provider. The coordinates
     * never change, so the real and mock cases differ in that flag alone.
     */
    private static String labelAfterLocation(Activity activity, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.91);
        location.setLongitude(107.61);
        location.setMock(mock);
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        // Without idle() the label would be read before the work the fix posted has run.
        idle();
        return ((TextView) activity.findViewById(R.id.lblAlamat)).getText().toString();
    }

    @Test
    public void joinScreenShowsTheAddressOfTheLocation() {
        Activity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        assertEquals("ID, Jawa Barat, Kota Bandung", labelAfterLocation(join, false));
    }

    @Test
    public void mockLocationShowsTheMockMessageAndHidesJoin() {
        Activity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        assertEquals(join.getString(R.string.mockLocationMessage), labelAfterLocation(join, true));
        // GONE, not INVISIBLE, is expected, so the join control also gives up its space in the
        // layout.
        assertEquals(View.GONE, join.findViewById(R.id.gabungServer).getVisibility());
    }

    @Test
    public void locationStillOffAfterTheSettingsScreenAsksAgain() {
        // GPS is switched off before the activity is built, so setup already finds location off
        // and shows its prompt dialog.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        // Clearing earlier starts makes the next started-for-result activity the one the prompt's
        // positive button launches.
        shadowOf(join).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(join).getNextStartedActivityForResult();
        // A cancelled result with no data is like leaving the settings screen without turning GPS
        // on; the provider is still off, so a new dialog with the long switch-on message must be
        // the latest one and still showing.
        shadowOf(join).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(join.getString(R.string.switchOnLocationLong), shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void profileScreenShowsTheAddressOfTheLocation() {
        Activity profile = Robolectric.buildActivity(SetProfile.class).setup().get();
        // The profile screen must build the same label from the same geocoder address as the join
        // screen.
        assertEquals("ID, Jawa Barat, Kota Bandung", labelAfterLocation(profile, false));
    }
}
