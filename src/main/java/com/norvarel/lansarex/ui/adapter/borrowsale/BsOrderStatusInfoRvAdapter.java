/*
 * Fills the order summary header: a status line and, when a next payment exists, a colored amount
 * still to pay. bindItem reads BsOrderAdditionalInfoData and shows "未知状态" when the status text is
 * empty. It then shows or hides the price block depending on whether next_pay is null. A tap
 * anywhere on the content area is passed, with no row data, to an OnStatusClickListener registered
 * through setOnStatusClickListener.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 功能描述：借卖 - 订单 - 顶部状态摘要适配器
 */

public class BsOrderStatusInfoRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private TextView priceInteger, priceDecimal, priceTip, statusText;
    private LinearLayout priceContent;
    private OnStatusClickListener listener;
    private RelativeLayout contentLayout;

    public BsOrderStatusInfoRvAdapter(RecyclerView recyclerView, List<BorrowSaleOrderResponseData.BsOrderAdditionalInfoData> list) {
        super(recyclerView, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trading_status_info;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, BorrowSaleOrderResponseData.BsOrderAdditionalInfoData data, int position) {

        statusText = holder.findViewCached(R.id.item_trading_status_info_text);

        priceContent = holder.findViewCached(R.id.item_trade_info_price_content);
        priceTip = holder.findViewCached(R.id.item_trade_info_price_tip);
        priceInteger = holder.findViewCached(R.id.item_trade_info_price_integer);
        priceDecimal = holder.findViewCached(R.id.item_trade_info_price_decimal);
        contentLayout = holder.findViewCached(R.id.item_trade_info_rl_content);

        if (data != null) {
            String content = data.content;  //简要状态
            BorrowSaleOrderResponseData.BsOrderNextPayData next_pay = data.next_pay;

            statusText.setText(TextUtils.isEmpty(content) ? "未知状态" : content);
            if (next_pay != null) {
                priceContent.setVisibility(View.VISIBLE);
                String payment_des = next_pay.payment_des;
                String amount_color = next_pay.amount_color;
                String payment_amount = next_pay.payment_amount;

                // The decimal view is hidden whenever a payment is shown; the whole amount text
                // goes into priceInteger.
                priceDecimal.setVisibility(View.GONE);
                priceTip.setText(TextUtils.isEmpty(payment_des) ? "还需支付：" : payment_des);
                // amount_color arrives without a leading '#'. For example, "FF0000" becomes "<font
                // color='#FF0000'>" around the amount, and an empty color uses "#FFA200". An empty
                // amount skips the markup and shows plain "¥ 0".
                priceInteger.setText(TextUtils.isEmpty(payment_amount) ? "¥ 0"
                        : Html.fromHtml("<font color='" + (TextUtils.isEmpty(amount_color) ? "#FFA200" : "#" + amount_color) + "'>" + payment_amount + "</font>"));
            } else {
                priceContent.setVisibility(View.GONE);
            }
        }

        // Attached on every bind, even for null data. The listener field is read only when the tap
        // happens, so registering it after binding still works.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusClick();
                }
            }
        });

    }


    /**
     * 设置监听回调
     */
    public void setOnStatusClickListener(OnStatusClickListener listener) {
        this.listener = listener;
    }

    /**
     * 接口回调处理，状态区域点击
     */
    public interface OnStatusClickListener {
        void onStatusClick();
    }

}
