/*
 * Both callbacks receive the NMService object that NMServiceConnection last took from the binder.
 */
package connection;

import com.quanolix.net.fcm.NMService;

/** Told by NMServiceConnection when the bound NMService is there and when it is gone. */
public interface ServiceConnectionListener {
    void onServiceConnected(NMService service);

    void onServiceDisconnected(NMService service);
}
