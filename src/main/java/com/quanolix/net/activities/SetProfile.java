/*
 * Runs the profile setup screen: the user enters a display name and an optional referral code, may
 * pick and crop a profile photo, and sees an address filled in from location. On save without a
 * code, the record under DataUsers/<userId> is written directly. With a code, the device
 * identifier gathered in the background by fetchAdvertisingId is first checked against other
 * users; then the code's owner is credited 300 gold before the new user's record is written with
 * its own 300 gold. onCreate binds views and Firebase references and loads the current user's
 * record, which also builds the user's own referral code, while onStart and onStop drive the
 * location helper and onActivityResult chains gallery pick, crop, upload and the imageURL write.
 */
package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.annotations.Nullable;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.quanolix.net.R;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.AppSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.chat.ChatBaseActivity;
import app.common.LocationAssistant;
import app.common.LocationService;

public class SetProfile extends ChatBaseActivity implements LocationAssistant.Listener{
    /**
     * Static, so it outlives this activity instance; written from the background thread in
     * fetchAdvertisingId and holds the full advertising ID once it has been read.
     */
    public static String advertisingId;
    /**
     * Static and set only from fetchAdvertisingId's thread, so it stays null until that thread
     * finishes, which is why saveProfile refuses a referral while it is null. It is saved as
     * dataIDDeviceUser and is the value checkDeviceRegistered searches for.
     */
    public static String deviceId;
    private String defaultUserKey = "";
    /**
     * defaultUserName and defaultUserPass are filled from the DataServer node by loadServerConfig;
     * the save methods write the values returned by the native methods instead.
     */
    private String defaultUserName = "";
    private String defaultUserPass = "";
    private DatabaseReference databaseRoot;
    private FirebaseAuth firebaseAuth;
    /**
     * userId and uid both end up holding the signed-in user's UID; referralCode is this user's own
     * code, assigned in loadUserProfile's callback and written by both save methods.
     */
    private String userId, uid, referralCode;
    private RelativeLayout updateButton;
    private EditText userNameInput, referralInput;
    private ImageView profileImageView;
    private LocationAssistant locationHelper;
    private ProgressDialog progressDialog;
    private StorageReference storageRef;
    /**
     * Set to a fixed string in onCreate and stored as dataAppInfoUser.
     */
    private String appInfo = "";
    /**
     * Always stored as dataMuteUser; nothing in this class changes it.
     */
    private String muteStatus = "Offmute";
    /**
     * address is copied from addressView at save time; email is filled from the loaded record.
     */
    private String address, email;
    private TextView emailView, addressView;

    /**
     * Implemented in native code; the two results are stored as dataUserPassServer and
     * dataUserNameServer in every profile this screen saves.
     */
    public native String dataPassUserDefault();
    public native String dataNamaUserDefault();


    /**
     * Location errors are ignored here; the address label changes only through the other listener
     * callbacks.
     */
    @Override
    public void onLocationEvent(LocationAssistant.ErrorType locationEvent, String description) {

    }

