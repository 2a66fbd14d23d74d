/*
 * Wraps one private SharedPreferences file, named by the caller, with typed reads that return the
 * given default when the key is missing, and one write method.
 */
package com.quametor;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    private SharedPreferences prefs;

    public Prefs(String name, Context context) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int val) {
        if (prefs != null) {
            return prefs.getInt(key, val);
        }
        return val;
    }

    public long getLong(String key, long val) {
        if (prefs != null) {
            return prefs.getLong(key, val);
        }
        return val;
    }

    /**
     * Boolean, Integer, Long and String use their matching setters; anything else, e.g. a Float
     * 1.5f, is stored as the string "1.5", so getInt on that key would not read it back. commit
     * writes synchronously on the calling thread.
     */
    public void putValue(String key, Object val) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (val instanceof Boolean) {
                editor.putBoolean(key, (Boolean) val);
            } else if (val instanceof Integer) {
                editor.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                editor.putLong(key, (Long) val);
            } else if (val instanceof String) {
                editor.putString(key, (String) val);
            } else {
                editor.putString(key, val.toString());
            }
            editor.commit();
        }
    }
}
