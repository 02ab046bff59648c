/*
 * Shows a list of contacts by name. For each row it asks the IM helper whether the contact's phone
 * is already a friend: friends get the "added" label, and everyone else gets an add button.
 * Tapping the add button passes the row's position and contact to the listener set through
 * setOnContactAddListener, and does nothing while no listener is set.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.contact.ContactSendBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.yxim.ImHelper;

import java.util.List;

/**
 * 我的联系人适配器
 */

public class AddressListAdapter extends BaseRecyclerViewAdapter<ContactSendBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Receives add-button taps and may stay null, which the click handler checks.
     */
    private OnContactAddListener clickListener;
    /**
     * These view fields hold the views of whichever row was bound last, because every bindItem
     * call overwrites them; they are only meaningful inside that call.
     */
    private TextView hasAddedView;
    private ImageView avatarView;
    private Button addButton;
    private TextView nickText;

    public AddressListAdapter(RecyclerView recyclerView, List<ContactSendBean> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ContactSendBean item, final int position) {
        hasAddedView = (TextView) holder.findViewCached(R.id.tv_hasadd);
        avatarView = (ImageView) holder.findViewCached(R.id.iv_avatar);
        addButton = (Button) holder.findViewCached(R.id.btn_add);
        nickText = (TextView) holder.findViewCached(R.id.tv_nick);

        // The anonymous listener captures this call's final position and item, so each row reports
        // its own contact.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onContactAdd(position,item);
                }
            }
        });
        nickText.setText(item.name);
        // Both branches set both views because a recycled row keeps the visibility left by the
        // contact it showed before; exactly one of label and button ends up visible.
        if (ImHelper.getInstace().isMyFriend(item.phone)){
            hasAddedView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }else {
            hasAddedView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contact_state;
    }

    public void setOnContactAddListener(OnContactAddListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnContactAddListener {
        void onContactAdd(int position, ContactSendBean data);
    }
}
