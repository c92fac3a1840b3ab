/*
 * Implements the platform ServiceConnection for NMService: on connect it unwraps LocalBinder, sets
 * bound and passes the service on, and on disconnect it passes the last service on. Only
 * onServiceConnected and setBound write the flag, so it stays true until an activity clears it.
 */
package com.quanolix.net.fcm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import connection.ServiceConnectionListener;

/**
 * Binds an activity to NMService: hands the service to the listener once bound. The activities
 * clear the bound flag themselves after unbindService.
 */
public class NMServiceConnection implements ServiceConnection {
    private final ServiceConnectionListener listener;
    private NMService service;
    private boolean bound;

    public NMServiceConnection(ServiceConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((NMService.LocalBinder) binder).getService();
        bound = true;
        listener.onServiceConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        listener.onServiceDisconnected(service);
    }
}
