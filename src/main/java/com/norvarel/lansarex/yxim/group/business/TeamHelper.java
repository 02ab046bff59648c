/*
 * Fills a chooser Option for group creation, with a title, multi-select, a cap on the number of
 * picks and the accounts shown as already chosen.
 */
package com.norvarel.lansarex.yxim.group.business;

import com.norvarel.lansarex.yxim.group.ChooseContactActivity;

import java.util.ArrayList;

public class TeamHelper {

    /**
     * 建群时选择联系人的参数: several friends, leaving room for the creator within teamCapacity.
     */
    public static ChooseContactActivity.Option getCreateChooseContactOption(ArrayList<String> memberAccounts, int teamCapacity) {
        ChooseContactActivity.Option option = new ChooseContactActivity.Option();
        option.title = "创建群聊";
        option.multi = true;
        // For example, a capacity of 200 allows 199 picks.
        option.maxSelectNum = teamCapacity - 1;
        option.alreadySelectedAccounts = memberAccounts;
        return option;
    }
}
