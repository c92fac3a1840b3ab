/*
 * On OK, looks up the set_muteuser string and passes it, with the chosen message and position, to
 * MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class MuteOkListener implements View.OnClickListener {
    final MuteConfirmAction confirmAction;

    MuteOkListener(MuteConfirmAction confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public void onClick(View view) {
        String action = confirmAction.mainActivity.getString(R.string.set_muteuser);
        confirmAction.mainActivity.sendUserAction(confirmAction.chatMessage, confirmAction.position, action);
    }
}
