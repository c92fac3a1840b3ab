/*
 * OK handler of the ConfirmSetWpChProDialog Snackbar: it reads the set_wpprouser string resource
 * and hands it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmSetWpChProOkClick implements View.OnClickListener {
    final ConfirmSetWpChProDialog dialog;

    ConfirmSetWpChProOkClick(ConfirmSetWpChProDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.set_wpprouser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
