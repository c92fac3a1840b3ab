/*
 * Wraps a single activity that is used as the context for every dialog, toast and intent, so an
 * instance should not outlive that activity.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shows messages on, and opens screens from, the activity it was made for.
 */
public class UiHelper {
    private final Activity activity;

    public UiHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A dialog with the string and an OK button.
     */
    public void showMessage(int messageRes) {
        // A null click listener on the OK button just dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(int messageRes) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes text built at runtime, where showToast takes a string resource id.
     */
    public void showText(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }
}
