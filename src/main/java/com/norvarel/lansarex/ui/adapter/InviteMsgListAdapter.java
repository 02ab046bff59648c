/*
 * Shows friend-invite messages in item_new_friend_invite rows. bindItem fills the avatar, date,
 * nick and reason from an InviteMsgBean. It then switches between an add button and an
 * already-added label by status, and forwards add taps to an optional OnAddClickListener. The
 * constructor hands the list to the base adapter, and getData returns the base's dataList.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

public class InviteMsgListAdapter extends BaseRecyclerViewAdapter<InviteMsgBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Read at tap time, so it can be attached after rows are bound; while it is null the add
     * button does nothing.
     */
    private OnAddClickListener listener;
    /**
     * Reassigned by every bindItem call; these fields hold only the views of the last row bound.
     */
    private ImageView avatarImage;
    private TextView dateText;
    private TextView nickText;
    private TextView reasonText;
    private Button addButton;
    private TextView hasAddText;

    @Override
    public List<InviteMsgBean> getData() {
        return this.dataList;
    }

    public void setOnAddClickListener(final OnAddClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position captured at bind time together with that row's bean.
     */
    public interface OnAddClickListener {
        void onClick(int position, InviteMsgBean item);
    }

    public InviteMsgListAdapter(RecyclerView recyclerView, List<InviteMsgBean> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final InviteMsgBean item, final int position) {
        avatarImage = (ImageView) holder.findViewCached(R.id.iv_avatar);
        dateText = (TextView) holder.findViewCached(R.id.tv_date);
        nickText = (TextView) holder.findViewCached(R.id.tv_nick);
        reasonText = (TextView) holder.findViewCached(R.id.tv_reason);
        addButton = (Button) holder.findViewCached(R.id.btn_add);
        hasAddText = (TextView) holder.findViewCached(R.id.tv_hasadd);

        // Uses the context inherited from the base adapter; the avatar value goes to Glide
        // unchanged.
        Glide.with(context).load(item.avatar).into(avatarImage);
        dateText.setText(item.date);
        nickText.setText(item.nick);

        // Only the add button reports taps; the row itself gets no listener here.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, item);
                }
            }
        });
        reasonText.setText(item.reason);
        LogUtils.debug("dev","item.status:"+item.status);
        // Only status == 1 counts as accepted. Any other value shows the add button. Both views
        // are set every time because rows are recycled.
        if (item.status == 1) {
            hasAddText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }else{
            addButton.setVisibility(View.VISIBLE);
            hasAddText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_friend_invite;
    }

}
