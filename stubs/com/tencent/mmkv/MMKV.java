// Stand-in for Tencent MMKV (com.tencent.mmkv.MMKV), a native key-value store that cannot run here.
// Each MMKV id is kept in the SharedPreferences file "mmkv_" + id, so values survive an activity's
// restart and every instance of one id sees the same values. The file name differs from the id on
// purpose: the app imports its old SharedPreferences "measurement" into MMKV "measurement" and then
// clears that old file.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    private static Context appContext;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /** Returns the store's folder, as the real one does (the preferences live in their own). */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    // ---- encode ----

    public boolean encode(String key, String value) {
        if (value == null) {
            store.edit().remove(key).apply();
            return true;
        }
        store.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        store.edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        store.edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, float value) {
        store.edit().putFloat(key, value).apply();
        return true;
    }

    /** SharedPreferences has no double: it is kept as its exact text. */
    public boolean encode(String key, double value) {
        store.edit().putString(key, Double.toString(value)).apply();
        return true;
    }

    // ---- decode ----

    private Object raw(String key) {
        return store.getAll().get(key);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object v = raw(key);
        if (v instanceof String) {
            return (String) v;
        }
        return defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = raw(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = raw(key);
        if (v instanceof Number) {
            return ((Number) v).floatValue();
        }
        if (v instanceof String) {
            try {
                return Float.parseFloat((String) v);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = raw(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof String) {
            try {
                return Double.parseDouble((String) v);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    // ---- keys ----

    /** Whether the store holds a value under the key. */
    public boolean containsKey(String key) {
        return store.contains(key);
    }

    /** The key's value is removed. */
    public void removeValueForKey(String key) {
        remove(key);
    }

    /** As SharedPreferences.Editor.remove: the key's value is removed. */
    public MMKV remove(String key) {
        store.edit().remove(key).apply();
        return this;
    }

    /** As SharedPreferences.Editor.clear: every value is removed. */
    public MMKV clear() {
        store.edit().clear().apply();
        return this;
    }

    /** As SharedPreferences.Editor.commit: writes are applied at once; this waits until they are on disk. */
    public boolean commit() {
        return store.edit().commit();
    }

    /** Copies every entry of the given preferences into this store; returns how many. */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            return 0;
        }
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            if (v instanceof String) {
                editor.putString(k, (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(k, (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(k, (Long) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(k, (Boolean) v);
            } else if (v instanceof Float) {
                editor.putFloat(k, (Float) v);
            } else if (v instanceof Set) {
                editor.putStringSet(k, new HashSet<>((Set<String>) v));
            }
        }
        editor.apply();
        return all.size();
    }
}
