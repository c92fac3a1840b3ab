/*
 * Static helpers for an Android channel client. They write per-user fields under the
 * DataUsers/{uid} node in Firebase Realtime Database, keep follower and following totals, grant
 * coin rewards based on date checks, build the status picker dialogs, and pull numbered fields out
 * of channel topics and encrypted user status messages. Most writers come in pairs: a public
 * setCurrentX method resolves the signed-in uid and hands it to a uid-based setter that sends one
 * updateChildren call. Follow changes run as a chain of asynchronous tasks: write the relation,
 * read the stored total, write the adjusted total, then refresh MainActivity. Static fields link
 * the dialogs, so showStatusPicker must run before showStatusEditDialog or clearVipStatus relies
 * on currentUser or userRef.
 */
package com.quanolix.net.managers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.quanolix.net.R;
import com.quanolix.net.activities.JoinActivity;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.models.UserProfile2;

import app.common.AppPreferences;
import app.common.UiHelper;

import dk.bearware.AudioCodec;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.TextMessage;
import dk.bearware.User;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import listeners.ClickListenerAdapter;

import audio.ExpScaleBounds;

import fonts.FontLoader;

public class Utils {
/**
 * Status text the picker will save. showStatusPicker seeds it from a non-blank argument, the radio
 * listener replaces it, and the Done button writes it. Because it is static, a blank argument
 * leaves whatever value the previous picker stored.
 */
private static String currentStatus;

/**
 * The one picker dialog owned by this class. showStatusPicker dismisses any existing instance
 * before creating a new one, so only one picker from here is shown at a time.
 */
private static Dialog statusDialog;


/**
 * Toast helper used only for the blank-description message in showStatusEditDialog. It is not
 * assigned in this class, so it must be set before a blank entry reaches that check.
 */
public static UiHelper notifier;

/**
 * Reference to DataUsers/{uid} for the user who was signed in when showStatusPicker last ran.
 * clearVipStatus removes a child through it, so it is null until the picker has opened at least
 * once.
 */
public static DatabaseReference userRef;
/**
 * Pre-fills the description field in showStatusEditDialog; when it is null, setText shows an empty
 * field.
 */
private static String statusDescription;
/**
 * Signed-in user captured by showStatusPicker. showStatusEditDialog writes the edited description
 * under this user's uid, not the one current at click time.
 */
public static FirebaseUser currentUser;

/**
 * Second step of addFollower: once the Followers entry is stored, reads and raises the same user's
 * dataTtlFollowers by one.
 */
private static void onFollowerAdded(Context context, String targetUserId, Void unused) {
    loadFollowersThenAdd(context, targetUserId, 1);
}

/**
 * The Followers write failed, so the chain stops here and the stored follower total is left as it
 * was.
 */
private static void onAddFollowerFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Second step of removeFollower: once the entry is deleted, reads and lowers dataTtlFollowers by
 * one.
 */
private static void onFollowerRemoved(Context context, String targetUserId, Void unused) {
    loadFollowersThenSubtract(context, targetUserId, 1);
}

private static void onRemoveFollowerFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Second step of addFollowing: once the Following entry is stored, raises dataTtlFollowing by one.
 */
private static void onFollowingAdded(Context context, String targetUserId, Void unused) {
    loadFollowingThenAdd(context, targetUserId, 1);
}

private static void onFollowingAddFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Second step of removeFollowing: once the entry is deleted, lowers dataTtlFollowing by one.
 */
private static void onFollowingRemoved(Context context, String targetUserId, Void unused) {
    loadFollowingThenSubtract(context, targetUserId, 1);
}

private static void onRemoveFollowingFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Last step of the follower-increment chain. Only a MainActivity context reloads its user data to
 * show the new total; any other context ends the chain silently.
 */
private static void refreshMainAfterFollowersAdd(Context context, Void unused) {
    if (context instanceof MainActivity) {
        ((MainActivity) context).refreshUserData();
    }
}

/**
 * The total write failed after the Followers entry was stored, so the relation exists while the
 * counter keeps its old value.
 */
private static void onAddFollowersFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Last step of the following-increment chain; same MainActivity-only refresh rule as the follower
 * variant.
 */
private static void refreshMainAfterFollowingAdd(Context context, Void unused) {
    if (context instanceof MainActivity) {
        ((MainActivity) context).refreshUserData();
    }
}

private static void onAddFollowingFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Last step of the follower-decrement chain; only a MainActivity context refreshes.
 */
private static void refreshMainAfterFollowersSubtract(Context context, Void unused) {
    if (context instanceof MainActivity) {
        ((MainActivity) context).refreshUserData();
    }
}

private static void onSubtractFollowersFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Last step of the following-decrement chain; only a MainActivity context refreshes.
 */
private static void refreshMainAfterFollowingSubtract(Context context, Void unused) {
    if (context instanceof MainActivity) {
        ((MainActivity) context).refreshUserData();
    }
}

private static void onSubtractFollowingFailure(Exception exc) {
    exc.printStackTrace();
}

/**
 * Writes only dataGradeUser, because updateChildren replaces just the named keys and keeps the
 * node's other children. The try covers synchronous failures such as a null uid passed to child().
 * A rejected server write surfaces on the returned task, which this method does not observe.
 */
public static void setUserGrade(Context context, String uid, String grade) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataGradeUser", grade);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataAppInfoUser using the same single-key update pattern.
 */
private static void setAppInfoUser(Activity activity, String uid, String appInfo) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataAppInfoUser", appInfo);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataJerseyUser. setJerseyUserBackup and setJerseyUserCopy below write the same key in the
 * same way.
 */
private static void setJerseyUser(Activity activity, String uid, String jerseyUser) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataJerseyUser", jerseyUser);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

private static void setJerseyUserBackup(Activity activity, String uid, String jerseyUser) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataJerseyUser", jerseyUser);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

private static void setJerseyUserCopy(Activity activity, String uid, String jerseyUser) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataJerseyUser", jerseyUser);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Sends the server user name and password in one updateChildren map, so both keys are applied
 * together as one update.
 */
private static void setServerCredentials(Activity activity, String uid, String username, String password) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataUserNameServer", username);
        hashMap.put("dataUserPassServer", password);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Same two-key credential write as setServerCredentials.
 */
private static void setServerCredentialsCopy(Activity activity, String uid, String username, String password) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataUserNameServer", username);
        hashMap.put("dataUserPassServer", password);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}



/**
 * Deletes the dataMyChannelPassUser child instead of writing a blank value, so readers see the key
 * as absent.
 */
private static void removeMyChannelPassword(Activity activity, String uid, String channelId) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        dbRef.child("dataMyChannelPassUser").removeValue();
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataMyChannelPassUser alone. setMyChannelCredentials writes it together with the channel
 * name.
 */
private static void setMyChannelPassword(Activity activity, String uid, String password) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataMyChannelPassUser", password);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes the terMuteDiChannel flag string as given.
 */
private static void setTerMuteInChannel(Activity activity, String uid, String muteFlag) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("terMuteDiChannel", muteFlag);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataMyChannelUser alone; no password is written with it.
 */
private static void setMyChannelUser(Activity activity, String uid, String channelUser) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataMyChannelUser", channelUser);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataMuteUser as given.
 */
private static void setMuteUser(Activity activity, String uid, String muteFlag) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataMuteUser", muteFlag);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes terMute as given; this is a different key from terMuteDiChannel above.
 */
private static void setTerMute(Activity activity, String uid, String muteFlag) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("terMute", muteFlag);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes the pasangJersey flag string.
 */
private static void setPasangJersey(Activity activity, String uid, String jerseyFlag) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pasangJersey", jerseyFlag);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes the pasangPJCH flag string.
 */
private static void setPasangPjch(Activity activity, String uid, String pjchFlag) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pasangPJCH", pjchFlag);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataStatusModerator as given.
 */
