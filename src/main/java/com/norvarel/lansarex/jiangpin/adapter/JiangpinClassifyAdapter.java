/*
 * Shows a flat list of tree items as a grouped classify list. Items whose parent is -1 are group
 * headers holding a TabListBean, and the rest are entries holding a TabConstraintTermBean. An
 * entry's parent field is the list index of its header, and getTabKey uses it to fetch the group's
 * tab_key. Tapping an entry opens the search result screen with that key and the entry's bean.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowClassify;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowClassifySearchResultActivity;

import java.util.List;

public class JiangpinClassifyAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyTreeItem<Object>> items;

    public static class ClassifyBaseViewHolder extends RecyclerView.ViewHolder {
        public ClassifyBaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeaderViewHolder extends ClassifyBaseViewHolder {
        @BindView(R.id.tv)
        public TextView tv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ClassifyBaseViewHolder {

        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.iv_img)
        ImageView iv_img;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public JiangpinClassifyAdapter(Context context, List<MyTreeItem<Object>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with parent -1 gets type 1 (header), and one with parent 0 gets type 2
        // (entry).
        return items.get(position).parent == -1 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClassifyViewHolder(parent, viewType);
    }

    public ClassifyBaseViewHolder createClassifyViewHolder(ViewGroup parent, int viewType) {
        ClassifyBaseViewHolder mViewHolder = null;
        View view;
        // Any view type other than 1 or 2 makes this return null.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_borrow_v2_classify_header, parent, false);
                mViewHolder = new HeaderViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_borrow_v2_classify_item, parent, false);
                mViewHolder = new ItemViewHolder(view);
                break;
        }
        return mViewHolder;
    }

    public void bindClassifyViewHolder(ClassifyBaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindHeaderView(holder, position);
                break;
            case 2:
                bindItemView(holder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClassifyViewHolder((ClassifyBaseViewHolder)holder, position);
    }

    private void bindHeaderView(ClassifyBaseViewHolder holder, final int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // The cast assumes header items carry a TabListBean; other data throws ClassCastException.
        BorrowClassify.TabListBean group = (BorrowClassify.TabListBean) items.get(position).data;
        headerViewHolder.tv.setText(group.tab_name);
    }

    private void bindItemView(ClassifyBaseViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final BorrowClassify.TabListBean.TabConstraintTermBean tabBean = (BorrowClassify.TabListBean.TabConstraintTermBean) items.get(position).data;
        // Glide loads the entry image from its URL into the holder's ImageView.
        Glide.with(context).load(tabBean.image_url).into(itemViewHolder.iv_img);
        itemViewHolder.tv_title.setText(tabBean.display_name);
        itemViewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab key is looked up at tap time from the position captured when the row was
                // bound.
                BorrowClassifySearchResultActivity.launch(context, getTabKey(position), tabBean);
            }
        });
    }

    /**
     * Example: for items [header A (parent -1), entry (parent 0)], getTabKey(1) reads
     * items.get(0).data and returns A's tab_key. Only entries may call it, because a header's -1
     * parent is not a valid index.
     */
    String getTabKey(int position) {
        MyTreeItem i = items.get(position);
        BorrowClassify.TabListBean parentGroup = (BorrowClassify.TabListBean) items.get(i.parent).data;
        return parentGroup.tab_key;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
