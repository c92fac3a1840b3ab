/*
 * Asks for confirmation before the set_wpuser action is sent. A click closes the bottom sheet and
 * shows a long Snackbar on anchor, whose OK action is a ConfirmSetWpUserOkClick built over this
 * object. Only that tap sends anything; if the Snackbar closes without it, nothing happens.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import listeners.ClickListenerAdapter;
import models.ChatMessage;

class AddWpConfirmAction extends ClickListenerAdapter{
    final MainActivity activity;
    final View anchor;
    final ChatMessage message;
    /**
     * Not read here; ConfirmSetWpUserOkClick passes it, together with message, to sendUserAction.
     */
    final int position;
    final BottomSheetDialog sheet;


    AddWpConfirmAction(MainActivity activity, View anchor, ChatMessage message, int position, BottomSheetDialog sheet) {
        this.activity = activity;
        this.anchor = anchor;
        this.message = message;
        this.position = position;
        this.sheet = sheet;
    }

    @Override
    public void onClicked(View v) {
        Snackbar snackbar = Snackbar.make(anchor, "Anda Yakin ingin Pasang Wp?", Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new ConfirmSetWpUserOkClick(this));
        // The sheet is dismissed before show() is called, on every click, whether or not OK is tapped
        // later.
        sheet.dismiss();
        snackbar.show();
    }
}
