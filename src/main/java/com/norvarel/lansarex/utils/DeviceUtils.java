/*
 * Static device checks: an exact, case-sensitive manufacturer match, and a navigation-bar test
 * that starts from the framework's config_showNavigationBar boolean and then lets the
 * qemu.hw.mainkeys system property, read by reflection, override it.
 */
package com.norvarel.lansarex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtils {
    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.equals("HUAWEI");
    }

    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }
        } catch (Exception e) {
            return false;
        }
        try {
            // The property value "1" forces false and "0" forces true; any other value or a
            // reflection failure keeps the resource result, while a failed resource lookup has
            // already returned false.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            //fail silently here
        }
        return hasNavigationBar;
    }
}