private static void setModeratorStatus(Activity activity, String uid, String modStatus) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataStatusModerator", modStatus);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Grants the daily coin award and the weekly and monthly bonuses. It compares the claim date
 * cached in MainActivity with the current time, then reads the user node once and sends all
 * changes in one update. Each grant stores tomorrow's Jakarta date as dataClaimReward, which gates
 * the next daily grant. Counters come from the snapshot, but the coin balance comes from
 * MainActivity.coinSilverUser.
 */
public static void grantDailyReward(Activity activity, String userId) {
    // Claim dates are yyyy-MM-dd strings parsed in Asia/Jakarta, so a claim date stands for
    // midnight at the start of that day in that zone.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
    // The date comes from MainActivity's cached value, not from the snapshot read below. A null
    // value skips parsing and leads to the no-date branch further down.
    String claimDateText = MainActivity.claimRewardDate;
    Date claimDate = null;
    try {
        if (claimDateText != null) {
            claimDate = simpleDateFormat.parse(MainActivity.claimRewardDate);
        }
    } catch (ParseException e) {
        // An unparsable date is only printed; claimDate stays null and is then treated like no
        // claim date at all.
        e.printStackTrace();
    }
    final DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(userId);
    // Final copy so the anonymous listener can capture it.
    final Date rewardDate = claimDate;
    // Reads the node once; the body below runs asynchronously after this method has already
    // returned.
    dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing node maps to null and nothing is written.
            UserProfile2 userProfile = dataSnapshot.getValue(UserProfile2.class);
            if (userProfile != null) {
                Date currentDate = new Date();
                HashMap hashMap = new HashMap();
                boolean dailyRewardGiven = userProfile.isDailyRewardGiven();
                // Each award is added to this cached balance. A null or non-numeric string makes
                // Long.parseLong throw a NumberFormatException inside the callback.
                String silver = MainActivity.coinSilverUser;
                // Once the current time has reached the stored claim date, the given flag is
                // cleared both in the update map and locally, which opens the daily branch below.
                if (rewardDate != null && !currentDate.before(rewardDate)) {
                    hashMap.put("dailyRewardGiven", Boolean.FALSE);
                    dailyRewardGiven = false;
                }
                // Example: claim date is today, flag true, silver "100". The reset above clears
                // the flag, the after-check passes, and the map receives silver "105", flag true,
                // each day counter plus one, and tomorrow as the next claim date.
                if (!dailyRewardGiven) {
                    // With no claim date at all, the award is granted without any time check.
                    if (rewardDate == null) {
                        silver = String.valueOf(Long.parseLong(silver) + 5L);
                        hashMap.put("dataCoinSilverUser", silver);
                        hashMap.put("dailyRewardGiven", Boolean.TRUE);
                        hashMap.put("activeDays", Integer.valueOf(userProfile.getActiveDays() + 1));
                        hashMap.put("dataClaimReward", getTomorrowDate());
                        hashMap.put("weeklyActiveDays", Integer.valueOf(userProfile.getWeeklyActiveDays() + 1));
                        hashMap.put("monthlyActiveDays", Integer.valueOf(userProfile.getMonthlyActiveDays() + 1));
                        // The amount is passed as text; the subtitle is the dialog heading shown
                        // for the daily award.
                        showRewardDialog(String.valueOf(5), "Reward Harian", activity);
                    } else if (new Date().after(rewardDate)) {
                        silver = String.valueOf(Long.parseLong(silver) + 5L);
                        hashMap.put("dataCoinSilverUser", silver);
                        hashMap.put("dailyRewardGiven", Boolean.TRUE);
                        hashMap.put("activeDays", Integer.valueOf(userProfile.getActiveDays() + 1));
                        hashMap.put("dataClaimReward", getTomorrowDate());
                        hashMap.put("weeklyActiveDays", Integer.valueOf(userProfile.getWeeklyActiveDays() + 1));
                        hashMap.put("monthlyActiveDays", Integer.valueOf(userProfile.getMonthlyActiveDays() + 1));
                        showRewardDialog(String.valueOf(5), "Reward Harian", activity);
                    }
                }
                // The weekly bonus tests the profile's stored weeklyActiveDays, not the value just
                // incremented, and runs whether or not the daily award fired. Putting 0 replaces
                // any incremented count already in the map. Example: stored 7, silver "100", daily
                // due: silver goes to 105 and then 155, and weeklyActiveDays is written as 0.
                if (userProfile.getWeeklyActiveDays() == 7) {
                    silver = String.valueOf(Long.parseLong(silver) + 50L);
                    hashMap.put("dataCoinSilverUser", silver);
                    hashMap.put("weeklyActiveDays", 0);
                    showRewardDialog(String.valueOf(50), "Reward Mingguan", activity);
                }
                // Same pattern for 30 stored monthly days with a 300-coin bonus. When all three
                // fire from "100", the single silver value written is 100 + 5 + 50 + 300 = 455.
                if (userProfile.getMonthlyActiveDays() == 30) {
                    silver = String.valueOf(Long.parseLong(silver) + 300L);
                    hashMap.put("dataCoinSilverUser", silver);
                    hashMap.put("monthlyActiveDays", 0);
                    showRewardDialog(String.valueOf(300), "Reward Bulanan", activity);
                }
                // One update carries every key collected above. When no branch applied, the map is
                // empty and nothing changes.
                dbRef.updateChildren(hashMap);
            }
        }

        // A cancelled read grants nothing and reports nothing.
        public void onCancelled(DatabaseError databaseError) {
        }
    });
}

/**
 * Writes dataStatusPTTEvent as given.
 */
public static void setPttEventStatus(Context context, String uid, String status) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataStatusPTTEvent", status);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Only the exact label " 30 Hari", leading space included, writes durasiSetCHKhusus as today plus
 * 30 days. Any other label writes nothing.
 */
