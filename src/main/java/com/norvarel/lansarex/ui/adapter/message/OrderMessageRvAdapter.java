/*
 * Binds system order messages to card rows showing time, title, body, a thumbnail and an unread
 * marker. Tapping a card marks the message read in memory and opens a screen chosen by the
 * message's label: order detail, or for tracking messages a web page when a tracking URL exists
 * and the order follow screen otherwise.
 */
package com.norvarel.lansarex.ui.adapter.message;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.message.SystemOrderMsgData;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.OrderFllowActivity;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderMessageRvAdapter extends BaseRecyclerViewAdapter<SystemOrderMsgData.OrderMessageDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private TextView timeView, titleView, contentView, tipView;
    private ImageView imageView, unreadTipView;
    private CardView cardView;


    public OrderMessageRvAdapter(RecyclerView recyclerView, ArrayList<SystemOrderMsgData.OrderMessageDetailData> dataList, String message_number) {
        super(recyclerView, dataList);
    }



    @Override
    public int getLayoutId() {
        return R.layout.item_system_message;
    }

    @Override
    public List<SystemOrderMsgData.OrderMessageDetailData> getData() {
        return dataList;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final SystemOrderMsgData.OrderMessageDetailData item, int position) {
        // Views are looked up again on each bind because recycled rows must point at the row
        // currently being bound.
        timeView = (TextView) holder.findViewCached(R.id.item_message_tv_time);
        titleView = (TextView) holder.findViewCached(R.id.item_message_tv_title);
        contentView = (TextView) holder.findViewCached(R.id.item_message_tv_content);
        imageView = (ImageView) holder.findViewCached(R.id.item_message_iv_image);
        cardView = (CardView) holder.findViewCached(R.id.item_message_cardview);
        unreadTipView = (ImageView) holder.findViewCached(R.id.item_message_unread_tip);
        tipView = (TextView) holder.findViewCached(R.id.item_message_tv_tip);
        unreadTipView = (ImageView) holder.findViewCached(R.id.item_message_unread_tip);
        TextView textView = (TextView) holder.findViewCached(R.id.item_message_tv_tip);
        // The tip text is underlined on every bind, whether or not the item is null.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        if (item != null) {
            String content = item.content;
            String image_url = item.image_url;
            String title = item.title;
            String update_time = item.update_time;
            final int is_read = item.is_read;

            // Empty or null time, title and content each show the same placeholder text.
            timeView.setText(TextUtils.isEmpty(update_time) ? "未知" : update_time);
            ImageHelper.loadSlimImage(context, imageView, image_url, 333, 333, true, 0);
            titleView.setText(TextUtils.isEmpty(title) ? "未知" : title);
            contentView.setText(TextUtils.isEmpty(content) ? "未知" : content);

            // Only is_read equal to 1 hides the unread marker; 0 or any other value shows it.
            if (1 == is_read) {
                unreadTipView.setVisibility(View.GONE);
            } else {
                unreadTipView.setVisibility(View.VISIBLE);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes only the in-memory item and does not notify the adapter, so the
                    // unread marker stays until this row is bound again.
                    item.is_read = 1;
                    // label_id 1 opens the order detail and 2 opens tracking; any other label only
                    // marks the message read.
                    if (item.label_id == 1) {
                        OrderDetailActivity.start(context, item.order_number);
                    } else if (item.label_id == 2) {
                        // A non-empty tracking_url is shown in a web view titled with
                        // show_order_number; without one the order follow screen is opened with
                        // the order number.
                        if (TextUtils.isEmpty(item.tracking_url)) {
                            OrderFllowActivity.start(context, item.order_number);
                        } else {
                            context.startActivity(WebViewActivity.createIntent(context, item.tracking_url, item.show_order_number, true));
                        }
                    }
                }
            });
        }
    }
}
