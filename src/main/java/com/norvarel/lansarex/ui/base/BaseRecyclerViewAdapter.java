/*
 * Generic RecyclerView adapter that orders positions as headers, data rows, footer views, then one
 * loading footer that is always in the last slot. View types encode the section: 50000 for the
 * loading footer, 55000 plus index for headers, 60000 plus index for footers, and values below
 * 50000 for data rows; createViewHolderForType decodes them. Subclasses supply getLayoutId and
 * bindItem, and bindViewHolder converts adapter positions to data indexes before calling bindItem.
 * Paging runs through a BaseFooter: setData appends or replaces a batch and reports its size. A
 * scroll listener asks the footer, when scrolling stops, whether to request the next page.
 */
package com.norvarel.lansarex.ui.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;

import java.io.Serializable;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter.RecyclerViewHolder>
        extends RecyclerView.Adapter implements Serializable {
    /**
     * Items a full page holds. A batch shorter than this tells the footer there is no more.
     */
    public static int pageSize = 20;
    // When false, scrolling to the end asks for the next page even after a short batch; the
    // caller then decides where the list ends.
    private boolean autoLoad = true;
    /**
     * Optional. When it is null, every data row uses getLayoutId and view type 0. The types it
     * returns must stay below 50000 or they will be decoded as the loading footer, a header or a
     * footer.
     */
    protected ViewTypeProvider<T> viewTypeProvider;
    public Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Holds the list passed to the constructor itself, and may be null until setData adopts a
     * list.
     */
    protected List<T> dataList;  //当前列表数据
    protected BaseFooter loadMoreHelper;//上拉加载更多帮助类
    protected RecyclerView recyclerView;
    /**
     * Keys double as view types, so createViewHolderForType gets a header or footer view straight
     * from its viewType.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    private SparseArray<View> footerViews = new SparseArray<>();

    /**
     * @param recyclerView 加载recyclerView
     * @param items        数据集合
     **/

    public BaseRecyclerViewAdapter(RecyclerView recyclerView, List<T> items) {
        this.dataList = items;
        // A LoadMoreFooter2 is created at construction. setLoadMoreHelper replaces it.
        context = recyclerView.getContext();
        this.recyclerView = recyclerView;
        // context and recyclerView must be assigned before this call, because the footer is built
        // from both.
        initLoadMoreHelper();
    }

    public void setLoadMoreHelper(BaseFooter footer) {
        this.loadMoreHelper = footer;
    }

    private void initLoadMoreHelper() {
        loadMoreHelper = new LoadMoreFooter2(context, recyclerView);
    }

    public BaseFooter getLoadMoreHelper() {
        return loadMoreHelper;
    }

    /**
     * @param itemClickListener 条目的点击事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public abstract int getLayoutId();

    public void addHeaderView(View headerView) {
        // Keys follow insertion order: a second header gets 55001 and sits at adapter position 1,
        // which matches getItemViewType's 55000 + position. No change notification is sent here.
        headerViews.put(headerViews.size() + 55000, headerView);
    }

    public void addFooterView(View footerView) {
        footerViews.put(footerViews.size() + 60000, footerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderForType(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VH) holder, position);
    }

    /**
     * The adapter's own super.onViewAttachedToWindow is called inside applyFullSpan, so an
     * override of applyFullSpan must keep that call.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        //***重点注意，防止加入多类型view后,当类型为header、footer时,未能占满行，这边统一设置占满
        applyFullSpan((VH) holder);
    }

    /**
     * 通过viewholder的生成
     *
     * @param parent
     * @param viewType
     * @return
     */
    public VH createViewHolderForType(ViewGroup parent, int viewType) {
        // The loading footer is tested first. Headers occupy 55000 to 59999, and everything from
        // 60000 up is a footer. Header and footer view objects are used directly as item views,
        // never inflated.
        if (viewType == 50000) {
            return createViewHolder(loadMoreHelper.createView());
        } else if (viewType >= 55000 && viewType < 60000) {
            return createViewHolder(headerViews.get(viewType));
        } else if (viewType >= 60000) {
            return createViewHolder(footerViews.get(viewType));
        } else {
            //判断是否有多类型的条目布局
            int layoutRes = this.getLayoutId();
            if (viewTypeProvider != null) {
                layoutRes = viewTypeProvider.getLayoutRes(viewType);
            }
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            return createViewHolder(itemView);
        }
    }

    /**
     * viewHolder的生成
     *
     * @param view
     * @return
     */
    public VH createViewHolder(View view) {
        // Unchecked cast: a subclass whose VH is not RecyclerViewHolder itself must override this
        // method.
        return (VH) new RecyclerViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is checked first, so the loading footer wins even when isFooterPosition
        // would also match it. With no data and no headers, the count is 1 and position 0 gives
        // 50000.
        if (position == getItemCount() - 1) {
            return 50000;
        } else if (isHeaderPosition(position)) {
            return 55000 + position;
        } else if (isFooterPosition(position)) {
            // Example: 2 headers, 5 data rows and 1 footer give a count of 9. Position 7 gives
            // 60000 + (7 - 2 - 5) = 60000, the key addFooterView stored.
            return 60000 + (position - headerViews.size() - dataList.size());
        } else if (viewTypeProvider != null) {
            int postion = toDataPosition(position);
            return viewTypeProvider.getViewType(postion, dataList.get(postion));
        }
        // RecyclerView.Adapter returns 0 here, so all data rows share one type when no provider is
        // set.
        return super.getItemViewType(position);
    }

    public BaseFooter getPagingHelper() {
        return loadMoreHelper;
    }

    // Conversions between data source positions and view positions

    private int toDataPosition(int adapterPosition) {
        // Example with 1 header, 3 data rows and 2 footers: position 2 maps to 1, position 4 to -1
        // and position 5 to -2. The header at position 0 also maps to -1.
        int dataPosition = adapterPosition - headerViews.size();
        if (dataPosition >= dataList.size()) {
            dataPosition++; // loading footer
            dataPosition = -(dataPosition - dataList.size()); // footer view
        }
        return dataPosition;
    }

    //判断是否为顶部
    private boolean isHeaderPosition(int position) {
        return headerViews.size() > 0 && position < headerViews.size();
    }

    //判断是否为底部
    private boolean isFooterPosition(int position) {
        // The range includes the loading slot. Example: count 9 with 1 footer gives positions 7
        // and 8, so callers rule out the last position separately.
        return footerViews.size() > 0 && position >= getItemCount() - footerViews.size() - 1;
    }

    /**
     * @param holder   持有者
     * @param position 位置
     */
    public void bindViewHolder(final VH holder, int position) {
        //如果当前位置不是loadmore的位置
        if (getItemViewType(position) < 50000) {
            //取出当前位置对应的数据
            T info = getItem(toDataPosition(position));
            //绑定条目数据
            bindItem(holder, info, position);
        }

        // When a listener is set, it goes on every row, including headers and footers. The
        // position is read at click time via getAdapterPosition, and the id argument is
        // toDataPosition of it, which is negative for non-data rows.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取到当前的位置
                    int adapterPosition = holder.getAdapterPosition();
                    BaseRecyclerViewAdapter.this.itemClickListener.onItemClick(view, adapterPosition, (long) toDataPosition(adapterPosition));
                }
            });
        }
    }

    /**
     * 实现操作的抽象方法
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void bindItem(VH holder, T item, int position);


    @Override
    public int getItemCount() {
        // The + 1 is the loading footer, present even when there is no data.
        return dataList.size() + 1 + headerViews.size() + footerViews.size();
    }

    public T getItem(int position) {
        // Takes a dataList index, not an adapter position.
        return dataList.get(position);
    }

    public List<T> getData() {
        return dataList;
    }

    public void setPageSize(int size) {
        // pageSize is static, so this changes it for every adapter instance.
        pageSize = size;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * 追加数据
     *
     * @param newData
     */
    public void setData(List<T> newData) {
        // Mode -1 appends, since only mode 1 clears.
        setData(newData, -1);
    }

    //更新数据
    public void setData(List<T> newData, int mode) {
        //如果加载更多后，还是null那就置为newData
        //如果不为空则添加
        if (dataList == null) {
            // Adopts the caller's list itself, so later appends also modify that list.
            dataList = newData;
        } else {
            if (mode == 1) {
                // Mode 1 is a refresh: the old rows are dropped before the new batch is added.
                dataList.clear();
            }
            dataList.addAll(newData);
        }
        if (loadMoreHelper != null) {
            // The footer gets the size of this batch only, not the new total.
            loadMoreHelper.onDataChanged(newData.size(), mode);
        }
        //刷新
        notifyDataSetChanged();
    }

    //完成加载
    public void finishLoading(int mode) {
        // A refresh (mode 1) leaves the footer's loading state alone.
        if (loadMoreHelper != null && mode != 1) {
            loadMoreHelper.loading = false;
        }
    }

    //是否可用
    public void setLoadMoreEnabled(boolean enabled) {
        // The scroll listener does nothing while enabled is false.
        loadMoreHelper.enabled = enabled;
    }

    /**
     * 侦听
     *
     * @param recyclerView
     * @param onLoadMoreListener
     */
    public void addLoadMoreListener(RecyclerView recyclerView, final LoadMoreListener onLoadMoreListener) {
        if (recyclerView != null && onLoadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (loadMoreHelper.enabled) {
                        if (newState == 0) {//0 表示滚动已停止
                            // This stays -1 when the layout manager is none of the three handled
                            // types.
                            int lastVisibleItemPosition=-1;
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            // GridLayoutManager is tested before LinearLayoutManager because it is
                            // a subclass of it.
                            if (layoutManager instanceof GridLayoutManager) {
                                //通过LayoutManager找到当前显示的最后的item的position
                                 lastVisibleItemPosition = ((GridLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                            } else if (layoutManager instanceof LinearLayoutManager) {
                                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                                        .findLastVisibleItemPosition();
                            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                // A staggered grid reports one last visible position per span, and
                                // the largest is used.
                                int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                                lastVisibleItemPosition = findMax(lastPositions);
                            }
                            //判断是否需要加载更多
                            int itemCount = recyclerView.getLayoutManager().getItemCount();
                            // autoLoad selects tryLoadMore or tryLoadMoreForced. When the footer
                            // agrees, the listener receives the footer's current page value.
                            if (autoLoad ? loadMoreHelper.tryLoadMore(lastVisibleItemPosition, itemCount)
                                    : loadMoreHelper.tryLoadMoreForced(lastVisibleItemPosition, itemCount)) {
                                //回调loadMore方法
                                onLoadMoreListener.onLoadMore(loadMoreHelper.page);
                            }
                        }
                    }
                }

            });
        }
    }

    //寻找最大值
    private static int findMax(int[] lastPositions) {
        // Each step keeps the larger of max and value. Example: [4, 7, 5] gives 4, then 7, then 7.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value <= max) {
                value = max;
            }
            max = value;
        }
        return max;
    }


    public interface LoadMoreListener {
        void onLoadMore(int loadMoreMode);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    /**
     * 获取布局id 和 view
     *
     * @param <T>
     */
    protected interface ViewTypeProvider<T> {
        /**
         * position is the data index from toDataPosition, and item is dataList at that index.
         */
        int getViewType(int position, T item);

        /**
         * Must return the layout for each view type that getViewType can produce.
         */
        int getLayoutRes(int viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. Example with 3 spans: headers, footers and the loading row get 3, data rows
        // get 1.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //如果是header或者footer
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and loading-footer positions span the full grid row. Data rows take one span.
                    return (position == getItemCount() - 1 || isFooterPosition(position) || isHeaderPosition(position)) ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void applyFullSpan(VH holder) {
        // This calls RecyclerView.Adapter's onViewAttachedToWindow, which the override of that
        // method skips calling directly.
        super.onViewAttachedToWindow(holder);
        if (holder.itemView.getLayoutParams() != null &&
                holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // In a staggered grid, header, footer and loading-footer rows are set to full span. All
            // other rows are reset, because recycled params may carry an earlier setting.
            lp.setFullSpan(isHeaderPosition(holder.getLayoutPosition())
                    || isFooterPosition(holder.getLayoutPosition())
                    || holder.getLayoutPosition() == getItemCount() - 1);
        }
    }

    /**
     * viewHolder对象复用
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder implements Serializable {
        /**
         * Per-holder cache of child views keyed by id, so repeated binds avoid findViewById.
         */
        private final SparseArray<View> viewCache = new SparseArray<>();

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public <T extends View> T findViewCached(int res) {
            View view = viewCache.get(res);
            // A missing id caches null, which reads back as absent, so the lookup is repeated on
            // every call.
            if (view == null) {
                view = itemView.findViewById(res);
                viewCache.put(res, view);
            }
            return (T) view;
        }
    }

}
