/*
 * Shows one row per contact with its name and either an already-added label or an add button.
 * Which one appears depends on whether FriendManager reports the contact's phone as a friend. Taps
 * on the add button go to the listener registered through setLoadMoreHelper, which receives the
 * row position and the contact; with no listener registered, taps do nothing.
 */
package com.norvarel.lansarex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.bean.contact.ContactSendBean;
import com.norvarel.lansarex.im.improve.FriendManager;

import java.util.List;

public class AddressListAdapter extends BaseRecyclerViewAdapter<ContactSendBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields are reassigned on every bindItem call, so they refer to the row bound most
     * recently and only mean something inside that call.
     */
    private TextView nickView;
    private Button addButton;
    private TextView hasAddView;
    private ImageView avatarView;
    private OnAddClickListener listener;

    public AddressListAdapter(RecyclerView recyclerView, List<ContactSendBean> items) {
        super(recyclerView, items);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_contact_state;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ContactSendBean item, final int position) {

        hasAddView = holder.findView(R.id.tv_hasadd);
        avatarView = holder.findView(R.id.iv_avatar);
        addButton = holder.findView(R.id.btn_add);
        nickView = holder.findView(R.id.tv_nick);

        // The handler captures this bind's position and item, so rebinding the row replaces it
        // with one for the new contact.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(position, item);
                }
            }
        });

        nickView.setText(item.name);

        // Contacts that are already friends show a label instead of the add button
        if (FriendManager.getInstance().isFriend(item.phone)) {
            hasAddView.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            hasAddView.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the add-button callback; passing null turns add taps into no-ops.
     */
    public void setLoadMoreHelper(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {
        void onAddClick(int position, ContactSendBean item);
    }

}
