package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.a_2;
import com.google.android.material.snackbar.Snackbar;

import p6.ChatMessage;
import t6.ClickListenerAdapter;

class AddWpConfirmAction extends ClickListenerAdapter {
    final MainActivity mainActivity;
    final View anchorView;
    final ChatMessage chatMessage;
    final int position;
    final a_2 bottomSheet;

    AddWpConfirmAction(MainActivity mainActivity, View anchorView, ChatMessage chatMessage, int position, a_2 bottomSheet) {
        this.mainActivity = mainActivity;
        this.anchorView = anchorView;
        this.chatMessage = chatMessage;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onSingleClick(View view) {
        // Asks for confirmation before adding WP CH. The message, position and bottom sheet are
        // kept so ConfirmSetWpUserOkClick can reach them through this object. The bottom sheet is
        // dismissed before the last call on the snackbar.
        Snackbar snackbar = Snackbar.c0(anchorView, "Anda Yakin ingin Menambahkan WP CH??", Snackbar.LENGTH_LONG);
        // Nothing is sent until "OK" is pressed. Letting the snackbar lapse sends no command.
        snackbar.e0("OK", new ConfirmSetWpUserOkClick(this));
        bottomSheet.dismiss();
        snackbar.P();
    }
}
