/*
 * Shows the logged-in user's shopping cart as a list of cart groups with their valid products,
 * plus a separate list of expired products, and drives selection, quantity changes, deletion and
 * checkout through server calls. Each change (select state, amount, delete) goes to the server,
 * and the full cart it returns passes through bindCart. bindCart rebuilds the flat row list, the
 * expired list, the counters and the bottom bar; requestCart does the same on each onResume. An
 * edit mode, toggled by the host through the CartSelectable methods, switches the bottom button
 * from checkout to deleting the selected rows. setCallback must be called before the first cart is
 * bound, because bindCart and updateSelection call the callback without a null check.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.ShopCar;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.CartListUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ProductAmountItem;
import com.norvarel.lansarex.net.bean.deal.upload.ProductStateUpload;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.deal.ShopCarActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShopCarSubmitDialog2;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyFooter;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartCallback;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartSelectable;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShopCartShopFragment extends NormalBaseFragment implements CartSelectable {
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.loseListview)
    RecyclerView loseListview;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.tv_clearlose)
    TextView tvClearlose;
    @BindView(R.id.tv_lose)
    TextView tvLose;
    @BindView(R.id.rl_lose)
    RelativeLayout rlLose;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;


    /**
     * Host listener that receives the totals, the product-count label and refresh requests.
     */
    private CartCallback callback;

    public void setCallback(CartCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the fragment with an empty argument bundle; the host still has to call setCallback.
     */
    public static ShopCartShopFragment newInstance() {
        ShopCartShopFragment fragment = new ShopCartShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Flat rows for carAdapter. A group row has parent -1, and each product row stores the index
     * of its group row in this list, which deleteSelected uses to find the cart_id.
     */
    private List<MyTreeItem<Object>> treeItems;
    /**
     * Expired products (lose_efficacy == 1), shown only in loseListview and never added as rows of
     * treeItems.
     */
    private List<ShopCar.CartGroup.CartProduct> loseProducts;

    private ShopCarActivity.CarAdapter carAdapter;
    private ShopCarActivity.LoseProductAdapter loseAdapter;
    private ShopCar shopCar;

    /**
     * When true, the bottom button deletes the selected rows instead of checking out.
     * clearSelection flips it; updateSelection and a successful deleteSelected reset it to false.
     */
    private boolean editMode = false;
    /**
     * Whether every row of treeItems, groups and products alike, came back selected in the last
     * bind.
     */
    private boolean allChecked = false;
    /**
     * Number of selected valid products in the last bind, shown in the bottom button label.
     */
    private int selectedCount = 0;
    /**
     * Sum of amount over valid products only; it goes to the callback and into the product-count
     * label.
     */
    private int totalAmount = 0;
    /**
     * Set while requestCart is in flight so that another resume cannot start a second load;
     * bindCart and the error path clear it.
     */
    private boolean loading = false;

    @Override
    protected void initArguments(final Bundle arguments) {
        super.initArguments(arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_cart_product;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setContentLayout(R.id.rl_content, "正在加载购物车");
        initStateWidget(R.id.widget_state);
        // Both lists are created once here and handed to the adapters; bindCart later clears and
        // refills these same list objects rather than assigning new ones.
        treeItems = new ArrayList<>();
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(layoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);
        // The adapter starts out of edit mode, matching the initial value of editMode.
        carAdapter = new ShopCarActivity.CarAdapter(listview, treeItems, editMode);
        carAdapter.setLoadMore(new EmptyFooter(getActivity(), listview));
        listview.setAdapter(carAdapter);
        // Row changes in the adapter go straight to the server: a selection change to
        // submitSelectState, a quantity change to updateCartItem.
        carAdapter.setCarItemListener(new ShopCarActivity.CarAdapter.CarItemListener() {
            @Override
            public void onStateChanged(ProductStateUpload productState) {
                ShopCartShopFragment.this.submitSelectState(productState);
            }

            @Override
            public void onAmountChanged(ProductAmountItem productAmount) {
                ShopCartShopFragment.this.updateCartItem(productAmount);
            }

        });
        // A load-more footer is attached but disabled and hidden; the whole cart arrives from a
        // single request, so no paging takes place.
        carAdapter.setLoadMoreEnabled(false);
        carAdapter.getLoadMoreHelper().hideView();
        //设置适配器
        loseProducts = new ArrayList<>();
        loseAdapter = new ShopCarActivity.LoseProductAdapter(getActivity(), loseProducts);
        // A second layout manager is needed because a RecyclerView LayoutManager can be attached
        // to only one RecyclerView at a time.
        layoutManager = new FullyLinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        loseListview.setLayoutManager(layoutManager);
        loseListview.setItemAnimator(new DefaultItemAnimator());
        loseListview.setHasFixedSize(true);
        loseListview.setAdapter(loseAdapter);
        // By the time onClick runs, CompoundButton has already toggled the box, so the listener
        // flips it back and requests the opposite of the restored state. Example: an unchecked box
        // is clicked, becomes checked, is reset to unchecked, and selectAll(true) is sent. The box
        // only changes when bindCart applies the server's answer.
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbAll.setChecked(!cbAll.isChecked());
                selectAll(!cbAll.isChecked());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is reloaded on every resume; requestCart returns early while a load is running
        // or when no user is logged in.
        requestCart();
    }

    @Override
    protected void initData() {
    }

    /**
     * Fetches the whole cart with a GET and hands it to bindCart. On failure it shows the error
     * message, clears loading and switches the fragment to its network-error state.
     */
    private void requestCart() {
        if (loading || !UserInfoManager.isLoggedIn()) {
            return;
        }
        setLoadingState(true);
        loading = true;
        String url = UrlConstants.tradingCart;
        // The anonymous TypeToken subclass keeps the generic type BaseResponseBean<ShopCar>, so
        // Gson can parse the nested data field.
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), url, null, new ExceptionCallback<BaseResponseBean<ShopCar>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                bindCart(bean.data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                ToastUtils.show(error.getError().getMessage());
                loading = false;
                setNetError(true);
            }
        });
    }

    /**
     * Rebuilds the view state from a server cart; a null cart only ends the loading state and
     * leaves the previous rows in place. Each group becomes a row followed by its valid products,
     * expired products go to loseProducts, and a group left with no valid product is removed
     * again. After that, the adapters, the expired count, the select-all box, the bottom bar, the
     * callback totals and the host activity are refreshed.
     */
    private void bindCart(ShopCar shopCar) {
        if (shopCar == null) {
            loading = false;
            setLoadingState(false);
            return;
        }
        loading = false;
        totalAmount = 0;
        selectedCount = 0;
        this.shopCar = shopCar;
        treeItems.clear();
        loseProducts.clear();
        // selectCount adds selected group rows and selected product rows together so that it can
        // be compared with treeItems.size(); selectedCount counts products only.
        int selectCount = 0;
        for (int i = 0; i < shopCar.all_cart_list.size(); i++) {
            ShopCar.CartGroup cartGroup = shopCar.all_cart_list.get(i);
            if (cartGroup.flag_selected == 1)
                selectCount++;
            MyTreeItem parent = new MyTreeItem();
            parent.data = cartGroup;
            parent.parent = -1;
            treeItems.add(parent);
            // Index of the group row just added; every product row of this group stores it as its
            // parent.
            int parentNum = treeItems.size() - 1;
            for (int i1 = 0; i1 < cartGroup.product_list.size(); i1++) {
                ShopCar.CartGroup.CartProduct cartProduct = cartGroup.product_list.get(i1);
                // Expired products are collected for the lower list and count toward neither
                // selection nor totalAmount.
                if (cartProduct.lose_efficacy == 1) {
                    loseProducts.add(cartProduct);
                    continue;
                }
                if (cartProduct.flag_selected == 1) {
                    selectCount++;
                    selectedCount+=1;
                }
                totalAmount += cartProduct.amount;
                MyTreeItem child = new MyTreeItem();
                child.data = cartProduct;
                child.parent = parentNum;
                treeItems.add(child);
            }
            // The removed group row is the last element, so the parent indices stored by earlier
            // groups stay valid; if that group was selected, it is taken back out of selectCount.
            if (treeItems.size() - 1 == parentNum) {//除去刚添加的父节点后没有子节点
                treeItems.remove(parentNum);//删除
                if (cartGroup.flag_selected == 1)
                    selectCount--;
            }
        }
        // Selection positions index into treeItems, which has just been rebuilt, so the adapter's
        // selection is cleared before the lists are redrawn.
        carAdapter.clearSelection();
        carAdapter.notifyDataSetChanged();
        loseAdapter.notifyDataSetChanged();
        tvLose.setText("失效产品" + loseProducts.size() + "件");
        // True only if every remaining row is selected. Example: a selected group with two
        // products of which one is selected gives selectCount 2 against 3 rows, so the box is
        // unchecked.
        allChecked = selectCount == treeItems.size();
        cbAll.setChecked(allChecked);
        setLoadingState(false);
        updateSubmitBar();
        callback.onSkuAmountChanged(0, totalAmount);
        loading = false;
        // The host activity, if it is one of these two types, is told that the cart changed.
        if (getActivity() instanceof BorrowHomeV2Activity) {
            ((BorrowHomeV2Activity) getActivity()).onCartChanged();
        } else if (getActivity() instanceof MainActivityTemp) {
            ((MainActivityTemp) getActivity()).refreshNormalFragment();
        }
    }

    /**
     * Sends a quantity change by POST, as JSON wrapped in an ActionRequest. The server replies
     * with the full cart, which is rebound before the wait dialog closes; on error only the
     * message is shown and the rows keep their old values.
     */
    private void updateCartItem(ProductAmountItem product) {
        showTips("请稍等");
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        String url = UrlConstants.cartProduct;
        Gson gson = new Gson();
        String data = gson.toJson(new ActionRequest(product));
        HttpRequests.postUrl(getActivity(), url, data, new ExceptionCallback<BaseResponseBean<ShopCar>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                bindCart(bean.data);
                dismissDialog();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                dismissDialog();
                ToastUtils.show(error.getError().getMessage());
            }
        });
    }

    /**
     * Posts a product selection state, both for single-row changes from the adapter and for
     * selectAll. The returned cart replaces the current one through bindCart.
     */
    private void submitSelectState(ProductStateUpload select) {
        showTips("正在请求数据");
        String url = UrlConstants.cartCheck;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        String data = new Gson().toJson(new ActionRequest(select));
        HttpRequests.postUrl(getActivity(), url, data, new ExceptionCallback<BaseResponseBean<ShopCar>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                bindCart(bean.data);
                dismissDialog();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                ToastUtils.show(error.getError().getMessage());
                dismissDialog();
            }
        });
    }

    /**
     * Clearing expired products asks for confirmation first; submit asks to confirm a delete in
     * edit mode and otherwise starts checkout.
     */
    @OnClick({R.id.cb_all, R.id.tv_submit, R.id.tv_clearlose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clearlose:
                DialogHelper.createDefaultConfirmDialog(getActivity(), "提示", "您确定清除失效产品吗？", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteLoseProducts();
                    }
                }).show();
                break;
            case R.id.tv_submit:
                if (editMode) {
                    DialogHelper.createListenerConfirmDialog(getActivity(), "提示", "您确定删除吗？", new DialogListenerAdapter() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            deleteSelected();
                        }
                    }).show();
                } else {
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Builds the delete body from shopCar.lose_efficacy_cart_list, the server's own grouping of
     * expired products, rather than from loseProducts. It gives one entry per cart_id carrying all
     * of that cart's product ids, and needs a cart to have been bound already.
     */
    private void deleteLoseProducts() {
        showTips("正在删除");
        CartListUpload cartList = new CartListUpload();
        for (int i = 0; i < shopCar.lose_efficacy_cart_list.size(); i++) {
            ShopCar.CartGroup item = shopCar.lose_efficacy_cart_list.get(i);
            CartListUpload.CartItem cItem = new CartListUpload.CartItem();
            cItem.cart_id = item.cart_id;
            for (ShopCar.CartGroup.CartProduct cartProduct : item.product_list) {
                cItem.product_list.add(cartProduct.product_id);
            }
            cartList.cart_list.add(cItem);
        }

        String url = UrlConstants.tradingCart;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        String data = new Gson().toJson(new ActionRequest(cartList));
        // The tradingCart URL used for loading is reused here with DELETE and a JSON body; the
        // response is the updated cart.
        HttpRequests.deleteUrl(getActivity(), url, data, new ExceptionCallback<BaseResponseBean<ShopCar>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                bindCart(bean.data);
                dismissDialog();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                ToastUtils.show(error.getError().getMessage());
                dismissDialog();
            }
        });
    }

    /**
     * Sets the bottom bar, list visibility and button state from the last bind, and does nothing
     * until both the callback and a cart exist. The 49dp bottom padding on the scroll view is
     * present whenever the submit bar is visible and removed whenever it is hidden.
     */
    private void updateSubmitBar() {
        if (callback == null || shopCar == null) {
            return;
        }
        // These flags are updated only here and stay false until the first bind; isAllSelected
        // returns hasCartItems.
        hasCartItems = !(treeItems == null || treeItems.size() == 0);
        hasLoseItems = !(loseProducts == null || loseProducts.size() == 0);
        hasContent = hasLoseItems || hasCartItems;
        if (hasContent) {
            setNoDataState(false);
            //底部提示栏
            if (hasCartItems) {
                rlSubmit.setVisibility(View.VISIBLE);
                scrollView.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 49.0F));
                listview.setVisibility(View.VISIBLE);
                if (editMode)
                    tvSubmit.setText("删除(" + selectedCount + ")");
                else
                    tvSubmit.setText("结算(" + selectedCount + ")");
            } else {
                rlSubmit.setVisibility(View.GONE);
                scrollView.setPadding(0, 0, 0, 0);
            }

            //失效商品
            if (hasLoseItems) {
                rlLose.setVisibility(View.VISIBLE);
                loseListview.setVisibility(View.VISIBLE);
                // This repeats the submit-bar choice made above, so when only expired items exist
                // the bar stays hidden.
                if (!hasCartItems) {
                    rlSubmit.setVisibility(View.GONE);
                    scrollView.setPadding(0, 0, 0, 0);
                } else {
                    rlSubmit.setVisibility(View.VISIBLE);
                    scrollView.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 49.0F));
                }
            } else {
                rlLose.setVisibility(View.GONE);
                loseListview.setVisibility(View.GONE);
            }
        } else {
            // Neither list has rows, so the empty state is shown and the bar is hidden.
            setNoDataState(true);
            rlSubmit.setVisibility(View.GONE);
            scrollView.setPadding(0, 0, 0, 0);
        }

        if (callback != null) {
            callback.onProductSelected(0, "匠铺产品("+totalAmount+")");
        }

        // Enabling depends on the server's total.selected_amount, not on the local selectedCount.
        // The button is red in edit mode, orange for checkout and grey when nothing is selected.
        if (shopCar.total.selected_amount > 0) {
            tvSubmit.setEnabled(true);
            if (editMode) {
                tvSubmit.setBackgroundColor(Color.parseColor("#ff4f4f"));
            } else {
                tvSubmit.setBackgroundColor(Color.parseColor("#ffa200"));
            }
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundColor(Color.parseColor("#999999"));
        }
        // The callback is asked to refresh after every bar update, including edit-mode toggles.
        callback.refresh();
    }

    /**
     * Sends one state change covering every product id in all_cart_list, expired ones included,
     * with state 1 for true and 0 for false. The cart the server returns then sets the checkbox
     * and the counts.
     */
    public void selectAll(boolean b) {
        ProductStateUpload select = new ProductStateUpload();
        select.state = b ? 1 : 0;
        for (int i = 0; i < shopCar.all_cart_list.size(); i++) {
            ShopCar.CartGroup item = shopCar.all_cart_list.get(i);
            for (int i1 = 0; i1 < item.product_list.size(); i1++) {
                ShopCar.CartGroup.CartProduct cartProduct = item.product_list.get(i1);
                select.product_list.add(cartProduct.product_id);
            }
        }
        submitSelectState(select);
    }

    /**
     * Content flags filled by updateSubmitBar; all are false until a cart has been bound.
     */
    boolean hasCartItems;
    boolean hasLoseItems;
    boolean hasContent;
    /**
     * 提交订单
     */
    public void submitOrder() {
        //默认模式
        if (LocationHelper.getMode(getActivity()) == LocationHelper.MODE_DEFAULT) {
            // Exactly one selected cart goes straight to SubmitOrderActivity. A null list, or zero
            // or several selected carts, opens ShopCarSubmitDialog2, where tapping a cart launches
            // the order screen for that cart id.
            if (null != shopCar.selected_cart_list && shopCar.selected_cart_list.size() == 1) {
                SubmitOrderActivity.launchWithCartId(getActivity(), shopCar.selected_cart_list.get(0).cart_id);
            } else {
                //提交dialog
                ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener clickListener = new ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener() {
                    // The listener reads the submitDialog field at click time, after it has been
                    // assigned below, so it can close the dialog once the order screen is
                    // launched.
                    @Override
                    public void onClick(String cartId) {
                        SubmitOrderActivity.launchWithCartId(getActivity(), cartId);
                        submitDialog.dismiss();
                    }
                };
                String title = "title";
                submitDialog = new ShopCarSubmitDialog2<>(getActivity(), title, shopCar.selected_cart_list, clickListener);
                submitDialog.show();
            }
        } else {
            // Outside the default mode a switch-identity dialog is shown first. Only its nextOpera
            // continues into the same single-cart-or-picker flow, and cancel leaves everything
            // unchanged.
            DateUtils2.showSwitchIdentityDialog(getActivity(), new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    LocationHelper.getMode(getActivity());
                    if (null != shopCar.selected_cart_list && shopCar.selected_cart_list.size() == 1) {
                        SubmitOrderActivity.launchWithCartId(getActivity(), shopCar.selected_cart_list.get(0).cart_id);
                    } else {
                        //提交dialog
                        ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener clickListener = new ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener() {
                            @Override
                            public void onClick(String cartId) {
                                SubmitOrderActivity.launchWithCartId(getActivity(), cartId);
                                submitDialog.dismiss();
                            }
                        };
                        String title = "title";
                        submitDialog = new ShopCarSubmitDialog2<>(getActivity(), title, shopCar.selected_cart_list, clickListener);
                        submitDialog.show();
                    }


                }

                @Override
                public void cancel() {

                }
            });
        }

    }

    /**
     * Holds the cart-picker dialog so that its click listener can dismiss it.
     */
    private ShopCarSubmitDialog2 submitDialog;

    /**
     * Deletes the rows the adapter reports as selected, whose positions index treeItems. Group
     * rows are skipped, and each product is filed under its group's cart_id, so one cart entry
     * carries all of its chosen products. Example: rows 1 and 2 under group row 0 with cart_id A,
     * and row 4 under group row 3 with cart_id B, give A with two product ids and B with one.
     */
    public void deleteSelected() {
        showTips("正在删除");
        Integer[] items = carAdapter.getSelectedItems();
        CartListUpload cartList = new CartListUpload();
        Map<String, List<Integer>> pMap = new HashMap<>();
        for (Integer i : items) {
            MyTreeItem<Object> parent;
            MyTreeItem<Object> item1 = treeItems.get(i);
            if (item1.parent == -1) {
                continue;
            }
            parent = treeItems.get(item1.parent);
            ShopCar.CartGroup p = (ShopCar.CartGroup) parent.data;
            ShopCar.CartGroup.CartProduct data1 = (ShopCar.CartGroup.CartProduct) item1.data;
            if (pMap.containsKey(p.cart_id))
                pMap.get(p.cart_id).add(data1.product_id);
            else {
                List<Integer> productIds = new ArrayList<>();
                productIds.add(data1.product_id);
                pMap.put(p.cart_id, productIds);
            }

        }
        // Entries come out in HashMap order, so the order of cart_list need not match the screen.
        Iterator<Map.Entry<String, List<Integer>>> iterator = pMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Integer>> next = iterator.next();
            CartListUpload.CartItem cItem = new CartListUpload.CartItem();
            cItem.cart_id = next.getKey();
            cItem.product_list = next.getValue();
            cartList.cart_list.add(cItem);
        }
        String url = UrlConstants.tradingCart;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        String data = new Gson().toJson(new ActionRequest(cartList));
        HttpRequests.deleteUrl(getActivity(), url, data, new ExceptionCallback<BaseResponseBean<ShopCar>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                // Edit mode is left before rebinding, so updateSubmitBar labels and colours the
                // button for checkout again.
                editMode = false;
                bindCart(bean.data);
                dismissDialog();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                ToastUtils.show(error.getError().getMessage());
                dismissDialog();
            }
        });
    }

    /**
     * Toggles edit mode on both the fragment and the adapter, then redraws the bottom bar with the
     * matching label.
     */
    @Override
    public void clearSelection() {
        editMode=!editMode;
        carAdapter.setEditing(editMode);
        updateSubmitBar();
    }

    /**
     * Returns whether the last bind left any valid cart rows, whatever their selection state.
     */
    @Override
    public boolean isAllSelected() {
        return hasCartItems;
    }

    /**
     * Reports whether edit mode is on.
     */
    @Override
    public boolean hasSelection() {
        return editMode;
    }

    /**
     * Leaves edit mode, tells the callback that select-all is off, and reloads the cart from the
     * server.
     */
    @Override
    public void updateSelection() {
        editMode=false;
        callback.onSelectAllChanged(false);
        requestCart();
    }
}
