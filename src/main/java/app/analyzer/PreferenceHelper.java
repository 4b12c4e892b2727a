package app.analyzer;

import android.content.SharedPreferences;

/**
 * SharedPreferences has no double type, so a double is kept as the long holding its bits.
 */
class PreferenceHelper {
    static double getDouble(SharedPreferences preferences, String key, double defaultValue) {
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(defaultValue)));
    }
}
