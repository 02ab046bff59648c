/*
 * Single-method callback that hands an IMMessage to whatever implements onClick.
 */
package com.netease.nim.uikit;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface TextMsgClickListener {
    public void onClick(IMMessage message);
}
