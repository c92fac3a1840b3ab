package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.a_2;
import com.google.android.material.snackbar.Snackbar;

import p6.ChatMessage;
import t6.ClickListenerAdapter;

class MuteConfirmAction extends ClickListenerAdapter {
    final MainActivity mainActivity;
    final View anchorView;
    final ChatMessage chatMessage;
    final int position;
    final a_2 bottomSheet;

    MuteConfirmAction(MainActivity mainActivity, View anchorView, ChatMessage chatMessage, int position, a_2 bottomSheet) {
        this.mainActivity = mainActivity;
        this.anchorView = anchorView;
        this.chatMessage = chatMessage;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onSingleClick(View view) {
        // Asks for confirmation before muting. All state is copied into fields because
        // MuteOkListener reads it later through this object.
        Snackbar snackbar = Snackbar.c0(anchorView, "Anda Yakin ingin Mute?", Snackbar.LENGTH_LONG);
        // The mute command is sent only from this listener. Dismissing the bottom sheet alone
        // changes nothing.
        snackbar.e0("OK", new MuteOkListener(this));
        bottomSheet.dismiss();
        snackbar.P();
    }
}
