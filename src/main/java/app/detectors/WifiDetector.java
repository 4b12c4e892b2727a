/*
 * Reports whether the active network is Wi-Fi, cellular or absent, both on demand and on each
 * connectivity-change broadcast. The active network's type name decides the case, compared with
 * WIFI or MOBILE ignoring case. setListener creates the receiver that startListening registers and
 * stopListening removes, and the registered flag turns repeated calls into no-ops.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class WifiDetector {
    public interface NetworkListener {
        void onCellularReached();

        void onNetworkNotReached();

        void onWifiReached();
    }


    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive after stopListening.
            if (!registered) {
                return;
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one whose type name is neither WIFI nor MOBILE, such as
            // ETHERNET, control falls through to onNetworkNotReached.
            if (info != null) {
                Log.e("WifiDetector", "------------- onReceive: type " + info.getType());
                Log.e("WifiDetector", "------------- onReceive: name " + info.getTypeName());

                if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                    // Each branch returns, so each broadcast produces exactly one callback.
                    listener.onWifiReached();
                    return;
                } else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                    listener.onCellularReached();
                    return;
                }
            }
            listener.onNetworkNotReached();
        }
    }

    private Context context;
    private ConnectivityManager connectivityManager;
    private IntentFilter filter;
    private NetworkListener listener;
    private NetworkReceiver receiver;
    boolean registered;

    public WifiDetector(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
        this.receiver = new NetworkReceiver();
    }

    /**
     * False with no active network; true only when the active network's type name is MOBILE, so a
     * device whose active network is Wi-Fi reports false.
     */
    public boolean isCellularReachable() {
        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            Log.e("WifiDetector", "------------- isCellularReachable: type " + info.getType());
            Log.e("WifiDetector", "------------- isCellularReachable: name " + info.getTypeName());

            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the active network's type name is WIFI, ignoring case.
     */
    public boolean isWifiReachable() {
        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            Log.e("WifiDetector", "------------- isWifiReachable: type " + info.getType());
            Log.e("WifiDetector", "------------- isWifiReachable: name " + info.getTypeName());

            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                return true;
            }
        }
        return false;
    }

    public void startListening() {
        if (receiver == null || registered) {
            return;
        }
        Log.e("WifiDetector", "------------- registerListener");
        registered = true;
        this.context.registerReceiver(this.receiver, this.filter);
    }

    public void stopListening() {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("WifiDetector", "------------- unregisterListener");
        registered = false;
        this.context.unregisterReceiver(this.receiver);
    }
}
