/*
 * Adapts a list of items for a RecyclerView, laying out header views first, then data rows, then
 * footer views, and last one load-more row made by a BaseFooter. Row kinds are told apart by view
 * type ranges: 50000 is the load-more row, 55000 upward are headers, 60000 upward are footers, and
 * lower values are data rows whose layout comes from an ItemTypeProvider or from
 * notifySelectionChanged. getItemViewType feeds createHolder, and bindViewHolder turns adapter
 * positions into data indexes before calling the subclass's convertItem. A scroll listener asks
 * the footer whether to load another page and passes its page number on.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.ui.base.BaseFooter;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;

import java.io.Serializable;
import java.util.List;

/**
 * 多类型item配置的adapter
 */

public abstract class MutiRecyclerViewAdapter<T, VH extends MutiRecyclerViewAdapter.RecyclerViewHolder> extends SelectableAdapter implements Serializable {
    /**
     * Header views keyed by 55000 plus their add order.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    /**
     * Footer views keyed by 60000 plus their add order.
     */
    private SparseArray<View> footerViews = new SparseArray<>();
    protected List<T> data;
    public Context context;
    protected ItemTypeProvider<T> typeProvider;
    private OnItemClickListener itemClickListener;
    protected RecyclerView recyclerView;
    /**
     * Load-more footer; its enabled flag and page are read by the scroll listener, and it is told
     * about each data change.
     */
    protected BaseFooter loadMore;

    /**
     * A default LoadMoreFooter2 is built at once, so the footer exists before getItemCount is
     * first called.
     */
    public MutiRecyclerViewAdapter(RecyclerView recyclerView, List<T> data) {
        this.data = data;
        this.context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        initLoadMore();
    }

    /**
     * Holders already built keep the earlier footer's view, since createHolder asks the current
     * footer for a view only when a new load-more holder is made.
     */
    public void setLoadMore(BaseFooter footer) {
        this.loadMore = footer;
    }

