/*
 * Shows a borrow cart as one flat list of tree rows, where warehouse-region header rows carry a
 * parent index that their product rows point back to. A product row shows price, stock, quantity
 * and selection, and its edits never change local data. Toggles and quantity changes are instead
 * built into a BorrowCartPost and handed to the CartActionListener along with the row's region id.
 * Selection is read from the base adapter's state, which binding seeds from each product's state
 * flag.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.cart;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCart;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCartOption;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.List;

/**
 * 购物车Adapter
 */
public class ShopCartBorrowAdapterV2 extends MutiRecyclerViewAdapter<MyTreeItem<Object>, MutiRecyclerViewAdapter.RecyclerViewHolder> {

    private CartActionListener actionListener;

    public ShopCartBorrowAdapterV2(RecyclerView mView, List<MyTreeItem<Object>> treeItemList, boolean select) {
        super(mView, treeItemList);

        // Only two view types exist: 1 for a region header and 2 for anything else, and each type
        // has its own layout.
        typeProvider = new ItemTypeProvider<MyTreeItem<Object>>() {
            @Override
            public int getLayoutIdForPosition(int viewType) {
                if (viewType == 1) {
                    return R.layout.item_shop_cart_borrow_product_v2;
                }
                return R.layout.item_borrow_v2_cart_product;
            }

            @Override
            public int getItemType(int position, MyTreeItem<Object> myTreeItem) {
                // Type is chosen by the row's data class, so a row holding any other object, not
                // just ProductListBean, falls into the product layout and is cast as a product in
                // convertItem.
                if (myTreeItem.data instanceof BorrowCart.WarehouseRegionProductListBean) {
                    return 1;
                }
                return 2;
            }
        };
    }

