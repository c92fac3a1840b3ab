/*
 * Adapts View.OnClickListener so that subclasses implement only onClicked, which receives the
 * clicked view from onClick unchanged.
 */
package listeners;

import android.view.View;

/**
 * Click listener for the app's buttons and confirm actions: a click is handed on to onClicked.
 */
public abstract class ClickListenerAdapter implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onClicked(v);
    }

    public abstract void onClicked(View v);
}
