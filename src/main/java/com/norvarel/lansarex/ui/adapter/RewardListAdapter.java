/*
 * Lists reward amounts from a SparseBooleanArray that maps each amount to whether it is selected.
 * Each row shows the amount with a unit and a selected or unselected flag image. Rows follow the
 * array's index order, which SparseBooleanArray keeps sorted by key, so the amounts appear in
 * ascending order. The adapter only reads the array, so selection changes made elsewhere appear on
 * the next redraw.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ScreenUtils;

/**
 * The reward list adapter.
 */
public class RewardListAdapter extends BaseAdapter {
    private Context context;

    // 赏金金额 -> 是否选中
    private SparseBooleanArray selectedRewards;

    public RewardListAdapter(Context context, SparseBooleanArray selectedRewards) {
        this.context = context;
        this.selectedRewards = selectedRewards;
    }

    @Override
    public int getCount() {
        return selectedRewards == null ? 0 : selectedRewards.size();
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
        RewardViewHolder holder;

        if (convertView == null) {
            holder = new RewardViewHolder();
            convertView = View.inflate(context, R.layout.item_popup_reward_list, null);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_tv_rl_reward);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.item_iv_selected_flag);
            holder.rewardText = (TextView) convertView.findViewById(R.id.item_tv_reward);

            convertView.setTag(holder);
        } else {
            holder = (RewardViewHolder) convertView.getTag();
        }

        // Set the layout param
        holder.container.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(context) * 0.0781);

        // keyAt(position)得到对应position的赏金金额，valueAt(position)得到该赏金是否被选中
        int reward = selectedRewards.keyAt(position);
        boolean isSelected = selectedRewards.valueAt(position);

        holder.rewardText.setText(reward + context.getResources().getString(R.string.quote_list_price_unit));
        // Both branches set the image, so a recycled row never keeps an old flag.
        if (isSelected) {
            holder.flagImage.setImageResource(R.drawable.category_selected);
        } else {
            holder.flagImage.setImageResource(R.drawable.category_unselected);
        }

        return convertView;
    }

    /**
     * The view holder, put the initialized components in a holder class
     */
    private class RewardViewHolder {
        // The item container.
        public RelativeLayout container;

        // The selected flag icon.
        public ImageView flagImage;

        // The reward text.
        public TextView rewardText;
    }
}
