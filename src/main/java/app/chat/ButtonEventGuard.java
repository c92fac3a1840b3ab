/*
 * Acts as an accessibility delegate that tracks whether a Button host holds accessibility focus
 * and can silence the events it forwards. suppressEvents sets a flag that makes both send methods
 * return early, and resetSuppressionAsync clears that flag through the decor view's message queue.
 * Focus tracking keeps running while events are suppressed. isHoverActive combines the tracked
 * focus with the system accessibility switch.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;

/**
 * Delegasi aksesibilitas yang mencatat apakah sebuah tombol sedang mendapat fokus aksesibilitas,
 * dan dapat meredam pengiriman accessibility event untuk sementara.
 */
public class ButtonEventGuard extends View.AccessibilityDelegate {

    private final Activity activity;
    private final AccessibilityManager accessibilityManager;
    private SparseArray<View> viewCache;
    private View lastFocusedHost;
    private int lastEventType;
    /**
     * Both flags are volatile, so a write from one thread, such as the posted reset, is seen by
     * reads on any other thread.
     */
    private volatile boolean hoverActive;
    private volatile boolean eventsSuppressed;

    public ButtonEventGuard(Activity activity) {
        this.activity = activity;
        this.accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        this.viewCache = new SparseArray<>();
        this.lastFocusedHost = null;
        this.lastEventType = 0;
        this.hoverActive = false;
        this.eventsSuppressed = false;
    }

    /**
     * Memperbarui status fokus aksesibilitas berdasarkan tipe accessibility event untuk tombol.
     */
    private void updateHoverState(int eventType) {
        // Only the two focus events change the state; any other event type keeps the last value,
        // so a click on a focused button leaves it marked focused.
        switch (eventType) {
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED:
                hoverActive = true;
                break;
            case AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED:
                hoverActive = false;
                break;
            default:
                break;
        }
    }

    /**
     * Mengaktifkan kembali pengiriman accessibility event lewat antrean decor view; bila tidak
     * dapat dijadwalkan, langsung diaktifkan.
     */
    public void resetSuppressionAsync() {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Posting delays the reset until work already queued on the UI thread has run, so events
        // sent by that work are still dropped. post returns false when the runnable could not be
        // queued, and the flag is then cleared at once so suppression cannot stay on.
        boolean posted = decorView.post(new Runnable() {
            @Override
            public void run() {
                eventsSuppressed = false;
            }
        });
        if (!posted) {
            eventsSuppressed = false;
        }
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // Focus is recorded before the suppression check, so isHoverActive stays accurate even
        // while events are being dropped.
        if (host instanceof Button) {
            updateHoverState(eventType);
        }
        if (eventsSuppressed) {
            return;
        }
        super.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        if (host instanceof Button) {
            updateHoverState(event.getEventType());
        }
        if (eventsSuppressed) {
            return;
        }
        super.sendAccessibilityEventUnchecked(host, event);
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityManager.isEnabled();
    }

    public boolean isHoverActive() {
        // Reports false whenever accessibility is off, even if the last event seen was a focus
        // gain.
        return hoverActive && accessibilityManager.isEnabled();
    }

    public void suppressEvents() {
        eventsSuppressed = true;
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        // indexOfValue compares by reference, so a child's event is blocked from bubbling only
        // when the host is the very view stored in viewCache and is not lastFocusedHost.
        if (viewCache.indexOfValue(host) >= 0 && host != lastFocusedHost) {
            return false;
        }
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
