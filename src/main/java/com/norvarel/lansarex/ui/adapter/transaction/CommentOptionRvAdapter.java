/*
 * Binds the option tags of a trade comment. Each tag is sized from the screen dimensions and drawn
 * as selected or not from the option's own isSelected flag, and taps report the option and
 * position to a listener. The adapter never changes isSelected itself, so a change in look shows
 * only after the item is bound again.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.transaction.CommentOptionDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

/**
 * @ClassName:CommentOptionRvAdapter
 * @Description:交易评论的选项的list
 */
public class CommentOptionRvAdapter extends BaseRecyclerViewAdapter<CommentOptionDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public CommentOptionRvAdapter(RecyclerView recyclerView, List<CommentOptionDetailData> dataList) {
        super(recyclerView, dataList);
    }

    private TextView optionView;

    private OptionClickListener listener;

    @Override
    public void bindItem(RecyclerViewHolder holder, final CommentOptionDetailData option, final int position) {
        optionView = holder.findViewCached(R.id.item_comment_tv_option);

        // In the alternate mode a tag is 5.1% of screen height tall and fills the width; otherwise
        // it is 4.2% of screen height tall and 18.94% of screen width wide, each truncated to int.
        // On a 1080 by 1920 screen that gives 97 px high, or 80 px high by 204 px wide.
        if (LocationHelper.MODE_ALT == LocationHelper.getMode(context)) {
            optionView.getLayoutParams().height = (int) (0.051 * ScreenUtils.getScreenHeight(context));
            ViewGroup.LayoutParams layoutParams = optionView.getLayoutParams();
            optionView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            optionView.getLayoutParams().height = (int) (0.042 * ScreenUtils.getScreenHeight(context));
            optionView.getLayoutParams().width = (int) (0.1894 * ScreenUtils.getScreenWidth(context));
        }

        if (null != option) {
            int tag_id = option.tag_id;
            String tag_text = option.tag_text;

            // Selected tags get the bg2 shape and color4 text, while unselected tags get the
            // selector background and color6 text.
            if (option.isSelected) {
                optionView.setBackgroundResource(R.drawable.shape_comment_option_bg2);
                optionView.setTextColor(context.getResources().getColor(R.color.transaction_related_color4));
            } else {
                optionView.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                optionView.setTextColor(context.getResources().getColor(R.color.transaction_related_color6));
            }
            // A null or empty tag text shows as blank.
            optionView.setText(TextUtils.isEmpty(tag_text) ? "" : tag_text);
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option is passed as it was bound, so a listener can flip its isSelected
                    // and then rebind to show the change.
                    if (null != listener) {
                        listener.onClick(option, position);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_comment_option;
    }

    public interface OptionClickListener {
        void onClick(CommentOptionDetailData option, int position);
    }

    public void setOptionClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

}
