/*
 * Shows recharge price options as text cells reading amount, a space, then unit. A cell gets the
 * highlighted background when its item's isChecked is true. A tap passes the item and its position
 * to the OnPriceClickListener. The adapter never sets isChecked itself, so the highlight moves
 * only after the caller changes the flags and refreshes.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.RechargePriceListData;

import java.util.List;

/**
 * 厂家充值界面，数量
 */

public class RechargePriceAdapter extends BaseAdapter {

    private Context context;

    private List<RechargePriceListData> prices;

    private OnPriceClickListener listener;

    public RechargePriceAdapter(Context context, List<RechargePriceListData> prices) {
        this.context = context;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        return prices == null ? 0 : prices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PriceViewHolder viewHolder = null;
        // A recycled view that is a LinearLayout is dropped and a fresh row is inflated; any other
        // recycled view reuses the holder in its tag.
        if (convertView == null || convertView instanceof LinearLayout) {
            viewHolder = new PriceViewHolder();
            convertView = View.inflate(context, R.layout.item_factory_recharge_price, null);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.item_recharge_tv_price);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (PriceViewHolder) convertView.getTag();
        }
        final RechargePriceListData price = prices.get(position);
        // A null entry leaves the view with whatever text, background and listener it had before.
        if (price != null) {
            String amount = price.amount;
            String unit = price.unit;
            // Both branches set a background so a recycled cell does not keep the previous item's
            // look.
            if (price.isChecked) {
                viewHolder.priceText.setBackgroundResource(R.drawable.factory_recharge_price_background);
            } else {
                viewHolder.priceText.setBackgroundResource(R.drawable.factory_recharge_price_background_normal);
            }
            // Empty parts fall back to a fixed default amount and unit. For example, amount "100"
            // with no unit shows "100 " followed by the default unit.
            viewHolder.priceText.setText((TextUtils.isEmpty(amount) ? "2800" : amount) + " " +
                    (TextUtils.isEmpty(unit) ? "元 / 年" : unit));
            viewHolder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPriceClick(price, position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 设置Item点击监听器
     */
    public void setOnPriceClickListener(OnPriceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Item点击监听器
     */
    public interface OnPriceClickListener {

        void onPriceClick(RechargePriceListData price, int position);

    }

    private class PriceViewHolder {

        public TextView priceText;

    }

}
