/*
 * Shows quote amount options in a RecyclerView. Tapping a row sets its isChecked, clears it on
 * every other item, redraws the whole list and then reports the choice through
 * QuoteAmountListener. onCreateViewHolder and onBindViewHolder delegate to the public
 * createQuoteViewHolder and bindQuoteViewHolder. The checked state lives in the data items, so
 * each bind paints the colors and the button image from isChecked.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.IssueQuoteAmountData;

import java.util.List;

/**
 * 报价金额RecyclerView适配器
 */
public class QuoteAmountAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;

    // 报价金额
    private List<IssueQuoteAmountData> quoteAmounts;

    // 报价金额选中监听
    private QuoteAmountListener listener;

    public QuoteAmountAdapter(Context context, List<IssueQuoteAmountData> quoteAmounts) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.quoteAmounts = quoteAmounts;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return quoteAmounts == null ? 0 : quoteAmounts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuoteViewHolder((QuoteAmountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuoteViewHolder(parent, viewType);
    }

    /**
     * The amount text shows bouns_len and the reward text shows bouns_start, each followed by a
     * unit string from resources. For example, bouns_len 5 and bouns_start 200 print 5 and 200
     * before their units. A null item is skipped, so its row keeps whatever the recycled holder
     * last showed.
     */
    public void bindQuoteViewHolder(QuoteAmountViewHolder holder, final int position) {
        // 获取数据
        final IssueQuoteAmountData quoteData = quoteAmounts.get(position);
        if (quoteData != null) {
            int bouns_start = quoteData.bouns_start; // 起始赏金
            int bouns_len = quoteData.bouns_len; // 长度
            int bouns_step = quoteData.bouns_step; // 步长
            boolean isChecked = quoteData.isChecked; // 是否选中

            // 设置数据
            holder.amountText.setText(bouns_len + context.getResources().getString(R.string.issue_demand_quote_amount_unit));
            holder.rewardText.setText(bouns_start + context.getResources().getString(R.string.issue_demand_quote_reward_text));

            // 根据是否选中确定颜色
            if (isChecked) {
                holder.amountText.setTextColor(context.getResources().getColor(R.color.issue_demand_quote_amount_selected));
                holder.rewardText.setTextColor(context.getResources().getColor(R.color.issue_demand_quote_reward_selected));
                holder.buttonImage.setImageResource(R.drawable.quote_number_button_selected);
            } else {
                holder.amountText.setTextColor(context.getResources().getColor(R.color.issue_demand_quote_amount_unselected));
                holder.rewardText.setTextColor(context.getResources().getColor(R.color.issue_demand_quote_reward_unselected));
                holder.buttonImage.setImageResource(R.drawable.quote_number_button_normal);
            }

            // 设置监听
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更改数据状态
                    for (int i = 0; i < quoteAmounts.size(); i++) {
                        if (i != position) {
                            quoteAmounts.get(i).isChecked = false;
                        } else {
                            quoteAmounts.get(i).isChecked = true;
                        }
                    }
                    // 通知数据更改
                    notifyDataSetChanged();

                    // 选中的监听
                    notifySelected(position, quoteData);
                }
            });
        }
    }

    private void notifySelected(int position, IssueQuoteAmountData quoteData) {
        if (listener != null) {
            listener.onAmountSelected(position, quoteData);
        }
    }

    /**
     * viewType is ignored, and every row uses the same layout, inflated without a parent.
     */
    public QuoteAmountViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_issue_quote_amount, null);
        return new QuoteAmountViewHolder(view);
    }

    public void setListener(QuoteAmountListener listener) {
        this.listener = listener;
    }

    /**
     * 选中报价监听
     */
    public interface QuoteAmountListener {
        void onAmountSelected(int position, IssueQuoteAmountData quoteData);
    }

    /**
     * 报价金额视图
     */
    class QuoteAmountViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView rewardText;
        ImageView buttonImage;
        /**
         * Holds the same view that is passed to the base constructor, and the click listener is
         * attached to it.
         */
        View itemView;

        public QuoteAmountViewHolder(View itemView) {
            super(itemView);

            // 初始化视图
            amountText = (TextView) itemView.findViewById(R.id.item_tv_quote_number);
            rewardText = (TextView) itemView.findViewById(R.id.item_tv_quote_reward);
            buttonImage = (ImageView) itemView.findViewById(R.id.item_iv_quote_button);

            this.itemView = itemView;
        }
    }
}
