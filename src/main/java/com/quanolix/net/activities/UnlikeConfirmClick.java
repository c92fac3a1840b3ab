package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.view.View;

import listeners.ClickListenerAdapter;

/**
 * Confirm button of the unlike dialog. It removes this user's likedBy entry and writes the count
 * read at query time minus one, never below 0. For example, 5 becomes 4; a missing count, read
 * as 0, stays 0.
 */
class UnlikeConfirmClick extends ClickListenerAdapter {
    final LikeQueryListener listener;
    final String key;
    final long totalLikes;
    final AlertDialog dialog;

    UnlikeConfirmClick(LikeQueryListener listener, String key, long totalLikes, AlertDialog dialog) {
        this.listener = listener;
        this.key = key;
        this.totalLikes = totalLikes;
        this.dialog = dialog;
    }

    @Override
    public void onClicked(View v) {
        listener.reference.child(key).child("likedBy").child(listener.activity.currentUserKey).removeValue();
        listener.reference.child(key).child("totalLikes").setValue(Math.max(0, totalLikes - 1));
        listener.activity.notifier.showText("Anda berhasil Unlike Foto ini");
        dialog.dismiss();
    }

}
