/*
 * Reads and writes string values in the app's default SharedPreferences, so every screen shares
 * one store of login and profile values by key.
 */
package com.example.javamalls.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The login state (userId, userName, password, head_url, userRole) and the sex picked on 账户管理
 * (sex) in the app's default SharedPreferences.
 */
public class PreferencesUtils {

    /** The stored value, or null when the key was never set or was cleared. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Stores the value; null removes the key, so getString gives null again (logout). */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Removing rather than storing null keeps getString's "null means absent" rule true for
        // every key.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Every call resolves the same default preferences file for the app, whichever Context is
        // passed.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
