/*
 * Bridges one BaseActivity and native code through static methods. The native side calls in to
 * read device facts, switch sensors and system features on and off, manage permissions, read and
 * write text files and post notifications, while detector listeners report events back through the
 * native did* methods. onCreate has to run first: it stores the activity in _context and builds
 * the detectors and system services that most other methods dereference. Lifecycle calls drive
 * shared static flags: onPause stops several sensors, onResume re-applies them from the saved
 * on-flags and delivers deferred home and power events, and onStop may post a pending
 * notification.
 */
package com.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.analyzer.AnalyzerDetector;
import app.detectors.AccelerometerDetector;
import app.detectors.BarometerDetector;
import app.detectors.ChargeDetector;
import app.detectors.CompassDetector;
import app.detectors.HeadsetButtonDetector;
import app.detectors.HeadsetDetector;
import app.detectors.HomeDetector;
import app.detectors.LightDetector;
import app.detectors.PhoneCallDetector;
import app.detectors.ProximityDetector;
import app.detectors.ShakeDetector;
import app.detectors.TouchIDDetector;
import app.detectors.WifiDetector;
import app.device.DeviceUtil;
import app.device.info.DeviceInfo;
import app.wifi.WifiConnector;
import app.wifi.callbacks.ConnectionResultListener;

import com.bravelia.BraveLia;
import com.bravelia.FileUtils;
import com.evvolia.CameraActivity;
import com.thefinestartist.finestwebview.FinestWebView;

import hiteknova.diagnostics.android.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static, so one activity is served at a time. A later onCreate call replaces
 * _context and assigns fresh detector objects to every field it sets, without touching the objects
 * those fields held before.
 */
public class NativeUtilsAndroid {
   private static final String TAG = "NativeUtilsAndroid";
   public static final boolean FOR_DATA_TRANSFER = false;
   public static final boolean FOR_SUBMISSION = true;
   public static final boolean FOR_TESTING = false;
   /**
    * The id given to the 1×1 FrameLayout that onCreate adds to the activity;
    * removeFragmentInHiddenFrameLayout finds its fragment container by this id, so both must see
    * the same value.
    */
   public static int HIDDEN_LAYOUT_ID = 1;
   /**
    * Fixed location of the PNG that shareImage writes before handing it to the share chooser;
    * onResume deletes it, so the copy lives only until the user comes back to the activity.
    */
   public static final String STRING_SHARING_FILE_PATH;
   /**
    * Null until onCreate runs; every method that starts activities, reads settings or queries
    * system services goes through it.
    */
   private static BaseActivity _context;
   /**
    * Set by onStop and cleared by applicationWillEnterForeground; checkToShowLocalNotification
    * needs it true before it posts anything.
    */
   private static boolean _isBaseActivityStopped;
   /**
    * Raised by this class's own startActivity and startActivityForResult, which open nothing;
    * cleared when the app returns to the foreground.
    */
   private static boolean _isAnotherActivityStarted;
   /**
    * Set after a share or rate screen opens, so a pending notification may still show once the app
    * stops, even though another activity was started.
    */
   private static boolean _needNotificationWhenAnotherActivityStartedAndAppStopped;
   /**
    * Pending notification text; the empty string means nothing is waiting. showLocalNotification
    * fills it and checkToShowLocalNotification empties it after posting.
    */
   private static String mNotificationMessage;
   private static LocationManager mLocationManager;
   private static LocationListener mLocationListener;
   private static BroadcastReceiver mBluetoothReceiver;
   private static IntentFilter mBluetoothFilter;
   private static BluetoothAdapter mBluetoothAdapter;
   private static SensorManager mSensorManager;
   private static PhoneCallDetector mPhoneCallDetector;
   private static ProximityDetector mProximityDetector;
   private static ShakeDetector mShakeDetectorGyroscope;
   private static ShakeDetector mShakeDetectorAccelerometer;
   private static CompassDetector mCompassDetector;
   private static BarometerDetector mBarometerDetector;
   private static LightDetector mLightDetector;
   private static HomeDetector mHomeDetector;
   private static Vibrator mVibrator;
   private static AudioManager mAudioManager;
   /**
    * Music-stream volume saved by the first setSystemVolumeTo* call; -1 means nothing is saved, so
    * only the first change after a restore records a level.
    */
   private static int mOriginalVolume;
   private static MediaPlayer mMediaPlayer;
   /**
    * Playback position in milliseconds saved by pauseSoundOnEarphone and sought back to by
    * resumeSoundOnEarphone.
    */
   private static int mSoundPosition;
   private static HeadsetButtonDetector mHeadsetButtonDetector;
   private static HeadsetDetector mHeadsetDetector;
   private static Intent mCameraIntent;
   private static BraveLia mBraveLia;
   private static Sensor mAccelerometer;
   private static AccelerometerDetector mAccelerometerDetector;
   private static TouchIDDetector mTouchIDDetector;
   private static AnalyzerDetector mAnalyzerDetector;
   private static WifiDetector mNetworkDetector;
   private static ChargeDetector mChargeDetector;
   /**
    * Each set* method stores its argument here after acting. The continue* methods re-apply some
    * of these flags on resume, and onKeyDown, setBluetoothDetector, onPause and the earphone
    * methods read others.
    */
   private static boolean _isGPSDetectorOn;
   private static boolean _isBluetoothDetectorOn;
   private static boolean _isPhoneCallDetectorOn;
   private static boolean _isProximitySensorOn;
   private static boolean _isShakeSensorOn;
   private static boolean _isUpdatingHeadingOn;
   private static boolean _isUpdatingBarometerOn;
   private static boolean _isUpdatingLightOn;
   private static boolean _isVolumeButtonOn;
   private static boolean _isFlashLightOn;
   private static boolean _isVibrationOn;
   private static boolean _isTouchIDOn;
   private static boolean _isHomeDetectorOn;
   private static boolean _isPowerDetectorOn;
   private static boolean _isSoundOnEarphoneOn;
   private static boolean _isHeadsetDetectorOn;
   /**
    * Events noticed while the activity is in the background are held here and delivered in
    * onResume. A home press sets the first; onPause sets the second when the screen is already
    * off.
    */
   private static boolean _needDidHomeButtonCallback;
   private static boolean _needDidPowerButtonCallback;
   private static boolean _isNetworkDetectorOn;
   private static boolean _isChargeDetectorOn;
   /**
    * Request guards: the two *Requesting flags block a repeat request with codes 2 and 3 until
    * onRequestPermissionsResult or its dialog clears them.
    */
   private static boolean _isRequestPermissionStarted;
   private static boolean _isAllPermissionsRequesting;
   private static boolean _isReadFilePermissionRequesting;
   private static boolean _isReadFilePopupShowing;
   /**
    * Public and mutable; isAllPermissionsEnabled and enableAllPermissions read whatever array is
    * here when they are called.
    */
   public static String[] ALL_PERMISSIONS;
   public static String[] READ_FILE_PERMISSION;
   /**
    * Saved screen brightness on the 0–255 setting scale, with -1 meaning nothing is saved; the
    * brightness methods share it.
    */
   static int _systemBrightness;
   static int _targetBrightness;
   /**
    * Third, fixed candidate root that the path probes try after the path as given and the external
    * storage root.
    */
   private static String SDCARD_PATH;
   private static String SHARING_DIRECTORY;
   private static String HISTORY_DIRECTORY;
   /**
    * Cached directories for sharing and history files; null means the next lookup probes the
    * candidates again.
    */
   private static String mSharingPath;
   private static String mHistoryPath;
   
   /**
    * Clearing each flag before the phone-call detector is told the app resumed means a later
    * onStop starts from a clean state. Each test-then-clear has the same effect as assigning false
    * directly. mPhoneCallDetector must exist, so this needs onCreate first.
    */
   public static void applicationWillEnterForeground() {
      Log.e("NativeUtilsAndroid", "------------- applicationWillEnterForeground: _isRequestPermissionStarted = " + _isRequestPermissionStarted + ", _isBaseActivityStopped = " + _isBaseActivityStopped + ", _isAnotherActivityStarted = " + _isAnotherActivityStarted);
      if (_isRequestPermissionStarted) {
         _isRequestPermissionStarted = false;
      }

      if (_isAnotherActivityStarted) {
         _isAnotherActivityStarted = false;
      }

      if (_needNotificationWhenAnotherActivityStartedAndAppStopped) {
         _needNotificationWhenAnotherActivityStartedAndAppStopped = false;
      }

      if (_isBaseActivityStopped) {
         _isBaseActivityStopped = false;
      }

      mPhoneCallDetector.onAppResumed();
   }

   @SuppressLint({"MissingPermission"})
   public static void callTheNumber(final String phonecallNum) {
      Log.e("NativeUtilsAndroid", "------------- callTheNumber: phonecallNum = " + phonecallNum);
      Intent intent = new Intent("android.intent.action.CALL");
      intent.setData(Uri.parse("tel:" + phonecallNum));

      try {
         _context.startActivity(intent);
      } catch (Exception err) {
         err.printStackTrace();
      }

   }

   /**
    * Only calls BraveLia.removeFragment; image data reaches native code through the capture
    * listener that onCreate registers, which forwards to didCaptureImageBraveLiaOutput.
    */
   public static void captureImageBraveLia() {
      BraveLia.removeFragment();
   }

   /**
    * Called from onStop and from showLocalNotification, so a message set while the activity is
    * visible waits until the next onStop.
    */
   public static void checkToShowLocalNotification() {
      // A pending message is shown only when the base activity is stopped, and either no other
      // activity was started or a share or rate call asked for the notification. The message is
      // cleared after showing, so it appears once.
      if (mNotificationMessage.length() != 0 && _isBaseActivityStopped && (!_isAnotherActivityStarted || _needNotificationWhenAnotherActivityStartedAndAppStopped)) {
         showLocalNotificationNow(mNotificationMessage);
         mNotificationMessage = "";
      }

   }

   public static void closeImagePicker() {
   }

