/*
 * Shows a list of simple filters as text rows and reports taps to one optional listener. Each bind
 * colours a row orange when its filter has is_select equal to 1 and dark grey otherwise. The
 * adapter never changes a filter's selection itself, so the listener has to update the data and
 * rebind for the colour to change.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;

import java.util.List;

/**
 * 简单的筛选项
 */
public class SimpleFilterAdapter extends RecyclerView.Adapter {

    /**
     * Used only to inflate rows.
     */
    private Context context;
    private List<ClassifyItemResponse.Extra.SimpleFilter> filters;
    private OnFilterClickListener listener;

    public SimpleFilterAdapter(Context context, List<ClassifyItemResponse.Extra.SimpleFilter> list) {
        this.context = context;
        this.filters = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder textHolder = (TextHolder) holder;
        bindHolder(textHolder, position);
    }

    /**
     * Attaches a new click listener on every bind, capturing this bind's filter and position, so a
     * tap reports the row as it was when last bound.
     */
    public void bindHolder(TextHolder holder, final int position) {
        final ClassifyItemResponse.Extra.SimpleFilter filter = filters.get(position);
        holder.textView.setText(filter.name);

        if (filter.is_select == 1) {  //已选择
            holder.textView.setTextColor(Color.parseColor("#FF6C00"));  //橘黄色文字
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));  //灰色文字
        }

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set after rows are bound; with
                // none set, taps do nothing.
                if (listener != null) {
                    listener.onFilterClick(filter, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TextHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root gets no layout parameters from the parent at
        // inflation.
        View view = View.inflate(context, R.layout.item_classify_filter_simple, null);
        return new TextHolder(view);
    }

    /**
     * Looks up the text view once per holder so each bind only sets its text, colour and listener.
     */
    class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    public interface OnFilterClickListener {
        public void onFilterClick(ClassifyItemResponse.Extra.SimpleFilter filter, int position);
    }
}
