// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.activity;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Team chat; extra "account" holds the team id. */
public class TeamMessageActivity extends BaseMessageActivity {

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected String getSessionTitle() {
        return UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.Team);
    }
}
