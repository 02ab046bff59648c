/*
 * Shows order product images as thumbnails and reports every tap through a single no-argument
 * callback. Because onImageClick carries no position or product, a listener can only react to a
 * tap on the list as a whole.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class TradingProImgRvAdapter extends BaseRecyclerViewAdapter<OrderProductsDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Reassigned to the current row's image view at the start of each bindItem call.
     */
    private ImageView imageView;

    /**
     * Null until setOnProImageClickListener is called.
     */
    private OnProImageClickListener clickListener;

    public TradingProImgRvAdapter(RecyclerView recyclerView, List<OrderProductsDetailData> products) {
        super(recyclerView, products);
    }


    @Override
    public void bindItem(RecyclerViewHolder recyclerViewHolder, OrderProductsDetailData orderProductsDetailData, int position) {
        imageView = (ImageView) recyclerViewHolder.findViewCached(R.id.item_trading_pro_img);

        if (orderProductsDetailData != null) {
            // A null product skips the image load but still gets the click handler attached below.
            String product_image_url = orderProductsDetailData.product_image_url;

            //加载图片
            ImageHelper.loadSlimImage(context, imageView, product_image_url, 300, 300, true, 0);
        }
        // The handler is attached on every bind, so each image reports taps once a listener is
        // set, and taps do nothing while none is set.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_trading_pro_img;
    }

    /**
     * 设置监听器.
     */
    public void setOnProImageClickListener(OnProImageClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnProImageClickListener {
        public void onImageClick();
    }
}
