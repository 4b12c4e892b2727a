/*
 * Detects Home and Recents presses from CLOSE_SYSTEM_DIALOGS broadcasts, whose reason extra names
 * what closed the system dialogs. setListener creates the receiver and must come before
 * startListening. startListening and stopListening add and remove a dynamic registration, and the
 * registered flag makes repeated calls no-ops.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeDetector {

    public interface HomeListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    class HomeReceiver extends BroadcastReceiver {
        /**
         * Reason values for the extra; only HOME_KEY_REASON and RECENT_APPS_REASON are compared
         * against it.
         */
        final String REASON_KEY = "reason";
        final String GLOBAL_ACTIONS_REASON = "globalactions";
        final String HOME_KEY_REASON = "homekey";
        final String ASSIST_REASON = "assist";
        final String RECENT_APPS_REASON = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts delivered after stopListening has cleared the flag.
            if (!registered) {
                return;
            }
            String action = intent.getAction();
            // The filter admits only this action, so every delivered broadcast passes this check.
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra(REASON_KEY);
                // A missing reason is dropped without logging; any other unmatched reason is only
                // logged and calls nothing.
                if (reason != null) {
                    Log.e("HomeDetector", "------------- action: " + action + ", reason: " + reason + " -------------");
                    if (listener != null) {
                        if (reason.equals(HOME_KEY_REASON)) {
                            listener.onHomePressed();
                        } else if (reason.equals(RECENT_APPS_REASON)) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }

    private Context context;
    private IntentFilter filter;
    private HomeListener listener;
    private HomeReceiver receiver;
    boolean registered;

    public HomeDetector(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    }

    public void setListener(HomeListener listener) {
        this.listener = listener;
        this.receiver = new HomeReceiver();
    }

    public void startListening() {
        if (receiver == null || registered) {
            return;
        }
        Log.e("HomeDetector", "------------- registerListener");
        registered = true;
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public void stopListening() {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("HomeDetector", "------------- unregisterListener");
        registered = false;
        this.context.unregisterReceiver(this.receiver);
    }
}
