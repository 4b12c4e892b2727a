/*
 * Declares final class z, extending e; its constructor only hands the Activity to e.
 */
package com.google.android.gms.ads.internal.a;

import android.app.Activity;

import b.f.b.a.d.K;

@K
public final class z extends e {
    public z(Activity activity) {
        super(activity);
    }
}