public static void setCustomChannelDuration30(Context context, String uid, String duration) {
    try {
        DatabaseReference dbRef= FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
            if (Objects.equals(duration, " 30 Hari")) {
                hashMap.put("durasiSetCHKhusus", getDatePlus30Days());
                dbRef.updateChildren(hashMap);

        }
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataStatusVipUser only; the expiry is set separately by setVipDurationByLabel.
 */
public static void setVipStatus(Context context, String uid, String status) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataStatusVipUser", status);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Turns a duration label into an expiry date 30, 60 or 90 days ahead and stores it as
 * durasiSetVipUser. Each label carries a leading space and must match exactly. The labels are
 * distinct, so at most one branch writes; an unknown label writes nothing.
 */
public static void setVipDurationByLabel(Context context, String uid, String duration) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        if (Objects.equals(duration, " 30 Hari")) {
            hashMap.put("durasiSetVipUser", getDatePlus30DaysCopy());
            dbRef.updateChildren(hashMap);
        }
        if (Objects.equals(duration, " 60 Hari")) {
            hashMap.put("durasiSetVipUser", getDatePlus60Days());
            dbRef.updateChildren(hashMap);
        }
        if (Objects.equals(duration, " 90 Hari")) {
            hashMap.put("durasiSetVipUser", getDatePlus90Days());
            dbRef.updateChildren(hashMap);
        }
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Removes both the VIP status child and its expiry child, each with its own removeValue call.
 */
public static void clearVipStatusAndDuration(Context context, String uid, String unused) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        dbRef.child("dataStatusVipUser").removeValue();
        dbRef.child("durasiSetVipUser").removeValue();
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Removes only durasiSetCHKhusus, the custom-channel expiry.
 */
public static void clearCustomChannelDuration(Context context, String uid, String unused) {
    try {
        FirebaseDatabase.getInstance().getReference("DataUsers").child(uid).child("durasiSetCHKhusus").removeValue();
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Every call writes the presence status and stamps version_code and version_name. lastSeen becomes
 * today's Jakarta date only when the status matches the strOffline resource text, ignoring case,
 * so going online keeps the previous lastSeen. A null status throws at equalsIgnoreCase; the
 * exception is logged and nothing is written.
 */
public static void updateOnlineStatus(Context context, String uid, String status) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        hashMap.put("version_code", 4);
        hashMap.put("version_name", "4.3.5");
        if (status.equalsIgnoreCase(context.getString(R.string.strOffline))) {
            hashMap.put("lastSeen", getTodayDate());
        }
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Stores today plus seven days, formatted in Jakarta time, as dataUserGantiFoto.
 */
public static void updatePhotoChangeDate(String uid) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataUserGantiFoto", getDatePlus7Days());
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Stores today plus seven days as dataUserGantiNama only when status matches strOnline, ignoring
 * case. Otherwise the map stays empty and the update changes nothing.
 */
public static void updateNameChangeDate(Context context, String uid, String status) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        if (status.equalsIgnoreCase(context.getString(R.string.strOnline))) {
            hashMap.put("dataUserGantiNama", getDatePlus7Days());
        }
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Writes dataStatusUser for the given uid; the picker's Done button calls this with its userId
 * argument.
 */
public static void setUserStatus(String uid, String status) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataStatusUser", status);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Completion handler for the dataTtlFollowers read. A missing value counts as 0, and total +
 * amount is written back to the user node. Example: stored 4, amount 1 gives 5. The read and the
 * write are separate requests, so the new value comes from what was read. A failed read ends the
 * chain without a log entry.
 */
private static void addFollowersTotal(int amount, DatabaseReference dbRef, Context context, Task<DataSnapshot> task) {
    if (task.isSuccessful()) {
        Integer totalFollowers = task.getResult().getValue(Integer.class);
        if (totalFollowers == null) {
            totalFollowers = 0;
        }
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("dataTtlFollowers", totalFollowers + amount);
        // The task result of updateChildren is Void, so the cast only forwards null.
        dbRef.updateChildren(updateMap).addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                Utils.refreshMainAfterFollowersAdd(context, (Void) result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
                Utils.onAddFollowersFailure(e);
            }
        });
        return;
    }
}

/**
 * Same read-add-write step for dataTtlFollowing. Example: missing value, amount 1 writes 1.
 */
private static void addFollowingTotal(int amount, DatabaseReference dbRef, Context context, Task<DataSnapshot> task) {
    if (task.isSuccessful()) {
        Integer totalFollowing = task.getResult().getValue(Integer.class);
        if (totalFollowing == null) {
            totalFollowing = 0;
        }
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("dataTtlFollowing", totalFollowing + amount);
        dbRef.updateChildren(updateMap).addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                Utils.refreshMainAfterFollowingAdd(context, (Void) result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
                Utils.onAddFollowingFailure(e);
            }
        });
        return;
    }
    // A failed read of the following total is logged with the task's exception, and no write
    // follows.
    Log.e("FirebaseError", "Gagal mengambil data totalFollowing: " + task.getException());
}

/**
 * Decrement counterpart for followers. There is no lower bound: a stored 0 or a missing value with
 * amount 1 writes -1.
 */
private static void subtractFollowersTotal(int amount, DatabaseReference dbRef, Context context, Task<DataSnapshot> task) {
    if (task.isSuccessful()) {
        Integer totalFollowers = task.getResult().getValue(Integer.class);
        if (totalFollowers == null) {
            totalFollowers = 0;
        }
        Map<String, Object> updateMap = new HashMap<>();
        // The value read minus amount, for example 5 - 1 = 4.
        updateMap.put("dataTtlFollowers", totalFollowers - amount);
        dbRef.updateChildren(updateMap).addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                Utils.refreshMainAfterFollowersSubtract(context, (Void) result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
                Utils.onSubtractFollowersFailure(e);
            }
        });
        return;
    }
}

/**
 * Decrement counterpart for following. A missing value counts as 0, so it can also go below zero;
 * a failed read ends silently.
 */
private static void subtractFollowingTotal(int amount, DatabaseReference dbRef, Context context, Task<DataSnapshot> task) {
    if (task.isSuccessful()) {
        Integer totalFollowing = task.getResult().getValue(Integer.class);
        if (totalFollowing == null) {
            totalFollowing = 0;
        }
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("dataTtlFollowing", totalFollowing - amount);
        dbRef.updateChildren(updateMap).addOnSuccessListener(new OnSuccessListener() {
            @Override
            public final void onSuccess(Object result) {
                Utils.refreshMainAfterFollowingSubtract(context, (Void) result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception e) {
                Utils.onSubtractFollowingFailure(e);
            }
        });
        return;
    }
}

/**
 * The public wrappers from here share one shape: resolve the signed-in user, pass its uid to the
 * uid-based setter, and swallow any exception. If no one is signed in or a call throws, nothing is
 * written and nothing is logged.
 */
public static void updateCurrentPhotoDate() {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            updatePhotoChangeDate(firebaseUser.getUid());
        }
    } catch (Exception unused) {
    }
}

/**
 * Credentials go to the signed-in user's node through the copy setter.
 */
public static void setCurrentServerCredentialsCopy(Activity activity, String username, String password) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setServerCredentialsCopy(activity, firebaseUser.getUid(), username, password);
        }
    } catch (Exception unused) {
    }
}

/**
 * Passes the duration label through unchanged; only " 30 Hari" leads to a write.
 */
public static void setCurrentDuration30(Context context, String duration) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setCustomChannelDuration30(context, firebaseUser.getUid(), duration);
        }
    } catch (Exception unused) {
    }
}

/**
 * The size string ends up in dataJerseyUser.
 */
public static void setCurrentJerseyUserCopy(Activity activity, String size) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setJerseyUserCopy(activity, firebaseUser.getUid(), size);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentJerseyUser(Activity activity, String jerseyUser) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setJerseyUser(activity, firebaseUser.getUid(), jerseyUser);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentJersey(Activity activity, String jersey) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setJerseyUserBackup(activity, firebaseUser.getUid(), jersey);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentServerCredentials(Activity activity, String username, String password) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setServerCredentials(activity, firebaseUser.getUid(), username, password);
        }
    } catch (Exception unused) {
    }
}

/**
 * Writes channel name and password together through setMyChannelCredentials, unlike the single-key
 * channel setters.
 */
public static void setCurrentChannelCredentials(String channel, String password) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setMyChannelCredentials(firebaseUser.getUid(), channel, password);
        }
    } catch (Exception unused) {
    }
}

/**
 * Grade for the signed-in user; setUserGrade itself is public and takes any uid.
 */
public static void setCurrentUserGrade(Activity activity, String grade) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setUserGrade(activity, firebaseUser.getUid(), grade);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentPttEventStatus(Activity activity, String status) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setPttEventStatus(activity, firebaseUser.getUid(), status);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentAppInfo(Activity activity, String appInfo) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setAppInfoUser(activity, firebaseUser.getUid(), appInfo);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentPasangPjch(Activity activity, String pjch) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setPasangPjch(activity, firebaseUser.getUid(), pjch);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentTerMute(Activity activity, String muteFlag) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setTerMute(activity, firebaseUser.getUid(), muteFlag);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentMuteUser(Activity activity, String mute) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setMuteUser(activity, firebaseUser.getUid(), mute);
        }
    } catch (Exception unused) {
    }
}

/**
 * Status only; pair it with setCurrentVipDuration to also store an expiry.
 */
public static void setCurrentVipStatus(Context context, String status) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setVipStatus(context, firebaseUser.getUid(), status);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentModeratorStatus(Activity activity, String modStatus) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setModeratorStatus(activity, firebaseUser.getUid(), modStatus);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentChannelPassword(Activity activity, String password) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setMyChannelPassword(activity, firebaseUser.getUid(), password);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentMyChannelUser(Activity activity, String channelUser) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setMyChannelUser(activity, firebaseUser.getUid(), channelUser);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentMuteInChannel(Activity activity, String muteInChannel) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setTerMuteInChannel(activity, firebaseUser.getUid(), muteInChannel);
        }
    } catch (Exception unused) {
    }
}

