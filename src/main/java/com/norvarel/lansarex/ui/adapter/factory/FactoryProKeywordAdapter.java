/*
 * Shows product keywords as tag chips and marks those already chosen. The caller's
 * selectedKeywords list is read on every bind and click, so chips rebound after the list changes
 * show the new state. Selected keywords get the checked background. Taps on unselected keywords go
 * to OnKeywordClickListener, while taps on selected ones do nothing.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryProKeywordData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class FactoryProKeywordAdapter extends BaseRecyclerViewAdapter<FactoryProKeywordData.ProKeywordDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private TextView keywordView; // 关键字 VIEW
    /**
     * Maps each bound position to the chip view bound there last; bindItem stores the view and
     * reads it straight back, and a rebind overwrites the entry.
     */
    private SparseArray<TextView> keywordViews; // 关键字 VIEWS 数组
    private OnKeywordClickListener listener; // 分类监听器
    /**
     * The same list object the caller passed in; null and empty both mean nothing is selected.
     */
    private ArrayList<String> selectedKeywords; // 已选关键字

    public FactoryProKeywordAdapter(RecyclerView recyclerView, ArrayList<FactoryProKeywordData.ProKeywordDetailData> datas, ArrayList<String> selectedKeywords) {
        super(recyclerView, datas);
        this.selectedKeywords = selectedKeywords;

        this.keywordViews = new SparseArray<>();
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryProKeywordData.ProKeywordDetailData data, final int position) {
        // VIEW
        keywordView = holder.findViewCached(R.id.item_tv_pro_keyword);
        keywordViews.put(position, keywordView);

        if (data != null) {
            // DATA
            final String keywordName = data.keyword_name;

            // 关键字
            keywordViews.get(position).setText(keywordName);

            // 默认背景图
            if (selectedKeywords == null || selectedKeywords.size() == 0) {
                // With no selection every chip gets the normal background.
                keywordViews.get(position).setBackground(context.getResources().getDrawable(R.drawable.shape_filter_tag_background_normal));
            } else {
                // Matching uses the keyword name with equals, so selected ["oak"] checks only the
                // chip named oak.
                if (selectedKeywords.contains(keywordName)) {
                    keywordViews.get(position).setBackground(context.getResources().getDrawable(R.drawable.shape_filter_tag_background_checked));
                } else {
                    keywordViews.get(position).setBackground(context.getResources().getDrawable(R.drawable.shape_filter_tag_background_normal));
                }
            }

            // 设置点击监听
            keywordViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener fires only for keywords not yet selected, and a null or
                        // empty selection lets every chip through; the adapter itself never adds
                        // to selectedKeywords.
                        if (selectedKeywords == null || selectedKeywords.size() == 0) {
                            listener.onKeywordClick(data);
                        } else {
                            if (!selectedKeywords.contains(keywordName)) {
                                listener.onKeywordClick(data);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_pro_keyword;
    }

    // 设置监听器
    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    // 关键字监听器
    public interface OnKeywordClickListener {
        void onKeywordClick(FactoryProKeywordData.ProKeywordDetailData data);
    }
}
