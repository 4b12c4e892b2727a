package android.support.v4.content.a;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class c_2 {
    /**
     * Returns the value type of an entry. Below API 21 TypedArray.getType is unavailable, so the
     * type is read through a TypedValue instead.
     */
    private static int a(TypedArray typedArray, int index) {
        if (Build.VERSION.SDK_INT >= 21) return typedArray.getType(index);
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        return typedValue.type;
    }

    /**
     * Skips every event up to the first START_TAG (2). Reaching END_DOCUMENT (1) first means the
     * document has no root element, so this throws.
     */
    public static a_2 a(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        int eventType;
        while ((eventType = xmlPullParser.next()) != 2 && eventType != 1) {
        }
        if (eventType == 2) {
            return c_2.b(xmlPullParser, resources);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * A certsId of 0 means no certificates and gives an empty list. If the first entry is a
     * reference (type 1), the array lists further string arrays, and each becomes one certificate
     * set. Otherwise certsId is itself a single string array and gives exactly one set.
     */
    public static List<List<byte[]>> a(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> certificates = new ArrayList<>();
            if (c_2.a(typedArray, 0) == 1) {
                for (int i = 0; i < typedArray.length(); ++i) {
                    int arrayId = typedArray.getResourceId(i, 0);
                    // Entries that don't resolve to a resource id are skipped instead of failing.
                    if (arrayId == 0) continue;
                    certificates.add(c_2.a(resources.getStringArray(arrayId)));
                }
            } else {
                certificates.add(c_2.a(resources.getStringArray(certsId)));
            }
            return certificates;
        }
        finally {
            // Recycled on every path, including the early empty return and any exception.
            typedArray.recycle();
        }
    }

    /**
     * Each string is Base64 with DEFAULT flags (0). Order and duplicates are kept as given.
     */
    private static List<byte[]> a(String[] encodedCertificates) {
        ArrayList<byte[]> arrayList = new ArrayList<>();
        for (String encoded : encodedCertificates) {
            arrayList.add(Base64.decode(encoded, 0));
        }
        return arrayList;
    }

    // Skips the current element together with all of its children.
    private static void a(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Starts at 1 because the caller is already on the start tag. For example, <a><b/></a>
        // goes 1, 2, 1, 0, and the method returns after </a>.
        int depth = 1;
        do {
            if (depth <= 0) {
                return;
            }
            switch (xmlPullParser.next()) {
                default: {
                    continue;
                }
                case 3: {
                    --depth;
                    continue;
                }
                case 2: 
            }
            ++depth;
        } while (true);
    }

    private static a_2 b(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // Throws unless the parser is on a START_TAG named font-family.
        xmlPullParser.require(2, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            return c_2.c(xmlPullParser, resources);
        }
        c_2.a(xmlPullParser);
        return null;
    }

    private static a_2 c(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // A family that sets authority, package and query is a downloadable-font request.
        // Otherwise it is a list of inline <font> children. Defaults when unset: fetch strategy 1,
        // timeout 500.
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), a.b.a.d.FontFamily);
        String authority = typedArray.getString(a.b.a.d.FontFamily_fontProviderAuthority);
        String providerPackage = typedArray.getString(a.b.a.d.FontFamily_fontProviderPackage);
        String query = typedArray.getString(a.b.a.d.FontFamily_fontProviderQuery);
        int certsId = typedArray.getResourceId(a.b.a.d.FontFamily_fontProviderCerts, 0);
        int fetchStrategy = typedArray.getInteger(a.b.a.d.FontFamily_fontProviderFetchStrategy, 1);
        int fetchTimeout = typedArray.getInteger(a.b.a.d.FontFamily_fontProviderFetchTimeout, 500);
        typedArray.recycle();
        if (authority != null && providerPackage != null && query != null) {
            // For a provider request, child elements are skipped whole up to the family's END_TAG
            // (3).
            while (xmlPullParser.next() != 3) {
                c_2.a(xmlPullParser);
            }
            List<List<byte[]>> certificates = c_2.a(resources, certsId);
            return new d(new a.b.f.f.a_2(authority, providerPackage, query, certificates), fetchStrategy, fetchTimeout);
        }
        List<c_3> fonts = new ArrayList<>();
        // Only start tags matter here. Any child other than <font> is skipped together with its
        // subtree.
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() != 2) continue;
            if (xmlPullParser.getName().equals("font")) {
                fonts.add(c_2.d(xmlPullParser, resources));
                continue;
            }
            c_2.a(xmlPullParser);
        }
        // A family with no <font> children gives null, never an empty family.
        if (fonts.isEmpty()) {
            return null;
        }
        return new b_2(fonts.toArray(new c_3[fonts.size()]));
    }

    private static c_3 d(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), a.b.a.d.FontFamilyFont);
        // The app-namespace attribute wins over the android: one when both are present. Weight
        // defaults to 400. Italic is true only for a style value of exactly 1.
        int weight = typedArray.getInt(typedArray.hasValue(a.b.a.d.FontFamilyFont_fontWeight) ? a.b.a.d.FontFamilyFont_fontWeight : a.b.a.d.FontFamilyFont_android_fontWeight, 400);
        boolean italic = 1 == typedArray.getInt(typedArray.hasValue(a.b.a.d.FontFamilyFont_fontStyle) ? a.b.a.d.FontFamilyFont_fontStyle : a.b.a.d.FontFamilyFont_android_fontStyle, 0);
        int ttcIndexAttr = typedArray.hasValue(a.b.a.d.FontFamilyFont_ttcIndex) ? a.b.a.d.FontFamilyFont_ttcIndex : a.b.a.d.FontFamilyFont_android_ttcIndex;
        String variationSettings = typedArray.getString(typedArray.hasValue(a.b.a.d.FontFamilyFont_fontVariationSettings) ? a.b.a.d.FontFamilyFont_fontVariationSettings : a.b.a.d.FontFamilyFont_android_fontVariationSettings);
        int ttcIndex = typedArray.getInt(ttcIndexAttr, 0);
        int fontAttr = typedArray.hasValue(a.b.a.d.FontFamilyFont_font) ? a.b.a.d.FontFamilyFont_font : a.b.a.d.FontFamilyFont_android_font;
        // Both the resource id and the string come from the same attribute. The string holds the
        // file path.
        int resourceId = typedArray.getResourceId(fontAttr, 0);
        String fileName = typedArray.getString(fontAttr);
        typedArray.recycle();
        // Consumes the rest of the <font> element so the caller resumes after its END_TAG.
        do {
            if (xmlPullParser.next() != 3) {
                c_2.a(xmlPullParser);
                continue;
            }
            break;
        } while (true);
        return new c_3(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    public static final class b_2
    implements a_2 {
        private final c_3[] a;

        public b_2(c_3[] entries) {
            this.a = entries;
        }

        public c_3[] a() {
            return this.a;
        }
    }

    /**
     * Getter letters don't match field letters: a()=file name, b()=resource id, c()=ttc index,
     * d()=variation settings, e()=weight, f()=italic.
     */
    public static final class c_3 {
        private final String a;
        private boolean c;
        private int f;
        private String d;
        private int b;
        private int e;

        public c_3(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.a = fileName;
            this.b = weight;
            this.c = italic;
            this.d = variationSettings;
            this.e = ttcIndex;
            this.f = resourceId;
        }

        public String a() {
            return this.a;
        }

        public int b() {
            return this.f;
        }

        public int c() {
            return this.e;
        }

        public String d() {
            return this.d;
        }

        public int e() {
            return this.b;
        }

        public boolean f() {
            return this.c;
        }
    }

    /**
     * a() returns the fetch strategy and c() the timeout, which is the reverse of the field names.
     */
    public static final class d
    implements a_2 {
        private final a.b.f.f.a_2 a;
        private final int c;
        private final int b;

        public d(a.b.f.f.a_2 request, int fetchStrategy, int fetchTimeout) {
            this.a = request;
            this.c = fetchStrategy;
            this.b = fetchTimeout;
        }

        public int a() {
            return this.c;
        }

        public a.b.f.f.a_2 b() {
            return this.a;
        }

        public int c() {
            return this.b;
        }
    }

    public static interface a_2 {
    }
}
