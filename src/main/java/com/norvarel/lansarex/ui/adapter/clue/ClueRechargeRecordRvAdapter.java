/*
 * Binds recharge history rows as plain text: the order title, the clue count, the period and a
 * residue message whose color comes from message_color. These rows have no click handling.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueOrderData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

public class ClueRechargeRecordRvAdapter extends BaseRecyclerViewAdapter<ClueOrderData.ClueOrderDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private TextView titleText;//订单标题
    private TextView numText;//线索数
    private TextView periodText;//充值周期
    private TextView residueText;//剩余提示


    public ClueRechargeRecordRvAdapter(RecyclerView recyclerView, List<ClueOrderData.ClueOrderDetailData> mRvData) {
        super(recyclerView, mRvData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_recharge_record;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueOrderData.ClueOrderDetailData data, final int position) {
        titleText = (TextView) holder.findViewCached(R.id.clue_record_tv_order_title);
        numText = (TextView) holder.findViewCached(R.id.clue_record_tv_num);
        periodText = (TextView) holder.findViewCached(R.id.clue_record_tv_period);
        residueText = (TextView) holder.findViewCached(R.id.clue_record_tv_residue);

        if (data != null) {
            titleText.setText(data.title);
            // Concatenation with an empty string renders clue_num_text through its string form, so
            // a null shows as "null".
            numText.setText("" + data.clue_num_text);
            periodText.setText(data.duration_text);
            residueText.setText(data.message);
            try {
                // message_color is parsed as given, with no '#' added. A value parseColor rejects
                // is logged together with the value, and the text keeps its previous color.
                residueText.setTextColor(Color.parseColor(data.message_color));
            } catch (Exception e) {
                LogUtils.printLong("ClueRechargeRecordRvAdapter", "后台颜色值出错 ---- "+data.message_color);
            }

        }
    }
}
