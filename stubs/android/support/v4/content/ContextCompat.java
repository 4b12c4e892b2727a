package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Replacement for the support library's ContextCompat (served only as an AAR): the one member
 * that the app calls, handed on to the platform's permission check.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
