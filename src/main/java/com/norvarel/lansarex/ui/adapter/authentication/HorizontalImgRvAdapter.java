/*
 * Shows a row of images from a list of URL strings, sizing every image view to one width and
 * height given in dp and opening an image detail screen when an image is tapped. The base adapter
 * supplies the layout through getLayoutId and calls bindItem for each position with that
 * position's URL.
 */
package com.norvarel.lansarex.ui.adapter.authentication;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

public class HorizontalImgRvAdapter extends BaseRecyclerViewAdapter<String,BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private int imageWidth,imageHeight;
    /**
     * Width and height are in dp and are converted to pixels on every bind, so all items of one
     * adapter get the same size.
     */
    public HorizontalImgRvAdapter(RecyclerView recyclerView, ArrayList<String> proImgList,int width,int height) {
        super(recyclerView, proImgList);
        imageWidth = width;
        imageHeight = height;
    }
    public HorizontalImgRvAdapter(RecyclerView recyclerView, ArrayList<String> proImgList) {
        // Defaults to an 80 by 80 dp image.
        this(recyclerView, proImgList, 80, 80);
    }
    private ImageView itemImage;
    private ItemClickListener clickListener;
    public interface ItemClickListener{
        void onItemClick();
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_trading_pro_img;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final String url, final int position) {
        itemImage = holder.findViewCached(R.id.item_trading_pro_img);
        itemImage.getLayoutParams().height = ScreenUtils.dp2px(context,imageHeight);
        itemImage.getLayoutParams().width = ScreenUtils.dp2px(context,imageWidth);
        if (!TextUtils.isEmpty(url)) {
            ImageHelper.loadSlimImage(context, itemImage, url,300,300, true, 0);
        }
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the tapped index together with the adapter's whole URL
                // list, so it can start at that image among all of them.
                RecommendImageDetailActivity.startWithUrls(context, position, dataList);
                if (clickListener != null){
                    clickListener.onItemClick();
                }
            }
        });
    }
}
