/*
 * Binds friend-search results to item_friend_search_result rows through the shared base adapter.
 * bindItem looks up the row's views, fills the two name lines from alias and username, and hands
 * avatar and mark loading to AvatarHelper. A tap on the content area is forwarded to an optional
 * listener, which is read only at tap time, so it may be set before or after rows are bound.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.List;

/**
 * 好友搜索adapter
 */

public class FriendSearchRecyclerViewAdapter extends BaseRecyclerViewAdapter<FriendAddResponseBean,BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These view fields are reassigned on every bindItem call, so outside it they only point at
     * whichever row was bound last.
     */
    private TextView nicknameText;
    private TextView usernameText;
    private CircleImageView avatarImage;
    private RelativeLayout contentLayout;
    private LinearLayout nameLayout;
    private ImageView markImage;
    /**
     * Context supplied by the caller and used only for the two AvatarHelper calls.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Reports the tapped row's position together with its bean; the position is the one captured
     * when the row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, FriendAddResponseBean item);
    }

    public FriendSearchRecyclerViewAdapter(RecyclerView recyclerView, List<FriendAddResponseBean> dataList, Context context){
        super(recyclerView, dataList);
        this.mContext = context;
    }

    @Override
    public List<FriendAddResponseBean> getData() {
        return dataList;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FriendAddResponseBean item, final int position) {
        contentLayout = holder.findViewCached(R.id.item_search_result_rl_content);
        nameLayout = holder.findViewCached(R.id.item_search_result_rl_name);
        avatarImage = holder.findViewCached(R.id.item_search_result_headimg);
        markImage = holder.findViewCached(R.id.item_search_result_year);
        nicknameText = holder.findViewCached(R.id.item_search_result_nickname);
        usernameText = holder.findViewCached(R.id.item_search_result_username);

        // A null item leaves every view and the click listener exactly as the recycled row last
        // had them.
        if (item != null) {
            int factory_mark_date = item.factory_mark_date;
            String username = item.username;
            String alias = item.alias;
            String portrait_url = item.portrait_url;
            int portrait_id = item.portrait_id;

            // Example: alias empty and username "li" gives nickname "li" with the second line
            // hidden; alias "Boss" and username empty gives nickname "Boss" and a visible second
            // line with the unknown-user label.
            if (TextUtils.isEmpty(alias)) {
                // 如果备注为空的时候，不显示用户真实名称
                usernameText.setVisibility(View.GONE);
                // 如果用户名为空的时候显示 未知用户
                nicknameText.setText(TextUtils.isEmpty(username)?"未知用户":username);
            } else {
                // Visibility is set in both branches because the row may be recycled from an item
                // that took the other branch.
                usernameText.setVisibility(View.VISIBLE);
                // 显示备注
                nicknameText.setText(alias);
            }
            // 显示真实用户名
            usernameText.setText(TextUtils.isEmpty(username)?"用户名称: 未知用户":"用户名称: "+username);
            // Both the portrait id and the URL are passed, and AvatarHelper decides how to combine
            // them; the mark icon is derived there from factory_mark_date.
            AvatarHelper.loadAvatar(mContext, avatarImage, portrait_id, portrait_url);
            AvatarHelper.setFactoryLevelIcon(mContext, markImage, factory_mark_date);

            // Each bind replaces the previous listener, so the position and item it reports belong
            // to the current binding.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!= null){
                        onItemClickListener.onItemClick(position,item);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_friend_search_result;
    }

    /**
     * Can be called at any time; passing null makes taps report nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
