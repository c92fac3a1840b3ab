package com.quanolix.net;

import android.app.Application;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quanolix.net.com.squareup.picasso");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.quanolix.net.FacebookInitProvider");
        server = new TeamTalkServer("127.0.0.1", 10333, 10333);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
