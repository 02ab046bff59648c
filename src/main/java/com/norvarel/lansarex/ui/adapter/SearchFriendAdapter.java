/*
 * Shows friend search results in a RecyclerView with a single row type. Binding fills the avatar,
 * a name line, up to two extra lines and a year icon from each SearchFriendBean. The name and
 * extra fields are parsed as HTML, so markup in the result text shows as styled text. Tapping a
 * row opens that user's page through UserPageHelper, using the item's facc_id.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.SearchFriendBean;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;

import java.util.List;

public class SearchFriendAdapter extends RecyclerView.Adapter {

    private Context context;

    List<SearchFriendBean> friends;

    private OnFriendClickListener listener;

    public SearchFriendAdapter(Context context, List<SearchFriendBean> friends) {
        this.friends = friends;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((SearchRecordViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // friends must be non-null. The list is read directly, so changes to it appear after a
        // notify call.
        return friends.size();
    }

    public SearchRecordViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
        // The row is inflated against parent without attaching, so it gets that parent's layout
        // params; viewType is ignored because there is only one row type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_search_record, parent, false);
        return new SearchRecordViewHolder(view);
    }

    public void bindViewHolder(SearchRecordViewHolder viewHolder, final int position) {
        final SearchFriendBean friend = friends.get(position);

        //头像
        AvatarHelper.loadAvatar(context, viewHolder.avatar, friend.portrait_id, friend.portrait_url);
        //昵称
        if (TextUtils.isEmpty(friend.alias_new)) {

            // With no alias, the username fills the name line and the first extra line is hidden.
            viewHolder.nickText.setText(Html.fromHtml(friend.username_new));

            viewHolder.contentText1.setVisibility(View.GONE);

        } else {

            // With an alias, the alias becomes the name and the first extra line shows a fixed
            // label followed by the username. TextUtils.concat keeps the username's HTML styling.
            viewHolder.nickText.setText(Html.fromHtml(friend.alias_new));

            viewHolder.contentText1.setVisibility(View.VISIBLE);
            viewHolder.contentText1.setText(TextUtils.concat("用户名称:", Html.fromHtml(friend.username_new)));

        }

        //第三行字样
        if (TextUtils.isEmpty(friend.include)) {
            // The third line shows only when include has text; both branches set visibility so a
            // recycled row is reset.
            viewHolder.contentText2.setVisibility(View.GONE);
        } else {
            viewHolder.contentText2.setVisibility(View.VISIBLE);
            viewHolder.contentText2.setText(Html.fromHtml(friend.include));
        }

        //年份logo
        AvatarHelper.setFactoryLevelIcon(context, viewHolder.yearIcon, friend.factory_mark_date);

        //单击，查看个人主页
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageHelper.OnUserInfoClick(context, friend.facc_id);
            }
        });

    }

    /**
     * 设置Item点击监听器
     */
    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    /**
     * Item点击监听器
     */
    public interface OnFriendClickListener {
        void onClick(int groupPosition, FriendAddResponseBean bean);
    }

    /**
     * Looks up its six views once at creation, so binding only sets their content.
     */
    public static class SearchRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView nickText;
        public TextView contentText1;
        public TextView contentText2;
        public ImageView avatar;
        public RelativeLayout parentLayout;
        public ImageView yearIcon;

        public SearchRecordViewHolder(View itemView) {
            super(itemView);
            nickText = (TextView) itemView.findViewById(R.id.tv_nick);
            contentText1 = (TextView) itemView.findViewById(R.id.tv_content1);
            contentText2 = (TextView) itemView.findViewById(R.id.tv_content2);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
            yearIcon = (ImageView) itemView.findViewById(R.id.iv_year);
        }
    }

}
