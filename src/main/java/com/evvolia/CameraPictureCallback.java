/*
 * Receives the bytes of a finished capture and hands them to the activity, which saves or checks
 * them and then finishes.
 */
package com.evvolia;

import android.hardware.Camera;
import android.util.Log;

class CameraPictureCallback implements Camera.PictureCallback {
    final CameraTakePicture activity;

    CameraPictureCallback(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
        Log.e("CameraTakePicture", "------------- onPictureTaken: data.length = " + data.length);
        activity.handleImageData(data);
    }
}
