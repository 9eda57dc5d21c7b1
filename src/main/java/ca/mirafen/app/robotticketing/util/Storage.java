/*
 * Keeps app settings as strings in one private SharedPreferences file named appSetting, reached
 * through static helpers. init must run with a Context before any other call; until then reads
 * return "" regardless of the default, and saves are dropped. A second init call keeps the first
 * instance.
 */
package ca.mirafen.app.robotticketing.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    private static Storage instance;

    private SharedPreferences sharedPreferences;

    private Storage(Context context) {
        sharedPreferences = context.getSharedPreferences("appSetting", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (instance != null) return;
        instance = new Storage(context);
    }

    /**
     * default_value is returned only when the store is initialized and the key is absent.
     */
    public static String readStorage(String key, String default_value) {
        if (instance == null)
            return "";
        return instance.sharedPreferences.getString(key, default_value);
    }

    public static String readStorage(String key) {
        if (instance == null)
            return "";
        return instance.sharedPreferences.getString(key, "");
    }

    public static void saveStorage(String key, String value) {
        if (instance == null) return;
        SharedPreferences.Editor editor = instance.sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }
}
