package com.evvolia;

import android.view.View;

/**
 * Cancel button. It finishes with RESULT_CANCELED, and pictureSaved stays false.
 */
class CancelClickListener implements View.OnClickListener {
    final CameraTakePicture activity;

    CancelClickListener(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    public void onClick(View view) {
        activity.dismissAndFinish();
    }
}
