/*
 * Starts the app as a device's launcher would and prints the text of the screen it ends on. With
 * the session property set, it first signs that token in and writes a small profile whose name is
 * the token, so the run begins as a returning user. It then builds the launcher activity, follows
 * each explicit intent the current screen starts, and walks the last screen's view tree.
 */
package com.quanolix.net;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: `mvn -q test -Dtest=StartApp [-Dsession=<google id token>]`.
 * Launches the app's launcher activity the way a device does (manifest, Application, launcher
 * intent), follows the screens it opens by itself, and prints what the screen shows. With
 * -Dsession the account is signed in first (a returning user with a profile), as a device with a
 * Firebase session would be.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String session = System.getProperty("session", "");
        // An empty or missing session property skips the sign-in, so the app runs signed out.
        if (!session.isEmpty()) {
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(session, null));
            Map<String, Object> profile = new HashMap<>();
            profile.put("dataNamaUser", session);
            profile.put("dataAlamatUser", "ID, Jawa Barat, Bandung");
            FirebaseDatabase.getInstance().getReference("DataUsers")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).updateChildren(profile);
        }
        // The manifest's launcher activity, resolved through the package manager as a home screen
        // would.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // At most five screens are followed, so screens that keep starting each other cannot loop
        // forever.
        for (int i = 0; intent != null && i < 5; i++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            idle();
            activity = controller.get();
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent with no component gives no class name to load, so it ends the chain and
            // the current screen is printed.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so nothing beneath it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as Button or EditText, prints its class name and text.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed on unchanged, so every line shares one indent and nesting
                // depth is not shown.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
