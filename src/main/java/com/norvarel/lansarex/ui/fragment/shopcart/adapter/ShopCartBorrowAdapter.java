/*
 * Binds a two-level shopping cart list in which each product row is followed, in the same flat
 * list, by its sku rows. Each sku row points back to its product through MyTreeItem.parent, which
 * holds the product's index in data. Product rows show an image and a title and open the product
 * detail screen. Sku rows show up to two dimensions, a unit price and an amount stepper capped at
 * inventory. Selection is read from server flags on bind and recorded with select(position), and
 * each user change (amount or selection) is packed into a ProductOperation for the
 * OperationListener set through setLoadMore instead of being applied locally.
 */
package com.norvarel.lansarex.ui.fragment.shopcart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.borrowsale.ProductOperation;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

/**
 * 购物车适配器
 * <pre>商品与sku两级列表</pre>
 */
public class ShopCartBorrowAdapter extends MutiRecyclerViewAdapter<MyTreeItem<Object>, MutiRecyclerViewAdapter.RecyclerViewHolder> {
    private boolean editable;
    /**
     * Receives every ProductOperation built in this adapter. It is set by setLoadMore and may be
     * null, in which case the requests are dropped without notice.
     */
    private OperationListener operationListener;

    public ShopCartBorrowAdapter(RecyclerView recyclerView, List<MyTreeItem<Object>> data, boolean editable) {
        super(recyclerView, data);
        this.editable = editable;

        // View type 1 marks a product row and 2 a sku row. The choice depends only on whether the
        // item's data is a CartListBean, so any other data falls to the sku layout.
        typeProvider = new MutiRecyclerViewAdapter.ItemTypeProvider<MyTreeItem<Object>>() {
            @Override
            public int getLayoutIdForPosition(int viewType) {
                return viewType == 1 ? R.layout.item_shop_cart_borrow_product
                                    : R.layout.item_shop_cart_borrow_sku;
            }

            @Override
            public int getItemType(int position, MyTreeItem<Object> item) {
                return item.data instanceof ShopCartBorrow.CartListBean ? 1 : 2;
            }

        };
    }

