/*
 * Builds the rows of a product filter list: one price-range row with two inputs, and tag rows for
 * every other filter. Each filter's type picks its view type, createHolder inflates the layout,
 * and bindHolder fills the row from the filter. The price row keeps two int pairs that are shared
 * with callers. initialPrices holds the server's bounds and selectedPrices tracks the typed
 * bounds. Tag clicks go out through OnFilterSelectListener. The show-all toggle rebinds every row.
 */
package com.norvarel.lansarex.jiangpin.classify;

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
import com.norvarel.lansarex.jiangpin.classify.custom.FilterTagView;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

public class ClassifyFilterAdapter extends RecyclerView.Adapter<ClassifyFilterAdapter.BaseViewHolder2> {

    /**
     * Returned by getItemViewType and switched on in createHolder to choose the layout and holder
     * class.
     */
    private static final int TYPE_PRICE = 1;
    private static final int TYPE_TAG = 2;
    private List<ClassifyItemResponse.Extra.Filter> filters;
    private Context context;
    private OnFilterSelectListener tagSelectListener;
    /**
     * Index 0 is the low bound and index 1 the high bound; -1 means the box is empty or holds no
     * valid number.
     */
    private int[] selectedPrices; //输入框中的价格
    /**
     * Points at the most recently bound price row's inputs, low at index 0 and high at index 1.
     */
    private EditText[] priceInputs;
    /**
     * Bounds parsed from the server's min_input and max_input values; -1 until a price row has
     * been bound with a value.
     */
    private int[] initialPrices;

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder, position);
    }

    /**
     * 返回所输入的价格
     */
    public int[] getSelectedPrices() {
        // The live array is returned, so a caller holding it sees every later edit from the text
        // watchers.
        return selectedPrices;
    }

    /**
     * 返回服务器原始价格
     */
    public int[] getInitialPrices() {
        return initialPrices;
    }

    public void setTagSelectListener(OnFilterSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }


    public ClassifyFilterAdapter(Context context, List<ClassifyItemResponse.Extra.Filter> filters) {
        this.filters = filters;
        this.context = context;
        this.selectedPrices = new int[]{-1, -1};
        this.initialPrices = new int[]{-1, -1};
        priceInputs = new EditText[2];
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and bindHolder are never reached with a
        // null list.
        return filters == null ? 0 : filters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact type "range_input" gets the price layout; any other type, including null,
        // is drawn as tags.
        return "range_input".equals(filters.get(position).type) ? TYPE_PRICE : TYPE_TAG;
    }

    /**
     * Returns null for any view type other than the two constants; getItemViewType produces only
     * those two.
     */
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 holder = null;
        View view;
        switch (viewType) {
            case TYPE_PRICE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price_v2, parent, false);
                holder = new PriceViewHolder(view);
                break;
            case TYPE_TAG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_filter_tag, parent, false);
                holder = new TagViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    public void bindHolder(BaseViewHolder2 holder, @SuppressLint("RecyclerView") final int position) {
        final ClassifyItemResponse.Extra.Filter filter = filters.get(position);
        if (holder instanceof TagViewHolder) {
            final TagViewHolder tagViewHolder = (TagViewHolder) holder;
            tagViewHolder.tag.setSimpleFilters(filter.list, 80);
            // 处理箭头
            if (filter.list.size() > 6) {
                tagViewHolder.tvAll.setVisibility(View.VISIBLE);

                Drawable launch = context.getResources().getDrawable(R.drawable.launch_icon);
                // setCompoundDrawables draws with the drawable's existing bounds, so the bounds
                // are set here to the intrinsic minimum size first.
                launch.setBounds(0, 0, launch.getMinimumWidth(), launch.getMinimumHeight());
                Drawable stop = context.getResources().getDrawable(R.drawable.stop_icon);
                stop.setBounds(0, 0, stop.getMinimumWidth(), stop.getMinimumHeight());

                if (tagViewHolder.tag.isShowAll()) {
                    tagViewHolder.tvAll.setText("收起");
                    tagViewHolder.tvAll.setCompoundDrawables(null, null, stop, null);
                } else {
                    tagViewHolder.tvAll.setText("全部");
                    tagViewHolder.tvAll.setCompoundDrawables(null, null, launch, null);
                }
            } else {
                tagViewHolder.tvAll.setVisibility(View.GONE);
            }

            // 只有一个已选中的标签时，显示其名称
            if (filter.list.size() == 1 && filter.list.get(0).is_select) {
                tagViewHolder.tvAll.setVisibility(View.VISIBLE);
                tagViewHolder.tvAll.setCompoundDrawables(null, null, null, null);
                tagViewHolder.tvAll.setTextColor(Color.parseColor("#ffa200"));
                tagViewHolder.tvAll.setText(filter.list.get(0).name);
            } else {
                tagViewHolder.tvAll.setTextColor(Color.parseColor("#333333"));
            }

            // The listener captures this bind's adapter position and passes it with the clicked
            // tag's index.
            tagViewHolder.tag.setOnTagClickListener(new FilterTagView.OnTagClickListener() {
                @Override
                public void onTagClick(int tagIdx) {
                    if (tagSelectListener != null) {
                        tagSelectListener.onTagSelected(position, tagIdx);
                    }
                }
            });
            tagViewHolder.tvTitle.setText(filter.title);
            tagViewHolder.tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is rebound so bindHolder redraws this row's label and arrow
                    // from the new show-all state.
                    tagViewHolder.tag.toggleShowAll();
                    notifyDataSetChanged();
                }
            });

            // Only the row at position 1 hides its divider; every other tag row shows it.
            if (position == 1) {
                tagViewHolder.view_line.setVisibility(View.GONE);
            } else {
                tagViewHolder.view_line.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof PriceViewHolder) {
            PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
            priceInputs[0] = priceViewHolder.et_lowPrice;
            priceInputs[1] = priceViewHolder.et_highPrice;
            // A bound the user has edited keeps its typed value when the row is bound again.
            if (filter.min_input != null && !TextUtils.isEmpty(filter.min_input.value) && selectedPrices[0] == initialPrices[0]) {
                priceViewHolder.et_lowPrice.setText(filter.min_input.value);
                selectedPrices[0] = initialPrices[0] = Integer.parseInt(filter.min_input.value);
            }
            if (filter.max_input != null && !TextUtils.isEmpty(filter.max_input.value) && selectedPrices[1] == initialPrices[1]) {
                priceViewHolder.et_highPrice.setText(filter.max_input.value);
                selectedPrices[1] = initialPrices[1] = Integer.parseInt(filter.max_input.value);
            }
            // The previous watcher is removed first. Otherwise a recycled holder would collect one
            // extra watcher per bind, and each of them would write into the shared arrays.
            priceViewHolder.et_highPrice.removeTextChangedListener(priceViewHolder.highWatcher);
            priceViewHolder.highWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The text is trimmed after the emptiness check, so "  " reaches Long.valueOf
                    // as "" and throws, which shows the toast. A value must be strictly below
                    // Integer.MAX_VALUE: "2147483647" is refused, and so is anything too long for
                    // a long. On refusal the previous stored value stays.
                    if (!TextUtils.isEmpty(s)) {
                        String content = s.toString().trim();
                        try {
                            if (Long.valueOf(Integer.MAX_VALUE) > Long.valueOf(content)) {
                                selectedPrices[1] = Integer.valueOf(content);
                            } else {
                                ToastUtils.show("所输数值超过最大范围");
                            }
                        } catch (NumberFormatException e) {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        selectedPrices[1] = -1;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            priceViewHolder.et_highPrice.addTextChangedListener(priceViewHolder.highWatcher);
            priceViewHolder.et_lowPrice.removeTextChangedListener(priceViewHolder.lowWatcher);
            // Same rules as the high watcher, writing to index 0 instead.
            priceViewHolder.lowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        String content = s.toString().trim();
                        try {
                            if (Long.valueOf(Integer.MAX_VALUE) > Long.valueOf(content)) {
                                selectedPrices[0] = Integer.valueOf(content);
                            } else {
                                ToastUtils.show("所输数值超过最大范围");
                            }
                        } catch (NumberFormatException e) {
                            ToastUtils.show("所输数值超过最大范围");
                        }
                    } else {
                        selectedPrices[0] = -1;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            priceViewHolder.et_lowPrice.addTextChangedListener(priceViewHolder.lowWatcher);
        }
    }


    static class PriceViewHolder extends BaseViewHolder2 {

        @BindView(R.id.et_lowPrice)
        EditText et_lowPrice;

        @BindView(R.id.et_highPrice)
        EditText et_highPrice;

        /**
         * Both watchers are kept on the holder so the next bind of this holder can detach them.
         */
        TextWatcher lowWatcher;

        TextWatcher highWatcher;

        PriceViewHolder(View itemView) {
            super(itemView);
        }

    }

    static class TagViewHolder extends BaseViewHolder2 {

        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.tv_all)
        public TextView tvAll;

        @BindView(R.id.tag)
        public FilterTagView tag;

        @BindView(R.id.view_line)
        public View view_line;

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

    /**
     * Receives the adapter position of the tag row and the index of the clicked tag within that
     * filter's list.
     */
    public interface OnFilterSelectListener {
        void onTagSelected(int position, int tagIdx);
    }
}
