/*
 * Binds UnreadMessageBean items into rows showing the avatar, user name, comment or like text,
 * created date and a 200 by 200 thumbnail of the post. Tapping the row's content view opens
 * RecommendDetailActivity for the item's post_id. The adapter keeps no state beyond the base
 * adapter's list.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.recommend.UnreadMessageBean;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Rows of the news and visit lists: who commented on or visited one of my posts, when, and the
 * post's picture. Tapping a row opens that post.
 */
public class UnreadMsgAdapter extends BaseRecyclerViewAdapter<UnreadMessageBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public UnreadMsgAdapter(RecyclerView recyclerView, List<UnreadMessageBean> data) {
        super(recyclerView, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unread_msg;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final UnreadMessageBean item, int position) {
        ImageView avatarView = holder.findViewCached(R.id.unread_msg_iv_avatar);
        TextView nameView = holder.findViewCached(R.id.unread_msg_tv_name);
        TextView commentView = holder.findViewCached(R.id.unread_msg_tv_comment);
        TextView dateView = holder.findViewCached(R.id.unread_msg_tv_date);
        ImageView postView = holder.findViewCached(R.id.unread_msg_iv_post);

        AvatarHelper.loadAvatar(context, avatarView, item.portrait_id, item.portrait_url);
        nameView.setText(item.username);
        // a like (type 1) has no comment: the row says what it was
        commentView.setText(item.type == 1 ? context.getString(R.string.unread_msg_like) : item.comment);
        // The comment line is hidden only for a non-like with an empty or null comment; a like
        // always shows its fixed text.
        commentView.setVisibility(item.type != 1 && TextUtils.isEmpty(item.comment) ? View.GONE : View.VISIBLE);
        // created_date is shown as the server sent it, with no formatting here.
        dateView.setText(item.created_date);
        ImageHelper.loadImage(context, postView, item.post_thumb_url, 200, 200, true, R.drawable.picture_null_icon);

        holder.findViewCached(R.id.unread_msg_ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final, so the handler opens the post bound at this bind; a recycled
                // row's handler is replaced on its next bind.
                RecommendDetailActivity.startWithId(context, item.post_id);
            }
        });
    }
}
