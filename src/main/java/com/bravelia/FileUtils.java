package com.bravelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * Overlay permission helpers and the folder where captured images are saved.
 */
public class FileUtils {

    public interface OverlayPermissionListener {
        void onCancelClicked();

        void onSettingClicked();
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    /**
     * Below API 23 the permission is granted at install.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Asks the user to allow drawing over other apps; the buttons reach the listener.
     */
    public static void requestOverlayPermission(Context context, final OverlayPermissionListener listener) {
        new AlertDialog.Builder(context).setTitle("Draw over other apps")
                .setMessage("Please allow \"Draw over other apps\" so the camera can run in the background")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSettingClicked();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancelClicked();
                    }
                })
                .create().show();
    }

    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * The app's own image folder, created if missing.
     */
    public static File getImageDir(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }
}
