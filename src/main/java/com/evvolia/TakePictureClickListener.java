/*
 * Capture button: a click fires takePicture, which ends the activity as canceled if no camera is
 * held.
 */
package com.evvolia;

import android.view.View;

class TakePictureClickListener implements View.OnClickListener {
    final CameraTakePicture activity;

    TakePictureClickListener(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    public void onClick(View view) {
        activity.takePicture();
    }
}
