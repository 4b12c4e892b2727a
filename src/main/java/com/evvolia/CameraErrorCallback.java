/*
 * Logs each camera error code and ends the capture activity with RESULT_CANCELED.
 */
package com.evvolia;

import android.util.Log;

class CameraErrorCallback implements android.hardware.Camera.ErrorCallback {
    final CameraTakePicture activity;

    CameraErrorCallback(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    public void onError(int error, android.hardware.Camera camera) {
        Log.e("CameraTakePicture", "------------- onError: error = " + error);
        // Skipped once the timeout or onDestroy has set destroyed, so this path does not finish
        // the activity a second time.
        if (!activity.destroyed) {
            activity.destroyed = true;
            activity.dismissAndFinish();
        }
    }
}
