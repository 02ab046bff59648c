/*
 * Shows keyword recommendations under a product category. It reuses the item_factory_style layout
 * of the style adapter but sets each row to 116dp tall. Images are thumbnailed to 333 by 333, and
 * tapping a row opens ClassifyItemActivity with the keyword's name and param.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.net.bean.home.KeywordsData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 产品分类下的关键字推荐-跟FactoryStyleRvAdapter.java的一致
 */
public class ProKeywordRecommendRvAdapter extends BaseRecyclerViewAdapter<KeywordsData.KeywordItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private LinearLayout contentLayout;
    private CircleImageView styleImage;
    private TextView nameText;

    public ProKeywordRecommendRvAdapter(RecyclerView recyclerView, ArrayList<KeywordsData.KeywordItem> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final KeywordsData.KeywordItem data,int position) {
        //初始化视图资源
        contentLayout = (LinearLayout) viewHolder.findViewCached(R.id.style_ll_content);
        styleImage = (CircleImageView) viewHolder.findViewCached(R.id.style_img);
        nameText = (TextView) viewHolder.findViewCached(R.id.style_name);
        //修改视图大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // The height is converted from dp to pixels.
        layoutParams.height = ScreenUtils.dp2px(context, 116f);
        // These margins are raw pixels: 6 means 6px, not 6dp, so the gap differs between screen
        // densities.
        layoutParams.setMargins(0, 6, 0, 0);
        contentLayout.setLayoutParams(layoutParams);
        if (data != null) {
            //适配数据
            final String image_url = data.image_url;
            final String keyword_name = data.keyword_name;
            String url = ImageHelper.buildThumbnailUrl(image_url, 333, 333, true);
            // centerCrop fills the circular view, and the placeholder covers the loading time and
            // any failure.
            Glide.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.picture_null_icon)).into(styleImage);
            // Unlike the home keyword adapter, there is no fallback text, so a null name shows
            // empty text.
            nameText.setText(keyword_name);
            //事件
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    ClassifyItemActivity.start(context, data.keyword_name, data.keyword_param);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // This is the same layout as FactoryStyleRvAdapter, which is why bindItem looks up the
        // same style_* view IDs.
        return R.layout.item_factory_style;
    }
}
