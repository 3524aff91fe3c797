/*
 * Static helpers that store, read and remove string values in the app's private SharedPreferences
 * file. That file is named after the package name, so every caller shares one store.
 */
package bm.com.missionamvi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static void SetValueInSharedPreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so the value can be read back as soon as this returns.
        editor.commit();
    }


    public static String getValueFromSharedPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        // Returns "ND" when the key is absent, so callers must compare against that string rather
        // than null.
        return sp.getString(key, "ND");
    }

    public static void removeValueFromSharedPreference(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        sp.edit().remove(key).commit();
    }

    public static void removeAllValueFromSharedPreference(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
}
