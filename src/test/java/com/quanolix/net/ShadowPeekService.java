/*
 * Replaces BroadcastReceiver.peekService by looking up the binder in Robolectric's own bookkeeping
 * of really bound services, read through reflection.
 */
package com.quanolix.net;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * BroadcastReceiver.peekService as on a device: the binder a running service has handed out for
 * that intent, or null. (Robolectric's own always gives null.) The bound services are those
 * Robolectric binds for real (robolectric.bindRealServices).
 */
@Implements(BroadcastReceiver.class)
public class ShadowPeekService extends ShadowBroadcastReceiver {

    @Implementation
    protected IBinder peekService(Context myContext, Intent service) {
        // realBoundServices, records and binders are Robolectric internals read by name; if they
        // are renamed, getField fails at run time.
        Object boundServices = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(boundServices, "records");
        // Records are keyed by component, so an intent without an explicit component finds no
        // record and yields null.
        Object record = records.get(service.getComponent());
        if (record == null)
            return null;
        Map<Intent.FilterComparison, IBinder> binders = ReflectionHelpers.getField(record, "binders");
        // FilterComparison matches intents as Intent.filterEquals does, ignoring extras, so the
        // intent need not carry the extras used when binding.
        return binders.get(new Intent.FilterComparison(service));
    }
}
