/*
 * Displays the names of a list of TagItem entries in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder, which inflates item_identity_show_tag, and to
 * bindTag, which only sets the holder's TextView to the item's name. The adapter has no selection
 * or click handling.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.tag.TagItem;

import java.util.List;

public class IdentityTagAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May be null, which getItemCount treats as zero tags.
     */
    private List<TagItem> tags;
    private LayoutInflater inflater;

    public IdentityTagAdapter(Context context, List<TagItem> tags) {
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    public void bindTag(IdentityTagViewHolder holder, int position) {
        // The entry at position must be non-null, since its name field is read directly.
        holder.tagNameView.setText(tags.get(position).name);
    }

    public IdentityTagViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching to the parent RecyclerView.
        View itemView = View.inflate(context, R.layout.item_identity_show_tag, null);
        return new IdentityTagViewHolder(itemView);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTag((IdentityTagViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
    class IdentityTagViewHolder extends RecyclerView.ViewHolder {
        TextView tagNameView;

        /**
         * Finds the name TextView once, so binds only call setText.
         */
        public IdentityTagViewHolder(View view) {
            super(view);
            tagNameView = (TextView) view.findViewById(R.id.item_tv_tag_name);
        }

    }

}