   /**
    * WifiConnector is built and started on the UI thread. The success flag is only logged, and no
    * native callback reports the outcome.
    */
   public static void connectToWifi(final String wifiName, final String wifiPass) {
      _context.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            WifiConnector.from(NativeUtilsAndroid._context).connect(wifiName, wifiPass).setResultListener(new ConnectionResultListener() {
               @Override
               public void isSuccessful(boolean b) {
                  Log.e("NativeUtilsAndroid", "------------- connectToWifi: isSuccess " + b);
               }
            }).start();
         }
      });
   }

   /**
    * The continue* methods are called from onResume. Each re-applies the flag its set* method
    * saved, so a sensor that onPause unregistered comes back only if it was last switched on; with
    * the flag false the off branch runs again.
    */
   public static void continueBarometerDetector() {
      setBarometerDetector(_isUpdatingBarometerOn);
   }

   public static void continueCompassDetector() {
      setCompassDetector(_isUpdatingHeadingOn);
   }

   /**
    * Turns the flash back on after onPause switched it off, but only when
    * setFlashLightDetector(true) was the last request.
    */
   public static void continueFlashLightDetector() {
      setFlashLightDetector(_isFlashLightOn);
   }

   public static void continueLightDetector() {
      setLightDetector(_isUpdatingLightOn);
   }

   public static void continueProximityDetector() {
      setProximityDetector(_isProximitySensorOn);
   }

   public static void continueShakeDetector() {
   }

   /**
    * With the flag true this starts a fresh 500 ms vibration on every resume, because
    * setVibrationDetector's on branch is a one-shot pulse, not a running state.
    */
   public static void continueVibrationDetector() {
      setVibrationDetector(_isVibrationOn);
   }

   public static void copyToClipboard(final String text) {
      DeviceUtil.copyToClipboard(_context, text);
   }

   /**
    * The did* methods are native. Java code here calls them from detector listeners, dialogs and
    * file methods to push results and events to the native side.
    */
   public static native void didAudioFrequencyDetection(float frequency);

   public static native void didCancelImagePickerController();

   public static native void didCaptureImageBraveLiaOutput(byte[] buffer, int width, int height);

   public static native void didCellularReached();

   public static native void didChargeDetector(boolean isCharged);

   public static native void didEnableBluetooth();

   public static native void didFinishGetCameras(String[] cameras);

   /**
    * Receives the plain file names found by getHistoryFiles; an empty array also stands for a
    * missing or unreadable history directory.
    */
   public static native void didFinishGetHistoryFiles(String[] fileNames);

   /**
    * Receives JSON object strings built by getMicrophones, grouped top, bottom, front, back, then
    * default.
    */
   public static native void didFinishGetMicrophones(String[] microphones);

   public static native void didFinishPickingMediaWithData(int sourceType, byte[] data, int width, int height);

   public static native void didFinishPickingMediaWithFile(int sourceType, String filePath);

   /**
    * On failure the text argument carries the file path and error message instead of file
    * contents.
    */
   public static native void didFinishReadTextFromSharing(boolean isSuccess, String text);

   /**
    * On success the message is the path written; on failure it is a retry prompt with the path and
    * error.
    */
   public static native void didFinishWriteTextToSharing(boolean isSuccess, String message);

   public static native void didHeadsetPlugged();

   public static native void didHeadsetUnplugged();

   public static native void didHomeButton();

   public static native void didNetworkNotReached();

   /**
    * Fed by the phone-call listener in onCreate: an outgoing call that ended arrives here, and one
    * that failed arrives at didPhoneCallDisconnected.
    */
   public static native void didPhoneCallConnected();

   public static native void didPhoneCallDisconnected();

   public static native void didPopupCancelled();

   public static native void didPowerButton();

   /**
    * True when the proximity detector reports near, false when it reports far.
    */
   public static native void didProximitySensor(boolean isNear);

   /**
    * sensorType is the value setShakeDetector routed, 1 for the first ShakeDetector and 2 for the
    * second.
    */
   public static native void didShakeThePhone(int sensorType);

   public static native void didTimeoutImagePickerController();

   public static native void didTouchID();

   public static native void didTouchIDCancelled();

   public static native void didTouchIDNotEnrolled();

   public static native void didUpdateAccelerometer(float x, float y, float z);

   public static native void didUpdateBarometer(float pressure);

   public static native void didUpdateBrightness(float brightness);

   public static native void didUpdateHeading(float heading);

   public static native void didUpdateLocation(float latitude, float longitude, float altitude);

   public static native void didVolumeDown();

   public static native void didVolumeUp();

   public static native void didWifiReached();

   /**
    * Does nothing when the device has no adapter or Bluetooth is already off; the boolean from
    * disable() is not checked.
    */
   public static void disableBluetooth() {
      if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
         mBluetoothAdapter.disable();
      }

   }

   /**
    * Request code 2 tells onRequestPermissionsResult which guard flag to clear. The guard is
    * raised right after the request, so a second call before the answer arrives asks nothing.
    * Below Android M there are no runtime requests and nothing happens.
    */
   public static void enableAllPermissions() {
      Log.e("NativeUtilsAndroid", "------------- enableAllPermissions: _isAllPermissionsRequesting = " + _isAllPermissionsRequesting);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !_isAllPermissionsRequesting) {
         requestPermissions(ALL_PERMISSIONS, 2);
         _isAllPermissionsRequesting = true;
      }

   }

   /**
    * Turning the adapter on is reported to native code only if setBluetoothDetector(true) has
    * registered the state receiver, which calls didEnableBluetooth on STATE_ON.
    */
   public static void enableBluetooth() {
      if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
         mBluetoothAdapter.enable();
      }

   }

   /**
    * Request code 1 needs no bookkeeping, because onRequestPermissionsResult acts only on codes 2
    * and 3.
    */
   public static void enableCameraPermission() {
      requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
   }

   /**
    * The location permission is requested only when both the gps and network providers are on;
    * otherwise a dialog sends the user to location settings and no permission is asked.
    */
   public static void enableGPSPermission() {
      if (isGPSProviderEnabled()) {
         requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 1);
      } else {
         _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               String msg;
               // The wording depends on which providers are off. Both off asks for Location
               // Services; exactly one off, for example gps on and network off, asks for the mode
               // that uses both.
               if (!NativeUtilsAndroid.mLocationManager.isProviderEnabled("gps") && !NativeUtilsAndroid.mLocationManager.isProviderEnabled("network")) {
                  msg = "Please turn on \"Location Services\" so \"" + NativeUtilsAndroid.getAppName() + "\" can test \"GPS Location\"";
               } else {
                  msg = "Please set locating method to \"GPS, Wi-Fi, and mobile networks\"";
               }

               AlertDialog.Builder builder = new AlertDialog.Builder(NativeUtilsAndroid._context);
               // The dialog cannot be dismissed by touching outside or pressing back, so the user
               // must press a button. Cancel reports didPopupCancelled, while Settings opens the
               // location screen and reports nothing.
               builder.setTitle("GPS Location").setMessage(msg).setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                     NativeUtilsAndroid._context.startActivity(intent);
                  }
               }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     NativeUtilsAndroid.didPopupCancelled();
                  }
               });
               builder.create().show();
            }
         });
      }

   }

   /**
    * Only stores the name in AnalyzerDetector's static field; nothing checks that such a
    * microphone exists.
    */
   public static void enableMicrophone(String deviceName) {
      AnalyzerDetector.selectedMicrophone = deviceName;
   }

   /**
    * Skipped while an all-permissions request is pending, because ALL_PERMISSIONS already contains
    * both storage permissions. Code 3 lets the result handler clear the read-file guard.
    */
   public static void enableReadFilePermission() {
      Log.e("NativeUtilsAndroid", "------------- enableReadFilePermission: _isAllPermissionsRequesting = " + _isAllPermissionsRequesting + ", _isReadFilePermissionRequesting = " + _isReadFilePermissionRequesting);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !_isAllPermissionsRequesting) {
         if (!_isReadFilePermissionRequesting) {
            requestPermissions(READ_FILE_PERMISSION, 3);
            _isReadFilePermissionRequesting = true;
         }

      }
   }

   /**
    * Code 1, like the camera request, so the result handler keeps no state for it.
    */
   public static void enableRecordPermission() {
      requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
   }

   /**
    * Opens the system screen where the user allows this package to modify system settings. No
    * result comes back here, so callers check again with isWriteSettingPermissionEnabled later.
    */
   public static void enableWriteSettingPermission() {
      Log.e("NativeUtilsAndroid", "------------- enableWriteSettingPermission");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + _context.getPackageName()));
         _context.startActivity(intent);
      }

   }

   /**
    * From Android P the long version code is used, which also carries the major version in its
    * upper 32 bits; earlier releases use the int versionCode. For versionCode 42 the result is
    * "42". The empty string comes back only when the package lookup fails, because String.valueOf
    * never returns null.
    */
   public static String getAppBuild() {
      String buildNumber = null;

      try {
         PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            buildNumber = String.valueOf(pInfo.getLongVersionCode());
         } else {
            buildNumber = String.valueOf(pInfo.versionCode);
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      if (buildNumber != null && buildNumber.length() != 0) {
         return buildNumber;
      }

      return "";
   }

   /**
    * Loads the application label from the package manager, so it follows the manifest label and
    * any localization of it.
    */
   public static String getAppName() {
      return _context.getApplicationInfo().loadLabel(_context.getPackageManager()).toString();
   }

   /**
    * Appends appId to a fixed store details address without escaping it.
    */
   public static String getAppURL(String appId) {
      return "https://play.google.com/store/apps/details?id=" + appId;
   }

   /**
    * versionName is null when the manifest gives none; that case and a failed package lookup both
    * return the empty string.
    */
   public static String getAppVersion() {
      String version = null;

      try {
         PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
         version = pInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      if (version != null && version.length() != 0) {
         return version;
      }

      return "";
   }

   public static String getAvailableCapacity(int sourceType, boolean isFront) {
      return DeviceUtil.getAvailableCapacity(sourceType, isFront);
   }

   public static String getCPUInfos() {
      return DeviceUtil.getCpuInfoJson(_context);
   }

   public static void getCameras() {
      CameraActivity.getCameras(_context);
   }

   /**
    * No lookup is done; the placeholder from DeviceUtil.getNotAvailable is returned every time.
    */
   public static String getDeviceColor() {
      return DeviceUtil.getNotAvailable();
   }

   public static String getDeviceId() {
      return DeviceUtil.getDeviceId(_context);
   }

   public static String getDeviceIpAddress() {
      return DeviceUtil.getLocalIpAddress();
   }

   public static String getDeviceManufacturer() {
      return DeviceUtil.getManufacturer();
   }

   public static String getDeviceModel() {
      return DeviceUtil.getModel();
   }

   public static String getDeviceName() {
      return DeviceUtil.getBluetoothName(_context);
   }

   /**
    * Probes three candidates and returns the first usable path: directoryPath as given, which
    * resolves against the process working directory when relative, then the same path under
    * external storage, then under SDCARD_PATH. For ("Logs", "a.txt") these are Logs/a.txt,
    * <external>/Logs/a.txt and /sdcard/Logs/a.txt. Nothing is cached, so every call probes again;
    * null comes back when all fail.
    */
   private static String getFolderPath(String directoryPath, String fileName) {
      try {
         String path = directoryPath + "/" + fileName;
         File directory = new File(String.valueOf(directoryPath));
         File file = new File(path);
         // The condition reduces to exists() || mkdir(). mkdir creates one level only, so a
         // candidate whose parent folder is missing fails here and the next one is tried.
         if (directory.exists() || !directory.exists() && directory.mkdir()) {
            if (file.exists()) {
               return path;
            }

            // A file that did not exist is created to prove the location is writable, then
            // deleted, so a successful probe leaves no empty file. An IOException from
            // createNewFile ends the whole probe through the catch and returns null, so later
            // candidates are not tried.
            if (file.createNewFile()) {
               file.delete();
               return path;
            }
         }

         String externalDirectoryPath = Environment.getExternalStorageDirectory().getPath() + "/" + directoryPath;
         path = externalDirectoryPath + "/" + fileName;
         directory = new File(externalDirectoryPath);
         file = new File(path);
         if (directory.exists() || !directory.exists() && directory.mkdir()) {
            if (file.exists()) {
               return path;
            }

            if (file.createNewFile()) {
               file.delete();
               return path;
            }
         }

         String sdcardDirectoryPath = SDCARD_PATH + "/" + directoryPath;
         path = sdcardDirectoryPath + "/" + fileName;
         directory = new File(sdcardDirectoryPath);
         file = new File(path);
         if (directory.exists() || !directory.exists() && directory.mkdir()) {
            if (file.exists()) {
               return path;
            }

            if (file.createNewFile()) {
               file.delete();
               return path;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      return null;
   }

   public static String getHardwareDescription() {
      return DeviceUtil.getHardwareDescription(_context);
   }

   public static String getHardwareMachine() {
      return DeviceUtil.getHardware();
   }

   /**
    * Collects names of plain files in the history directory, skipping subdirectories, and always
    * reports through didFinishGetHistoryFiles. A null path makes new File throw, and a path that
    * is not a directory makes listFiles return null and the loop throw; both are caught and report
    * an empty array. Order follows listFiles, which guarantees none.
    */
   public static void getHistoryFiles() {
      List<String> filesArr = new ArrayList<>();
      // The empty file name yields the cached directory with a trailing slash, which File treats
      // as the directory itself.
      String directoryPath = getHistoryPath("");

      try {
         File f = new File(directoryPath);
         File[] files = f.listFiles();

         for (File inFile : files) {
            if (!inFile.isDirectory()) {
               String fileName = inFile.getName();
               filesArr.add(fileName);
               Log.e("NativeUtilsAndroid", "------------- getHistoryFiles: FOUND, fileName = " + fileName);
            }
         }
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- getHistoryFiles: FAILED, directoryPath = " + directoryPath + ", err = " + e.getLocalizedMessage());
      }

      String[] output = new String[filesArr.size()];
      filesArr.toArray(output);
      didFinishGetHistoryFiles(output);
   }

   /**
    * Resolves a file inside HISTORY_DIRECTORY with the same three-step probe as getFolderPath.
    * After the first success, the cached directory is reused with no probing.
    */
   private static String getHistoryPath(String fileName) {
      String path = null;
      String directoryName = HISTORY_DIRECTORY;
      // A cached directory is trusted: the returned path is not checked again, even if the
      // directory has since been removed.
      if (mHistoryPath != null) {
         return mHistoryPath + "/" + fileName;
      } else {
         try {
            // The cache is assigned before each probe and cleared when every probe fails, so after
            // the first success later calls return paths under it without checking.
            mHistoryPath = directoryName;
            path = directoryName + "/" + fileName;
            File directory = new File(directoryName);
            File file = new File(path);
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }

            // Second candidate: the same name under the external storage root. With "History" the
            // probes run History/x, then <external>/History/x, then /sdcard/History/x.
            path = Environment.getExternalStorageDirectory().getPath() + "/" + directoryName;
            mHistoryPath = path;
            path = path + "/" + fileName;
            directory = new File(mHistoryPath);
            file = new File(path);
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }

            path = SDCARD_PATH + "/" + directoryName;
            mHistoryPath = path;
            path = path + "/" + fileName;
            directory = new File(mHistoryPath);
            file = new File(path);
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         mHistoryPath = null;
         return null;
      }
   }

   public static String getInUseMemory(int sourceType, boolean isFront) {
      return DeviceUtil.getInUseMemory(_context, sourceType, isFront);
   }

   /**
    * Builds microphone descriptions as JSON strings and passes them to didFinishGetMicrophones.
    * Below Android M one default entry with dataSourceID "-2" is sent. From M on, counts for the
    * device model come from a raw JSON resource and become placeholders with dataSourceID "-1";
    * built-in microphones reported by AudioManager then replace placeholders of the same
    * orientation in order. Any exception stops the scan, but whatever the lists hold so far is
    * still reported.
    */
   public static void getMicrophones() {
      List<String> microArray = new ArrayList<>();
      List<String> topMicroArray = new ArrayList<>();
      List<String> bottomMicroArray = new ArrayList<>();
      List<String> frontMicroArray = new ArrayList<>();
      List<String> backMicroArray = new ArrayList<>();
      List<String> defaultMicroArray = new ArrayList<>();
      // Last description built for each orientation, used when its list holds at most one entry
      String topMicroObj = null;
      String bottomMicroObj = null;
      String frontMicroObj = null;
      String backMicroObj = null;
      String defaultMicroObj = null;

      try {
         int sdkVersion = Build.VERSION.SDK_INT;
         // The device is matched on Build.MANUFACTURER and Build.MODEL only, case-insensitively;
         // brand, hardware and serial are only logged.
         if (sdkVersion >= Build.VERSION_CODES.M) {
            String manuStr = Build.MANUFACTURER;
            String branStr = Build.BRAND;
            String modelStr = Build.MODEL;
            String hardStr = Build.HARDWARE;
            String serialStr = Build.SERIAL;
            Log.e("NativeUtilsAndroid", "------------- getMicrophones: DEVICE, manufacturer = " + manuStr + ", brand = " + branStr + ", model = " + modelStr + ", hardware = " + hardStr + ", serial = " + serialStr);
            InputStream inputStream = _context.getResources().openRawResource(R.raw.microphones_database);
            StringWriter writer = new StringWriter();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            // readLine drops line breaks, so the resource's lines are joined end to end before
            // JSON parsing; this suits JSON whose strings do not span lines.
            while ((line = bReader.readLine()) != null) {
               writer.write(line);
            }
            bReader.close();

            JSONObject data = new JSONObject(writer.toString());
            JSONArray microsData = data.getJSONArray("microphones");
            boolean isFound = false;

            for (int index = 0; index < microsData.length(); ++index) {
               JSONObject microObj = microsData.getJSONObject(index);
               if (microObj.has("manufacturer") && microObj.has("model")) {
                  String microManuStr = microObj.getString("manufacturer");
                  String microModelStr = microObj.getString("model");
                  Log.e("NativeUtilsAndroid", "------------- getMicrophones: manufacturer = " + microManuStr + ", model = " + microModelStr);
                  if (manuStr.equalsIgnoreCase(microManuStr) && modelStr.equalsIgnoreCase(microModelStr)) {
                     isFound = true;
                     if (microObj.has("topMicrophones")) {
                        // Counts are stored as strings and parsed; a value that is not an integer
                        // throws NumberFormatException, which ends the scan in the outer catch.
                        int topMicro = Integer.parseInt(microObj.getString("topMicrophones"));

                        for (int i = 0; i < topMicro; ++i) {
                           JSONObject topMicroDocObj = new JSONObject();
                           topMicroDocObj.put("dataSourceID", "-1");
                           topMicroDocObj.put("dataSourceName", "");
                           topMicroDocObj.put("location", "");
                           if (sdkVersion >= Build.VERSION_CODES.P) {
                              topMicroDocObj.put("orientation", "Top");
                              // The single-entry form is captured before "index" is added, so when
                              // an orientation ends with one entry the reported string has no
                              // index key; lists of two or more are reported with indexes.
                              topMicroObj = topMicroDocObj.toString();
                              topMicroDocObj.put("index", String.valueOf(i + 1));
                              topMicroArray.add(topMicroDocObj.toString());
                           } else {
                              topMicroDocObj.put("orientation", "");
                              defaultMicroObj = topMicroDocObj.toString();
                              // Below Android P all placeholders share the default list and number
                              // on from its size. A model with 1 top and 2 bottom microphones gets
                              // indexes 1, 2 and 3 there.
                              topMicroDocObj.put("index", String.valueOf(defaultMicroArray.size() + 1));
                              defaultMicroArray.add(topMicroDocObj.toString());
                           }
                        }
                     }

                     if (microObj.has("bottomMicrophones")) {
                        int bottomMicro = Integer.parseInt(microObj.getString("bottomMicrophones"));

                        for (int i = 0; i < bottomMicro; ++i) {
                           JSONObject bottomMicroDocObj = new JSONObject();
                           bottomMicroDocObj.put("dataSourceID", "-1");
                           bottomMicroDocObj.put("dataSourceName", "");
                           bottomMicroDocObj.put("location", "");
                           if (sdkVersion >= Build.VERSION_CODES.P) {
                              bottomMicroDocObj.put("orientation", "bottom");
                              bottomMicroObj = bottomMicroDocObj.toString();
                              bottomMicroDocObj.put("index", String.valueOf(1 + i));
                              bottomMicroArray.add(bottomMicroDocObj.toString());
                           } else {
                              bottomMicroDocObj.put("orientation", "");
                              defaultMicroObj = bottomMicroDocObj.toString();
                              bottomMicroDocObj.put("index", String.valueOf(defaultMicroArray.size() + 1));
                              defaultMicroArray.add(bottomMicroDocObj.toString());
                           }
                        }
                     }

                     if (microObj.has("frontMicrophones")) {
                        int frontMicro = Integer.parseInt(microObj.getString("frontMicrophones"));

                        for (int i = 0; i < frontMicro; ++i) {
                           JSONObject frontMicroDocObj = new JSONObject();
                           frontMicroDocObj.put("dataSourceID", "-1");
                           frontMicroDocObj.put("dataSourceName", "");
                           frontMicroDocObj.put("location", "");
                           if (sdkVersion >= Build.VERSION_CODES.P) {
                              frontMicroDocObj.put("orientation", "front");
                              frontMicroObj = frontMicroDocObj.toString();
                              frontMicroDocObj.put("index", String.valueOf(1 + i));
                              frontMicroArray.add(frontMicroDocObj.toString());
                           } else {
                              frontMicroDocObj.put("orientation", "");
                              defaultMicroObj = frontMicroDocObj.toString();
                              frontMicroDocObj.put("index", String.valueOf(defaultMicroArray.size() + 1));
                              defaultMicroArray.add(frontMicroDocObj.toString());
                           }
                        }
                     }

                     if (microObj.has("rearMicrophones")) {
                        int rearMicro = Integer.parseInt(microObj.getString("rearMicrophones"));

                        for (int i = 0; i < rearMicro; ++i) {
                           JSONObject rearMicroObj = new JSONObject();
                           rearMicroObj.put("dataSourceID", "-1");
                           rearMicroObj.put("dataSourceName", "");
                           rearMicroObj.put("location", "");
                           if (sdkVersion >= Build.VERSION_CODES.P) {
                              rearMicroObj.put("orientation", "back");
                              backMicroObj = rearMicroObj.toString();
                              rearMicroObj.put("index", String.valueOf(i + 1));
                              backMicroArray.add(rearMicroObj.toString());
                           } else {
                              rearMicroObj.put("orientation", "");
                              defaultMicroObj = rearMicroObj.toString();
                              rearMicroObj.put("index", String.valueOf(defaultMicroArray.size() + 1));
                              defaultMicroArray.add(rearMicroObj.toString());
                           }
                        }
                     }
                     // Only the first matching database entry is used.
                     break;
                  }
               }
            }

            Log.e("NativeUtilsAndroid", "------------- getMicrophones: isFound = " + isFound + ", bottomMics = " + bottomMicroArray.size() + ", frontMics = " + frontMicroArray.size() + ", rearMics = " + backMicroArray.size());
            // An unknown model still gets one placeholder: a bottom microphone from Android P on,
            // a default one below it.
            if (!isFound) {
               JSONObject findMicroDocObj = new JSONObject();
               findMicroDocObj.put("dataSourceID", "-1");
               findMicroDocObj.put("dataSourceName", "");
               findMicroDocObj.put("location", "");
               if (sdkVersion >= Build.VERSION_CODES.P) {
                  findMicroDocObj.put("orientation", "bottom");
                  bottomMicroObj = findMicroDocObj.toString();
                  findMicroDocObj.put("index", "1");
                  bottomMicroArray.add(findMicroDocObj.toString());
               } else {
                  findMicroDocObj.put("orientation", "");
                  defaultMicroObj = findMicroDocObj.toString();
                  findMicroDocObj.put("index", String.valueOf(defaultMicroArray.size() + 1));
                  defaultMicroArray.add(findMicroDocObj.toString());
               }
            }

            AudioManager manager = (AudioManager)_context.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] devices = manager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            int jtops = 0;
            int jbottoms = 0;
            int jfronts = 0;
            int jdefault = 0;
            int jbacks = 0;

            // Only built-in microphones count. Below Android P the address is not read and stays
            // empty, so every device goes to the default branch and overwrites default
            // placeholders in order.
            for (AudioDeviceInfo docAudioObj : devices) {
               if (docAudioObj.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                  int deviceId = docAudioObj.getId();
                  String deviceSerialNumber = "";
                  if (sdkVersion >= Build.VERSION_CODES.P) {
                     deviceSerialNumber = docAudioObj.getAddress();
                  }

                  JSONObject docObj = new JSONObject();
                  docObj.put("dataSourceID", String.valueOf(deviceId));
                  docObj.put("dataSourceName", deviceSerialNumber);
                  docObj.put("location", "");
                  docObj.put("orientation", deviceSerialNumber);
                  // The device address doubles as name and orientation, and only the words top,
                  // bottom, front and back, in any case, pick a named list; any other address goes
                  // to default.
                  if (deviceSerialNumber.equalsIgnoreCase("top")) {
                     topMicroObj = docObj.toString();
                     docObj.put("index", String.valueOf(jtops + 1));
                     // The n-th real microphone of an orientation replaces the n-th placeholder.
                     // Extra real ones are appended, and surplus placeholders stay with
                     // dataSourceID "-1". With 2 bottom placeholders and one real bottom device,
                     // the list becomes the real device at index 1 and a placeholder at index 2.
                     if (jtops < topMicroArray.size()) {
                        topMicroArray.set(jtops, docObj.toString());
                     } else {
                        topMicroArray.add(docObj.toString());
                     }
                     ++jtops;
                  } else if (deviceSerialNumber.equalsIgnoreCase("bottom")) {
                     bottomMicroObj = docObj.toString();
                     docObj.put("index", String.valueOf(jbottoms + 1));
                     if (jbottoms < bottomMicroArray.size()) {
                        bottomMicroArray.set(jbottoms, docObj.toString());
                     } else {
                        bottomMicroArray.add(docObj.toString());
                     }
                     ++jbottoms;
                  } else if (deviceSerialNumber.equalsIgnoreCase("front")) {
                     frontMicroObj = docObj.toString();
                     docObj.put("index", String.valueOf(jfronts + 1));
                     if (jfronts < frontMicroArray.size()) {
                        frontMicroArray.set(jfronts, docObj.toString());
                     } else {
                        frontMicroArray.add(docObj.toString());
                     }
                     ++jfronts;
                  } else if (deviceSerialNumber.equalsIgnoreCase("back")) {
                     backMicroObj = docObj.toString();
                     docObj.put("index", String.valueOf(jbacks + 1));
                     if (jbacks < backMicroArray.size()) {
                        backMicroArray.set(jbacks, docObj.toString());
                     } else {
                        backMicroArray.add(docObj.toString());
                     }
                     ++jbacks;
                  } else {
                     defaultMicroObj = docObj.toString();
                     docObj.put("index", String.valueOf(jdefault + 1));
                     if (jdefault < defaultMicroArray.size()) {
                        defaultMicroArray.set(jdefault, docObj.toString());
                     } else {
                        defaultMicroArray.add(docObj.toString());
                     }
                     ++jdefault;
                  }

                  Log.e("NativeUtilsAndroid", "------------- getMicrophones: docStr = " + docObj.toString());
               }
            }
         } else {
            JSONObject defaultMicroDocObj = new JSONObject();
            defaultMicroDocObj.put("dataSourceID", "-2");
            defaultMicroDocObj.put("dataSourceName", "");
            defaultMicroDocObj.put("location", "");
            defaultMicroDocObj.put("orientation", "");
            defaultMicroObj = defaultMicroDocObj.toString();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Output order is top, bottom, front, back, default. A list with more than one entry is
      // added whole; otherwise the last single string built for that orientation is used, or
      // nothing when none was built. Inserting at microArray.size() is the same as appending.
      if (topMicroArray.size() > 1) {
         microArray.addAll(microArray.size(), topMicroArray);
      } else if (topMicroObj != null) {
         microArray.add(topMicroObj);
      }

      if (bottomMicroArray.size() > 1) {
         microArray.addAll(microArray.size(), bottomMicroArray);
      } else if (bottomMicroObj != null) {
         microArray.add(bottomMicroObj);
      }

      if (frontMicroArray.size() > 1) {
         microArray.addAll(microArray.size(), frontMicroArray);
      } else if (frontMicroObj != null) {
         microArray.add(frontMicroObj);
      }

      if (backMicroArray.size() > 1) {
         microArray.addAll(microArray.size(), backMicroArray);
      } else if (backMicroObj != null) {
         microArray.add(backMicroObj);
      }

      if (defaultMicroArray.size() > 1) {
         microArray.addAll(microArray.size(), defaultMicroArray);
      } else if (defaultMicroObj != null) {
         microArray.add(defaultMicroObj);
      }

      String[] outputs = new String[microArray.size()];
      microArray.toArray(outputs);
      didFinishGetMicrophones(outputs);
   }

   /**
    * Turns a failed lookup into the empty string, so native callers never receive null.
    */
   public static String getSharingFilePath(String fileName) {
      String path = getSharingPath(fileName);
      if (path == null) {
         path = "";
      }

      return path;
   }

   /**
    * Same three-candidate probe as getHistoryPath, caching the directory in mSharingPath. Each
    * candidate's directory state is logged to trace which root was used.
    */
   private static String getSharingPath(String fileName) {
      String path = null;
      String directoryName = SHARING_DIRECTORY;
      if (mSharingPath != null) {
         return mSharingPath + "/" + fileName;
      } else {
         try {
            // The cache is set before each probe, so once a candidate succeeds later calls return
            // paths under it without touching the file system.
            mSharingPath = directoryName;
            path = directoryName + "/" + fileName;
            File directory = new File(directoryName);
            File file = new File(path);
            Log.e("NativeUtilsAndroid", "------------- getSharingPath: CASE ROOT, directory.exists = " + directory.exists());
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }

            path = Environment.getExternalStorageDirectory().getPath() + "/" + directoryName;
            mSharingPath = path;
            path = path + "/" + fileName;
            directory = new File(mSharingPath);
            file = new File(path);
            Log.e("NativeUtilsAndroid", "------------- getSharingPath: CASE EXTERNAL STORAGE, directory.exists = " + directory.exists());
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }

            path = SDCARD_PATH + "/" + directoryName;
            mSharingPath = path;
            path = path + "/" + fileName;
            directory = new File(mSharingPath);
            file = new File(path);
            Log.e("NativeUtilsAndroid", "------------- getSharingPath: CASE SDCARD, directory.exists = " + directory.exists());
            if (directory.exists() || !directory.exists() && directory.mkdir()) {
               if (file.exists()) {
                  return path;
               }

               if (file.createNewFile()) {
                  file.delete();
                  return path;
               }
            }
         } catch (IOException e) {
            e.printStackTrace();
         }

         return null;
      }
   }

   public static String getSystemName() {
      return DeviceUtil.getOsName();
   }

   public static String getSystemVersion() {
      return DeviceUtil.getOsVersion();
   }

   public static String getTotalCapacity(int sourceType, boolean isFront, boolean isInternal) {
      return DeviceUtil.getTotalCapacity(sourceType, isFront, isInternal);
   }

   public static String getTotalMemory(int sourceType, boolean isFront) {
      return DeviceUtil.getTotalMemory(_context, sourceType, isFront);
   }

   public static void goToSettingTouchID() {
      mTouchIDDetector.openSettings();
   }

   /**
    * Fixed answers: these four capability queries never inspect the device.
    */
   public static boolean hasHomeButton() {
      return false;
   }

   public static boolean hasTopNotch() {
      return false;
   }

   public static boolean is3DTouchNotSupported() {
      return true;
   }

   /**
    * Below Android M permissions are granted at install time, so true is returned. Otherwise the
    * loop checks every entry of ALL_PERMISSIONS without stopping early and asks for nothing,
    * unlike isCameraEnabled.
    */
   public static boolean isAllPermissionsEnabled() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      } else {
         boolean isGranted = true;

         for (String permission : ALL_PERMISSIONS) {
            if (_context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
               isGranted = false;
            }
         }

         return isGranted;
      }
   }

   public static boolean isAnotherActivityStarted() {
      return _isAnotherActivityStarted;
   }

   public static boolean isApplicationStopped() {
      return _isBaseActivityStopped;
   }

   public static boolean isBarometerNotSupported() {
      return mBarometerDetector.isUnavailable();
   }

   public static boolean isBluetoothEnabled() {
      return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
   }

   public static boolean isBraveLiaStarted() {
      return BraveLia.isCameraActive();
   }

   public static boolean isCableConnected() {
      return mChargeDetector.isPowerConnected();
   }

   /**
    * Checking has a side effect: when the camera is not granted a code-1 request starts and false
    * is returned at once, so the caller has to ask again after the user answers.
    */
   public static boolean isCameraEnabled() {
      if (ContextCompat.checkSelfPermission(_context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
         return true;
      } else {
         enableCameraPermission();
         return false;
      }
   }

   public static boolean isCellularNotSupported() {
      return false;
   }

   public static boolean isCellularReachable() {
      return mNetworkDetector.isCellularReachable();
   }

   public static boolean isCharging() {
      return mChargeDetector.isCharging();
   }

   public static boolean isCompassNotSupported() {
      return mCompassDetector.isUnavailable();
   }

   /**
    * When overlay permission is missing a prompt is shown, but the method does not wait for it; it
    * returns the current answer from Settings.canDrawOverlays, which is still false then. Cancel
    * reports didPopupCancelled, and Settings opens the overlay screen.
    */
   public static boolean isDisplayOverOtherApps() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      } else {
         if (!FileUtils.hasOverlayPermission(_context)) {
            FileUtils.requestOverlayPermission(_context, new FileUtils.OverlayPermissionListener() {
               @Override
               public void onCancelClicked() {
                  NativeUtilsAndroid.didPopupCancelled();
               }

               @Override
               public void onSettingClicked() {
                  FileUtils.openOverlaySettings(NativeUtilsAndroid._context);
               }
            });
         }

         return Settings.canDrawOverlays(_context);
      }
   }

   public static boolean isEarphoneNotSupported() {
      return false;
   }

   public static boolean isFlashLightNotSupported() {
      return mBraveLia.isFlashLightNotSupported();
   }

   public static boolean isGPSLocationEnabled() {
      return isGPSProviderEnabled();
   }

   /**
    * Both the gps and network providers must be on. For example, gps on with network off returns
    * false, which also makes enableGPSPermission show its dialog.
    */
   public static boolean isGPSProviderEnabled() {
      return mLocationManager.isProviderEnabled("gps") && mLocationManager.isProviderEnabled("network");
   }

   public static boolean isHeadsetPluggedIn() {
      return mHeadsetDetector.isPlugged();
   }

   public static boolean isLightNotSupported() {
      return mLightDetector.isLightSensorMissing();
   }

   /**
    * When not granted, a record-audio permission request is started and false is returned. The
    * caller has to ask again after the user answers.
    */
   public static boolean isMicrophoneEnabled() {
      if (ContextCompat.checkSelfPermission(_context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
         return true;
      } else {
         enableRecordPermission();
         return false;
      }
   }

   public static boolean isPhoneCallNotSupported() {
      return mPhoneCallDetector.isTelephonyUnavailable();
   }

   /**
    * Only SIM_STATE_READY counts. An absent, locked or not-ready card returns false, and network
    * coverage is not checked.
    */
   public static boolean isPhoneCallReachable() {
      TelephonyManager telephonyManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
      int simStatus = telephonyManager.getSimState();
      if (simStatus != TelephonyManager.SIM_STATE_READY) {
         Log.e("NativeUtilsAndroid", "------------- isPhoneCallReachable: default = " + simStatus);
         return false;
      } else {
         Log.e("NativeUtilsAndroid", "------------- isPhoneCallReachable: SIM_STATE_READY = " + simStatus);
         return true;
      }
   }

   public static boolean isProximityNotSupported() {
      return false;
   }

   /**
    * Same rule as isAllPermissionsEnabled but for the two storage permissions;
    * onRequestPermissionsResult uses it to decide whether to show its dialog.
    */
   public static boolean isReadFilePermissionEnabled() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      } else {
         boolean isGranted = true;

         for (String permission : READ_FILE_PERMISSION) {
            if (_context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
               isGranted = false;
            }
         }

         return isGranted;
      }
   }

   public static boolean isShakeNotSupported(int sensorType) {
      return mShakeDetectorGyroscope.isSensorMissing(sensorType);
   }

   public static boolean isTouchIDEnabled() {
      return mTouchIDDetector.hasEnrolled();
   }

   public static boolean isTouchIDEnrollable() {
      return mTouchIDDetector.isEnrolled();
   }

   public static boolean isTouchIDNotSupported() {
      return mTouchIDDetector.isUnsupported();
   }

   public static boolean isVibrationNotSupported() {
      return false;
   }

   public static boolean isWifiReachable() {
      return mNetworkDetector.isWifiReachable();
   }

   public static boolean isWirelessChargeNotSupported() {
      return mChargeDetector.isWirelessChargeNotSupported();
   }

   /**
    * Below Android M apps may write system settings without this grant, so true is returned.
    */
   public static boolean isWriteSettingPermissionEnabled() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         return true;
      } else {
         boolean isEnable = Settings.System.canWrite(_context);
         Log.e("NativeUtilsAndroid", "------------- isWriteSettingPermissionEnabled: WRITE_SETTINGS = " + isEnable);
         return isEnable;
      }
   }

   /**
    * Only logs; results of the camera activity started with code 1 are not read here.
    */
   public static void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.e("NativeUtilsAndroid", "------------- onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
   }

   /**
    * Must be the first call. It keeps the activity, fetches the system services, and builds each
    * detector with a listener that forwards to the matching native method. It ends by adding the
    * hidden layout and keeping the screen on.
    */
   public static void onCreate(BaseActivity context) {
      Log.e("NativeUtilsAndroid", "------------- onCreate");
      _context = context;
      mSensorManager = (SensorManager)_context.getSystemService(Context.SENSOR_SERVICE);
      mLocationListener = new LocationListener() {
         @Override
         public void onLocationChanged(Location location) {
            // Coordinates are narrowed from double to float, which keeps about seven significant
            // digits: a latitude of 12.3456789 arrives as roughly 12.345679.
            NativeUtilsAndroid.didUpdateLocation((float)location.getLatitude(), (float)location.getLongitude(), (float)location.getAltitude());
         }

         @Override
         public void onProviderDisabled(String provider) {
         }

         @Override
         public void onProviderEnabled(String provider) {
         }

         @Override
         public void onStatusChanged(String provider, int status, Bundle extras) {
         }
      };
      mLocationManager = (LocationManager)_context.getSystemService(Context.LOCATION_SERVICE);
      mBluetoothReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only with the Bluetooth state filter, so other actions do
            // not arrive. The MIN_VALUE default means a missing state extra never equals STATE_ON,
            // and only the on transition is reported.
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
               int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
               if (state == BluetoothAdapter.STATE_ON) {
                  NativeUtilsAndroid.didEnableBluetooth();
               }
            }

         }
      };
      mBluetoothFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
      mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      mPhoneCallDetector = new PhoneCallDetector(_context);
      mPhoneCallDetector.setListener(new PhoneCallDetector.CallListener() {
         @Override
         public void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
            NativeUtilsAndroid.didPhoneCallConnected();
         }

         @Override
         public void onOutgoingCallFailed(String number, Date start) {
            NativeUtilsAndroid.didPhoneCallDisconnected();
         }
      });
      mProximityDetector = new ProximityDetector(_context, mSensorManager);
      mProximityDetector.setListener(new ProximityDetector.ProximityListener() {
         @Override
         public void onProximitySensorFar() {
            NativeUtilsAndroid.didProximitySensor(false);
         }

         @Override
         public void onProximitySensorNear() {
            NativeUtilsAndroid.didProximitySensor(true);
         }
      });
      // Two ShakeDetector instances share the same sensor manager. setShakeDetector routes type 1
      // to this one and type 2 to the next, and both forward the type they report.
      mShakeDetectorGyroscope = new ShakeDetector(_context, mSensorManager);
      mShakeDetectorGyroscope.setListener(new ShakeDetector.ShakeListener() {
         @Override
         public void onShake(int sensorType) {
            NativeUtilsAndroid.didShakeThePhone(sensorType);
         }
      });
      mShakeDetectorAccelerometer = new ShakeDetector(_context, mSensorManager);
      mShakeDetectorAccelerometer.setListener(new ShakeDetector.ShakeListener() {
         @Override
         public void onShake(int sensorType) {
            NativeUtilsAndroid.didShakeThePhone(sensorType);
         }
      });
      mCompassDetector = new CompassDetector(_context, mSensorManager);
      mCompassDetector.setListener(new CompassDetector.CompassListener() {
         @Override
         public void onUpdateHeading(float value) {
            NativeUtilsAndroid.didUpdateHeading(value);
         }
      });
      mBarometerDetector = new BarometerDetector(_context, mSensorManager);
      mBarometerDetector.setListener(new BarometerDetector.BarometerListener() {
         @Override
         public void onUpdateBarometer(float value) {
            NativeUtilsAndroid.didUpdateBarometer(value);
         }
      });
      mLightDetector = new LightDetector(_context, mSensorManager);
      mLightDetector.setListener(new LightDetector.BrightnessListener() {
         @Override
         public void onUpdateBrightness(float value) {
            NativeUtilsAndroid.didUpdateBrightness(value);
         }
      });
      mHomeDetector = new HomeDetector(_context);
      mHomeDetector.setListener(new HomeDetector.HomeListener() {
         @Override
         public void onHomePressed() {
            // A home press is not reported at once. The flag makes onResume call didHomeButton
            // when the user returns; recent-apps presses are ignored.
            NativeUtilsAndroid._needDidHomeButtonCallback = true;
         }

         @Override
         public void onRecentAppsPressed() {
         }
      });
      mVibrator = (Vibrator)_context.getSystemService(Context.VIBRATOR_SERVICE);
      mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      mNetworkDetector = new WifiDetector(_context);
      mNetworkDetector.setListener(new WifiDetector.NetworkListener() {
         @Override
         public void onCellularReached() {
            NativeUtilsAndroid.didCellularReached();
         }

         @Override
         public void onNetworkNotReached() {
            NativeUtilsAndroid.didNetworkNotReached();
         }

         @Override
         public void onWifiReached() {
            NativeUtilsAndroid.didWifiReached();
         }
      });
      mHeadsetButtonDetector = new HeadsetButtonDetector(_context);
      mHeadsetButtonDetector.setListener(new HeadsetButtonDetector.ButtonListener() {
         public void onVolumeDownPressed() {
            NativeUtilsAndroid.didVolumeDown();
         }

         public void onVolumeUpPressed() {
            NativeUtilsAndroid.didVolumeUp();
         }
      });
      mBraveLia = new BraveLia(_context);
      mBraveLia.setCaptureListener(new BraveLia.ImageCaptureListener() {
         @Override
         public void onImageCaptured(byte[] rgbbuffer, int width, int height) {
            NativeUtilsAndroid.didCaptureImageBraveLiaOutput(rgbbuffer, width, height);
         }
      });
      mAnalyzerDetector = new AnalyzerDetector(_context);
      // Only the dominant frequency is forwarded; the maximum amplitude in dB is dropped.
      mAnalyzerDetector.setListener(new AnalyzerDetector.AmpListener() {
         @Override
         public void onMaxAmpDB(float db) {
         }

         @Override
         public void onMaxAmpFreq(float freq) {
            NativeUtilsAndroid.didAudioFrequencyDetection(freq);
         }
      });
      mTouchIDDetector = new TouchIDDetector(_context);
      mTouchIDDetector.setCallback(new TouchIDDetector.TouchIDCallback() {
         @Override
         public void onCancelled() {
            NativeUtilsAndroid.didTouchIDCancelled();
         }

         @Override
         public void onNotEnrolled() {
            NativeUtilsAndroid.didTouchIDNotEnrolled();
         }

         @Override
         public void onSucceeded() {
            NativeUtilsAndroid.didTouchID();
         }
      });
      mHeadsetDetector = new HeadsetDetector(_context);
      mHeadsetDetector.setListener(new HeadsetDetector.HeadsetListener() {
         @Override
         public void onHeadsetPlugged() {
            NativeUtilsAndroid.didHeadsetPlugged();
         }

         @Override
         public void onHeadsetUnplugged() {
            NativeUtilsAndroid.didHeadsetUnplugged();
         }
      });
      mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // The detector is itself the sensor event listener; setAccelerometerDetector registers and
      // unregisters it with the sensor from the line above.
      mAccelerometerDetector = new AccelerometerDetector();
      mAccelerometerDetector.setListener(new AccelerometerDetector.AccelerometerListener() {
         @Override
         public void onAccelerometerUpdated(float x, float y, float z) {
            NativeUtilsAndroid.didUpdateAccelerometer(x, y, z);
         }
      });
      mChargeDetector = new ChargeDetector(_context);
      mChargeDetector.setListener(new ChargeDetector.ChargeListener() {
         @Override
         public void onCharged() {
            NativeUtilsAndroid.didChargeDetector(true);
         }

         @Override
         public void onDischarged() {
            NativeUtilsAndroid.didChargeDetector(false);
         }
      });
      // A 1×1 container is added to the activity so fragments can be placed and swapped by
      // HIDDEN_LAYOUT_ID without taking visible space.
      FrameLayout layout = new FrameLayout(_context);
      layout.setId(HIDDEN_LAYOUT_ID);
      _context.addContentView(layout, new ViewGroup.LayoutParams(1, 1));

      try {
         // Keeps the display on while this activity's window is shown; a failure is only printed.
         _context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only logs; detectors, receivers and the media player keep whatever state they had.
    */
   public static void onDestroy() {
      Log.e("NativeUtilsAndroid", "------------- onDestroy");
   }

   /**
    * The volume keys are forwarded as volume up and down, only while the volume-button detector is
    * on. The event is not consumed here.
    */
   public static void onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && _isVolumeButtonOn) {
         didVolumeUp();
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && _isVolumeButtonOn) {
         didVolumeDown();
      }

   }

   /**
    * Stops the proximity, compass, barometer, light, flash, vibration and touch ID detectors and
    * pauses earphone playback. The pause* methods leave the on-flags untouched, so onResume can
    * restore the same state. GPS, Bluetooth, network, charge, headset, home, accelerometer and
    * audio frequency detectors keep running.
    */
   public static void onPause() {
      Log.e("NativeUtilsAndroid", "------------- onPause");
      mPhoneCallDetector.onAppPaused();
      pauseProximityDetector();
      pauseShakeDetector();
      pauseCompassDetector();
      pauseBarometerDetector();
      pauseLightDetector();
      pauseFlashLightDetector();
      pauseVibrationDetector();
      pauseTouchIDDetector();
      pauseSoundOnEarphone();
      PowerManager powerManager = (PowerManager)_context.getSystemService(Context.POWER_SERVICE);
      boolean isScreenOn = false;
      // isInteractive replaces isScreenOn from API 20 on; both answer whether the screen is on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
         isScreenOn = powerManager.isInteractive();
      } else {
         isScreenOn = powerManager.isScreenOn();
      }

      // A pause while the screen is already off, with the power detector enabled, counts as a
      // power-button press and is delivered as didPowerButton on the next resume.
      if (_isPowerDetectorOn && !isScreenOn) {
         _needDidPowerButtonCallback = true;
      }

   }

   /**
    * Only request codes 2 and 3 are handled, and only the current read-file grant state is
    * consulted; the permissions and results arrays are logged, not read. While the storage
    * permissions are still missing a dialog is shown, and the matching guard flag is cleared only
    * when the user presses a button, so no new request starts while it is up.
    */
   public static void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
      Log.e("NativeUtilsAndroid", "------------- onRequestPermissionsResult: requestCode = " + requestCode + ", permissions = " + permissions.length + ", grantResults: " + grantResults.length);
      if (!isReadFilePermissionEnabled() && (requestCode == 2 || requestCode == 3)) {
         _isReadFilePopupShowing = true;
         Log.e("NativeUtilsAndroid", "------------- onRequestPermissionsResult: isFinishing = " + _context.isFinishing());
         _context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               String msg = "You need to grant file access permission for " + NativeUtilsAndroid.getAppName() + " to start!";
               AlertDialog.Builder builder = new AlertDialog.Builder(NativeUtilsAndroid._context);
               builder.setTitle("Read File Permission").setMessage(msg).setCancelable(false).setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     NativeUtilsAndroid._isReadFilePopupShowing = false;
                     // Opens this package's app details screen, where the user can grant storage
                     // access by hand. The new-task flag lets it start from the dialog callback.
                     Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + NativeUtilsAndroid._context.getPackageName()));
                     i.addCategory("android.intent.category.DEFAULT");
                     i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     NativeUtilsAndroid._context.startActivity(i);
                     if (requestCode == 2) {
                        NativeUtilsAndroid._isAllPermissionsRequesting = false;
                     } else if (requestCode == 3) {
                        NativeUtilsAndroid._isReadFilePermissionRequesting = false;
                     }

                  }
               }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                     dialog.cancel();
                     NativeUtilsAndroid._isReadFilePopupShowing = false;
                     if (requestCode == 2) {
                        NativeUtilsAndroid._isAllPermissionsRequesting = false;
                     } else if (requestCode == 3) {
                        NativeUtilsAndroid._isReadFilePermissionRequesting = false;
                     }

                  }
               });
               builder.create().show();
            }
         });
      } else {
         // Permission granted, or another request code: clear the guard for codes 2 and 3 so later
         // requests can run again.
         if (requestCode == 2) {
            _isAllPermissionsRequesting = false;
         } else if (requestCode == 3) {
            _isReadFilePermissionRequesting = false;
         }

      }
   }

   public static void onRestart() {
      Log.e("NativeUtilsAndroid", "------------- onRestart");
   }

   /**
    * Re-applies the sensors paused in onPause, resumes earphone playback, then delivers deferred
    * home and power events once each. It then deletes the shared PNG and reopens the camera screen
    * when pauseImagePicker left a pending result.
    */
   public static void onResume() {
      // The keyguard state is only logged.
      KeyguardManager km = (KeyguardManager)_context.getSystemService(Context.KEYGUARD_SERVICE);
      boolean locked = km.isKeyguardLocked();
      Log.e("NativeUtilsAndroid", "------------- onResume: isKeyguardLocked = " + locked);
      continueProximityDetector();
      continueShakeDetector();
      continueCompassDetector();
      continueBarometerDetector();
      continueLightDetector();
      continueFlashLightDetector();
      continueVibrationDetector();
      resumeSoundOnEarphone();
      if (_needDidHomeButtonCallback) {
         didHomeButton();
         _needDidHomeButtonCallback = false;
      }

      if (_needDidPowerButtonCallback) {
         didPowerButton();
         _needDidPowerButtonCallback = false;
      }

      File file = new File(STRING_SHARING_FILE_PATH);
      if (file.exists()) {
         file.delete();
      }

      String uniqueId;
      if (CameraActivity.isPendingResult) {
         uniqueId = CameraActivity.uniqueId;
         if (uniqueId != null && uniqueId.length() > 0) {
            // A non-empty uniqueId selects the extended picker with title and countdown; otherwise
            // the plain picker is reopened with CameraActivity's saved front, manual and semi-auto
            // choices.
            openImagePickerPlus(CameraActivity.sourceType, CameraActivity.uniqueId, CameraActivity.isManual, CameraActivity.title, CameraActivity.countdownNum);
         } else {
            openImagePicker(CameraActivity.sourceType, CameraActivity.isFront, CameraActivity.isManual, CameraActivity.isSemiAuto);
         }
      }

   }

   public static void onStart() {
      Log.e("NativeUtilsAndroid", "------------- onStart");
   }

   /**
    * The stopped flag must be set before the check, because checkToShowLocalNotification posts
    * only while the activity is stopped.
    */
   public static void onStop() {
      Log.e("NativeUtilsAndroid", "------------- onStop");
      _isBaseActivityStopped = true;
      checkToShowLocalNotification();
   }

   /**
    * Request code 1; the extras are keyed with KEY_REQUEST_* names that CameraActivity reads. The
    * intent is kept in mCameraIntent so pauseImagePicker can tell that a picker was opened.
    */
   public static void openImagePicker(int sourceType, boolean isFront, boolean isManual, boolean isSemiAuto) {
      Log.e("NativeUtilsAndroid", "------------- openImagePicker: isFront = " + isFront + ", isManual = " + isManual + ", isSemiAuto = " + isSemiAuto);
      mCameraIntent = new Intent(_context, CameraActivity.class);
      mCameraIntent.putExtra("KEY_REQUEST_SOURCE_TYPE", sourceType);
      mCameraIntent.putExtra("KEY_REQUEST_IS_FRONT", isFront);
      mCameraIntent.putExtra("KEY_REQUEST_IS_MANUAL", isManual);
      mCameraIntent.putExtra("KEY_REQUEST_IS_SEMI_AUTO", isSemiAuto);
      _context.startActivityForResult(mCameraIntent, 1);
   }

   public static void openImagePickerPlus(int sourceType, String uniqueId, boolean isManual, String title, int timer) {
      Log.e("NativeUtilsAndroid", "------------- openImagePickerPlus: uniqueId = " + uniqueId + ", isManual = " + isManual + ", title = " + title + ", countdownNum = " + timer);
      mCameraIntent = new Intent(_context, CameraActivity.class);
      mCameraIntent.putExtra("KEY_REQUEST_SOURCE_TYPE", sourceType);
      mCameraIntent.putExtra("KEY_REQUEST_UNIQUE_ID", uniqueId);
      mCameraIntent.putExtra("KEY_REQUEST_IS_MANUAL", isManual);
      mCameraIntent.putExtra("KEY_REQUEST_TITLE", title);
      mCameraIntent.putExtra("KEY_REQUEST_COUNTDOWN_NUM", timer);
      _context.startActivityForResult(mCameraIntent, 1);
   }

   /**
    * One of four looks is chosen at random: 0 gives a red theme with zoom controls, 1 a blue theme
    * with swipe refresh and no URL, 2 a black theme with a fixed toolbar, and 3 the default
    * builder.
    */
   public static void openWebBrowser(final String url) {
      Random rand = new Random();
      int number = rand.nextInt(4);
      FinestWebView.Builder builder = null;
      if (number == 0) {
         builder = new FinestWebView.Builder(_context);
         builder.theme(R.style.RedTheme);
         builder.webViewBuiltInZoomControls(true);
         builder.webViewDisplayZoomControls(true);
         builder.dividerHeight(0);
         builder.gradientDivider(false);
         builder.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit);
      } else {
         if (number == 1) {
            builder = new FinestWebView.Builder(_context);
            builder.theme(R.style.FinestWebViewTheme);
            builder.showUrl(false);
            builder.statusBarColorRes(R.color.bluePrimaryDark);
            builder.toolbarColorRes(R.color.bluePrimary);
            builder.titleColorRes(R.color.finestWhite);
            builder.urlColorRes(R.color.bluePrimaryLight);
            builder.iconDefaultColorRes(R.color.finestWhite);
            builder.progressBarColorRes(R.color.finestWhite);
            builder.stringResCopiedToClipboard(R.string.copied_to_clipboard);
            builder.showSwipeRefreshLayout(true);
            builder.swipeRefreshColorRes(R.color.bluePrimaryDark);
            builder.menuSelector(R.drawable.selector_light_theme);
            builder.menuTextGravity(Gravity.CENTER);
            builder.menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft);
            builder.dividerHeight(0);
            builder.gradientDivider(false);
            builder.setCustomAnimations(R.anim.slide_up, R.anim.hold, R.anim.hold, R.anim.slide_down);
         } else if (number == 2) {
            builder = new FinestWebView.Builder(_context);
            builder.theme(R.style.FinestWebViewTheme);
            builder.toolbarScrollFlags(0);
            builder.statusBarColorRes(R.color.blackPrimaryDark);
            builder.toolbarColorRes(R.color.blackPrimary);
            builder.titleColorRes(R.color.finestWhite);
            builder.urlColorRes(R.color.blackPrimaryLight);
            builder.iconDefaultColorRes(R.color.finestWhite);
            builder.progressBarColorRes(R.color.finestWhite);
            builder.swipeRefreshColorRes(R.color.blackPrimaryDark);
            builder.menuSelector(R.drawable.selector_light_theme);
            builder.menuTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            builder.menuTextPaddingRightRes(R.dimen.defaultMenuTextPaddingLeft);
            builder.dividerHeight(0);
            builder.gradientDivider(false);
            builder.setCustomAnimations(R.anim.slide_left_in, R.anim.hold, R.anim.hold, R.anim.slide_right_out);
         } else {
            builder = new FinestWebView.Builder(_context);
         }
      }

      builder.show(url);
      // This calls this class's static startActivity, which opens nothing and only raises
      // _isAnotherActivityStarted; the browser itself was started by builder.show.
      startActivity(null);
   }

   public static void pauseBarometerDetector() {
      mBarometerDetector.unregister();
   }

   public static void pauseCompassDetector() {
      mCompassDetector.unregister();
   }

   public static void pauseFlashLightDetector() {
      BraveLia.setFlashLight(false);
   }

   /**
    * Marks a pending result only when a picker intent is outstanding and then drops the intent, so
    * one opened picker leads to at most one reopen in onResume.
    */
   public static void pauseImagePicker() {
      Log.e("NativeUtilsAndroid", "------------- pauseImagePicker");
      if (mCameraIntent != null) {
         CameraActivity.isPendingResult = true;
         mCameraIntent = null;
      }

   }

   public static void pauseLightDetector() {
      mLightDetector.stopListening();
   }

   public static void pauseProximityDetector() {
      mProximityDetector.stopListening();
   }

   public static void pauseShakeDetector() {
   }

   /**
    * The position is saved only while earphone mode is on and a player exists;
    * resumeSoundOnEarphone seeks back to it.
    */
   public static void pauseSoundOnEarphone() {
      if (_isSoundOnEarphoneOn && mMediaPlayer != null) {
         mMediaPlayer.pause();
         mSoundPosition = mMediaPlayer.getCurrentPosition();
      }

   }

   public static void pauseTouchIDDetector() {
      mTouchIDDetector.stopListening();
   }

   public static void pauseVibrationDetector() {
      mVibrator.cancel();
   }

   /**
    * The flag is set only after startActivity returns; if no app can open the URL the exception
    * skips it, and no notification exception is allowed.
    */
   public static void rateURL(String url) {
      try {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         _context.startActivity(intent);
         _needNotificationWhenAnotherActivityStartedAndAppStopped = true;
      } catch (Exception err) {
         err.printStackTrace();
      }

   }

   /**
    * Every line gets a trailing '\n' whatever its original ending: "a\r\nb" or "a\nb" reads back
    * as "a\nb\n". A null path from getFolderPath makes new File throw, which is caught, so failure
    * and an empty file both return the empty string.
    */
   public static String readTextFromFolder(String directoryName, String fileName) {
      String text = "";
      String filePath = getFolderPath(directoryName, fileName);

      try {
         File file = new File(filePath);
         StringBuilder builder = new StringBuilder();
         BufferedReader bReader = new BufferedReader(new FileReader(file));

         String line;
         while ((line = bReader.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
         }

         bReader.close();
         text = builder.toString();
         Log.e("NativeUtilsAndroid", "------------- readTextFromFolder: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- readTextFromFolder: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

      return text;
   }

   /**
    * Same reading rules as readTextFromFolder, with the path taken from the cached history
    * directory.
    */
   public static String readTextFromHistory(String fileName) {
      String text = "";
      String filePath = getHistoryPath(fileName);

      try {
         File file = new File(filePath);
         StringBuilder builder = new StringBuilder();
         BufferedReader bReader = new BufferedReader(new FileReader(file));

         String line;
         while ((line = bReader.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
         }

         bReader.close();
         text = builder.toString();
         Log.e("NativeUtilsAndroid", "------------- readTextFromHistory: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- readTextFromHistory: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

      return text;
   }

   /**
    * Reports the outcome to didFinishReadTextFromSharing as well as returning it; on failure the
    * callback gets the path and error text while the caller gets the empty string.
    */
   public static String readTextFromSharing(String fileName) {
      String filePath = getSharingPath(fileName);

      try {
         File file = new File(filePath);
         StringBuilder builder = new StringBuilder();
         BufferedReader bReader = new BufferedReader(new FileReader(file));

         String line;
         while ((line = bReader.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
         }

         bReader.close();
         String text = builder.toString();
         Log.e("NativeUtilsAndroid", "------------- readTextFromSharing: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
         didFinishReadTextFromSharing(true, text);
         return text;
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- readTextFromSharing: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
         didFinishReadTextFromSharing(false, "filePath = " + filePath + "\n\nerror = " + e.getLocalizedMessage());
         return "";
      }
   }

   /**
    * File.delete returns false instead of throwing when nothing was removed, so the success log
    * only means no exception occurred. A null path from getFolderPath throws in new File and is
    * logged as a failure.
    */
   public static void removeFileFromFolder(String directoryName, String fileName) {
      String filePath = getFolderPath(directoryName, fileName);

      try {
         File file = new File(filePath);
         file.delete();
         Log.e("NativeUtilsAndroid", "------------- removeFileFromFolder: SUCCESSFUL, filePath = " + filePath);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- removeFileFromFolder: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

   }

   public static void removeFileFromHistory(String fileName) {
      String filePath = getHistoryPath(fileName);

      try {
         File file = new File(filePath);
         file.delete();
         Log.e("NativeUtilsAndroid", "------------- removeFileFromHistory: SUCCESSFUL, filePath = " + filePath);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- removeFileFromHistory: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

   }

   public static void removeFileFromSharing(String fileName) {
      String filePath = getSharingPath(fileName);

      try {
         File file = new File(filePath);
         file.delete();
         Log.e("NativeUtilsAndroid", "------------- removeFileFromSharing: SUCCESSFUL, filePath = " + filePath);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- removeFileFromSharing: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

   }

   /**
    * Replacing with an empty Fragment detaches whatever fragment occupied the hidden container.
    * commit() is asynchronous, so the swap happens on a later main-thread pass.
    */
   public static void removeFragmentInHiddenFrameLayout() {
      FragmentManager fm = _context.getFragmentManager();
      Fragment newFragment = new Fragment();
      fm.beginTransaction().replace(HIDDEN_LAYOUT_ID, newFragment).commit();
   }

   /**
    * The whole array is requested as soon as any one entry is missing, granted ones included. For
    * CAMERA granted and RECORD_AUDIO missing, both are sent. Nothing is asked below Android M or
    * when all are granted. _isRequestPermissionStarted is raised, and
    * applicationWillEnterForeground clears it.
    */
   public static void requestPermissions(String[] permissions, int requestCode) {
      String permissionsStr = "";
      boolean isGranted = true;

      for (String permission : permissions) {
         if (ContextCompat.checkSelfPermission(_context, permission) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;
         }

         permissionsStr = permissionsStr + permission + ";";
      }

      Log.e("NativeUtilsAndroid", "------------- requestPermissions: permissions = " + permissionsStr);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (!isGranted) {
            _isRequestPermissionStarted = true;
            _context.requestPermissions(permissions, requestCode);
         }

      }
   }

   /**
    * Picks up where pauseSoundOnEarphone stopped; does nothing while earphone mode is off or no
    * player exists.
    */
   public static void resumeSoundOnEarphone() {
      if (_isSoundOnEarphoneOn && mMediaPlayer != null) {
         mMediaPlayer.seekTo(mSoundPosition);
         mMediaPlayer.start();
      }

   }

   public static void runTest(String[] args) {
   }

   public static void set3DTouchDetector(boolean isOn) {
   }

   /**
    * SENSOR_DELAY_GAME asks for frequent updates suited to motion. No on-flag is kept, and onPause
    * does not stop it.
    */
   public static void setAccelerometerDetector(boolean isOn) {
      if (isOn) {
         mSensorManager.registerListener(mAccelerometerDetector, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
      } else {
         mSensorManager.unregisterListener(mAccelerometerDetector);
      }

   }

   public static void setAudioFrequencyDetector(boolean isOn) {
      if (isOn) {
         mAnalyzerDetector.start();
      } else {
         mAnalyzerDetector.stop();
      }

   }

   /**
    * The flag is stored after acting so continueBarometerDetector can repeat this exact call on
    * resume.
    */
   public static void setBarometerDetector(boolean isOn) {
      if (isOn) {
         mBarometerDetector.register();
      } else {
         mBarometerDetector.unregister();
      }

      _isUpdatingBarometerOn = isOn;
   }

   /**
    * The flag guards against registering twice and against unregistering a receiver that was never
    * registered, which would throw IllegalArgumentException. Discovery starts and stops with the
    * receiver when an adapter exists.
    */
   public static void setBluetoothDetector(boolean isOn) {
      if (isOn && !_isBluetoothDetectorOn) {
         _context.registerReceiver(mBluetoothReceiver, mBluetoothFilter);
         if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
         }
      } else if (!isOn && _isBluetoothDetectorOn) {
         _context.unregisterReceiver(mBluetoothReceiver);
         if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
         }
      }

      _isBluetoothDetectorOn = isOn;
   }

   /**
    * _systemBrightness == -1 means nothing is saved. Only the first change after a restore records
    * the level, as the setSystemVolume* methods do. 127 is about half the 0–255 setting scale.
    */
   public static void setBrightnessToMedium() {
      try {
         if (isWriteSettingPermissionEnabled()) {
            if (_systemBrightness == -1) {
               _systemBrightness = Settings.System.getInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }
            Log.e("NativeUtilsAndroid", "------------- setBrightnessToMedium: BACKUP, _systemBrightness = " + _systemBrightness);
            // Writes the setting directly; the backup above survives repeated Medium and Min calls
            // until setBrightnessToOriginal clears it.
            Settings.System.putInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
         } else {
            // Without the grant the settings screen opens and brightness is left unchanged; the
            // caller has to call again once the user allows it.
            enableWriteSettingPermission();
         }
      } catch (Settings.SettingNotFoundException e) {
         e.printStackTrace();
      }

   }

   public static void setBrightnessToMin() {
      try {
         if (isWriteSettingPermissionEnabled()) {
            if (_systemBrightness == -1) {
               _systemBrightness = Settings.System.getInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            }
            Log.e("NativeUtilsAndroid", "------------- setBrightnessToMin: BACKUP, _systemBrightness = " + _systemBrightness);
            // 0 is the bottom of the setting scale; the original level is saved the same way as in
            // setBrightnessToMedium.
            Settings.System.putInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
         } else {
            enableWriteSettingPermission();
         }
      } catch (Settings.SettingNotFoundException e) {
         e.printStackTrace();
      }

   }

   /**
    * Does nothing without write-settings permission. It restores the level saved by the first Min
    * or Medium call, and clears it.
    */
   public static void setBrightnessToOriginal() {
      if (isWriteSettingPermissionEnabled()) {
         Log.e("NativeUtilsAndroid", "------------- setBrightnessToOriginal: RESTORE, _systemBrightness = " + _systemBrightness);
         if (_systemBrightness > -1) {
            Settings.System.putInt(_context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, _systemBrightness);
         }

         _systemBrightness = -1;
      }

   }

   /**
    * The charge detector is not paused by onPause, so once registered it reports until switched
    * off here.
    */
   public static void setChargeDetector(boolean isOn) {
      if (isOn) {
         mChargeDetector.register();
      } else {
         mChargeDetector.unregister();
      }

      _isChargeDetectorOn = isOn;
   }

   public static void setCompassDetector(boolean isOn) {
      if (isOn) {
         mCompassDetector.register();
      } else {
         mCompassDetector.unregister();
      }

      _isUpdatingHeadingOn = isOn;
   }

   /**
    * The flag lets continueFlashLightDetector relight the flash after onPause turned it off.
    */
   public static void setFlashLightDetector(boolean isOn) {
      BraveLia.setFlashLight(isOn);
      _isFlashLightOn = isOn;
   }

   /**
    * Updates come from both the gps and network providers with no minimum time or distance, so
    * every fix is reported. The registration is posted to the UI thread because
    * requestLocationUpdates without a Looper argument needs a thread with a Looper. Errors such as
    * a missing location permission are caught and printed.
    */
   public static void setGPSDetector(boolean isOn) {
      if (isOn) {
         _context.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint({"MissingPermission"})
            public void run() {
               try {
                  NativeUtilsAndroid.mLocationManager.requestLocationUpdates("gps", 0L, 0.0F, NativeUtilsAndroid.mLocationListener);
                  NativeUtilsAndroid.mLocationManager.requestLocationUpdates("network", 0L, 0.0F, NativeUtilsAndroid.mLocationListener);
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         });
      } else {
         // Removal runs on the calling thread directly; it drops the listener from both providers.
         mLocationManager.removeUpdates(mLocationListener);
      }

      _isGPSDetectorOn = isOn;
   }

   public static void setHeadsetDetector(boolean isOn) {
      if (isOn) {
         mHeadsetDetector.startListening();
      } else {
         mHeadsetDetector.stopListening();
      }

      _isHeadsetDetectorOn = isOn;
   }

   public static void setHomeDetector(boolean isOn) {
      if (isOn) {
         mHomeDetector.startListening();
      } else {
         mHomeDetector.stopListening();
      }

      _isHomeDetectorOn = isOn;
   }

   public static void setLightDetector(boolean isOn) {
      if (isOn) {
         mLightDetector.startListening();
      } else {
         mLightDetector.stopListening();
      }

      _isUpdatingLightOn = isOn;
   }

   public static void setLocalNotificationBadgeNumber(int number) {
   }

   public static void setNetworkDetector(boolean isOn) {
      if (isOn) {
         mNetworkDetector.startListening();
      } else {
         mNetworkDetector.stopListening();
      }

      _isNetworkDetectorOn = isOn;
   }

   public static void setPhoneCallDetector(boolean isOn) {
      if (isOn) {
         mPhoneCallDetector.startListening();
      } else {
         mPhoneCallDetector.stopListening();
      }

      _isPhoneCallDetectorOn = isOn;
   }

   /**
    * Only records the wish; detection happens in onPause, which treats a pause with the screen off
    * as a power-button press.
    */
   public static void setPowerDetector(boolean isOn) {
      _isPowerDetectorOn = isOn;
   }

   public static void setProximityDetector(boolean isOn) {
      if (isOn) {
         mProximityDetector.startListening();
      } else {
         mProximityDetector.stopListening();
      }

      _isProximitySensorOn = isOn;
   }

   /**
    * Type 1 goes to the first ShakeDetector and type 2 to the second; any other type changes no
    * detector but still updates the flag. For example (true, 3) starts nothing yet sets
    * _isShakeSensorOn.
    */
   public static void setShakeDetector(boolean isOn, int sensorType) {
      if (isOn) {
         if (sensorType == 1) {
            mShakeDetectorGyroscope.startListening(sensorType);
         } else if (sensorType == 2) {
            mShakeDetectorAccelerometer.startListening(sensorType);
         }
      } else if (sensorType == 1) {
         mShakeDetectorGyroscope.stopListening(sensorType);
      } else if (sensorType == 2) {
         mShakeDetectorAccelerometer.stopListening(sensorType);
      }

      _isShakeSensorOn = isOn;
   }

   /**
    * The current level is saved only when nothing is saved yet, so Max followed by Medium still
    * restores the level from before Max. FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the feedback
    * sound of the change.
    */
   public static void setSystemVolumeToMax() {
      int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      if (mOriginalVolume == -1) {
         mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      }

      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
   }

   public static void setSystemVolumeToMedium() {
      int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      if (mOriginalVolume == -1) {
         mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      }

      // Integer division: a maximum of 15 steps gives 7.
      mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
   }

   /**
    * Restores the saved level if there is one, then marks nothing as saved, so the next Max or
    * Medium call records a fresh original.
    */
   public static void setSystemVolumeToOriginal() {
      if (mOriginalVolume > -1) {
         mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriginalVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
      }

      mOriginalVolume = -1;
   }

   public static void setTouchIDDetector(boolean isOn, boolean allowDialog) {
      if (isOn) {
         mTouchIDDetector.startListening(allowDialog);
      } else {
         mTouchIDDetector.stopListening();
      }

      _isTouchIDOn = isOn;
   }

   /**
    * Only changes whether the detector may show its dialog, without starting or stopping
    * listening.
    */
   public static void setTouchIDNotEnrolledForSemi(boolean allowDialog) {
      mTouchIDDetector.setAllowDialog(allowDialog);
   }

   /**
    * On means one 500 ms pulse, not a continuous vibration; the flag makes
    * continueVibrationDetector pulse again after each resume.
    */
   public static void setVibrationDetector(boolean isOn) {
      if (isOn) {
         mVibrator.vibrate(500L);
      } else {
         mVibrator.cancel();
      }

      _isVibrationOn = isOn;
   }

   /**
    * The flag also gates onKeyDown, so volume key events reach native code only while this is on.
    */
   public static void setVolumeButtonDetector(boolean isOn) {
      if (isOn) {
         mHeadsetButtonDetector.startListening();
      } else {
         mHeadsetButtonDetector.stopListening();
      }

      _isVolumeButtonOn = isOn;
   }

   /**
    * The source image is decoded and re-encoded as PNG (the quality value does not affect PNG)
    * into the fixed sharing file, then offered through a content URI from FileProvider with read
    * access granted to the receiving app. An unreadable file makes decodeFile return null and
    * compress throw, which is caught. The FileProvider authority has to match the provider
    * declared for this app.
    */
   public static void shareImage(String url) {
      try {
         Bitmap icon = BitmapFactory.decodeFile(url);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         icon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
         File file = new File(STRING_SHARING_FILE_PATH);
         file.createNewFile();
         FileOutputStream fo = new FileOutputStream(file);
         fo.write(bytes.toByteArray());
         fo.close();
         Intent intent = new Intent("android.intent.action.SEND");
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         Uri imageUri = FileProvider.getUriForFile(_context, "hiteknova.diagnostics.android.provider", file);
         intent.setType("image/png");
         intent.putExtra("android.intent.extra.STREAM", imageUri);
         _context.startActivity(Intent.createChooser(intent, "Share Image"));
         // Set only after the chooser opened, so a pending notification may appear while the user
         // is in the share target.
         _needNotificationWhenAnotherActivityStartedAndAppStopped = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shares the text as plain text through the chooser and, like shareImage, allows a pending
    * notification once the app stops.
    */
   public static void shareURL(String url) {
      try {
         Intent sharingIntent = new Intent("android.intent.action.SEND");
         sharingIntent.setType("text/plain");
         sharingIntent.putExtra("android.intent.extra.TEXT", url);
         _context.startActivity(Intent.createChooser(sharingIntent, "Share URL"));
         _needNotificationWhenAnotherActivityStartedAndAppStopped = true;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stores the message and posts it only if the activity is already stopped; otherwise onStop
    * posts it later.
    */
   public static void showLocalNotification(String message) {
      mNotificationMessage = message;
      checkToShowLocalNotification();
   }

   /**
    * Posts a high-priority notification that reopens the activity when tapped. When the screen is
    * off it is woken for up to 10 seconds first.
    */
   public static void showLocalNotificationNow(String message) {
      Log.e("NativeUtilsAndroid", "------------- showLocalNotificationNow: message = " + message);
      PowerManager powerManager = (PowerManager)_context.getSystemService(Context.POWER_SERVICE);
      boolean isScreenOn = false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
         isScreenOn = powerManager.isInteractive();
      } else {
         isScreenOn = powerManager.isScreenOn();
      }

      if (!isScreenOn) {
         PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WAKELOCK:NOW");
         wakeLock.acquire(10000L);
      }

      NotificationManager notificationManager = null;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         notificationManager = _context.getSystemService(NotificationManager.class);
      } else {
         notificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
      }

      Intent intent = _context.getIntent();
      // CLEAR_TOP with SINGLE_TOP brings back the running activity instance instead of stacking a
      // new one on top.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent pIntent = PendingIntent.getActivity(_context, 0, intent, 0);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         String channelId = "NOTIFY_ID";
         String channelName = "NOTIFY_TITLE";
         NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
         channel.enableLights(true);
         channel.enableVibration(true);
         channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
         // The channel is deleted and created again on every post, so its high importance, lights,
         // vibration and lockscreen visibility are set afresh each time. Its id must match the one
         // given to the builder below.
         notificationManager.deleteNotificationChannel(channelId);
         notificationManager.createNotificationChannel(channel);
      }

      NotificationCompat.Builder builder = new NotificationCompat.Builder(_context.getApplicationContext(), "NOTIFY_ID");
      builder.setContentTitle(message);
      builder.setCategory("msg");
      builder.setDefaults(Notification.DEFAULT_SOUND);
      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
      builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
      builder.setSmallIcon(R.mipmap.ic_launcher);
      builder.setLargeIcon(BitmapFactory.decodeResource(_context.getResources(), R.mipmap.ic_launcher));
      builder.setContentText("Tap to continue.");
      builder.setAutoCancel(true);
      builder.setContentIntent(pIntent);
      builder.setPriority(Notification.PRIORITY_HIGH);
      builder.setTicker(message);
      // Every notification uses id 0, so a new one replaces the previous one rather than adding to
      // the shade.
      notificationManager.cancel(0);
      notificationManager.notify(0, builder.build());
   }

   /**
    * Launches nothing; it only records that another activity was opened, which affects
    * notification posting and resets on foreground.
    */
   public static void startActivity(Intent intent) {
      Log.e("NativeUtilsAndroid", "------------- startActivity");
      _isAnotherActivityStarted = true;
   }

   /**
    * Like startActivity above, only the flag is raised; the intent and request code are ignored
    * apart from the log.
    */
   public static void startActivityForResult(Intent intent, int requestCode) {
      Log.e("NativeUtilsAndroid", "------------- startActivityForResult: requestCode = " + requestCode);
      _isAnotherActivityStarted = true;
   }

   public static void startBraveLia(boolean isFront, boolean isFlipHorizontal, boolean isFlipVertically, boolean lockFocus) {
      BraveLia.startCamera(isFlipHorizontal, isFront, isFlipVertically, lockFocus);
   }

   /**
    * The DeviceInfo result is not returned here; whatever readDeviceInfo does with it stays inside
    * that class.
    */
   public static void startReadDeviceInfo() {
      DeviceInfo deviceInfo = new DeviceInfo();
      deviceInfo.readDeviceInfo(_context);
   }

   /**
    * Routing is switched to communication mode with the speaker off only on the first start.
    * stopSoundOnEarphone reverses it. An empty filePath switches routing and plays nothing.
    */
   public static void startSoundOnEarphone(String filePath, boolean isLoop, float volume) {
      Log.e("NativeUtilsAndroid", "------------- startSoundOnEarphone: filePath = " + filePath + ", loop = " + isLoop + ", volume = " + volume);

      try {
         if (!_isSoundOnEarphoneOn) {
            _isSoundOnEarphoneOn = true;
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(false);
         }

         if (filePath.length() == 0) {
            return;
         }

         // Any previous player is stopped and released first, so only one sound plays at a time.
         if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
         }

         mMediaPlayer = new MediaPlayer();
         // The voice-call stream, together with communication mode and the speaker off, sends the
         // sound to the earpiece.
         mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
         File file = new File(filePath);
         // A path that exists on disk is played directly; anything else is treated as an asset
         // name. openFd cannot open compressed assets and throws, which is caught, leaving an
         // unprepared player.
         if (file.exists()) {
            Log.e("NativeUtilsAndroid", "------------- startSoundOnEarphone: FILE EXISTS");
            mMediaPlayer.setDataSource(filePath);
         } else {
            Log.e("NativeUtilsAndroid", "------------- startSoundOnEarphone: USE AssetManager");
            AssetFileDescriptor afd = _context.getAssets().openFd(filePath);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own copy of the descriptor, so it is closed before prepare.
            afd.close();
         }

         // prepare() is synchronous, so the file is read and decoded on the calling thread before
         // playback starts.
         mMediaPlayer.prepare();
         mMediaPlayer.setLooping(isLoop);
         mMediaPlayer.setVolume(volume, volume);
         mMediaPlayer.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void stopBraveLia() {
      BraveLia.stopCamera();
   }

   /**
    * Releasing the camera and clearing the flag keeps continueFlashLightDetector from relighting
    * the flash on the next resume.
    */
   public static void stopFlashLightDetector() {
      BraveLia.releaseCamera();
      _isFlashLightOn = false;
   }

   /**
    * Releases the player, then undoes the routing that startSoundOnEarphone applied: normal mode
    * with the speakerphone on.
    */
   public static void stopSoundOnEarphone() {
      try {
         if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
         }

         if (_isSoundOnEarphoneOn) {
            _isSoundOnEarphoneOn = false;
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * FileOutputStream truncates an existing file, so the text replaces the old contents and is
    * written in the platform default charset. A null path from getFolderPath throws inside the try
    * and is only logged.
    */
   public static void writeTextToFolder(String text, String directoryName, String fileName) {
      String filePath = getFolderPath(directoryName, fileName);

      try {
         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath));
         outputStreamWriter.write(text);
         outputStreamWriter.close();
         Log.e("NativeUtilsAndroid", "------------- writeTextToFolder: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- writeTextToFolder: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

   }

   /**
    * Same write as writeTextToFolder, into the cached history directory; no native callback
    * reports the result.
    */
   public static void writeTextToHistory(String text, String fileName) {
      String filePath = getHistoryPath(fileName);

      try {
         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath));
         outputStreamWriter.write(text);
         outputStreamWriter.close();
         Log.e("NativeUtilsAndroid", "------------- writeTextToHistory: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- writeTextToHistory: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
      }

   }

   /**
    * Unlike the folder and history writers, the result goes to native code: the path on success, a
    * retry prompt with path and error on failure.
    */
   public static void writeTextToSharing(String text, String fileName) {
      String filePath = getSharingPath(fileName);

      try {
         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(filePath));
         outputStreamWriter.write(text);
         outputStreamWriter.close();
         Log.e("NativeUtilsAndroid", "------------- writeTextToSharing: SUCCESSFUL, filePath = " + filePath + ", text = " + text);
         didFinishWriteTextToSharing(true, filePath);
      } catch (Exception e) {
         Log.e("NativeUtilsAndroid", "------------- writeTextToSharing: FAILED, filePath = " + filePath + ", err = " + e.getLocalizedMessage());
         didFinishWriteTextToSharing(false, "Can not write file!\nDo you want to retry?\n\nfilePath = " + filePath + "\nerror = " + e.getLocalizedMessage());
      }

   }

   static {
      // Runs at class load, before onCreate, so the sharing file path comes from the external
      // storage root known then. The -1 sentinels for volume and brightness and the empty
      // notification text set the "nothing saved" and "nothing pending" starting states.
      STRING_SHARING_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "sharing.png";
      _context = null;
      _isBaseActivityStopped = false;
      _isAnotherActivityStarted = false;
      _needNotificationWhenAnotherActivityStartedAndAppStopped = false;
      mNotificationMessage = "";
      mLocationManager = null;
      mLocationListener = null;
      mBluetoothReceiver = null;
      mBluetoothFilter = null;
      mBluetoothAdapter = null;
      mSensorManager = null;
      mPhoneCallDetector = null;
      mProximityDetector = null;
      mShakeDetectorGyroscope = null;
      mShakeDetectorAccelerometer = null;
      mCompassDetector = null;
      mBarometerDetector = null;
      mLightDetector = null;
      mHomeDetector = null;
      mVibrator = null;
      mAudioManager = null;
      mOriginalVolume = -1;
      mMediaPlayer = null;
      mSoundPosition = 0;
      mHeadsetButtonDetector = null;
      mHeadsetDetector = null;
      mCameraIntent = null;
      mBraveLia = null;
      mAccelerometer = null;
      mAccelerometerDetector = null;
      mTouchIDDetector = null;
      mAnalyzerDetector = null;
      mNetworkDetector = null;
      mChargeDetector = null;
      _isGPSDetectorOn = false;
      _isBluetoothDetectorOn = false;
      _isPhoneCallDetectorOn = false;
      _isProximitySensorOn = false;
      _isShakeSensorOn = false;
      _isUpdatingHeadingOn = false;
      _isUpdatingBarometerOn = false;
      _isUpdatingLightOn = false;
      _isVolumeButtonOn = false;
      _isFlashLightOn = false;
      _isVibrationOn = false;
      _isTouchIDOn = false;
      _isHomeDetectorOn = false;
      _isPowerDetectorOn = false;
      _isSoundOnEarphoneOn = false;
      _isHeadsetDetectorOn = false;
      _needDidHomeButtonCallback = false;
      _needDidPowerButtonCallback = false;
      _isNetworkDetectorOn = false;
      _isChargeDetectorOn = false;
      _isRequestPermissionStarted = false;
      _isAllPermissionsRequesting = false;
      _isReadFilePermissionRequesting = false;
      _isReadFilePopupShowing = false;
      // Storage permissions appear in both arrays, which is why enableReadFilePermission skips
      // while an all-permissions request is pending.
      ALL_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      READ_FILE_PERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
      _systemBrightness = -1;
      _targetBrightness = 0;
      // Third candidate root for the folder, history and sharing probes.
      SDCARD_PATH = "/sdcard";
      SHARING_DIRECTORY = "";
      // A relative name; the first history candidate resolves it against the process working
      // directory before the external and /sdcard roots are tried.
      HISTORY_DIRECTORY = "History";
      mSharingPath = null;
      mHistoryPath = null;
   }
}
