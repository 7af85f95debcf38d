/*
 * Each getInstance call builds a new wrapper, but all of them open the same "local_storage" file
 * through the application context, so they share values and keep no Activity alive.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences, so they outlive the process.
 */
public class LocalStorage {

    private final SharedPreferences prefs;

    private LocalStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("local_storage", Context.MODE_PRIVATE);
    }

    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public String get(String key) {
        // Null when the key was never stored or has been deleted.
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}
