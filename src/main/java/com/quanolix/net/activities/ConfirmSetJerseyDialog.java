/*
 * Confirmation step for the set_jerseyuser action. The click closes the bottom sheet and shows a
 * long Snackbar on anchor; its OK action is a ConfirmSetJerseyOkClick holding this object. Only
 * that tap reaches sendUserAction, and a timed-out Snackbar sends nothing.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import listeners.ClickListenerAdapter;
import models.ChatMessage;

class ConfirmSetJerseyDialog extends ClickListenerAdapter{
    final MainActivity activity;
    final View anchor;
    final ChatMessage message;
    /**
     * Forwarded unchanged to sendUserAction by the OK handler; unused in this class.
     */
    final int position;
    final BottomSheetDialog sheet;


    ConfirmSetJerseyDialog(MainActivity activity, View anchor, ChatMessage message, int position, BottomSheetDialog sheet) {
        this.activity = activity;
        this.anchor = anchor;
        this.message = message;
        this.position = position;
        this.sheet = sheet;
    }

    @Override
    public void onClicked(View v) {
        Snackbar snackbar = Snackbar.make(anchor, "Anda Yakin ingin Pasang Jersey?", Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new ConfirmSetJerseyOkClick(this));
        // The sheet is dismissed before show() is called, on every click, whether or not OK is tapped
        // afterwards.
        sheet.dismiss();
        snackbar.show();
    }
}