public static void setCurrentPasangJersey(Activity activity, String jersey) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setPasangJersey(activity, firebaseUser.getUid(), jersey);
        }
    } catch (Exception unused) {
    }
}

/**
 * Label rules as in setVipDurationByLabel: " 30 Hari", " 60 Hari" or " 90 Hari", otherwise no
 * write.
 */
public static void setCurrentVipDuration(Context context, String duration) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            setVipDurationByLabel(context, firebaseUser.getUid(), duration);
        }
    } catch (Exception unused) {
    }
}

/**
 * Clears VIP status and expiry for the signed-in user.
 */
public static void clearCurrentVipStatus(Activity activity, String unused) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            clearVipStatusAndDuration(activity, firebaseUser.getUid(), unused);
        }
    } catch (Exception unused2) {
    }
}

/**
 * Removes the signed-in user's channel password child.
 */
public static void clearCurrentChannelPassword(Activity activity, String unused) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            removeMyChannelPassword(activity, firebaseUser.getUid(), unused);
        }
    } catch (Exception unused2) {
    }
}

/**
 * Removes dataStatusVipUser through the static userRef, not through the current uid, so it targets
 * whoever was signed in when showStatusPicker last ran. If the picker never ran, userRef is null
 * and the exception is swallowed. Because that happens first, the custom-channel expiry is not
 * cleared either.
 */
public static void clearVipStatus(Context context, String unused) {
    try {
        userRef.child("dataStatusVipUser").removeValue();
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            clearCustomChannelDuration(context, firebaseUser.getUid(), unused);
        }
    } catch (Exception unused2) {
    }
}

/**
 * Presence update for the signed-in user, with the lastSeen rule of updateOnlineStatus.
 */
public static void updateCurrentOnlineStatus(Context context, String status) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            updateOnlineStatus(context, firebaseUser.getUid(), status);
        }
    } catch (Exception unused) {
    }
}

/**
 * Name-change date for the signed-in user; it is written only for the online status text.
 */
public static void updateCurrentNameDate(Context context, String status) {
    try {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            updateNameChangeDate(context, firebaseUser.getUid(), status);
        }
    } catch (Exception unused) {
    }
}

/**
 * The grade goes to the signed-in user, while the coin balance goes to the uid argument. Both land
 * on one node only when uid is the current user's. The coin write waits for a read confirming the
 * node maps to a profile, so a missing node gets no coins. coins is stored as a string exactly as
 * given.
 */
public static void setCoinSilverAndStatus(Activity activity, String uid, final String coins, final String grade) {
    try {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            setUserGrade(activity, user.getUid(), grade);
        }
    } catch (Exception unused) {
    }

    // This local userRef hides the static field of the same name, which is left unchanged.
    final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            UserProfile2 userProfile = snapshot.getValue(UserProfile2.class);
            if (userProfile != null) {
                Map<String, Object> updates = new HashMap<>();
                updates.put("dataCoinSilverUser", String.valueOf(coins));
                userRef.updateChildren(updates);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    });
}

/**
 * Checks that the node maps to a profile, then calls grantDailyReward, which does its own read of
 * the same node before deciding anything.
 */
public static void grantDailyRewardIfEligible(final Activity activity, final String userId) {
    final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(userId);
    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            UserProfile2 userProfile = snapshot.getValue(UserProfile2.class);
            if (userProfile != null) {
                grantDailyReward(activity, userId);
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    });
}

/**
 * Returns without writing when JoinActivity.deviceId is empty or equal to the literal it is
 * compared with. Otherwise push() stores it under a newly generated key in DataIDIMEI. Every call
 * therefore adds another entry, even for an id already stored.
 */
public static void registerImei() {
    if (TextUtils.isEmpty(JoinActivity.deviceId) || "00000000-0000".equals(JoinActivity.deviceId)) {
        String deviceId = JoinActivity.deviceId;
        if (TextUtils.isEmpty(deviceId) || "00000000-0000".equals(deviceId)) {
            return;
        }
    }
    DatabaseReference imeiRef = FirebaseDatabase.getInstance().getReference("DataIDIMEI");
    imeiRef.push().setValue(JoinActivity.deviceId);
}

/**
 * Scales the view from 85% to full size around its centre over one second, forever. The default
 * restart repeat mode makes each cycle begin again at 85% instead of shrinking back.
 */
public static void startPulseAnimation(View view) {
    ScaleAnimation animation = new ScaleAnimation(0.85f, 1f, 0.85f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(1000);
    animation.setInterpolator(new AccelerateDecelerateInterpolator());
    animation.setRepeatCount(Animation.INFINITE);
    view.startAnimation(animation);
}

/**
 * Shows one reward popup from dialog_rewardcoin: the amount goes in txt_totalpointuser, the
 * heading in dlg_info, and the claim button pulses. grantDailyReward can call this up to three
 * times in one pass, which opens one dialog per award.
 */
private static void showRewardDialog(String points, String subtitle, Activity activity) {
    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rewardcoin, null);
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    builder.setView(dialogView);

    Button claimButton = dialogView.findViewById(R.id.btn_claim);
    TextView pointsTextView = dialogView.findViewById(R.id.txt_totalpointuser);
    TextView infoTextView = dialogView.findViewById(R.id.dlg_info);

    // Atur teks
    infoTextView.setText(subtitle);
    startPulseAnimation(claimButton);
    pointsTextView.setText(points);

    builder.setView(dialogView);

    final AlertDialog dialog = builder.create();
    // The transparent window background lets the layout's own shape show instead of the default
    // dialog frame; getWindow is available once create() has run.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    // Atur klik tombol "Claim"
    claimButton.setOnClickListener(new ClickListenerAdapter() {
        @Override
        public void onClicked(View v) {
            dialog.dismiss();
        }
    });

    dialog.show();
}

/**
 * Writes the channel name and its password in a single updateChildren map.
 */
private static void setMyChannelCredentials(String uid, String channel, String password) {
    try {
        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(uid);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dataMyChannelUser", channel);
        hashMap.put("dataMyChannelPassUser", password);
        dbRef.updateChildren(hashMap);
    } catch (Exception e) {
        logError(e);
    }
}

/**
 * Today's date as yyyy-MM-dd in Asia/Jakarta, whatever the device zone; used for lastSeen.
 */
public static String getTodayDate() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
    return dateFormat.format(new Date());
}

public static String getCurrentTime() {
    return getTime(new Date());
}

/**
 * Formats as 24-hour HH:mm in Asia/Jakarta, so 9 pm there prints as 21:00 on any device.
 */
public static String getTime(Date time) {
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    timeFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
    return timeFormat.format(time);
}

/**
 * Supplies the key string for encrypt and decrypt from native code. The library that implements it
 * must be loaded before the first call, or the JVM throws UnsatisfiedLinkError.
 */
public native static String datasecretKey();

/**
 * Reverses encrypt: Base64-decode, then AES/CBC with PKCS5 padding, using the UTF-8 bytes of
 * datasecretKey() as both key and IV. CBC needs a 16-byte IV, so that string must encode to
 * exactly 16 bytes. Any Exception, such as bad Base64 or bad padding, returns the input unchanged,
 * so callers cannot tell failed decryption from plaintext. UnsatisfiedLinkError is an Error and is
 * not caught.
 */
public static String decrypt(String strToDecrypt) {
    try {
        IvParameterSpec iv = new IvParameterSpec(datasecretKey().getBytes(StandardCharsets.UTF_8));
        SecretKeySpec secretKey = new SecretKeySpec(datasecretKey().getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        return new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT)));
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return strToDecrypt;
}

/**
 * Same key and IV as decrypt. The plaintext uses the platform default charset, UTF-8 on Android.
 * Base64.DEFAULT wraps long output with line feeds and ends with one, a form decrypt's
 * Base64.decode accepts. On failure the plaintext itself is returned.
 */
