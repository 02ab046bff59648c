/*
 * Binds the description rows of a withdraw or recharge result, each a label and value pair. Each
 * text takes the server's colour string when it is non-empty, and otherwise a fixed colour
 * resource, one for the label and another for the value.
 */
package com.norvarel.lansarex.ui.adapter.wallet;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Rows of a withdraw/recharge result: a description and its value, each in the colour the server
 * sends (the layout's colour when none is sent).
 */
public class FundDealResultRvAdapter extends BaseRecyclerViewAdapter<WithdrawDepositResponseData.WithdrawDepositDescData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public FundDealResultRvAdapter(RecyclerView recyclerView, List<WithdrawDepositResponseData.WithdrawDepositDescData> data) {
        super(recyclerView, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fund_deal_result;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, WithdrawDepositResponseData.WithdrawDepositDescData item, int position) {
        TextView descriptionText = holder.findViewCached(R.id.fund_deal_result_tv_description);
        TextView contentText = holder.findViewCached(R.id.fund_deal_result_tv_content);
        descriptionText.setText(item.description);
        contentText.setText(item.content);
        // Colours are set on every bind, not only when sent, so a recycled row never keeps another
        // row's server colour.
        applyColor(descriptionText, item.description_color, R.color.text_color_999999);
        applyColor(contentText, item.content_color, R.color.text_color_333333);
    }

    private void applyColor(TextView textView, String color, int defaultColorRes) {
        if (!TextUtils.isEmpty(color)) {
            // The string must be in a form Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB"; anything else throws IllegalArgumentException.
            textView.setTextColor(Color.parseColor(color));
        } else {
            // Resources.getColor(int) takes no theme, so the resource colour is used as defined.
            textView.setTextColor(context.getResources().getColor(defaultColorRes));
        }
    }
}
