/*
 * Stores objects as Gson JSON strings in one private SharedPreferences file, keyed by a runtime
 * class name or by a key the caller gives. Every save, load and remove opens that file through
 * getSp, and a missing or empty entry loads as null.
 */
package com.norvarel.lansarex.module.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 对象的本地缓存：对象以Gson JSON保存在SharedPreferences中，按类名或给定的key存取。
 */
public class ObjectCache {
    private static final String FILE_NAME = "object_cache";
    private static final Gson gson = new Gson();

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** 按对象的类名保存 */
    public static void save(Context context, Object object) {
        if (object != null) {
            // The key is the runtime class name, so a subclass instance is stored under its own
            // name and loadByClass with the parent class will not find it.
            saveByKey(context, object.getClass().getName(), object);
        }
    }

    public static <T> T loadByClass(Context context, Class<T> clazz) {
        return loadByKey(context, clazz.getName(), clazz);
    }

    public static void removeByClass(Context context, Class<?> clazz) {
        removeByKey(context, clazz.getName());
    }

    public static void saveByKey(Context context, String key, Object object) {
        // apply() updates the in-memory preferences at once and writes the file in the background.
        getSp(context).edit().putString(key, gson.toJson(object)).apply();
    }

    public static <T> T loadByKey(Context context, String key, Class<T> clazz) {
        String json = getSp(context).getString(key, null);
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, clazz);
    }

    public static <T> T loadByKeyAsType(Context context, String key, Type type) {
        String json = getSp(context).getString(key, null);
        // A Type can describe generic targets such as a List of beans, which a Class cannot; the
        // cast to T is unchecked.
        return TextUtils.isEmpty(json) ? null : (T) gson.fromJson(json, type);
    }

    public static void removeByKey(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
