/*
 * Shows sort options as rows with a label and a check icon, and reports taps to one optional
 * listener. A row whose option has is_select equal to 1 gets orange text and a visible icon. Other
 * rows get grey text, and their icon is set to GONE so it takes no room. Selection is only read
 * here; a tap passes the option and its bound position to the listener, which has to change the
 * data and rebind for the row to change.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;

import java.util.List;

/**
 * 排序项
 */
public class SortFilterAdapter extends RecyclerView.Adapter {

    /**
     * Used only to inflate rows.
     */
    private Context context;
    private List<ClassifyItemResponse.Extra.FilterSection.FilterOption> filters;
    private OnSortClickListener listener;

    public SortFilterAdapter(Context context, List<ClassifyItemResponse.Extra.FilterSection.FilterOption> list) {
        this.context = context;
        this.filters = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortViewHolder textHolder = (SortViewHolder) holder;
        bindSortHolder(textHolder, position);
    }

    /**
     * Each bind installs a fresh click listener, so the position reported is the one from this
     * holder's latest bind.
     */
    public void bindSortHolder(SortViewHolder holder, final int position) {
        final ClassifyItemResponse.Extra.FilterSection.FilterOption option = filters.get(position);
        holder.textView.setText(option.name);

        if (option.is_select == 1) {  //已选择
            holder.textView.setTextColor(Color.parseColor("#FF6C00"));  //橘黄色文字
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));  //灰色文字
            holder.selectIcon.setVisibility(View.GONE);
        }

        // Only the label text has a click listener; taps on the icon or elsewhere in the row are
        // not handled here.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a listener set after binding still receives taps.
                if (listener != null) {
                    listener.onSortClick(option, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSortHolder(parent, viewType);
    }

    public SortViewHolder createSortHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root gets no layout parameters from the parent at
        // inflation.
        View view = View.inflate(context, R.layout.item_classify_filter_sort, null);
        return new SortViewHolder(view);
    }

    /**
     * Finds the label and the icon once per holder so binds only set their state.
     */
    class SortViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView selectIcon;

        public SortViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public void setOnSortClickListener(OnSortClickListener listener) {
        this.listener = listener;
    }

    public interface OnSortClickListener {
        public void onSortClick(ClassifyItemResponse.Extra.FilterSection.FilterOption option, int position);
    }
}
