/*
 * Runs one capture session. onCreate reads the timeout and auto delay from the intent, lays the
 * screen out for manual or automatic mode and calls startCapture. startCapture opens the camera,
 * adds a CameraPreview, starts the timeout task and, unless the mode is purely manual, schedules
 * an automatic capture. The button, the auto runnable and the countdown task all call takePicture,
 * and the callback bytes reach handleImageData. The destroyed flag is shared with the tasks and
 * the error callback, which stop or skip once it is set. The camera is released in onPause once
 * its preview runs, and otherwise in onDestroy.
 */
package com.evvolia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.NativeUtilsAndroid;

import hiteknova.diagnostics.android.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen capture activity. It finishes with RESULT_OK after a capture or a timeout, and with
 * RESULT_CANCELED on cancel, on a camera error or when capture fails.
 */
public class CameraTakePicture extends Activity {

    /**
     * Static, so its value outlives this activity instance; onCreate resets it at the start of
     * each session.
     */
    public static boolean pictureSaved = false;

    /**
     * Set to null whenever it is released, so the null checks in takePicture, onPause and
     * onDestroy tell whether it is still held.
     */
    private Camera camera = null;
    CameraPreview preview = null;
    private FrameLayout previewContainer = null;
    private TextView titleView = null;
    TextView hintView = null;
    private RelativeLayout bottomBar = null;
    private ImageButton takePhotoButton = null;
    private Button cancelButton = null;

    /**
     * Set on each path that calls finish here, so onPause can tell an activity ending on its own
     * from one only sent to the background.
     */
    private boolean finished = false;
    /**
     * Read by the tasks on their worker threads and by the error callback. Once it is true, both
     * loops exit, and neither the timeout nor a camera error finishes the activity.
     */
    boolean destroyed = false;

    /**
     * Static because TimeoutTask reads it; onCreate overwrites both fields from the intent extras,
     * defaulting to 20 seconds and 0 ms.
     */
    public static Integer timeoutSeconds = 20;
    public static long autoDelayMillis = 0;

    /**
     * countdown is decremented by CountdownTask on a worker thread; initialCountdown keeps the
     * starting value and stays -1 until a countdown begins.
     */
    int initialCountdown = -1;
    int countdown = 0;
    AsyncTask timeoutTask;
    AsyncTask countdownTask = null;

