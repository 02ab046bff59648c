/*
 * Starts an activity named by its fully qualified class name and copies a map of extras into the
 * Intent, then plays a slide transition. `startActivity` picks one of two paths. If the extras map
 * holds a non-empty String under the key "bundle", every entry is written into a new Bundle, which
 * is stored under that String. Otherwise each entry goes straight onto the Intent. Keys listed in
 * the class map are converted with Gson into the named class, and all other values are written by
 * their runtime type. An error in the outer steps, such as an unknown activity class, is printed
 * and stops the launch, while a failed conversion only drops that one extra.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityNavigator {

    public static void startActivity(Activity context, String packageName, String action, HashMap<String, Object> intentExtra, HashMap<String, String> intentExtraClass) {
        try {
            // `Class.forName` needs the full class name. A wrong name throws
            // `ClassNotFoundException`, which the outer catch prints, so no activity is started.
            Class c = Class.forName(packageName);
            Intent intent = new Intent(context, c);
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            if (intentExtra != null && intentExtra.size() != 0) {
                // A null class map is swapped for an empty one so the `containsKey` calls in the
                // helpers cannot fail. Every entry then takes the runtime-type path.
                if (intentExtraClass == null)
                    intentExtraClass = new HashMap<String, String>();
                // The "bundle" value is cast to String, so any other value type throws here and is
                // caught below. The "bundle" entry itself is not removed, so it is also copied
                // into the Bundle as a plain string extra.
                if (TextUtils.isEmpty((String) intentExtra.get("bundle"))) {
                    putAllExtras(intent, intentExtra, intentExtraClass);
                } else {
                    Bundle bundle = new Bundle();
                    putAllBundleExtras(bundle, intentExtra, intentExtraClass);
                    intent.putExtra((String) intentExtra.get("bundle"), bundle);
                }
            }
            // `overridePendingTransition` is called right after `startActivity` so the slide
            // animation applies to this launch.
            context.startActivity(intent);
            // 自定义Activity切换动画
            context.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each map entry by two rules. Keys found in the class map are converted to that class,
     * and the rest are stored as plain values. Keys are cast to String, so a non-String key would
     * throw and abort the outer launch.
     */
    private static void putAllExtras(Intent intent, HashMap<String, Object> intentExtra, HashMap<String, String> intentExtraClass) {
        Iterator<Map.Entry<String, Object>> it = intentExtra.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry v = (Map.Entry) it.next();
            if (intentExtraClass.containsKey(v.getKey())) {
                String className = intentExtraClass.get(v.getKey());
                // A String value is treated as JSON text and parsed directly. Any other value is
                // first serialized to JSON so it can be re-read as the target class.
                if (v.getValue() instanceof String) {
                    putJsonExtra(intent, (String) v.getKey(), (String) v.getValue(), className);
                } else {
                    putGsonExtra(intent, (String) v.getKey(), v.getValue(), className);
                }
            } else {
                putPrimitiveExtra(intent, (String) v.getKey(), v.getValue());
            }
        }

    }

    /**
     * The Gson round trip turns an arbitrary value, such as a Map of fields or a different bean,
     * into an instance of `className`. The result is stored only if it is Serializable; otherwise
     * the extra is dropped without notice.
     */
    private static void putGsonExtra(Intent intent, String key, Object value, String className) {
        try {
            Class clazz = Class.forName(className);
            Object innerObj = new Gson().fromJson(new Gson().toJson(value), clazz);
            if (innerObj instanceof Serializable) {
                intent.putExtra(key, (Serializable) innerObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void putJsonExtra(Intent intent, String key, String json, String className) {
        try {
            Class clazz = Class.forName(className);
            Object obj = new Gson().fromJson(json, clazz);
            if (obj instanceof Serializable) {
                intent.putExtra(key, (Serializable) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only Integer, Double, Float, Boolean and String are stored. A Long, a null or any other type
     * is skipped, so for example 5L never reaches the Intent.
     */
    private static void putPrimitiveExtra(Intent intent, String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, ((Integer) value).intValue());
        } else if (value instanceof Double) {
            intent.putExtra(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            intent.putExtra(key, ((Float) value).floatValue());
        } else if (value instanceof Boolean) {
            intent.putExtra(key, ((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        }

    }

    /**
     * Same routing as `putAllExtras`, but the target is the Bundle that `startActivity` later
     * stores under the "bundle" name.
     */
    private static void putAllBundleExtras(Bundle bundle, HashMap<String, Object> intentExtra, HashMap<String, String> intentExtraClass) {
        Iterator it = intentExtra.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry v = (Map.Entry) it.next();
            if (intentExtraClass.containsKey(v.getKey())) {
                String className = intentExtraClass.get(v.getKey());
                if (v.getValue() instanceof String) {
                    putBundleJsonExtra(bundle, (String) v.getKey(), (String) v.getValue(), className);
                } else {
                    putBundleGsonExtra(bundle, (String) v.getKey(), v.getValue(), className);
                }
            } else {
                putBundlePrimitiveExtra(bundle, (String) v.getKey(), v.getValue());
            }
        }

    }

    /**
     * Parses JSON text into `className` and keeps it only when the parsed object is Serializable.
     */
    private static void putBundleJsonExtra(Bundle bundle, String key, String json, String className) {
        try {
            Class clazz = Class.forName(className);
            Object obj = new Gson().fromJson(json, clazz);
            if (obj instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void putBundleGsonExtra(Bundle bundle, String key, Object value, String className) {
        try {
            Class clazz = Class.forName(className);
            Object obj = new Gson().fromJson(new Gson().toJson(value), clazz);
            if (obj instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors `putPrimitiveExtra` for a Bundle; unsupported types are silently skipped.
     */
    private static void putBundlePrimitiveExtra(Bundle bundle, String key, Object value) {
        if (value instanceof Integer) {
            bundle.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Double) {
            bundle.putDouble(key, ((Double) value).doubleValue());
        } else if (value instanceof Float) {
            bundle.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        }

    }

}
