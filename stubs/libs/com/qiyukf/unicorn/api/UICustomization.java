/*
 * Stand-in for Qiyu's UICustomization (com.qiyukf.unicorn.api.UICustomization), which is not
 * served: the avatar shown beside the user's own messages.
 */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
}
