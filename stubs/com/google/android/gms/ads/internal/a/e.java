package com.google.android.gms.ads.internal.a;

import android.app.Activity;

/**
 * Stand-in for the ads SDK's activity overlay base, which is not rebuilt here: it only holds the
 * Activity that y and z hand it.
 */
public class e {
    protected final Activity activity;

    public e(Activity activity) {
        this.activity = activity;
    }
}
