/*
 * Decides whether the user may change the profile photo to photoId now, then closes the dialog in
 * every case. MainActivity.userLevel picks one of three rules: unrestricted levels always change;
 * vipExempt levels change when userStatus equals the statusVipUser string and otherwise follow the
 * waiting rule; all other levels follow the waiting rule. Under the waiting rule, a missing or
 * unparseable nextPhotoChangeDate allows the change; a stored date allows it only once the current
 * time is after that date, and otherwise msgErrorGantiFoto is shown.
 */
package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.view.View;

import com.quanolix.net.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import listeners.ClickListenerAdapter;

class PhotoChangeClick extends ClickListenerAdapter {
    final MainActivity activity;
    final String photoId;
    final AlertDialog dialog;

    PhotoChangeClick(MainActivity activity, String photoId, AlertDialog dialog) {
        this.activity = activity;
        this.photoId = photoId;
        this.dialog = dialog;
    }

    @Override
    public void onClicked(View v) {
        // A stored day parses to the midnight that starts that day in Asia/Makassar, so the change
        // is allowed from just after that instant, whatever the device's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Makassar"));

        // Stays null for a null or unparseable date, and either case allows the change; a parse
        // error is only printed.
        Date waitDate = null;
        try {
            if (activity.nextPhotoChangeDate != null) {
                waitDate = dateFormat.parse(activity.nextPhotoChangeDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This group is tested first, so these levels never look at the date.
        if (Objects.equals(MainActivity.userLevel, MainActivity.unrestrictedLevelOne) ||
                Objects.equals(MainActivity.userLevel, MainActivity.unrestrictedLevelTwo) ||
                Objects.equals(MainActivity.userLevel, MainActivity.unrestrictedLevelThree)) {

            activity.changeProfilePhoto(photoId);

        } else if (Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelOne) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelTwo) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelThree) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelFour) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelFive) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelSix) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelSeven) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelEight) ||
                Objects.equals(MainActivity.userLevel, MainActivity.vipExemptLevelNine)) {

            // VIP status lifts the wait only inside this level group.
            if (Objects.equals(MainActivity.userStatus, activity.getString(R.string.statusVipUser))) {
                activity.changeProfilePhoto(photoId);

            } else if (waitDate == null) {
                activity.changeProfilePhoto(photoId);

            } else {
                Date today = new Date();
                if (today.after(waitDate)) {
                    activity.changeProfilePhoto(photoId);
                } else {
                    activity.notifier.showMessage(R.string.msgErrorGantiFoto);
                }
            }

        } else if (waitDate == null) {
            activity.changeProfilePhoto(photoId);

        } else {
            Date today = new Date();
            if (today.after(waitDate)) {
                activity.changeProfilePhoto(photoId);
            } else {
                activity.notifier.showMessage(R.string.msgErrorGantiFoto);
            }
        }

        // Runs after every branch, whether the change was made or refused.
        dialog.dismiss();
    }
}