public static String encrypt(String strToEncrypt) {
    try {
        IvParameterSpec iv = new IvParameterSpec(datasecretKey().getBytes(StandardCharsets.UTF_8));
        SecretKeySpec secretKey = new SecretKeySpec(datasecretKey().getBytes(StandardCharsets.UTF_8), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return Base64.encodeToString(cipher.doFinal(strToEncrypt.getBytes()), Base64.DEFAULT);

    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return strToEncrypt;
}

/**
 * The arithmetic runs in the device zone and formatting in Asia/Jakarta. When the two zones
 * differ, the printed day can be one off from the device's local day. add() carries across month
 * and year ends rather than wrapping within them.
 */
@SuppressLint("SimpleDateFormat")
public static String getDatePlus7Days() {
    Calendar calendar = Calendar.getInstance(); // Mendapatkan instance dari Calendar
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Format tanggal yyyy-MM-dd
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta")); // Atur zona waktu

    // Menambahkan 7 hari ke tanggal saat ini
    calendar.add(Calendar.DAY_OF_YEAR, 7);

    // Mengembalikan tanggal dalam format yang diinginkan
    return dateFormat.format(calendar.getTime());
}

/**
 * Tomorrow in Jakarta terms; grantDailyReward stores it as the next claim date.
 */
public static String getTomorrowDate() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

    calendar.add(Calendar.DAY_OF_YEAR, 1); // Menambah 1 hari untuk besok

    return dateFormat.format(calendar.getTime());
}

/**
 * Thirty days ahead; used for the custom-channel expiry durasiSetCHKhusus.
 */
@SuppressLint("SimpleDateFormat")
public static String getDatePlus30Days() {
    Calendar calendar = Calendar.getInstance(); // Mendapatkan instance dari Calendar
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Format tanggal yyyy-MM-dd
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta")); // Atur zona waktu

    // Menambahkan 30 hari ke tanggal saat ini
    calendar.add(Calendar.DAY_OF_YEAR, 30);
    Date currentDate = calendar.getTime();
    new Date();
    // Mengembalikan tanggal dalam format yang diinginkan
    return dateFormat.format(currentDate);
}

/**
 * Same result as getDatePlus30Days; setVipDurationByLabel uses this one for the 30-day VIP expiry.
 */
@SuppressLint("SimpleDateFormat")
public static String getDatePlus30DaysCopy() {
    Calendar calendar = Calendar.getInstance(); // Mendapatkan instance dari Calendar
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Format tanggal yyyy-MM-dd
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta")); // Atur zona waktu

    // Menambahkan 30 hari ke tanggal saat ini
    calendar.add(Calendar.DAY_OF_YEAR, 30);
    Date currentDate = calendar.getTime();
    new Date();
    // Mengembalikan tanggal dalam format yang diinginkan
    return dateFormat.format(currentDate);
}

/**
 * Sixty days ahead for the " 60 Hari" VIP label.
 */
@SuppressLint("SimpleDateFormat")
public static String getDatePlus60Days() {
    Calendar calendar = Calendar.getInstance(); // Mendapatkan instance dari Calendar
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Format tanggal yyyy-MM-dd
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta")); // Atur zona waktu


    // Menambahkan 60 hari ke tanggal saat ini
    calendar.add(Calendar.DAY_OF_YEAR, 60);
    Date currentDate = calendar.getTime();
    new Date();
    // Mengembalikan tanggal dalam format yang diinginkan
    return dateFormat.format(currentDate);
}

/**
 * Ninety days ahead for the " 90 Hari" VIP label.
 */
@SuppressLint("SimpleDateFormat")
public static String getDatePlus90Days() {
    Calendar calendar = Calendar.getInstance(); // Mendapatkan instance dari Calendar
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // Format tanggal yyyy-MM-dd
    dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta")); // Atur zona waktu

    // Menambahkan 90 hari ke tanggal saat ini
    calendar.add(Calendar.DAY_OF_YEAR, 90);
    Date currentDate = calendar.getTime();
    new Date();
    // Mengembalikan tanggal dalam format yang diinginkan
    return dateFormat.format(currentDate);
}

/**
 * Client error numbers mapped to localized string resources. It is filled once in the static
 * initializer and only read afterwards; codes not listed fall back to the server's own text.
 */
private final static Map<Integer, Integer> errorMessages = new HashMap<>();

static {
    errorMessages.put(1005, R.string.err_invalid_username);
    errorMessages.put(2010, R.string.err_incorrect_op_password);
    errorMessages.put(2000, R.string.err_incorrect_server_password);
    errorMessages.put(2001, R.string.err_incorrect_channel_password);
    errorMessages.put(2002, R.string.err_invalid_account);
    errorMessages.put(2003, R.string.err_max_server_users_exceeded);
    errorMessages.put(2004, R.string.err_max_channel_users_exceeded);
    errorMessages.put(2005, R.string.err_server_banned);
    errorMessages.put(2006, R.string.err_not_authorized);
    errorMessages.put(2008, R.string.err_max_diskusage_exceeded);
    errorMessages.put(2012, R.string.err_max_logins_per_ipaddress_exceeded);
    errorMessages.put(2013, R.string.err_max_channels_exceeded);
    errorMessages.put(3004, R.string.err_channel_already_exists);
    errorMessages.put(3006, R.string.err_user_not_found);
    errorMessages.put(3009, R.string.err_openfile_failed);
    errorMessages.put(3013, R.string.err_filesharing_disabled);
    errorMessages.put(3015, R.string.err_channel_has_users);
}

/**
 * errorMessages.get returns an Integer, which unboxes to the int resource-id overload of makeText,
 * so the localized text is shown rather than the number. Any other code shows szErrorMsg as sent.
 */
public static void showClientError(Context context, ClientErrorMsg msg) {
    if (errorMessages.containsKey(msg.nErrorNo))
        Toast.makeText(context, errorMessages.get(msg.nErrorNo), Toast.LENGTH_LONG).show();
    else
        Toast.makeText(context, msg.szErrorMsg, Toast.LENGTH_LONG).show();
}

/**
 * Example: "online" becomes "Online". An empty string throws from charAt(0), and null throws from
 * the StringBuilder constructor.
 */
public static String capitalizeFirst(String source) {
    StringBuilder result = new StringBuilder(source);
    result.setCharAt(0, Character.toUpperCase(result.charAt(0)));
    return result.toString();
}

/**
 * True for null, a whitespace-only String, an empty Map or List, or an empty Object[]. Every other
 * type, including an empty Set or int[], counts as not blank.
 */
public static boolean isBlank(final Object obj) {
    if (obj == null)
        return true;

    if (obj instanceof String     &&  ((String) obj)       .trim() .length() == 0)    return true;
    if (obj instanceof Map        &&  ((Map) obj)          .isEmpty())                return true;
    if (obj instanceof List       &&  ((List) obj)         .isEmpty())                return true;
    if (obj instanceof Object[]   &&  ((Object[]) obj)     .length == 0)              return true;

    return false;
}

/**
 * Returns the nickname exactly as the User object holds it.
 */
public static String getNickname(Context context, User user) {
    return user.szNickname;
}

public static Typeface getRobotoTypeface(Context context) {
    return FontLoader.getFont(context, R.font.roboto_regular);
}

/**
 * Maps a 0..100 slider ratio onto an exponential value range; inputs outside are clamped first.
 * Example: 0 gives 82.832 - 50 = 32; 50 gives e^2.54 × 82.832 - 50 ≈ 1000; 100 gives ≈ 13267. The
 * int cast truncates toward zero.
 */
public static int expScaleFromRatio(double ratio) {
    double minRatio = 0.0, maxRatio = 100.0; // [0..100]
    ratio = Math.min(maxRatio, Math.max(minRatio, ratio)); // bound input

    // scale using y = a * e^(c*x) - b
    return (int) (Math.exp(ratio * 0.0508) * 82.832 - 50.0);
}
/**
 * Reads dataTtlFollowers of the given user; addFollowersTotal receives the finished task whether
 * the read succeeded or not.
 */
private static void loadFollowersThenAdd(Context context, String targetUserId, int amount) {
    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(targetUserId);
    userRef.child("dataTtlFollowers").get().addOnCompleteListener(task -> addFollowersTotal(amount, userRef, context, task));
}

/**
 * Inverse of expScaleFromRatio: clamp to the ExpScaleBounds volume range, solve x = ln((v + 50) /
 * 82.832) / 0.0508, and round half up. Example: 1000 gives ln(12.676) / 0.0508 ≈ 49.99, which
 * rounds to 50, so a value survives the round trip.
 */
public static int inverseExpScale(int serverValue) {
    serverValue = Math.min(Math.max(serverValue, ExpScaleBounds.VOLUME_MIN), ExpScaleBounds.VOLUME_MAX);
    double x_hat = Math.log((serverValue + 50) / 82.832) / 0.0508;
    // round
    return (int) (x_hat + 0.5);
}

/**
 * Asks only when the permission is not yet granted. Request code 0 is what the activity's
 * permission-result callback receives.
 */
public static void requestPermissionIfNeeded(Activity activity, String permission) {
    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
}

/**
 * Prints "Pra ::" followed by the full stack trace to standard output instead of using Log; on
 * Android that reaches logcat under the System.out tag.
 */
public static void logError(Exception exc) {
    String stackTrace = Log.getStackTraceString(exc);
    String deviceSpec = "Pra";
    String exceptionString = deviceSpec + " ::" + stackTrace;
    System.out.println(exceptionString);
}

/**
 * Children of parentChannelId whose nMaxUsers is 0 or negative. Together with
 * getChildChannelsLimited this splits every child into exactly one of the two lists, in map
 * iteration order.
 */
public static Vector<Channel> getChildChannelsUnlimited(int parentChannelId,
                                                        Map<Integer, Channel> channels) {
    Vector<Channel> retval = new Vector<>();
    for (Map.Entry<Integer, Channel> entry : channels.entrySet()) {
        Channel chan = entry.getValue();
        if (chan.nParentID == parentChannelId) {
            if (chan.nMaxUsers <= 0)
                retval.add(chan);
        }
    }
    return retval;
}

/**
 * Children of parentChannelId with a positive nMaxUsers, the complement of
 * getChildChannelsUnlimited.
 */
public static Vector<Channel> getChildChannelsLimited(int parentChannelId,
                                                      Map<Integer, Channel> channels) {
    Vector<Channel> retval = new Vector<>();
    for (Map.Entry<Integer, Channel> entry : channels.entrySet()) {
        Channel chan = entry.getValue();
        if (chan.nParentID == parentChannelId) {
            if (chan.nMaxUsers > 0)
                retval.add(chan);
        }
    }
    return retval;
}

/**
 * Users whose nChannelID matches, in the map's iteration order; an unknown id gives an empty
 * Vector.
 */
public static Vector<User> getChannelUsers(int channelId, Map<Integer, User> users) {
    Vector<User> retval = new Vector<>();
    for (Map.Entry<Integer, User> entry : users.entrySet()) {
        User user = entry.getValue();
        if (user.nChannelID == channelId)
            retval.add(user);
    }
    return retval;
}

/**
 * Opens the bottom status picker for the signed-in user. It fills the shared static fields,
 * pre-checks the radio button for the given status, and decides from MainActivity's grade and VIP
 * values whether a custom-description entry is offered. Choosing a radio button stores its text
 * and reveals Done; Done writes that text under userId. The entry leads to showStatusEditDialog,
 * which relies on currentUser set here.
 */
public static void showStatusPicker(Activity activity, final String userId,final String status) {


        // Requires a signed-in user: a null getCurrentUser() throws at getUid(), before any dialog
        // is built.
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        userRef= FirebaseDatabase.getInstance().getReference("DataUsers").child(currentUser.getUid());

        String[] statuses = activity.getResources().getStringArray(R.array.arrStatusUser);

       // -1 means no pre-selection; it stays -1 for a blank status or one not found in
       // arrStatusUser.
       int selectedIndex=-1;
        if(!isBlank(status)) {

            // Position in the string array. Example: a status equal to the array's fourth entry
            // gives 3.
            selectedIndex = Arrays.asList(statuses).indexOf(status);

            // A blank status keeps the previously stored currentStatus.
            currentStatus= status;
        }
        ConstraintLayout view = (ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.dialog_updatestatus, null);
        if (AppPreferences.getInstance().isRtlEnabled()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        RadioGroup rdoGroupstatus = view.findViewById(R.id.rdoGroupstatus);
        RadioButton txt_status1 = view.findViewById(R.id.txt_status1);
        RadioButton txt_status2 = view.findViewById(R.id.txt_status2);
        RadioButton txt_status3 = view.findViewById(R.id.txt_status3);
        RadioButton txt_status4 = view.findViewById(R.id.txt_status4);
        RadioButton txt_status5 = view.findViewById(R.id.txt_status5);
        RadioButton txt_status6 = view.findViewById(R.id.txt_status6);
        RadioButton txt_status7 = view.findViewById(R.id.txt_status7);
        RadioButton txt_status8 = view.findViewById(R.id.txt_status8);
        RadioButton txt_status9 = view.findViewById(R.id.txt_status9);
        RadioButton txt_status10 = view.findViewById(R.id.txt_status10);
        TextView txtStatusCustom = view.findViewById(R.id.txt_customstatus);
        AppCompatButton btCancel = view.findViewById(R.id.btnCancel);
        final AppCompatButton btnDone = view.findViewById(R.id.btnDone);
        // Dismisses a picker still open from an earlier call before replacing the shared
        // reference.
        if (statusDialog != null) {
            statusDialog.dismiss();
        }
        statusDialog = new Dialog(activity, R.style.BottomDialog);
        statusDialog.setContentView(view);

        // Owner grades always get the custom-description entry. The listed other grades get it
        // only when MainActivity.vipStatus is "statusVipON". For any other grade the layout's own
        // visibility applies.
        if(Objects.equals(MainActivity.userGrade, MainActivity.ownChPrimary ) ||
                Objects.equals(MainActivity.userGrade, MainActivity.ownChSecondary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.ownChTertiary)) {
            txtStatusCustom.setVisibility(View.VISIBLE);
        } else if(Objects.equals(MainActivity.userGrade, MainActivity.wpChPrimary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpChSecondary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpChTertiary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpVipPrimary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpVipSecondary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpVipTertiary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpChProPrimary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpChProSecondary) ||
                Objects.equals(MainActivity.userGrade, MainActivity.wpChProTertiary)) {
            if(Objects.equals(MainActivity.vipStatus, "statusVipON")) {
                txtStatusCustom.setVisibility(View.VISIBLE);
            } else {
                txtStatusCustom.setVisibility(View.GONE);
            }

        }

        // Opens the free-text editor and closes the picker; the editor writes through currentUser,
        // which was set above.
        txtStatusCustom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showStatusEditDialog(activity);
                statusDialog.dismiss();

            }
        });

        // The array position picks the button: position k from 1 to 10 checks txt_status k, while
        // 0, -1 and any other value leave all ten unchecked.
        if (selectedIndex == 0) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 1) {
            txt_status1.setChecked(true);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 2) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(true);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 3) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(true);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 4) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(true);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 5) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(true);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 6) {
            txt_status1.setChecked(true);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(true);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 7) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(true);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 8) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(true);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 9) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(true);
            txt_status10.setChecked(false);
        } else if (selectedIndex == 10) {
            txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(true);
        } else { txt_status1.setChecked(false);
            txt_status2.setChecked(false);
            txt_status3.setChecked(false);
            txt_status4.setChecked(false);
            txt_status5.setChecked(false);
            txt_status6.setChecked(false);
            txt_status7.setChecked(false);
            txt_status8.setChecked(false);
            txt_status9.setChecked(false);
            txt_status10.setChecked(false);
        }
        // Attached after the initial checks, so the pre-selection neither reveals Done nor
        // overwrites currentStatus; only a user tap does.
        rdoGroupstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rdo = (RadioButton) group.findViewById(checkedId);
                // findViewById can return null for an unknown id, for example the -1 a RadioGroup
                // reports when its selection is cleared, so both are guarded.
                if (rdo != null && checkedId > -1) {
                    currentStatus = rdo.getText().toString();
                    btnDone.setVisibility(View.VISIBLE);

                }
            }
        });

        btCancel.setOnClickListener(new ClickListenerAdapter() {

            @Override
            public void onClicked(View v) {
                statusDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new ClickListenerAdapter() {
            @Override
            public void onClicked(View v) {

                // Writes the latest currentStatus under the userId argument. If no button was
                // tapped, that is the status passed in or one stored earlier.
                setUserStatus(userId,currentStatus);

                statusDialog.dismiss();
            }
        });
        // Reads the layout params the view received from setContentView above, which is why this
        // comes after it, then stretches the width to the full screen.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;


        params.width = width;
        view.setLayoutParams(params);
        Window window = statusDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        statusDialog.show();


    }


/**
 * Free-text status editor, reached from the picker. Reserved characters are stripped as they are
 * typed. Done rejects a blank entry with a toast, otherwise writes dataStatusUser under
 * Utils.currentUser and closes. The dialog can only be closed by its two buttons.
 */
public static void showStatusEditDialog(final Activity activity) {

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    CardView view = (CardView) activity.getLayoutInflater().inflate(R.layout.dialog_description, null);

    if (AppPreferences.getInstance().isRtlEnabled()) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    } else {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
    final AppCompatButton btCancel = (AppCompatButton) view.findViewById(R.id.btnCancel);
    final AppCompatButton btDone = (AppCompatButton) view.findViewById(R.id.btnDone);
    builder.setView(view);
    final EditText descInput = (EditText) view.findViewById(R.id.txtGantiStatus);

    // Drop the reserved characters from the input
    InputFilter filter = new InputFilter() {
        // Called for each edit. Removes any of ~ # ^ | $ % & * ! from the inserted text, so "hi!"
        // goes in as "hi". The # among them is the separator the status and topic helpers in this
        // class split on.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && source.toString().matches("(?s).*[~#^|$%&*!].*")) {
                return source.toString().replaceAll("[~#^|$%&*!]", "");
            }
            // Returning null accepts the inserted text unchanged.
            return null;
        }
    };

    descInput.setFilters(new InputFilter[]{filter});


    descInput.setText(statusDescription);
    final AlertDialog dialog = builder.create();
    btCancel.setOnClickListener(new ClickListenerAdapter() {
        @Override
        public void onClicked(View v) {

            dialog.dismiss();
        }
    });

    btDone.setOnClickListener(new ClickListenerAdapter() {
        @Override
        public void onClicked(View v) {
            try {
                // Trimmed first, so a description of only spaces counts as blank in the check
                // below.
                String status = descInput.getText().toString().trim();
                if (isBlank(status)){
                    Utils.notifier.showToast(R.string.msgErrorEnterDesc);
                    return;
                }

                try {
                    // Uses the user captured by showStatusPicker. If the picker never ran,
                    // currentUser is null and the exception is only logged.
                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference("DataUsers").child(Utils.currentUser.getUid());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("dataStatusUser", status);
                    dbRef.updateChildren(map);
                } catch (Exception e) {
                    logError(e);
                }

                } catch (Exception e) {
                    logError(e);
                }

                // The success toast and dismiss run once the write is issued; updateChildren
                // completes later and its result is not checked.
                Toast.makeText(activity, "Ganti Status Sukses", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

        }
    });
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Neither outside taps nor back close the dialog, so Cancel or Done must be used.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
}

