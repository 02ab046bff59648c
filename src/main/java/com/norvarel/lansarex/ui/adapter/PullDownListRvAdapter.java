/*
 * Binds one-line text options for a pull-down list. bindItem shows each option's content, falling
 * back to 未知 when it is empty. It colours the text from the item's text_color, or #333333 when
 * none is given. Taps on the text are reported to the listener set through
 * setOnPullDownItemClickListener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Description :单一文本内容的pulldownlist的adapter
 */

public class PullDownListRvAdapter extends BaseRecyclerViewAdapter<PullDownListDataBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * 显示的内容
     */
    private TextView contentView;
    /**
     * 回调
     */
    private OnPullDownItemClickListener  listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_pull_down_list;
    }

    /**
     * 构造方法
     * @param recyclerView 其对应的RecyclerView
     * @param data         要显示的数据
     */
    public PullDownListRvAdapter(RecyclerView recyclerView, ArrayList<PullDownListDataBean> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final  PullDownListDataBean  item, final int position) {
        contentView=holder.findViewCached(R.id.pull_down_item_content);
        // A null item leaves the recycled text view with its previous text, colour and listener.
        if (item != null) {
            String title = item.content;
            contentView.setText(TextUtils.isEmpty(title) ? "未知" : title);
            //设置点击item回调
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            // text_color goes to Color.parseColor, which accepts forms such as #RRGGBB or
            // #AARRGGBB and throws IllegalArgumentException on anything else. The else branch
            // resets the default colour, so a recycled row drops an earlier custom colour.
            if(!TextUtils.isEmpty(item.text_color)){//设置了字体颜色，设置，否则设置默认的颜色
                contentView.setTextColor(Color.parseColor(item.text_color));
            }else{
                contentView.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * 设置监听事件
     */
    public void setOnPullDownItemClickListener(OnPullDownItemClickListener listener) {
        this.listener = listener;
    }

    public interface  OnPullDownItemClickListener{
        void onItemClick(PullDownListDataBean item);
    }
}
