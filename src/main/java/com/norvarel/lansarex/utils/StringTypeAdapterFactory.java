/*
 * Plugs into Gson so that String fields are read and written by `StringTypeAdapter`, and every
 * other type uses Gson's normal adapters.
 */
package com.norvarel.lansarex.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * @Description:自定义GSON解析器,String类型交给StringTypeAdapter处理
 */
public class StringTypeAdapterFactory<T> implements TypeAdapterFactory {

    /**
     * The cast is unchecked because the type's raw class is String only at runtime. Returning null
     * for other types tells Gson to try its next factory.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() == String.class) return (TypeAdapter<T>) new StringTypeAdapter();
        return null;
    }
}
