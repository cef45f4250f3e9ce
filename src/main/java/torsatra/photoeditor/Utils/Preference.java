/*
 * Stores and reads booleans, integers and strings by key in one private SharedPreferences file.
 * Each setter writes through a single shared Editor and commits synchronously before it returns.
 */
package torsatra.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "free_collage_photo";

    public Preference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One Editor is created per instance and reused by every setter and by clearPrefrence, so
        // each commit also flushes whatever else that Editor holds.
        editor = pref.edit();
    }

    public void setBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key, boolean bool) {
        return pref.getBoolean(key, bool);
    }

    public void setInteger(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as 0 and a missing string as null.
     */
    public Integer getInteger(String key) {
        return pref.getInt(key, 0);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }

    public void clearPrefrence() {
        editor.clear();
        editor.commit();
    }
}
