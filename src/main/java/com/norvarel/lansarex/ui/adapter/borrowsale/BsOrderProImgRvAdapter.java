/*
 * Shows one product picture per BsOrderProDetailData and forwards taps to a single listener.
 * bindItem loads only the first URL of product_image_url and attaches a click handler to the
 * image. The handler calls OnProImgClickListener.onImageClick with no row data, so every image
 * reports the same event. The listener is supplied separately through setOnProImgClickListener.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：借卖 - 订单 - 展示当前产品的图片适配器
 */

public class BsOrderProImgRvAdapter extends BaseRecyclerViewAdapter<BorrowSaleOrderResponseData.BsOrderProDetailData,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView productImage;
    private OnProImgClickListener listener;


    public BsOrderProImgRvAdapter(RecyclerView recyclerView, List<BorrowSaleOrderResponseData.BsOrderProDetailData> list) {
        super(recyclerView, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trading_pro_img;
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, BorrowSaleOrderResponseData.BsOrderProDetailData data, int position) {
        productImage = viewHolder.findViewCached(R.id.item_trading_pro_img);

        if (data != null) {

            ArrayList<String> product_image_url = data.product_image_url;

            //加载图片，取第一张图片展示
            ImageHelper.loadSlimImage(context, productImage, product_image_url != null && product_image_url.size() != 0 ?
                            product_image_url.get(0) : "",
                    300, 300, true, 0);
        }

        // Attached even when data is null. The listener field is read at tap time, so a listener
        // set after binding is still used, and a null listener makes the tap do nothing.
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
        });

    }

    /**
     * 设置监听回调
     */
    public void setOnProImgClickListener(OnProImgClickListener listener) {
        this.listener = listener;
    }

    /**
     * 接口回调处理，图片点击
     */
    public interface OnProImgClickListener {
        void onImageClick();
    }

}
