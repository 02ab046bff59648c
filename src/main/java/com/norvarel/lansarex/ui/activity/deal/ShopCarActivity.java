/*
 * Shows the shopping cart as two lists: valid products grouped under factory rows, and a separate
 * list of products whose lose_efficacy is 1. Each change (selection, quantity, deleting selected
 * products or lose_efficacy products) is sent to the server. Each successful reply carries the
 * whole cart, which bindCart rebuilds into the shared items and loseProducts lists before both
 * adapters are refreshed and refreshBottomBar updates the edit, submit and title texts. CarAdapter
 * does not change local state on clicks; it reports them through CarItemListener to
 * updateSelection and updateAmount. When started through launch, the activity returns the cart's
 * total amount under "count" on finish.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.ShopCar;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.CartListUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ProductAmountItem;
import com.norvarel.lansarex.net.bean.deal.upload.ProductStateUpload;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShopCarSubmitDialog2;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyFooter;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShopCarActivity extends NormalBaseActivity {

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_clearlose)
    TextView tvClearlose;
    /**
     * Edit mode. When true, the submit button deletes the selected products and tapping a row's
     * content toggles its selection instead of opening it. CarAdapter keeps its own copy, updated
     * through setEditing.
     */
    private boolean editing = false;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.tv_lose)
    TextView tvLose;
    @BindView(R.id.rl_lose)
    RelativeLayout rlLose;
    @BindView(R.id.loseListview)
    RecyclerView loseListview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private CarAdapter carAdapter;
    private LoseProductAdapter loseAdapter;
    /**
     * Products with lose_efficacy == 1, collected by bindCart. The same list object is handed to
     * LoseProductAdapter, so bindCart must clear and refill it in place rather than replace it.
     */
    private List<ShopCar.CartGroup.CartProduct> loseProducts;
    private boolean allSelected = false;
    /**
     * Flat rows for CarAdapter, shared by reference like loseProducts. A group row has parent -1,
     * and each product row stores the index of its group row in parent.
     */
    private List<MyTreeItem<Object>> items;
    /**
     * Last cart received from the server. It stays null until the first successful reply and is
     * read by finish, refreshBottomBar, setAllChecked, submitOrder and deleteLoseProducts.
     */
    private ShopCar cart;
    /**
     * Number of selected valid products, used only for the submit button label. It does not
     * include group rows.
     */
    private int selectedCount = 0;
    /**
     * True while loadCart's request is pending, so the calls from initData and onResume never send
     * two cart requests at the same time.
     */
    private boolean loading = false;
    private ShopCarSubmitDialog2<ShopCar.CartGroup> submitDialog;

    /**
     * True only when the activity was started through launch. Only then does finish set a result.
     */
    private boolean isCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_car;
    }


    /**
     * Starts the cart for a result with request code 0x1111 and isCount set. mContext must be an
     * Activity, or the cast fails.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, ShopCarActivity.class);
        intent.putExtra("isCount", true);
        ((Activity) mContext).startActivityForResult(intent, 0x1111);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // A missing extra gives false, so an activity started any other way returns no result.
        isCount = this.getIntent().getBooleanExtra("isCount", false);
    }

    @Override
    public void finish() {
        // cart stays null until a load succeeds. The try keeps finish from failing in that case,
        // and the activity still closes without setting a result.
        try {
            if (isCount) {
                Intent intent = new Intent();
                intent.putExtra("count", cart.total.amount);
                this.setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cart each time the screen comes back, so the cart shown matches the server
        // after visits to other screens. If a load is still pending, loadCart drops the call.
        setLoadingVisible(true);
        loadCart();
    }

    @Override
    protected void initData() {

        setLoadingVisible(true);
        loadCart();
    }

    private void loadCart() {
        // Drops the call while a load is pending. loading is cleared either in bindCart or in the
        // error callback below.
        if (loading) {
            return;
        }
        loading = true;
        String url = UrlConstants.tradingCart;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.getWithParams(ShopCarActivity.this, url, null,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(final Object response, Call call, okhttp3.Response response2) {
                        handleResult((BaseResponseBean<ShopCar>) response, call, response2);
                    }

                    public void handleResult(final BaseResponseBean<ShopCar> responseData, final Call call, final Response response) {
                        bindCart(responseData.data);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                        tvEdit.setVisibility(View.GONE);
                        loading = false;
                        setSubmitEnabled(true);
                    }
                });
    }

    /**
     * Rebuilds the whole screen from a server cart, and null data only ends the pending load.
     * count adds selected groups and selected valid products, and select-all is checked only when
     * it equals the number of shown rows. Example: one selected group with two selected valid
     * products gives count 3 against 3 rows, so the box is checked. selectedCount counts products
     * only and feeds the button label.
     */
    private void bindCart(ShopCar data2) {
        if (data2 == null) {
            loading = false;
            setLoadingVisible(false);
            return;
        }
        selectedCount = 0;
        cart = data2;
        items.clear();
        loseProducts.clear();
        int count = 0;
        for (int i = 0; i < data2.all_cart_list.size(); i++) {
            ShopCar.CartGroup cartGroup = data2.all_cart_list.get(i);
            if (cartGroup.flag_selected == 1) {
                count++;
            }
            MyTreeItem<Object> parent = new MyTreeItem<>();
            parent.data = cartGroup;
            // deleteSelected skips rows with parent -1. toggleCheck finds a group's products by
            // comparing parent with the group's row index.
            parent.parent = -1;
            items.add(parent);
            // Index of the group row just added, stored in each of its children. This holds
            // because rows are only appended and an empty group is removed while it is still the
            // last row.
            int index = items.size() - 1;
            for (int j = 0; j < cartGroup.product_list.size(); j++) {
                ShopCar.CartGroup.CartProduct cartProduct = cartGroup.product_list.get(j);
                // These products go only to loseProducts and add nothing to count or
                // selectedCount.
                if (cartProduct.lose_efficacy == 1) {
                    loseProducts.add(cartProduct);
                } else {
                    if (cartProduct.flag_selected == 1) {
                        count++;
                        selectedCount++;
                    }
                    MyTreeItem<Object> child = new MyTreeItem<>();
                    child.data = cartProduct;
                    child.parent = index;
                    items.add(child);
                }
            }
            // a group without any valid product is not shown
            if (items.size() - 1 == index) {
                // The empty group is the last row, so removing it leaves the indices held by
                // earlier children unchanged. Its earlier count increment is undone so the
                // select-all comparison stays exact.
                items.remove(index);
                if (cartGroup.flag_selected == 1) {
                    count--;
                }
            }
        }
        // Clears the selection before the refresh, so convertItem rebuilds it from the new
        // flag_selected values as rows are bound.
        carAdapter.clearSelection();
        carAdapter.notifyDataSetChanged();
        loseAdapter.notifyDataSetChanged();
        // Header for the second list, built from the size of loseProducts. For example, 2 entries
        // give 失效产品2件.
        tvLose.setText("失效产品" + loseProducts.size() + "件");
        allSelected = (count == items.size());
        cbAll.setChecked(allSelected);
        setLoadingVisible(false);
        // refreshBottomBar reads cart, items, loseProducts and selectedCount, so it must run after
        // they are rebuilt above.
        refreshBottomBar();
        loading = false;
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "购物车", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载购物车");
        initStateWidget(R.id.widget_state);
        // items and loseProducts are created before their adapters because each adapter keeps the
        // exact list it is given.
        items = new ArrayList<>();
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(ShopCarActivity.this);
        fullyLinearLayoutManager.setSmoothScrollbarEnabled(true);
        fullyLinearLayoutManager.setAutoMeasureEnabled(true);

        listview.setLayoutManager(fullyLinearLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);

        // CarAdapter receives editing only here. Later toggles reach it through setEditing in
        // onViewClicked.
        carAdapter = new CarAdapter(listview, items, editing);
        carAdapter.setLoadMore(new EmptyFooter(ShopCarActivity.this, listview));
        listview.setAdapter(carAdapter);
        // Row checkbox and quantity events turn into server requests. Only the reply, through
        // bindCart, changes what is shown.
        carAdapter.setCarItemListener(new CarAdapter.CarItemListener() {
            @Override
            public void onStateChanged(ProductStateUpload upload) {
                updateSelection(upload);
            }

            @Override
            public void onAmountChanged(ProductAmountItem item) {
                updateAmount(item);
            }
        });
        // The whole cart arrives in one reply, so the load-more footer is switched off and hidden.
        carAdapter.setLoadMoreEnabled(false);
        carAdapter.getLoadMoreHelper().hideView();

        loseProducts = new ArrayList<>();
        loseAdapter = new LoseProductAdapter(ShopCarActivity.this, loseProducts);
        FullyLinearLayoutManager loseFullyLinearLayoutManager = new FullyLinearLayoutManager(ShopCarActivity.this);
        loseFullyLinearLayoutManager.setSmoothScrollbarEnabled(true);
        loseFullyLinearLayoutManager.setAutoMeasureEnabled(true);

        loseListview.setLayoutManager(loseFullyLinearLayoutManager);
        loseListview.setItemAnimator(new DefaultItemAnimator());
        loseListview.setHasFixedSize(true);
        loseListview.setAdapter(loseAdapter);
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already flipped itself when onClick runs. This line restores the
                // old state, and the request then asks for the new one, so the box only changes
                // when bindCart applies the reply. Example: tapping an unchecked box shows it
                // checked, this line sets it back to unchecked, and setAllChecked(true) is sent.
                cbAll.setChecked(!cbAll.isChecked());
                setAllChecked(!cbAll.isChecked());
            }
        });
    }

    /**
     * Posts one product's new quantity to cartProduct. On success it rebinds the whole cart from
     * the reply. On failure it only closes the tip and shows the error message.
     */
    private void updateAmount(ProductAmountItem item) {
        showTip("请稍等");
        ActionRequest request = new ActionRequest(item);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.postUrl(ShopCarActivity.this, UrlConstants.cartProduct, json,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(final Object response, Call call, okhttp3.Response response2) {
                        handleResult((BaseResponseBean<ShopCar>) response, call, response2);
                    }

                    public void handleResult(final BaseResponseBean<ShopCar> responseData, final Call call, final Response response) {
                        bindCart(responseData.data);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        dismissTipDialog();
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }

    /**
     * Posts a selection change (state 1 or 0 plus product ids) to cartCheck. The reply's full cart
     * goes through bindCart, which is where checkboxes, counts and select-all get their new state.
     */
    private void updateSelection(ProductStateUpload upload) {
        showTip("正在请求数据");
        String url = UrlConstants.cartCheck;
        ActionRequest request = new ActionRequest(upload);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.postUrl(ShopCarActivity.this, url, json,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(final Object response, Call call, okhttp3.Response response2) {
                        handleResult((BaseResponseBean<ShopCar>) response, call, response2);
                    }

                    public void handleResult(final BaseResponseBean<ShopCar> responseData, final Call call, final Response response) {
                        bindCart(responseData.data);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                        dismissTipDialog();
                    }
                });
    }

    /**
     * tv_clearlose, and tv_submit in edit mode, ask for confirmation before deleting. tv_submit
     * outside edit mode goes straight to checkout.
     */
    @OnClick({R.id.tv_edit, R.id.tv_clearlose, R.id.tv_submit})
    public void onViewClicked(View view) {
        DialogListenerAdapter dialogListener;
        switch (view.getId()) {
            case R.id.tv_edit:
                editing = !editing;
                // CarAdapter reads editing when a row is clicked, so the new mode applies without
                // rebinding rows. The bottom bar texts do need refreshBottomBar.
                carAdapter.setEditing(editing);
                refreshBottomBar();
                break;
            case R.id.tv_clearlose:
                dialogListener = new DialogListenerAdapter() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        deleteLoseProducts();
                    }
                };
                DialogHelper.createListenerConfirmDialog(ShopCarActivity.this, "提示", "您确定清除失效产品吗？",
                        dialogListener).show();
                break;
            case R.id.tv_submit:
                if (editing) {
                    dialogListener = new DialogListenerAdapter() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            deleteSelected();
                        }
                    };
                    DialogHelper.createListenerConfirmDialog(ShopCarActivity.this, "提示", "您确定删除吗？",
                            dialogListener).show();
                } else {
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Deletes every product of every group in cart.lose_efficacy_cart_list, one CartItem per
     * group. It builds the request from the cart, not from loseProducts. The request uses DELETE
     * on the same tradingCart url that loadCart reads, and its reply is rebound like the others.
     */
    private void deleteLoseProducts() {
        showTip("正在删除");
        CartListUpload upload = new CartListUpload();
        for (int i = 0; i < cart.lose_efficacy_cart_list.size(); i++) {
            ShopCar.CartGroup group = cart.lose_efficacy_cart_list.get(i);
            CartListUpload.CartItem item = new CartListUpload.CartItem();
            item.cart_id = group.cart_id;
            for (ShopCar.CartGroup.CartProduct product : group.product_list) {
                item.product_list.add(product.product_id);
            }
            upload.cart_list.add(item);
        }
        ActionRequest request = new ActionRequest(upload);
        Gson gson = new Gson();
        String root = gson.toJson(request);
        String url = UrlConstants.tradingCart;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.deleteUrl(ShopCarActivity.this, url, root,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(final Object response, Call call, okhttp3.Response response2) {
                        handleResult((BaseResponseBean<ShopCar>) response, call, response2);
                    }

                    public void handleResult(final BaseResponseBean<ShopCar> responseData, final Call call, final Response response) {
                        bindCart(responseData.data);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                        dismissTipDialog();
                    }
                });
    }

    /**
     * Sets visibility and texts from the current state. A null cart hides only the edit button.
     * Valid rows show the list and submit bar, lose_efficacy products show their section, and with
     * neither the empty state is shown and the edit button is hidden.
     */
    private void refreshBottomBar() {
        if (cart == null) {
            tvEdit.setVisibility(View.GONE);
            return;
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }
        boolean hasValidProducts = items != null && items.size() > 0;
        boolean hasLoseProducts = loseProducts != null && loseProducts.size() > 0;
        if (hasValidProducts || hasLoseProducts) {
            setNoData(false);
            if (hasValidProducts) {
                rlSubmit.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                if (editing) {
                    tvEdit.setText("完成");
                    tvSubmit.setText("删除(" + selectedCount + ")");
                } else {
                    tvEdit.setText("编辑");
                    tvSubmit.setText("结算(" + selectedCount + ")");
                }
            } else {
                rlSubmit.setVisibility(View.GONE);
            }
            if (hasLoseProducts) {
                rlLose.setVisibility(View.VISIBLE);
                loseListview.setVisibility(View.VISIBLE);
            } else {
                rlLose.setVisibility(View.GONE);
                loseListview.setVisibility(View.GONE);
            }
        } else {
            setNoData(true);
            rlSubmit.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        }

        // Whether submitting is allowed depends on the server's selected_amount, not on
        // selectedCount. The background color differs between delete mode, checkout mode and the
        // disabled state.
        if (cart.total.selected_amount > 0) {
            tvSubmit.setEnabled(true);
            if (editing) {
                tvSubmit.setBackgroundColor(Color.parseColor("#ff4f4f"));
            } else {
                tvSubmit.setBackgroundColor(Color.parseColor("#ffa200"));
            }
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundColor(Color.parseColor("#999999"));
        }

        if (cart != null) {
            // The title count comes from the server's style_amount, not from the number of rows
            // shown.
            tvTitle.setText("购物车" + "(" + cart.total.style_amount + ")");
        } else {
            tvTitle.setText("购物车");
        }
    }


    /**
     * Builds one selection request holding every product id in all_cart_list, including
     * lose_efficacy products that bindCart left out of the list. aBoolean true sends state 1.
     */
    public void setAllChecked(boolean aBoolean) {
        ProductStateUpload upload = new ProductStateUpload();
        upload.state = aBoolean ? 1 : 0;
        for (int i = 0; i < cart.all_cart_list.size(); i++) {
            ShopCar.CartGroup group = cart.all_cart_list.get(i);
            for (int j = 0; j < group.product_list.size(); j++) {
                ShopCar.CartGroup.CartProduct product = group.product_list.get(j);
                upload.product_list.add(product.product_id);
            }
        }
        updateSelection(upload);
    }

    /**
     * In MODE_DEFAULT, one selected cart goes straight to SubmitOrderActivity, and otherwise
     * ShopCarSubmitDialog2 lists the selected carts so one can be picked. In any other mode the
     * identity switch dialog is shown first, and nextOpera makes the same choice. cancel does
     * nothing.
     */
    public void submitOrder() {
        int mode = LocationHelper.getMode(this);
        if (mode == LocationHelper.MODE_DEFAULT) {
            if (cart.selected_cart_list != null && cart.selected_cart_list.size() == 1) {
                SubmitOrderActivity.launchWithCartId(ShopCarActivity.this, cart.selected_cart_list.get(0).cart_id);
            } else {
                ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener onSubmitClickListener = new ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener() {

                    @Override
                    public void onClick(String cartId) {
                        SubmitOrderActivity.launchWithCartId(ShopCarActivity.this, cartId);
                        // submitDialog is assigned just below. The listener reads it only on a
                        // click, which comes after that assignment.
                        submitDialog.dismiss();
                    }
                };
                submitDialog = new ShopCarSubmitDialog2<ShopCar.CartGroup>(this, "title", cart.selected_cart_list, onSubmitClickListener);
                submitDialog.show();
            }
        } else {
            DateUtils2.showSwitchIdentityDialog(this, new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    LocationHelper.getMode(ShopCarActivity.this);
                    if (cart.selected_cart_list != null && cart.selected_cart_list.size() == 1) {
                        SubmitOrderActivity.launchWithCartId(ShopCarActivity.this, cart.selected_cart_list.get(0).cart_id);
                    } else {
                        ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener onSubmitClickListener = new ShopCarSubmitDialog2.SubmitAdapter.OnSubmitClickListener() {

                            @Override
                            public void onClick(String cartId) {
                                SubmitOrderActivity.launchWithCartId(ShopCarActivity.this, cartId);
                                submitDialog.dismiss();
                            }
                        };
                        submitDialog = new ShopCarSubmitDialog2<ShopCar.CartGroup>(ShopCarActivity.this, "title", cart.selected_cart_list, onSubmitClickListener);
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
     * Turns the adapter's selected row indexes into one CartItem per cart_id holding the chosen
     * product ids. Group rows (parent -1) add nothing. Example: selected rows 1 and 2 under group
     * row 0 with cart_id "a" give a single item "a" with both product ids.
     */
    public void deleteSelected() {
        showTip("正在删除");
        Integer[] indexes = carAdapter.getSelectedItems();
        CartListUpload upload = new CartListUpload();
        // A HashMap keeps no order, so the order of cart_list in the request need not match the
        // row order.
        Map<String, List<Integer>> cartGroupsToDel = new HashMap<>();
        for (Integer index : indexes) {
            MyTreeItem<Object> etem = items.get(index);
            if (etem.parent != -1) {
                ShopCar.CartGroup group = (ShopCar.CartGroup) items.get(etem.parent).data;
                ShopCar.CartGroup.CartProduct product = (ShopCar.CartGroup.CartProduct) etem.data;
                if (cartGroupsToDel.containsKey(group.cart_id)) {
                    List<Integer> list = cartGroupsToDel.get(group.cart_id);
                    list.add(product.product_id);
                } else {
                    List<Integer> list = new ArrayList<>();
                    list.add(product.product_id);
                    cartGroupsToDel.put(group.cart_id, list);
                }
            }
        }
        for (Map.Entry<String, List<Integer>> entry : cartGroupsToDel.entrySet()) {
            CartListUpload.CartItem cartItem = new CartListUpload.CartItem();
            cartItem.cart_id = entry.getKey();
            cartItem.product_list = entry.getValue();
            upload.cart_list.add(cartItem);
        }
        ActionRequest request = new ActionRequest(upload);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        String url = UrlConstants.tradingCart;
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        HttpRequests.deleteUrl(ShopCarActivity.this, url, json,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(final Object response, Call call, okhttp3.Response response2) {
                        handleResult((BaseResponseBean<ShopCar>) response, call, response2);
                    }

                    public void handleResult(final BaseResponseBean<ShopCar> responseData, final Call call, final Response response) {
                        bindCart(responseData.data);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        ToastUtils.show(e.getError().getMessage());
                        dismissTipDialog();
                    }
                });
    }

    /**
     * Renders items as group rows (type 1) and product rows (type 2). Clicks become
     * ProductStateUpload or ProductAmountItem objects handed to CarItemListener.
     */
    public static class CarAdapter extends MutiRecyclerViewAdapter<MyTreeItem<Object>, MutiRecyclerViewAdapter.RecyclerViewHolder> {
        private boolean editing;

        public void setEditing(boolean editing) {
            this.editing = editing;
        }

        public CarAdapter(RecyclerView recyclerView, List<MyTreeItem<Object>> data, boolean editing) {
            super(recyclerView, data);
            this.editing = editing;
            // Type 1 uses the factory layout and every other type uses the product layout. The
            // type comes only from the class of the row's data.
            typeProvider = new ItemTypeProvider<MyTreeItem<Object>>() {
                @Override
                public int getLayoutIdForPosition(int itemType) {
                    if (itemType == 1) {
                        return R.layout.deal_item_shop_car_factory;
                    } else {
                        return R.layout.deal_item_shop_car_product;
                    }
                }

                @Override
                public int getItemType(int position, MyTreeItem<Object> data) {
                    if (data.data instanceof ShopCar.CartGroup) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            };

        }

        @Override
        public void convertItem(RecyclerViewHolder holder, MyTreeItem<Object> item, final int position) {
            int itemType = getItemViewType(position);
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb);
            RelativeLayout rl_cb = (RelativeLayout) holder.getView(R.id.rl_cb);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            if (itemType == 1) {
                ShopCar.CartGroup group = (ShopCar.CartGroup) item.data;
                ImageHelper.loadSlimImage(context, iv, group.factory_image, 333, 333, true, 0);
                tv_name.setText(group.factory_name);
                if (group.flag_selected == 1) {
                    checkBox.setChecked(true);
                    // Rows whose server flag is set are added to the adapter's selection as they
                    // are bound. toggleCheck and deleteSelected read that selection back, and
                    // bindCart clears it before each rebind.
                    select(position);
                } else {
                    checkBox.setChecked(false);
                }
            } else if (itemType == 2) {
                ShopCar.CartGroup.CartProduct product = (ShopCar.CartGroup.CartProduct) item.data;
                ImageHelper.loadSlimImage(context, iv, product.product_image_url, 333, 333, true, 0);
                tv_name.setText(product.product_title);
                if (product.flag_selected == 1) {
                    checkBox.setChecked(true);
                    select(position);
                } else {
                    checkBox.setChecked(false);
                }
                bindProductRow(holder, product);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled itself when this runs. Flipping it back leaves
                    // the shown state to the next bindCart, and toggleCheck requests the opposite
                    // of the current selection.
                    checkBox.setChecked(!checkBox.isChecked());
                    toggleCheck(itemType, position);
                }
            });
            // A tap on the area around the box sends the same request as the box itself.
            rl_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    toggleCheck(itemType, position);
                }
            });
            LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
            // In edit mode a tap on the content toggles selection. Otherwise a group row opens its
            // factory_url and a product row opens ProductDetailActivity.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editing) {
                        toggleCheck(itemType, position);
                    } else {
                        switch (itemType) {
                            case 1:
                                ShopCar.CartGroup group = (ShopCar.CartGroup) item.data;
                                ShareHelper.openWebUrl(context, group.factory_url, 1);
                                break;
                            case 2:
                                ShopCar.CartGroup.CartProduct product = (ShopCar.CartGroup.CartProduct) item.data;
                                ProductDetailActivity.start(context, product.product_id);
                                break;
                        }
                    }
                }
            });
        }

        /**
         * Fills the price, quantity and float price of a product row and wires NumberButton so
         * each change becomes a ProductAmountItem. The count shown is reset from product.amount on
         * the next bind.
         */
        private void bindProductRow(RecyclerViewHolder holder, final ShopCar.CartGroup.CartProduct product) {
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            NumberButton nb = (NumberButton) holder.getView(R.id.nb);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_float = (TextView) holder.getView(R.id.tv_float);
            if (TextUtils.isEmpty(product.float_price)) {
                tv_float.setVisibility(View.GONE);
            } else {
                tv_float.setVisibility(View.VISIBLE);
                tv_float.setText(product.float_price);
            }
            final int amount = product.amount;
            nb.setCount(amount);
            tv_price.setText(String.valueOf(product.price_unit + product.product_amount));
            tv_name.setText(product.product_title);
            nb.setCallbackEnable(true);
            nb.setOnOptionListener(new com.norvarel.lansarex.ui.custom.NumberButton.OptionListener() {
                @Override
                public void onIncrease(int count) {
                    ProductAmountItem item = new ProductAmountItem();
                    // The request carries count plus one. Example: count 3 sends amount 4, and the
                    // reply's cart then sets the button to the server's value.
                    item.amount = count + 1;
                    item.product_id = product.product_id;
                    if (listener3 != null) {
                        listener3.onAmountChanged(item);
                    }
                }

                @Override
                public void onDecrease(int count) {
                    ProductAmountItem item = new ProductAmountItem();
                    // The request carries count minus one. Example: count 3 sends amount 2.
                    item.amount = count - 1;
                    item.product_id = product.product_id;
                    if (listener3 != null) {
                        listener3.onAmountChanged(item);
                    }
                }

                @Override
                public void onCountChanged(int count) {
                    NumberSetDialog dialog = new NumberSetDialog(context);
                    dialog.setListener(new NumberSetDialog.NumberSetListener() {
                        @Override
                        public void onNumberConfirmed(int newCount) {
                            ProductAmountItem item = new ProductAmountItem();
                            item.amount = newCount;
                            item.product_id = product.product_id;
                            if (listener3 != null) {
                                listener3.onAmountChanged(item);
                            }
                        }
                    });
                    dialog.showWithNumber(count);
                }
            });
        }

        /**
         * The new state is the opposite of isSelected(position), that is, of the selection rebuilt
         * in convertItem from flag_selected. The upload is handed to listener3 and nothing local
         * changes.
         */
        public void toggleCheck(int itemType, int position) {
            ProductStateUpload upload = new ProductStateUpload();
            if (itemType == 1) {
                // toggling a factory row applies to all of its products
                boolean select = !isSelected(position);
                upload.state = select ? 1 : 0;
                // Rows are flat, so the group's products are found by scanning all rows for parent
                // equal to the group's row index, as set in bindCart. Example: a group at row 3
                // with rows 4 and 5 pointing to 3 sends both product ids.
                for (int i = 0; i < data.size(); i++) {
                    MyTreeItem<Object> child = data.get(i);
                    if (child.parent == position) {
                        ShopCar.CartGroup.CartProduct product = (ShopCar.CartGroup.CartProduct) child.data;
                        upload.product_list.add(product.product_id);
                    }
                }
            } else {
                // A product row sends only its own id, with the state opposite to its current
                // selection.
                boolean select = !isSelected(position);
                MyTreeItem<Object> child = data.get(position);
                ShopCar.CartGroup.CartProduct product = (ShopCar.CartGroup.CartProduct) child.data;
                upload.state = select ? 1 : 0;
                upload.product_list.add(product.product_id);
            }
            if (listener3 != null) {
                listener3.onStateChanged(upload);
            }
        }

        @Override
        public int notifySelectionChanged() {
            return 0;
        }

        public static interface CarItemListener {
            public void onStateChanged(ProductStateUpload upload);

            public void onAmountChanged(ProductAmountItem item);
        }

        /**
         * Null until setCarItemListener is called. Until then, row events build their request and
         * drop it.
         */
        private CarItemListener listener3;

        public void setCarItemListener(final CarItemListener listener) {
            this.listener3 = listener;
        }
    }

    /**
     * Shows loseProducts as rows with name and image that open ProductDetailActivity. It holds the
     * activity's list by reference, so bindCart's changes appear on notifyDataSetChanged.
     */
    public static class LoseProductAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ShopCar.CartGroup.CartProduct> products;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates this ViewHolder type.
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public LoseProductAdapter(Context context, List<ShopCar.CartGroup.CartProduct> products) {
            this.context = context;
            this.products = products;
        }


        public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
            // attachToRoot false leaves it to RecyclerView to add the view, while the parent still
            // supplies the layout params.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar_lose_product, parent, false);
            return new ViewHolder(view);
        }

        public void bindHolder(ViewHolder holder, int position) {
            final ShopCar.CartGroup.CartProduct product = products.get(position);
            holder.tv_name.setText(product.product_title);
            ImageHelper.loadSlimImage(context, holder.iv, product.product_image_url, 333, 333, true, 0);
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailActivity.start(context, product.product_id);
                }
            });

        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * ButterKnife.bind fills iv, tv_name and rl_content from the row view when the holder is
         * created, so bindHolder can use them directly.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            public ImageView iv;
            @BindView(R.id.tv_name)
            public TextView tv_name;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
