/*
 * Shows product categories in sections: each outer row is a titled section holding its own
 * four-column grid of category tiles. bindItem sets the title and hands the section's list to
 * bindList. bindList builds a fresh ProClassifyRvAdapter for the nested RecyclerView, switches off
 * its load-more footer and fills it. Tiles load a category image through Glide and open
 * ClassifyItemActivity with the category's name and params when tapped.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.net.bean.factory.FactoryProClassifyDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryProClassifyResponseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

public class FactoryProClassifyRvAdapter extends BaseRecyclerViewAdapter<FactoryProClassifyResponseData.FactoryProClassifyData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Like the nested adapter's fields, these hold the most recently bound row's views and are
     * reassigned on every bind.
     */
    private TextView titleView; // 分类标签
    private RecyclerView listView; // 分类列表

    public FactoryProClassifyRvAdapter(RecyclerView recyclerView, ArrayList<FactoryProClassifyResponseData.FactoryProClassifyData> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, FactoryProClassifyResponseData.FactoryProClassifyData data, int position) {
        // VIEW
        titleView = holder.findViewCached(R.id.pro_classify_tv_title);
        listView = holder.findViewCached(R.id.pro_classify_list);

        // DATA
        if (data != null) {
            ArrayList<FactoryProClassifyDetailData> array = data.list;

            titleView.setText(data.title);

            bindList(array, listView);
        }
    }

    // 设置分类列表
    private void bindList(ArrayList<FactoryProClassifyDetailData> array, RecyclerView styleView) {
        // Vertical scrolling is turned off so the grid never scrolls inside the outer list. With 4
        // columns, 10 categories fill rows of 4, 4 and 2.
        styleView.setLayoutManager(new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        styleView.setItemAnimator(new DefaultItemAnimator());
        styleView.setHasFixedSize(true);

        // Every bind of an outer row creates a new nested adapter; it starts empty and is filled
        // by setData at the end.
        ProClassifyRvAdapter styleAdapter = new ProClassifyRvAdapter(styleView, new ArrayList<FactoryProClassifyDetailData>());
        styleAdapter.onAttachedToRecyclerView(styleView);
        // Load-more is switched off, and the view returned by createView gets zero width and
        // height and is hidden, so no footer space shows under the tiles.
        styleAdapter.setLoadMoreEnabled(false);
        styleAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        styleAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        styleAdapter.getLoadMoreHelper().hideView();
        styleView.setAdapter(styleAdapter);
        styleAdapter.setData(array, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_pro_classify;
    }

    // 产品风格 ADAPTER
    public class ProClassifyRvAdapter extends BaseRecyclerViewAdapter<FactoryProClassifyDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
        private LinearLayout contentLayout; // 内容布局
        private CircleImageView imageView; // 分类图片
        private TextView nameView; // 分类名

        public ProClassifyRvAdapter(RecyclerView recyclerView, ArrayList<FactoryProClassifyDetailData> datas) {
            super(recyclerView, datas);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final FactoryProClassifyDetailData data, int position) {
            // VIEW
            contentLayout = holder.findViewCached(R.id.style_ll_content);
            imageView = holder.findViewCached(R.id.style_img);
            nameView = holder.findViewCached(R.id.style_name);

            // LAYOUT
            if (contentLayout.getLayoutParams() != null && contentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(context, 12.0F));
                contentLayout.setLayoutParams(layoutParams);
            }

            // DATA
            if (data != null) {
                final String name = data.name;

                // 分类图片
                String url = data.image + "?imageView2/2/w/444/h/444/format/webp/interlace/1";
                // A fixed image-processing query is appended to data.image. The image is cropped
                // to fill the view, with the placeholder shown until it loads.
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon))
                        .into(imageView);

                // 分类名
                nameView.setText(name);

                // 点击事件
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // name and params come from this tile's data, captured at bind time.
                        ClassifyItemActivity.start(context, name, data.params);
                    }
                });
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_factory_style;
        }
    }
}
