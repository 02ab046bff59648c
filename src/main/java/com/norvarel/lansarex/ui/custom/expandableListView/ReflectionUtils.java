/*
 * Static helpers that read a field, write a field, or call a method by name through reflection,
 * making private members accessible first. Lookups use getDeclared*, so clazz must be the class
 * that declares the member itself, not a subclass. Every failure is logged as a warning and
 * swallowed: getField and invokeMethod then return null, and setField does nothing.
 */
package com.norvarel.lansarex.ui.custom.expandableListView;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils
{
    private static final String TAG = ReflectionUtils.class.getName();

    /**
     * 获取私有成员变量的值
     * 
     * @param clazz
     * @param variableName
     * @param object
     * @return
     */
    public static Object getField(Class<?> clazz, String variableName, Object object)
    {
        Object result = null;
        try
        {
            Field field = clazz.getDeclaredField(variableName);
            field.setAccessible(true);
            // A null result cannot be told apart from a failed lookup. For a static field, object
            // may be null.
            result = field.get(object);
        }
        catch (Exception e)
        {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 设置私有成员变量的值
     * 
     * @param clazz
     * @param variableName
     * @param object
     * @param value
     */
    public static void setField(Class<?> clazz, String variableName, Object object, Object value)
    {
        try
        {
            Field field = clazz.getDeclaredField(variableName);
            field.setAccessible(true);
            field.set(object, value);
        }
        catch (Exception e)
        {
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 利用反射调用私有方法
     * 
     * @param clazz
     * @param methodName
     * @param types
     *            参数列表类型
     * @param receiver
     * @param args
     *            参数值
     * @return
     */
    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] types, Object receiver, Object... args)
    {
        Object result = null;
        try
        {
            // types must match the declared parameter types exactly, because boxed and primitive
            // classes are different here.
            Method method = clazz.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // receiver may be null for a static method; a method with a void return yields null.
            result = method.invoke(receiver, args);
        }
        catch (Exception e)
        {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

}
