/*
 * Shows a list of plain strings as title rows, each with a single TextView. The create and bind
 * callbacks forward to createItemViewHolder and bindViewHolder. The item count comes straight from
 * the constructor's list, so that list must not be null.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务保障标题列表适配器
 */
public class ServiceEnsureTitleAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Replaced by the constructor argument and kept by reference, so later changes to the caller's
     * list appear after the adapter is notified.
     */
    private List<String> items = new ArrayList<>();

    class ServiceEnsureTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ServiceEnsureTitleViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only needs to set text.
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public ServiceEnsureTitleAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public ServiceEnsureTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_borrowsale_servce_ensure_title, null);
        return new ServiceEnsureTitleViewHolder(v);
    }

    public void bindViewHolder(final ServiceEnsureTitleViewHolder holder, final int position) {
        // Each string is shown as is; position comes from RecyclerView and is always below
        // getItemCount.
        holder.titleView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder returns only ServiceEnsureTitleViewHolder
        // instances.
        bindViewHolder((ServiceEnsureTitleViewHolder) viewHolder, i);
    }
}
