/*
 * Lists products waiting for a review, each with an image, a display name and one action button
 * whose label and callback depend on comment_state. A state of 1 shows "追加评论" and routes taps to
 * onAppendComment, and any other value shows "评论" and routes taps to onComment. Both callbacks
 * receive the order number and product id captured when the row was bound. Taps are dropped while
 * no OnCommentClickListener is set.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.transaction.WaitingCommentProDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * 待评论对象列表
 */
public class ProCommentRvAdapter extends BaseRecyclerViewAdapter<WaitingCommentProDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * Overwritten by each bindItem call with the views of the row being bound.
     */
    private ImageView imageView;
    private TextView nameView;
    private TextView operationView;

    private OnCommentClickListener clickListener;

    public ProCommentRvAdapter(RecyclerView recyclerView, ArrayList<WaitingCommentProDetailData> products) {
        super(recyclerView, products);
    }


    @Override
    public void bindItem(RecyclerViewHolder recyclerViewHolder, WaitingCommentProDetailData waitingCommentProDetailData, int position) {
        imageView = (ImageView) recyclerViewHolder.findViewCached(R.id.item_pro_comment_img);
        operationView = (TextView) recyclerViewHolder.findViewCached(R.id.item_pro_comment_operation);
        nameView = (TextView) recyclerViewHolder.findViewCached(R.id.item_pro_comment_name);

        if (waitingCommentProDetailData != null) {
            final String product_model = waitingCommentProDetailData.product_model;
            final String product_title = waitingCommentProDetailData.product_title;
            final String product_image_url = waitingCommentProDetailData.product_image_url;
            final int commentState = waitingCommentProDetailData.comment_state;
            final String orderNumber = waitingCommentProDetailData.order_number;
            final String productId = waitingCommentProDetailData.product_id;

            //加载图片
            ImageHelper.loadSlimImage(context, imageView, product_image_url, 300, 300, true, 0);
            // "未知产品" appears only when both model and title are empty. Otherwise a null part
            // becomes empty text and the two parts are joined by a space, so model "X1" with a
            // null title shows "X1 ", and a title-only product starts with a space.
            nameView.setText(TextUtils.isEmpty(product_model) && TextUtils.isEmpty(product_title) ? "未知产品" : (product_model == null ? "" : product_model) + " " + (product_title == null ? "" : product_title));

            if (commentState == 1) {
                operationView.setText("追加评论");
            } else {
                operationView.setText("评论");
            }

            // The handler re-checks the captured commentState, so the callback always matches the
            // label set just above.
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commentState == 1) {
                        if (clickListener != null) {
                            clickListener.onAppendComment(orderNumber, productId);
                        }
                    } else {
                        if (clickListener != null) {
                            clickListener.onComment(orderNumber, productId);
                        }
                    }

                }
            });

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_pro_comment_list;
    }

    /**
     * 设置监听器.
     */
    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both methods take the same order number and product id, and which one fires decides whether
     * a first or an additional review is wanted.
     */
    public interface OnCommentClickListener {
        public void onComment(String orderNumber, String productId);

        public void onAppendComment(String orderNumber, String productId);
    }
}
