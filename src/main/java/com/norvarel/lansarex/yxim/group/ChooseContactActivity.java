/*
 * Shows the user's IM friends, minus the accounts the Option excludes, as a single- or
 * multi-choice list built in code. onCreate fills accounts and a matching list of display names,
 * so a row position is also an index into accounts. On confirm, an empty selection or one larger
 * than maxSelectNum is rejected. Otherwise the selection is broadcast within the app or set as the
 * activity result, depending on buildGroup, and the screen finishes.
 */
package com.norvarel.lansarex.yxim.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人: picks friends. For a new group the choice is broadcast as
 * "com.broadcast.build.group" with "contactData"; otherwise it is returned in "contactData".
 */
public class ChooseContactActivity extends AppCompatActivity {

    /**
     * Travels in the Intent as a Serializable, so every field must stay serializable. When no
     * Option is passed, these defaults apply: multi-choice with no practical limit.
     */
    public static class Option implements Serializable {
        public String title = "选择联系人";
        public boolean multi = true;
        /**
         * At Integer.MAX_VALUE the size check in confirm can never fail.
         */
        public int maxSelectNum = Integer.MAX_VALUE;
        /** Accounts already in the group: not offered again. */
        public ArrayList<String> alreadySelectedAccounts;
    }

    private Option option;
    private boolean buildGroup;
    /**
     * Holds accounts in row order: index i is the account shown in row i.
     */
    private final List<String> accounts = new ArrayList<>();
    private ListView listView;

    /**
     * The launch requests no result. A caller that wants the returned list when buildGroup is
     * false has to start this activity for a result itself.
     */
    public static void startActivity(Context context, boolean buildGroup, Option option) {
        Intent intent = new Intent(context, ChooseContactActivity.class);
        intent.putExtra("buildGroup", buildGroup);
        intent.putExtra("option", option);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        option = (Option) getIntent().getSerializableExtra("option");
        // A missing option falls back to the defaults instead of failing.
        if (option == null) {
            option = new Option();
        }
        buildGroup = getIntent().getBooleanExtra("buildGroup", false);

        List<String> names = new ArrayList<>();
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            // A null alreadySelectedAccounts excludes no one. Otherwise contains scans the whole
            // list once for each friend.
            if (option.alreadySelectedAccounts == null || !option.alreadySelectedAccounts.contains(account)) {
                accounts.add(account);
                // Each name is resolved once, as UIKit titles a one-to-one session with that
                // account. Later name changes do not show until the screen is created again.
                names.add(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(option.title);
        title.setTextSize(17);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        listView = new ListView(this);
        // getCheckedItemPositions also reports the checked row in single-choice mode, so confirm
        // handles both modes the same way.
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, option.multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        // A height of 0 with weight 1 lets the list take the space left between the title and the
        // button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void confirm() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // For example, with three friends and rows 0 and 2 checked, selected holds accounts 0 and
        // 2. Rows never touched read as false.
        for (int i = 0; i < accounts.size(); i++) {
            if (checked.get(i)) {
                selected.add(accounts.get(i));
            }
        }
        if (selected.isEmpty()) {
            ToastUtils.show("请选择联系人");
            return;
        }
        // For example, with maxSelectNum 2 and three rows checked, the limit toast is shown and
        // the screen stays open.
        if (selected.size() > option.maxSelectNum) {
            ToastUtils.show("最多选择" + option.maxSelectNum + "人");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("contactData", selected);
        if (buildGroup) {
            data.setAction("com.broadcast.build.group");
            // setPackage limits delivery of the broadcast to receivers in this app.
            data.setPackage(getPackageName());
            sendBroadcast(data);
        } else {
            setResult(Activity.RESULT_OK, data);
        }
        // Reached from both branches, after the result is set or the broadcast is sent.
        finish();
    }
}
