/*
 * Stand-in for Qiyu's UnreadCountChangeListener (com.qiyukf.unicorn.api.UnreadCountChangeListener),
 * which is not served.
 */
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
