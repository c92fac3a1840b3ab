/*
 * OK handler of the ConfirmSetJerseyChProDialog Snackbar: it reads the set_jerseychprouser string
 * resource and hands it, with that dialog's message and position, to MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class ConfirmSetJerseyChProOkClick implements View.OnClickListener {
    final ConfirmSetJerseyChProDialog dialog;

    ConfirmSetJerseyChProOkClick(ConfirmSetJerseyChProDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String paramaction = dialog.activity.getString(R.string.set_jerseychprouser);
        dialog.activity.sendUserAction(dialog.message, dialog.position, paramaction);
    }
}
