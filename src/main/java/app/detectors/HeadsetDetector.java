/*
 * Tracks wired headset plug and unplug through HEADSET_PLUG broadcasts and passes each change to a
 * HeadsetListener; isPlugged answers the same question once, on demand. setListener creates the
 * receiver, so it must come before startListening. Each start resets state to INVALID, so the
 * first plug state seen only sets a baseline and later changes call the listener. The filter also
 * holds two Bluetooth headset actions, but the receiver acts only on HEADSET_PLUG.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class HeadsetDetector {

    /**
     * INVALID means no plug state has been seen since startListening; callbacks fire only on a
     * move from one known state to the other.
     */
    private enum HeadsetState {
        INVALID,
        PLUGGED,
        UNPLUGGED;
    }

    public interface HeadsetListener {
        void onHeadsetPlugged();

        void onHeadsetUnplugged();
    }

    class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!registered) {
                return;
            }
            String action = intent.getAction();
            Log.e("HeadsetDetector", "------------- onReceive: action = " + action);
            if (action.equals("android.intent.action.HEADSET_PLUG")) {
                // The state extra is 0 for unplugged and 1 for plugged; -1 marks a missing extra,
                // which falls to default and leaves the state unchanged.
                int state = intent.getIntExtra("state", -1);
                Log.e("HeadsetDetector", "------------- onReceive: Headset state = " + state);
                switch (state) {
                    case 0:
                        // From INVALID no callback fires: after a start, a first 0 only records
                        // UNPLUGGED, and a later 1 then calls onHeadsetPlugged.
                        if (HeadsetDetector.this.state == HeadsetState.PLUGGED) {
                            listener.onHeadsetUnplugged();
                        }
                        HeadsetDetector.this.state = HeadsetState.UNPLUGGED;
                        return;
                    case 1:
                        if (HeadsetDetector.this.state == HeadsetState.UNPLUGGED) {
                            listener.onHeadsetPlugged();
                        }
                        HeadsetDetector.this.state = HeadsetState.PLUGGED;
                        return;
                    default:
                        Log.e("HeadsetDetector", "------------- I have no idea what the headset state is");
                        return;
                }
            }
        }
    }

    /**
     * All three actions share the filter used by startListening and by the sticky lookup in
     * isPlugged.
     */
    public static final String[] HEADSET_ACTIONS = new String[]{"android.intent.action.HEADSET_PLUG", "android.bluetooth.headset.action.STATE_CHANGED", "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"};
    HeadsetState state = HeadsetState.INVALID;
    private AudioManager audioManager;
    private Context context;
    private IntentFilter filter;
    private HeadsetListener listener;
    private HeadsetReceiver receiver;
    boolean registered;
    private Intent stickyIntent;

    public HeadsetDetector(Context context) {
        this.context = context;
        this.filter = new IntentFilter();
        for (String action : HEADSET_ACTIONS) {
            this.filter.addAction(action);
        }
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
        this.receiver = new HeadsetReceiver();
    }

    /**
     * Below API 23 the answer comes straight from AudioManager. From API 23, it reads the last
     * sticky HEADSET_PLUG intent with a null receiver, which registers nothing; a state of 1 means
     * plugged. With no sticky intent, it falls back to AudioManager.
     */
    public boolean isPlugged() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && this.audioManager != null) {
            return this.audioManager.isWiredHeadsetOn() || this.audioManager.isBluetoothA2dpOn();
        }
        Intent intent = this.context.registerReceiver(null, this.filter);
        Log.e("HeadsetDetector", "------------- isPlugged: mIntent = " + intent);
        if (intent != null) {
            int state = intent.getIntExtra("state", -1);
            Log.e("HeadsetDetector", "------------- isPlugged: state = " + state);
            return state == 1;
        }
        return this.audioManager != null && (this.audioManager.isWiredHeadsetOn() || this.audioManager.isBluetoothA2dpOn());
    }

    public void startListening() {
        if (this.receiver == null || registered) {
            return;
        }
        Log.e("HeadsetDetector", "------------- registerListener");
        registered = true;
        this.state = HeadsetState.INVALID;
        // registerReceiver returns the last matching sticky intent, or null if there is none, and
        // stopListening checks that value before unregistering.
        this.stickyIntent = this.context.registerReceiver(this.receiver, this.filter);
    }

    public void stopListening() {
        if (this.receiver == null || !registered) {
            return;
        }
        Log.e("HeadsetDetector", "------------- unregisterListener");
        registered = false;
        // stickyIntent doubles as the registration marker, and clearing it keeps a later call from
        // unregistering again.
        if (this.stickyIntent != null) {
            this.stickyIntent = null;
            this.context.unregisterReceiver(this.receiver);
        }
    }
}
