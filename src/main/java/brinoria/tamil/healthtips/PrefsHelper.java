/*
 * Wraps the private SharedPreferences file "level": every method reopens it, then reads, writes or
 * removes one key. Missing keys read as 0 or an empty string, and writes use apply, so they are
 * saved asynchronously.
 */
package brinoria.tamil.healthtips;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public int getInt2(Context context, String key) {
        prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
        return prefs.getInt("" + key, 0);
    }

    public String getString2(Context context, String key) {
        prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
        return prefs.getString("" + key, "");
    }

    public int putInt2(Context context, String key, int val) {
        prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt("" + key, val);
        editor.apply();
        return val;
    }

    public void putString2(Context context, String key, String val) {
        prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // A null value is stored as the text "null" rather than removing the key.
        editor.putString("" + key, "" + val);
        editor.apply();
    }

    public void remove2(Context context, String key) {
        prefs = context.getSharedPreferences("level", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.remove("" + key);
        editor.apply();
    }
}
