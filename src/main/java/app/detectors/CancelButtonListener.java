/*
 * Handles the dialog's cancel button by dismissing the TouchIDDialog and then reporting
 * cancellation through that dialog's callback.
 */
package app.detectors;

import android.view.View;

class CancelButtonListener implements View.OnClickListener {

    CancelButtonListener(TouchIDDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        dialog.callback.onCancelled();
    }

    final TouchIDDialog dialog;
}
