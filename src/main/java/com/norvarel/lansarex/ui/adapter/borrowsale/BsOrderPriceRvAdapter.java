/*
 * Binds one label/value row per BsOrderCollectData: left and right text in colors sent with the
 * data, plus an optional tip icon. bindItem reads each field once and sets both texts. It then
 * applies the colors inside a try block, so a bad color string is only logged. When has_tip is
 * nonzero the icon becomes clickable and opens a TipPopupWindow anchored to it, which is why the
 * Activity passed to the constructor is kept.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderCollectData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 功能描述：借卖-订单相关 - 左文本 + 右文本 适配器
 */

public class BsOrderPriceRvAdapter extends BaseRecyclerViewAdapter<BsOrderCollectData,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Used only as the host for the tip popup created on click.
     */
    private Activity activity;

    /**
     * Reassigned on every bindItem call, so these refer to the views of the row bound most
     * recently, not to any one row.
     */
    private TextView leftTextView, rightTextView;

    public BsOrderPriceRvAdapter(RecyclerView recyclerView, ArrayList<BsOrderCollectData> list,
                                 Activity activity) {
        super(recyclerView, list);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_order_price;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, BsOrderCollectData data, int position) {

        final ImageView tipImage = holder.findViewCached(R.id.item_tip);
        leftTextView = holder.findViewCached(R.id.item_left_text);
        rightTextView = holder.findViewCached(R.id.item_right_text);

        if (data != null) {
            int has_tip = data.has_tip;
            String left_text = data.left_text;
            String left_text_color = data.left_text_color;
            String right_text = data.right_text;
            String right_text_color = data.right_text_color;
            final String tip = data.tip;

            leftTextView.setText(left_text);
            rightTextView.setText(right_text);

            // Color.parseColor accepts strings such as "#FF8800" and throws on anything else; the
            // catch only logs it. The left color is set first, so a valid left color with a bad
            // right one still colors the left text, while the right text keeps its previous color.
            try {
                //设置颜色值
                leftTextView.setTextColor(Color.parseColor(left_text_color));
                rightTextView.setTextColor(Color.parseColor(right_text_color));
            } catch (Exception e) {
                LogUtils.printLong("BsOrderPriceRvAdapter", "设置颜色时出现异常 ---- " + e.getLocalizedMessage());
            }

            // INVISIBLE rather than GONE keeps the icon's space in the layout, so rows with and
            // without a tip line up alike.
            if (has_tip == 0) {
                tipImage.setVisibility(View.INVISIBLE);
            } else {
                tipImage.setVisibility(View.VISIBLE);
                // The listener captures this bind's final tip and tipImage, so each click shows
                // the text of the row it was set on.
                tipImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        tipImage.getLocationOnScreen(location);
                        // A null or empty tip shows the fixed failure message instead of an empty
                        // popup.
                        TipPopupWindow tipPopupWindow = new TipPopupWindow(activity,
                                TextUtils.isEmpty(tip) ? "获取提示信息失败" : tip, true);

                        tipPopupWindow.showRelativeToWithOffset(tipImage,
                                1, 1,
                                ScreenUtils.dp2px(context, 38.0F), ScreenUtils.dp2px(context, 6.0F));
                    }
                });
            }
        }
    }


}
