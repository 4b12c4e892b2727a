/*
 * Counts down once a second on a worker thread while the preview runs, shows each value in the
 * hint and triggers a capture on the main thread after reaching zero.
 */
package com.evvolia;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

class CountdownTask extends AsyncTask<String, String, String> {
    final CameraTakePicture activity;

    CountdownTask(CameraTakePicture cameraTakePicture) {
        activity = cameraTakePicture;
    }

    @Override
    protected String doInBackground(String... params) {
        // Nothing is counted until previewStarted is true, and the loop ends with null once the
        // activity is destroyed. Example: a countdown of 3 shows 2, 1 and 0 a second apart and
        // returns SUCCESS on the next tick, about four seconds after the preview starts.
        while (!activity.destroyed) {
            if (activity.preview.previewStarted) {
                Log.e("CameraTakePicture", "------------- doInBackground: mCountdownIdx = " + activity.countdown);
                if (activity.countdown <= 0) {
                    return "SUCCESS";
                }
                activity.countdown = Math.max(activity.countdown - 1, 0);
                publishProgress(String.valueOf(activity.countdown));
            } else {
                Log.e("CameraTakePicture", "------------- doInBackground: WAITING FOR isSurfaceCreated");
            }
            SystemClock.sleep(1000);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null result means the activity was destroyed, so no capture follows.
        if (result != null) {
            if (activity.countdownTask != null) {
                activity.countdownTask.cancel(true);
                activity.countdownTask = null;
            }
            activity.takePicture();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        activity.hintView.setText(values[0]);
    }
}
