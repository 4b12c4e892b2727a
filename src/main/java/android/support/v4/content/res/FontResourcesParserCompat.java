package android.support.v4.content.res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.provider.FontRequest;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import hiteknova.diagnostics.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourcesParserCompat {
    /**
     * Returns the value type of an entry. Below API 21 TypedArray.getType is unavailable, so the
     * type is read through a TypedValue instead.
     */
    private static int getType(TypedArray typedArray, int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return typedArray.getType(index);
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        return typedValue.type;
    }

    /**
     * Skips every event up to the first START_TAG. Reaching END_DOCUMENT first means the document
     * has no root element, so this throws.
     */
    public static FamilyResourceEntry parse(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        int eventType;
        while ((eventType = xmlPullParser.next()) != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
        }
        if (eventType == XmlPullParser.START_TAG) {
            return readFamilies(xmlPullParser, resources);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * A certsId of 0 means no certificates and gives an empty list. If the first entry is a
     * reference, the array lists further string arrays, and each becomes one certificate set.
     * Otherwise certsId is itself a single string array and gives exactly one set.
     */
    public static List<List<byte[]>> readCerts(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> certificates = new ArrayList<>();
            if (getType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); ++i) {
                    int arrayId = typedArray.getResourceId(i, 0);
                    // Entries that don't resolve to a resource id are skipped instead of failing.
                    if (arrayId == 0) continue;
                    certificates.add(toByteArrayList(resources.getStringArray(arrayId)));
                }
            } else {
                certificates.add(toByteArrayList(resources.getStringArray(certsId)));
            }
            return certificates;
        }
        finally {
            // Recycled on every path, including the early empty return and any exception.
            typedArray.recycle();
        }
    }

    /**
     * Each string is Base64 with DEFAULT flags. Order and duplicates are kept as given.
     */
    private static List<byte[]> toByteArrayList(String[] encodedCertificates) {
        ArrayList<byte[]> arrayList = new ArrayList<>();
        for (String encoded : encodedCertificates) {
            arrayList.add(Base64.decode(encoded, Base64.DEFAULT));
        }
        return arrayList;
    }

    // Skips the current element together with all of its children.
    private static void skip(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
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
                case XmlPullParser.END_TAG: {
                    --depth;
                    continue;
                }
                case XmlPullParser.START_TAG: 
            }
            ++depth;
        } while (true);
    }

    private static FamilyResourceEntry readFamilies(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // Throws unless the parser is on a START_TAG named font-family.
        xmlPullParser.require(XmlPullParser.START_TAG, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            return readFamily(xmlPullParser, resources);
        }
        skip(xmlPullParser);
        return null;
    }

    private static FamilyResourceEntry readFamily(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // A family that sets authority, package and query is a downloadable-font request.
        // Otherwise it is a list of inline <font> children. Defaults when unset: fetch strategy 1,
        // timeout 500.
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), R.styleable.FontFamily);
        String authority = typedArray.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = typedArray.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = typedArray.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = typedArray.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int fetchStrategy = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int fetchTimeout = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        typedArray.recycle();
        if (authority != null && providerPackage != null && query != null) {
            // For a provider request, child elements are skipped whole up to the family's END_TAG.
            while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                skip(xmlPullParser);
            }
            List<List<byte[]>> certificates = readCerts(resources, certsId);
            return new ProviderResourceEntry(new FontRequest(authority, providerPackage, query, certificates), fetchStrategy, fetchTimeout);
        }
        List<FontFileResourceEntry> fonts = new ArrayList<>();
        // Only start tags matter here. Any child other than <font> is skipped together with its
        // subtree.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) continue;
            if (xmlPullParser.getName().equals("font")) {
                fonts.add(readFont(xmlPullParser, resources));
                continue;
            }
            skip(xmlPullParser);
        }
        // A family with no <font> children gives null, never an empty family.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyFilesResourceEntry(fonts.toArray(new FontFileResourceEntry[fonts.size()]));
    }

    private static FontFileResourceEntry readFont(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), R.styleable.FontFamilyFont);
        // The app-namespace attribute wins over the android: one when both are present. Weight
        // defaults to 400. Italic is true only for a style value of exactly 1.
        int weight = typedArray.getInt(typedArray.hasValue(R.styleable.FontFamilyFont_fontWeight) ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight, 400);
        boolean italic = 1 == typedArray.getInt(typedArray.hasValue(R.styleable.FontFamilyFont_fontStyle) ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle, 0);
        int ttcIndexAttr = typedArray.hasValue(R.styleable.FontFamilyFont_ttcIndex) ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex;
        String variationSettings = typedArray.getString(typedArray.hasValue(R.styleable.FontFamilyFont_fontVariationSettings) ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings);
        int ttcIndex = typedArray.getInt(ttcIndexAttr, 0);
        int fontAttr = typedArray.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font;
        // Both the resource id and the string come from the same attribute. The string holds the
        // file path.
        int resourceId = typedArray.getResourceId(fontAttr, 0);
        String fileName = typedArray.getString(fontAttr);
        typedArray.recycle();
        // Consumes the rest of the <font> element so the caller resumes after its END_TAG.
        do {
            if (xmlPullParser.next() != XmlPullParser.END_TAG) {
                skip(xmlPullParser);
                continue;
            }
            break;
        } while (true);
        return new FontFileResourceEntry(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    public static final class FontFamilyFilesResourceEntry
    implements FamilyResourceEntry {
        private final FontFileResourceEntry[] entries;

        public FontFamilyFilesResourceEntry(FontFileResourceEntry[] entries) {
            this.entries = entries;
        }

        public FontFileResourceEntry[] getEntries() {
            return this.entries;
        }
    }

    public static final class FontFileResourceEntry {
        private final String fileName;
        private boolean italic;
        private int resourceId;
        private String variationSettings;
        private int weight;
        private int ttcIndex;

        public FontFileResourceEntry(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return this.fileName;
        }

        public int getResourceId() {
            return this.resourceId;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    public static final class ProviderResourceEntry
    implements FamilyResourceEntry {
        private final FontRequest request;
        private final int strategy;
        private final int timeout;

        public ProviderResourceEntry(FontRequest request, int fetchStrategy, int fetchTimeout) {
            this.request = request;
            this.strategy = fetchStrategy;
            this.timeout = fetchTimeout;
        }

        public int getFetchStrategy() {
            return this.strategy;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public int getTimeout() {
            return this.timeout;
        }
    }

    public static interface FamilyResourceEntry {
    }
}
