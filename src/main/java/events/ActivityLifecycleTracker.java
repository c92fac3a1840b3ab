/*
 * Counts live MainActivity instances through the application's lifecycle callbacks: creation adds
 * one, destruction removes one, and every other callback does nothing. isConnected is true while
 * the count is above zero. A screen recreated on rotation is destroyed and created again, so the
 * count ends where it started.
 */
package events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quanolix.net.activities.MainActivity;

/**
 * Tracks whether the user is connected to the voice server, that is whether the main screen
 * (opened on login, closed when the session ends) exists. While connected the voice service keeps
 * the user in the channel, so UIApplication leaves the online status alone when the app goes to
 * the background or comes back.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so isConnected works without a tracker instance; it is written only from lifecycle
     * callbacks, which the platform runs on the main thread.
     */
    private static int mainScreens;

    public static boolean isConnected() {
        return mainScreens > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            mainScreens++;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            mainScreens--;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
