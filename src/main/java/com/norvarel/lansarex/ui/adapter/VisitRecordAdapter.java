/*
 * Binds visit records into RecyclerView rows showing content, date and time, with an optional
 * image loaded through Glide, and passes row taps to a VisitClickListener when one is set.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.account.UserCard;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 拜访记录的Adapter
 */
public class VisitRecordAdapter extends BaseRecyclerViewAdapter<UserCard.Visit.VisitList, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Needed only by Glide to load the row image.
     */
    private Context context;
    private LinearLayout llItem;            // 条目布局
    private TextView tvContent;             //内容
    private TextView tvTime;                //时间
    private TextView tvDate;                //日期
    private ImageView imgProduct;           //图片

    /**
     * Optional; set through setVisitClickListener, and taps are ignored while it is null.
     */
    private VisitClickListener listener;


    public VisitRecordAdapter(RecyclerView recyclerView, List<UserCard.Visit.VisitList> dataList, Context context) {
        super(recyclerView, dataList);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final UserCard.Visit.VisitList item, int position) {

        llItem = (LinearLayout) holder.findViewCached(R.id.ll_item);
        tvContent = (TextView) holder.findViewCached(R.id.tv_visit_content);
        tvTime = (TextView) holder.findViewCached(R.id.tv_visit_time);
        tvDate = (TextView) holder.findViewCached(R.id.tv_visit_date);
        imgProduct = (ImageView) holder.findViewCached(R.id.iv_visit_product_img);

        tvContent.setText(item.content);
        tvDate.setText(item.visit_date);
        tvTime.setText(item.visit_time);
        // The image view is shown and loaded only for a non-empty image URL, and hidden otherwise
        // so that a recycled row does not keep an earlier picture.
        if (!TextUtils.isEmpty(item.image)) {
            imgProduct.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.image).into(imgProduct);
        } else {
            imgProduct.setVisibility(View.GONE);
        }
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row's VisitList item is passed as it is to the listener.
                if (listener != null) {
                    listener.onVisitClick(item);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_visit_record;
    }

    public void setVisitClickListener(VisitClickListener listener) {
        this.listener = listener;
    }

    public interface VisitClickListener {
        void onVisitClick(UserCard.Visit.VisitList visitDetail);
    }
}