/**
 * Serializes the codec to JSON with Gson and stores it under the class's full name as the extra
 * key; getAudioCodecExtra reverses this.
 */
public static Intent putAudioCodecExtra(Intent intent, AudioCodec codec) {
    return intent.putExtra(AudioCodec.class.getName(), new Gson().toJson(codec));
}

/**
 * Null when the extra is absent; otherwise the JSON is read back into a new AudioCodec.
 */
public static AudioCodec getAudioCodecExtra(Intent intent) {
    if (intent.hasExtra(AudioCodec.class.getName())) {
        return new Gson().fromJson(intent.getExtras().getString(AudioCodec.class.getName()), AudioCodec.class);
    }
    return null;
}

/**
 * Same JSON-under-class-name scheme for Channel.
 */
public static Intent putChannelExtra(Intent intent, Channel channel) {
    return intent.putExtra(Channel.class.getName(), new Gson().toJson(channel));
}

/**
 * Null when absent, otherwise a fresh Channel built from the JSON.
 */
public static Channel getChannelExtra(Intent intent) {
    if (intent.hasExtra(Channel.class.getName())) {
        return new Gson().fromJson(intent.getExtras().getString(Channel.class.getName()), Channel.class);
    }
    return null;
}

/**
 * Channel topics hold #-separated fields; the escaped pattern matches a literal #. A null channel
 * gives null. Example: topic "a#b" gives "a" here and "b" from getTopicPart1.
 */