    private void initLoadMore() {
        loadMore = new LoadMoreFooter2(context, recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        updateFullSpan((VH) holder);
    }

    /**
     * The first header gets type 55000, the second 55001, and so on; getItemViewType relies on
     * headers sitting at the first positions in this order.
     */
    public void addHeaderView(View view) {
        headerViews.put(55000 + headerViews.size(), view);
    }

    public void addFooterView(View view) {
        footerViews.put(60000 + footerViews.size(), view);
    }

    /**
     * Supplies the layout resource that createHolder inflates for data rows when no
     * ItemTypeProvider is set.
     */
    protected abstract int notifySelectionChanged();

    public VH wrapInHolder(View itemView) {
        return (VH) new MutiRecyclerViewAdapter.RecyclerViewHolder(itemView);
    }

    /**
     * Builds a holder from the view type alone: the load-more row gets a fresh view from the
     * footer, headers and footers reuse the stored View objects, and data rows are inflated.
     */
    public VH createHolder(ViewGroup parent, int viewType) {
        VH holder = null;
        if (viewType == 50000) {
            holder = wrapInHolder(loadMore.createView());
        } else if (viewType >= 55000 && viewType < 60000) {
            holder = wrapInHolder(headerViews.get(viewType));
        } else if (viewType >= 60000) {
            holder = wrapInHolder(footerViews.get(viewType));
        } else {
            // The default layout is read first and replaced only when a type provider exists,
            // which maps the view type to a layout id.
            int layoutId = notifySelectionChanged();
            if (typeProvider != null) {
                layoutId = typeProvider.getLayoutIdForPosition(viewType);
            }
            holder = wrapInHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        return holder;
    }

    /**
     * With 2 headers, 3 items and 1 footer the count is 7: position 6 is 50000, positions 0 and 1
     * are 55000 and 55001, position 5 is 60000 + (5 - 2 - 3) = 60000, and positions 2 to 4 are
     * data rows.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 0;
        // The last position is checked first, so it is always the load-more row even though
        // isFooterPosition also matches it.
        if (position == getItemCount() - 1) {
            itemType = 50000;
        } else if (isHeaderPosition(position)) {
            itemType = 55000 + position;
        } else if (isFooterPosition(position)) {
            itemType = 60000 + (position - headerViews.size() - data.size());
        } else {
            if (typeProvider != null) {
                // The provider gets the data index, not the adapter position, together with that
                // item.
                position = getDataPosition(position);
                itemType = typeProvider.getItemType(position, data.get(position));
            } else {
                itemType = super.getItemViewType(position);
            }
        }
        return itemType;
    }

    public BaseFooter getLoadMore() {
        return loadMore;
    }

    private int getDataPosition(int position) {
        position -= headerViews.size();
        // 数据之后的位置按倒序映射
        if (position >= data.size()) {
            // Example with 2 headers and 3 items: position 5 gives 5 - 2 = 3, then 3 - 1 - 3 = -1.
            position = data.size() - 1 - position;
        }
        return position;
    }

    private boolean isHeaderPosition(int position) {
        return headerViews.size() > 0 && position < headerViews.size();
    }

    /**
     * Matches the footers and also the final load-more position; with a count of 7 and 1 footer,
     * positions 5 and 6.
     */
    private boolean isFooterPosition(int position) {
        return position >= getItemCount() - footerViews.size() - 1;
    }

    /**
     * Only rows with types below 50000 get convertItem, with the item found by data index; header,
     * footer and load-more rows stay as built.
     */
    public void bindViewHolder(final VH holder, int position) {
        if (getItemViewType(position) < 50000) {
            convertItem(holder, getItem(getDataPosition(position)), position);
        }
        if (itemClickListener != null) {
            // Set again on every bind; the adapter position is read at click time, so it reports
            // where the row is now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(view, position, getDataPosition(position));
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Data plus headers plus footers plus one load-more row; 3 items, 2 headers and 1 footer
        // give 7, whatever loadMore.enabled holds.
        return loadMore.enabled ? data.size() + (1 + headerViews.size() + footerViews.size()) :
                data.size() + (1 + headerViews.size() + footerViews.size());
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter position.
        return data.get(position);
    }

    public abstract void convertItem(VH holder, T item, int position);

    /**
     * opType 1 clears before appending, so it replaces the contents; other values append, e.g. 10
     * items plus a page of 5 gives 15. With no list yet, the given list itself becomes the backing
     * list.
     */
    public void updateData(List<T> list, int opType) {
        if (this.data == null) {
            this.data = list;
        } else {
            if (opType == 1) {
                data.clear();
            }
            data.addAll(list);
        }
        if (loadMore != null)
            loadMore.onDataChanged(list.size(), opType);
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMore.enabled = enabled;
    }

    /**
     * getItemType must return values below 50000 for a row to be treated as data;
     * getLayoutIdForPosition then maps that view type to a layout.
     */
    public interface ItemTypeProvider<T> {
        int getItemType(int position, T data);

        int getLayoutIdForPosition(int layoutId);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager must already be set when the adapter is attached for the span lookup
        // to apply.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and load-more rows fill the whole row; data rows take one
                    // span.
                    if (isFooterPosition(position) || isHeaderPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }


    /**
     * In a StaggeredGridLayoutManager, header, footer and load-more rows are marked full span by
     * layout position.
     */
    public void updateFullSpan(VH holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(isHeaderPosition(holder.getLayoutPosition())
                    || isFooterPosition(holder.getLayoutPosition()));
        }
    }


    public void setLoadMoreListener(RecyclerView recyclerView, OnLoadMoreListener
            onLoadMoreListener) {
        // Each call adds one more scroll listener to the given RecyclerView.
        if (recyclerView == null || onLoadMoreListener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (loadMore.enabled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager is tested before LinearLayoutManager because it extends
                    // it; other managers leave the position at -1.
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisiblePosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] lastVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager)
                                .findLastVisibleItemPositions(lastVisiblePositions);
                        lastVisiblePosition = findMaxPosition(lastVisiblePositions);
                    }
                    // The footer decides from the last visible position and item count whether to
                    // load; only then is the listener given its page.
                    if (loadMore.tryLoadMore(lastVisiblePosition, recyclerView.getLayoutManager()
                            .getItemCount())) {
                        onLoadMoreListener.onLoadMore(loadMore.page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }


        });
    }

    /**
     * Needs a non-empty array, which the span count provides; {4, 7, 6} gives 7.
     */
    private static int findMaxPosition(int[] positions) {
        int size = positions.length;
        int maxPosition = positions[0];
        for (int i = 0; i < size; i++) {
            maxPosition = positions[i]  > maxPosition ?  positions[i] : maxPosition;
        }
        return maxPosition;
    }

    @Override
    protected int getTotalCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int adapterPostion, long position);
    }


    public BaseFooter getLoadMoreHelper() {
        return loadMore;
    }

    /**
     * Caches child lookups so findViewById runs once per id for the holder's life.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements Serializable {
        private final SparseArray<View> views;

        public RecyclerViewHolder(View convertView) {
            super(convertView);
            views = new SparseArray<View>();
        }

        public <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }

    public List<T> getData() {
        return data;
    }
}
