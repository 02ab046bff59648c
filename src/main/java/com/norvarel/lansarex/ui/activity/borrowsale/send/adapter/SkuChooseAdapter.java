/*
 * Lists sale products, each with a spec line, title, stock count and a number stepper, and reports
 * stepper changes to a listener. Binding stores each row's stepper in numberButtons by adapter
 * position, and updateNumber uses that map to push a number back into the row. Holders are marked
 * non-recyclable, so a stored stepper stays attached to its own row.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleProduct;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SkuDimension;
import com.norvarel.lansarex.ui.custom.ElemNumberButton;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuChooseAdapter extends RecyclerView.Adapter<SkuChooseAdapter.SkuViewHolder> {

    private OnNumberChangeListener listener;
    private List<SaleProduct> items;
    /**
     * Maps adapter position to that row's stepper and is filled on bind; replaceItems does not
     * clear it, and positions never bound have no entry.
     */
    private Map<Integer, ElemNumberButton> numberButtons;

    public SkuChooseAdapter(List<SaleProduct> items) {
        this.items = items;
        numberButtons = new HashMap<>();
    }

    @Override
    public SkuChooseAdapter.SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_choose_list, parent, false);
        return new SkuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SkuChooseAdapter.SkuViewHolder holder, final int position) {
        // Keeps this holder from being reused for another position, so the stepper saved for this
        // position keeps showing this product.
        holder.setIsRecyclable(false);
        final SaleProduct product = items.get(holder.getAdapterPosition());
        String guige = "";
        // Joins the sku values with "/"; for example, values "Red" and "L" give "Red/L", and an
        // empty dimension list leaves the text empty.
        for (int i = 0; i < product.dimension_list.size(); i++) {
            SkuDimension dimension = product.dimension_list.get(i);
            if (i == 0) {
                guige = dimension.sku_value;
            } else {
                guige += "/" + dimension.sku_value;
            }
        }
        holder.specView.setText(guige);
        holder.titleView.setText(product.product_title);
        holder.stockView.setText("库存：" + product.inventory);
        numberButtons.put(holder.getAdapterPosition(), holder.numberButton);
        // The stepper starts at the product's current amount and is given inventory as its bound.
        holder.numberButton.initNumber(product.amount, product.inventory);
        holder.numberButton.setOnOptionClickListener(new ElemNumberButton.OnOptionClickListener() {
            @Override
            public void onOptionClick(int number) {
                // A number above inventory only shows a toast. Otherwise the listener gets the
                // product, the number and the bind-time position; it is called without a null
                // check, so it has to be set before the user taps.
                if (number > product.inventory) {
                    ToastUtils.show("不能超过库存容量");
                } else {
                    listener.onNumberChanged(product, number, position);
                }
            }
        });
        LogUtils.printLong("alex", "position:"+holder.getAdapterPosition()+",amount:" + product.amount+",holder.eb:"+holder.numberButton);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Refills the caller's list in place and redraws all rows.
     */
    public void replaceItems(List<SaleProduct> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The position must have been bound before, because the stepper is looked up in numberButtons.
     */
    public void updateNumber(int position, int number) {
        numberButtons.get(position).setCurrentNumber(number);
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(SaleProduct product, int number, int position);
    }

    public static class SkuViewHolder extends RecyclerView.ViewHolder {

        public TextView stockView;
        public ElemNumberButton numberButton;
        public TextView specView;
        public TextView titleView;

        public SkuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            specView = (TextView) itemView.findViewById(R.id.tv_guige);
            stockView = (TextView) itemView.findViewById(R.id.tv_kucun);
            numberButton = (ElemNumberButton) itemView.findViewById(R.id.eb);
        }
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

}
