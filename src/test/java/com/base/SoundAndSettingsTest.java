package com.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class SoundAndSettingsTest extends AppTestBase {
    private MediaPlayer player() throws Exception {
        Field f = NativeUtilsAndroid.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void earphoneSoundRoutesToEarpieceUntilStopped() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService("audio");
        File file = new File(activity.getCacheDir(), "tone.mp3");
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        NativeUtilsAndroid.startSoundOnEarphone(file.getPath(), true, 0.5f);
        MediaPlayer mp = player();
        ShadowMediaPlayer first = shadowOf(mp);
        assertEquals(State.STARTED, first.getState());
        assertTrue(mp.isLooping());
        assertEquals(0.5f, first.getLeftVolume(), 0);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        NativeUtilsAndroid.pauseSoundOnEarphone();
        assertEquals(State.PAUSED, first.getState());
        NativeUtilsAndroid.resumeSoundOnEarphone();
        assertEquals(State.STARTED, first.getState());
        NativeUtilsAndroid.startSoundOnEarphone("missing.mp3", false, 1f);
        assertEquals(State.END, first.getState());
        assertEquals(State.IDLE, shadowOf(player()).getState());
        NativeUtilsAndroid.stopSoundOnEarphone();
        assertNull(player());
        assertEquals(0, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void volumeRestoresLevelBeforeFirstChange() {
        AudioManager audio = (AudioManager) activity.getSystemService("audio");
        int max = audio.getStreamMaxVolume(3);
        audio.setStreamVolume(3, 4, 0);
        NativeUtilsAndroid.setSystemVolumeToMax();
        assertEquals(max, audio.getStreamVolume(3));
        NativeUtilsAndroid.setSystemVolumeToMedium();
        assertEquals(max / 2, audio.getStreamVolume(3));
        NativeUtilsAndroid.setSystemVolumeToOriginal();
        assertEquals(4, audio.getStreamVolume(3));
        audio.setStreamVolume(3, 3, 0);
        NativeUtilsAndroid.setSystemVolumeToOriginal();
        assertEquals(3, audio.getStreamVolume(3));
        NativeUtilsAndroid.setSystemVolumeToMax();
        NativeUtilsAndroid.setSystemVolumeToOriginal();
        assertEquals(3, audio.getStreamVolume(3));
    }

    @Test
    public void vibratesUntilStopped() {
        NativeUtilsAndroid.setVibrationDetector(true);
        Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        NativeUtilsAndroid.setVibrationDetector(false);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void brightnessMinMediumAndBackOnlyWithWritePermission() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        Settings.System.putInt(resolver, "screen_brightness", 200);
        AppOpsManager ops = (AppOpsManager) activity.getSystemService("appops");
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        NativeUtilsAndroid.setBrightnessToMin();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", intent.getAction());
        assertEquals("package:hiteknova.diagnostics.android", intent.getDataString());
        assertEquals(200, Settings.System.getInt(resolver, "screen_brightness"));
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        NativeUtilsAndroid.setBrightnessToMin();
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness"));
        NativeUtilsAndroid.setBrightnessToMedium();
        assertEquals(127, Settings.System.getInt(resolver, "screen_brightness"));
        NativeUtilsAndroid.setBrightnessToOriginal();
        assertEquals(200, Settings.System.getInt(resolver, "screen_brightness"));
        Settings.System.putInt(resolver, "screen_brightness", 90);
        NativeUtilsAndroid.setBrightnessToOriginal();
        assertEquals(90, Settings.System.getInt(resolver, "screen_brightness"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
