/*
 * Lists a vendor's shop contacts in a RecyclerView, one row per contact showing an avatar and a
 * name, with a separate phone view. RecyclerView inflates rows through onCreateViewHolder, and
 * each ViewHolder fills its view fields with ButterKnife. onBindViewHolder then fills a row from
 * the contact at that position and wires its taps. Taps reach the optional ContactActionListener,
 * which is read when the tap happens, so it may be set after rows are bound.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.List;

public class OrderDetailContactAdapter extends RecyclerView.Adapter<OrderDetailContactAdapter.ViewHolder> {

    /**
     * Read by position on every bind and sized by getItemCount. It is kept as passed in, so a null
     * list fails on first use.
     */
    private List<OrderDetail.VendorInfo.ShopContact> contacts;
    private Context context;

    public interface ContactActionListener {
        void onContactClick(OrderDetail.VendorInfo.ShopContact contact);

        void onPhoneClick(OrderDetail.VendorInfo.ShopContact contact);
    }

    /**
     * Null until setListener is called; while it is null, row and phone taps do nothing.
     */
    private ContactActionListener listener;

    public void setListener(ContactActionListener listener) {
        this.listener = listener;
    }

    public OrderDetailContactAdapter(Context context, List<OrderDetail.VendorInfo.ShopContact> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * The view type is ignored because every row uses the same layout. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.deal_item_order_detail_contact, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        bindContact(viewHolder, i);
    }

    /**
     * Click handlers are set again on each bind, so a recycled holder reports the contact now at
     * its position, not the one it showed before.
     */
    public void bindContact(ViewHolder viewHolder, int i) {
        final OrderDetail.VendorInfo.ShopContact contact = contacts.get(i);
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContactClick(contact);
                }
            }
        });
        viewHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhoneClick(contact);
                }
            }
        });
        viewHolder.tvNick.setText(contact.user_name);
        AvatarHelper.loadAvatar(context, viewHolder.ivAvatar, contact.portrait_id, contact.portrait_url);
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.tv_nick)
        TextView tvNick;
        @BindView(R.id.ll_content)
        LinearLayout llContent;
        @BindView(R.id.tv_phone)
        TextView tv_phone;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
