package com.norvarel.lansarex.yxim.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.yxim.session.activity.HhjP2PMessageActivity;
import com.norvarel.lansarex.yxim.session.activity.HhjTeamMessageActivity;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开会话, and the group filter: the ids of the user's IM groups, which the message tab leaves
 * out of its chat lists (cached under "group_hide_data_key").
 */
public class SessionHelper {
    private static final String GROUP_FILTER_KEY = "group_hide_data_key";

    private static SessionCustomization p2pCustomization;
    private static SessionCustomization teamCustomization;

    public interface OnGroupFilterDataGotListener {
        void onFilterDataGot(ArrayList<String> filterDatas);
    }

    public static void startP2PSession(Context context, String account) {
        startP2PSession(context, account, null);
    }

    /**
     * anchor: a message of the chat to scroll to, or null.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        HhjP2PMessageActivity.start(context, account, getP2pCustomization(), anchor);
    }

    /**
     * Opens the chat with unreadCount passed on, so the chat can check the unread messages.
     */
    public static void startP2PSession(Context context, String account, int unreadCount) {
        HhjP2PMessageActivity.startMe(context, account, getP2pCustomization(), null, unreadCount);
    }

    public static void startTeamSession(Context context, String teamId) {
        HhjTeamMessageActivity.startActivity(context, teamId, getTeamCustomization(), null, null);
    }

    /**
     * 单聊的定制: the chat screen adds its own actions, none more here.
     */
    public static SessionCustomization getP2pCustomization() {
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization();
        }
        return p2pCustomization;
    }

    public static SessionCustomization getTeamCustomization() {
        if (teamCustomization == null) {
            teamCustomization = new SessionCustomization();
        }
        return teamCustomization;
    }

    /**
     * The ids of the user's groups. With a listener they go to it later on the main thread, as a
     * query's answer does; without one they are cached.
     */
    public static void getGroupFilterData(Context context, final OnGroupFilterDataGotListener listener) {
        final ArrayList<String> filterDatas = new ArrayList<>();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            filterDatas.add(team.getId());
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFilterDataGot(filterDatas);
                }
            });
        } else {
            ObjectCache.saveByKey(context, GROUP_FILTER_KEY, filterDatas);
        }
    }

    /**
     * The cached group filter, or null when none was saved.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> getGroupFilterCacheData(Context context) {
        return (ArrayList<String>) ObjectCache.loadByKeyAsType(context, GROUP_FILTER_KEY, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * 清除被过滤群的未读数, so filtered groups add nothing to the unread badges.
     */
    public static void clearTargetTeamUnread(List<String> teamIds) {
        if (teamIds == null) {
            return;
        }
        for (String teamId : teamIds) {
            NIMClient.getService(MsgService.class).clearUnreadCount(teamId, SessionTypeEnum.Team);
        }
    }
}
