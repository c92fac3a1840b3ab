package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.a_2;
import com.google.android.material.snackbar.Snackbar;

import p6.ChatMessage;
import t6.ClickListenerAdapter;

class UnmuteConfirmAction extends ClickListenerAdapter {
    final MainActivity mainActivity;
    final View anchorView;
    final ChatMessage chatMessage;
    final int position;
    final a_2 bottomSheet;

    UnmuteConfirmAction(MainActivity mainActivity, View anchorView, ChatMessage chatMessage, int position, a_2 bottomSheet) {
        this.mainActivity = mainActivity;
        this.anchorView = anchorView;
        this.chatMessage = chatMessage;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onSingleClick(View view) {
        // Asks for confirmation before unmuting. UnmuteOkListener reads the stored message and
        // position through this object.
        Snackbar snackbar = Snackbar.c0(anchorView, "Anda Yakin ingin UnMute?", Snackbar.LENGTH_LONG);
        // The unmute command is sent only from this listener. Dismissing the bottom sheet alone
        // changes nothing.
        snackbar.e0("OK", new UnmuteOkListener(this));
        bottomSheet.dismiss();
        snackbar.P();
    }
}
