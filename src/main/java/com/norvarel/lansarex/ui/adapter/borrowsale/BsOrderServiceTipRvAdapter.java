/*
 * Lists plain service-tip strings, one TextView per entry. A caller can use either constructor.
 * The short one keeps the layout's own text style. The longer one stores a color and a text size,
 * which bindItem applies to every row when hasTextStyle is true.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 功能描述：服务提示适配器
 */

public class BsOrderServiceTipRvAdapter extends BaseRecyclerViewAdapter<String,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {


    private Activity activity;
    private TextView contentView;
    /**
     * Defaults to false, so only the longer constructor can switch on the custom style.
     */
    private boolean hasTextStyle = false;
    private int textColor, textSize;

    public BsOrderServiceTipRvAdapter(RecyclerView recyclerView, ArrayList<String> list,
                                      Activity activity) {
        super(recyclerView, list);
        this.activity = activity;
    }

    public BsOrderServiceTipRvAdapter(RecyclerView recyclerView, ArrayList<String> list,
                                      Activity activity, boolean hasTextStyle, int textColor,
                                      int textSize) {
        super(recyclerView, list);
        this.hasTextStyle = hasTextStyle;
        this.textColor = textColor;
        this.textSize = textSize;

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_order_service_tip;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, String content, int position) {
        contentView = holder.findViewCached(R.id.item_bs_service_tip_content);

        if (hasTextStyle) {
            //如果有设置颜色和文字大小，就设置
            contentView.setTextColor(textColor);
            // textSize is read as sp; for example, 12 gives 12sp whatever the screen density.
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        }
        // Null or empty content leaves the TextView's current text unchanged rather than clearing
        // it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

    }

}
