/*
 * OK handler of the ConfirmReleaseJerseyDialog Snackbar: it reads the lps_jerseyuser string
 * resource and hands it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmReleaseJerseyOkClick implements View.OnClickListener {
    final ConfirmReleaseJerseyDialog dialog;

    ConfirmReleaseJerseyOkClick(ConfirmReleaseJerseyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.lps_jerseyuser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
