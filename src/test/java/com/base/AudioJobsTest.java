/*
 * Tests the audio frequency detector and the microphone listing reached through
 * NativeUtilsAndroid. feed() installs an AudioRecord source that produces a synthetic two-tone
 * signal, the detector runs on its own worker thread and reports through
 * didAudioFrequencyDetection, and waitReports polls those reports. The @After step stops the
 * detector, joins the worker and clears the source, so no worker carries over into the next test.
 * addMic plants built-in microphones on the AudioManager shadow by setting private port fields,
 * and microphones() formats the latest didFinishGetMicrophones result.
 */
package com.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AudioJobsTest extends AppTestBase {
    /**
     * Set by the source provider when the app creates its AudioRecord; it is volatile because it
     * may be written away from the test thread.
     */
    private volatile AudioRecord record;
    /**
     * The sample index carries over between reads, so the sine waves stay continuous across
     * buffers.
     */
    private int t;

    /** Feeds 2500 Hz loud + 1000 Hz quiet at 8000 Hz, about one read per 3 ms. */
    private void feed(boolean granted) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowAudioRecord.setSourceProvider(r -> {
            record = r;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                    for (int i = 0; i < size; i++, t++) {
                        // The amplitudes sum to 16000 + 4000 = 20000, which stays within the short
                        // range; at 8000 Hz the 2500 Hz tone advances 0.3125 cycles per sample.
                        a[off + i] = (short) (16000 * Math.sin(2 * Math.PI * 2500 * t / 8000) + 4000 * Math.sin(2 * Math.PI * 1000 * t / 8000));
                    }
                    // When interrupted, the read returns 0 samples.
                    try { Thread.sleep(3); } catch (InterruptedException e) { return 0; }
                    return size;
                }
            };
        });
    }

    private static List<Object[]> waitReports(int n) throws Exception {
        // Polls for up to about 5 s until at least n reports have arrived, then returns whatever
        // has been recorded.
        for (int i = 0; i < 500 && calls("didAudioFrequencyDetection").size() < n; i++) Thread.sleep(10);
        return calls("didAudioFrequencyDetection");
    }

    private static Thread worker() {
        // Reads the thread field of the detector held in NativeUtilsAndroid's static
        // mAnalyzerDetector.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(NativeUtilsAndroid.class, "mAnalyzerDetector"), "thread");
    }

    @After
    public void stopDetector() throws Exception {
        NativeUtilsAndroid.setAudioFrequencyDetector(false);
        // Joining lets the worker finish before the next test restores statics.
        if (worker() != null) worker().join(5000);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void reportsTheLoudestFrequency() throws Exception {
        feed(true);
        NativeUtilsAndroid.setAudioFrequencyDetector(true);
        List<Object[]> reports = waitReports(3);
        assertTrue(reports.size() >= 3);
        // The 1000 Hz tone is four times quieter, so every report must be near 2500 Hz, within
        // 7.8125 Hz.
        for (Object[] r : reports) assertEquals(2500f, (Float) r[0], 7.8125f);
    }

    @Test
    public void stopEndsTheThreadAndRestartReportsAgain() throws Exception {
        feed(true);
        NativeUtilsAndroid.setAudioFrequencyDetector(true);
        waitReports(1);
        NativeUtilsAndroid.setAudioFrequencyDetector(false);
        int n = calls("didAudioFrequencyDetection").size();
        worker().join(5000);
        assertFalse(worker().isAlive());
        // At most one report may arrive after the stop, from a read that was already in progress.
        assertTrue(calls("didAudioFrequencyDetection").size() <= n + 1);
        NativeUtilsAndroid.setAudioFrequencyDetector(true);
        // A restart must produce new reports beyond the count reached at the stop.
        assertTrue(waitReports(n + 3).size() >= n + 3);
    }

    @Test
    public void withoutPermissionRequestsItThreeTimesThenToasts() throws Exception {
        feed(false);
        Object last = null;
        // Four starts without permission: the first three each issue a new RECORD_AUDIO request,
        // while the fourth issues none, so the last request is the same object as before.
        for (int i = 0; i < 4; i++) {
            NativeUtilsAndroid.setAudioFrequencyDetector(true);
            ShadowActivity.PermissionsRequest p = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{"android.permission.RECORD_AUDIO"}, p.requestedPermissions);
            assertTrue(i < 3 ? p != last : p == last);
            last = p;
            // The first three attempts are stopped before the next start; the fourth is left
            // started.
            if (i < 3) NativeUtilsAndroid.setAudioFrequencyDetector(false);
        }
        // Running the main looper lets the denial toast appear before its text is read.
        idle();
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        // With no permission, no worker thread, no AudioRecord and no reports were created.
        assertNull(worker());
        assertNull(record);
        assertTrue(calls("didAudioFrequencyDetection").isEmpty());
    }

    @Test
    public void prefersTheEnabledMicrophone() throws Exception {
        // Two microphones are added and the one with id 9 is enabled by its string id; the
        // recorder's preferred device must be that one.
        addMic(5, "bottom");
        addMic(9, "top");
        NativeUtilsAndroid.enableMicrophone("9");
        feed(true);
        NativeUtilsAndroid.setAudioFrequencyDetector(true);
        waitReports(1);
        assertEquals(9, record.getPreferredDevice().getId());
    }

    private void addMic(int id, String address) {
        AudioDeviceInfo mic = AudioDeviceInfoBuilder.newBuilder().build();
        Object port = ReflectionHelpers.getField(mic, "mPort");
        ReflectionHelpers.setField(port, "mType", 0x80000004); // AudioSystem.DEVICE_IN_BUILTIN_MIC, type 15
        ReflectionHelpers.setField(port, "mAddress", address);
        ReflectionHelpers.setField(port, "mRole", 1);
        ReflectionHelpers.setField(ReflectionHelpers.getField(port, "mHandle"), "mId", id);
        shadowOf(activity.getSystemService(AudioManager.class)).addInputDevice(mic, false);
    }

    /** The last didFinishGetMicrophones as "id/orientation/index" entries. */
    private static String microphones() throws Exception {
        NativeUtilsAndroid.getMicrophones();
        List<Object[]> c = calls("didFinishGetMicrophones");
        List<String> out = new ArrayList<>();
        for (String s : (String[]) c.get(c.size() - 1)[0]) {
            JSONObject o = new JSONObject(s);
            out.add(o.getString("dataSourceID") + "/" + o.getString("orientation") + "/" + o.optString("index"));
        }
        return String.join(",", out);
    }

    @Test
    public void microphonesOfAnUnknownDevice() throws Exception {
        // An unknown model yields one placeholder entry: id -1, bottom, and no index.
        assertEquals("-1/bottom/", microphones());
    }

    @Test
    public void microphonesOfAListedDeviceWithRealMicsReplacingPlaceholders() throws Exception {
        ShadowBuild.setManufacturer("google");
        ShadowBuild.setModel("PIXEL 3");
        // A listed model gives its own list of placeholders.
        assertEquals("-1/bottom/1,-1/bottom/2,-1/front/", microphones());
        addMic(7, "Bottom");
        addMic(8, "back");
        // A real microphone replaces the placeholder whose orientation matches ignoring case and
        // keeps its index, as with 7/Bottom taking index 1; one with no matching placeholder,
        // 8/back, is appended without an index.
        assertEquals("7/Bottom/1,-1/bottom/2,-1/front/,8/back/", microphones());
    }
}
