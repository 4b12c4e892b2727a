/*
 * Handles the dialog's second button by dismissing the TouchIDDialog and then asking its callback
 * for password entry.
 */
package app.detectors;

import android.view.View;

class PasswordButtonListener implements View.OnClickListener {

    PasswordButtonListener(TouchIDDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.onPasswordRequested();
    }

    final TouchIDDialog dialog;
}
