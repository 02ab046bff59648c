/*
 * Binds filter options as text rows colored by a server-supplied hex value. Rows are aligned right
 * when the adapter's filterType is 2 and left otherwise. A tap reports the position, the item and
 * the adapter's filterType to FilterListener, so one listener can tell apart lists built with
 * different types.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueListData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.List;

public class ClueFilterRvAdapter extends BaseRecyclerViewAdapter<ClueListData.ClueFilterDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private LinearLayout contentLayout;//筛选布局

    private TextView filterText;//筛选文字内容

    private FilterListener listener;

    private int filterType;//筛选类型，为2时文字居右

    public ClueFilterRvAdapter(RecyclerView recyclerView, List<ClueListData.ClueFilterDetailData> mRvData, int filterType) {
        super(recyclerView, mRvData);
        this.filterType = filterType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_filter;
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueListData.ClueFilterDetailData data, final int position) {
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_ll_content);
        filterText = (TextView) holder.findViewCached(R.id.item_filter_tv_text);

        // Gravity is set before the null check, so even a null item's row gets the alignment.
        if(filterType == 2){
            filterText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            filterText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (data != null) {
            filterText.setText(data.name);

            try {
                // text_color is stored without the '#'; for example, "333333" becomes "#333333".
                // Color.parseColor throws on a malformed string, including "#null" from a null
                // value. The catch only logs, which leaves whatever color the view already had.
                filterText.setTextColor(Color.parseColor("#" + data.text_color));
            } catch (Exception e) {
                LogUtils.printLong("BaseRecyclerViewAdapter", "后台所给的text_color不合法");
            }

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter-wide filterType rather than anything from the item.
                    if (listener != null) {
                        listener.onFilterSelected(position, data, filterType);
                    }
                }
            });
        }
    }

    public interface FilterListener {
        void onFilterSelected(int position, ClueListData.ClueFilterDetailData data, int filterType);
    }
}
