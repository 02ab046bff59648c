/*
 * Shows property entries, such as style or scene values, as rows of an image and a name. Tapping
 * an entry opens the borrow filter screen for it. The propertyType given to the constructor is
 * fixed for the whole adapter and picks which filter launcher a tap uses.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 属性列表适配器
 */

public class SaleHomePropertyRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleHomeData.BorrowSalePropertyData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private TextView         nameView;
    private ImageView        imageView;
    private RelativeLayout   contentLayout;
    /**
     * Compared against PROPERTY_STYLE and PROPERTY_SCENE at tap time. Any other value, null
     * included, makes rows do nothing when tapped.
     */
    private String           propertyType;

    public SaleHomePropertyRvAdapter(RecyclerView recyclerView, ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> data, String propertyType) {
        super(recyclerView, data);
        this.propertyType = propertyType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_home_property;
    }

    @Override
    public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final BorrowSaleHomeData.BorrowSalePropertyData item, int position) {
        nameView = (TextView) holder.findViewCached(R.id.item_property_tv_name);
        imageView = (ImageView) holder.findViewCached(R.id.item_property_iv_image);
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.item_property_rl_content);

        // A null item keeps the row's earlier content and listener.
        if (item == null) {
            return;
        }
        String image_url = item.image_url;
        String name = item.name;

        ImageHelper.loadPngImage(context, imageView, image_url, true, 0);
        nameView.setText(TextUtils.isEmpty(name) ? "未知" : name);

        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转逻辑
                if ("PROPERTY_STYLE".equals(propertyType)) {
                    BorrowFilterActivity.startByStyle(context, item.id);
                } else if ("PROPERTY_SCENE".equals(propertyType)) {
                    BorrowFilterActivity.startByScene(context, item.id);
                }
            }
        });
    }
}
