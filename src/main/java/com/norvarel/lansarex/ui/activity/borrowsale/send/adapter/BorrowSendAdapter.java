/*
 * Shows a RecyclerView list of ExpiredProduct entries, each with an image, a title, one or two SKU
 * dimension lines, the stock, an expiry tip and an ElemNumberButton for the cart amount.
 * bindHolder fills a row and records its stepper in numberButtons under the row's position.
 * updateCartAmount uses that record to push a new amount into the visible stepper, and it also
 * writes the amount to the item. Row taps and stepper changes go to the OnItemActionListener set
 * from outside. replaceItems appends new items, or on refresh first clears the list and the
 * stepper map.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.ExpiredProduct;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SkuDimension;
import com.norvarel.lansarex.ui.custom.ElemNumberButton;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowSendAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list object is kept, and replaceItems clears and fills this same object.
     */
    private List<ExpiredProduct> items;
    private Context context;
    //每个position对应的加减按钮view(有可能是重用的,数据是后加入的)
    private Map<Integer, ElemNumberButton> numberButtons;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    //条目的监听器,需要外部传入
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        /**
         * addOrMinus is true when num is above the item's current cart_amount and false otherwise;
         * v is the stepper's add view.
         */
        void onItemNumberChanged(ExpiredProduct item, int num, int position, View v, boolean addOrMinus);

        void onClick(ExpiredProduct item);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public BorrowSendAdapter(Context context, List<ExpiredProduct> items) {
        this.items = items;
        this.context = context;
        numberButtons = new HashMap<>();
    }

    public BorrowSendAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send, parent, false);
        return new BorrowSendAdapter.ViewHolder(v);
    }

    public void bindHolder(BorrowSendAdapter.ViewHolder holder, final int position) {
        LogUtils.printLong("dev","position:"+position);
        final ExpiredProduct item = items.get(position);
        ImageHelper.loadSlimImage(context, holder.iv_img, item.product_image_url, 333, 333, true, 0);
        // Every item needs at least one dimension, since get(0) throws on an empty dimension_list.
        SkuDimension dimension1 = item.dimension_list.get(0);
        holder.tv_title.setText(item.product_title);
        holder.tv_row1.setText(dimension1.sku_name + "：" + dimension1.sku_value);
        // A recycled holder drops its older position key before it is stored under its new position.
        numberButtons.values().remove(holder.nb);
        numberButtons.put(position, holder.nb);//引用实例放起来,用于更新数据
        numberButtons.get(position).initNumber(item.cart_amount, item.inventory);
        // The second dimension line shows only when there are two or more entries; otherwise it is
        // hidden, which also clears a line left over on a recycled holder.
        if (item.dimension_list.size() > 1) {
            SkuDimension dimension2 = item.dimension_list.get(1);
            holder.tv_row2.setVisibility(View.VISIBLE);
            holder.tv_row2.setText(dimension2.sku_name + "：" + dimension2.sku_value);
        } else {
            holder.tv_row2.setVisibility(View.GONE);
        }
        holder.tv_kucun.setText("库存：" + item.inventory);
        // The tip hides only when both expiry texts are null or empty. Otherwise the two texts are
        // joined with a space, and a null side becomes empty; e.g. null and "X" give " X".
        if (TextUtils.isEmpty(item.already_expired_product) && TextUtils.isEmpty(item.be_about_to_expired_product)) {
            holder.tv_tip.setVisibility(View.GONE);
        } else {
            holder.tv_tip.setVisibility(View.VISIBLE);
            holder.tv_tip.setText((item.already_expired_product == null ? "" : item.already_expired_product) + " " + (item.be_about_to_expired_product == null ? "" : item.be_about_to_expired_product));
        }


        // A new click listener is set on every bind, so a recycled row reports the item it now
        // shows.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
        // A number is rejected only when it is above both the inventory and the current
        // cart_amount. E.g. with inventory 5 and cart_amount 3, a 6 shows a toast, a 4 goes to the
        // listener as an increase, and a 2 goes as a decrease.
        numberButtons.get(position).setOnOptionClickListener(new ElemNumberButton.OnOptionClickListener() {
            @Override
            public void onOptionClick(int number) {
                //不能超物品库存

                if (number > item.inventory && number > item.cart_amount) {
                    ToastUtils.show("不能超过库存容量");
                } else {
                    boolean addOrMinus = number > item.cart_amount;//true:数量增加;false:数量减少
                    // listener is used here without a check, so setListener must be called before
                    // the user can press a stepper; position is the one captured at this bind.
                    listener.onItemNumberChanged(item, number, position, numberButtons.get(position).getAddView(), addOrMinus);
                }


            }
        });

    }

    /*更新单个条目的数量*/
    public void updateCartAmount(int position, int amount) {
        // If no row currently shows this position, only the item changes; its next bind shows it.
        ElemNumberButton nb = numberButtons.get(position);
        if (nb != null) {
            nb.setCurrentNumber(amount);
        }
        // position must be a valid index into items, or get throws.
        items.get(position).cart_amount = amount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //加载更多的时候需要更新数据,同时刷新
    public void replaceItems(List<ExpiredProduct> items, boolean isRefresh) {
        // With isRefresh, the old rows and their recorded steppers are dropped before the new
        // items are appended. Without it, the new items go after the existing ones; e.g. 10 rows
        // plus 10 more give 20.
        if (isRefresh) {
            numberButtons.clear();
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_content)
        public RelativeLayout rl_content;
        @BindView(R.id.iv_img)
        public ImageView iv_img;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_row1)
        public TextView tv_row1;
        @BindView(R.id.tv_row2)
        public TextView tv_row2;
        @BindView(R.id.tv_kucun)
        public TextView tv_kucun;
        @BindView(R.id.tv_tip)
        public TextView tv_tip;
        @BindView(R.id.nb)
        public ElemNumberButton nb;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