public static String getTopicPart0(final Context context, final Channel chan) {
    if (chan == null) return null;
    String[] parts = chan.szTopic.split("\\#");
    if (parts.length <= 0) return "";
    return parts[0];
}

/**
 * Second topic field, or "" when the topic has fewer than two. split drops trailing empty fields,
 * so "a#" also gives "".
 */
public static String getTopicPart1(final Context context, final Channel chan) {
    if (chan == null) return null;
    String[] parts = chan.szTopic.split("\\#");
    if (parts.length <= 1) return "";
    return parts[1];
}

/**
 * Third topic field, "" when missing.
 */
public static String getTopicPart2(final Context context, final Channel chan) {
    if (chan == null) return null;
    String[] parts = chan.szTopic.split("\\#");
    if (parts.length <= 2) return "";
    return parts[2];
}

/**
 * Fourth topic field, "" when missing.
 */
public static String getTopicPart3(final Context context, final Channel chan) {
    if (chan == null) return null;
    String[] parts = chan.szTopic.split("\\#");
    if (parts.length <= 3) return "";
    return parts[3];
}

/**
 * Second colon-separated field of the message. Example: "cmd:arg:x" gives "arg", and a message
 * without a colon gives "".
 */
public static String getMessagePart1(final TextMessage txtMsg) {
    String[] parts = txtMsg.szMessage.split(":");
    if (parts.length <= 1) return "";
    return parts[1];
}

/**
 * For users other than MainActivity.myUsername, returns field 0 of the decrypted #-separated
 * status, or the fixed placeholder text when that field is empty or the word "null". Example:
 * "hi#a" gives "hi", "#a" gives the placeholder. Your own status, or one made only of # characters
 * that splits into nothing, is returned as the raw szStatusMsg.
 */
public static String getStatusText(final Context context, final User user) {
    String username = user.szUsername;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length != 0 && !Objects.equals(username, MainActivity.myUsername)) {
        if (parts[0].equals("null")) return "Pengguna baru sahabat happy";
        if (TextUtils.isEmpty(parts[0])) return "Pengguna baru sahabat happy";
        return parts[0];
    }
    return user.szStatusMsg;
}

/**
 * Field 1 of the decrypted status, "" when it has only one field; a null user gives null. Example:
 * "x#y#z" gives "y".
 */
public static String getStatusPart1(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 1) return "";
    return parts[1];
}

/**
 * Field 2 of the decrypted status. split drops trailing empty strings, so "x#y##" has two fields
 * and gives "".
 */
public static String getStatusPart2(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 2) return "";
    return parts[2];
}

/**
 * Field 3 of the decrypted status, "" when missing.
 */
public static String getStatusPart3(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 3) return "";
    return parts[3];
}

/**
 * Field 4 of the decrypted status, "" when missing.
 */
public static String getStatusPart4(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 4) return "";
    return parts[4];
}

