/*
 * Shows the live camera preview on a surface and restarts it with chosen focus, preview and
 * picture sizes whenever the surface size changes. The surface callbacks drive it. Creation starts
 * the preview at once, and each change stops it, applies the parameters and starts it again.
 * previewStarted, which the countdown task and the activity's onPause read, becomes true only
 * after a change completes without error.
 */
package com.evvolia;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder = null;

    private Camera camera = null;

    /**
     * Set only by surfaceChanged after a full restart; surfaceCreated alone leaves it false, and
     * nothing here resets it.
     */
    public boolean previewStarted = false;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Among sizes whose width/height lies within 0.1 of the surface's long/short ratio, it picks
     * the one whose height is nearest the given height; with no such size it takes the nearest
     * height of any ratio. Example: surface 1080x1920 gives ratio 1.778 and target 1920; 1920x1080
     * (distance 840) beats 1280x720 (1200), and 1440x1080 is skipped for its 1.333 ratio.
     */
    private android.hardware.Camera.Size findPreviewSize(int width, int height, android.hardware.Camera.Parameters params) {
        double ratio = (double) Math.max(width, height) / Math.min(width, height);
        List<android.hardware.Camera.Size> list = params.getSupportedPreviewSizes();
        if (list == null) return null;
        double fallback_delta = Double.MAX_VALUE;
        double size_delta = Double.MAX_VALUE;
        android.hardware.Camera.Size ret = null;
        for (android.hardware.Camera.Size size : list) {
            if (Math.abs((double) size.width / size.height - ratio) > 0.1) continue;
            // Only a strictly smaller distance replaces the choice, so on a tie the earlier size
            // in the list wins.
            if (Math.abs(size.height - height) >= size_delta) continue;
            size_delta = Math.abs(size.height - height);
            ret = size;
        }
        if (ret != null) return ret;
        for (android.hardware.Camera.Size size : list) {
            if (Math.abs(size.height - height) >= fallback_delta) continue;
            fallback_delta = Math.abs(size.height - height);
            ret = size;
        }
        return ret;
    }

    /**
     * Returns the largest-area size with both sides at most 2048, or null if none fits; equal
     * areas keep the earlier one. Example: 4032x3024, 2048x1536, 1600x1200 gives 2048x1536.
     */
    private android.hardware.Camera.Size findPictureSize(android.hardware.Camera.Parameters params) {
        // Limit to 2048x2048
        List<android.hardware.Camera.Size> list = params.getSupportedPictureSizes();
        android.hardware.Camera.Size ret = null;
        for (android.hardware.Camera.Size size : list) {
            if (ret == null) {
                if (size.width > 2048 || size.height > 2048) continue;
            } else {
                if (ret.width * ret.height >= size.width * size.height) continue;
                if (size.width > 2048 || size.height > 2048) continue;
            }
            ret = size;
        }
        return ret;
    }

    /**
     * Parameters are written back only when both a preview and a picture size were found;
     * otherwise even the focus change is dropped and the camera keeps its current settings.
     */
    private void applySizes(int width, int height) {
        android.util.Log.e("CameraPreview", "------------- changeToSize: " + width + ", " + height);
        android.hardware.Camera.Parameters params = camera.getParameters();
        // Continuous picture focus
        if (params.getSupportedFocusModes().contains("continuous-picture")) {
            params.setFocusMode("continuous-picture");
        }
        // Choose preview and picture sizes
        android.hardware.Camera.Size bestPreview = findPreviewSize(width, height, params);
        android.hardware.Camera.Size bestPicture = findPictureSize(params);
        if (bestPreview != null && bestPicture != null) {
            android.util.Log.e("CameraPreview", "------------- previewSize: " + bestPreview.width + ", " + bestPreview.height);
            android.util.Log.e("CameraPreview", "------------- pictureSize: " + bestPicture.width + ", " + bestPicture.height);
            params.setPreviewSize(
                    bestPreview.width,
                    bestPreview.height);
            params.setPictureSize(
                    bestPicture.width,
                    bestPicture.height);
            params.setPictureFormat(ImageFormat.JPEG);
            camera.setParameters(params);
        }
    }

    @SuppressWarnings("all")
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before the sizes are changed and started again afterwards. A
        // failing step prints the error and returns without setting previewStarted.
        if (this.holder.getSurface() == null) return;
        if (camera == null) return;
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            applySizes(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            camera.setPreviewDisplay(this.holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        previewStarted = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview at once with the current parameters; surfaceChanged, which follows
        // creation, then applies the sizes. Errors are only printed.
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is released here; the activity releases the camera in onPause or onDestroy.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

}
