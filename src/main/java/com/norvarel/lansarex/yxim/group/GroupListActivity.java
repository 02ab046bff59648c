/*
 * Lists the user's IM groups of one type, chosen by the itemType extra, as name plus member count
 * in a list built in code. Tapping a row opens that group's chat. The lists are rebuilt in
 * onResume from the SDK's local group list, so they refresh each time the screen returns. teams
 * and names are parallel lists, so a row position indexes both.
 */
package com.norvarel.lansarex.yxim.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表: the user's groups of one kind; a tap opens the group's chat.
 */
public class GroupListActivity extends AppCompatActivity {
    /** The kinds of group a list shows (the UIKit's item types): ordinary and advanced groups. */
    public static final int NORMAL_TEAM = 0x00020001;
    public static final int ADVANCED_TEAM = 0x00020002;

    /**
     * Filled in onResume in the same order as names and the rows, which onItemClick relies on.
     */
    private final List<Team> teams = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyHint;

    public static void start(Activity activity, int itemType) {
        activity.startActivity(new Intent(activity, GroupListActivity.class).putExtra("itemType", itemType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("我的群聊");
        title.setTextSize(17);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        emptyHint = new TextView(this);
        emptyHint.setText("暂无群聊");
        emptyHint.setPadding(24, 24, 24, 24);
        root.addView(emptyHint);
        ListView listView = new ListView(this);
        // The adapter holds the names list itself, so onResume edits that list in place and only
        // needs notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is a valid index into teams because teams and names are rebuilt
                // together before the adapter is notified.
                SessionHelper.startTeamSession(GroupListActivity.this, teams.get(position).getId());
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that returning to the screen does not append duplicates.
        teams.clear();
        names.clear();
        // Any itemType other than NORMAL_TEAM selects advanced groups. That includes a missing
        // extra, which reads as ADVANCED_TEAM, and a stray value such as 5.
        TeamTypeEnum type = getIntent().getIntExtra("itemType", ADVANCED_TEAM) == NORMAL_TEAM
                ? TeamTypeEnum.Normal : TeamTypeEnum.Advanced;
        // The SDK returns the list directly, and only groups of the chosen type are kept.
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            if (team.getType() == type) {
                teams.add(team);
            }
        }
        for (Team team : teams) {
            // For example, a group named Team A with 5 members shows as "Team A(5)".
            names.add(team.getName() + "(" + team.getMemberCount() + ")");
        }
        adapter.notifyDataSetChanged();
        // The hint is visible only when no group of the chosen type exists.
        emptyHint.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
