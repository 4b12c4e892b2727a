package com.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

public class SharingTest extends AppTestBase {
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent chooserTarget() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareImageUrlRateBrowserAndClipboard() throws Exception {
        File png = File.createTempFile("img", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        NativeUtilsAndroid.shareImage(png.getPath());
        Uri stream = chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("hiteknova.diagnostics.android.provider", stream.getAuthority());
        File shared = new File(NativeUtilsAndroid.STRING_SHARING_FILE_PATH);
        assertTrue(shared.length() > 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(shared.toPath()), in.readAllBytes());
        }
        controller.pause().resume();
        assertFalse(shared.exists());

        NativeUtilsAndroid.shareURL("https://a.b/c");
        assertEquals("https://a.b/c", chooserTarget().getStringExtra(Intent.EXTRA_TEXT));
        NativeUtilsAndroid.rateURL("market://details?id=x");
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=x", rate.getDataString());
        for (int i = 0; i < 40; i++) {
            NativeUtilsAndroid.openWebBrowser("https://w.x/" + i);
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://w.x/" + i, view.getDataString());
        }
        NativeUtilsAndroid.copyToClipboard("copied");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    @Test
    public void localNotificationShownOnceWhenStopped() {
        NativeUtilsAndroid.showLocalNotification("Come back");
        assertEquals(0, notifications().size());
        controller.pause().stop();
        assertEquals("Come back", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
        activity.getSystemService(NotificationManager.class).cancelAll();
        controller.restart().resume().pause().stop();
        assertEquals(0, notifications().size());
    }

    @Test
    public void anotherActivityHoldsNotificationUnlessShareOrRate() {
        NativeUtilsAndroid.openWebBrowser("https://w.x");
        NativeUtilsAndroid.showLocalNotification("Later");
        controller.pause().stop();
        assertEquals(0, notifications().size());
        NativeUtilsAndroid.applicationWillEnterForeground();
        controller.restart().resume();
        NativeUtilsAndroid.rateURL("market://details?id=x");
        controller.pause().stop();
        assertEquals("Later", notifications().getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
