/*
 * Wraps one app-wide SharedPreferences file, opened by name with mode 0, and writes through a
 * single editor created once. Each change is committed synchronously. Boolean values are stored
 * per account by putting the current login user's account in front of the key, while float and
 * long values use the key as given. Two static helpers build cache file paths under
 * CacheManager.SD_CACHE_DIR.
 */
package com.mivitra.yimiba.logic.manager;

import android.content.SharedPreferences;

import com.mivitra.yimiba.common.YiMiBaApliction;
import com.mivitra.yimiba.logic.YiMiBaController;

import java.util.Map;

public class SharedPreferencesManager {

    private static final String NAME                   = "com.mivitra.yimiba";
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static final int    MODE                   = 0;
    /** 起火预报存储地址 */
    public static final String  JSON_CACHE_FIREFORECAST = "fireforecast";

    public static String getJsonCacheFireForecast() {
        StringBuilder result = new StringBuilder();
        result.append(CacheManager.SD_CACHE_DIR);
        result.append("/");
        result.append(JSON_CACHE_FIREFORECAST);
        return result.toString();
    }

    /** 消防主页存储地址 */
    public static final String JSON_CACHE_FIREPROOF = "fireproof";

    public static String getJsonCachefireproof(int type) {
        StringBuilder result = new StringBuilder();
        result.append(CacheManager.SD_CACHE_DIR);
        result.append("/");
        result.append(JSON_CACHE_FIREPROOF);
        // The type number is appended with no separator. For example, type 2 gives SD_CACHE_DIR +
        // "/fireproof2".
        result.append(type);
        return result.toString();
    }

    private SharedPreferences share;

    private SharedPreferences.Editor editor;

    public SharedPreferencesManager() {
        share = YiMiBaApliction.getInstance().getSharedPreferences(NAME, MODE);
        editor = share.edit();
    }

    public boolean save(String key, Boolean value) {
        // The stored key becomes account + key. For example, account "abc" and key "push" store
        // "abcpush", so the boolean read finds it only while the same user is logged in, and
        // remove or contains need the prefixed key.
        String account = YiMiBaController.getInstance().getCacheManager().getLoginUser().getAccount();
        editor.putBoolean(account + key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public Boolean read(String key, Boolean defValue) {
        String account = YiMiBaController.getInstance().getCacheManager().getLoginUser().getAccount();
        return share.getBoolean(account + key, defValue);
    }

    public boolean save(String key, float value) {
        editor.putFloat(key, value);
        return editor.commit();
    }

    public float read(String key, float defValue) {
        return share.getFloat(key, defValue);
    }

    public boolean save(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    public long read(String key, long defValue) {
        return share.getLong(key, defValue);
    }

    public boolean remove(String key) {
        editor.remove(key);
        return editor.commit();
    }

    public boolean clear() {
        editor.clear();
        return editor.commit();
    }

    public boolean contains(String key) {
        return share.contains(key);
    }

    public Map<String, ?> getAll() {
        return share.getAll();
    }
}
