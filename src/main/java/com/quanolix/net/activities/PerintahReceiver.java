/*
 * Applies kumpulan_perintah commands, such as those from Overlay.togglePtt, to the running
 * NMService. A ptt extra of ptthidup stops talking if the service is talking, and otherwise
 * toggles PTT. pttmati always turns PTT off. Other actions and extra values are ignored.
 */
package com.quanolix.net.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanolix.net.fcm.NMService;

public class PerintahReceiver  extends BroadcastReceiver {
    public PerintahReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NMService service = null;

        // get the reference to the service we created
            NMService.LocalBinder binder = (NMService.LocalBinder) peekService(context, new Intent(context, NMService.class));

            if (binder != null)
                service = binder.getService();
            else
                return; // the service is not running or not bound: nothing to act on

            String perintah = intent.getAction();

            switch (perintah){
                case "kumpulan_perintah":
                    String isi = intent.getStringExtra("ptt");

                    if (isi.equals("ptthidup")) {
                        if (service.isTalking()) {
                            service.setTalking(false);
                        } else {
                            service.setPttEnabled(!service.isPttEnabled());
                        }
                    }
                    if (isi.equals("pttmati")) {

                        service.setPttEnabled(false);

                    }


                    break;

           }

    }
}
