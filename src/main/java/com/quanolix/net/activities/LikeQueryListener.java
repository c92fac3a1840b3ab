/*
 * Handles the snapshot a Firebase query delivers and toggles the current user's like on each child
 * it holds. A child whose likedBy already holds activity.currentUserKey gets a confirmation
 * dialog, and that dialog's button, an UnlikeConfirmClick, does the unlike with the captured key
 * and count. Any other child is liked at once and announced through sendUserAction. All writes go
 * to reference.child(key), so the returned children must sit directly under reference.
 */
package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;
import com.quanolix.net.managers.Utils;

import dk.bearware.User;
import models.ChatMessage;

class LikeQueryListener implements ValueEventListener {
        final MainActivity activity;
        final DatabaseReference reference;
        final int position;
        final String url;

        LikeQueryListener(MainActivity activity, DatabaseReference reference, int position, String url) {
            this.activity = activity;
            this.reference = reference;
            this.position = position;
            this.url = url;
        }

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String nodeKey = child.getKey();
                    Log.d("FirebaseQuery", "Child key: " + nodeKey);

                    // A missing totalLikes counts as 0, so a first like writes 1, and a captured 0
                    // stays 0 on unlike.
                    long currentLikes = child.child("totalLikes").exists() ?
                            child.child("totalLikes").getValue(Long.class) : 0;

                    // A child counts as liked when a likedBy entry keyed by the user's key exists;
                    // this is the same entry this class sets to true and UnlikeConfirmClick
                    // removes.
                    if (child.child("likedBy").hasChild(activity.currentUserKey)) {
                            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_fotoalbumtoprofile, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setView(dialogView);

                            AlertDialog dialog = builder.create();
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                            TextView dialogMessage = dialogView.findViewById(R.id.dlg_isipesan);
                            Button dialogButton = dialogView.findViewById(R.id.btn_terima);
                            dialogMessage.setText("Anda Yakin Unlike Foto ini");

                            // The key, the count read now and the dialog are handed over; the
                            // unlike writes from this captured count rather than from a fresh
                            // read.
                            dialogButton.setOnClickListener(new UnlikeConfirmClick(this, nodeKey, currentLikes, dialog));
                            dialog.show();

                    } else {
                        // These are two separate writes, the likedBy entry and then the count, so
                        // a count of 4 becomes 5.
                        reference.child(nodeKey).child("likedBy").child(activity.currentUserKey).setValue(true);
                        reference.child(nodeKey).child("totalLikes").setValue(currentLikes + 1);
                        activity.notifier.showText("Anda berhasil like Foto ini");
                        User myUser = MainActivity.clientService.getUsers().get(MainActivity.client.getMyUserId());
                        String displayName = Utils.getNickname(activity.getBaseContext(), myUser);
                        // The message name is empty when myUser is null; displayName is still
                        // computed first.
                        ChatMessage chatMessage = new ChatMessage(
                                myUser == null ? "" : displayName);
                        // For a node key k1, the action is likefoto:k1; the unlike path sends no
                        // action.
                        String action = "likefoto:" + nodeKey;

                        activity.sendUserAction(chatMessage, position, action);
                    }

                }
            } else {
                Log.d("FirebaseQuery", "No data found for URL: " + url);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // The error is only logged; no dialog, write or action follows.
            Log.e("FirebaseQuery", "Failed to query Firebase", databaseError.toException());
        }
    }
