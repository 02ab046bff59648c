/*
 * Shows a borrow cart as a submit list: type 1 rows show a product header with a tappable image,
 * and other rows show one sku whose count can be changed. getItemViewType passes the item's type
 * to buildViewHolder and bindViewHolder. Each sku row's NumberButton is limited to 1 through the
 * sku's inventory. Count changes come from the button's plus, minus and manual-entry callbacks.
 * Every accepted count sets the button and is reported through OnSkuCountChangedListener with the
 * sku id, so the host can keep its own totals.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

public class StockSubmitAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is stored, not copied; changes to it need a RecyclerView notify call.
     */
    public List<ListTypeItem> items;
    /**
     * When true, sku rows show the count as text and hide the NumberButton; false keeps the button
     * editable.
     */
    private boolean readOnly = false;

    /**
     * Every call site checks this for null, so the button still updates when no listener is set.
     */
    private OnSkuCountChangedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StockSubmitBaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public StockSubmitAdapter(Context context, List<ListTypeItem> items) {
        this.items = items;
        this.context = context;
    }

    // --------------------- 基本信息 ----------------------

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).type;
    }

    public StockSubmitBaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        StockSubmitBaseViewHolder viewHolder = null;

        // Only 1 and 2 have layouts and any other type returns null. Type 2 inflates the same item
        // layout as StockDetailAdapter.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    public void bindViewHolder(StockSubmitBaseViewHolder holder0, int position) {
        final ListTypeItem skuItem = items.get(position);

        // Type 1 data is read as CartListBean and every other type as SkuInfoBean.
        if (skuItem.type == 1) {
            final HeaderViewHolder holder = (HeaderViewHolder) holder0;
            final ShopCartBorrow.CartListBean cartItem = (ShopCartBorrow.CartListBean) skuItem.data;

            holder.tv_title.setText(cartItem.product_title);

            // Only the first image is shown; get(0) throws on an empty list.
            ImageHelper.loadSlimImage(context, holder.iv_img, cartItem.product_image_url.get(0), 333, 333, true, 0);

            // The tap opens RecommendImageDetailActivity with the whole URL list, not only the
            // image shown.
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecommendImageDetailActivity.startWithUrls(context, 0, cartItem.product_image_url);
                }
            });
        } else {
            final ItemViewHolder holder = (ItemViewHolder) holder0;
            final ShopCartBorrow.CartListBean.SkuInfoBean sku = (ShopCartBorrow.CartListBean.SkuInfoBean) skuItem.data;

            // refresh() is called on every bind before any sku field is read.
            sku.refresh();

            holder.nb.setCount(sku.amount);

            // product_price takes precedence over avg_price, using exact comparison with 0.00. If
            // both are zero, the price text is cleared.
            if (sku.product_price != 0.00) {
                holder.tv_price.setText("单价：￥" + String.valueOf(sku.product_price));
            } else if (sku.avg_price != 0.00) {
                holder.tv_price.setText("单价：￥" + String.valueOf(sku.avg_price));
            } else {
                holder.tv_price.setText("");
            }

            holder.tv_row1.setText(sku.dimension0);
            // An empty dimension1 hides row2 with GONE, so its space collapses.
            if (TextUtils.isEmpty(sku.dimension1)) {
                holder.tv_row2.setVisibility(View.GONE);
            } else {
                holder.tv_row2.setVisibility(View.VISIBLE);
                holder.tv_row2.setText(sku.dimension1);
            }

            if (readOnly) {
                holder.nb.setVisibility(View.GONE);
                holder.tv_count.setVisibility(View.VISIBLE);
            } else {
                holder.nb.setVisibility(View.VISIBLE);
                holder.tv_count.setVisibility(View.GONE);
            }

            // The count text and the button limits are set whatever readOnly is.
            holder.tv_count.setText(String.valueOf(sku.amount));
            holder.nb.setMaxCount(sku.inventory);
            // Listeners are replaced on every bind, so a recycled holder's callbacks capture this
            // row's sku. Reaching either limit only shows a toast.
            holder.nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onMinReached(int i) {
                    ToastUtils.show("产品数量不能低于1");
                }

                @Override
                public void onMaxReached(int i) {
                    ToastUtils.show("不能超过库存容量");
                }

                @Override
                public void onCountChanged(int i) {
                }
            });

            // With a minimum of 1 and a maximum of inventory, the button's range is 1 through
            // inventory.
            holder.nb.setMinCount(1);
            holder.nb.setCallbackEnable(true);
            holder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                @Override
                public void onIncrease(int i) {
                    // The new count is i + 1: with i = 3 the button is set to 4 and the listener
                    // receives the sku id with 4.
                    holder.nb.setCount(i + 1);
                    if (listener != null) {
                        listener.onSkuCountChanged(sku.product_sku_id, i + 1);
                    }
                }

                @Override
                public void onDecrease(int i) {
                    // Mirrors onIncrease: with i = 3 the button is set to 2 and 2 is reported.
                    holder.nb.setCount(i - 1);
                    if (listener != null) {
                        listener.onSkuCountChanged(sku.product_sku_id, i - 1);
                    }
                }

                @Override
                public void onCountChanged(int i) {
                    // A manual edit opens NumberSetDialog capped at inventory and prefilled with
                    // i; only a confirmed number updates the button and the listener.
                    NumberSetDialog numberSetDialog = new NumberSetDialog(context);
                    numberSetDialog.setMaxNumber(sku.inventory);
                    numberSetDialog.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int number) {
                            holder.nb.setCount(number);
                            if (listener != null) {
                                listener.onSkuCountChanged(sku.product_sku_id, number);
                            }
                        }
                    });
                    numberSetDialog.showWithNumber(i);
                }
            });
        }
    }

    /**
     * The click callbacks read this field when they fire, so a listener set after binding still
     * receives later changes, and null stops reports.
     */
    public void setOnSkuCountChangedListener(OnSkuCountChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSkuCountChangedListener {
        /**
         * Receives the sku's product_sku_id and the count just set on its button.
         */
        void onSkuCountChanged(String skuId, int num);
    }

    public static class StockSubmitBaseViewHolder extends RecyclerView.ViewHolder {

        public StockSubmitBaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static class HeaderViewHolder extends StockSubmitBaseViewHolder {
        @BindView(R.id.iv_img)
        public ImageView iv_img;
        @BindView(R.id.tv_title)
        public TextView tv_title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    public static class ItemViewHolder extends StockSubmitBaseViewHolder {
        @BindView(R.id.tv_row1)
        public TextView tv_row1;
        @BindView(R.id.tv_row2)
        public TextView tv_row2;
        @BindView(R.id.tv_price)
        public TextView tv_price;
        @BindView(R.id.nb)
        public NumberButton nb;
        @BindView(R.id.tv_count)
        public TextView tv_count;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
