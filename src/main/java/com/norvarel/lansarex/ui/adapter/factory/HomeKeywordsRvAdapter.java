/*
 * Binds the recommended keywords on the home screen. Each row shows a thumbnail with rounded
 * corners and the keyword text in a colour that comes from the data. Tapping a row opens
 * ClassifyItemActivity with the keyword's name and param.
 */
package com.norvarel.lansarex.ui.adapter.factory;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.net.bean.home.KeywordsData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.glide.ImageLoader;

import java.util.ArrayList;

/**
 * 首页-推荐关键字
 */
public class HomeKeywordsRvAdapter extends BaseRecyclerViewAdapter<KeywordsData.KeywordItem, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView imageView;
    private TextView contentText;
    private LinearLayout contentLayout;

    public HomeKeywordsRvAdapter(RecyclerView recyclerView, ArrayList<KeywordsData.KeywordItem> items) {
        super(recyclerView, items);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final KeywordsData.KeywordItem data, int position) {
        //初始化视图资源
        contentLayout = (LinearLayout) viewHolder.findViewCached(R.id.item_ll_keyword_content);
        imageView = (ImageView) viewHolder.findViewCached(R.id.item_iv_keyword_image);
        contentText = (TextView) viewHolder.findViewCached(R.id.item_tv_keyword_content);
        if (data != null) {
            //适配数据
            final String keyword_name = data.keyword_name;//关键字名字
            String fix_text_color = data.fix_text_color;//文字的颜色值(16进制)
            int is_bold = data.is_bold;//关键字是否加粗
            String image_url = data.image_url;//图片地址
            // The thumbnail URL is built at 333 by 333 through ImageHelper before loading.
            image_url = ImageHelper.buildThumbnailUrl(image_url, 333, 333, true);
            // The corner radius of 45 is much larger than the 4 used for factory logos.
            ImageLoader.with(context).placeholder(R.drawable.picture_null_icon).diskCacheStrategy(DiskCacheStrategy.DATA).load(image_url).roundedCorners().radius(45).into(imageView).start();
            // An empty or null name shows the generic word "关键词".
            contentText.setText(TextUtils.isEmpty(keyword_name)?"关键词":keyword_name);//关键词内容
            // fix_text_color is expected without a leading '#', so "FF5500" becomes "#FF5500".
            // Color.parseColor throws on a malformed value such as "#null" or a five-digit code.
            // The exception is caught and logged, and the text keeps whatever colour the recycled
            // view already had.
            try {
                contentText.setTextColor(Color.parseColor("#" + fix_text_color));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.printLong("HomeKeywordsRvAdapter", "接口提供的16进制颜色值有误 ---- text_color - "+fix_text_color);
            }
            //事件
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转-条目
                    ClassifyItemActivity.start(context,data.keyword_name,data.keyword_param);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the three view IDs that bindItem looks up.
        return R.layout.item_home_keywords;
    }
}
