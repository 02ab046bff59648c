/*
 * Binds bill records into rows showing day, time, product description, amount, the counterpart's
 * avatar and an income or expense label, and reports taps with the row's position and record.
 * Empty text fields fall back to fixed placeholders. The income flag decides the label's text and
 * color and the amount's color.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.transaction.AccountRecordListData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.List;

/**
 * @ClassName:AccountRecordRvAdapter
 * @Description:账单list的adapter
 */
public class AccountRecordRvAdapter extends BaseRecyclerViewAdapter<AccountRecordListData.AccountRecordData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public AccountRecordRvAdapter(RecyclerView recyclerView, List<AccountRecordListData.AccountRecordData> dataList) {
        super(recyclerView, dataList);
    }

    /**
     * These hold the views of the row currently being bound and are reassigned on every bindItem
     * call.
     */
    private LinearLayout contentLayout;
    private TextView dayText;
    private TextView timeText;
    private TextView typeText;
    private TextView priceText;
    private TextView descText;
    private CircleImageView avatarView;

    private OnRecordClickListener listener;

    @Override
    public void bindItem(RecyclerViewHolder holder, final AccountRecordListData.AccountRecordData record, final int position) {
        contentLayout = holder.findViewCached(R.id.item_account_ll_content);
        dayText = holder.findViewCached(R.id.item_account_tv_day);
        timeText = holder.findViewCached(R.id.item_account_tv_time);
        typeText = holder.findViewCached(R.id.item_account_tv_type);
        priceText = holder.findViewCached(R.id.item_account_tv_price);
        descText = holder.findViewCached(R.id.item_account_tv_desc);
        avatarView = holder.findViewCached(R.id.item_account_civ_headImg);

        // For a null record none of the views are updated.
        if (record != null) {
            String date = record.date;
            String day = record.day;
            int earnest_payment_voucher_id = record.earnest_payment_voucher_id;
            int income_and_expenses = record.income_and_expenses;
            int portrait_id = record.portrait_id;
            String portrait_url = record.portrait_url;
            String product_list = record.product_list;
            double total_fee = record.total_fee;

            // A null or empty day or time shows "未知", and an empty product list shows "没有相关描述".
            dayText.setText(TextUtils.isEmpty(day) ? "未知" : day);
            timeText.setText(TextUtils.isEmpty(date) ? "未知" : date);
            descText.setText(TextUtils.isEmpty(product_list) ? "没有相关描述" : product_list);
            // The double becomes text by string concatenation, so 12.5 shows as "12.5" and 10 as
            // "10.0", with no fixed decimals or currency formatting.
            priceText.setText("" + total_fee);
            AvatarHelper.loadAvatar(context, avatarView, portrait_id, portrait_url);
            // Only the value 1 counts as income, with an orange label and color4 for the amount. 0
            // or any other value is shown as expense, with a grey label and color1.
            if (income_and_expenses == 1) {
                typeText.setText("收入");
                typeText.setBackgroundColor(Color.parseColor("#FFA200"));
                priceText.setTextColor(context.getResources().getColor(R.color.transaction_related_color4));
            } else {
                typeText.setText("支出");
                typeText.setBackgroundColor(Color.parseColor("#CCCCCC"));
                priceText.setTextColor(context.getResources().getColor(R.color.transaction_related_color1));
            }

            // The position captured at bind time is passed on click, so it is the position this
            // row had when it was last bound.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered, a tap is ignored.
                    if (null != listener) {
                        listener.onRecordClick(position, record);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_list;
    }

    public interface OnRecordClickListener {
        void onRecordClick(int position, AccountRecordListData.AccountRecordData recordData);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

}
