/*
 * OK handler of the ConfirmSetWpVipDialog Snackbar: it reads the set_wpvipuser string resource and
 * passes it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmSetWpVipOkClick implements View.OnClickListener {
    final ConfirmSetWpVipDialog dialog;

    ConfirmSetWpVipOkClick(ConfirmSetWpVipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.set_wpvipuser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
