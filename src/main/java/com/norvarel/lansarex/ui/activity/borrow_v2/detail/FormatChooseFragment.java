/*
 * Lists the options of one product dimension and lets the user set a quantity for each, reporting
 * every change upward. The option list and the dimension's index come from the fragment arguments.
 * The adapter holds the same list object, so quantity edits made in the adapter show up in the
 * fragment's list. Each row's number button changes its option's count, either by a step or
 * through a number dialog. The adapter then calls the fragment, which passes the whole list, the
 * dimension index and the changed option to the OnFormatSelectedListener.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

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

import java.util.List;

/**
 * 选择规格
 */
public class FormatChooseFragment extends MingBaseFragment {
    private RecyclerView recyclerView;
    private FormatChooseAdapter adapter;
    /**
     * The adapter shares this same list object, and quantity edits change its entries in place.
     */
    private List<ProductDimensionHorizontalBean.VerticalBean> datas;
    /**
     * Index read from the arguments and handed back unchanged with every reported change.
     */
    private int position;
    private OnFormatSelectedListener listener;

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Unchecked cast, so the argument must hold a serializable list of VerticalBean.
        datas = (List<ProductDimensionHorizontalBean.VerticalBean>) arguments.getSerializable("datas");
        position = arguments.getInt("position");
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
        // Uses the adapter created in initViews, so initViews must already have run.
        adapter.notifyDataSetChanged();
    }

    private void setupRecyclerView() {
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the RecyclerView that changes to its items do not alter its own size.
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, this list takes no part in a parent's nested scroll handling.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FormatChooseAdapter(datas, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChangeListener(new FormatChooseAdapter.OnItemChangeListener() {
            @Override
            public void onClick(int p, ProductDimensionHorizontalBean.VerticalBean verticalBean) {
                // Removing and reinserting at p keeps the list order. The adapter has already
                // changed this same bean in place, so p ends up holding the same object.
                datas.remove(p);
                datas.add(p, verticalBean);
                if (listener != null) {
                    listener.onFormatSelected(datas, position, verticalBean);
                }
            }
        });
    }


    /**
     * Binds one row per option. Counts are stored on the beans, so rebinding a row restores its
     * number button from bean.count.
     */
    static class FormatChooseAdapter extends RecyclerView.Adapter<FormatChooseAdapter.ViewHolder> {
        private List<ProductDimensionHorizontalBean.VerticalBean> items;
        private Context context;
        private OnItemChangeListener listener;

        FormatChooseAdapter(List<ProductDimensionHorizontalBean.VerticalBean> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_format_choose, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final ProductDimensionHorizontalBean.VerticalBean bean = items.get(position);
            holder.tv_title.setText(bean.sku_value);
            holder.tv_row2.setText("价格：" + bean.product_price);
            holder.tv_inventory.setText("库存：" + bean.inventory);

            // The count is bounded from 0 to the option's inventory, so an inventory of 5 lets the
            // button range from 0 to 5.
            holder.nb.setCount(bean.count);
            holder.nb.setMinCount(0);
            holder.nb.setMaxCount(bean.inventory);
            holder.nb.setCallbackEnable(true);
            holder.nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onMinReached(int count) {
                    ToastUtils.show("产品数量不能低于1");
                }

                @Override
                public void onMaxReached(int count) {
                    ToastUtils.show("不能超过库存容量");
                }

                @Override
                public void onCountChanged(int count) {

                }
            });
            holder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                @Override
                public void onIncrease(int count) {
                    // The count passed in is raised by one here, so 2 becomes 3. It is stored on
                    // the bean before the listener runs, so the callback sees the new count.
                    int positionCount = ++count;
                    items.get(position).count = positionCount;

                    if (listener != null) {
                        listener.onClick(position, bean);
                    }
                    // The button is updated last, after the model and the listener, so it shows
                    // the stored count.
                    holder.nb.setCount(positionCount);
                }

                @Override
                public void onDecrease(int count) {
                    // Mirrors onIncrease: 3 becomes 2 and is stored on the bean before the
                    // callback.
                    int positionCount = --count;
                    items.get(position).count = positionCount;

                    if (listener != null) {
                        listener.onClick(position, bean);
                    }

                    holder.nb.setCount(positionCount);
                }

                @Override
                public void onCountChanged(int count) {
                    // Opens a dialog for typing a count, capped at the option's inventory and
                    // prefilled with the current count. Nothing changes unless a number is
                    // confirmed.
                    NumberSetDialog numberSetDialog = new NumberSetDialog(context);
                    numberSetDialog.setMaxNumber(bean.inventory);
                    numberSetDialog.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int number) {
                            // Here the model and the button are updated before the listener runs,
                            // unlike in the step handlers. In every case the listener reads the
                            // new count from the bean.
                            items.get(position).count = number;
                            holder.nb.setCount(number);
                            if (listener != null) {
                                listener.onClick(position, bean);
                            }
                        }
                    });
                    numberSetDialog.showWithNumber(count);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so its size always matches the fragment's data.
            return items.size();
        }

        void setOnItemChangeListener(OnItemChangeListener listener) {
            this.listener = listener;
        }

        interface OnItemChangeListener {
            void onClick(int p, ProductDimensionHorizontalBean.VerticalBean verticalBean);
        }

        /**
         * The fields are bound by id in the constructor, and the binding class assigns all four of
         * them, including the package-private tv_inventory.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.nb)
            public NumberButton nb;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;
            @BindView(R.id.tv_inventory)
            TextView tv_inventory;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Changes made while this listener is null are stored in the list but not reported.
     */
    void setOnFormatSelectedListener(OnFormatSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the full option list, the dimension index from the arguments and the option that
     * just changed.
     */
    interface OnFormatSelectedListener {
        void onFormatSelected(List<ProductDimensionHorizontalBean.VerticalBean> datas, int position, ProductDimensionHorizontalBean.VerticalBean bean);
    }
}
