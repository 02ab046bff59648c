/*
 * Lists recharge amounts as selectable chips from RechargeOptionsBean entries. It shares the
 * item_recharge_num layout with ExtendTagAdapter, but shows the amount TextView and hides the tag
 * one. Each chip's colour and background follow the bean's isChecked flag, and a tap hands the
 * position and option to an OnRechargeOptionClickListener. The adapter only reads isChecked, so
 * selection changes made by the caller show after the list redraws.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.user.RechargeOptionsBean;

import java.util.List;

public class RechargeOptionAdapter extends BaseAdapter {//充值的可选项

    private Context context;
    /**
     * May be null, which getCount treats as zero options.
     */
    private List<RechargeOptionsBean> options;

    private OnRechargeOptionClickListener clickListener;//可选项某一点击事件的监听

    public RechargeOptionAdapter(Context context, List<RechargeOptionsBean> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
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
        // Every call inflates a new row and ignores convertView.
        convertView = View.inflate(context, R.layout.item_recharge_num, null);
        TextView tv_option = (TextView) convertView.findViewById(R.id.item_recharge_tv_num);
        View tv_extend_tag = convertView.findViewById(R.id.item_extend_tv_tag);
        // Hides the tag view from the shared layout, the reverse of what ExtendTagAdapter does.
        tv_extend_tag.setVisibility(View.GONE);
        tv_option.setVisibility(View.VISIBLE);

        final RechargeOptionsBean option = options.get(position);
        if (option != null) {
            boolean isChecked = option.isChecked;
            // The label is the spend value followed by the price unit string, so 50 becomes "50"
            // plus that unit.
            tv_option.setText(option.spend + context.getResources().getString(R.string.quote_list_price_unit));

            // Selected options use the recharge_num_selected background and mine_quote_text4
            // colour, and unselected ones use the normal pair.
            if (isChecked) {
                tv_option.setTextColor(context.getResources().getColor(R.color.mine_quote_text4));
                tv_option.setBackgroundResource(R.drawable.recharge_num_selected);
            } else {
                tv_option.setTextColor(context.getResources().getColor(R.color.mine_quote_text2));
                tv_option.setBackgroundResource(R.drawable.recharge_num_normal);
            }

            tv_option.setOnClickListener(new View.OnClickListener() {//分别设置某一条目的点击事件
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setClickListener has been called.
                    if (clickListener != null) {
                        clickListener.onItemClick(position, option);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 设置充值选项条目选中监听
     *
     * @param clickListener 充值选项条目选中监听器
     */
    public void setClickListener(OnRechargeOptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 充值选项条目选中事件接口
     */
    public interface OnRechargeOptionClickListener {
        /**
         * optionIndex is the row position, and clickedOption is the non-null bean bound to that
         * row.
         */
        void onItemClick(int optionIndex, RechargeOptionsBean clickedOption);
    }
}
