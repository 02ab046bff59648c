/*
 * Shows the borrow-sale shopping cart: on each resume it loads a cart snapshot from the dsCart
 * URL, flattens it into product and SKU rows, and redraws the counters, submit button, region
 * picker and the list of delisted products. Every change (SKU edit, select all, delete, clearing
 * delisted items, switching region) is sent to the same URL, and the cart the server returns goes
 * through showCart, which rebuilds all local lists and counters. An edit-mode flag, toggled by the
 * host through the CartSelectable methods, decides whether the bottom button deletes or goes to
 * checkout. showCart and refreshViews call cartCallback with no null check, so setCallback must
 * run before the first load completes.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.ShopCartBorrow;
import com.norvarel.lansarex.net.bean.borrowsale.ProductOperation;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockSubmitActivity2;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyFooter;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.ui.fragment.shopcart.adapter.ShopCartBorrowAdapter;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartCallback;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartSelectable;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 借卖部分的购物车
 */
public class ShopCartBorrowFragment extends NormalBaseFragment
        implements CartSelectable {
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_viptext)
    TextView tvViptext;
    @BindView(R.id.tv_viplevel)
    TextView tvViplevel;
    @BindView(R.id.tv_vip_price)
    TextView tvVipPrice;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.cb_iv_all)
    CheckBox cb;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.ll_sum)
    LinearLayout llSum;
    @BindView(R.id.loselistview)
    RecyclerView loseListview;
    @BindView(R.id.rl_lose)
    RelativeLayout rlLose;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.rl_cb)
    RelativeLayout rlCb;
    @BindView(R.id.tv_lose)
    TextView tvLose;
    @BindView(R.id.tv_clearlose)
    TextView tvClearlose;
    private CartCallback cartCallback;
    private ShopCartBorrowAdapter adapter;
    /**
     * Last server snapshot; submitOrder reads its submit_init to start checkout, so checkout needs
     * at least one successful load.
     */
    private ShopCartBorrow shopCart;
    private boolean editMode = false; // 是否编辑状态
    /**
     * True when every product group of the last snapshot reported sku_all_pitch_on == 1;
     * refreshViews copies it to both select-all boxes.
     */
    private boolean allChecked = false;
    /**
     * Counts product groups, not SKUs, that have at least one SKU in state 1; it is shown in the
     * submit label and decides whether the button is enabled.
     */
    private int selectedCount = 0;
    /**
     * Keeps loadCart from stacking requests; showCart clears it on both branches and the load
     * error handler clears it too.
     */
    private boolean loading = false;
    /**
     * Flat tree: each product row has parent -1 and is followed by its SKU rows, whose parent is
     * that product row's index. The adapter holds this same list object, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<MyTreeItem<Object>> items;
    private List<ShopCartBorrow.CartListBean> loseProducts;
    private DropDownPopup regionPopup;
    /**
     * Current warehouse region; null until a snapshot marks one with state 1 or the user picks
     * one. Its id goes with loads and with region-aware operations.
     */
    private ShopCartBorrow.RegionBean region;
    /**
     * Sum of live SKU amounts after they are clamped to inventory in showCart.
     */
    private int totalAmount = 0;
    /**
     * Sum of delisted SKU amounts, rebuilt on every refreshViews call.
     */
    private int loseAmount = 0;
    private LoseProductAdapter loseAdapter;

    // The cart host supplies it, as for the other cart pages, before the page is shown.
    public void setCallback(CartCallback callback) {
        this.cartCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_cart_borrow;
    }

    @Override
    protected void initViews(View fragmentLayout) {
        super.initViews(fragmentLayout);
        setContentLayout(R.id.rl_content, "正在加载购物车");
        initStateWidget(R.id.widget_state);
        items = new ArrayList<>();

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(
                getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(layoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);

        // The adapter receives the items list that showCart later refills, plus editMode's value
        // at construction time.
        adapter = new ShopCartBorrowAdapter(listview, items, editMode);
        EmptyFooter footerView = new EmptyFooter(getActivity(), listview);
        adapter.setLoadMore(footerView);
        listview.setAdapter(adapter);
        listview.setNestedScrollingEnabled(true);
        // The whole cart comes in one response, so load-more is switched off and its footer
        // hidden.
        adapter.setLoadMoreEnabled(false);
        adapter.getLoadMoreHelper().hideView();
        //下架的产品
        loseProducts = new ArrayList<>();
        // The delisted adapter shares the loseProducts list object, so refilling that list and
        // calling notifyDataSetChanged is enough to redraw it.
        loseAdapter = new LoseProductAdapter(getActivity(), loseProducts);

        FullyLinearLayoutManager loseLayoutManager = new FullyLinearLayoutManager(
                getActivity());
        loseLayoutManager.setSmoothScrollbarEnabled(true);
        loseLayoutManager.setAutoMeasureEnabled(true);
        loseListview.setLayoutManager(loseLayoutManager);
        loseListview.setItemAnimator(new DefaultItemAnimator());
        loseListview.setHasFixedSize(true);
        loseListview.setAdapter(loseAdapter);
        // Whole-product (batch) operations go through updateCartWithRegion, which adds the current
        // region id; single-SKU operations go through updateCart without it.
        adapter.setLoadMore(new ShopCartBorrowAdapter.OperationListener() {
            @Override
            public void onBatchOperate(ProductOperation operation) {
                updateCartWithRegion(operation);
            }

            @Override
            public void onSkuOperate(ProductOperation operation) {
                updateCart(operation);
            }
        });
        // Both select-all boxes use the same handler; a plain click on the row around them reads
        // cb's current state and asks for the opposite.
        cb.setOnCheckedChangeListener(new CheckedChangeListener(cb));
        cbAll.setOnCheckedChangeListener(new CheckedChangeListener(cbAll));
        rlCb.setOnClickListener(new CheckAllClickListener(cb));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart is fetched again each time the page comes back to the foreground.
        loadCart();
    }

    private void loadCart() { // 加载购物车的列表
        // Does nothing while a load is running or when no user is logged in; in those cases the
        // view keeps what it showed before.
        if (!loading && UserInfoManager.isLoggedIn()) {
            setLoadingState(true);
            loading = true;
            String targetUrl = UrlConstants.dsCart;
            Type type = new TypeToken<BaseResponseBean<ShopCartBorrow>>() {
            }
                    .getType();
            Map<String, String> map = new HashMap<>();
            // The region filter is sent only once a region is known; the first load goes without
            // it and the snapshot then names the region.
            if (region != null) {
                map.put("warehouse_region", region.warehouse_region_id);
            }
            HttpRequests.getWithParams(getActivity(), targetUrl, map,
                    new ExceptionCallback<BaseResponseBean<ShopCartBorrow>>(type) {
                        @Override
                        public void onSuccess(BaseResponseBean<ShopCartBorrow> result, Call call,
                                              Response response) {
                            // A response with null data still ends the load through showCart's
                            // else branch.
                            showCart(result.data);
                        }

                        @Override
                        public void onDataOrNetError(ApiException ex) {
                            ToastUtils.show(ex.getError().getMessage());
                            // Clearing the flag lets the next resume try again.
                            loading = false;
                            setNetError(true);
                        }
                    }
            );
        }
    }

    /**
     * Rebuilds the cart from a server snapshot and replaces all local counters and lists. A null
     * snapshot only ends the pending load and leaves the lists as they were.
     */
    private void showCart(ShopCartBorrow data) { // 展示购物车的列表
        if (data != null) {

            rlTop.setVisibility(View.VISIBLE);
            // Counters restart at zero because each snapshot replaces the whole cart.
            selectedCount = 0;
            totalAmount = 0;
            allChecked = false;
            shopCart = data;
            items.clear();
            loseProducts.clear();
            int group;
            int selectGroupCount = 0;

            for (int i = 0; i < shopCart.cart_list.size(); i++) {
                group = 0;
                ShopCartBorrow.CartListBean cartBean = shopCart.cart_list
                        .get(i);

                // sku_all_pitch_on == 1 marks a product whose SKUs are all selected; the count of
                // such products decides allChecked below.
                if (cartBean.sku_all_pitch_on == 1) {
                    selectGroupCount++;
                }
                MyTreeItem<Object> myTreeItem = new MyTreeItem<>();
                myTreeItem.data = cartBean;
                myTreeItem.parent = -1;
                items.add(myTreeItem);
                // Example: product A with 2 SKUs and B with 1 give rows 0 A, 1 and 2 A's SKUs with
                // parent 0, 3 B, and 4 B's SKU with parent 3; submitOrder and deleteSelected read
                // this parent index.
                int parentIndex = items.size() - 1;
                for (int b = 0; b < cartBean.sku_info.size(); b++) {
                    ShopCartBorrow.CartListBean.SkuInfoBean infoBean = cartBean.sku_info
                            .get(b);
                    // 在这里校验库存
                    if (infoBean.amount > infoBean.inventory) {
                        // Example: amount 5 with inventory 3 becomes 3; the clamped value feeds
                        // totalAmount and every later request that sends infoBean.amount.
                        infoBean.amount = infoBean.inventory;
                    }
                    //总数量计算
                    totalAmount = totalAmount + infoBean.amount;
                    MyTreeItem<Object> myTreeItem2 = new MyTreeItem<Object>();
                    myTreeItem2.data = infoBean;
                    myTreeItem2.parent = parentIndex;
                    items.add(myTreeItem2);
                    if (infoBean.state == 1)
                        group++;
                }
                // A product adds one to selectedCount if any of its SKUs has state 1, so two
                // selected SKUs of one product still add 1.
                if (group != 0)
                    selectedCount++;
            }
            for (int i = 0; i < shopCart.lose_efficacy_product_list.size(); i++) {
                loseProducts.add(shopCart.lose_efficacy_product_list.get(i));
            }
            // With an empty cart_list, 0 equals 0, so allChecked becomes true.
            if (selectGroupCount == shopCart.cart_list.size()) {
                allChecked = true;
            }
            // Row indices change with each snapshot, so selections kept by the adapter are dropped
            // before the redraw.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            loseAdapter.notifyDataSetChanged();


            if (items.size() == 0) {
                rlCb.setVisibility(View.GONE);
            } else {
                rlCb.setVisibility(View.VISIBLE);
            }
            // refreshViews runs only after the lists and counters are rebuilt; showRegions follows
            // and rebuilds the popup, possibly updating region from the snapshot.
            setLoadingState(false);
            refreshViews();
            showRegions(shopCart.warehouse_region);
            loading = false;
            // Passes the constant 1 and the live amount, which leaves out delisted items.
            cartCallback.onSkuAmountChanged(1, totalAmount);
            tvViptext.setText(shopCart.submit_init.vip_text);
            tvViplevel.setText(shopCart.submit_init.vip_level);
            tvVipPrice.setText(shopCart.submit_init.discount_price);
            tvSum.setText("￥" + String.valueOf(shopCart.total.total_product_price));

            // The host activity is told of the change only when it is a BorrowHomeV2Activity.
            if (getActivity() instanceof BorrowHomeV2Activity)
                ((BorrowHomeV2Activity) getActivity()).onCartChanged();
        } else {
            loading = false;
            setLoadingState(false);
        }
    }

    /**
     * 展示区域选择按钮
     *
     * @param regionBeanList
     */
    private void showRegions(List<ShopCartBorrow.RegionBean> regionBeanList) {
        // Every region is offered in the popup; the last one with state 1 becomes the current
        // region, and if none has state 1 the previous region is kept.
        ArrayList<PullDownListDataBean> list = new ArrayList<PullDownListDataBean>();
        for (ShopCartBorrow.RegionBean regionBean : regionBeanList) {
            if (regionBean.state == 1) {
                this.region = regionBean;
            }
            list.add(new PullDownListDataBean(regionBean));
        }
        // The popup is rebuilt from each snapshot, so its entries always match the last server
        // response.
        regionPopup = PullDownPopup.createPullDownPopup(getActivity(),
                R.drawable.factory_area_background,
                ScreenUtils.dp2px(getActivity(), 95.0F),
                -2, list, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean dataBeen) {
                        // Picking a different region stores a bean holding only the id and
                        // reloads; the name shown later comes from the next snapshot's state-1
                        // region. Picking the current region just closes the popup.
                        if (region == null || !region.warehouse_region_id.equals(dataBeen.content_id)) {
                            region = new ShopCartBorrow.RegionBean();
                            region.warehouse_region_id = dataBeen.content_id;
                            loadCart();
                        }
                        regionPopup.dismiss();

                    }
                });
        if (region != null) {
            tvRegion.setText(region.name);
        } else {
            tvRegion.setText("区域选择");
        }
    }

    @Override
    protected void setNetError(boolean isError) {
        super.setNetError(isError);
        if (isError) {
            // On a network error the top bar with region and VIP info is hidden along with the
            // list.
            rlTop.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one SKU operation wrapped in an ActionRequest; the server answers with the whole
     * updated cart, which replaces local state through showCart. On failure only a toast appears
     * and the list keeps its old rows.
     */
    private void updateCart(ProductOperation data) {
        showTips("正在请求数据");
        String targetUrl = UrlConstants.dsCart;
        Type type = new TypeToken<BaseResponseBean<ShopCartBorrow>>() {
        }
                .getType();
        String json = new Gson().toJson(new ActionRequest(data));
        HttpRequests.postUrl(getActivity(), targetUrl, json,
                new ExceptionCallback<BaseResponseBean<ShopCartBorrow>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<ShopCartBorrow> result, Call call,
                                          Response response) {
                        showCart(result.data);
                        dismissDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException ex) {
                        ToastUtils.show(ex.getError().getMessage());
                        dismissDialog();
                    }
                }
        );
    }

    /**
     * Like updateCart, but first writes the current region id into the operation object it was
     * given; with no region the id stays as the caller set it.
     */
    private void updateCartWithRegion(ProductOperation data) {
        showTips("正在请求数据");
        String targetUrl = UrlConstants.dsCart;
        if (region != null) {
            data.warehouse_region_id = this.region.warehouse_region_id;
        }
        Type type = new TypeToken<BaseResponseBean<ShopCartBorrow>>() {
        }
                .getType();
        String json = new Gson().toJson(new ActionRequest(data));
        HttpRequests.postUrl(getActivity(), targetUrl, json,
                new ExceptionCallback<BaseResponseBean<ShopCartBorrow>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<ShopCartBorrow> result, Call call,
                                          Response response) {
                        showCart(result.data);
                        dismissDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException ex) {
                        ToastUtils.show(ex.getError().getMessage());
                        dismissDialog();
                    }
                }
        );
    }

    @OnClick({R.id.tv_region, R.id.tv_clearlose, R.id.tv_submit})
    public void onViewClicked(View view) {
        // tv_submit deletes after a confirm dialog in edit mode and goes to checkout otherwise;
        // clearing delisted products is also confirmed first.
        switch (view.getId()) {
            case R.id.tv_region://选择区域
                regionPopup.showAsDropDown(tvRegion, 2, 4,
                        -ScreenUtils.dp2px(getActivity(), 15.0F), -ScreenUtils.dp2px(getActivity(), 8.0F));
                break;
            case R.id.tv_clearlose://清空失效的产品
                DialogHelper.createListenerConfirmDialog(getActivity(), "提示", "确定清空失效产品吗？", new
                        DialogListenerAdapter() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                clearLoseProducts();
                            }
                        }).show();
                break;
            case R.id.tv_submit: // 提交
                if (editMode) {
                    // 删除
                    DialogHelper.createListenerConfirmDialog(getActivity(), "提示", "您确定删除吗？", new
                            DialogListenerAdapter() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    deleteSelected();
                                }
                            }).show();
                } else {
                    // 下一步
                    submitOrder();
                }
                break;
        }
    }

    /**
     * 刷新视图信息
     */
    private void refreshViews() {
        boolean haveData = items != null && items.size() > 0;
        boolean haveLoseData = loseProducts != null && loseProducts.size() > 0;
        // haveCart is true if either list has rows, so a cart holding only delisted products
        // leaves the empty state off but hides the submit bar.
        boolean haveCart = haveLoseData || haveData;
        // Rebuilt from zero on each call so repeated refreshes do not add up.
        loseAmount = 0;
        if (haveCart) {
            setNoDataState(false);
            if (haveData) {

                //正常的数据
                rlSubmit.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                if (editMode) {
                    tvSubmit.setText("删除(" + selectedCount + ")");
                } else {
                    tvSubmit.setText("结算(" + selectedCount + ")");
                }
            } else {

                rlSubmit.setVisibility(View.GONE);
            }
            // 失效的数据
            if (haveLoseData) {
                // If an exception is thrown while summing, the partial sum reached so far is kept.
                try {
                    for (int i = 0; i < loseProducts.size(); i++) {
                        ShopCartBorrow.CartListBean cartListBean = loseProducts.get(i);
                        //产品数量计算
                        for (int j = 0; j < cartListBean.sku_info.size(); j++) {
                            ShopCartBorrow.CartListBean.SkuInfoBean skuBean = cartListBean.sku_info
                                    .get(j);
                            loseAmount = loseAmount + skuBean.amount;

                        }
                    }
                } catch (Exception e) {
                }
                // When the sum is 0 the label keeps its previous text.
                if (loseAmount != 0) {
                    tvLose.setText("已下架" + loseAmount + "件产品");
                }
                rlLose.setVisibility(View.VISIBLE);
                loseListview.setVisibility(View.VISIBLE);
            } else {
                rlLose.setVisibility(View.GONE);
                loseListview.setVisibility(View.GONE);

            }

        } else {
            // 空内容
            setNoDataState(true);
            rlSubmit.setVisibility(View.GONE);
        }

        // 控制数据变更操作
        cartCallback.onProductSelected(1, "借卖产品(" + (totalAmount + loseAmount) + ")");
        // 控制全选按钮的操作
        cartCallback.refresh();
        // These setChecked calls are not presses, so CheckedChangeListener ignores them and no
        // request loops back.
        if (allChecked) {
            cb.setChecked(true);
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
            cb.setChecked(false);
        }
        // Enabled only with at least one selected product group: red in edit mode, orange for
        // checkout, grey when disabled.
        if (selectedCount > 0) {
            tvSubmit.setEnabled(true);
            if (editMode) {
                tvSubmit.setBackgroundColor(Color.parseColor("#ff4f4f"));
            } else
                tvSubmit.setBackgroundColor(Color.parseColor("#ffa200"));
        } else {
            tvSubmit.setEnabled(false);
            tvSubmit.setBackgroundColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 全选/取消全选
     */
    public void selectAll(boolean isChecked) { // 标签被选中，表示选
        // Sends operate 3 with every SKU row (parent != -1), its current amount and a flag of 1 or
        // 0 from isChecked; product rows are skipped. The checkboxes are then set from the
        // server's reply, not from the tap.
        ProductOperation data = new ProductOperation();
        data.operate = 3;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).parent != -1) {
                ShopCartBorrow.CartListBean.SkuInfoBean infoBean = (ShopCartBorrow.CartListBean.SkuInfoBean) items
                        .get(i).data;
                ProductOperation.ProductOperationItem item = new ProductOperation.ProductOperationItem(
                        adapter.getProductId(items.get(i)), infoBean.product_sku_id,
                        infoBean.amount, isChecked ? 1 : 0);
                data.product_list.add(item);
            }
        }
        // 思想，不获取当前选中，直接获取全部的结果，然后处理
        updateCartWithRegion(data);

    }

    /**
     * 下一步
     */
    public void submitOrder() {
        // Turns selected row indices into distinct parent products: selected rows 1 and 2 of the
        // earlier example share parent 0, so product A is added once. A selected product row
        // itself (parent -1) adds nothing.
        List<Integer> parents = new ArrayList<>();
        SubmitState submitState = new SubmitState();
        for (Integer i : adapter.getSelectedItems()) {
            MyTreeItem<Object> item = items.get(i);
            if (item.parent != -1) {
                if (!parents.contains(item.parent)) {
                    parents.add(item.parent);
                    submitState.addCartListBean((ShopCartBorrow.CartListBean) items
                            .get(item.parent).data);
                }
            }
        }
        if (!submitState.isEmpty()) {
            if (region != null) {
                // The region id is written into the snapshot's submit_init so the checkout screen
                // receives the current region.
                shopCart.submit_init.region_id = region.warehouse_region_id;
            }
            StockSubmitActivity2.start(getActivity(), submitState, shopCart.submit_init);
        } else {
            ToastUtils.show("必须选中产品");
        }
    }

    /**
     * Sends a DELETE with operate 1 that lists every SKU of every delisted product with its own
     * state; on success edit mode ends and the returned cart is shown.
     */
    private void clearLoseProducts() {
        ProductOperation data = new ProductOperation();
        if (region != null) {
            data.warehouse_region_id = region.warehouse_region_id;
        }
        data.operate = 1;

        for (ShopCartBorrow.CartListBean cartBean : loseProducts) {
            for (ShopCartBorrow.CartListBean.SkuInfoBean infoBean : cartBean.sku_info) {
                ProductOperation.ProductOperationItem item = new ProductOperation.ProductOperationItem(
                        cartBean.product_id, infoBean.product_sku_id, infoBean.amount, infoBean.state);
                data.product_list.add(item);
            }
        }

        showTips("正在请求数据");
        String targetUrl = UrlConstants.dsCart;
        Type type = new TypeToken<BaseResponseBean<ShopCartBorrow>>() {
        }
                .getType();
        String json = new Gson().toJson(new ActionRequest(data));
        HttpRequests.deleteUrl(getActivity(), targetUrl, json,
                new ExceptionCallback<BaseResponseBean<ShopCartBorrow>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<ShopCartBorrow> result, Call call,
                                          Response response) {
                        editMode = false;
                        showCart(result.data);
                        dismissDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException ex) {
                        ToastUtils.show(ex.getError().getMessage());
                        dismissDialog();
                    }
                }
        );
    }


    /**
     * Builds an operate 1 request from the adapter's selected SKU rows only, skipping product
     * rows, flags each 1 or 0 by adapter.isSelected, and sends it as a DELETE with the region id
     * when one is known.
     */
    public void deleteSelected() { // 删除选中项
        showTips("正在删除");
        Integer[] selectedItems = adapter.getSelectedItems();
        ProductOperation data = new ProductOperation();
        if (region != null) {
            data.warehouse_region_id = region.warehouse_region_id;
        }
        data.operate = 1;
        for (Integer i : selectedItems) {
            if (items.get(i).parent != -1) {
                ShopCartBorrow.CartListBean.SkuInfoBean infoBean = (ShopCartBorrow.CartListBean.SkuInfoBean) items.
                        get(i).data;
                ProductOperation.ProductOperationItem item = new ProductOperation.ProductOperationItem(
                        adapter.getProductId(items.get(i)), infoBean.product_sku_id,
                        infoBean.amount, adapter.isSelected(i.intValue()) ? 1 : 0);
                data.product_list.add(item);
            }
        }
        showTips("正在请求数据");
        String targetUrl = UrlConstants.dsCart;
        Type type = new TypeToken<BaseResponseBean<ShopCartBorrow>>() {
        }
                .getType();
        String json = new Gson().toJson(new ActionRequest(data));
        HttpRequests.deleteUrl(getActivity(), targetUrl, json,
                new ExceptionCallback<BaseResponseBean<ShopCartBorrow>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<ShopCartBorrow> result, Call call,
                                          Response response) {
                        // Edit mode ends before showCart so that refreshViews labels the button 结算
                        // again.
                        editMode = false;
                        showCart(result.data);
                        dismissDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException ex) {
                        ToastUtils.show(ex.getError().getMessage());
                        dismissDialog();
                    }
                }
        );
    }

    @Override
    public void clearSelection() {
        // Toggles edit mode and redraws the button label and colour; the adapter's selection is
        // left alone.
        editMode = !editMode;
        refreshViews();
    }

    @Override
    public boolean isAllSelected() {
        // True whenever the live list has rows, whatever is selected.
        return items != null && items.size() > 0;
    }

    @Override
    public boolean hasSelection() {
        // Reports edit mode, not whether anything is selected.
        return editMode;
    }

    @Override
    public void updateSelection() {
        // Leaves edit mode, tells the host select-all is off and reloads; the reload is skipped if
        // one is already running.
        editMode = false;
        cartCallback.onSelectAllChanged(false);
        loadCart();
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private CheckBox checkBox;

        CheckedChangeListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // 状态切换
            // Only user presses act, so setChecked calls from refreshViews are ignored. The box is
            // flipped back at once and keeps showing server state until the reply to selectAll
            // redraws it.
            if (buttonView.isPressed()) {
                checkBox.setChecked(!isChecked);
                selectAll(isChecked);
            }
        }
    }

    private class CheckAllClickListener implements View.OnClickListener {
        private CheckBox checkBox;

        CheckAllClickListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) { // 状态切换
            boolean checked = !checkBox.isChecked();
            selectAll(checked);
        }

    }

    /**
     * Lists delisted products from the fragment's own loseProducts list, so changes show after
     * notifyDataSetChanged.
     */
    public static class LoseProductAdapter extends RecyclerView.Adapter<LoseProductAdapter.ViewHolder> {
        private List<ShopCartBorrow.CartListBean> carts;
        private Context context;

        public LoseProductAdapter(Context context, List<ShopCartBorrow.CartListBean> carts) {
            this.context = context;
            this.carts = carts;
        }

        @Override
        public LoseProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_shopcar_lose_product, parent, false);
            return new ViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(LoseProductAdapter.ViewHolder holder, int position) {
            final ShopCartBorrow.CartListBean cartBean = carts.get(position);
            holder.tv_name.setText(cartBean.product_title);
            // Uses the first image URL, so each delisted product needs at least one; an empty list
            // throws IndexOutOfBoundsException.
            ImageHelper.loadSlimImage(context, holder.iv, cartBean.product_image_url.get
                    (0), 333, 333, true, 0);
            // Tapping a row opens that product's detail page with its warehouse region id.
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BorrowProductDetailActivity.launch(context, cartBean.product_id, cartBean
                            .warehouse_region_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return carts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            public ImageView iv;
            @BindView(R.id.tv_name)
            public TextView tv_name;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public ViewHolder(View view) {
                super(view);
                // ButterKnife.bind finds the matching ViewHolder_ViewBinding and fills the three
                // fields, which must not be private so that binding can assign them.
                ButterKnife.bind(this, view);
            }
        }
    }

}
