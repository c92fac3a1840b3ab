/*
 * Turns headset-hook and media play/pause key events into push-to-talk changes on an already
 * running NMService. On key release it stops talking if the service is talking, and otherwise
 * flips the PTT-enabled flag. For the handled key codes it then aborts the ordered broadcast, so
 * lower-priority receivers do not also act on the key.
 */
package com.quanolix.net.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quanolix.net.fcm.NMService;

public class MediaButtonEventReceiver extends BroadcastReceiver {

    public MediaButtonEventReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NMService service = null;

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // get the reference to the service we created
            NMService.LocalBinder binder = (NMService.LocalBinder) peekService(context, new Intent(context, NMService.class));

            if (binder != null)
                service = binder.getService();

            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            if (service != null && event != null) {
                int keyAction = event.getAction();
                int keyCode = event.getKeyCode();

                // Only these four key codes count as the PTT button. Any other key falls through
                // without aborting the broadcast, which leaves it for other receivers.
                if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {

                    // Acting on release only means one physical press makes a single change, not
                    // one change on down and another on up.
                    if (keyAction == KeyEvent.ACTION_UP) {
                        if (service.isTalking()) {
                            service.setTalking(false);
                        } else {
                            service.setPttEnabled(!service.isPttEnabled());
                        }
                    }

                    if (keyAction == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        if (service.isTalking()) {
                            service.setTalking(false);
                        } else {
                            service.setPttEnabled(!service.isPttEnabled());
                        }
                    }

                    abortBroadcast();
                }
            }
        }
    }

}
