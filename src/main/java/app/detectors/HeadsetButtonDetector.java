/*
 * Reports volume-up and volume-down presses from media-button broadcasts to a ButtonListener.
 * setListener must come first, because it creates the receiver; until then startListening and
 * stopListening return at once. startListening registers the receiver with the context and the
 * component with AudioManager, and stopListening undoes both. The registered flag turns repeated
 * start or stop calls into no-ops, and the receiver checks it to ignore broadcasts after a stop.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

public class HeadsetButtonDetector {

    public interface ButtonListener {
        void onVolumeUpPressed();

        void onVolumeDownPressed();
    }

    class ButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive after stopListening has cleared the flag.
            if (!registered) {
                return;
            }
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down events count, so a press whose up event is also delivered calls the
            // listener once.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            // Other key codes are ignored; listener is the one passed to setListener, which
            // creates this receiver.
            if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                listener.onVolumeUpPressed();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                listener.onVolumeDownPressed();
            }
        }
    }

    private Context context;
    private IntentFilter filter;
    private ButtonListener listener;
    private ButtonReceiver receiver;
    boolean registered;
    private ComponentName mediaButtonComponent;
    private AudioManager audioManager;

    public HeadsetButtonDetector(Context context) {
        this.context = context;
        this.filter = new IntentFilter("android.intent.action.MEDIA_BUTTON");
        // The high priority puts this receiver ahead of lower-priority receivers of the same
        // ordered broadcast.
        this.filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The component names the nested receiver class by its binary name, inside this app's
        // package.
        this.mediaButtonComponent = new ComponentName(context.getPackageName(), ButtonReceiver.class.getName());
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
        this.receiver = new ButtonReceiver();
    }

    public void startListening() {
        if (receiver == null || registered) {
            return;
        }
        Log.e("HeadsetButtonDetector", "------------- registerListener");
        registered = true;
        this.context.registerReceiver(this.receiver, this.filter);
        this.audioManager.registerMediaButtonEventReceiver(this.mediaButtonComponent);
    }

    public void stopListening() {
        if (receiver == null || !registered) {
            return;
        }
        Log.e("HeadsetButtonDetector", "------------- unregisterListener");
        registered = false;
        this.context.unregisterReceiver(this.receiver);
        this.audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonComponent);
    }
}
