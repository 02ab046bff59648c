/*
 * Binds location choice rows from PullDownListDataBean items. Each row shows the item's content
 * text, positioned and coloured from the item, plus a tick icon when the item is selected. Clicks
 * on the text or the whole row go to the pull-down click listener, but only for items that have a
 * content_id.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.ui.adapter.PullDownListRvAdapter;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class LocationChooseAdapter extends BaseRecyclerViewAdapter<PullDownListDataBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private PullDownListRvAdapter.OnPullDownItemClickListener listener;
    /**
     * Views of the row most recently bound; bindItem overwrites them each time, so they say
     * nothing about other rows.
     */
    private TextView contentText;
    private RelativeLayout contentLayout;
    private ImageView selectIcon;

    public LocationChooseAdapter(RecyclerView recyclerView, ArrayList<PullDownListDataBean> itemList) {
        super(recyclerView, itemList);
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final PullDownListDataBean item, int position) {
        contentText = (TextView) holder.findViewCached(R.id.pull_down_item_content);
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.rl_content);
        selectIcon = (ImageView) holder.findViewCached(R.id.iv_select);

        if (item != null) {
            // Items with no content_id are centred and others are left aligned. The opposite rule
            // is cleared with 0 on every bind because a reused row keeps the rules from its last
            // bind.
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
            if (TextUtils.isEmpty(item.content_id)) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentText.setLayoutParams(contentParams);
            } else {
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contentText.setLayoutParams(contentParams);
            }

            String content = item.content;
            // Null or empty content shows the fallback text 未知.
            contentText.setText(TextUtils.isEmpty(content) ? "未知" : content);
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items without a content_id ignore clicks; the same check guards both click
                    // targets.
                    if (listener != null && !TextUtils.isEmpty(item.content_id)) {
                        listener.onItemClick(item);
                    }
                }
            });

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !TextUtils.isEmpty(item.content_id)) {
                        listener.onItemClick(item);
                    }
                }
            });

            // text_color must be a colour string that Color.parseColor accepts, or binding throws
            // IllegalArgumentException. An empty value falls back to #333333.
            if (!TextUtils.isEmpty(item.text_color)) {
                contentText.setTextColor(Color.parseColor(item.text_color));
            } else {
                contentText.setTextColor(Color.parseColor("#333333"));
            }

            // Only an isSelected of 1 shows the tick. Any other value hides it, which also clears
            // a tick left on a reused row.
            if (item.isSelected == 1) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_location_choose;
    }

    public void setPullDownItemClickListener(PullDownListRvAdapter.OnPullDownItemClickListener l) {
        listener = l;
    }

}
