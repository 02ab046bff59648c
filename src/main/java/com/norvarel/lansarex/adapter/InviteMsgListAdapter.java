/*
 * Shows incoming friend invitations with avatar, date, nickname and reason, loading the avatar
 * through Glide. Each row shows either an already-added label or an add button, depending on the
 * invite's isAccept value. Add taps pass the position and invite to the listener set via
 * setLoadMoreHelper.
 */
package com.norvarel.lansarex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.util.LogUtil2;

import java.util.List;

public class InviteMsgListAdapter extends BaseRecyclerViewAdapter<InviteMsgBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView avatarView;
    private TextView dateView;
    private TextView nickView;
    private TextView reasonView;
    private Button addButton;
    private TextView hasAddView;
    private OnInviteClickListener listener;

    /**
     * Returns the adapter's own items reference rather than a copy, so changes made through it
     * alter the rows this adapter binds.
     */
    public List<InviteMsgBean> initLoadMoreHelper() {
        return items;
    }

    public void setLoadMoreHelper(OnInviteClickListener listener) {
        this.listener = listener;
    }

    public InviteMsgListAdapter(RecyclerView recyclerView, List<InviteMsgBean> items) {
        super(recyclerView, items);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_new_friend_invite;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final InviteMsgBean item, final int position) {
        avatarView = holder.findView(R.id.iv_avatar);
        dateView = holder.findView(R.id.tv_date);
        nickView = holder.findView(R.id.tv_nick);
        reasonView = holder.findView(R.id.tv_reason);
        addButton = holder.findView(R.id.btn_add);
        hasAddView = holder.findView(R.id.tv_hasadd);

        // The avatar is fetched asynchronously by Glide from item.avatar into this row's image
        // view.
        Glide.with(context).load(item.avatar).into(avatarView);
        dateView.setText(item.date);
        nickView.setText(item.nick);
        // The handler captures this bind's position and invite; a null listener makes the tap a
        // no-op.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, item);
                }
            }
        });

        reasonView.setText(item.reason);
        LogUtil2.log("dev", "item.isAccept:" + item.isAccept);
        // Only an isAccept of 1 counts as accepted; 0 or any other value leaves the add button
        // visible. Both branches set both views because rows are recycled.
        if (item.isAccept == 1) {
            hasAddView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            hasAddView.setVisibility(View.GONE);
        }

    }


    public interface OnInviteClickListener {
        void onClick(int position, InviteMsgBean item);
    }
}
