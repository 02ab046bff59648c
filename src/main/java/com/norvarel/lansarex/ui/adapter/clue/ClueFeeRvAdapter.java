/*
 * Binds recharge fee options. Each row shows fee_text and clue_num_text, shows a recommend icon
 * when is_recommend is 1, and uses an orange, bold, stroked style when is_selected is true. A tap
 * only reports the position and data to the FeeSelectListener. The highlight comes only from
 * data.is_selected, so it changes only after the data is updated and the row is bound again.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueRechargeRuleData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class ClueFeeRvAdapter extends BaseRecyclerViewAdapter<ClueRechargeRuleData.ClueFeeDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Reassigned on each bindItem, like the other view fields, so it refers to the last bound row.
     */
    private RelativeLayout contentLayout;//收费标准布局

    private ImageView recommendIcon;//推荐图标
    private TextView contentText;//费用文案
    private TextView numText;//线索数文案

    private FeeSelectListener listener;

    public ClueFeeRvAdapter(RecyclerView recyclerView, List<ClueRechargeRuleData.ClueFeeDetailData> mRvData) {
        super(recyclerView, mRvData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_fee;
    }

    public void setFeeSelectListener(FeeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueRechargeRuleData.ClueFeeDetailData data, final int position) {
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.item_fee_rl_content);
        recommendIcon = (ImageView) holder.findViewCached(R.id.item_fee_iv_recommend);
        contentText = (TextView) holder.findViewCached(R.id.item_fee_tv_content);
        numText = (TextView) holder.findViewCached(R.id.item_fee_tv_num);

        if (data != null) {
            // Any is_recommend other than 1 hides the icon.
            if (data.is_recommend == 1) {
                recommendIcon.setVisibility(View.VISIBLE);
            } else {
                recommendIcon.setVisibility(View.GONE);
            }
            contentText.setText(data.fee_text);
            numText.setText(data.clue_num_text);

            // Both branches set the text colors, the typeface and the background, so a recycled
            // row does not keep the previous row's selected look.
            if (data.is_selected) {
                contentText.setTextColor(context.getResources().getColor(R.color.text_color_FF8400));
                numText.setTextColor(context.getResources().getColor(R.color.text_color_FF8400));
                contentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                contentLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_round6_bg_fbf0dc_stroke_ffa200));
            } else {
                contentText.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                numText.setTextColor(context.getResources().getColor(R.color.text_color_333333));
                contentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                contentLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_round6_bg_white));
            }
            // The listener field is read at click time, so a listener set after binding still
            // takes effect.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFeeSelected(position, data);
                    }
                }
            });
        }
    }


    public interface FeeSelectListener {
        void onFeeSelected(int position, ClueRechargeRuleData.ClueFeeDetailData data);
    }
}
