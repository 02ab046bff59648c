/*
 * Lists factory style categories as tappable rows on top of BaseRecyclerViewAdapter, which
 * supplies the holder and inflates the layout named by getLayoutId. bindItem writes each style
 * name into its row and forwards taps on the row to the registered OnDirectoryClickListener with
 * that row's data.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryStyleDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class FactoryDirectoryRvAdapter extends BaseRecyclerViewAdapter<FactoryStyleDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields hold the views of whichever row was bound last; every bind reassigns them
     * before use.
     */
    private LinearLayout layout; // 布局
    private TextView titleView; // 标题 View
    private OnDirectoryClickListener listener; // 分类监听器

    public FactoryDirectoryRvAdapter(RecyclerView recyclerView, ArrayList<FactoryStyleDetailData> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FactoryStyleDetailData data, int position) {
        layout = holder.findViewCached(R.id.item_ll_directory_content);
        titleView = holder.findViewCached(R.id.item_tv_directory_content);

        if (data != null) {
            // A null or empty name shows the fallback 未知分类.
            final String name = data.style_name;

            // 标题
            titleView.setText(TextUtils.isEmpty(name) ? "未知分类" : name);

            // 设置布局点击事件
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still gets
                    // clicks; taps with no listener are ignored.
                    if (listener != null) {
                        listener.onDirectoryClick(data);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_directory;
    }

    // 设置监听器
    public void setOnDirectoryClickListener(OnDirectoryClickListener listener) {
        this.listener = listener;
    }

    // 分类监听器
    public interface OnDirectoryClickListener {
        void onDirectoryClick(FactoryStyleDetailData data);
    }
}
