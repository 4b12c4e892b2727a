/*
 * Sleeps one second per tick on a worker thread until timeoutSeconds ticks pass or the activity is
 * destroyed. Unless the activity is already destroyed, it then flags a timeout and finishes
 * through handleImageData(null).
 */
package com.evvolia;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

class TimeoutTask extends AsyncTask<Object, Object, Object> {
    final CameraTakePicture activity;
    int countdownRemaining = 0;

    TimeoutTask(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Example: a timeoutSeconds of 20 sleeps 20 times, about 20 seconds, while 0 does not
        // sleep at all.
        while (!activity.destroyed && this.countdownRemaining++ < CameraTakePicture.timeoutSeconds.intValue()) {
            SystemClock.sleep(1000);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        Log.e("CameraTakePicture", "------------- onPostExecute: _isDestroyed = " + activity.destroyed);
        super.onPostExecute(result);
        if (!activity.destroyed) {
            activity.destroyed = true;
            CameraActivity.isTimeout = true;
            activity.handleImageData(null);
        }
    }
}
