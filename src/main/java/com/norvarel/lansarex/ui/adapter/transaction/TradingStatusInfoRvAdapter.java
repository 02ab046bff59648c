/*
 * Renders an order's remark texts as rows and adds a pending-payment amount on the last row. One
 * nextPaymentInfo, fixed at construction, supplies the amount, currency and tip text to every row.
 * The price block is made visible only at the last position, and only when the list has more than
 * one entry. Every row, whatever its content, forwards taps to the OnPaymentClickListener when one
 * is set.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 交易状态的提示信息
 */
public class TradingStatusInfoRvAdapter extends BaseRecyclerViewAdapter<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private TextView textView;
    private TextView priceTipView;
    private TextView priceIntegerView;
    private TextView priceDecimalView;

    private LinearLayout priceContentLayout;

    private RelativeLayout contentLayout;

    private OnPaymentClickListener clickListener;

    /**
     * Shared by all rows; when it is null, bindItem sets no price or tip text.
     */
    private OrderListResponseBean.OrderListDetailData.OrderNextPaymentInfo nextPaymentInfo;

    public TradingStatusInfoRvAdapter(RecyclerView recyclerView,
                                      List<OrderListResponseBean.OrderListDetailData.OrderRemarkInfo> orderRemarkInfoList,
                                      OrderListResponseBean.OrderListDetailData.OrderNextPaymentInfo nextPaymentInfo) {
        super(recyclerView, orderRemarkInfoList);
        this.nextPaymentInfo = nextPaymentInfo;
    }

    @Override
    public void bindItem(RecyclerViewHolder recyclerViewHolder, final OrderListResponseBean.OrderListDetailData.OrderRemarkInfo orderRemarkInfo, int position) {
        textView = (TextView) recyclerViewHolder.findViewCached(R.id.item_trading_status_info_text);
        priceContentLayout = (LinearLayout) recyclerViewHolder.findViewCached(R.id.item_trade_info_price_content);
        priceTipView = (TextView) recyclerViewHolder.findViewCached(R.id.item_trade_info_price_tip);
        priceIntegerView = (TextView) recyclerViewHolder.findViewCached(R.id.item_trade_info_price_integer);
        priceDecimalView = (TextView) recyclerViewHolder.findViewCached(R.id.item_trade_info_price_decimal);

        contentLayout = (RelativeLayout) recyclerViewHolder.findViewCached(R.id.item_trade_info_rl_content);

        // With three remarks, only position 2 shows the price block. With a single remark,
        // position 0 is both first and last, so the block stays hidden.
        if (position == dataList.size() - 1 && position != 0) { //最后一项信息同时含有待付款信息
            priceContentLayout.setVisibility(View.VISIBLE);
        } else {
            priceContentLayout.setVisibility(View.GONE);
        }

        if (nextPaymentInfo != null) {
            double need_to_pay = nextPaymentInfo.need_to_pay;
            String currency = nextPaymentInfo.currency;
            String text = nextPaymentInfo.text;

            int intPart = (int) Math.floor(need_to_pay); // 正数向下取
            // The fraction is computed with BigDecimal from the double's decimal string form and
            // floored to two digits. For 12.5 the integer part is 12 and the fraction 0.5 moves
            // two places to 50. For 3.079 the integer part is 3 and the fraction becomes 7.9,
            // which floors to 7.
            int decimalPart = BigDecimal.valueOf(need_to_pay).subtract(BigDecimal.valueOf(intPart)).movePointRight(2).setScale(0, RoundingMode.FLOOR).intValue(); // 正数向下取

            priceIntegerView.setText(intPart + "");
            // Single-digit cents get a leading zero, so 7 prints ".07" and 50 prints ".50".
            priceDecimalView.setText("." + (decimalPart < 10 ? ("0" + decimalPart) : decimalPart));

            // text falls back to "需付金额" when empty, and an empty currency shows nothing. The
            // currency is wrapped in a colored font tag and the whole string is parsed as HTML.
            String tip = (TextUtils.isEmpty(text) ? "需付金额" : text) + "<font color='#FFA200'>" + (TextUtils.isEmpty(currency) ? "" : currency) + "</font>";
            priceTipView.setText(Html.fromHtml(tip));
        }

        if (orderRemarkInfo != null) {
            String words = orderRemarkInfo.text;

            // Remark text is parsed as HTML, and an empty or null text shows nothing.
            textView.setText(Html.fromHtml(TextUtils.isEmpty(words) ? "" : words));
        }

        // The payment callback is attached to every row, not only the one showing the price.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPaymentClick();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trading_status_info;
    }

    /**
     * Can be called before or after binding, because the handlers read this field when the tap
     * happens.
     */
    public void setOnPaymentClickListener(OnPaymentClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPaymentClickListener {
        public void onPaymentClick();
    }
}
