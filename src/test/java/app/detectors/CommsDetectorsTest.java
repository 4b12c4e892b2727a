package app.detectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;

public class CommsDetectorsTest extends AppTestBase {
    private void states(int... states) {
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(TelephonyManager.class));
        for (int state : states) {
            tm.setCallState(state);
            idle();
        }
    }

    private void back() {
        controller.pause().resume();
        NativeUtilsAndroid.applicationWillEnterForeground();
    }

    private void assertReported(int connected, int disconnected) {
        assertEquals(connected, calls("didPhoneCallConnected").size());
        assertEquals(disconnected, calls("didPhoneCallDisconnected").size());
    }

    private void plug(int state) {
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        idle();
    }

    @Test
    public void incomingCallsAreNotReportedAndEvenPausesReportAFailureOnce() {
        NativeUtilsAndroid.setPhoneCallDetector(true);
        states(1, 0, 1, 2, 0);
        back();
        assertReported(0, 0);
        back();
        assertReported(0, 1);
        NativeUtilsAndroid.applicationWillEnterForeground();
        assertReported(0, 1);
        NativeUtilsAndroid.setPhoneCallDetector(false);
    }

    @Test
    public void outgoingEndIsReportedOnceAndSuppressesTheFailure() {
        NativeUtilsAndroid.setPhoneCallDetector(true);
        states(2, 0, 0);
        NativeUtilsAndroid.applicationWillEnterForeground();
        assertReported(1, 0);
        back();
        back();
        assertReported(1, 1);
        NativeUtilsAndroid.setPhoneCallDetector(false);
        states(2, 0);
        assertReported(1, 1);
        NativeUtilsAndroid.setPhoneCallDetector(true);
        back();
        back();
        assertReported(1, 2);
        NativeUtilsAndroid.setPhoneCallDetector(false);
    }

    @Test
    public void headsetCallbacksFireOnTransitionsOnly() {
        NativeUtilsAndroid.setHeadsetDetector(true);
        plug(1);
        plug(1);
        plug(-1);
        plug(0);
        NativeUtilsAndroid.setHeadsetDetector(false);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        NativeUtilsAndroid.setHeadsetDetector(true);
        plug(0);
        NativeUtilsAndroid.setHeadsetDetector(false);
        assertEquals(0, calls("didHeadsetPlugged").size());
        assertEquals(2, calls("didHeadsetUnplugged").size());
    }

    @Test
    public void headsetQueryReadsStickyStateWithoutRegistering() {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        HeadsetDetector detector = new HeadsetDetector(activity);
        assertTrue(detector.isPlugged());
        assertTrue(detector.isPlugged());
        assertTrue(NativeUtilsAndroid.isHeadsetPluggedIn());
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)));
    }

    @Test
    public void homeDetectorTellsHomeFromRecentsAndIgnoresOtherReasons() {
        final List<String> heard = new ArrayList<>();
        HomeDetector detector = new HomeDetector(activity);
        detector.setListener(new HomeDetector.HomeListener() {
            public void onHomePressed() {
                heard.add("home");
            }

            public void onRecentAppsPressed() {
                heard.add("recents");
            }
        });
        detector.startListening();
        Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        for (String reason : new String[]{"homekey", "recentapps", "globalactions", "assist", null}) {
            activity.sendBroadcast(close.putExtra("reason", reason));
            idle();
        }
        detector.stopListening();
        activity.sendBroadcast(close.putExtra("reason", "homekey"));
        idle();
        assertEquals("[home, recents]", heard.toString());
    }
}
