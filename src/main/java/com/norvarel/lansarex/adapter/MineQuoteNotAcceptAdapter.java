/*
 * Binds each quote (QuoteDetailData) to a card in item_mine_quote_list. It shows the price in 元,
 * the minimum order in 件, the validity in 天, the weight in kg, the package bulk, the remarks and
 * the formatted create time. Tapping the card opens QuoteDetailActivity with the quote id. The
 * view fields are looked up again on every bind, so they hold the last bound row.
 */
package com.norvarel.lansarex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.QuoteDetailActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.base.whmbase.AdapterCallbacks;
import com.norvarel.lansarex.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.KeyboardUtil;

import java.util.ArrayList;

/**
 * 我的报价 未接受列表 adapter
 */

public class MineQuoteNotAcceptAdapter extends BaseRecyclerViewAdapter<QuoteDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Starts with an empty list.
     */
    public MineQuoteNotAcceptAdapter(RecyclerView recyclerView, AdapterCallbacks listener) {
        super(recyclerView, new ArrayList<QuoteDetailData>());
        this.listener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder h, final QuoteDetailData item, int position) {
        cardView = h.findView(R.id.item_accept_quote_cardview);
        titleText = h.findView(R.id.item_accept_quote_tv_title);
        priceText = h.findView(R.id.item_accept_quote_tv_price);
        riseNumText = h.findView(R.id.item_accept_quote_tv_risenum);
        validDayText = h.findView(R.id.item_accept_quote_tv_validday);
        weightText = h.findView(R.id.item_accept_quote_tv_weight);
        sizeText = h.findView(R.id.item_accept_quote_tv_size);
        remarksText = h.findView(R.id.item_accept_quote_tv_remarks);
        timeText = h.findView(R.id.item_accept_quote_tv_time);
        headImage = h.findView(R.id.item_accept_quote_iv_headimg);

        final float price = item.price;
        final String time = item.create_date;
        final int userId = item.user_id;
        final int quoteId = item.id;
        final int quoteValidDay = item.quote_expire_days;
        final int riseNum = item.min_book_count;
        final float weight = item.weight;
        final int demandId = item.dmd_id;
        final float size = item.pack_bulk;
        final String remarks = item.remark;
        final float lat = item.lat;
        final float lng = item.lng;
        final String location = item.position;  //获取坐标点
        final String companyName = item.quote_company;
        final boolean isAccepted = item.got_bounty;
        final String acceptTime = item.bounty_date;  //获取接受报价时间点

        // tipText is never looked up in this adapter
        if (tipText != null) {
            tipText.setVisibility(View.GONE);
        }
        // The float price is printed with String.valueOf, so 12.5 gives "12.5元" and 12 gives
        // "12.0元".
        priceText.setText(String.valueOf(price) + "元");
        // String.valueOf of an int always gives text, so this line always shows the count followed
        // by 件; min_book_count 100 gives "100件".
        riseNumText.setText(TextUtils.isEmpty(String.valueOf(riseNum)) ? "--:--" : String.valueOf(riseNum) + "件");
        validDayText.setText(String.valueOf(quoteValidDay) + "天");
        // Same float formatting as the price; a weight of 2 shows "2.0kg".
        weightText.setText(String.valueOf(weight) + "kg");
        sizeText.setText(String.valueOf(size));
        // A null or empty remark shows 无.
        remarksText.setText(TextUtils.isEmpty(remarks) ? "无" : remarks);
        // create_date goes to KeyboardUtil.formatDate with no empty check.
        timeText.setText(KeyboardUtil.formatDate(time));

        // Passes item.id as EXTRA_ID. The cast for the transition requires the context to be an
        // Activity.
        cardView.setOnClickListener(new View.OnClickListener() {  //卡片布局的点击事件
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuoteDetailActivity.class);
                intent.putExtra(Constants.EXTRA_ID, item.id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    public int getLayoutId() {
        // Uses the same row layout as MyQuoteAdapter.
        return R.layout.item_mine_quote_list;
    }

    private TextView titleText;
    private TextView priceText;
    private TextView riseNumText;
    private TextView validDayText;
    private TextView weightText;
    private TextView sizeText;
    private TextView remarksText;
    private TextView timeText;
    private TextView tipText;

    private ImageView headImage;

    private CardView cardView;

    private AdapterCallbacks listener;
}
