/*
 * Holds the unread reminder counts kept between runs and reduces them to one total. getTotalUnread
 * sums the per-type counts and isHasNew tests that sum. save writes the whole object as JSON under
 * CACHE_KEY, the key NoticeManager reads it back from.
 */
package com.norvarel.lansarex.module.notice;

import android.content.Context;

import com.google.gson.Gson;
import com.norvarel.lansarex.net.bean.recommend.TrendsBean;
import com.norvarel.lansarex.utils.SpUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 本地缓存的未读提醒：动态/访客数、消息中心未读数和按类型记的未读数。
 */
public class NoticeBean implements Serializable {
    static final String CACHE_KEY = "notice_bean_cache";

    private TrendsBean trends = new TrendsBean();
    private int serverUnreadCount;
    private HashMap<Integer, Integer> unreadCounts = new HashMap<>();

    public TrendsBean getTrends() {
        // A null set by JSON or by setTrends is replaced with an empty TrendsBean, so callers of
        // the getter never see null.
        if (trends == null) {
            trends = new TrendsBean();
        }
        return trends;
    }

    public void setTrends(TrendsBean trends) {
        this.trends = trends;
    }

    public int getServerUnreadCount() {
        return serverUnreadCount;
    }

    public void setServerUnreadCount(int serverUnreadCount) {
        this.serverUnreadCount = serverUnreadCount;
    }

    /** 各类型未读数之和 */
    public int getTotalUnread() {
        int total = 0;
        if (unreadCounts != null) {
            for (Integer count : unreadCounts.values()) {
                // Null counts add 0; e.g. {1:2, 3:null, 5:4} totals 6.
                total += count == null ? 0 : count;
            }
        }
        return total;
    }

    public boolean isHasNew() {
        return getTotalUnread() > 0;
    }

    void clearUnread(int type) {
        if (unreadCounts != null) {
            // The int is boxed, so this removes the map entry whose key is that type.
            unreadCounts.remove(type);
        }
    }

    public void save(Context context) {
        SpUtils.putString(context, CACHE_KEY, new Gson().toJson(this));
    }
}
