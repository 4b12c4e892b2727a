/*
 * Posted after the auto delay; it captures only while a callback is pending and the mode is not
 * purely manual.
 */
package com.evvolia;

class AutoCaptureRunnable implements Runnable {
    final CameraTakePicture activity;

    AutoCaptureRunnable(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    public void run() {
        if (CameraActivity.callbackPending) {
            if (!CameraActivity.isManual || CameraActivity.isSemiAuto) {
                activity.takePicture();
            }
        }
    }
}
