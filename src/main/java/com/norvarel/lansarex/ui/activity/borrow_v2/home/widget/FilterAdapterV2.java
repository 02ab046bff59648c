/*
 * Shows the borrow home filter list in a RecyclerView with two kinds of row: a price-range row
 * with low and high EditTexts, and tag rows that hold a HomeTagView of constraint terms. Binding
 * the price row loads its selected bounds into selectedPrices and currentPrices and keeps its two
 * EditTexts. Its text watchers then track what the user types in currentPrices. Callers read
 * getCurrentPrices to apply the typed bounds, and use showSelectedPrices or resetCurrentPrices to
 * restore or clear them. Tag clicks go out through OnFilterItemClickListener with the row position
 * and the tag index.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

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

public class FilterAdapterV2 extends RecyclerView.Adapter {
    private Context context;
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private OnFilterItemClickListener itemClickListener;
    /**
     * Price bounds as currently typed: index 0 is low, index 1 is high, and -1 means empty. The
     * watchers update this array on each text change.
     */
    private int[] currentPrices;
    /**
     * Bounds loaded from the price filter bean at bind time; showSelectedPrices writes these back
     * into the fields.
     */
    private int[] selectedPrices;
    /**
     * The two price fields of the last bound price row, kept so showSelectedPrices can reach them
     * outside binding.
     */
    private EditText[] priceEditTexts;

    public int[] getCurrentPrices() {
        return currentPrices;
    }

    public int[] getSelectedPrices() {
        return selectedPrices;
    }

    /**
     * Marks both typed bounds as empty with -1 without touching the EditTexts, so any text already
     * shown stays until the fields change or are rebound.
     */
    public void resetCurrentPrices() {
        currentPrices[0] = -1;
        currentPrices[1] = -1;
    }

    /**
     * Writes selectedPrices back into the fields, showing empty text for -1. Each setText fires
     * the watchers, which copy the same values into currentPrices. A price row must have been
     * bound first, since priceEditTexts holds nulls until then.
     */
    public void showSelectedPrices() {
        if (selectedPrices[0] != -1) {
            priceEditTexts[0].setText(String.valueOf(selectedPrices[0]));
        } else {
            priceEditTexts[0].setText("");
        }
        if (selectedPrices[1] != -1) {
            priceEditTexts[1].setText(String.valueOf(selectedPrices[1]));
        } else {
            priceEditTexts[1].setText("");
        }
    }

    public void setItemClickListener(OnFilterItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Keeps the given list itself, so later changes to it need a notify call to reach the screen.
     */
    public FilterAdapterV2(Context context, List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters) {
        this.filters = filters;
        this.context = context;
        currentPrices = new int[2];
        selectedPrices = new int[2];
        priceEditTexts = new EditText[2];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindFilterViewHolder((BaseViewHolder2) holder, position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A filter_key of price_range, compared null-safely, gives type 1. Every other key, null
        // included, gives type 2.
        if ("price_range".equals(filters.get(position).filter_key)) {// 价格筛选
            return 1;
        } else {// 标签筛选
            return 2;
        }
    }

    /**
     * Inflates the price layout for type 1 and the tag layout for type 2; getItemViewType returns
     * no other value.
     */
    public BaseViewHolder2 createFilterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 viewHolder=null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price_v2, parent, false);
                viewHolder = new PriceViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_tag, parent, false);
                viewHolder = new TagViewHolder(view);
                break;
        }

        return viewHolder;
    }

    public void bindFilterViewHolder(BaseViewHolder2 viewHolder, @SuppressLint("RecyclerView") final int position) {
        final BorrowHomeTab.ResponseFilterListBean.FiltersBean bean = filters.get(position);

        if (viewHolder instanceof TagViewHolder) {
            final TagViewHolder holder = (TagViewHolder) viewHolder;
            // An allow_cancel of 1 picks the plain tag style and any other value picks the normal
            // one; 90 is passed through as given.
            if (bean.allow_cancel == 1) {
                holder.tag.setHomeTabPlainTags(bean.filter_constraint_term, 90);
            } else {
                holder.tag.setHomeTabTags(bean.filter_constraint_term, 90);
            }

            // More than six terms shows the toggle label, with its text and right icon following
            // the tag view's own show-all state, so a rebind after a toggle flips them. Bounds are
            // set from the minimum size because setCompoundDrawables draws nothing without bounds.
            if (bean.filter_constraint_term.size() > 6) {
                holder.tvAll.setVisibility(View.VISIBLE);
                Drawable drawableRight = context.getResources().getDrawable(R.drawable.launch_icon);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                Drawable drawableStop = context.getResources().getDrawable(R.drawable.stop_icon);
                drawableStop.setBounds(0, 0, drawableStop.getMinimumWidth(), drawableStop.getMinimumHeight());
                if (holder.tag.isShowAll()) {
                    holder.tvAll.setText("收起");
                    holder.tvAll.setCompoundDrawables(null, null, drawableStop, null);
                } else {
                    holder.tvAll.setText("全部");
                    holder.tvAll.setCompoundDrawables(null, null, drawableRight, null);
                }
            } else {
                holder.tvAll.setVisibility(View.GONE);
            }

            // 如果只有一个已选的标签
            if (bean.filter_constraint_term.size() == 1 && bean.filter_constraint_term.get(0).is_selected == 1) {
                // A single selected term reuses the toggle label to show that term's name in
                // orange with no icon. With one term, the size check above has just hidden the
                // label, so this makes it visible again.
                holder.tvAll.setVisibility(View.VISIBLE);
                holder.tvAll.setCompoundDrawables(null, null, null, null);
                holder.tvAll.setTextColor(Color.parseColor("#ffa200"));
                holder.tvAll.setText(bean.filter_constraint_term.get(0).display_name);
            } else {
                // Resets the colour because holders are reused; otherwise a row that once showed a
                // single selection would stay orange.
                holder.tvAll.setTextColor(Color.parseColor("#333333"));
            }

            // The listener reads itemClickListener at click time, so one set after binding still
            // works. It reports the row position captured at bind together with the tag index.
            holder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                @Override
                public void onTagClick(int tagPosition) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, tagPosition);
                    }

                }
            });

            holder.tvTitle.setText(bean.filter_name);
            holder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tag.toggleShowAll();
                    // Rebinds only this row so the toggle label and icon match; the price row is
                    // left alone, so a price typed but not yet confirmed stays. The payload makes
                    // RecyclerView rebind this same holder, whose tag view keeps the new state.
                    notifyItemChanged(position, "showAll");
                }
            });

            // 分割线的显示和隐藏
            if (position == 1) {
                // The divider is hidden only for the row at position 1.
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
        } else if (viewHolder instanceof PriceViewHolder) {
            final PriceViewHolder holder = (PriceViewHolder) viewHolder;
            // Keeps this holder's fields for showSelectedPrices; a later bind of another price
            // holder replaces them.
            priceEditTexts[0] = holder.et_lowPrice;
            priceEditTexts[1] = holder.et_highPrice;
            // Each bind reloads both arrays from the bean, so a rebind drops values that were only
            // typed into currentPrices. A -1 in the bean means no bound and shows empty text.
            currentPrices[0] = selectedPrices[0] = bean.selected_min_value;
            currentPrices[1] = selectedPrices[1] = bean.selected_max_value;
            if (selectedPrices[0] != -1) {
                holder.et_lowPrice.setText(String.valueOf(selectedPrices[0]));
            } else {
                holder.et_lowPrice.setText("");
            }
            if (selectedPrices[1] != -1) {
                holder.et_highPrice.setText(String.valueOf(selectedPrices[1]));
            } else {
                holder.et_highPrice.setText("");
            }

            // Swaps out the watcher stored on this holder from its previous bind, so a reused
            // holder keeps one watcher per field. The setText calls above run before the swap and
            // so reach the old watcher, which writes the same values into the shared
            // currentPrices.
            holder.et_highPrice.removeTextChangedListener(holder.highWatcher);
            holder.et_highPrice.addTextChangedListener(holder.highWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typed text updates the high bound. For example, "800" sets currentPrices[1]
                    // to 800, and emptying the field sets -1. Text that fails isBelowIntMax only
                    // shows a toast and keeps the previous value.
                    if (!TextUtils.isEmpty(s)) {
                        String price = s.toString().trim();
                        if (isBelowIntMax(price)) {
                            currentPrices[1] = Integer.valueOf(price);
                        } else {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        currentPrices[1] = -1;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            holder.et_lowPrice.removeTextChangedListener(holder.lowWatcher);
            holder.et_lowPrice.addTextChangedListener(holder.lowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same handling as the high field, writing to index 0.
                    if (!TextUtils.isEmpty(s)) {
                        String price = s.toString().trim();
                        if (isBelowIntMax(price)) {
                            currentPrices[0] = Integer.valueOf(price);
                        } else {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        currentPrices[0] = -1;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Parses as long so that values past int range can be compared instead of overflowing.
     * "2147483646" gives true, while "2147483647" gives false because the check is strict. Text
     * that is not a number, or that exceeds long range, throws NumberFormatException and gives
     * false.
     */
    private static boolean isBelowIntMax(String value) {
        try {
            return Long.valueOf(Integer.MAX_VALUE) > Long.valueOf(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Receives the filter row position and the index of the clicked tag within that row.
     */
    public interface OnFilterItemClickListener {
        void onItemClick(int filterPosition, int tagPosition);
    }

    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {

        public BaseViewHolder2(View itemView) {
            super(itemView);
            // Binding here fills the annotated fields of whichever subclass is constructed, so
            // both holders have their views before any bind call.
            ButterKnife.bind(this, itemView);
        }
    }

    static class TagViewHolder extends BaseViewHolder2 {
        @BindView(R.id.tag)
        public HomeTagView tag;
        @BindView(R.id.tv_all)
        public TextView tvAll;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.view_line)
        public View view_line;

        TagViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class PriceViewHolder extends BaseViewHolder2 {
        @BindView(R.id.et_lowPrice)
        EditText et_lowPrice;
        @BindView(R.id.et_highPrice)
        EditText et_highPrice;
        TextWatcher lowWatcher, highWatcher;

        PriceViewHolder(View itemView) {
            super(itemView);
        }
    }

}
