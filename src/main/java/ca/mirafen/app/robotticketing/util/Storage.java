/*
 * Wraps the private "appSetting" SharedPreferences in a process-wide single instance. init must
 * run first with a Context. Until then every read returns an empty string and every save does
 * nothing.
 */
package ca.mirafen.app.robotticketing.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    private static Storage fun;

    private SharedPreferences sharedPreferences;

    private Storage(Context context) {
        sharedPreferences = context.getSharedPreferences("appSetting", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Only the first init creates the instance; later calls keep the original Context.
        if (fun != null) return;
        fun = new Storage(context);
    }

    public static String readStorage(String key, String default_value) {
        // Before init this returns an empty string even when a default value is given.
        if (fun == null)
            return "";
        return fun.sharedPreferences.getString(key, default_value);
    }

    public static String readStorage(String key) {
        if (fun == null)
            return "";
        return fun.sharedPreferences.getString(key, "");
    }

    public static void saveStorage(String key, String value) {
        if (fun == null) return;
        SharedPreferences.Editor editor = fun.sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }
}
