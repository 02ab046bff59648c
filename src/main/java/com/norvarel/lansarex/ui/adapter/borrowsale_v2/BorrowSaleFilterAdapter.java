/*
 * Renders a filter panel as a list of rows. A filter whose filter_key is "price_range" becomes a
 * low/high price input pair (view type 1), and every other filter becomes a titled tag group (view
 * type 2). Tag taps go to FilterTagClickListener as row position and tag index, and the show-all
 * toggle flips the tag view's expanded state and rebinds the rows. Typed prices live in
 * inputPrices, with -1 for an empty box, beside defaultPrices taken from the filter's selected
 * values; callers read both arrays through the getters.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

public class BorrowSaleFilterAdapter extends RecyclerView.Adapter<BorrowSaleFilterAdapter.FilterViewHolder> {

    /**
     * One entry per row; getItemCount and every bind index straight into it, so it must not be
     * null.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private Context context;
    /**
     * May stay null; tag taps are then ignored.
     */
    private FilterTagClickListener filterListener;
    /**
     * Index 0 is the low price and index 1 the high price. -1 means no value. Binding the price
     * row fills both from the filter's selected_min_value / selected_max_value while the user has
     * typed no price. Callers get the arrays themselves and can fill them in place.
     */
    private int[] inputPrices, defaultPrices;
    /**
     * The most recently bound low and high price inputs, overwritten on each price-row bind.
     */
    private EditText[] priceEditTexts;

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindFilterHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact match picks the price layout; a null key falls to type 2, because equals
        // is called on the literal.
        if ("price_range".equals(filters.get(position).filter_key)) {
            return 1;
        } else {
            return 2;
        }
    }

    public int[] getInputPrices() {
        return inputPrices;
    }

    public int[] getDefaultPrices() {
        return defaultPrices;
    }

    public void setFilterListener(FilterTagClickListener listener) {
        this.filterListener = listener;
    }

    public BorrowSaleFilterAdapter(Context context, List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters) {
        this.filters = filters;
        this.context = context;
        // Both price arrays start at {0, 0}, so the first price bind sees them equal and loads the
        // filter's selected values.
        inputPrices = new int[2];
        defaultPrices = new int[2];
        priceEditTexts = new EditText[2];
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public FilterViewHolder(View view) {
            super(view);
            // Binds the subclass's annotated fields, because ButterKnife resolves the binding from
            // the holder's runtime class.
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Keeps its two text watchers so the next bind can detach them before attaching new ones.
     */
    static class PriceViewHolder extends FilterViewHolder {

        @BindView(R.id.et_lowPrice)
        EditText et_lowPrice;
        @BindView(R.id.et_highPrice)
        EditText et_highPrice;
        TextWatcher lowWatcher, highWatcher;

        PriceViewHolder(View view) {
            super(view);
        }
    }

    public FilterViewHolder createFilterHolder(ViewGroup parent, int viewType) {

        // Stays null for any type other than 1 or 2, which getItemViewType never returns.
        FilterViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                //价格区间输入框
                View priceLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price_v2, parent, false);
                viewHolder = new PriceViewHolder(priceLayout);
                break;

            case 2:
                View tagLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_tag, parent, false);
                viewHolder = new TagViewHolder(tagLayout);
                break;

        }

        return viewHolder;
    }

    public void bindFilterHolder(FilterViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        BorrowHomeTab.ResponseFilterListBean.FiltersBean filter = filters.get(position);

        if (viewHolder instanceof TagViewHolder) {

            final TagViewHolder holder = (TagViewHolder) viewHolder;

            // allow_cancel == 1 picks the plain tag style and any other value the regular one;
            // both calls pass the same 80.
            if (filter.allow_cancel == 1) {
                holder.tag.setHomeTabPlainTags(filter.filter_constraint_term, 80);

            } else {
                holder.tag.setHomeTabTags(filter.filter_constraint_term, 80);

            }

            // Seven or more terms show the toggle, whose text and arrow follow the tag view's
            // current expanded state; six or fewer hide it.
            if (filter.filter_constraint_term.size() > 6) {
                holder.tvAll.setVisibility(View.VISIBLE);

                Drawable downDrawable = context.getResources().getDrawable(R.drawable.launch_icon);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());

                Drawable upDrawable = context.getResources().getDrawable(R.drawable.stop_icon);
                upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

                if (holder.tag.isShowAll()) {
                    holder.tvAll.setText("收起");
                    holder.tvAll.setCompoundDrawables(null, null, upDrawable, null);

                } else {
                    holder.tvAll.setText("全部");
                    holder.tvAll.setCompoundDrawables(null, null, downDrawable, null);
                }

            } else {
                holder.tvAll.setVisibility(View.GONE);
            }

            //当单行，且被选中时
            if (filter.filter_constraint_term.size() == 1 && filter.filter_constraint_term.get(0).is_selected == 1) {
                holder.tvAll.setVisibility(View.VISIBLE);
                holder.tvAll.setCompoundDrawables(null, null, null, null);
                holder.tvAll.setTextColor(Color.parseColor("#ffa200"));
                holder.tvAll.setText(filter.filter_constraint_term.get(0).display_name);

            } else {
                holder.tvAll.setTextColor(Color.parseColor("#333333"));
            }

            // 设置点击事件
            holder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                @Override
                public void onTagClick(int tagIndex) {
                    if (filterListener != null) {
                        filterListener.onTagClick(position, tagIndex);
                    }
                }
            });

            holder.tvTitle.setText(filter.filter_name);

            //全部按钮点击事件
            holder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.tag.toggleShowAll();
                    notifyDataSetChanged();
                }
            });

            // Only the row at position 1 hides its divider; every other tag row shows it.
            if (position == 1) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }

        } else if (viewHolder instanceof PriceViewHolder) {
            final PriceViewHolder holder = (PriceViewHolder) viewHolder;
            priceEditTexts[0] = holder.et_lowPrice;
            priceEditTexts[1] = holder.et_highPrice;
            // Once the user has typed a price, a rebind (e.g. after the show-all toggle) keeps it.
            if (inputPrices[0] == defaultPrices[0] && inputPrices[1] == defaultPrices[1]) {
                // Example: if the filter gives 100 and 500, both arrays become {100, 500}; typing
                // 200 in the low box makes inputPrices {200, 500}, which no longer matches, so it
                // survives rebinds. Retyping exactly the defaults makes the arrays match again,
                // and the next bind reloads them from the filter.
                defaultPrices[0] = inputPrices[0] = filter.selected_min_value;
                defaultPrices[1] = inputPrices[1] = filter.selected_max_value;
            }

            // -1 shows as an empty box; any other value, including 0, is written as digits.
            if (inputPrices[0] != -1) {
                holder.et_lowPrice.setText(String.valueOf(inputPrices[0]));
            } else {
                holder.et_lowPrice.setText("");
            }

            if (inputPrices[1] != -1) {
                holder.et_highPrice.setText(String.valueOf(inputPrices[1]));
            } else {
                holder.et_highPrice.setText("");
            }

            // The previous watcher is removed before a new one is added, so a reused holder never
            // has two watchers on a box. The setText calls above still ran under the old watcher,
            // which only wrote back the same value.
            holder.et_highPrice.removeTextChangedListener(holder.highWatcher);
            holder.et_highPrice.addTextChangedListener(holder.highWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {

                    // Non-empty text is stored only when isBelowIntMax accepts it; text that is
                    // too large or not a number shows the range toast and leaves the previous
                    // value stored.
                    if (!TextUtils.isEmpty(sequence)) {
                        String max = sequence.toString().trim();
                        if (isBelowIntMax(max)) {
                            inputPrices[1] = Integer.valueOf(max);
                        } else {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        // An emptied box records -1, the same marker bind uses for a blank field.
                        inputPrices[1] = -1;
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            holder.et_lowPrice.removeTextChangedListener(holder.lowWatcher);
            holder.et_lowPrice.addTextChangedListener(holder.lowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // Same rules as the high box, but writing index 0.
                    if (!TextUtils.isEmpty(sequence)) {
                        String max = sequence.toString().trim();
                        if (isBelowIntMax(max)) {
                            inputPrices[0] = Integer.valueOf(max);
                        } else {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        inputPrices[0] = -1;
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Strictly below Integer.MAX_VALUE: "2147483646" passes and "2147483647" fails. Negative
     * numbers pass, and text Long cannot parse, such as "12a" or a value beyond the long range,
     * returns false.
     */
    private static boolean isBelowIntMax(String value) {
        try {
            return Long.valueOf(Integer.MAX_VALUE) > Long.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class TagViewHolder extends FilterViewHolder {

        @BindView(R.id.tag)
        public HomeTagView tag;
        @BindView(R.id.tv_all)
        public TextView tvAll;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.view_line)
        public View view_line;

        TagViewHolder(View view) {
            super(view);
        }
    }

    /**
     * group is the adapter position of the tag row, and index is the tapped tag within it.
     */
    public interface FilterTagClickListener {
        void onTagClick(int group, int index);
    }
}
