/*
 * Initialises app-wide services at process start and reports an online or offline status when the
 * whole app moves between foreground and background. onCreate registers an
 * ActivityLifecycleTracker and adds this object as a process lifecycle observer, which is what
 * makes the ON_START and ON_STOP handlers fire. Each handler waits one second on the main thread,
 * then updates the status only if the tracker reports not connected.
 */
package com.quanolix.net.activities;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.quanolix.net.R;
import com.quanolix.net.managers.Utils;
import com.vanniktech.emoji.EmojiManager;

import app.common.AppPreferences;

import com.vanniktech.emoji.google.GoogleEmojiProvider;

import events.ActivityLifecycleTracker;

public class UIApplication extends Application implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // The try covers only the scheduling; an exception thrown later inside run is outside it.
        try {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new Runnable() {
                                public void run() {
                                    // The check runs 1000 ms after ON_STOP, when the runnable
                                    // executes, not when it was posted.
                                    if (!ActivityLifecycleTracker.isConnected()) {
                                        Utils.updateCurrentOnlineStatus(getApplicationContext(), getString(R.string.strOffline));
                                    }
                                }
                            },
                            1000);
        } catch (Exception e) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        try {
            new Handler(Looper.getMainLooper())
                    .postDelayed(
                            new Runnable() {
                                public void run() {
                                    if (!ActivityLifecycleTracker.isConnected()) {
                                        Utils.updateCurrentOnlineStatus(getApplicationContext(), getString(R.string.strOnline));
                                    }
                                }
                            },
                            1000);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this);
        FirebaseApp.initializeApp(this);
        // Firebase requires persistence to be switched on before the database instance is used for
        // anything else, so this directly follows initializeApp.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        EmojiManager.install(new GoogleEmojiProvider());

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        // Added after all the setup above, so the lifecycle handlers run with preferences and
        // Firebase ready.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

}
