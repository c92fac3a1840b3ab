/*
 * Keeps one process-wide instance that init() builds over the application context rather than an
 * activity. getInstance() returns null until init() has run. isRtlEnabled() reads the current
 * configuration on every call, so a later locale change is seen without calling init() again.
 */
package app.common;

import android.content.Context;
import android.view.View;

/**
 * App-wide settings, made once by the Application.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final Context context;

    private AppPreferences(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * True when the app's configuration lays out right to left (the locale's direction).
     */
    public boolean isRtlEnabled() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
