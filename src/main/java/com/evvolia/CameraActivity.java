/*
 * Runs one camera capture request for native code. onCreate copies the request extras into static
 * fields, chooses a front or back target and file name, and starts CameraTakePicture for a result.
 * onActivityResult then sends the outcome down the timeout, cancel or image path, and each path
 * first checks the shared callbackPending flag so native code hears about a request once. In
 * manual mode without semi-auto, the saved JPEG is decoded, rotated and sent as raw pixels; every
 * other mode sends only a size marker, and an automatic front request with no camera ID is retried
 * once with the back camera. getCameras separately builds a JSON camera list from a bundled device
 * database plus the hardware and passes it to native code.
 */
package com.evvolia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.base.NativeUtilsAndroid;

import hiteknova.diagnostics.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraActivity extends Activity
{    
    /**
     * Set true in onCreate and cleared by whichever result path reports first; every reporting
     * method returns early while it is false, and the retry path sets it true again.
     */
    public static boolean callbackPending = false;
    /**
     * Defaults to 0 when the extra is absent and is echoed as the first argument of every
     * didFinishPickingMediaWithData call.
     */
    public static int sourceType = 0;
    /**
     * Empty when the request named no camera; a non-empty value blocks the back-camera retry in
     * callbackWithImage.
     */
    public static String uniqueId = "";
    public static String title = "";
    public static boolean isFront = false;
    public static boolean isPendingResult = false;
    /**
     * Only isManual true together with isSemiAuto false takes the path that sends pixel data.
     */
    public static boolean isManual = false;
    public static boolean isSemiAuto = false;
    public static boolean isTimeout = false;
    public static int countdownNum = -1;
    /**
     * -1 means not found yet; findCameraIds fills this and frontCameraId.
     */
    public static int backCameraId = -1;
    public static int frontCameraId = -1;
    public static String fileName = "";
    // The auto launch delay on the first time
    private static int autoDelayMillis = 2000; // 2s
    // The auto launch delay on the retry times
    private static int retryDelayMillis = 2300; // 2.3s
    
    public static String getImagePath()
    {
        // Joins the external storage root and fileName, e.g. a root of /storage/emulated/0 and
        // back.jpg give /storage/emulated/0/back.jpg.
        return Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
    }
    
    public static Bitmap rotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new filtered bitmap over the whole source through the matrix; at 90 or -90
        // degrees width and height swap, so 640x480 becomes 480x640.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    
    /**
     * Sends native code JSON strings with uniqueID, position (2 front, 1 any other facing) and
     * deviceType, plus a 1-based per-facing index in list entries. Placeholder entries with
     * uniqueID -1 come first, taken from the first database entry that matches manufacturer and
     * model ignoring case. If no entry matches, one front and one rear placeholder are used. Each
     * real camera then overwrites the placeholder at its per-facing position, or is appended.
     */
    public static void getCameras(Context context)
    {
        List<String> cameras = new ArrayList<String>();
        List<String> frontCams = new ArrayList<String>();
        List<String> rearCams = new ArrayList<String>();
        String frontCam = null;
        String rearCam = null;
        try {
            JSONObject jsonCams = null;
            boolean isFound = false;
            String manufacturer = Build.MANUFACTURER;
            String brand = Build.BRAND;
            String model = Build.MODEL;
            String hardware = Build.HARDWARE;
            String serial = Build.SERIAL;
            Log.e("CameraActivity", "------------- getCameras: DEVICE, manufacturer = " + manufacturer + ", brand = " + brand + ", model = " + model +
                    ", hardware = " + hardware + ", serial = " + serial);
            
            InputStream inputStream = context.getResources().openRawResource(R.raw.cameras_database);
            StringWriter stringWriter = new StringWriter();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            // readLine drops line breaks and they are not written back, so the lines are joined
            // directly before parsing.
            while ((line = bufferedReader.readLine()) != null)
                stringWriter.write(line);
            bufferedReader.close();
            String jsonString = stringWriter.toString();
            JSONObject obj = new JSONObject(jsonString);
            JSONArray arrayData = obj.getJSONArray("cameras");
            for (int cKey = 0; cKey < arrayData.length(); cKey++)
            {
                jsonCams = arrayData.getJSONObject(cKey);
                
                // Entries missing either key are skipped; the break after a match means the first
                // match wins.
                if (jsonCams.has("manufacturer") && jsonCams.has("model"))
                {
                    String dbManu = jsonCams.getString("manufacturer");
                    String dbModel = jsonCams.getString("model");
                    Log.e("CameraActivity", "------------- getCameras: manufacturer = " + dbManu + ", model = " + dbModel);
                    if (manufacturer.equalsIgnoreCase(dbManu) && model.equalsIgnoreCase(dbModel))
                    {
                        if (jsonCams.has("frontCameras"))
                        {
                            // parseInt throws on a non-numeric count, and the outer catch swallows
                            // it.
                            int numOfFront = Integer.parseInt(jsonCams.getString("frontCameras"));
                            for (int i = 0; i < numOfFront; i++)
                            {
                                JSONObject jsonCam = new JSONObject();
                                jsonCam.put("uniqueID", "-1");
                                jsonCam.put("position", "2");
                                jsonCam.put("deviceType", "AVCaptureDeviceTypeBuiltInWideAngleCamera");
                                // Saved before index is added, so the single-camera string sent at
                                // the end has no index field.
                                frontCam = jsonCam.toString();
                                jsonCam.put("index", String.valueOf(i + 1));
                                frontCams.add(jsonCam.toString());
                            }
                        }
                     
                        if (jsonCams.has("rearCameras"))
                        {
                            int numOfRear = Integer.parseInt(jsonCams.getString("rearCameras"));
                            for (int i = 0; i < numOfRear; i++)
                            {
                                JSONObject jsonCam = new JSONObject();
                                jsonCam.put("uniqueID", "-1");
                                jsonCam.put("position", "1");
                                jsonCam.put("deviceType", "AVCaptureDeviceTypeBuiltInWideAngleCamera");
                                rearCam = jsonCam.toString();
                                jsonCam.put("index", String.valueOf(i + 1));
                                rearCams.add(jsonCam.toString());
                            }
                        }
                        
                        isFound = true;
                        break;
                    }
                }
            }
            
            Log.e("CameraActivity", "------------- getCameras: isFound = " + isFound + ", frontCams = " + frontCams.size() + ", rearCams = " + rearCams.size());
            // With no database match, one unindexed front and one unindexed rear placeholder stand
            // in until the hardware scan overwrites them.
            if (!isFound)
            {
                JSONObject jsonCamFront = new JSONObject();
                jsonCamFront.put("uniqueID", "-1");
                jsonCamFront.put("position", "2");
                jsonCamFront.put("deviceType", "AVCaptureDeviceTypeBuiltInWideAngleCamera");
                frontCam = jsonCamFront.toString();
                jsonCamFront.put("index", "1");
                frontCams.add(jsonCamFront.toString());
                JSONObject jsonCamRear = new JSONObject();
                jsonCamRear.put("uniqueID", "-1");
                jsonCamRear.put("position", "1");
                jsonCamRear.put("deviceType", "AVCaptureDeviceTypeBuiltInWideAngleCamera");
                rearCam = jsonCamRear.toString();
                jsonCamRear.put("index", "1");
                rearCams.add(jsonCamRear.toString());
            }
            
            int frontCount = 0;
            int rearCount = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++)
            {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                
                jsonCams = new JSONObject();
                jsonCams.put("uniqueID", String.valueOf(i));
                jsonCams.put("position", info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "2" : "1");
                jsonCams.put("deviceType", "AVCaptureDeviceTypeBuiltInWideAngleCamera");
                if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    rearCam = jsonCams.toString();
                    rearCount++;
                    jsonCams.put("index", String.valueOf(rearCount));
                    
                    // Example: the database lists 3 rear cameras and the hardware has rear IDs 0
                    // and 2, so rearCams becomes real 0 (index 1), real 2 (index 2), then the
                    // placeholder at index 3.
                    if (rearCount - 1 < rearCams.size())
                        rearCams.set(rearCount - 1, jsonCams.toString());
                    else
                        rearCams.add(jsonCams.toString());
                }
                else
                {
                    frontCam = jsonCams.toString();
                    frontCount++;
                    jsonCams.put("index", String.valueOf(frontCount));
                    if (frontCount - 1 < frontCams.size())
                        frontCams.set(frontCount - 1, jsonCams.toString());
                    else
                        frontCams.add(jsonCams.toString());
                }
                
                Log.e("CameraActivity", "------------- getCameras: docStr = " + jsonCams.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // With more than one entry for a facing, the indexed list is sent; otherwise only the last
        // unindexed string, if any was made, so a facing with no entries and no hardware camera is
        // left out.
        if (frontCams.size() > 1)
            cameras.addAll(cameras.size(), frontCams);
        else if (frontCam != null)
            cameras.add(frontCam);
        if (rearCams.size() > 1)
            cameras.addAll(cameras.size(), rearCams);
        else if (rearCam != null)
            cameras.add(rearCam);
        
        String[] arrayCams = new String[cameras.size()];
        cameras.toArray(arrayCams);
        // Called even when the array is empty.
        NativeUtilsAndroid.didFinishGetCameras(arrayCams);
     }
     
    // Setup the window to be full screen
    public void setupFullscreenWindow(Activity activity)
    {
        // Make to root view container to fullscreen
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Make the window always on to prevent from going to sleep
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    // Enter to the native taking camera view
    private void launchTakePicture(long delay)
    {
        // Request code 1 is not checked in onActivityResult. The timeout goes in as an int and the
        // delay as a long, so the receiver must read them with matching getIntExtra and
        // getLongExtra.
        Intent intent = new Intent(this, CameraTakePicture.class);
        // Update the timeout
        intent.putExtra("KEY_REQUEST_DURATION_SHOWING_CAMERA_TIMEOUT", 20);
        intent.putExtra("KEY_REQUEST_DURATION_SHOWING_CAMERA_AUTO", delay);
        startActivityForResult(intent, 1);
    }
    
    // Callback with the captured image, or with a result only.
    // When not manual, with no unique ID and on the front camera, retry with the back camera.
    private void callbackWithImage(boolean haveImage)
    {
        Log.e("CameraActivity", "------------- checkToCallbackWithImage: " +
                "isManual = " + isManual + ", isSemiAuto = " + isSemiAuto + ", isFront = " + isFront +
                ", isImageAvailable = " + haveImage + ", isTimeout = " + isTimeout);
        // A request already reported, for example by timeout or cancel, is ignored.
        if (!callbackPending)
            return;
        
        // Manual and not semi auto: callback with the image data, or with NULL
        if (isManual && !isSemiAuto)
        {
            // Only this path reads the saved file and sends pixel data.
            callbackPending = false;
            
            // Get image path
            String imagePath = getImagePath();
            File mediaFile = new File(imagePath);
            Log.e("CameraActivity", "------------- checkToCallbackWithImage: filePath = " + imagePath);
            
            // If no picture was saved or the file is gone, native code gets a null buffer with
            // size 0x0.
            if (haveImage && mediaFile.exists())
            {
                // Rotate the image to match the orientation
                Bitmap bmp = BitmapFactory.decodeFile(imagePath);
                // Front images turn by -90 degrees and back images by 90.
                int rotateAngle = isFront ? -90 : 90;
                bmp = rotateBitmap(bmp, rotateAngle);
                // Row stride times height is the buffer size copyPixelsToBuffer needs; an
                // ARGB_8888 bitmap 480 wide and 640 high has 1920 bytes per row and needs
                // 1,228,800 bytes.
                int byteCount = bmp.getRowBytes() * bmp.getHeight();
                Log.e("CameraActivity", "------------- checkToCallbackWithImage: bmp.getWidth() = " + bmp.getWidth() + ", bmp.getHeight() = " + bmp.getHeight());
                
                // Get the buffer bytes
                ByteBuffer buffer = ByteBuffer.allocate(byteCount);
                bmp.copyPixelsToBuffer(buffer);
                // allocate gives a heap buffer, so array() returns its backing bytes with the
                // pixels in the bitmap's own config layout.
                byte[] bufBytes = buffer.array();
                NativeUtilsAndroid.didFinishPickingMediaWithData(
                        sourceType, bufBytes, bmp.getWidth(), bmp.getHeight());
            }
            else
                NativeUtilsAndroid.didFinishPickingMediaWithData(
                        sourceType, null, 0, 0);
        }
        else
        {
            // If it's not manual, has no unique ID yet and was the front one, retry with the back camera.
            // Retry only for automatic, front-facing requests with no specific camera ID. Clearing
            // isFront stops a second pass from retrying again.
            boolean queryAuto = (!isManual && isFront && (uniqueId == null || uniqueId.length() == 0));
            if (queryAuto)
            {
                isFront = false;
                // Kept true so the relaunched capture's result still reaches native code, after it
                // first gets a 1x1 or 0x0 marker for the front attempt.
                callbackPending = true;
                
                if (haveImage)
                    NativeUtilsAndroid.didFinishPickingMediaWithData(
                            sourceType, null, 1, 1);
                else
                    NativeUtilsAndroid.didFinishPickingMediaWithData(
                            sourceType, null, 0, 0);
                
                // If the front attempt already timed out, handleTimeout clears the flag and
                // finishes instead of relaunching.
                if (isTimeout)
                    handleTimeout();
                else // Retry with the back camera
                    launchTakePicture(retryDelayMillis);
                // Skips finish so this activity stays alive to receive the back-camera result.
                return;
            }
            
            callbackPending = false;
            
            // haveImage maps to a 1x1 size and no image to 0x0, both with null data.
            if (haveImage)
                NativeUtilsAndroid.didFinishPickingMediaWithData(
                        sourceType, null, 1, 1);
            else
                NativeUtilsAndroid.didFinishPickingMediaWithData(
                        sourceType, null, 0, 0);
        }
        
        // Reached only after a final report; the retry path returned above.
        finish();
    }
    
    // Dismiss this view and notify that the picking was cancelled.
    private void dismissAndCallback()
    {
        Log.e("CameraActivity", "------------- dismissAndCallback");
        // Runs for any result code other than RESULT_OK.
        if (!callbackPending)
            return;
        
        callbackPending = false;
        NativeUtilsAndroid.didCancelImagePickerController();
        finish();
    }
    
    // Find the first front and back camera IDs if none is known yet
    @SuppressLint("NewApi")
    private void findCameraIds()
    {
        // Runs only while both IDs are -1, so once either is known there is no rescan, even if the
        // other facing was never found.
        if (frontCameraId != -1 || backCameraId != -1)
            return;
        
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) 
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // The first camera of each facing wins: with cameras 0 back, 1 front and 2 back,
            // backCameraId is 0 and frontCameraId is 1.
            if (frontCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                frontCameraId = i;
            else if (backCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                backCameraId = i;
        }
    }
    
    // Callback due to timeout
    private void handleTimeout()
    {
        Log.e("CameraActivity", "------------- timeout");
        if (!callbackPending)
            return;
        callbackPending = false;
        // finish only schedules teardown, so the native notification on the next line still runs.
        finish();
        NativeUtilsAndroid.didTimeoutImagePickerController();
    }
    
    // Overrides from Activity
    // Callback from CameraTakePicture with results
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("CameraActivity", "------------- onActivityResult: isTimeout = " + isTimeout);
        // isTimeout is public static and reset to false only in onCreate; when true it takes
        // priority over the result code.
        if (isTimeout)
            handleTimeout();
        else
        {
            // CameraTakePicture's static pictureSaved flag becomes haveImage.
            if (resultCode == Activity.RESULT_OK)
                callbackWithImage(CameraTakePicture.pictureSaved);
            else
                dismissAndCallback();
        }
    }

    /**
     * Sets up one request from the Intent extras and launches the capture at once.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // setupFullscreenWindow calls requestWindowFeature, which must run before setContentView
        // or Android throws.
        setupFullscreenWindow(this);
        setContentView(R.layout.camera_activity);
        
        // Update variables
        String activityUniqueId = getIntent().getStringExtra("KEY_REQUEST_UNIQUE_ID");
        // Set before launching so that whichever result arrives first can report.
        callbackPending = true;
        sourceType = getIntent().getIntExtra("KEY_REQUEST_SOURCE_TYPE", 0);

        if (activityUniqueId != null && activityUniqueId.length() > 0)
        {
            // Find whether the requested camera ID is a front one
            isFront = false;
            // With no cameras, the loop never runs and isFront stays false.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++)
            {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                // The ID must be a decimal camera index. If it matches no camera, such as the -1
                // placeholder, isFront stays false.
                int keyId = Integer.parseInt(activityUniqueId);
                if (keyId == i)
                {
                    isFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                }
            }
            uniqueId = activityUniqueId;
            // May be null if the request carries no title extra.
            title = getIntent().getStringExtra("KEY_REQUEST_TITLE");
        }
        else
        {
            // Without a camera ID, the facing comes from the extra, defaulting to back, and the
            // first front and back IDs are looked up.
            findCameraIds();
            uniqueId = "";
            title = "";
            isFront = getIntent().getBooleanExtra("KEY_REQUEST_IS_FRONT", false);
        }
        
        isSemiAuto = getIntent().getBooleanExtra("KEY_REQUEST_IS_SEMI_AUTO", false);
        isManual = getIntent().getBooleanExtra("KEY_REQUEST_IS_MANUAL", false);
        countdownNum = getIntent().getIntExtra("KEY_REQUEST_COUNTDOWN_NUM", -1);

        Log.e("CameraActivity", "------------- onCreate: uniqueId = " + uniqueId + ", isFront = " + isFront + ", isManual = " + isManual + ", isSemiAuto = " + isSemiAuto);
        
        // Start to show the camera directly
        isTimeout = false;
        isPendingResult = false;
        // Chosen from the final isFront, so a request for camera ID 1 that is front-facing saves
        // to front.jpg.
        fileName = isFront ? "front.jpg" : "back.jpg";
        // The first launch uses the shorter delay; retries use retryDelayMillis.
        launchTakePicture(autoDelayMillis);
        
     }  
}
