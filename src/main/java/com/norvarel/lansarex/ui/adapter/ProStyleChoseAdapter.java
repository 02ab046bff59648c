/*
 * Binds product styles into rows with a name, a Glide-loaded image and a check mark. The check
 * mark shows on every row whose style_id equals the id given to the constructor. Row taps are
 * forwarded, with position and style, to the listener set through setOnProStyleChoseListener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.ProductStyle;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Description :商品风格的adapter
 */

public class ProStyleChoseAdapter extends BaseRecyclerViewAdapter<ProductStyle, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private ImageView imageView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private ImageView selectIcon;
    /**
     * Set once in the constructor. Nothing here changes it, so a tap alone does not move the check
     * mark.
     */
    private int selectedStyleId;

    private OnProStyleChoseListener listener;

    @Override
    public int getLayoutId() {
        // Returns the layout resource item_product_style, whose ids bindItem looks up.
        return R.layout.item_product_style;
    }

    /**
     * 构造方法
     * @param recyclerView 其对应的RecyclerView
     * @param data         要显示的数据
     */
    public ProStyleChoseAdapter(RecyclerView recyclerView, List<ProductStyle> data, int selectId) {
        super(recyclerView, data);
        selectedStyleId = selectId;
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final  ProductStyle  item, final int position) {
        imageView = holder.findViewCached(R.id.iv_img);
        titleView = holder.findViewCached(R.id.tv_title);
        contentLayout = holder.findViewCached(R.id.ll_content);
        titleView.setText(item.style_name);
        selectIcon = holder.findViewCached(R.id.iv_select);
        Glide.with(context).load(item.style_image).into(imageView);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    listener.onStyleSelected(position, item);
                }
            }
        });
        // Both branches set visibility, so a recycled row does not keep the mark from the style it
        // showed before.
        if (item.style_id == selectedStyleId) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }

    public void setOnProStyleChoseListener(OnProStyleChoseListener listener) {
        this.listener = listener;
    }

    public interface OnProStyleChoseListener {
        void onStyleSelected(int position, ProductStyle item);
    }
}
