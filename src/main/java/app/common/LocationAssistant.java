/*
 * Takes one activity through the steps needed before location updates can flow. start() checks the
 * fine-location permission, then whether the chosen provider is on, and only then registers this
 * object with the LocationManager. Each missing step goes to the Listener, and the user's answers
 * come back through requestLocationPermission(), changeLocationSettings(),
 * handlePermissionResult() and onActivityResult(). Each update goes through onLocationChanged,
 * which holds back mock locations unless they are allowed. The activity must call stop() to drop
 * the registration and must route its permission and activity results here.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Gets the device's location for an activity: asks for the location permission, checks that
 * location is switched on, takes location updates from the LocationManager at the given interval
 * and reports each one to the Listener, or reports it as a mock location.
 * The activity calls start() and stop() with its own start and stop, and hands on its activity
 * and permission results.
 */
public class LocationAssistant implements LocationListener {

    /**
     * GPS is the only choice, so the provider handed to the LocationManager is always the GPS
     * provider.
     */
    public enum Accuracy {
        HIGH(LocationManager.GPS_PROVIDER);

        final String provider;

        Accuracy(String provider) {
            this.provider = provider;
        }
    }

    public enum ErrorType {
        /** the location settings screen could not be opened */
        SETTINGS,
        /** location updates could not be asked for */
        RETRIEVAL
    }

    /**
     * The two-listener callbacks hand over the same action, for a view (e.g. a label) and for a
     * dialog button.
     */
    public interface Listener {
        /** The location permission is missing, so no address can be found. */
        void onAddressUnavailable();

        /** The permission was refused before: explain why it is needed, then requestLocationPermission(). */
        void showPermissionRationale();

        /** The permission was refused for good; the action opens the app's settings. */
        void showPermanentlyDeniedDialog(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /** Location is switched off; the answer should call changeLocationSettings(). */
        void showLocationOffDialog();

        /** Location is still off after the settings screen; the action opens it again. */
        void showLocationEnableDialog(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onLocationReceived(Location location);

        /** The location came from a mock provider; the action opens the developer options. */
        void showMockLocationMessage(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /**
         * Receives the error kind together with the caught exception's message, which may be null.
         */
        void onLocationEvent(ErrorType type, String description);
    }

    private static final String TAG = "LocationAssistant";
    /**
     * These request codes are the only ones the two result handlers act on, so the activity's own
     * request codes must differ from them.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1001;
    private static final int REQUEST_LOCATION_SETTINGS = 1002;

    private final Activity activity;
    private final Listener listener;
    private final String provider;
    private final long updateInterval;
    private final boolean allowMockLocations;
    private final LocationManager locationManager;
    /**
     * False by default, so log() writes nothing until setVerbose(true) is called.
     */
    private boolean verbose;

    public LocationAssistant(Activity activity, Listener listener, Accuracy accuracy, long updateInterval,
                             boolean allowMockLocations) {
        this.activity = activity;
        this.listener = listener;
        this.provider = accuracy.provider;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
        this.locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    }

    /**
     * Logs each step when true.
     */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /**
     * Runs the checks in a fixed order (permission, then provider, then registration), so a later
     * step is never reached while an earlier one fails.
     */
    public void start() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            log("no location permission");
            // A missing permission is only reported here; asking for it is left to the caller, for
            // example through requestPermissionWithExplanation().
            listener.onAddressUnavailable();
        } else if (!locationManager.isProviderEnabled(provider)) {
            log("location is off");
            listener.showLocationOffDialog();
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * Only removes the registration, so the next start() runs every check again from the
     * beginning.
     */
    public void stop() {
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        log("stopping location updates");
        locationManager.removeUpdates(this);
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * Asks for the permission, first through showPermissionRationale() if it was refused before.
     */
    public void requestPermissionWithExplanation() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.showPermissionRationale();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * For the activity's onRequestPermissionsResult. Returns true when the location permission has
     * just been granted; updates then start.
     */
    public boolean handlePermissionResult(int requestCode, int[] grantResults) {
        // Results with any other request code belong to the activity and pass through untouched,
        // returning false.
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return false;
        }
        // An empty grantResults array counts as a refusal, as does any value other than
        // PERMISSION_GRANTED in the first slot.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
            return true;
        }
        // After a refusal, a true rationale flag means the system will still show the prompt
        // again, so only unavailability is reported. A false flag means the prompt will not appear
        // any more, so the only way left is the app's settings screen.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onAddressUnavailable();
        } else {
            listener.showPermanentlyDeniedDialog(v -> openAppSettings(), (dialog, which) -> openAppSettings());
        }
        return false;
    }

    /**
     * Opens the system's location settings; the answer comes back through onActivityResult.
     */
    public void changeLocationSettings() {
        try {
            // The settings screen's result code is not used later: onActivityResult checks the
            // provider itself when control comes back.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    REQUEST_LOCATION_SETTINGS);
        } catch (ActivityNotFoundException e) {
            // Raised when no activity on the device handles the location-settings intent; it is
            // reported as a SETTINGS error.
            listener.onLocationEvent(ErrorType.SETTINGS, e.getMessage());
        }
    }

    /**
     * For the activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_LOCATION_SETTINGS) {
            return;
        }
        // If the provider is still off, the user is offered the settings screen again, and each
        // return loops back here until location is on or the user stops.
        if (locationManager.isProviderEnabled(provider)) {
            requestLocationUpdates();
        } else {
            listener.showLocationEnableDialog(v -> changeLocationSettings(), (dialog, which) -> changeLocationSettings());
        }
    }

    private void requestLocationUpdates() {
        log("requesting " + provider + " updates every " + updateInterval + " ms");
        try {
            // A minimum distance of 0 means updates are driven by time alone, with updateInterval
            // in milliseconds. A revoked permission (SecurityException) or an unusable provider
            // (IllegalArgumentException) is reported as a RETRIEVAL error instead of being thrown.
            locationManager.requestLocationUpdates(provider, updateInterval, 0, this);
        } catch (IllegalArgumentException | SecurityException e) {
            listener.onLocationEvent(ErrorType.RETRIEVAL, e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        log("location " + location);
        // With mock locations disallowed, a mock fix never reaches onLocationReceived; every mock
        // update brings the developer-options message again.
        if (!allowMockLocations && location.isFromMockProvider()) {
            listener.showMockLocationMessage(v -> openDeveloperSettings(), (dialog, which) -> openDeveloperSettings());
        } else {
            listener.onLocationReceived(location);
        }
    }

    // Abstract in LocationListener before API 30.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * A provider being switched on or off after start() is not passed on to the Listener.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void openAppSettings() {
        // The package URI for this app makes the system open this app's own details page, where
        // the permission can be granted by hand.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private void openDeveloperSettings() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
    }

    private void log(String message) {
        if (verbose) {
            Log.d(TAG, message);
        }
    }
}
