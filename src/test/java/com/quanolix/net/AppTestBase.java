package com.quanolix.net;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import dk.bearware.TeamTalkServer;

import static org.robolectric.Shadows.shadowOf;

/** What every test shares: the app's providers as a device starts them, and the voice server at its default address. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected TeamTalkServer server;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Each authority begins with the app's package name; setting up the provider runs that
        // library's start-up code as a device would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quanolix.net.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quanolix.net.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.quanolix.net.FacebookInitProvider");
        server = new TeamTalkServer("127.0.0.1", 10333, 10333);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        endProcess();
    }

    /**
     * A device starts each test's app in a new process; the sandbox keeps the statics of the
     * process-wide lifecycle and of androidx-startup, so they are set back to a new process's.
     */
    private void endProcess() throws Exception {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // The cast requires the application to be a LifecycleObserver; removing it keeps this app
        // from getting the next test's lifecycle events.
        owner.getLifecycle().removeObserver((LifecycleObserver) app);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        // These are private ProcessLifecycleOwner fields set to the values of a fresh process;
        // getDeclaredField throws if a name no longer exists.
        setField(owner, "startedCounter", 0);
        setField(owner, "resumedCounter", 0);
        setField(owner, "pauseSent", true);
        setField(owner, "stopSent", true);
        // With the static instance cleared, the next InitializationProvider setup runs the
        // initializers again.
        setField(null, "sInstance", null, AppInitializer.class);
    }

    private static void setField(Object owner, String name, Object value) throws Exception {
        // This looks only at fields declared on owner's own runtime class, so owner must be
        // non-null and the field must not be inherited.
        setField(owner, name, value, owner.getClass());
    }

    private static void setField(Object owner, String name, Object value, Class<?> type) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** How many times the screen has started the given activity since last asked. */
    protected static int started(Activity activity, Class<? extends Activity> screen) {
        int count = 0;
        // Each call pops one recorded launch, so the loop empties the queue, consuming other
        // screens' launches too; a second call right after returns 0.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) count++;
        }
        return count;
    }

    protected static void idle() {
        // Runs the tasks already due on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
