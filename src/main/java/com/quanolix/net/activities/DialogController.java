/*
 * Builds a cancelable dialog from the R.layout.dialog layout on the given activity, with a
 * transparent window background, and closes it later. show must run before dismiss, because
 * dismiss uses the dialog that show stores.
 */
package com.quanolix.net.activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.quanolix.net.R;

public class DialogController {

    Activity activity;
    AlertDialog dialog;

    DialogController(Activity activity){
        this.activity = activity;
    }

    void show(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog,null));
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is sized only after show returns, to 375 by 350 pixels.
        dialog.show();

        //Set the width and height of the dialog
        dialog.getWindow().setLayout(375,350);

    }

    void dismiss(){
        dialog.dismiss();
    }

}