    /**
     * The camera id comes from uniqueId when it is non-empty, and otherwise from the front or back
     * id. The preview is turned to portrait: 270 degrees for the front camera on a Nexus 6, and 90
     * otherwise. Any exception, such as a non-numeric uniqueId or a failed open, is printed; the
     * result is null, or the opened camera if only the rotation failed.
     */
    @SuppressLint("NewApi")
    public static Camera openCamera() {
        Camera camera = null;
        try {
            int id = -1;
            String uniqueId = CameraActivity.uniqueId;
            if (uniqueId != null && uniqueId.length() > 0) {
                id = Integer.parseInt(uniqueId);
            } else {
                id = CameraActivity.isFront ? CameraActivity.frontCameraId : CameraActivity.backCameraId;
            }
            camera = Camera.open(id);


            if (android.os.Build.MODEL.equalsIgnoreCase("Nexus 6") && CameraActivity.isFront) {
                camera.setDisplayOrientation(270);
            } else {
                camera.setDisplayOrientation(90);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * One callback instance, shared by every capture request of this activity.
     */
    private Camera.PictureCallback mPictureCallback = new CameraPictureCallback(this);

    private Camera.ErrorCallback mErrorCallback = new CameraErrorCallback(this);

    /**
     * Called with null on timeout. It always ends the activity with RESULT_OK, so callers read
     * pictureSaved to tell success from failure.
     */
    void handleImageData(byte[] data) {
        android.util.Log.e("CameraTakePicture", "------------- checkToCallbackWithImage: data = " + data);
        if (data != null) {
            // In purely manual mode the bytes are written here and count only if the write
            // succeeds. In automatic or semi-auto mode nothing is written, and any result over
            // 1024 bytes counts. Example: 800 bytes in auto mode leaves pictureSaved false but
            // still finishes with RESULT_OK.
            if (CameraActivity.isManual && !CameraActivity.isSemiAuto) {
                if (savePicture(data)) {
                    pictureSaved = true;
                }
            } else if (data.length > 1024) {
                pictureSaved = true;
            }
        }
        // Set before finish so that the onPause that follows does not call pauseImagePicker.
        finished = true;
        setResult(RESULT_OK);
        finish();

    }

    /**
     * Overwrites the file at the image path with the bytes; the stream is closed by
     * try-with-resources, and any open or write error returns false.
     */
    private boolean savePicture(byte[] data) {
        String filePath = CameraActivity.getImagePath();
        android.util.Log.e("CameraTakePicture", "------------- savePictureWithData: filePath = " + filePath);
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(data);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private void startCapture() {
        // The hint starts hidden; only updateCountdownHint, which is reached once a camera has
        // opened, shows it again.
        hintView.setVisibility(View.INVISIBLE);
        camera = openCamera();
        // Started before the camera check, so even without a camera the session ends after
        // timeoutSeconds.
        timeoutTask = new TimeoutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (camera != null) {
            try {
                camera.setErrorCallback(mErrorCallback);
                // Once attached to the container, the preview's surface callbacks start and
                // configure the camera.
                preview = new CameraPreview(this, camera);
                previewContainer.addView(preview);
                updateCountdownHint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no camera, the scheduled takePicture finishes with RESULT_CANCELED.
        if (!CameraActivity.isManual || CameraActivity.isSemiAuto) {
            scheduleAutoCapture(autoDelayMillis);
        }

    }

    /**
     * Shared by the cancel button, camera errors and failed captures; finished is set first so
     * that onPause skips pauseImagePicker.
     */
    final void dismissAndFinish() {
        android.util.Log.e("CameraTakePicture", "------------- dismissAndCallback");
        finished = true;
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * A null camera or a failed capture ends the activity with RESULT_CANCELED instead of waiting
     * for the timeout.
     */
    final void takePicture() {
        try {
            if (camera != null) {
                android.util.Log.e("CameraTakePicture", "------------- takePicture");
                // Clears any preview callback before capturing; the image arrives later through
                // CameraPictureCallback.
                camera.setPreviewCallback(null);
                camera.takePicture(null, null, mPictureCallback);
            } else {
                dismissAndFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissAndFinish();
        }
    }

    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content is
     * set.
     */
    public void configureWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only manual, not semi-auto, with no countdown hides the hint.
     */
    public void updateCountdownHint() {
        // Controls hint visibility
        if (CameraActivity.isManual && !CameraActivity.isSemiAuto && CameraActivity.countdownNum < 0) {
            hintView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
        // A non-negative countdownNum shows the number in large text and starts a CountdownTask.
        // The null check on countdownTask makes this happen once per activity. A negative value
        // shows the front or rear camera hint instead.
        if (CameraActivity.countdownNum >= 0) {
            if (countdownTask == null) {
                initialCountdown = CameraActivity.countdownNum;
                countdown = initialCountdown;
                // Set countdown hint text, kick off countdown
                hintView.setTextSize(100);
                hintView.setText(String.valueOf(countdown));
                countdownTask = new CountdownTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (CameraActivity.isFront) {
                hintView.setTextSize(20);
                hintView.setText(R.string.camera_hint_front);
            } else {
                hintView.setTextSize(20);
                hintView.setText(R.string.camera_hint_rear);
            }
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureWindow(this);
        setContentView(R.layout.camera_take_picture);
        previewContainer = findViewById(R.id.camera_preview);
        titleView = findViewById(R.id.tvTitle);
        hintView = findViewById(R.id.tvHintText);
        bottomBar = findViewById(R.id.bottomBarView);
        takePhotoButton = findViewById(R.id.takePhotoButton);
        cancelButton = findViewById(R.id.cancelButton);
        timeoutSeconds = getIntent().getIntExtra("KEY_REQUEST_DURATION_SHOWING_CAMERA_TIMEOUT", 20);
        autoDelayMillis = getIntent().getLongExtra("KEY_REQUEST_DURATION_SHOWING_CAMERA_AUTO", 0);
        pictureSaved = false;
        android.util.Log.e("CameraTakePicture", "------------- onCreate: mCountdown = " + timeoutSeconds + ", mDelayTime = " + autoDelayMillis);
        // Automatic and semi-auto modes hide the title and the bottom bar and let the preview fill
        // the screen; manual mode reserves 44 dp above and 123 dp below for them.
        if (!CameraActivity.isManual || CameraActivity.isSemiAuto) {
            titleView.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
            FrameLayout.MarginLayoutParams marginParams = (FrameLayout.MarginLayoutParams) previewContainer.getLayoutParams();
            marginParams.topMargin = 0;
            marginParams.bottomMargin = 0;
        } else {
            titleView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            FrameLayout.MarginLayoutParams marginParams = (FrameLayout.MarginLayoutParams) previewContainer.getLayoutParams();
            // At density 3.0 the margins are 132 and 369 px; at 2.625 they are 115 and 322.
            float density = getResources().getDisplayMetrics().density;
            marginParams.topMargin = (int) (density * 44);
            marginParams.bottomMargin = (int) (density * 123);
        }
        titleView.setText(CameraActivity.title);
        takePhotoButton.setOnClickListener(new TakePictureClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        // Runs last, after every view it touches has been bound.
        startCapture();
    }

    @Override
    protected void onDestroy() {
        android.util.Log.e("CameraTakePicture", "------------- onDestroy: isDestroy = " + destroyed);
        // Set first, so the worker loops and the error callback stop acting on this activity
        // before the tasks are canceled.
        destroyed = true;
        if (timeoutTask != null) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel(true);
            countdownTask = null;
        }
        // A camera onPause kept, because the preview never started, is released here.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onPause() {
        super.onPause();
        android.util.Log.e("CameraTakePicture", "------------- onPause: mCamera = " + camera + ", mPreview = " + preview + ", isSurfaceCreated = " + (preview != null && preview.previewStarted));
        // The camera is released only once its preview has started, and the native side is told of
        // the pause unless the activity is finishing on its own. Nothing here reopens the camera,
        // so a later capture request finds it null and finishes with RESULT_CANCELED.
        if (camera != null && preview != null && preview.previewStarted) {
            android.util.Log.e("CameraTakePicture", "------------- onPause: release mCamera");
            camera.release();
            camera = null;
            if (!finished) {
                NativeUtilsAndroid.pauseImagePicker();
            }
        }
    }

    private void scheduleAutoCapture(long delay) {
        // The Handler binds to the calling thread, which is the main thread when this comes from
        // onCreate, so the runnable runs there after the delay; a delay of 0 runs it on the next
        // pass of the loop.
        new Handler().postDelayed(new AutoCaptureRunnable(this), delay);
    }

}
