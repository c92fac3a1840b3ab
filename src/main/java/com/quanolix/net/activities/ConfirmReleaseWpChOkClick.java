/*
 * OK handler of the ConfirmReleaseWpChDialog Snackbar: it reads the lps_wpuser string resource and
 * passes it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmReleaseWpChOkClick implements View.OnClickListener {
    final ConfirmReleaseWpChDialog dialog;

    ConfirmReleaseWpChOkClick(ConfirmReleaseWpChDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.lps_wpuser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
