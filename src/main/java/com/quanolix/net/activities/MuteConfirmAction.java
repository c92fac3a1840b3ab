/*
 * Confirms a mute in two steps. A click closes the bottom sheet and shows a long snackbar anchored
 * to the given view. The snackbar's OK action hands this object to MuteOkListener, which sends the
 * mute request using the stored activity, message and list position.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import listeners.ClickListenerAdapter;
import models.ChatMessage;

class MuteConfirmAction extends ClickListenerAdapter {
    final MainActivity mainActivity;
    final View anchorView;
    final ChatMessage chatMessage;
    final int position;
    final BottomSheetDialog bottomSheet;

    MuteConfirmAction(MainActivity mainActivity, View anchorView, ChatMessage chatMessage, int position, BottomSheetDialog bottomSheet) {
        this.mainActivity = mainActivity;
        this.anchorView = anchorView;
        this.chatMessage = chatMessage;
        this.position = position;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClicked(View view) {
        Snackbar snackbar = Snackbar.make(anchorView, "Anda Yakin ingin Mute?", Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new MuteOkListener(this));
        bottomSheet.dismiss();
        snackbar.show();
    }
}
