/*
 * OK handler of the ConfirmReleaseOwnChDialog Snackbar: it reads the lps_ownuser string resource
 * and hands it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmReleaseOwnChOkClick implements View.OnClickListener {
    final ConfirmReleaseOwnChDialog dialog;

    ConfirmReleaseOwnChOkClick(ConfirmReleaseOwnChDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.lps_ownuser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