/**
 * Field 5 of the decrypted status, "" when missing.
 */
public static String getStatusPart5(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 5) return "";
    return parts[5];
}

/**
 * Field 6 of the decrypted status, "" when missing.
 */
public static String getStatusPart6(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 6) return "";
    return parts[6];
}

/**
 * Field 7 of the decrypted status, "" when missing.
 */
public static String getStatusPart7(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 7) return "";
    return parts[7];
}

/**
 * Field 8 of the decrypted status, "" when missing.
 */
public static String getStatusPart8(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 8) return "";
    return parts[8];
}

/**
 * Field 9 of the decrypted status, "" when missing.
 */
public static String getStatusPart9(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 9) return "";
    return parts[9];
}

/**
 * Field 12 of the decrypted status, which needs at least 13 fields; otherwise "".
 */
public static String getStatusPart12(final Context context, final User user) {
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 12) return "";
    return parts[12];
}

/**
 * Field 13 of the decrypted status; a null user gives null and a shorter status gives "".
 */
public static String getStatusPart13(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 13) return "";
    return parts[13];
}

/**
 * Field 14 of the decrypted status, with the same null-user rule.
 */
public static String getStatusPart14(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 14) return "";
    return parts[14];
}

/**
 * Field 15 of the decrypted status, with the same null-user rule.
 */
public static String getStatusPart15(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 15) return "";
    return parts[15];
}

/**
 * Field 16 of the decrypted status, with the same null-user rule.
 */
public static String getStatusPart16(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 16) return "";
    return parts[16];
}

/**
 * Field 17 of the decrypted status, with the same null-user rule.
 */
public static String getStatusPart17(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 17) return "";
    return parts[17];
}

/**
 * Field 18 of the decrypted status, with the same null-user rule.
 */
public static String getStatusPart18(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 18) return "";
    return parts[18];
}

/**
 * Field 19 of the decrypted status, which needs 20 fields; otherwise "".
 */
public static String getStatusPart19(final Context context, final User user) {
    if (user == null) return null;
    String str = user.szStatusMsg;

    String strDecrypted = "";
    try {
        strDecrypted = Utils.decrypt(str);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }

    String[] parts = strDecrypted.split("#");
    if (parts.length <= 19) return "";
    return parts[19];
}

/**
 * Adds followerUserUid under the signed-in user's Followers map, then increments that user's
 * dataTtlFollowers and refreshes MainActivity. The increment does not check whether the key
 * existed, so adding an already present follower raises the total again.
 */
public static void addFollower(
        final Context context,
        final String followerUserUid) {

    try {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            final String currentUid = currentUser.getUid();
            DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("DataUsers").child(currentUid);

            DatabaseReference followersRef = userRef.child("Followers");

            Map<String, Object> updates = new HashMap<>();
            // Keyed by uid with value true, so the map behaves like a set of follower ids.
            updates.put(followerUserUid, true);

            followersRef.updateChildren(updates)
                    .addOnSuccessListener(aVoid -> onFollowerAdded(context, currentUid, aVoid))
                    .addOnFailureListener(exc -> onAddFollowerFailure(exc));
        }
    } catch (Exception ex) {
        logError(ex);
    }
}

/**
 * Deletes the follower key and then decrements dataTtlFollowers. The decrement runs even if the
 * key was absent, since removing a missing child still succeeds. Exceptions thrown while setting
 * up are dropped without a log.
 */
public static void removeFollower(
        final Context context,
        final String followerUserUid) {

    try {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            final String currentUid = currentUser.getUid();
            DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("DataUsers").child(currentUid);

            DatabaseReference followersRef = userRef.child("Followers").child(followerUserUid);

            followersRef.removeValue()
                    .addOnSuccessListener(aVoid -> onFollowerRemoved(context, currentUid, aVoid))
                    .addOnFailureListener(exc -> onRemoveFollowerFailure(exc));
        }
    } catch (Exception ex) {
    }
}

/**
 * Reads dataTtlFollowers of uid and passes the finished task to subtractFollowersTotal.
 */
private static void loadFollowersThenSubtract(Context context, String uid, int count) {
    DatabaseReference userRef = FirebaseDatabase.getInstance()
            .getReference("DataUsers").child(uid);
    userRef.child("dataTtlFollowers").get().addOnCompleteListener(task -> subtractFollowersTotal(count, userRef, context, task));
}

/**
 * Adds followingUserUid under the signed-in user's Following map, then increments
 * dataTtlFollowing. As with followers, a repeated add raises the total again.
 */
public static void addFollowing(
        final Context context,
        final String followingUserUid) {

    try {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            final String currentUid = currentUser.getUid();
            DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("DataUsers").child(currentUid);

            DatabaseReference followingRef = userRef.child("Following");

            Map<String, Object> updates = new HashMap<>();
            updates.put(followingUserUid, true);

            followingRef.updateChildren(updates)
                    .addOnSuccessListener(aVoid -> onFollowingAdded(context, currentUid, aVoid))
                    .addOnFailureListener(exc -> onFollowingAddFailure(exc));
        }
    } catch (Exception ex) {
        logError(ex);
    }
}

/**
 * Deletes the Following key, then decrements dataTtlFollowing even when the key was absent; setup
 * exceptions are dropped without a log.
 */
public static void removeFollowing(
        final Context context,
        final String followingUserUid) {

    try {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            final String currentUid = currentUser.getUid();
            DatabaseReference userRef = FirebaseDatabase.getInstance()
                    .getReference("DataUsers").child(currentUid);

            DatabaseReference followingRef = userRef.child("Following").child(followingUserUid);

            followingRef.removeValue()
                    .addOnSuccessListener(aVoid -> onFollowingRemoved(context, currentUid, aVoid))
                    .addOnFailureListener(exc -> onRemoveFollowingFailure(exc));
        }
    } catch (Exception ex) {
    }
}

/**
 * Reads dataTtlFollowing of uid and passes the finished task to subtractFollowingTotal.
 */
private static void loadFollowingThenSubtract(Context context, String uid, int count) {
    DatabaseReference userRef = FirebaseDatabase.getInstance()
            .getReference("DataUsers").child(uid);
    userRef.child("dataTtlFollowing").get().addOnCompleteListener(task -> subtractFollowingTotal(count, userRef, context, task));
}

/**
 * Reads dataTtlFollowing of uid and passes the finished task to addFollowingTotal.
 */
private static void loadFollowingThenAdd(Context context, String uid, int count) {
    DatabaseReference userRef = FirebaseDatabase.getInstance()
            .getReference("DataUsers").child(uid);
    userRef.child("dataTtlFollowing").get().addOnCompleteListener(task -> addFollowingTotal(count, userRef, context, task));
}

/**
 * Same curve as expScaleFromRatio, used for gain. Example: ratio 50 gives about 1000, and
 * out-of-range ratios are clamped to 0..100.
 */
public static int expGainScaleFromRatio(double ratio) {
    double minRatio = 0, maxRatio = 100;// [0..100]
    ratio = Math.min(maxRatio, Math.max(minRatio, ratio)); // bound input
    // scale using y = a * e^(c*x) - b
    return (int) (Math.exp(ratio * 0.0508) * 82.832 - 50.0);
}

/**
 * Inverse gain curve, clamped to ExpScaleBounds gain limits instead of the volume ones. Example:
 * 1000 maps back to 50.
 */
public static int inverseExpGainScale(int serverValue) {
    serverValue = Math.min(Math.max(serverValue, ExpScaleBounds.GAIN_MIN), ExpScaleBounds.GAIN_MAX);
    double x_hat = Math.log((serverValue + 50) / 82.832) / 0.0508;
    // round
    return (int) (x_hat + 0.5);
}

/**
 * Forces right-to-left layout on the window's decor view; any exception, such as a null window, is
 * logged rather than thrown.
 */
public static void setWindowRtl(Window window) {
    try {
        window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    } catch (Exception ex) { Utils.logError(ex); }
}

}
