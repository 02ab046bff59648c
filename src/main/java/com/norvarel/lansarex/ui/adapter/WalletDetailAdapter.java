package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.wallet.UserWalletDetailData;

import java.util.List;

/**
 * The wallet detail list adapter.
 */
public class WalletDetailAdapter extends BaseAdapter {
    /**
     * Adapter for the wallet detail list. A null list shows no rows.
     */
    private Context context;

    // The user's wallet detail data
    private List<UserWalletDetailData> walletDetails;

    public WalletDetailAdapter(Context context, List<UserWalletDetailData> walletDetails) {
        this.context = context;
        this.walletDetails = walletDetails;
    }

    @Override
    public int getCount() {
        return walletDetails == null ? 0 : walletDetails.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletDetailViewHolder holder;
        if (convertView == null) {
            holder = new WalletDetailViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet_detail_list, null);

            // Initialize the views
            holder.contentText = (TextView) convertView.findViewById(R.id.item_wallet_detail_tv_content);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_wallet_detail_tv_date);
            holder.numberText = (TextView) convertView.findViewById(R.id.item_wallet_detail_tv_number);

            convertView.setTag(holder);
        } else {
            holder = (WalletDetailViewHolder) convertView.getTag();
        }

        // Set the data
        UserWalletDetailData walletDetail = walletDetails.get(position);
        if (walletDetail != null) {
            double amount = walletDetail.amount; // Amount
            String created = walletDetail.created; // Time
            String content = walletDetail.type; // Type

            String amountStr;
            // Only a positive amount gets an explicit "+". A negative amount already prints its
            // own "-", and zero gets no sign.
            // The amount comes in fen and shows in yuan, e.g. 1550 shows as "+15.5".
            if (amount > 0) {
                amountStr = "+" + (amount / 100);
            } else {
                amountStr = "" + (amount / 100);
            }

            holder.numberText.setText(amountStr);
            // Empty or null strings are replaced with placeholder text.
            holder.dateText.setText(TextUtils.isEmpty(created) ? "--:--" : created);
            holder.contentText.setText(TextUtils.isEmpty(content) ? "无" : content);
        }

        return convertView;
    }

    /**
     * The view holder, put the initialized components in a holder class.
     */
    private class WalletDetailViewHolder {
        public TextView contentText; // The type text

        public TextView dateText; // The created time

        public TextView numberText; // The amount
    }
}