    /**
     * Reads the advertising ID off the main thread, because the Play services lookup blocks, and
     * derives deviceId from it. It is called from onStart, so it runs again on every start; any
     * exception, including one from a null ID, leaves the previous deviceId in place.
     */
    private void fetchAdvertisingId() {
        // menjalankan di thread biar UI gak ke-block
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info =
                        AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                advertisingId = info.getId();
                // Ambil bagian sampai tanda "-" kedua saja
                int firstIndex = advertisingId.indexOf("-");
                int secondIndex = advertisingId.indexOf("-", firstIndex + 1);
                String shortId = (secondIndex != -1)
                        ? advertisingId.substring(0, secondIndex)
                        : advertisingId;

                // Advertising ID dinolkan, pakai ANDROID_ID sebagai gantinya (MAC wifi tidak lagi terbaca oleh aplikasi)
                if ("00000000-0000".equals(shortId)) {
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    // Ada advertising ID yang valid, simpan ke deviceId
                    deviceId = shortId;
                }

            } catch (Exception e) {
                // kalau error, abaikan
            }
        }).start();
    }


    /**
     * Builds a code from the first four characters of the user ID, upper-cased, followed by
     * today's date as six digits in ddMMyy. A user ID k9xqTz gives prefix K9XQ and a ten-character
     * code, while an ID of four or fewer characters is used whole, so ab gives AB plus the six
     * digits. The date is taken at call time, so the same user gets a different code on a
     * different day.
     */
    public String buildReferralCode(String userId) {
        String prefix = (userId.length() > 4) ? userId.substring(0, 4) : userId;
        prefix = prefix.toUpperCase(); // biar huruf besar

        // Format tanggal hari ini (ddMMyy)
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy", Locale.getDefault());
        String datePart = sdf.format(new Date());

        return prefix + datePart;
    }

    // Cek kode referral dan update gold
    private void checkReferralCode(String enteredCode, String androidIdFinal, String name) {
        // Cek di Firebase apakah enteredCode cocok dengan dataReferralCode user lain
        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers");
        // Finds every DataUsers child whose dataReferralCode equals the entered code, reading
        // once. A code matching nobody shows an invalid-code toast and nothing is saved; a
        // cancelled read is only logged.
        Query referralQuery = userRef.orderByChild("dataReferralCode").equalTo(enteredCode);

        referralQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Ada user punya kode itu
                    for (DataSnapshot child : snapshot.getChildren()) {
                        String refOwnerId = child.getKey();

                        // The gold balance is stored as a string. A missing value or non-numeric
                        // text makes parseLong throw NumberFormatException, so the balance counts
                        // as 0: "250" becomes 550 after the bonus, and a missing value becomes
                        // 300.
                        String gold = child.child("dataCoinGoldUser").getValue(String.class);
                        long goldValue = 0;
                        try {
                            goldValue = Long.parseLong(gold);
                        } catch (NumberFormatException e) {
                            goldValue = 0;
                        }

                        // Tambah 300 gold
                        goldValue += 300;

                        // Update gold user yang punya referral code
                        HashMap<String, Object> updateGold = new HashMap<>();
                        // Only dataCoinGoldUser is sent, and updateChildren leaves the owner's
                        // other fields as they are.
                        updateGold.put("dataCoinGoldUser", String.valueOf(goldValue));

                        // The new user's profile is saved only after the owner's gold write
                        // succeeds; if that write fails, the user sees an error toast and no
                        // profile is written.
                        userRef.child(refOwnerId)
                                .updateChildren(updateGold)
                                .addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(SetProfile.this,
                                                "Referral berhasil! Pemilik referral dapat 300 gold!",
                                                Toast.LENGTH_LONG).show();

                                        // Simpan data user yang baru isi referral
                                        saveProfileWithReferral(androidIdFinal, name, enteredCode);
                                    } else {
                                        Toast.makeText(SetProfile.this,
                                                "Gagal update gold!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        // Hanya satu pemilik kode yang mendapat gold, profil disimpan sekali
                        break;
                    }
                } else {
                    // Gak ada kode referral yang cocok
                    Toast.makeText(SetProfile.this, "Kode referral tidak valid!,masukkan kode yang Valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e("ReferralBonus", "Error: " + error.getMessage());
            }
        });
    }

    /**
     * Writes the full profile for a user who entered no code: no referrer, zero gold and silver,
     * and the user's own referralCode. On success JoinActivity opens at once through the inherited
     * helper; on failure the exception text is shown in a toast.
     */
    private void saveProfileWithoutReferral(String androidIdFinal, String name, String enteredCode) {
        Map<String, Object> update = new HashMap<>();
        update.put("dataIDUser", userId);
        update.put("deviceID", androidIdFinal);
        // dataNamaUser keeps the name with its first letter capitalised by Utils.capitalizeFirst,
        // while search holds a lower-cased, trimmed copy.
        update.put("dataNamaUser", Utils.capitalizeFirst(name));
        update.put("dataUserNameServer", dataNamaUserDefault());
        update.put("dataUserPassServer", dataPassUserDefault());
        update.put("dataAlamatUser", this.address);
        update.put("active", true);
        update.put("dataJerseyUser", "");
        update.put("dataAppInfoUser", appInfo);
        update.put("dataIdCustomUser", "");
        update.put("dataMuteUser", muteStatus);
        update.put("dataMyChannelUser",""+300 );
        // This path does not wait for fetchAdvertisingId, so deviceId may still be null here; a
        // null value in updateChildren removes that field.
        update.put("dataIDDeviceUser", deviceId);

        update.put("status", getString(R.string.strOnline));
        // createdAt is sent on every save, so a repeated save replaces the earlier value.
        update.put("createdAt", Utils.getTodayDate());
        update.put("search", name.toLowerCase().trim());
        update.put("version", "20.0.5");

        // Referral info
        update.put("dataReferralCode", referralCode); // Punya dia sendiri
        update.put("dataReferralBy", ""); // Tidak ada
        update.put("dataCoinGoldUser", "0");
        update.put("dataCoinSilverUser", "0");


        // updateChildren merges these keys into DataUsers/<userId>, so fields written elsewhere,
        // such as imageURL or email, are kept.
        databaseRoot.child("DataUsers").child(userId).updateChildren(update)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(SetProfile.this, "Update Profile Sukses...", Toast.LENGTH_SHORT).show();
                            helper.openActivity(JoinActivity.class);
                        } else {
                            String message = task.getException().toString();
                            Toast.makeText(SetProfile.this, "Error : " + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Called only from checkReferralCode after the referrer has been credited. It writes the same
     * fields as saveProfileWithoutReferral but records the entered code in dataReferralBy and
     * gives the new user 300 gold, so any change to the shared fields must be made in both
     * methods.
     */
    private void saveProfileWithReferral(String androidIdFinal, String name, String enteredCode) {

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataIDUser", this.userId);
        hashMap.put("deviceID", androidIdFinal);
        hashMap.put("dataNamaUser", Utils.capitalizeFirst(name));
        hashMap.put("dataUserNameServer", dataNamaUserDefault());
        hashMap.put("dataUserPassServer", dataPassUserDefault());
        hashMap.put("dataAlamatUser", this.address);
        hashMap.put("active", true);
        hashMap.put("dataJerseyUser", "");
        hashMap.put("dataAppInfoUser", appInfo);
        hashMap.put("dataIdCustomUser", "");
        hashMap.put("dataMuteUser", muteStatus);
        hashMap.put("dataMyChannelUser", ""+300 );
        hashMap.put("dataIDDeviceUser", deviceId);
        hashMap.put("status", getString(R.string.strOnline));
        hashMap.put("createdAt", Utils.getTodayDate());
        hashMap.put("search", name.toLowerCase().trim());
        hashMap.put("version", "20.0.5");

        // Simpan code referral user sendiri & code referral yg dimasukkan
        hashMap.put("dataReferralCode", referralCode);
        hashMap.put("dataReferralBy", enteredCode);
        // A fixed "300" replaces whatever dataCoinGoldUser held before; the referrer's balance, by
        // contrast, is added to.
        hashMap.put("dataCoinGoldUser", "300");
        hashMap.put("dataCoinSilverUser", "0");

        databaseRoot.child("DataUsers").child(userId)
                .updateChildren(hashMap)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Toast.makeText(SetProfile.this, "Update Profile Sukses...", Toast.LENGTH_SHORT).show();

                        // Pindah ke halaman berikutnya setelah popup delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                helper.openActivity(JoinActivity.class);

                            }
                        }, 3000);
                    } else {
                        String message = task.getException().toString();
                        Toast.makeText(SetProfile.this, "Error : " + message, Toast.LENGTH_SHORT).show();
                    }
                });

    }



    /**
     * Looks up the views used by saveProfile and the click handlers, so it must run after
     * setContentView. addressView and emailView are bound separately in onCreate.
     */
    private void bindViews() {
        updateButton = findViewById(R.id.update_settings_button);
        userNameInput = findViewById(R.id.set_user_name);
        referralInput = findViewById(R.id.set_codereferrall);
        profileImageView = findViewById(R.id.set_profile_image);
        progressDialog = new ProgressDialog(this);



    }

    /**
     * Entry point for the update button. It reads the inputs and the current address text, then
     * chooses a path: an empty name stops with a toast, an empty code saves directly, and a code
     * goes through checkDeviceRegistered and checkReferralCode before anything is written.
     */
    private void saveProfile() {
        // Ambil ID unik Android
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String name = userNameInput.getText().toString();
        String enteredCode = referralInput.getText().toString();
        // The label text is saved as shown. It may be the empty string, the geocoded line, kosong
        // or the mock-location message, depending on which location callback ran last.
        address = addressView.getText().toString();


        // TextUtils.isEmpty is false for a name made only of spaces, so such a name passes this
        // check and its search key becomes empty after trim.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "Silahkan set nama anda...", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(enteredCode)) {
            if (deviceId == null) {
                // ID perangkat belum terbaca, pengecekan HP tidak bisa dilakukan
                Toast.makeText(this, "ID perangkat belum terbaca, silahkan coba lagi...", Toast.LENGTH_SHORT).show();
                return;
            }
            // Kalau user isi referral code, harus cek apakah refIdDevice sudah pernah dipakai
            checkDeviceRegistered(androidId, enteredCode, name, deviceId);
        } else {
            // User tidak isi referral code, lanjut normal
            saveProfileWithoutReferral(androidId, name, "");
        }
    }


    /**
     * Queries DataUsers for records whose dataIDDeviceUser equals refIdDevice. The device counts
     * as taken only if a match belongs to another user. No matches, or only the current user's
     * record, pass on to checkReferralCode; matches for the current user plus another user block
     * the referral with a toast and log each matching record.
     */
    private void checkDeviceRegistered(String androidId, String enteredCode, String name, String refIdDevice) {
        FirebaseDatabase.getInstance().getReference("DataUsers")
                .orderByChild("dataIDDeviceUser").equalTo(refIdDevice)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        boolean registeredByOther = false;
                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            // The OR accumulation keeps the flag true once any other key is seen,
                            // whatever order the children arrive in.
                            registeredByOther |= !userId.equals(dataSnapshot.getKey());
                        }
                        if (registeredByOther) {
                            // Device ID sudah terdaftar oleh pengguna lain
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                String uid = dataSnapshot.getKey();
                                String deviceID = dataSnapshot.child("dataIDDeviceUser").getValue(String.class);
                                Log.d("ReferralCheck", "Device ID sudah terdaftar. UID: " + uid + ", DeviceID: " + deviceID);
                            }

                            Toast.makeText(SetProfile.this, "Hp ini sudah digunakan untuk mendaftar!", Toast.LENGTH_SHORT).show();

                        } else {
                            // Device ID belum terdaftar, lanjut proses ke pengecekan kode referral
                            checkReferralCode(enteredCode, androidId, name);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled query is only logged: no toast is shown and neither save
                        // method runs.
                        Log.e("ReferralCheck", "Database error: " + error.getMessage());
                    }
                });
    }


    /**
     * Shown at the location helper's request; the OK button runs the listener it supplies.
     */
    @Override
    public void showLocationEnableDialog(View.OnClickListener fromView, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationLong)
                .setPositiveButton(R.string.strOK, listener)
                .show();
    }

    @Override
    public void showLocationOffDialog() {
        // OK dismisses the dialog and asks the helper to change the location settings;
        // onActivityResult passes every result on to locationHelper.
        new AlertDialog.Builder(this)
                .setMessage(R.string.switchOnLocationShort)
                .setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        locationHelper.changeLocationSettings();
                    }
                })
                .show();
    }

    @Override
    public void showPermissionRationale() {
        // OK asks for the location permission again through the helper; the result arrives in
        // onRequestPermissionsResult.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionExplanation)
                .setPositiveButton(R.string.strOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        locationHelper.requestLocationPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // If the permission rationale was declined the user must be allowed to tap on the address to be able
                        // to re-initiate the consent dialogue.
                        dialogInterface.dismiss();
                        addressView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                locationHelper.requestLocationPermission();
                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onAddressUnavailable() {
        addressView.setText("kosong");
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHelper.requestLocationPermission();
            }
        });
        locationHelper.stopLocationUpdates();
    }

    @Override
    public void showPermanentlyDeniedDialog(View.OnClickListener fromView, DialogInterface.OnClickListener listener) {
        // Same shape as showLocationEnableDialog, with the permanently-declined message; OK runs
        // the supplied listener.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permissionPermanentlyDeclined)
                .setPositiveButton(R.string.strOK, listener)
                .show();
    }


    @Override
    public void onLocationReceived(Location location) {
        // remove click listener
        addressView.setOnClickListener(null);
        List<Address> addresses;
        if (location != null) {
            if (new LocationService(this).isProviderAvailable()) {
                Geocoder geocoder;
                try {
                    geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0) {
                        addressView.setText(addresses.get(0).getCountryCode() + ", " + addresses.get(0).getAdminArea() + ", " + addresses.get(0).getSubAdminArea());
                    }
                } catch (IOException e) {
                    return;
                }


            }
        }
    }

    @Override
    public void showMockLocationMessage(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog) {
        addressView.setText(getString(R.string.mockLocationMessage));
        addressView.setOnClickListener(fromView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        locationHelper.onActivityResult(requestCode, resultCode);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1).start(this);


        }
        // 203: hasil dari activity crop gambar
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // result is fetched before resultCode is checked; its Uri is used only when the crop
            // succeeded.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                progressDialog.setTitle(R.string.set_profile_image);
                progressDialog.setMessage("Proses upload foto profil");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                Uri resultUri = result.getUri();
                // Stored as imageURL/<userId>.jpg, so a new photo replaces the earlier file at the
                // same path.
                final StorageReference storageReference = storageRef.child(userId + ".jpg");
                // continueWithTask rethrows an upload failure, so the chained task fails and the
                // single listener below handles both upload and download-URL errors; on success it
                // requests the download URL of the uploaded file.
                storageReference.putFile(resultUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                    @Override
                    public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                        if (!task.isSuccessful()) {
                            throw task.getException();
                        }
                        return storageReference.getDownloadUrl();
                    }

                }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                    @Override
                    public void onComplete(Task<Uri> task) {
                        if (task.isSuccessful()) {
                            String downloadUri = task.getResult().toString();
                            // The download URL is written to DataUsers/<userId>/imageURL; the
                            // progress dialog is dismissed on every outcome of either step.
                            databaseRoot.child("DataUsers").child(userId).child("imageURL").setValue(downloadUri).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(SetProfile.this, "Foto Berhasil Tersimpan...", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    } else {
                                        String message = task.getException().toString();
                                        Toast.makeText(SetProfile.this, "Error : " + message, Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            String message = task.getException().toString();
                            Toast.makeText(SetProfile.this, "Error : " + message, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                });

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // 204: crop gagal
                result.getError();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_profile);
        bindViews();


        this.locationHelper = new LocationAssistant(this, this, LocationAssistant.Accuracy.HIGH, 5000, false);
        // Use the `setVerbose` method to log the LocationAssistant's steps
        locationHelper.setVerbose(true);

        addressView = findViewById(R.id.lblAlamat);
        addressView.setText(getString(R.string.empty));




        // Stored as dataAppInfoUser by both save methods.
        this.appInfo = "H@PPY";


        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            this.uid = firebaseUser.getUid();
        }

        loadServerConfig();



        firebaseAuth = FirebaseAuth.getInstance();
        userId = firebaseAuth.getCurrentUser().getUid();
        emailView = findViewById(R.id.lblEmail);
        databaseRoot = FirebaseDatabase.getInstance().getReference();
        // Profile photos are stored under the imageURL folder of the default storage bucket.
        storageRef = FirebaseStorage.getInstance().getReference().child("imageURL");

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();

            }
        });

        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent galleryIntent = new Intent();
                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");
                // Request code 1 is the value onActivityResult matches to start cropping.
                startActivityForResult(galleryIntent, 1);

            }
        });


        // Runs last, after userId, emailView and databaseRoot are set, because its callback uses
        // all three.
        loadUserProfile();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean permissionGranted = locationHelper.handlePermissionResult(requestCode, grantResults);
        if (permissionGranted) {
            // remove click listener
            addressView.setOnClickListener(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        locationHelper.start();
        fetchAdvertisingId();
    }

    @Override
    protected void onStop() {
        locationHelper.stop();

        super.onStop();
    }



    /**
     * Reads DataUsers/<userId> once. referralCode is built before the existence check, so a user
     * without a record also gets a code for the first save; until this callback runs, referralCode
     * is null. A missing record shows a prompt to update the profile.
     */
    private void loadUserProfile() {


        databaseRoot.child("DataUsers").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // --- generate kode referral dari userId, juga untuk user yang belum punya data ---
                referralCode = buildReferralCode(userId);  // simpan ke variabel class
                if (snapshot.exists()) {
                    if (snapshot.hasChild("username")) {
                        String username = snapshot.child("username").getValue().toString();
                    }
                    if (snapshot.hasChild("email")) {
                        // email is shown in emailView; it is not part of the saved profile map,
                        // but updateChildren leaves it in place.
                        email = snapshot.child("email").getValue().toString();
                        emailView.setText(email);
                    }

                    if (snapshot.hasChild("imageURL")) {
                        String imageurl = snapshot.child("imageURL").getValue().toString();

                    }

                } else {
                    Toast.makeText(SetProfile.this, "Silahkan Update Profil Anda...", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

    /**
     * Fetches the DataServer node once, maps it to AppSettings and stores its two default-user
     * fields. It also sets the inherited currentUser, uid and databaseRef fields; a missing node
     * or cancelled read leaves both defaults as empty strings.
     */
    private void loadServerConfig() {
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        uid = currentUser.getUid();
        databaseRef = FirebaseDatabase.getInstance().getReference().child("DataServer");
        // Reading from the database once
        databaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.exists()) {
                        AppSettings appSettings = dataSnapshot.getValue(AppSettings.class);
                        defaultUserName = appSettings.getDataUserdefault();
                        defaultUserPass = appSettings.getDataUserdefault2();

                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
            }
        });

    }

    /**
     * Finds the interface named wlan0 and formats its hardware address as upper-case hex pairs
     * joined by colons, so bytes 0x0A, 0x1B, 0xFF give 0A:1B:FF. Returns null when there is no
     * wlan0, when that interface reports no hardware address, or when enumeration throws.
     */
    public String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return null;
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a negative byte in its unsigned two-digit form, so -1 becomes
                    // FF.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    // Removes the trailing colon left by the loop; an empty address array skips
                    // this and returns an empty string.
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) { e.printStackTrace(); }
        return null;
    }
}
