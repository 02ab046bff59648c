/*
 * Binds image-search results into tiles that show a picture and an optional price. bindItem sizes
 * each tile from the screen dimensions and loads the picture with Glide behind a placeholder. Taps
 * are forwarded, with the item and its position, to the listener set through
 * setOnPicResultClickListener. The view fields are reassigned on every bind and only serve the row
 * being bound.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

/**
 * Description :图片搜索结果的rvAdapter
 */

public class PicSearchResultRvAdapter extends BaseRecyclerViewAdapter<PicSearchResultData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * 图片
     */
    private ImageView imageView;
    /**
     * 价格
     */
    private TextView priceView;
    /**
     * 容器，为了适配平均而然的宽高
     */
    private RelativeLayout contentLayout;
    /**
     * Set through setOnPicResultClickListener. Taps are ignored while it is null.
     */
    private OnPicResultClickListener listener;

    /**
     * Returns the layout resource item_pic_search_result, whose ids bindItem looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_pic_search_result;
    }

    /**
     * 构造方法
     * @param recyclerView 其对应的RecyclerView
     * @param data         要显示的数据
     */
    public PicSearchResultRvAdapter(RecyclerView recyclerView, List<PicSearchResultData>  data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final  PicSearchResultData  item, final int position) {
        imageView =holder.findViewCached(R.id.item_search_result_image);
        priceView = holder.findViewCached(R.id.item_search_result_price);
        contentLayout = holder.findViewCached(R.id.item_search_result_content);
        //宽高按屏幕尺寸适配
        contentLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(context) * 0.271875);
        contentLayout.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) * 0.493333);
        // With a null item only the size is applied. The image, price and click handler keep
        // whatever an earlier bind left on the recycled views.
        if (item != null) {
            // Any exception from starting the Glide request is printed, and the rest of the row is
            // still bound.
            try {
                Glide.with(context).load(item.image_url)
                        .apply(new  com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.picture_null_icon)).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String label = item.price;
            // An empty or null price hides the label instead of showing a blank.
            if (TextUtils.isEmpty(label)) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(label);
            }
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while no listener is set.
                    if (listener != null) {
                        listener.onClick(item, position);
                    }
                }
            });
        }
    }

    public void setOnPicResultClickListener(OnPicResultClickListener listener) {
        this.listener = listener;
    }

    public interface OnPicResultClickListener {
        void onClick(PicSearchResultData item, int position);
    }
}
