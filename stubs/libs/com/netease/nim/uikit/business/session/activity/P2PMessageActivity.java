// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** One-to-one chat with the account in extra "account"; the title is the other side's name, fetched when not known yet. */
public class P2PMessageActivity extends BaseMessageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NimUserInfo known = NimUserInfoCache.getInstance().getUserInfo(sessionId);
        if (known == null || TextUtils.isEmpty(known.getName())) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, new RequestCallbackWrapper<NimUserInfo>() {
                @Override
                public void onResult(int code, NimUserInfo user, Throwable exception) {
                    if (user != null && !TextUtils.isEmpty(user.getName())) {
                        ((TextView) findViewById(R.id.message_title)).setText(user.getName());
                    }
                }
            });
        }
    }

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    protected String getSessionTitle() {
        return UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P);
    }
}
