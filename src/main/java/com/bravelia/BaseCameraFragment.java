package com.bravelia;

import android.app.Fragment;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs one hidden camera session at a time, shared with BaseCameraService: start opens the camera
 * that the config asks for and starts a preview on an off-screen texture; stop takes the picture,
 * which PhotoSaver saves before the camera is released.
 */
public abstract class BaseCameraFragment extends Fragment implements CameraCallback {
    private static Camera camera;
    private static CameraCallback owner;
    private static CameraConfig cameraConfig;

    public void start(CameraConfig config) {
        open(config, this);
    }

    public static Camera getCamera() {
        return camera;
    }

    /**
     * Errors: 8722 when a front camera is asked for and there is none, 1122 when the camera
     * cannot be opened or set up.
     */
    static void open(CameraConfig config, CameraCallback callback) {
        release(owner);
        int cameraId = -1;
        int facing = config.getFacing() == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId == -1; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) cameraId = i;
        }
        if (cameraId == -1) {
            callback.onError(config.getFacing() == 1 ? 8722 : 1122);
            return;
        }

        try {
            camera = Camera.open(cameraId);
            owner = callback;
            cameraConfig = config;

            Camera.Parameters params = camera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(config.getFlashMode())) {
                params.setFlashMode(config.getFlashMode());
            }
            // Fixed focus has no mode string, so the camera's own mode stays.
            String focusMode = config.getFocusMode();
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
                params.setFocusMode(focusMode);
            }
            Camera.Size size = pickPictureSize(params.getSupportedPictureSizes(), config.getResolution());
            if (size != null) {
                params.setPictureSize(size.width, size.height);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            camera.setParameters(params);

            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
        } catch (Exception e) {
            Log.e("BaseCameraFragment", "------------- open: FAILED, err = " + e.getLocalizedMessage());
            release(callback);
            callback.onError(1122);
        }
    }

    /**
     * 2006 takes the largest size, 7895 the middle one and 7821 the smallest.
     */
    private static Camera.Size pickPictureSize(List<Camera.Size> sizes, int resolution) {
        if (sizes == null || sizes.isEmpty()) return null;
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(a.width * a.height, b.width * b.height);
            }
        });
        if (resolution == 2006) return sorted.get(sorted.size() - 1);
        if (resolution == 7895) return sorted.get(sorted.size() / 2);
        return sorted.get(0);
    }

    /**
     * Takes the picture; the camera passes to PhotoSaver, which releases it once the file is
     * saved.
     */
    public static void stop() {
        if (camera == null) return;
        Camera taken = camera;
        camera = null;
        try {
            taken.takePicture(null, null, new PictureSaveCallback(new PhotoSaver(owner, cameraConfig, taken)));
        } catch (Exception e) {
            Log.e("BaseCameraFragment", "------------- stop: FAILED, err = " + e.getLocalizedMessage());
            taken.release();
            owner.onError(1122);
        }
    }

    /**
     * Releases the camera if the given owner holds it.
     */
    static void release(CameraCallback callback) {
        if (camera != null && owner == callback) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        release(this);
        super.onDestroy();
    }
}
