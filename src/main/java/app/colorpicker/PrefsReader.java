/*
 * Reads string values from one fixed private SharedPreferences file; getPref returns null when the
 * context is null or the key holds no string.
 */
package app.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsReader {
    public Context context;

    public PrefsReader(Context context) {
        this.context = context;
    }

    /**
     * Get string pref
     */
    public final String getPref(String name) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.brironix.enjoyphoto", Context.MODE_PRIVATE);
            if (prefs != null) {
                return prefs.getString(name, null);
            }
        }
        return null;
    }
}
