/*
 * Adapts a list of items for a RecyclerView, putting optional header and footer views around the
 * data rows and keeping one loading footer in the last position. Each position maps to a reserved
 * view-type code: 50000 for the loading footer, 55000 plus position for headers, 60000 plus footer
 * index for footer views, and lower codes for data rows. buildViewHolder and bindViewHolder use
 * that code to pick a view and to decide whether to bind an item. The LoadingFooter built in the
 * constructor supplies the footer view, decides through addLoadMoreListener when the next page is
 * asked for, and gets each batch from setData.
 */
package com.norvarel.lansarex.base.whmbase;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.base.FooterController;
import com.norvarel.lansarex.view.recyclerview.LoadingFooter;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses give one item layout through getLayoutResId, or set typeProvider for several layouts,
 * and fill rows in bindItem.
 */
public abstract class MutiRecyclerViewAdapter<T, VH extends MutiRecyclerViewAdapter.RecyclerViewHolder>
        extends BaseListAdapter
        implements Serializable{
    /** 添加头部项 */
    private SparseArray<View> headerViews = new SparseArray<>();
    /**添加尾部*/
    private SparseArray<View> footerViews = new SparseArray<>();

    /**
     * Supplies the loading footer view and holds the paging state, the auto-load flag and next
     * page, that the scroll listener reads.
     */
    protected FooterController footerHelper;

    //recyclerView
    protected RecyclerView recyclerView;
    /**
     * When null, every data row uses getLayoutResId; otherwise it maps each item to a view type
     * and each type to a layout.
     */
    protected ViewTypeProvider<T> typeProvider;
    protected List<T> data;
    public Context context;
    public MutiRecyclerViewAdapter(RecyclerView recyclerView, List<T> data) {
        this.data = data;
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // The footer helper is built at once from the RecyclerView's context, so the RecyclerView
        // passed in must not be null.
        initFooterHelper();
    }
    private void initFooterHelper() {
        footerHelper = new LoadingFooter(context, recyclerView);     // 页脚辅助器
    }
    public void addFooterView(View footerView){
        // The key is the count before insertion, so the first footer gets 60000 and the second
        // 60001; no change notification is sent here.
        footerViews.put(footerViews.size() + 60000, footerView);
    }
    public abstract int getLayoutResId();
    // 创建 ViewHolder
    public VH createViewHolder(View v){
        // The unchecked cast only holds when VH is RecyclerViewHolder itself; a narrower VH needs
        // this method overridden.
        return (VH)new RecyclerViewHolder(v);
    }
    public VH buildViewHolder(ViewGroup parent, int viewType){
        RecyclerViewHolder viewholder;
        // Exactly 50000 is the loading footer, 55000 to 59999 are headers and 60000 and up are
        // footer views; every other code, including 50001 to 54999, is inflated as a data row.
        if (viewType == 50000){//若是底部
            viewholder = createViewHolder(footerHelper.getFooterView());}else if (viewType>= 55000&&viewType< 60000){//若是头部
            viewholder = createViewHolder(headerViews.get(viewType));}else if (viewType>= 60000) {//若是尾部视图
            viewholder = createViewHolder(footerViews.get(viewType));
        } else {
            final int layoutResId = getLayoutResId();
            int itemLayoutResId = typeProvider != null ? typeProvider.getLayoutResId(viewType) : layoutResId;
            viewholder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false));
        }
        return (VH)viewholder;
    }
    //重写获取类型的方法（50000 为加载尾部，55000 起为头部，60000 起为尾部视图）
    @Override
    public int getItemViewType(int position) {
        // The last position is tested first because isFooterPosition also matches it.
        if(position == getItemCount()-1){//若是最后一个则为尾部
            return 50000;
        }else if (isHeaderPosition(position)){
            return 55000+  position;
        }else if (isFooterPosition(position)){
            // Example: no headers, 3 items and 1 footer view give 5 positions; position 4 is the
            // loading footer, and position 3 yields 60000 + 3 - 0 - 3 = 60000, the key
            // addFooterView stored.
            return 60000 +  position - headerViews.size() - data.size();
        }else if (typeProvider != null) {
            int dataPosition = toDataPosition(position);
            return typeProvider.getViewType(dataPosition, data.get(dataPosition));
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Removes the header offset; positions past the data become negative from -1, so with 3 items
     * and no headers position 3 maps to -1 and position 4 to -2.
     */
    private int toDataPosition(int position) {
        int dataPosition = position - headerViews.size();
        if (dataPosition >= data.size()) dataPosition = -(dataPosition + 1 - data.size());
        return dataPosition;
    }

    public void bindViewHolder(final VH holder, int position){
        // Only codes below 50000 are data rows, so header and footer holders never reach bindItem.
        if (getItemViewType(position)<  50000)
            bindItem(holder, getItem(toDataPosition(position)), position);
        // Every holder gets the listener, footers included, so the data index it receives can be
        // negative.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays right after items move.
                    int p = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, p, toDataPosition(p));
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }
    public abstract void bindItem(VH viewHolder, T item, int position);


    @Override
    protected int getDataCount() {
        return data.size();
    }


    @Override
    public int getItemCount() {
        // The extra one is the loading footer, counted even when data is empty, so the count is
        // never below 1.
        return data.size()+1+headerViews.size()+footerViews.size();
    }
//    重写bind和create信息
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
    public T getItem(int position) {
        return data.get(position);
    }
    /******************** 数据刷新 ********************/
    public void setData(List<T> data, int action) {
        // On the first call the caller's list itself is kept; later calls copy into it, clearing
        // first when action is 1 and appending otherwise.
        if (this.data == null)
            this.data = data;
        else {
            if (action == 1) this.data.clear();
            this.data.addAll(data);
        }

        // Here data is the parameter, so the footer sees the size of the new batch, not the total.
        if (footerHelper != null) footerHelper.onDataLoaded(data.size(), action);

        notifyDataSetChanged();
    }
    private boolean isHeaderPosition(int position) {
        return headerViews.size() > 0 && position < headerViews.size();
    }

    private boolean isFooterPosition(int position) {
        // Covers the footer views and the loading footer, the last footerViews.size() + 1
        // positions.
        return position >= getItemCount() - footerViews.size() - 1;
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
//        设置属性
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers take the whole row; every other position takes one span.
                    return (isFooterPosition(position) || isHeaderPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        setFullSpanIfNeeded((VH)holder);
    }
    /**
     * 设置全跨度如果需要
     */
    public void setFullSpanIfNeeded(VH holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        // Only staggered layouts carry a full-span flag; any other layout returns here unchanged.
        if (params == null || !(params instanceof StaggeredGridLayoutManager.LayoutParams)) return;

        ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition()));
    }

    // region Load more

    public interface OnLoadMoreListener {

        void onLoadMore(int nextPage);
    }
    // 添加上拉事件
    @SuppressWarnings("ConstantConditions")
    public void addLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        if (recyclerView == null || listener == null) return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 自动加载判断
                if (!footerHelper.autoLoadEnabled || newState != RecyclerView.SCROLL_STATE_IDLE) return;

                // Stays -1 for any other layout manager.
                int lastPositions = -1;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof GridLayoutManager) {
                    lastPositions = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastPositions = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    // Staggered grids report one last position per span, so the array has the span
                    // count's size and is reduced to its largest value.
                    int[] out = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];

                    ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(out);

                    lastPositions = findMaxPosition(out);
                }

                // The footer decides from the last visible position and the total count; the
                // listener gets the page number the footer tracks.
                if (footerHelper.shouldLoadMore(lastPositions, recyclerView.getLayoutManager().getItemCount())) listener.onLoadMore(footerHelper.nextPage);
            }
        });
    }

    /**
     * Expects at least one element; for example [7, 9, 8] gives 9.
     */
    private static int findMaxPosition(int[] positions) {
        // 取每一行的结束元素中最大的
        int maxPosition = positions[0];

        for (int position : positions) {
            if (position > maxPosition) maxPosition = position;
        }

        return maxPosition;
    }

    // endregion

    protected  interface ViewTypeProvider<T> {

        /**
         * 获取 ViewType 值
         * @param position 数据实例的位置（非为元素位置）
         * @param data 数据实例
         * @return ViewType 值
         */
        int getViewType(int position, T data);

        /**
         * 根据 ViewType 值返回 Item 布局 ID
         * @param viewType ViewType 值
         * @return Item 布局 ID
         */
        int getLayoutResId(int viewType);
    }
    // 点击监听器
    private OnItemClickListener onItemClickListener;
    /**
     * The second argument is the adapter position; the third is the data index from
     * toDataPosition, widened to long.
     */
    public interface OnItemClickListener {

        /**
         * @param itemView 点击的视图
         * @param position 元素位置（非为数据实例的位置）
         * @param data 数据实例的位置
         */
        void onItemClick(View itemView, int position, long data);
    }

    public FooterController getFooterHelper() {
        return footerHelper;
    }
    public List<T> getData() {
        return data;
    }



    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements Serializable {

        /**
         * Views are cached by id after the first lookup; a missing view is stored as null and so
         * is looked up again on the next call.
         */
        private final SparseArray<View> viewCache = new SparseArray<>();

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }


        public <T extends View> T findView(int viewId) {
            View v = viewCache.get(viewId);

            if (v == null) {
                v = itemView.findViewById(viewId);

                viewCache.put(viewId, v);
            }

            return (T) v;
        }
    }
}
