/*
 * Forwards lifecycle, key, permission, result and activity-start callbacks from a Cocos2dx
 * activity to the SDKBox plugin layer and to NativeUtilsAndroid. The order differs by callback:
 * onStart and onResume run the superclass first, while onPause and onStop notify
 * NativeUtilsAndroid before the superclass and SDKBox after it. Activity results and back presses
 * reach SDKBox first, and only an unconsumed event goes on to the superclass. onDestroy ends the
 * whole process.
 */
package com.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sdkbox.plugin.SDKBox;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class BaseActivity extends Cocos2dxActivity
{
    private static final String TAG = "BaseActivity";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When SDKBox returns true, neither the superclass nor NativeUtilsAndroid ever sees this
        // result.
        if (!SDKBox.onActivityResult(requestCode, resultCode, data))
        {
            // If no plugin handle this event, please call following codes
            // in order to let cocos2dx handle it.
            super.onActivityResult(requestCode, resultCode, data);
            NativeUtilsAndroid.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed()
    {
        if (!SDKBox.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKBox is initialized before NativeUtilsAndroid receives the activity, and both run
        // after the superclass has created it.
        SDKBox.init(this);

        NativeUtilsAndroid.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        // Native code is told before the superclass tears the activity down.
        NativeUtilsAndroid.onDestroy();

        super.onDestroy();

        // Ends the process. A destroy the user did not ask for, such as a configuration change,
        // first starts a fresh AppActivity through super, so native code is not told after its
        // onDestroy.
        if (!isFinishing()) {
            Intent intent = new Intent(getApplicationContext(), AppActivity.class);
            super.startActivity(intent);
        }
        // Runs whether or not the activity is finishing, so nothing else in this process runs
        // after a destroy.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NativeUtilsAndroid.onKeyDown(keyCode, event);
        // The key's result comes only from the superclass, so NativeUtilsAndroid sees every key
        // but cannot consume one.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        NativeUtilsAndroid.onPause();

        super.onPause();

        SDKBox.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        NativeUtilsAndroid.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        NativeUtilsAndroid.onRestart();

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKBox.onResume();

        NativeUtilsAndroid.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        SDKBox.onStart();

        NativeUtilsAndroid.onStart();
    }

    @Override
    protected void onStop() {
        NativeUtilsAndroid.onStop();

        super.onStop();

        SDKBox.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        // NativeUtilsAndroid is notified only after the launch call has returned.
        super.startActivity(intent);

        NativeUtilsAndroid.startActivity(intent);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        super.startActivityForResult(intent, requestCode);

        NativeUtilsAndroid.startActivityForResult(intent, requestCode);
    }
}
