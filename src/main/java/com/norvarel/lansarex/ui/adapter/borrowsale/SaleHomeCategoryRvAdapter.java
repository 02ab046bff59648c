/*
 * Shows product categories as rows of an image and a name. Tapping a row opens the borrow filter
 * screen for that category's id. Each bind looks up the row's views into fields, loads the image,
 * sets the name and installs a click listener that captures that row's item.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 类目列表适配器
 */

public class SaleHomeCategoryRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleHomeData.BorrowSaleCategoryData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Refer to the views of the last bound row only; each bind overwrites them.
     */
    private TextView       nameView;
    private ImageView      imageView;
    private LinearLayout   contentLayout;

    public SaleHomeCategoryRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleHomeData.BorrowSaleCategoryData> data) {
        super(recyclerView, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_home_category;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final BorrowSaleHomeData.BorrowSaleCategoryData item, int position) {
        nameView = (TextView) holder.findViewCached(R.id.item_category_tv_name);
        imageView = (ImageView) holder.findViewCached(R.id.item_category_iv_image);
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_category_ll_content);

        // A null item leaves the row's views as they were, and no new listener is set.
        if (item == null) {
            return;
        }
        String image_url = item.image_url;
        String name = item.name;

        ImageHelper.loadPngImage(context, imageView, image_url, true, 0);
        // Null or empty names show the fixed placeholder text.
        nameView.setText(TextUtils.isEmpty(name) ? "未知" : name);

        // The listener captures the final item, so each row opens its own category id even though
        // the view fields are shared across rows.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BorrowFilterActivity.startByCategory(context, item.id);

            }
        });
    }
}
