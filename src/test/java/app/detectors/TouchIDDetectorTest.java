package app.detectors;

import static android.hardware.fingerprint.FingerprintManager.FINGERPRINT_ERROR_LOCKOUT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;

import hiteknova.diagnostics.android.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

public class TouchIDDetectorTest extends AppTestBase {

    private ShadowFingerprintManager fp(boolean hardware, boolean enrolled) {
        ShadowFingerprintManager fp = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fp.setIsHardwareDetected(hardware);
        fp.setHasEnrolledFingerprints(enrolled);
        return fp;
    }

    private Dialog dialog() {
        TouchIDDialog f = (TouchIDDialog) activity.getFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        return f == null ? null : f.getDialog();
    }

    private CharSequence status() {
        return ((TextView) dialog().findViewById(R.id.touch_id_status)).getText();
    }

    private static FingerprintManager.AuthenticationCallback pending() {
        return ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    @After
    public void stop() {
        NativeUtilsAndroid.setTouchIDDetector(false, false);
        idle();
    }

    @Test
    public void enrolledFingerIsRecognizedThenDidTouchID() {
        ShadowFingerprintManager fp = fp(true, true);
        assertTrue(NativeUtilsAndroid.isTouchIDEnabled());
        assertFalse(NativeUtilsAndroid.isTouchIDNotSupported());
        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        assertTrue(dialog().isShowing());
        assertEquals("Touch sensor", status().toString());

        fp.authenticationFails();
        assertEquals("Fingerprint not recognized. Try again", status().toString());
        later(1600);
        assertEquals("Touch sensor", status().toString());

        fp.authenticationFails();
        later(500);
        fp.authenticationSucceeds();
        assertEquals("Fingerprint recognized", status().toString());
        later(1200);
        assertTrue(calls("didTouchID").isEmpty());
        later(100);
        assertEquals(1, calls("didTouchID").size());
        assertEquals("Fingerprint recognized", status().toString());

        dialog().findViewById(R.id.cancel_button).performClick();
        idle();
        assertNull(dialog());
        assertEquals(1, calls("didTouchIDCancelled").size());
    }

    @Test
    public void errorsShowOnStatusLineAndLockoutOpensFailureDialog() {
        ShadowFingerprintManager fp = fp(true, true);
        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        pending().onAuthenticationHelp(1, "Move your finger");
        assertEquals("Move your finger", status().toString());
        pending().onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_TIMEOUT, "Timed out");
        assertEquals("Timed out", status().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        pending().onAuthenticationError(FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        idle();
        assertNull(dialog());
        assertNull(pending());
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Authentication Failed", shadowOf(failed).getTitle().toString());

        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        assertNull(pending());
        click(failed, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, calls("didTouchIDCancelled").size());

        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        fp.authenticationSucceeds();
        later(1300);
        assertEquals(1, calls("didTouchID").size());
    }

    @Test
    public void notEnrolledShowsEnrolPromptAndSettingsOpensEnrolment() {
        fp(true, false);
        assertFalse(NativeUtilsAndroid.isTouchIDEnrollable());
        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        assertEquals(1, calls("didTouchIDNotEnrolled").size());
        assertNull(pending());
        assertNull(dialog());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Touch ID Not Enrolled", shadowOf(prompt).getTitle().toString());
        assertNotNull(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(activity).getNextStartedActivity().getAction());
        NativeUtilsAndroid.goToSettingTouchID();
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void fallbackOnlyNeitherAuthenticatesNorPromptsWhenSemiDisallows() {
        fp(true, true);
        NativeUtilsAndroid.setTouchIDDetector(true, true);
        idle();
        assertNull(pending());
        assertNull(dialog());
        NativeUtilsAndroid.setTouchIDDetector(false, false);

        fp(true, false);
        NativeUtilsAndroid.setTouchIDNotEnrolledForSemi(false);
        NativeUtilsAndroid.setTouchIDDetector(true, true);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(calls("didTouchIDNotEnrolled").isEmpty());
    }

    @Test
    public void noHardwareNoFeatureStartsNothing() {
        fp(false, true);
        assertTrue(NativeUtilsAndroid.isTouchIDNotSupported());
        assertFalse(NativeUtilsAndroid.isTouchIDEnabled());
        NativeUtilsAndroid.setTouchIDDetector(true, false);
        idle();
        assertNull(pending());
        assertNull(dialog());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(calls("didTouchIDNotEnrolled").isEmpty());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        assertFalse(NativeUtilsAndroid.isTouchIDNotSupported());
    }
}
