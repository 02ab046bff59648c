/*
 * Shows the borrow cart as one list of region headers with their products, plus a second list of
 * lapsed products. Every change goes through a server call, and the reply replaces the whole local
 * state. loadCart fetches on resume; requestCart posts selection, SKU or amount changes; two
 * DELETE calls clear lapsed items, or the selected ones in edit mode. Each success path ends in
 * bindCart, which rebuilds shopItems and loseEfficacyList and notifies both adapters. updateView
 * then sets visibility, totals and submit state. The loading flag is set before each request and
 * cleared on every reply; it only stops loadCart from starting while a request is pending.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.cart;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCart;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCartOption;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget.BorrowCartSubmitDialog;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.BsConfirmStockOrderActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyFooter;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartCallback;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 购物车列表Fragment
 */
public class ShopCartBorrowFragmentV2 extends NormalBaseFragment implements BorrowCartCallback {

    @BindView(R.id.tv_vip_price)
    TextView tvVipPrice;
    @BindView(R.id.tv_viplevel)
    TextView tvViplevel;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.ll_sum)
    LinearLayout llSum;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_zonge)
    TextView tv_zonge;
    @BindView(R.id.rl_discount)
    RelativeLayout rl_discount;
    @BindView(R.id.tv_discount)
    TextView tv_discount;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.tv_viptext)
    TextView tvViptext;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.rl_content)
    LinearLayout rlContent;
    @BindView(R.id.tv_clearlose)
    TextView tvClearlose;
    @BindView(R.id.tv_lose)
    TextView tvLose;
    @BindView(R.id.rl_lose)
    RelativeLayout rlLose;
    @BindView(R.id.lose_listview)
    RecyclerView loseListview;

    /**
     * False is checkout mode and true is delete mode. It picks the submit action in onViewClicked,
     * whether the totals show, and the submit colour. The list adapter receives its value only
     * once, at creation.
     */
    private boolean editMode = false;

    /**
     * Flat tree the list adapter reads: each region header is followed by its products, and a
     * product's parent holds the header's index in this list.
     */
    private List<MyTreeItem<Object>> shopItems;
    private List<BorrowCart.LoseEfficacyProductListBean> loseEfficacyList;
    private ShopCartBorrowAdapterV2 adapter;
    private CartCallback shopCartHost;// 购物车面板所在页面的回调
    private boolean allChecked = false;// 是否全部选中
    /**
     * A sum of amounts, not a count of lines; only whether it is above zero is used, to enable
     * submit.
     */
    private int selectedCount = 0;// 选中的商品数量
    private boolean loading = false;// 是否正在请求列表
    private BorrowCartSubmitDialog submitDialog;// 多仓提交商品列表
    /**
     * Last non-null reply. submitCheckAll, submitOrder and both delete calls read it, so a reply
     * must have been bound first.
     */
    private BorrowCart cart;
    private BorrowCartView hostCallback; // Activity回调

    /**
     * The fragment takes no input through its arguments; the Bundle is empty.
     */
    public static ShopCartBorrowFragmentV2 newInstance() {
        ShopCartBorrowFragmentV2 fragment = new ShopCartBorrowFragmentV2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart_borrow_v2;
    }

    public void setShopCartHost(CartCallback shopCartHost) {
        this.shopCartHost = shopCartHost;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setContentLayout(R.id.rl_content, "正在加载购物车");
        initStateWidget(R.id.widget_state);
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                loadCart();
            }
        });
        // The same list instance is handed to the adapter below, so bindCart must refill it in
        // place rather than replace it.
        shopItems = new ArrayList<>();

        final FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(manager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);

        adapter = new ShopCartBorrowAdapterV2(listview, shopItems, editMode);
        adapter.setLoadMore(new EmptyFooter(getActivity(), listview));
        listview.setAdapter(adapter);
        // 启用嵌套滚动
        listview.setNestedScrollingEnabled(true);
        // Load-more is off; the empty footer only shows a loading indicator until the first reply
        // arrives.
        adapter.setLoadMoreEnabled(false); // 取消加载更多
        adapter.getLoadMoreHelper().showLoading(); // 显示正在加载

        // Shared with LoseProductAdapter in the same way as shopItems, so it is also refilled in
        // place.
        loseEfficacyList = new ArrayList<>();
        LoseProductAdapter loseAdapter = new LoseProductAdapter(getActivity(), loseEfficacyList);
        FullyLinearLayoutManager manager2 = new FullyLinearLayoutManager(getActivity());
        manager2.setSmoothScrollbarEnabled(true);
        manager2.setAutoMeasureEnabled(true);
        loseListview.setLayoutManager(manager2);
        loseListview.setItemAnimator(new DefaultItemAnimator());
        loseListview.setHasFixedSize(true);
        loseListview.setAdapter(loseAdapter);

        // Adapter events: selection changes go to requestCartUpdate, product taps go to the host
        // view's showCart, and region taps open the home screen for that region.
        adapter.setActionListener(new ShopCartBorrowAdapterV2.CartActionListener() {
            @Override
            public void onCartPost(BorrowCartOption.BorrowCartPost post) {
                requestCartUpdate(post);
            }

            @Override
            public void onProductClick(final int position, String warehouse_region_id, int warehouse_region_stock, String state_status_tag, List<String> disable_sku_id_list) {
                // hostCallback is assigned only at the end of initViews, when the activity is a
                // BorrowCartView or a MainActivityTemp.
                hostCallback.showCart(position, warehouse_region_id, warehouse_region_stock, state_status_tag, disable_sku_id_list);
            }

            @Override
            public void onRegionClick(String location_id) {
                if (getActivity() instanceof BorrowHomeV2Activity) {
                    // Inside the home activity, the current screen is closed and reopened for the
                    // region, and the region id is saved as the stored location with a blank name.
                    getActivity().finish();
                    BorrowHomeV2Activity.startByRegion(getActivity(), location_id);

                    LocalLocationSaveBean location = LocationHelper.getLocation();
                    location.location_name = "";
                    location.location_id = location_id;
                    LocationHelper.saveLocation(location);
                } else {
                    BorrowHomeV2Activity.startByRegion(getActivity(), location_id);
                }
            }

        });
        cbAll.setOnCheckedChangeListener(new CheckAllListener(cbAll));

        // 查看父Activity类型，可能有SkuView的监听器
        if (getActivity() instanceof BorrowCartView) {
            // Registering this fragment lets the host call onSubmit and the edit-mode methods at
            // the end of this class.
            hostCallback = (BorrowCartView) getActivity();
            hostCallback.setCallback(this);
        } else if (getActivity() instanceof MainActivityTemp) {
            hostCallback = ((MainActivityTemp) getActivity()).getBorrowCartView();
            hostCallback.setCallback(this);
        }
    }



    /**
     * 得到接口返回的购物车数据
     *
     * @param post CartUpdatePost
     */
    private void requestCartUpdate(BorrowCartOption.BorrowCartPost post) {
        // Selection changes post to the plain cart endpoint; only onSubmit uses the SKU endpoint.
        requestCart(false, post);
    }

    /**
     * Tells the host activity the cart changed: the home screen through onCartChanged, the main
     * screen through refreshNormalFragment; any other host is not told.
     */
    private void stopHostLoading() {
        if (getActivity() instanceof BorrowHomeV2Activity) {
            ((BorrowHomeV2Activity) getActivity()).onCartChanged();
        } else if (getActivity() instanceof MainActivityTemp) {
            ((MainActivityTemp) getActivity()).refreshNormalFragment();
        }
    }

    /**
     * 改变购物车内商品选中状态
     *
     * @param bySku true-修改商品SKU或数量
     * @param post  提交的商品信息
     */
    private void requestCart(boolean bySku, BorrowCartOption.BorrowCartPost post) {
        // Runs before the request, so the host refreshes now and again when bindCart handles the
        // reply.
        stopHostLoading();
        showTips("");
        loading = true; // 避免重复加载
        String url = bySku ? UrlConstants.dsCartSku : UrlConstants.dsCartV2;

        Type type = new TypeToken<BaseResponseBean<BorrowCart>>() {
        }.getType();

        Gson gson = new Gson();
        // The post is wrapped in an ActionRequest before JSON encoding; both DELETE calls send the
        // same body shape.
        String postStr = gson.toJson(new ActionRequest(post));

        HttpRequests.postUrl(getActivity(), url, postStr, new ExceptionCallback<BaseResponseBean<BorrowCart>>(type) {
            @Override
            public void onDataOrNetError(ApiException error) {
                // On failure the local cart is left as it was; only the dialog and the loading
                // flag are reset.
                ToastUtils.show(error.getError().getMessage());
                dismissDialog();
                loading = false;
            }

            @Override
            public void onSuccess(BaseResponseBean<BorrowCart> Bean, Call call, Response response) {
                // A successful reply carries the whole updated cart, which replaces the local one.
                bindCart(Bean.data);
            }
        });
    }

    /**
     * 增减购物车商品sku
     *
     * @param cartId     列表中的位置
     * @param newSkuId   newSkuId
     * @param newSkuUnit newSkuUnit
     */
    @Override
    public void onSubmit(int cartId, String newSkuId, int newSkuUnit) {
        // cartId is an index into shopItems and must point at a product row; a region header's
        // data has another type, and the cast would throw.
        BorrowCart.WarehouseRegionProductListBean.ProductListBean model = (BorrowCart.WarehouseRegionProductListBean.ProductListBean) shopItems.get(cartId).data;
        // 加个保险
        if (!newSkuId.equals(model.sku_id) || newSkuUnit != model.amount) {
            // Only a changed SKU or amount is sent, carrying both the old and the new SKU.
            // Example: the same SKU with amount 2 changed to 3 posts; the same SKU with amount 2
            // kept at 2 posts nothing.
            requestCart(true, new BorrowCartOption.BorrowCartPost(model.warehouse_region_id,
                    model.product_id,
                    model.sku_id,
                    newSkuId,
                    newSkuUnit,
                    model.state)
            );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 只要购物车显示就会刷新购物车
        loadCart();
    }

    @Override
    protected void initData() {

    }

    /**
     * 加载购物车
     */
    private void loadCart() {
        // Skipped while a request is pending or when no user is logged in; the screen then keeps
        // its current state.
        if (!loading && UserInfoManager.isLoggedIn()) {
            setLoadingState(true);
            loading = true; // 避免重复加载
            String url = UrlConstants.dsCartV2;
            Type type = new TypeToken<BaseResponseBean<BorrowCart>>() {
            }.getType();
            HashMap<String, String> map = new HashMap<>();
            HttpRequests.getWithParams(getActivity(), url, map, new ExceptionCallback<BaseResponseBean<BorrowCart>>(type) {
                @Override
                public void onDataOrNetError(ApiException error) {
                    ToastUtils.show(error.getError().getMessage());
                    dismissDialog();
                    loading = false;
                    // Only this load switches to the network error view, whose retry click calls
                    // loadCart again.
                    setNetError(true);
                }

                @Override
                public void onSuccess(BaseResponseBean<BorrowCart> response, Call call, Response data) {
                    bindCart(response.data);
                }
            });
        }
    }

    /**
     * 请求购物车后的本地创建
     *
     * @param newCart 模型层
     */
    private void bindCart(BorrowCart newCart) {
        // A null payload still clears loading and the dialogs, so the screen does not stay busy.
        if (null != newCart) {
            cart = newCart;
            // 更新状态
            String s = newCart.submit_init.unit + newCart.submit_init.discount_price;
            tvSum.setText(s);

            String tip = newCart.submit_init.help_content;
            tv_tip.setText(tip);
            rl_discount.setVisibility(View.VISIBLE);
            String s1 = "" + newCart.submit_init.unit + newCart.submit_init.total_price;
            tv_zonge.setText(s1);
            String s2 = "" + newCart.submit_init.unit + newCart.submit_init.discount;
            tv_discount.setText(s2);
            // 初始化状态
            selectedCount = 0;
            // 全选需要刷新UI
            allChecked = newCart.submit_init.check_all == 1;
            // Both lists are cleared and refilled in place, because the two adapters hold these
            // same instances.
            shopItems.clear();
            loseEfficacyList.clear();

            for (int i = 0; i < newCart.warehouse_region_product_list.size(); i++) { // 商家
                BorrowCart.WarehouseRegionProductListBean warehouse_region_product = newCart.warehouse_region_product_list.get(i);

                MyTreeItem<Object> StoreTitleItem = new MyTreeItem<>();
                StoreTitleItem.data = warehouse_region_product;
                StoreTitleItem.parent = -1; // 顶层为-1
                shopItems.add(StoreTitleItem);
                // Example: region A with two products and region B with one give index 0 A (parent
                // -1), indices 1 and 2 with parent 0, index 3 B, and index 4 with parent 3.
                int shopParent = shopItems.size() - 1; // 当前最后一个为父类
                for (int j = 0; j < warehouse_region_product.product_list.size(); j++) {// 商品
                    BorrowCart.WarehouseRegionProductListBean.ProductListBean model = warehouse_region_product.product_list.get(j);
                    MyTreeItem<Object> productItem = new MyTreeItem<>();
                    productItem.data = model;
                    productItem.parent = shopParent;

                    shopItems.add(productItem);
                    // Counts units, not lines: selected products with amounts 2 and 3 give 5.
                    if (model.state == 1) selectedCount += model.amount;
                }
            }

            loseEfficacyList.addAll(newCart.lose_efficacy_product_list);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            loseListview.getAdapter().notifyDataSetChanged();

            setLoadingState(false);
            dismissDialog();
            // Must run after both lists and selectedCount are refilled, since updateView reads all
            // three.
            updateView();
            loading = false;

            tvVipPrice.setText(newCart.submit_init.discount_price);

            if (getActivity() instanceof BorrowHomeV2Activity) {
                    ((BorrowHomeV2Activity) getActivity()).onCartChanged();
                } else if (getActivity() instanceof MainActivityTemp) {
                    ((MainActivityTemp) getActivity()).refreshNormalFragment();
                }
        } else {
            loading = false;
            setLoadingState(false);
            dismissDialog();
        }
    }


    /**
     * Acts only on user presses; the setChecked calls in updateView happen without a press and are
     * ignored.
     */
    private class CheckAllListener implements CompoundButton.OnCheckedChangeListener {
        private CheckBox checkBox;

        CheckAllListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        /**
         * 用户点击全选框时恢复原状态，由接口结果决定最终选中状态
         *
         * @param buttonView 控件本身
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                // The box is put back to its previous state, so submitCheckAll reads the old state
                // and the reply sets the final one.
                checkBox.setChecked(!isChecked);
                // 全选本地动作：全选会影响所有实际显示商品
                submitCheckAll();
            }
        }
    }

    private void submitCheckAll() {
        // 需要配置两个参数，址段ID，warehouse_region_id  以及状态 state  0未选中 1 选中
        BorrowCartOption.BorrowCartPost post = new BorrowCartOption.BorrowCartPost();
        // Inverts the box's previous state: if it was checked, every product is sent with 0; if
        // not, with 1.
        int state = cbAll.isChecked() ? 0 : 1;
        // Every product of every region is sent, each keeping its amount, SKU and region id.
        for (BorrowCart.WarehouseRegionProductListBean warehouse_region_product_list_bean : cart.warehouse_region_product_list) {
            for (BorrowCart.WarehouseRegionProductListBean.ProductListBean product_list_bean : warehouse_region_product_list_bean.product_list) {
                BorrowCartOption.BorrowCartPost.ProductListBean bean = new BorrowCartOption.BorrowCartPost.ProductListBean();
                bean.product_id = product_list_bean.product_id;
                bean.amount = product_list_bean.amount;
                bean.state = state;
                bean.sku_id = product_list_bean.sku_id;
                bean.warehouse_region_id = warehouse_region_product_list_bean.warehouse_region_id;
                post.product_list.add(bean);
            }
        }
        requestCart(false, post);
    }


    /**
     * UI主函数
     */
    private void updateView() {
        // hasselected is true when there are lapsed products, not selected ones.
        boolean hasshop = (shopItems != null && shopItems.size() > 0);
        boolean hasselected = (loseEfficacyList != null && loseEfficacyList.size() > 0);
        // Either list being non-empty hides the empty view; the submit bar follows only the cart
        // products, and the lapsed section only the lapsed list.
        if (hasshop || hasselected) { // 有商品（即时没有购物车）
            setNoDataState(false);

            // 下部:合计和提交
            if (hasshop) {
                // 显示提交按钮
                rlSubmit.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);

                if (editMode) {
                    llSum.setVisibility(View.GONE);
                    rl_discount.setVisibility(View.GONE);
                    // Both modes show the same label, the server's selected_count followed by a
                    // closing parenthesis; only the totals and discount rows differ.
                    String s = "" + cart.submit_init.selected_count + ")";
                    tvSubmit.setText( s);
                } else {
                    llSum.setVisibility(View.VISIBLE);
                    rl_discount.setVisibility(View.VISIBLE);
                    String s = "" + cart.submit_init.selected_count + ")";
                    tvSubmit.setText(s);
                }

            } else {
                rlSubmit.setVisibility(View.GONE);
            }

            // 提交下面失效商品
            if (hasselected) {
                rlLose.setVisibility(View.VISIBLE);
                loseListview.setVisibility(View.VISIBLE);
            } else {
                rlLose.setVisibility(View.GONE);
                loseListview.setVisibility(View.GONE);
            }

        } else {
            setNoDataState(true);
            rlSubmit.setVisibility(View.GONE);
        }

        // The panel host, if one was set through setShopCartHost, is asked to refresh on every
        // redraw.
        if (null != shopCartHost) shopCartHost.refresh();

        // These calls re-fire CheckAllListener, which ignores them because the box is not pressed.
        if (allChecked) {
            cbAll.setChecked(true);
        } else {
            cbAll.setChecked(false);
        }

        // 更新提交按钮状态
        if (selectedCount > 0) {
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
    }

    @OnClick({R.id.tv_submit, R.id.tv_clearlose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clearing lapsed products and deleting in edit mode both ask for confirmation first;
            // checkout does not.
            case R.id.tv_clearlose:
                DialogListenerAdapter listener_lose = new DialogListenerAdapter() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        clearLoseProducts();
                    }
                };
                DialogHelper.createListenerConfirmDialog(getActivity(), "", "", listener_lose).show();

                break;
            case R.id.tv_submit:
                if (editMode) {// 入口1：由完成进入删除
                    DialogListenerAdapter listener = new DialogListenerAdapter() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            submitSelectedOrder();
                        }
                    };
                    DialogHelper.createListenerConfirmDialog(getActivity(), "", "", listener).show();
                } else {// 入口2：由支付进入确认
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 结算进入确认订单
     */
    public void submitOrder() {
        // Only regions with a selected product are offered. If none qualify, nothing happens; one
        // opens order confirmation directly; several open a dialog to pick a single region.
        List<BorrowCart.WarehouseRegionProductListBean> list = new ArrayList<>();
        for (int i = 0; i < cart.warehouse_region_product_list.size(); i++) {
            BorrowCart.WarehouseRegionProductListBean warehouse_region_product = cart.warehouse_region_product_list.get(i);
            if (warehouse_region_product.statistics.selected_count > 0) {
                list.add(warehouse_region_product);
            }

        }
        if (list.size() == 1) {
            BsConfirmStockOrderActivity.startFromCart(getActivity(), list.get(0));
        } else if (list.size() > 1) {
            submitDialog = new BorrowCartSubmitDialog<>(getActivity(), "title", list, new BorrowCartSubmitDialog.SubmitAdapter.OnSubmitClickListener() {
                @Override
                public void onClick(BorrowCart.WarehouseRegionProductListBean item) {
                    // The dialog is dismissed before confirmation starts for the chosen region.
                    submitDialog.dismiss();
                    BsConfirmStockOrderActivity.startFromCart(getActivity(), item);
                }
            });
            submitDialog.show();
        }
    }


    /**
     * 清除失效商品
     */
    private void clearLoseProducts() {
        // 需要配置两个参数，址段ID，warehouse_region_id  以及状态 state  0未选中 1 选中
        BorrowCartOption.BorrowCartPost post = new BorrowCartOption.BorrowCartPost();
        // Every lapsed product from the last reply is sent in a DELETE to the cart endpoint, with
        // no amount set; state follows the check-all box.
        int state = cbAll.isChecked() ? 0 : 1;
        for (BorrowCart.LoseEfficacyProductListBean lose_efficacy_product_list_bean : cart.lose_efficacy_product_list) {
            BorrowCartOption.BorrowCartPost.ProductListBean bean = new BorrowCartOption.BorrowCartPost.ProductListBean();
            bean.product_id = lose_efficacy_product_list_bean.product_id;
            bean.state = state;
            bean.sku_id = lose_efficacy_product_list_bean.sku_id;
            bean.warehouse_region_id = lose_efficacy_product_list_bean.warehouse_region_id;
            post.product_list.add(bean);
        }

        showTips("");
        loading = true; // 避免重复加载
        String url = UrlConstants.dsCartV2;

        Type type = new TypeToken<BaseResponseBean<BorrowCart>>() {
        }.getType();
        Gson gson = new Gson();
        String postStr = gson.toJson(new ActionRequest(post));

        // Reply handling matches requestCart: success rebinds the whole cart, and failure only
        // resets the dialog and flag.
        HttpRequests.deleteUrl(getActivity(), url, postStr, new ExceptionCallback<BaseResponseBean<BorrowCart>>(type) {
            @Override
            public void onDataOrNetError(ApiException error) {
                dismissDialog();
                ToastUtils.show(error.getError().getMessage());
                loading = false;
            }

            @Override
            public void onSuccess(BaseResponseBean<BorrowCart> Bean, Call call, Response response) {
                bindCart(Bean.data);
            }
        });
    }

    /**
     * Renders the lapsed-product list. items is the fragment's own list, which bindCart refills
     * before notifying this adapter.
     */
    public static class LoseProductAdapter extends RecyclerView.Adapter {

        private List<BorrowCart.LoseEfficacyProductListBean> items;
        private Context context;

        public LoseProductAdapter(Context context, List<BorrowCart.LoseEfficacyProductListBean> items) {
            this.context = context;
            this.items = items;
        }

        @SuppressWarnings("unchecked")
        public ViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopcar_lose_product, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public void bindItem(ViewHolder holder, int position) {
            final BorrowCart.LoseEfficacyProductListBean item = items.get(position);
            holder.tv_name.setText(item.product_title);
            // Each item needs at least one image URL; the first one is loaded at 333 by 333.
            ImageHelper.loadSlimImage(context, holder.iv, item.product_image_url.get(0), 333, 333, true, 0);

            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens product details for that product and its region.
                    BorrowProductDetailActivity.launch(context, item.product_id, item.warehouse_region_id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The fields are public because ButterKnife.bind assigns them from outside the class;
         * binding fails if the row layout lacks any of the three ids.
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


    // 编辑模式下删除所选商品
    public void submitSelectedOrder() {
        // 需要配置两个参数，址段ID，warehouse_region_id    状态 state 0未选中 1 选中
        BorrowCartOption.BorrowCartPost post = new BorrowCartOption.BorrowCartPost();
        // Only products whose state is 1 go into the DELETE, each with state copied from the
        // check-all box. If nothing is selected, no entries are added but the request is still
        // sent.
        int state = cbAll.isChecked() ? 0 : 1;
        for (BorrowCart.WarehouseRegionProductListBean warehouse_region_product_list_bean : cart.warehouse_region_product_list) {
            for (BorrowCart.WarehouseRegionProductListBean.ProductListBean product_list_bean : warehouse_region_product_list_bean.product_list) {
                if (product_list_bean.state == 1) {
                    BorrowCartOption.BorrowCartPost.ProductListBean bean = new BorrowCartOption.BorrowCartPost.ProductListBean();
                    bean.product_id = product_list_bean.product_id;
                    bean.amount = product_list_bean.amount;
                    bean.state = state;
                    bean.sku_id = product_list_bean.sku_id;
                    bean.warehouse_region_id = warehouse_region_product_list_bean.warehouse_region_id;
                    post.product_list.add(bean);
                }
            }
        }
        showTips("");
        loading = true; // 避免重复加载
        String url = UrlConstants.dsCartV2;

        Type type = new TypeToken<BaseResponseBean<BorrowCart>>() {
        }.getType();
        Gson gson = new Gson();
        String postStr = gson.toJson(new ActionRequest(post));

        HttpRequests.deleteUrl(getActivity(), url, postStr, new ExceptionCallback<BaseResponseBean<BorrowCart>>(type) {
            @Override
            public void onDataOrNetError(ApiException error) {
                dismissDialog();
                ToastUtils.show(error.getError().getMessage());
                loading = false;
            }

            @Override
            public void onSuccess(BaseResponseBean<BorrowCart> Bean, Call call, Response response) {
                bindCart(Bean.data);
            }
        });
    }


    /**
     * 切换编辑模式
     */
    @Override
    public void clearSelection() {
        // The host calls this to toggle edit mode; only the bottom bar is redrawn, from the
        // current lists.
        editMode = !editMode;
        updateView();
    }

    @Override
    public boolean isAllSelected() {
        // Reports whether the cart has any rows at all, not whether every row is selected.
        return null != shopItems && shopItems.size() > 0;
    }

    @Override
    public boolean hasSelection() {
        // Reports whether edit mode is on.
        return editMode;
    }

    @Override
    public void updateSelection() { // 关闭后操作
        // Leaves edit mode and reloads; the reload is skipped if a request is pending or no user
        // is logged in.
        editMode = false;
        loadCart();
    }

}
