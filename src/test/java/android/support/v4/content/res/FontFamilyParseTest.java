package android.support.v4.content.res;

import static org.junit.Assert.*;

import android.content.res.XmlResourceParser;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * aapt compiles the font XML against the app's attrs, as the build compiles res/;
 * FontResourcesParserCompat parses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FontFamilyParseTest {
    private static final String NS = "<font-family xmlns:app='http://schemas.android.com/apk/res-auto'"
            + " xmlns:android='http://schemas.android.com/apk/res/android'";
    private static final String[] XML = {
            "provider", NS + " app:fontProviderAuthority='a.fonts' app:fontProviderPackage='a.pkg'"
                    + " app:fontProviderQuery='Roboto' app:fontProviderFetchStrategy='blocking'><x><font/></x></font-family>",
            "inline", NS + "><x><font/></x><font app:font='@android:drawable/ic_delete' android:fontWeight='300'"
                    + " app:fontStyle='italic' app:ttcIndex='2' app:fontVariationSettings=\"'wght' 1\"/>"
                    + "<font android:font='@android:drawable/star_on' app:fontWeight='700' android:fontWeight='100'"
                    + " android:fontStyle='normal'/></font-family>",
            "empty", NS + "><x/></font-family>",
            "font", "<font/>"};
    private static ZipFile apk;

    private static FontResourcesParserCompat.FamilyResourceEntry parse(String name) throws Exception {
        if (apk == null) {
            File dir = Files.createTempDirectory("fonts").toFile();
            new File(dir, "res/xml").mkdirs();
            Files.writeString(new File(dir, "AndroidManifest.xml").toPath(), "<manifest xmlns:android='http://schemas"
                    + ".android.com/apk/res/android' package='a.b'><uses-sdk android:minSdkVersion='26'/></manifest>");
            for (int i = 0; i < XML.length; i += 2) Files.writeString(new File(dir, "res/xml/" + XML[i] + ".xml").toPath(), XML[i + 1]);
            assertEquals(0, new ProcessBuilder("aapt", "package", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                    "-S", "src/main/res", "--auto-add-overlay", "-I", "/usr/share/android-framework-res/framework-res.apk",
                    "-F", dir + "/fonts.ap_").inheritIO().start().waitFor());
            apk = new ZipFile(dir + "/fonts.ap_");
        }
        Constructor<?> block = Class.forName("android.content.res.XmlBlock").getDeclaredConstructor(byte[].class);
        Method newParser = block.getDeclaringClass().getDeclaredMethod("newParser");
        block.setAccessible(true);
        newParser.setAccessible(true);
        XmlResourceParser xml = (XmlResourceParser) newParser.invoke(
                block.newInstance(apk.getInputStream(apk.getEntry("res/xml/" + name + ".xml")).readAllBytes()));
        FontResourcesParserCompat.FamilyResourceEntry family = FontResourcesParserCompat.parse(xml, RuntimeEnvironment.getApplication().getResources());
        assertEquals(XmlPullParser.END_DOCUMENT, xml.next());
        return family;
    }

    @Test
    public void providerRequestAndInlineFonts() throws Exception {
        FontResourcesParserCompat.ProviderResourceEntry request = (FontResourcesParserCompat.ProviderResourceEntry) parse("provider");
        assertNotNull(request.getRequest());
        assertEquals(0, request.getFetchStrategy());
        assertEquals(500, request.getTimeout());
        FontResourcesParserCompat.FontFileResourceEntry[] fonts = ((FontResourcesParserCompat.FontFamilyFilesResourceEntry) parse("inline")).getEntries();
        assertEquals(2, fonts.length);
        assertEquals(android.R.drawable.ic_delete, fonts[0].getResourceId());
        assertTrue(fonts[0].getFileName().endsWith(".png"));
        assertEquals(300, fonts[0].getWeight());
        assertTrue(fonts[0].isItalic());
        assertEquals(2, fonts[0].getTtcIndex());
        assertEquals("'wght' 1", fonts[0].getVariationSettings());
        assertEquals(android.R.drawable.star_on, fonts[1].getResourceId());
        assertEquals(700, fonts[1].getWeight());
        assertFalse(fonts[1].isItalic());
        assertNull(parse("empty"));
        assertThrows(XmlPullParserException.class, () -> parse("font"));
    }
}
