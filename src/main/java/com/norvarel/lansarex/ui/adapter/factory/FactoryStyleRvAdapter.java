/*
 * Shows product style categories as round images with names. Each bind fills one row from a
 * FactoryStyleData. Tapping a row passes that whole entry to FactoryListActivity.startWithStyle.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryStyleData;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.ArrayList;

/**
 * 产品分类的适配器
 */
public class FactoryStyleRvAdapter extends BaseRecyclerViewAdapter<FactoryStyleData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private LinearLayout contentLayout;
    private CircleImageView styleImage;
    private TextView nameText;

    public FactoryStyleRvAdapter(RecyclerView recyclerView, ArrayList<FactoryStyleData> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final FactoryStyleData data,int position) {
        //初始化视图资源
        contentLayout = (LinearLayout) viewHolder.findViewCached(R.id.style_ll_content);
        styleImage = (CircleImageView) viewHolder.findViewCached(R.id.style_img);
        nameText = (TextView) viewHolder.findViewCached(R.id.style_name);
        if (data != null) {
            //适配数据
            int style_id =  data.style_id;//产品的风格id
            String style_image = data.style_image;//图片地址
            final String style_name = data.style_name;//风格的名称
            //图片的裁剪
            String imageUrl = style_image + "?imageView2/2/w/444/h/444/format/webp/interlace/1";
            // centerCrop fills the circular view without distortion, and the placeholder shows
            // while the image loads or when it fails.
            Glide.with(context).load(imageUrl).apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon)).into(styleImage);
            nameText.setText(style_name);
            // The listener is reset on each bind and captures the current data, so a recycled row
            // opens the style it now displays.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    FactoryListActivity.startWithStyle(context,data);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_factory_style;
    }
}
