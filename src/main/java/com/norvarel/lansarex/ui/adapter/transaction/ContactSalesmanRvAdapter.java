/*
 * Binds each salesman record to a contact row showing a name and an avatar, with two tap targets.
 * Tapping the row body passes the position and the record to the registered
 * OnSalesmanClickListener. Tapping the call view opens the phone dialer on the record's acc_id and
 * then notifies the listener through onCallClick. The listener is optional: until
 * setOnSalesmanClickListener is called, a tap on the row does nothing and a tap on the call view
 * only opens the dialer.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.factory.FactorySalesmanDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系业务员列表的适配器.
 */
public class ContactSalesmanRvAdapter extends BaseRecyclerViewAdapter<FactorySalesmanDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields are reassigned at the start of every bindItem call, so they only hold the
     * views of the row bound most recently. The click handlers rely on captured locals instead of
     * these fields.
     */
    private TextView nameView;
    private TextView callView;
    private CircleImageView headImageView;

    private RelativeLayout contentLayout;

    /**
     * Null until setOnSalesmanClickListener runs, and every handler checks for null before calling
     * it.
     */
    private OnSalesmanClickListener clickListener;

    public ContactSalesmanRvAdapter(RecyclerView recyclerView, ArrayList<FactorySalesmanDetailData> salesmanData) {
        super(recyclerView, salesmanData);
    }

    @Override
    public List<FactorySalesmanDetailData> getData() {
        // Returns the adapter's own list object, so changes made through it affect what the
        // adapter shows.
        return dataList;
    }

    @Override
    public void bindItem(RecyclerViewHolder recyclerViewHolder, final FactorySalesmanDetailData salesmanData, final int position) {
        contentLayout = (RelativeLayout) recyclerViewHolder.findViewCached(R.id.item_salesman_rl_content);
        callView = (TextView) recyclerViewHolder.findViewCached(R.id.item_salesman_tv_call);
        nameView = (TextView) recyclerViewHolder.findViewCached(R.id.item_salesman_name);
        headImageView = (CircleImageView) recyclerViewHolder.findViewCached(R.id.item_salesman_head_img);

        if (salesmanData != null) {
            final int portrait_id = salesmanData.portrait_id;
            final String portrait_url = salesmanData.portrait_url;
            final int level_id = salesmanData.level_id;
            final String username = salesmanData.username;
            final String level_name = salesmanData.level_name;

            // A null or empty username falls back to the generic label "联系人".
            nameView.setText(TextUtils.isEmpty(username) ? "联系人" : username);

            AvatarHelper.loadAvatar(context, headImageView, portrait_id, portrait_url);

            // Colour value 0 is fully transparent, which clears any background left on a recycled
            // row.
            contentLayout.setBackgroundColor(0);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, salesmanData);
                    }
                }
            });

            callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String acc_id = salesmanData.acc_id;

                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // must still place the call. The slide animation that follows is applied
                    // through the context cast to an Activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + acc_id));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    // The listener hears about the call only after the dialer has been launched.
                    if (clickListener != null) {
                        clickListener.onCallClick();
                    }
                }
            });
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_contact_target_list;
    }

    /**
     * 设置监听器.
     */
    public void setOnSalesmanClickListener(OnSalesmanClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Callbacks for the two tap targets: the row body reports its position and record, and the
     * call button reports no arguments.
     */
    public interface OnSalesmanClickListener {
        public void onItemClick(int position, FactorySalesmanDetailData data);

        public void onCallClick();
    }
}
