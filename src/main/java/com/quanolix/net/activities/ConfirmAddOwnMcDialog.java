/*
 * Confirmation step for the set_ownuser action. A click closes the bottom sheet and shows a long
 * Snackbar on anchor; its OK action is a ConfirmAddOwnMcOkClick holding this object. Only that tap
 * reaches sendUserAction, so a Snackbar that times out leaves everything unchanged.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import listeners.ClickListenerAdapter;
import models.ChatMessage;

class ConfirmAddOwnMcDialog extends ClickListenerAdapter{
    final MainActivity activity;
    final View anchor;
    final ChatMessage message;
    final int position;
    final BottomSheetDialog sheet;


    ConfirmAddOwnMcDialog(MainActivity activity, View anchor, ChatMessage message, int position, BottomSheetDialog sheet) {
        this.activity = activity;
        // View the Snackbar attaches to; it stays valid after the sheet itself is dismissed.
        this.anchor = anchor;
        this.message = message;
        this.position = position;
        this.sheet = sheet;
    }

    @Override
    public void onClicked(View v) {
        Snackbar snackbar = Snackbar.make(anchor, "Anda Yakin ingin Menambahkan MC CH??", Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new ConfirmAddOwnMcOkClick(this));
        // The sheet is dismissed before show() is called, on every click, whether or not OK is tapped
        // later.
        sheet.dismiss();
        snackbar.show();
    }
}
