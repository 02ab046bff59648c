/*
 * Keeps one shared NoticeBean in memory, loaded lazily from the same preference key that
 * NoticeBean.save writes, and pushes replacement beans to registered listeners. publish swaps the
 * cached bean under the class lock that getCachedBean also holds. It then calls each listener on
 * the caller's thread and writes nothing to storage.
 */
package com.norvarel.lansarex.module.notice;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有缓存的NoticeBean，并把新的提醒分发给注册的监听者。
 */
public class NoticeManager {
    private static NoticeBean cachedBean;
    private static final List<NoticeListener> listeners = new ArrayList<>();

    /** 从不返回null：内存中没有时读本地缓存，仍没有则新建 */
    public static synchronized NoticeBean getCachedBean() {
        if (cachedBean == null) {
            String json = SpUtils.getString(NorvaRelApplication.getInstance(), NoticeBean.CACHE_KEY);
            if (!TextUtils.isEmpty(json)) {
                // Gson yields null for a stored "null", and the next check covers that case.
                cachedBean = new Gson().fromJson(json, NoticeBean.class);
            }
            if (cachedBean == null) {
                cachedBean = new NoticeBean();
            }
        }
        return cachedBean;
    }

    /** 更新缓存并通知所有监听者 */
    public static void publish(NoticeBean bean) {
        synchronized (NoticeManager.class) {
            cachedBean = bean;
        }
        // Iterating a copy lets a listener add or remove listeners from inside its own callback.
        for (NoticeListener listener : new ArrayList<>(listeners)) {
            listener.onNoticeArrived(bean);
        }
    }

    /** 清除某一类型的未读数并保存；不通知监听者 */
    public static void clearUnread(Context context, int type) {
        NoticeBean bean = getCachedBean();
        bean.clearUnread(type);
        bean.save(context);
    }

    public static void addListener(NoticeListener listener) {
        // Nulls and listeners already present (by equals) are ignored, so each registered listener
        // is called once per publish.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NoticeListener listener) {
        listeners.remove(listener);
    }

    public interface NoticeListener {
        void onNoticeArrived(NoticeBean bean);
    }
}
