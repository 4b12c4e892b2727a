package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the SDKBox plug-in SDK, which is not rebuilt here. No plug-in is installed, so it
 * consumes no event: its boolean calls answer false and the lifecycle calls do nothing.
 */
public class SDKBox {
    public static void init(Activity activity) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }
}
