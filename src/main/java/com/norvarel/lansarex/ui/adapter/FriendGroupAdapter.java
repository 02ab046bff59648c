/*
 * Feeds an ExpandableListView from a list of friend groups, with each group's includeFriend list
 * as its children. Group rows show the name and the friend count. Friend rows show the avatar and
 * the alias, falling back to the user name when the alias is empty. Click handlers are attached
 * afresh on every bind because rows are recycled. Each handler forwards the positions and the
 * friend's faccId to the single listener set through setOnFriendActionListener, and with no
 * listener set, taps do nothing.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.net.bean.friendgroup.GroupIncludeFriendDetailData;

import java.util.List;

/**
 * The contact list: friend groups, each opening to its friends. A tap on a friend, on the
 * friend's avatar, or a long press on the friend is reported to the listener with the friend's
 * account (faccId).
 */
public class FriendGroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<FriendGroupDetailData> groups;
    /**
     * May be null or replaced at any time; each handler reads it when the tap happens, not at bind
     * time.
     */
    private OnFriendActionListener listener;

    /**
     * The list is kept, not copied: the caller changes it in place and calls notifyDataSetChanged.
     */
    public FriendGroupAdapter(Context context, List<FriendGroupDetailData> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnFriendActionListener(OnFriendActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose includeFriend is null counts as empty, so it shows a count of 0 and opens
        // to no rows.
        List<GroupIncludeFriendDetailData> friends = groups.get(groupPosition).includeFriend;
        return friends == null ? 0 : friends.size();
    }

    @Override
    public FriendGroupDetailData getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public GroupIncludeFriendDetailData getChild(int groupPosition, int childPosition) {
        // The list calls this only for positions below getChildrenCount, which is 0 for a null
        // includeFriend.
        return groups.get(groupPosition).includeFriend.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from the group's server id; with hasStableIds false, the list does not
        // rely on them across data changes.
        return groups.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).userId;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is a recycled row of the same kind handed back by the list. A new row is
        // inflated only when none is available, with parent passed for layout params but not
        // attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_group, parent, false);
        }
        FriendGroupDetailData group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.contact_group_tv_name)).setText(group.groupName);
        ((TextView) convertView.findViewById(R.id.contact_group_tv_count)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_friend, parent, false);
        }
        // friend, groupPosition and childPosition are final so the handlers below keep this bind's
        // values; a recycled row gets new handlers on its next bind.
        final GroupIncludeFriendDetailData friend = getChild(groupPosition, childPosition);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.contact_friend_iv_avatar);
        TextView nameView = (TextView) convertView.findViewById(R.id.contact_friend_tv_name);
        AvatarHelper.loadAvatar(context, avatarView, friend.portraitId, friend.portraitImageUrl);
        nameView.setText(TextUtils.isEmpty(friend.alias) ? friend.userName : friend.alias);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendClick(groupPosition, childPosition, friend.faccId, friend);
                }
            }
        });
        // The avatar's own listener takes the tap, so a tap on the avatar reports
        // onFriendInfoClick and not onFriendClick.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFriendInfoClick(groupPosition, childPosition, friend.faccId, friend);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onFriendDelete(groupPosition, childPosition, friend.faccId);
                }
                // Returning true consumes the long press so no click follows it, whether or not a
                // listener is set.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnFriendActionListener {
        void onFriendClick(int groupPosition, int childPosition, String targetAccount, GroupIncludeFriendDetailData friend);

        void onFriendDelete(int groupPosition, int childPosition, String targetAccount);

        void onFriendInfoClick(int groupPosition, int childPosition, String targetAccount, GroupIncludeFriendDetailData friend);
    }
}