    @Override
    public void convertItem(final MutiRecyclerViewAdapter.RecyclerViewHolder holder, MyTreeItem<Object> item, final int position) {
        final int itemViewType = getItemViewType(position);

        // Both layouts must contain R.id.cb and R.id.rl_cb, because these views are looked up
        // before the code branches on the row type.
        final CheckBox cb = (CheckBox) holder.getView(R.id.cb);
        RelativeLayout rl_cb = (RelativeLayout) holder.getView(R.id.rl_cb);

        if (itemViewType == 1) {
            final ShopCartBorrow.CartListBean product = (ShopCartBorrow.CartListBean) item.data;

            ImageView iv = (ImageView) holder.getView(R.id.iv);
            TextView tv_title = (TextView) holder.getView(R.id.tv_title);
            RelativeLayout rl = (RelativeLayout) holder.getView(R.id.rl_content);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BorrowProductDetailActivity.launch(context, product.product_id, product.warehouse_region_id);
                }
            });

            // product_image_url must hold at least one entry. Only the first image is loaded, at
            // 333 by 333, and an empty list would throw here.
            ImageHelper.loadSlimImage(context, iv, product.product_image_url.get(0), 333, 333, true, 0);
            tv_title.setText(product.product_title);

            cb.setChecked(product.sku_all_pitch_on == 1);
            // Product selection comes from the server flag, set only when all its skus are chosen;
            // select runs on bind so later isSelected(position) calls in batchSelect see it.
            if (product.sku_all_pitch_on == 1) {
                cb.setChecked(true);
                select(position);
            } else {
                cb.setChecked(false);
            }
        } else {
            // Sku rows carry a SkuInfoBean whose dimension_list must not be empty. Only its first
            // two entries are shown, and the second row is hidden when there is just one.
            final ShopCartBorrow.CartListBean.SkuInfoBean sku = (ShopCartBorrow.CartListBean.SkuInfoBean) item.data;

            final TextView tv_row1 = (TextView) holder.getView(R.id.tv_row1);
            TextView tv_row2 = (TextView) holder.getView(R.id.tv_row2);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            NumberButton nb = (NumberButton) holder.getView(R.id.nb);

            for (int i = 0; i < sku.dimension_list.size(); i++) {
            }
            ShopCartBorrow.CartListBean.SkuInfoBean.DimensionBean dim1 = sku.dimension_list.get(0);
            tv_row1.setText(dim1.sku_name + ":" + dim1.sku_value);

            if (sku.dimension_list.size() == 1) {
                tv_row2.setVisibility(View.GONE);
            } else {
                tv_row2.setVisibility(View.VISIBLE);
                ShopCartBorrow.CartListBean.SkuInfoBean.DimensionBean dim2 = sku.dimension_list.get(1);
                tv_row2.setText(dim2.sku_name + ":" + dim2.sku_value);
            }

            tv_price.setText("单价：￥" + sku.product_price);

            // On every bind the stepper is reset to the amount held in the cart data, so it never
            // keeps a count the data does not yet hold.
            nb.setCount(sku.amount);

            // The sku's state flag of 1 means chosen. select records it in the base class so that
            // isSelected(position) answers true for this row.
            if (sku.state == 1) {
                cb.setChecked(true);
                select(position);
            } else {
                cb.setChecked(false);
            }

            // Only reaching the upper bound gives feedback, a toast about the stock limit. Actual
            // count changes are reported through the option listener below.
            nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onCountChanged(int newCount) {

                }

                @Override
                public void onMinReached(int currentCount) {

                }

                @Override
                public void onMaxReached(int currentCount) {
                    ToastUtils.show("不能超过库存容量");
                }
            });

            nb.setCallbackEnable(true);

            // The upper bound is the sku's inventory, the same limit the manual-entry dialog
            // applies.
            nb.setMaxCount(sku.inventory);

            // Steps go through updateSkuAmount with the requested new amount, so a count of 3
            // sends 4 on increase and 2 on decrease. sku.amount itself is not modified here.
            nb.setOnOptionListener(new NumberButton.OptionListener() {
                @Override
                public void onIncrease(int count) {
                    updateSkuAmount(position, count + 1);
                }

                @Override
                public void onDecrease(int count) {
                    updateSkuAmount(position, count - 1);
                }

                @Override
                public void onCountChanged(final int count) {
                    // Tapping the number opens a dialog prefilled with the current count and
                    // capped at inventory. Only a confirmed number is sent on.
                    NumberSetDialog dlg = new NumberSetDialog(context);
                    dlg.setMaxNumber(sku.inventory);
                    dlg.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int num) {
                            updateSkuAmount(position, num);
                        }
                    });
                    dlg.showWithNumber(count);
                }
            });
        }

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already flipped the box, so the flip is undone here and the box
                // keeps its bound state. The change is only requested through batchSelect, and the
                // box is set from the cart data again on the next bind.
                cb.setChecked(!cb.isChecked());
                batchSelect(itemViewType, position);
            }
        });

        rl_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the area around the box sends the same request without touching the box.
                batchSelect(itemViewType, position);
            }
        });

    }

    /**
     * 通知监听器执行产品操作
     * <li>修改sku的数量</li>
     */
    public void updateSkuAmount(int position, int amount) {
        // position must be a sku row, because its data is cast to SkuInfoBean and its parent index
        // leads to the product id.
        ShopCartBorrow.CartListBean.SkuInfoBean sku = (ShopCartBorrow.CartListBean.SkuInfoBean) data.get(position).data;

        ProductOperation request = new ProductOperation();
        {
            // Operation code 2 is used for amount changes here, and 3 for selection changes in
            // batchSelect.
            request.operate = 2;
            request.warehouse_region_id = sku.warehouse_region_id;

            // The row's current selection is sent unchanged, as 1 or 0, together with the new
            // amount.
            int state = isSelected(position) ? 1 : 0;
            ProductOperation.ProductOperationItem product = new ProductOperation.ProductOperationItem(
                    getProductId(data.get(position)), sku.product_sku_id, amount, state);

            request.product_list.add(product);
        }

        if (operationListener != null) {
            operationListener.onSkuOperate(request);
        }
    }

    /**
     * 通知监听器执行产品操作
     * <li>sku批量选中 或者 取消选中</li>
     */
    public void batchSelect(int itemViewType, int position) {
        // Builds one operate-3 request that flips selection. The new state is the opposite of
        // isSelected(position), so a selected row sends 0 and an unselected row sends 1.
        ProductOperation request = new ProductOperation();

        if (itemViewType == 1) {
            request.operate = 3;
            int state = isSelected(position) ? 0 : 1; // state值取反

            // For a product row, each item whose parent equals position (each of its skus) joins
            // the request with the same new state and its current amount. For example, a selected
            // product at index 0 with skus at 1 and 2 yields two items with state 0. A product
            // with no sku rows gives an empty product_list.
            for (int i = 0; i < data.size(); i++) {
                MyTreeItem item = data.get(i);

                if (item.parent == position) {
                    ShopCartBorrow.CartListBean.SkuInfoBean sku = (ShopCartBorrow.CartListBean.SkuInfoBean) item.data;
                    ProductOperation.ProductOperationItem product = new ProductOperation.ProductOperationItem(
                            getProductId(data.get(i)), sku.product_sku_id, sku.amount, state != 0 ? 1 : 0);

                    request.product_list.add(product);
                }
            }
        } else {
            // For a sku row, only that one sku is sent.
            MyTreeItem item = data.get(position);

            request.operate = 3;
            int state = isSelected(position) ? 0 : 1;
            ShopCartBorrow.CartListBean.SkuInfoBean sku = (ShopCartBorrow.CartListBean.SkuInfoBean) item.data;
            ProductOperation.ProductOperationItem product = new ProductOperation.ProductOperationItem(
                    getProductId(item), sku.product_sku_id, sku.amount, state != 0 ? 1 : 0);

            request.product_list.add(product);
        }

        if (operationListener != null) {
            operationListener.onBatchOperate(request);
        }
    }

    @Override
    public int notifySelectionChanged() {
        return 0;
    }

    /**
     * Valid only for sku items. item.parent is read as the index of the owning product in data,
     * and that item's data must be a CartListBean.
     */
    public String getProductId(MyTreeItem item) {
        ShopCartBorrow.CartListBean parentItem = (ShopCartBorrow.CartListBean) data.get(item.parent).data;
        return parentItem.product_id;
    }

    /**
     * Registers the OperationListener. A later call replaces the earlier listener, and null turns
     * the requests off.
     */
    public void setLoadMore(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * onBatchOperate receives the selection requests from batchSelect, and onSkuOperate receives
     * the amount requests from updateSkuAmount.
     */
    public interface OperationListener {
        void onBatchOperate(ProductOperation request);

        void onSkuOperate(ProductOperation request);

    }
}
