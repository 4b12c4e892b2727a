package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity, so
 * BaseActivity's lifecycle calls reach the platform.
 */
public abstract class Cocos2dxActivity extends Activity {
}