    @Override
    public void convertItem(final RecyclerViewHolder helper, final MyTreeItem<Object> item, final int position) {
        int type = getItemViewType(position);
        // These views are looked up before the type branch, so both layouts must define R.id.cb
        // and R.id.rl_cb.
        final CheckBox checkBox = helper.getView(R.id.cb);
        RelativeLayout rlCb = helper.getView(R.id.rl_cb);
        if (type == 1) {
            final BorrowCart.WarehouseRegionProductListBean warehouseRegionProductListBean = (BorrowCart.WarehouseRegionProductListBean) item.data;
            final TextView tv_name = helper.getView(R.id.tv_name);
            TextView tv_right = helper.getView(R.id.tv_right);
            tv_name.setText(warehouseRegionProductListBean.region_title);
            // The right label is the region name with a "ships" suffix.
            tv_right.setText(warehouseRegionProductListBean.warehouse_region + "发货");
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onRegionClick(warehouseRegionProductListBean.warehouse_region_parent_id);
                    }
                }
            });
        } else {
            // The listeners below capture this bind-time position and item, so they act on
            // whatever row sits at that index when tapped.
            final BorrowCart.WarehouseRegionProductListBean.ProductListBean productListBean = (BorrowCart.WarehouseRegionProductListBean.ProductListBean) item.data;
            final TextView tv_row = helper.getView(R.id.tv_row);
            final TextView tv_title = helper.getView(R.id.tv_title);
            TextView tv_price = helper.getView(R.id.tv_price);
            TextView tv_nervous = helper.getView(R.id.tv_nervous);
            TextView tv_hot = helper.getView(R.id.tv_hot);
            final NumberButton nb = helper.getView(R.id.nb);
            final ImageView iv = helper.getView(R.id.iv);

            if (productListBean.is_discount == 1) {
                tv_hot.setVisibility(View.VISIBLE);
            } else {
                tv_hot.setVisibility(View.GONE);
            }
            // The first image URL is loaded unconditionally, so a product needs at least one URL
            // in product_image_url.
            ImageHelper.loadSlimImage(context, iv, productListBean.product_image_url.get(0), 333, 333, true, 0);
            // Unit and price are concatenated as text with no separator.
            tv_price.setText(productListBean.unit + productListBean.price);
            // The max is set before the count so the stepper's bound is inventory when the stored
            // amount is applied.
            nb.setMaxCount(productListBean.inventory);
            nb.setCount(productListBean.amount);
            tv_nervous.setText(productListBean.out_of_stock_text);
            tv_row.setText(productListBean.dimension_string);
            tv_title.setText(productListBean.product_title);
            // The server-side state flag seeds the adapter's selection: 1 marks the row selected
            // via select(position); for other values only the checkbox is cleared here.
            if (productListBean.state == 1) {
                checkBox.setChecked(true);
                select(position);
            } else {
                checkBox.setChecked(false);
            }

            tv_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onProductClick(position, productListBean.product_id, productListBean.amount
                                , getRegionId(item), productListBean.dimension_id_list);
                    }
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BorrowProductDetailActivity.launch(context, productListBean.product_id, getRegionId(item));
                }
            });
            nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                @Override
                public void onMinReached(int count) {

                }

                @Override
                public void onMaxReached(int maxCount) {
                    // Warns that the stock limit cannot be exceeded.
                    ToastUtils.show("不能超过库存容量");
                }

                @Override
                public void onCountChanged(int count) {

                }
            });
            nb.setCallbackEnable(true);
            nb.setOnOptionListener(new NumberButton.OptionListener() {
                @Override
                public void onIncrease(int count) {
                    // The posted amount is the passed count plus one, e.g. count 2 posts amount 3;
                    // the local amount stays as is until new data is bound.
                    updateAmount(position, count + 1);
                }

                @Override
                public void onDecrease(int count) {
                    updateAmount(position, count - 1);
                }

                @Override
                public void onCountChanged(int count) {
                    // Tapping the number opens an input dialog capped at inventory, and the
                    // confirmed number is posted as-is, keeping the row's current selection.
                    NumberSetDialog dialog = new NumberSetDialog(context);
                    dialog.setMaxNumber(productListBean.inventory);
                    dialog.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int number) {
                            updateAmount(position, number);
                        }
                    });
                    dialog.showWithNumber(count);
                }
            });
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box and its surrounding layout both route here, and toggleSelection ignores
                // header rows.
                toggleSelection(position);
            }
        });
        rlCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(position);
            }
        });
    }

    /**
     * Toggles selection. It posts the opposite of the adapter's current state, together with the
     * bound amount. Rows that are not product rows are ignored.
     */
    private void toggleSelection(int position) {
        if (!(data.get(position).data instanceof BorrowCart.WarehouseRegionProductListBean.ProductListBean)) {
            return;
        }
        // The new flag is the inverse of the adapter's state, not the bean's state field. For
        // example, a selected row with amount 3 posts amount 3 with selected 0.
        boolean isSelect = !isSelected(position);
        //发送选择状态变更
        postCartUpdate(position, ((BorrowCart.WarehouseRegionProductListBean.ProductListBean) data.get(position).data).amount
                , isSelect ? 1 : 0);
    }

    private void updateAmount(int position, int amount) {
        // Only the amount changes, and the current selection is resent unchanged as 1 or 0.
        boolean isSelect = isSelected(position);
        //发送数量变更
        postCartUpdate(position, amount, isSelect ? 1 : 0);
    }

    private void postCartUpdate(int position, int amount, int selected) {
        // Callers pass only product-row positions, since this cast fails for a header row.
        BorrowCart.WarehouseRegionProductListBean.ProductListBean productListBean = (BorrowCart.WarehouseRegionProductListBean.ProductListBean) data.get(position).data;
        BorrowCartOption.BorrowCartPost post = new BorrowCartOption.BorrowCartPost(getRegionId(data.get(position)),
                productListBean.product_id, productListBean.sku_id, "", amount, selected);
        if (actionListener != null) {
            actionListener.onCartPost(post);
        }
    }

    private String getRegionId(MyTreeItem item) {
        // item.parent is treated as an index into data that must hold a region header row. Its
        // warehouse_region_id, not the parent id used by onRegionClick, is the region id sent with
        // posts and clicks.
        return ((BorrowCart.WarehouseRegionProductListBean) data.get(item.parent).data).warehouse_region_id;
    }

    public void setActionListener(CartActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * No default row layout: typeProvider gives the layout of every row.
     */
    @Override
    public int notifySelectionChanged() {
        return 0;
    }

    @Override
    public int getTotalCount() {
        // Always reports zero.
        return 0;
    }

    public interface CartActionListener {
        void onRegionClick(String regionParentId);

        void onProductClick(int position, String productId, int amount, String regionId, List<String> productIdList);

        void onCartPost(BorrowCartOption.BorrowCartPost cartPost);
    }
}
