/*
 * On OK, looks up the lps_muteuser string and passes it, with the chosen message and position, to
 * MainActivity.sendUserAction.
 */
package com.quanolix.net.activities;

import android.view.View;

import com.quanolix.net.R;

class UnmuteOkListener implements View.OnClickListener {
    final UnmuteConfirmAction confirmAction;

    UnmuteOkListener(UnmuteConfirmAction confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public void onClick(View view) {
        String action = confirmAction.mainActivity.getString(R.string.lps_muteuser);
        confirmAction.mainActivity.sendUserAction(confirmAction.chatMessage, confirmAction.position, action);
    }
}
