/*
 * Stand-in for Qiyu's UnicornMessage (com.qiyukf.unicorn.api.msg.UnicornMessage), which is not
 * served. The app only passes it on.
 */
package com.qiyukf.unicorn.api.msg;

public interface UnicornMessage {
}
