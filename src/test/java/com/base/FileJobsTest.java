package com.base;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class FileJobsTest extends AppTestBase {
    private final File history = new File("History");

    @After
    public void removeHistory() {
        File[] files = history.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        history.delete();
    }

    @Test
    public void folderWriteReadRemove() {
        String dir = activity.getCacheDir().getPath();
        NativeUtilsAndroid.writeTextToFolder("a\r\nb", dir, "f.txt");
        assertEquals("a\nb\n", NativeUtilsAndroid.readTextFromFolder(dir, "f.txt"));
        NativeUtilsAndroid.removeFileFromFolder(dir, "f.txt");
        assertFalse(new File(dir, "f.txt").exists());
        assertEquals("", NativeUtilsAndroid.readTextFromFolder(dir, "f.txt"));
    }

    @Test
    public void folderFallsBackToExternalStorage() {
        File outer = new File(Environment.getExternalStorageDirectory(), "Outer");
        assertTrue(outer.mkdirs());
        NativeUtilsAndroid.writeTextToFolder("x", "Outer/In", "f.txt");
        assertTrue(new File(outer, "In/f.txt").exists());
        assertFalse(new File("Outer").exists());
        assertEquals("x\n", NativeUtilsAndroid.readTextFromFolder("Outer/In", "f.txt"));
    }

    @Test
    public void historyFilesListedReadAndRemoved() throws Exception {
        assertTrue(history.createNewFile());
        NativeUtilsAndroid.writeTextToHistory("h", "h1.txt");
        assertTrue(history.delete());
        NativeUtilsAndroid.writeTextToHistory("h", "h1.txt");
        new File(history, "sub").mkdir();
        NativeUtilsAndroid.getHistoryFiles();
        assertArrayEquals(new String[] {"h1.txt"}, (String[]) calls("didFinishGetHistoryFiles").get(0)[0]);
        assertEquals("h\n", NativeUtilsAndroid.readTextFromHistory("h1.txt"));
        NativeUtilsAndroid.removeFileFromHistory("h1.txt");
        assertFalse(new File(history, "h1.txt").exists());
    }

    @Test
    public void sharingWriteReadAndFailures() {
        String path = NativeUtilsAndroid.getSharingFilePath("s.txt");
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
        NativeUtilsAndroid.writeTextToSharing("t", "s.txt");
        assertArrayEquals(new Object[] {true, path}, calls("didFinishWriteTextToSharing").get(0));
        assertEquals("t\n", NativeUtilsAndroid.readTextFromSharing("s.txt"));
        assertArrayEquals(new Object[] {true, "t\n"}, calls("didFinishReadTextFromSharing").get(0));
        assertEquals("", NativeUtilsAndroid.readTextFromSharing("none.txt"));
        assertEquals(false, calls("didFinishReadTextFromSharing").get(1)[0]);
        NativeUtilsAndroid.writeTextToSharing("t", "no/s.txt");
        assertEquals(false, calls("didFinishWriteTextToSharing").get(1)[0]);
    }
}
