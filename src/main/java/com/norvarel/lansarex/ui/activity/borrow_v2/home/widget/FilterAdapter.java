/*
 * Lays out a list of filters as RecyclerView rows, using a price row for an entry whose filter_key
 * is price_range and a tag row for every other entry. getItemViewType picks 1 or 2,
 * createFilterViewHolder inflates the matching layout, and bindViewHolder fills the row from the
 * FiltersBean at that position. It also wires clicks and slider stops to the FilterListener. The
 * adapter does not change selection data itself; it reports choices to the listener, except the
 * show-all toggle, which it handles by redrawing every row.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.custom.RangeSeekBar2;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private FilterListener listener;

    public FilterAdapter(List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters, FilterListener listener) {
        this.filters = filters;
        this.listener = listener;
    }

    /**
     * Callbacks through which rows report user choices; the adapter checks for null before each
     * call.
     */
    public interface FilterListener {
        void onTagSelected(int filterPosition, int tagPosition);

        void onPriceRangeChanged(int start, int end);

        /**
         * FilterAdapter calls this only with selected true, for a price tag whose is_selected is
         * not 1.
         */
        void onPriceTagSelected(boolean selected, int min, int max);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder2) holder, position);
    }

    public BaseViewHolder2 createFilterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder = null;
        // viewType comes from getItemViewType, which returns only 1 or 2, so each call from this
        // adapter replaces the null start value.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price, parent, false);
                viewHolder = new PriceViewHolder(view);
                break;
            case 2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_tag, parent, false);
                viewHolder = new TagViewHolder(view2);
                break;
        }
        return viewHolder;
    }


    public void bindViewHolder(BaseViewHolder2 baseHolder, final int position) {
        // Both row types read the same FiltersBean; position is captured at bind time and passed
        // back as filterPosition.
        final BorrowHomeTab.ResponseFilterListBean.FiltersBean bean = filters.get(position);
        if (baseHolder instanceof TagViewHolder) {
            final TagViewHolder holder = (TagViewHolder) baseHolder;
            holder.tag.setHomeTabPlainTags(bean.filter_constraint_term, 90);
            // 标签超过6个时显示展开/收起按钮
            if (bean.filter_constraint_term.size() > 6) {
                holder.tvAll.setVisibility(View.VISIBLE);
                // Both icons get bounds from their minimum size because setCompoundDrawables,
                // unlike the WithIntrinsicBounds variant, draws nothing without bounds.
                Drawable drawable = holder.itemView.getContext().getResources().getDrawable(R.drawable.launch_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable drawable2 = holder.itemView.getContext().getResources().getDrawable(R.drawable.stop_icon);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                // Text and icon follow the HomeTagView's current show-all state, so a redraw after
                // toggling flips them.
                if (holder.tag.isShowAll()) {
                    holder.tvAll.setText("收");
                    holder.tvAll.setCompoundDrawables(null, null, drawable2, null);
                } else {
                    holder.tvAll.setText("全部");
                    holder.tvAll.setCompoundDrawables(null, null, drawable, null);
                }
            } else {
                // With six tags or fewer the toggle is hidden; exactly 6 still hides it.
                holder.tvAll.setVisibility(View.GONE);
            }
            holder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                @Override
                public void onTagClick(int position2) {
                    if (listener != null) {
                        // The tag index is passed as given, so the third tag in row 1 reports
                        // onTagSelected(1, 2).
                        listener.onTagSelected(position, position2);
                    }
                }
            });
            holder.tvTitle.setText(bean.filter_name);
            holder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling changes only the HomeTagView; notifyDataSetChanged then rebinds
                    // every row so this row's toggle text and icon are recomputed.
                    holder.tag.toggleShowAll();
                    FilterAdapter.this.notifyDataSetChanged();
                }
            });
        } else if (baseHolder instanceof PriceViewHolder) {
            final PriceViewHolder holder = (PriceViewHolder) baseHolder;
            // The slider starts at the bean's selected min and max values.
            holder.seekBar.setValue(bean.selected_min_value, bean.selected_max_value);
            holder.seekBar.setOnRangeChangedListener(new RangeSeekBar2.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar2 view, float leftValue, float rightValue, boolean isFromUser) {

                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar2 view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar2 view, boolean isLeft) {
                    //用户滑动停止
                    if (listener != null) {
                        // The range is reported once, when the finger lifts, not on every move;
                        // the cast to int drops the fraction, so 1999.7 is sent as 1999.
                        listener.onPriceRangeChanged((int) view.getCurrentRange()[0], (int) view.getCurrentRange()[1]);
                    }
                }
            });
            holder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                @Override
                public void onTagClick(int position2) {
                    if (listener != null) {
                        BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean tag = bean.filter_constraint_term.get(position2);
                        // A tag with is_selected 1 sends nothing; any other tag reports its
                        // start_at and end_at as the new price bounds.
                        if (tag.is_selected != 1) {
                            listener.onPriceTagSelected(true, tag.start_at, tag.end_at);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per filter; filters is held by reference, so callers must notify the adapter
        // after changing it.
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: filter_key "price_range" gives 1 and a price row; any other key, null included,
        // gives 2, since the literal's equals returns false for null.
        return "price_range".equals(filters.get(position).filter_key) ? 1 : 2;
    }

    static class PriceViewHolder extends BaseViewHolder2 {
        @BindView(R.id.tag)
        public HomeTagView tag;
        @BindView(R.id.seekBar)
        RangeSeekBar2 seekBar;

        PriceViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class TagViewHolder extends BaseViewHolder2 {
        @BindView(R.id.tag)
        public HomeTagView tag;
        @BindView(R.id.tv_all)
        public TextView tvAll;
        @BindView(R.id.tv_title)
        public TextView tvTitle;

        TagViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
