/*
 * Creates an advanced team from the chosen accounts, names it after the creator and the members,
 * and on success records a local tip in the new team's chat and opens it. The request is
 * asynchronous: a progress dialog covers it, and each of the three callback paths dismisses the
 * dialog before doing anything else. An empty or missing member list does nothing at all.
 */
package com.norvarel.lansarex.yxim.group.business;

import android.content.Context;

import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamCreateHelper {

    /**
     * 创建高级群 with the chosen friends, named after its members, then opens its chat.
     */
    public static void createAdvancedTeam(final Context context, List<String> memberAccounts) {
        // Returns before any dialog or request, so a null or empty list shows nothing and never
        // reaches the callbacks.
        if (memberAccounts == null || memberAccounts.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        // The current user's name comes first, then each member in the given order; for example,
        // creator A with members B and C gives "A、B、C".
        names.add(UserInfoHelper.getUserTitleName(NimUIKitImpl.getAccount(), SessionTypeEnum.P2P));
        for (String account : memberAccounts) {
            names.add(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        }
        StringBuilder name = new StringBuilder();
        for (String member : names) {
            // The separator goes only between names, so the result never begins or ends with one.
            if (name.length() > 0) {
                name.append("、");
            }
            name.append(member);
        }
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name.toString());
        DialogMaker.showProgressDialog(context, "正在创建群", true);
        // The call returns at once; the callback below runs later and keeps the context until it
        // does.
        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "", memberAccounts)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        DialogMaker.dismissProgressDialog();
                        // The tip is saved to the local store rather than sent, so only this
                        // device's copy of the chat shows the "群聊已创建" line before the chat opens.
                        IMMessage tip = MessageBuilder.createTipMessage(team.getId(), SessionTypeEnum.Team);
                        tip.setContent("群聊已创建");
                        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, true);
                        SessionHelper.startTeamSession(context, team.getId());
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("创建群失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.show("创建群失败");
                    }
                });
    }
}
