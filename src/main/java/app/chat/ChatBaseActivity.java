/*
 * Shared base for the chat activities. It holds permission groups for subclasses to request and
 * fields for the Firebase session. Its onCreate creates a UI helper and also publishes that helper
 * as the static Utils.notifier.
 */
package app.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.common.UiHelper;
import com.quanolix.net.managers.Utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

/**
 * Kelas dasar activity yang menyimpan daftar izin, referensi firebase, dan helper UI bersama.
 */
public class ChatBaseActivity extends AppCompatActivity {

    public Activity hostActivity;

    protected final String[] mediaPermissions = new String[] {
    		Manifest.permission.VIBRATE,
    		Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    protected final String[] contactPermissions = new String[] {
    		Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    protected final String[] storagePermissions = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * auth, currentUser and databaseRef are not assigned in this class, so they stay null until a
     * subclass sets them.
     */
    public FirebaseAuth auth;
	public FirebaseUser currentUser;
    public DatabaseReference databaseRef;
	public UiHelper helper;
	private ProgressDialog progressDialog = null;

	/**
	 * Menyimpan referensi activity dan membuat helper UI yang akan dipakai oleh subclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        hostActivity = this;
        helper = new UiHelper(this);
        // Utils.notifier is static, so every activity created overwrites it, and code reaching it
        // through Utils gets the helper of the most recently created activity.
        Utils.notifier = helper;
	}
}
