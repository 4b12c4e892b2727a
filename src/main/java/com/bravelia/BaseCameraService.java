package com.bravelia;

import android.app.Service;

/**
 * Service form of BaseCameraFragment: start opens the same shared camera session, and
 * BaseCameraFragment.stop takes its picture.
 */
public abstract class BaseCameraService extends Service implements CameraCallback {

    public void start(CameraConfig config) {
        BaseCameraFragment.open(config, this);
    }

    @Override
    public void onDestroy() {
        BaseCameraFragment.release(this);
        super.onDestroy();
    }
}
