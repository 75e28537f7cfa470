package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * The SDK's key/value store on the device (SharedPreferences "wy_sdk").
 */
public class SpUtils {
    private static volatile SpUtils instance;

    private static SharedPreferences sp() {
        return ResourceUtils.getContext().getSharedPreferences("wy_sdk", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The string under key, "" when none.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * The long under key, 0 when none.
     */
    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under key.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * The map stored under key by putMap, empty when none.
     */
    public LinkedHashMap<String, String> getMap(String key) {
        LinkedHashMap<String, String> map = new Gson().fromJson(getString(key),
                new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        return map == null ? new LinkedHashMap<>() : map;
    }

    public void putMap(String key, LinkedHashMap<String, String> map) {
        putString(key, new Gson().toJson(map));
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
