package android.support.v4.content;

import android.content.Context;

/**
 * Replacement for the support library's shrunk ContextCompat: the same permission check under its
 * shrunk name.
 */
public class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
