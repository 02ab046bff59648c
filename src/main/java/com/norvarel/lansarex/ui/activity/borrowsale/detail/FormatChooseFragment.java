/*
 * Shows a list of product variants as rows, each with a title, a price, the stock and a count
 * stepper, and reports every count change to an owner. newInstance packs the variant list and an
 * index into arguments, and initArguments reads them back. initViews builds the RecyclerView and
 * an adapter that writes counts straight into the list it was given, which is the fragment's own
 * dataList. Each change goes through the adapter's item listener to the fragment's
 * OnChooseListener, together with the whole list and the index. resetCounts sets every count to
 * zero and redraws the rows.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail.ProductDimensionHorizontalBean;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormatChooseFragment extends MingBaseFragment {

    private RecyclerView recyclerView;
    private FormatChooseAdapter adapter;
    /**
     * This is the same list object the adapter holds as items, so counts the adapter writes are
     * visible here and in resetCounts.
     */
    private List<ProductDimensionHorizontalBean.VerticalBean> dataList;
    private OnChooseListener chooseListener;
    /**
     * The index given to newInstance; it is passed back unchanged in every onSelected call so the
     * owner can tell which list changed.
     */
    private int index;//选择的是键几

    /**
     * 重置选择的数量
     */
    public List<ProductDimensionHorizontalBean.VerticalBean> resetCounts(){
        // Returns a new empty list when no data arrived. Otherwise adapter must already exist, so
        // this must not run before initViews.
        if (dataList == null){
            return new ArrayList<>();
        }
        for (ProductDimensionHorizontalBean.VerticalBean bean : dataList) {
            bean.count = 0;
        }
        // Redraws every row so each stepper shows 0. The same list is returned, not a copy.
        adapter.notifyDataSetChanged();
        return dataList;
    }

    /**
     * The list must implement Serializable, as ArrayList does, or the cast throws
     * ClassCastException. position is stored under "position" and later becomes index.
     */
    public static FormatChooseFragment newInstance(List<ProductDimensionHorizontalBean.VerticalBean> list, int position) {
        Bundle args = new Bundle();
        args.putSerializable("datas", (Serializable) list);
        args.putInt("position", position);
        FormatChooseFragment fragment = new FormatChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // This is an unchecked cast back to the list type. If the "datas" key is missing, dataList
        // is left null.
        dataList = (List<ProductDimensionHorizontalBean.VerticalBean>) bundle.getSerializable("datas");
        index = bundle.getInt("position");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_format_choose;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        setupRecyclerView();
    }


    @Override
    protected void initData() {
        super.initData();
        // Rebinds the rows. adapter is only created in setupRecyclerView, so initViews has to run
        // before this.
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // With nested scrolling turned off, this list does not pass its scroll gestures on to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // dataList is handed over by reference and becomes the adapter's items list.
        adapter = new FormatChooseAdapter(dataList, getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new FormatChooseAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, ProductDimensionHorizontalBean.VerticalBean item) {
                // Removing item and inserting it again at the same position keeps the list's size
                // and order. item was read from this list at that position when the row was bound.
                dataList.remove(position);
                dataList.add(position, item);

                if (chooseListener != null) {
                    // Passes the whole list, this fragment's index and the variant whose count
                    // changed.
                    chooseListener.onSelected(dataList, index, item);
                }
            }
        });
    }


    /**
     * The adapter works on a list it does not copy. In each of the three count paths below, the
     * new count is written into that list before clickListener is told.
     */
    static class FormatChooseAdapter extends RecyclerView.Adapter {
        private Context context;

        private OnItemClickListener clickListener;
        private List<ProductDimensionHorizontalBean.VerticalBean> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder itemHolder = (ViewHolder) holder;
            bindItem(itemHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        FormatChooseAdapter(List<ProductDimensionHorizontalBean.VerticalBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_format_choose, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindItem(final ViewHolder holder, final int position) {

            // item and position are captured by the listeners below, and each bind installs fresh
            // listeners, so a recycled holder never keeps those of an earlier row.
            final ProductDimensionHorizontalBean.VerticalBean item = items.get(position);
            holder.tv_title.setText(item.sku_value);
            holder.tv_row2.setText("价格：" + item.product_price);
            holder.tv_inventory.setText("库存：" + item.inventory);
            holder.nb.setCount(item.count);
            // The stepper's range is 0 up to the variant's stock. The range is set again on every
            // bind because holders are reused.
            holder.nb.setMinCount(0);
            holder.nb.setMaxCount(item.inventory);
            holder.nb.setCallbackEnable(true);
            // Only the two limit callbacks react here, each with a toast. Actual count changes are
            // handled by the option listener below.
            holder.nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onMinReached(int currentNumber) {
                    ToastUtils.show("产品数量不能低于1");
                }

                @Override
                public void onMaxReached(int currentNumber) {
                    ToastUtils.show("不能超过库存容量");
                }

                @Override
                public void onCountChanged(int number) {

                }
            });
            holder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                @Override
                public void onIncrease(int number) {
                    // The new count is the stepper's current number plus one, so 2 becomes 3. It
                    // is stored in the list and reported before the stepper is redrawn.
                    int increase = number + 1;
                    items.get(position).count = increase;
                    if (clickListener != null) {
                        clickListener.onClick(position, item);
                    }
                    holder.nb.setCount(increase);
                }

                @Override
                public void onDecrease(int number) {
                    // Works like onIncrease in the other direction, so 3 becomes 2.
                    int decrease = number - 1;
                    items.get(position).count = decrease;
                    if (clickListener != null) {
                        clickListener.onClick(position, item);
                    }
                    holder.nb.setCount(decrease);
                }

                @Override
                public void onCountChanged(int number) {
                    // Opens a number dialog capped at the stock and seeded with the current
                    // number. Nothing changes until the user confirms a value.
                    NumberSetDialog dialog = new NumberSetDialog(context);
                    dialog.setMaxNumber(item.inventory);
                    dialog.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int num) {
                            // A confirmed number is stored, shown on the stepper and then
                            // reported, in that order.
                            items.get(position).count = num;
                            holder.nb.setCount(num);
                            if (clickListener != null) {
                                clickListener.onClick(position, item);
                            }
                        }
                    });
                    dialog.showWithNumber(number);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        interface OnItemClickListener {
            void onClick(int position, ProductDimensionHorizontalBean.VerticalBean item);
        }

        void setOnItemClickListener(FormatChooseAdapter.OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * These fields are filled by ButterKnife.bind through the generated
             * ViewHolder_ViewBinding class.
             */
            @BindView(R.id.nb)
            public NumberButton nb;
            @BindView(R.id.tv_inventory)
            TextView tv_inventory;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;
            @BindView(R.id.tv_title)
            public TextView tv_title;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }
    }

    public void setOnChooseListener(OnChooseListener listener) {
        chooseListener = listener;
    }

    /**
     * Called after each count change with the shared list, the index from newInstance and the
     * changed variant.
     */
    public interface OnChooseListener {
        public void onSelected(List<ProductDimensionHorizontalBean.VerticalBean> items, int index, ProductDimensionHorizontalBean.VerticalBean item);
    }

}
