/*
 * Shows the products a warehouse can ship as a paged list, under a dropdown menu with three filter
 * panels (warehouse region, category, dimension tags) and above a cart panel that slides up from
 * the bottom. Product pages are fetched by loadProducts, which posts the shared CategoryFilter
 * request with the current offset. onProductsLoaded then refreshes the list, cart, category and
 * region data and stores the server's next offset, where -1 stops further paging. Quantity changes
 * from product rows or cart rows, and clearing the cart, post to the same cart endpoint and
 * refresh the cart lines and totals from the reply. Submitting passes the cart and the chosen
 * region to the order-editing screen.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.CategoryFilter;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionGroup;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionSelection;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.ExpiredProduct;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleCategory;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleProduct;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleTotal;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.WarehouseRegion;
import com.norvarel.lansarex.net.bean.borrowsale.upload.ProductListUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SendSubmitInitUpload;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowDetailLayoutHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.BorrowSendAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.DimensionTagAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.ProductTagChooseAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.RegionChooseAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.SkuChooseAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.widget.DropDownMenu;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.dot.TopView;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registered as the click listener for the search, submit and clear-cart buttons, which onClick
 * tells apart by view id.
 */
public class BorrowSendListActivity extends NormalBaseActivity implements View.OnClickListener {

    private DropDownMenu dropDownMenu;
    /**
     * Three empty titles, one per dropdown panel added to dropViews in setupViews; setDropDownMenu
     * receives both lists together.
     */
    private String[] tabTitles = {"", "", ""};
    /**
     * Panel views in tab order: region list, category list, dimension-tag list.
     */
    private List<View> dropViews = new ArrayList<>();
    /**
     * bottomLayout is the cart panel that slides in and out. bottomLayout1 is shown after a delay,
     * and its measured position sets the height of backLayout, the tap-to-close area.
     */
    private LinearLayout bottomLayout, bottomLayout1;
    private FrameLayout contentFrame;
    private LinearLayout childContent;
    private RelativeLayout backLayout;
    private CustomStateWeight stateView;
    private NestedScrollView scrollView;
    private TextView cartCountText, row1Text, row2Text, footerText;
    private ImageView cartIcon;
    /**
     * Cart lines as last reported by the server. cartAdapter is built on this same list, so
     * refilling it in place and notifying refreshes the cart rows. Its size is the badge count and
     * decides whether totals show and whether the panel may open.
     */
    private List<SaleProduct> cartItems;
    /**
     * Backing list of productAdapter; syncCartQuantity scans it by index to copy cart quantities
     * onto matching rows.
     */
    private List<ExpiredProduct> products;
    private List<SaleCategory> categories;
    private List<WarehouseRegion> regions;
    private List<DimensionGroup> productTags;
    private DimensionTagAdapter productTagAdapter;

    private ProductTagChooseAdapter categoryAdapter;
    private RegionChooseAdapter regionAdapter;
    private BorrowSendAdapter productAdapter;
    private SkuChooseAdapter cartAdapter;
    private TopView topView;
    /**
     * Whether the cart panel is open; the cart icon toggles to the opposite value.
     */
    private boolean cartPanelOpen = false;
    /**
     * Offset of the next product page. 0 restarts from the first page, and the value -1, taken
     * from a server reply, makes loadProducts a no-op until something resets it to 0.
     */
    private int offset = 0;
    /**
     * Per-tab answer for the dropdown's close listener. A tab without an entry may always close.
     * The shown code writes keys 0, 2 and 4.
     */
    public Map<Integer, Boolean> tabStates = new HashMap<>();
    /**
     * Prevents overlapping product requests. It is set before each post and cleared at the end of
     * onProductsLoaded or in the error callback.
     */
    private boolean loading = false;
    /**
     * Filter shared by every product request. The region, category, dimension and offset handlers
     * modify it in place, so later page loads keep the current filter.
     */
    private CategoryFilter request;
    /**
     * Posted as the body of the dimension-tag request in loadCategories; created empty at the end
     * of setupViews.
     */
    private DimensionSelection queryParams;

    /**
     * Launches this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BorrowSendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_send2;
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs every time the screen comes back to the front. The first product page is fetched again,
     * so the list and cart reflect the server after returning from the detail, search or order
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetStates();
        setLoadingVisible(true);
        offset = 0;
        // Created only when missing, so filters chosen earlier survive later resumes.
        if (request == null){
            request = new CategoryFilter();
        }
        loadProducts(true);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "", R.id.iv_back);
        setLoadingConfig(R.id.dropDownMenu, "正在发货列表");
        initStateWidget(R.id.widget_state);
        // 网络错误页的重试：重新加载第一页（initData 为空，列表在 onResume 中加载）
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                setLoadingVisible(true);
                offset = 0;
                loadProducts(true);
            }
        });
        TextView tv_search = (TextView)findViewById(R.id.tv_search);//搜索
        tv_search.setOnClickListener(this);
        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        backLayout = (RelativeLayout)findViewById(R.id.rl_back);
        // Body view of the dropdown menu. It holds the scrolling product area, the cart panel, the
        // summary rows and the inner state widget.
        View content = LayoutInflater.from(this).inflate(R.layout.view_borrow_send_content,dropDownMenu,false);
        row2Text = (TextView) content.findViewById(R.id.tv_row2);//总金额
        row1Text = (TextView) content.findViewById(R.id.tv_row1);//采购款式数  采购总数量
        TextView submitBtn = (TextView)content.findViewById(R.id.tv_submit); //提交按钮
        submitBtn.setOnClickListener(this);
        cartCountText = (TextView)content.findViewById(R.id.tv_cartcount); //取右上角的cart数目
        footerText = (TextView) content.findViewById(R.id.tv_footer);
        TextView cancelBtn = (TextView) content.findViewById(R.id.iv_cancel);//清空按钮
        cancelBtn.setOnClickListener(this);
        bottomLayout1 = (LinearLayout) content.findViewById(R.id.ll_bottom1);
        RecyclerView recyclerView1 = (RecyclerView) content.findViewById(R.id.chooseList);
        bottomLayout = (LinearLayout) content.findViewById(R.id.ll_bottom);
        scrollView = (NestedScrollView)content.findViewById(R.id.nestScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 判断是否滑到了底部
                View contentView = v.getChildAt(0);
                // Fires only when the scroll position exactly equals child height minus viewport
                // height. For example, with a 3000px child in a 1200px view, this happens at
                // scrollY 1800. Repeated hits are harmless because loadProducts ignores calls
                // while loading or once offset is -1.
                if (scrollY == (contentView.getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Passes false so the page is treated as a continuation rather than a refresh.
                    loadProducts(false);
                }
            }
        });
        contentFrame = (FrameLayout) findViewById(R.id.fl);
        dropViews.add(createRegionView());
        dropViews.add(createCategoryView());
        dropViews.add(createProductView());
        // The titles, panels and body view are combined here; panel order must match tab order.
        dropDownMenu.setDropDownMenu(Arrays.asList(tabTitles), dropViews, content);
        childContent = (LinearLayout) findViewById(R.id.ll_childContent);
        // Inner state widget used while a category filter is set. The activity-level stateWidget
        // covers the unfiltered case.
        stateView = (CustomStateWeight)content.findViewById(R.id.child_state);
        stateView.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                // Retries in refresh mode with the current offset; it does not reset offset to 0
                // as the outer retry does.
                loadProducts(true);
            }
        });
        //产品recyclerview
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Disables the list's own nested scrolling so the NestedScrollView scrolls it and drives
        // the bottom detection above.
        setupRecyclerView(recyclerView);

        topView = TopView.create(this);
        products = new ArrayList<>();
        // The adapter shares the products list, so onProductsLoaded and syncCartQuantity update
        // what it shows.
        productAdapter = new BorrowSendAdapter(this, products);

        productAdapter.setListener(new BorrowSendAdapter.OnItemActionListener() {
            @Override
            public void onClick(ExpiredProduct item) {
                // Opens the detail screen for the row's product, SKU and warehouse region.
                BorrowSendDetailActivity.start(BorrowSendListActivity.this, item.original_product_id, item.original_sku_id, item.warehouse_region_id);
            }

            @Override
            public void onItemNumberChanged(ExpiredProduct item, int newNumber, int position, View view, boolean increased) {
                // Forwards the row view and the increased flag so a successful increase can
                // animate from that view toward the cart icon.
                changeProductQuantity(item, newNumber, position,  view, increased);
            }
        });
        recyclerView.setAdapter(productAdapter);

        cartIcon = (ImageView)findViewById(R.id.iv_group);
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCartPanel(!cartPanelOpen);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCartPanel(false);
            }
        });
        cartItems = new ArrayList<>();
        setupRecyclerView(recyclerView1);
        if (cartItems.size() > 4){
            ViewGroup.LayoutParams layoutParams = recyclerView1.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(this, 240.0F);
            recyclerView1.setLayoutParams(layoutParams);
        }
        cartAdapter = new SkuChooseAdapter(cartItems);
        // Cart-row quantity edits go to updateCartItem, which also removes the line when the
        // number is 0.
        cartAdapter.setOnNumberChangeListener(new SkuChooseAdapter.OnNumberChangeListener() {
            @Override
            public void onNumberChanged(SaleProduct item, int newNumber, int position) {
                updateCartItem(item, newNumber, position);
            }
        });
        recyclerView1.setAdapter(cartAdapter);
        //cart
        tabStates.put(0, false);

        dropDownMenu.setOnTabCloseListener(new DropDownMenu.OnTabCloseListener() {
            @Override
            public boolean canClose(int position) {
                boolean canClosed;
                if (tabStates != null && tabStates.containsKey(position)) {
                    canClosed = true;
                }else{
                    canClosed = false;
                }
                // Example with {0: false, 2: true}: position 0 returns false, position 2 returns
                // true, and position 1, which has no entry, returns true.
                return (canClosed ? tabStates.get(position) : true);
            }
        });
        //分类筛选 区域选择
        dropDownMenu.setOnTabClickListener(new DropDownMenu.OnTabClickListener() {
            @Override
            public boolean onTabClick(int position, View anchor) {
                boolean dropdownable;
                // For position 4, the tag groups are fetched first and false is returned so the
                // menu does not open itself; loadCategories opens it through switchMenu. Every
                // other position opens normally.
                if (position == 4) {
                    loadCategories(anchor);
                    dropdownable = false;
                } else {
                    dropdownable = true;
                }
                return dropdownable;
            }
        });
        // 品类选择弹窗取消
        dropDownMenu.setOnTargetTagrStateChangeListener(new DropDownMenu.OnTargetTagStateChangeListener() {
            @Override
            public void onStateChanged() {
                // Clears the tag adapter's filtered flag whenever the dropdown reports this state
                // change.
                productTagAdapter.setFiltered(false);
            }
        });
        queryParams = new DimensionSelection();
    }

    /**
     * 从服务器加载各品类数据
     */
    private void loadCategories(final View anchor){
        // Fetches tag groups only while the local list is empty; otherwise it opens the panel at
        // once. onReviewClick empties this list, which forces a fresh fetch next time.
        if (productTags.size() == 0){
            showTip("正在加载分类");
            String url = UrlConstants.dsRepositoryFilter;
            // The anonymous TypeToken subclass keeps the full generic type, so ExceptionCallback
            // can parse the nested response for Gson.
            Type type = new TypeToken<BaseResponseBean<BaseResult<List<DimensionGroup>>>>(){}.getType();
            String params = new Gson().toJson(new ActionRequest(queryParams));

            HttpRequests.postUrl(BorrowSendListActivity.this, url,
                    params, new ExceptionCallback(type) {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            // onSuccess receives the object already parsed to the type given
                            // above; parseResponse is a plain helper on the anonymous callback.
                            this.parseResponse((BaseResponseBean<BaseResult<List<DimensionGroup>>>) o, call, response);
                        }

                        public void parseResponse(BaseResponseBean<BaseResult<List<DimensionGroup>>> response, Call call, Response response2) {
                            // Fills the tag adapter from the reply, then opens the panel.
                            refreshTagList(response.data.result, anchor);
                            dismissTipDialog();
                        }

                        @Override
                        public void onDataOrNetError(ApiException exception) {
                            // On failure the panel is not opened; the loading tip is dismissed and
                            // the server's message is shown.
                            dismissTipDialog();
                            ToastUtils.show(exception.getError().getMessage());
                        }
                    });
        }else{
            dropDownMenu.switchMenu(anchor, false);
        }
    }

    /**
     * 更新品类
     */
    private void refreshTagList(List<DimensionGroup> groups, View anchor){
        // The adapter is given the new groups and notified before the panel opens at the tapped
        // anchor.
        productTagAdapter.updateItems(groups);
        productTagAdapter.notifyDataSetChanged();
        dropDownMenu.switchMenu(anchor, false);
    }

    /***
     * 更新购物车,如果删除,需要更新购物车
     */
    private void updateCartItem(final SaleProduct item, final int newNumber, final int position){
        showTip("正在加载数据");
        ProductListUpload product = new ProductListUpload(item, newNumber);
        String url = UrlConstants.dsShippedCart;
        Type type = new TypeToken<BaseResponseBean<SaleListData>>() {
        }.getType();

        String params = new Gson().toJson(new ActionRequest(product));
        HttpRequests.postUrl(BorrowSendListActivity.this, url,
                params, new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        this.parseResponse((BaseResponseBean<SaleListData>) o, call, response);
                    }

                    public void parseResponse(BaseResponseBean<SaleListData> response, Call call, Response response2) {
                        // A quantity of 0 removes the line, so the panel height must be
                        // recomputed. Other values update the row in place first and keep the
                        // current height.
                        if (newNumber == 0){
                            updateCartList(response.data.cart_product_list, true);
                        } else{
                            cartAdapter.updateNumber(position, newNumber);
                            updateCartList(response.data.cart_product_list, false);
                        }
                        // Keeps product-list rows for the same SKU in step with the cart.
                        syncCartQuantity(item, newNumber);
                        updateCartSummary(response.data.total);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        ToastUtils.show(exception.getError().getMessage());
                        dismissTipDialog();
                    }
                });
    }
    /**
     * 改变产品的数量
     */
    private void changeProductQuantity(ExpiredProduct item, final int newNumber, final int position, final View work, final boolean increased) {

        showTip("");
        ProductListUpload product = new ProductListUpload(item, newNumber);
        String url = UrlConstants.dsShippedCart;
        Type type = new TypeToken<BaseResponseBean<SaleListData>>() {
        }.getType();

        String params = new Gson().toJson(new ActionRequest(product));
        HttpRequests.postUrl(BorrowSendListActivity.this, url,
                params, new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        this.parseResponse((BaseResponseBean<SaleListData>) o, call, response);
                    }

                    public void parseResponse(BaseResponseBean<SaleListData> response, Call call, Response response2) {
                        productAdapter.updateCartAmount(position, newNumber);
                        if (increased) {
                            // The fly animation runs only for increases, so decreasing a quantity
                            // does not send a dot to the cart.
                            playAddToCartAnimation(work);
                        }
                        updateCartList(response.data.cart_product_list, false);
                        updateCartSummary(response.data.total);
                        dismissTipDialog();
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        dismissTipDialog();
                        ToastUtils.show(exception.getError().getMessage());
                    }
                });
    }

    /**
     * 同步产品列表和购物车
     */
    private void syncCartQuantity(SaleProduct item, int newNumber){
        int i = 0;
        while (i < products.size()){
            if (products.get(i).original_sku_id.equals(item.sku_id)){
                productAdapter.updateCartAmount(i, newNumber);
            }
            i++;
        }
    }
    /**
     * 更新购物车list, 更新adapter, 需要时重新计算购物车高度
     */
    private void updateCartList(List<SaleProduct> newList, final boolean resize){
        // cartItems is refilled before the adapter receives the new list, so the badge count and
        // the summary check read the new size.
        cartItems.clear();
        cartItems.addAll(newList);
        cartAdapter.replaceItems(newList);
        if (resize){
            // The 50ms delay lets the resized cart list lay out before backLayout's height is set
            // to the y that locateView writes for bottomLayout within contentFrame.
            bottomLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
                    Point p = new Point();
                    BorrowDetailLayoutHelper.locateView(contentFrame, bottomLayout.getParent(), bottomLayout, p);
                    layoutParams.height = p.y;
                    backLayout.setLayoutParams(layoutParams);
                    backLayout.requestLayout();
                }
            }, 50);
        }

        // An emptied cart closes the panel; toggleCartPanel(false) runs its slide-out animation
        // even if the panel is already closed.
        if (cartItems.size() == 0){
            toggleCartPanel(false);
        }
    }

    /**
     * 如果搜索后没有相应的产品数据,处理方法
     */
    protected void showEmptyState(boolean show, boolean standalone, String keyword){
        if (standalone){
            stateWidget.setNoDataContent("当前仓库没有产品可发货");
            super.setNoData(show);
        }
        else{
            ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
            // Matches the inner state view to the visible scroll height so it fills the area left
            // by the hidden content.
            layoutParams.height = scrollView.getHeight();
            stateView.setLayoutParams(layoutParams);
            stateView.setNoDataContent("您的发货单里没有" + keyword + "相关的产品哦");
            if (show) {
                //重新布局，显示child_state的同时隐藏child_content
                stateView.setVisibility(View.VISIBLE);
                stateView.setNoData(true);
                childContent.setVisibility(View.GONE);
            } else {
                //恢复布局，隐藏child_state的同时显示child_content
                stateView.setVisibility(View.GONE);
                stateView.hideState();
                childContent.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Standalone mode only forwards show to super.setSubmitEnabled. Inner mode sizes stateView to
     * the scroll area and swaps between its network-error view and childContent.
     */
    protected void showErrorState(boolean show, boolean standalone) {
        if (standalone) {
            super.setSubmitEnabled(show);
        } else {
            ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
            layoutParams.height = scrollView.getHeight();
            stateView.setLayoutParams(layoutParams);
            if (show) {
                //重新布局，显示child_state的同时隐藏child_content
                stateView.setVisibility(View.VISIBLE);
                stateView.setNetError(true);
                childContent.setVisibility(View.GONE);
            } else {
                //恢复布局，隐藏child_state的同时显示child_content
                stateView.setVisibility(View.GONE);
                stateView.hideState();
                childContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展开/收起购物车
     */
    public void toggleCartPanel(boolean enabled) {
        if (enabled) {
            if (cartItems.size() != 0){
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
                bottomLayout.startAnimation(animation);
                bottomLayout.setVisibility(View.VISIBLE);

                // The 100ms delay lets bottomLayout become visible and lay out before its inner
                // layout's position is measured to size the tap-to-close area.
                bottomLayout1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
                        Point p = new Point();
                        BorrowDetailLayoutHelper.locateView(contentFrame, bottomLayout1.getParent(), bottomLayout1, p);
                        layoutParams.height = p.y;
                        backLayout.setLayoutParams(layoutParams);
                        backLayout.setVisibility(View.VISIBLE);
                        bottomLayout1.setVisibility(View.VISIBLE);
                    }
                },100);
                // The flag is set right away, before the delayed sizing runs.
                cartPanelOpen = true;
            }
        }
        else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            bottomLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    backLayout.setVisibility(View.GONE);
                    // bottomLayout1 becomes INVISIBLE, so it keeps its space, while backLayout and
                    // bottomLayout are removed with GONE.
                    bottomLayout1.setVisibility(View.INVISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cartPanelOpen = false;
        }
    }

    /**
     * Same standalone/inner split as the other state helpers. Standalone uses the activity loading
     * view; inner mode swaps stateView's loading view with childContent.
     */
    private void showLoadingState(boolean show, boolean standalone) {
        if (standalone){
            super.setLoadingVisible(show);
        }else{
            ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
            layoutParams.height = scrollView.getHeight();
            stateView.setLayoutParams(layoutParams);
            if (show) {
                //重新布局，显示child_state的同时隐藏child_content
                stateView.setVisibility(View.VISIBLE);
                stateView.setLoading(true);
                childContent.setVisibility(View.GONE);
            } else {
                //恢复布局，隐藏child_state的同时显示child_content
                stateView.setVisibility(View.GONE);
                stateView.hideState();
                childContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First dropdown panel. The regions list backs the adapter and is refilled from every product
     * reply in onProductsLoaded.
     */
    public View createRegionView() {//仓库区域列表
        View content = LayoutInflater.from(this).inflate(R.layout.widget_content_listview_1, dropDownMenu, false);
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.listview);
        setupRecyclerView(recyclerView);
        regions = new ArrayList();
        regionAdapter = new RegionChooseAdapter(regions);
        regionAdapter.setOnRegionChosenListener(new RegionChooseAdapter.OnRegionChosenListener() {
            @Override
            public void onRegionChosen(WarehouseRegion region) {
                onRegionSelected(region);
            }
        });
        recyclerView.setAdapter(regionAdapter);
        return content;
    }

    /***
     * 仓库区域选择
     */
    private void onRegionSelected(WarehouseRegion region){
        showLoadingState(true,false);
        offset = 0;
        dropDownMenu.setTabText(region.name);
        dropDownMenu.closeMenu();
        request.warehouse_region = region.warehouse_region_id;
        loadProducts(true);
    }
    /***
     * 分类选择卡片
     */
    private void onCategorySelected(SaleCategory category, boolean enabled){
        offset = 0;
        dropDownMenu.setTabText(category.name);
        tabStates.put(2,enabled);
        dropDownMenu.closeMenuWithTabState();
        showLoadingState(true, false);
        request.category = category.category_id;
        request.category_name = category.name;
        loadProducts(true);
    }

    /**
     * Second dropdown panel. The categories list is refilled from every product reply.
     */
    public View createCategoryView() {//发货分类列表创建
        View content = LayoutInflater.from(this).inflate(R.layout.widget_content_listview_1, dropDownMenu, false);
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.listview);
        setupRecyclerView(recyclerView);
        categories = new ArrayList();
        categoryAdapter = new ProductTagChooseAdapter(categories);
        categoryAdapter.setOnTagChosenListener(new ProductTagChooseAdapter.OnTagChosenListener() {
            @Override
            public void onTagChosen(SaleCategory item, boolean enabled) {
                onCategorySelected(item, enabled);
            }
        });
        recyclerView.setAdapter(categoryAdapter);
        return content;
    }

    /**
     * Third panel: dimension tags with reset and confirm buttons. It inflates
     * widget_content_listview, while the other panels use widget_content_listview_1.
     */
    public View createProductView() {//品类列表
        View content = LayoutInflater.from(this).inflate(R.layout.widget_content_listview, dropDownMenu, false);
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.listview);
        setupRecyclerView(recyclerView);

        productTags = new ArrayList();
        productTagAdapter = new DimensionTagAdapter(this, productTags);
        recyclerView.setAdapter(productTagAdapter);

        TextView reviewBtn = (TextView) content.findViewById(R.id.tv_review);
        TextView confirmBtn = (TextView) content.findViewById(R.id.tv_confirm);
        reviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReviewClick();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClick();
            }
        });
        return content;
    }

    /**
     * 从服务器加载产品数据
     */
    private void loadProducts(final boolean refresh) {
        if (offset != -1 && !loading){
            loading = true;
            // request is shared, so its offset is overwritten before every post.
            request.offset = offset;
            String url = UrlConstants.dsRepositoryList;
            Type type = new TypeToken<BaseResponseBean<SaleListData>>(){}.getType();
            String params = new Gson().toJson(new ActionRequest(request));

            HttpRequests.postUrl(BorrowSendListActivity.this, url,
                    params, new ExceptionCallback(type) {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            this.parseResponse((BaseResponseBean<SaleListData>) o, call, response);
                        }

                        public void parseResponse(BaseResponseBean<SaleListData> response, Call call, Response response2) {
                            onProductsLoaded(response.data, refresh);
                        }

                        @Override
                        public void onDataOrNetError(ApiException exception) {
                            dismissTipDialog();
                            // Cleared here so a retry can start another request.
                            loading = false;
                            ToastUtils.show(exception.getError().getMessage());
                            // TextUtils.isEmpty is true for both null and "", so with no category
                            // the error appears on the activity widget.
                            boolean standalone = TextUtils.isEmpty(request.category);
                            showErrorState(true,standalone);
                        }
                    });
        }
    }

    /**
     * 重置各状态视图
     */
    private void resetStates(){
        showEmptyState(false,false,"");
        showEmptyState(false, true, "");
        showErrorState(false, true);
        showErrorState(false, false);
        showLoadingState(false,false);
    }

    public void onProductsLoaded(SaleListData result, boolean updated){//数据刷新

        resetStates();
        dropDownMenu.setTabState(0,false);

        // The server returns the next offset; -1 clears the footer text, and any other value shows
        // the load-more text.
        offset = result.offset;
        if (offset == -1){
            footerText.setText("");
        }
        else{
            footerText.setText("正在加载更多...");
        }
        boolean standalone = TextUtils.isEmpty(request.category);
        setLoadingVisible(false);
        stateView.setLoading(false);
        // A null result, or an empty result on a refresh, shows the empty state. An empty
        // continuation page leaves the current rows in place.
        if (result.result == null || (updated && result.result.size() == 0)){
            showEmptyState(true,standalone,"");
        }
        else{
            // Passes the updated flag along with the page so the adapter can tell a refresh from a
            // continuation.
            productAdapter.replaceItems(result.result, updated);
        }
        // The cart, categories and regions are replaced from every reply, continuation pages
        // included. addAll requires each of these lists in the reply to be non-null.
        cartItems.clear();
        cartItems.addAll(result.cart_product_list);
        cartAdapter.notifyDataSetChanged();

        categories.clear();
        categories.addAll(result.category_list);
        categoryAdapter.notifyDataSetChanged();

        regions.clear();
        regions.addAll(result.warehouse_region_list);
        regionAdapter.notifyDataSetChanged();

        updateCartSummary(result.total);
        // Cleared last, so no new request can start while the views are being refreshed.
        loading = false;
    }


    /**
     * 更新购物车总数目和总金额
     */
    private void updateCartSummary(SaleTotal total){
        if (cartItems.size() != 0) {
            row1Text.setVisibility(View.VISIBLE);
            row2Text.setVisibility(View.VISIBLE);
            cartCountText.setVisibility(View.VISIBLE);
            //product style and quantity
            String topText = "" + total.style_num + "" + total.amount + "";
            row1Text.setText(topText);
            row2Text.setText("" + total.price);
            cartCountText.setText(String.valueOf(cartItems.size()));
        } else {
            row1Text.setVisibility(View.GONE);
            row2Text.setVisibility(View.GONE);
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * 重置品类筛选
     */
    private void onReviewClick(){
        // Resets the tag filter: tab 4 may close again, and the cached tags are dropped so the
        // next tap on that tab fetches them anew. request.dimension_limitation must be non-null to
        // be cleared, and the list reloads from offset 0.
        tabStates.put(4, true);
        dropDownMenu.closeMenuWithTabState();
        productTags.clear();
        productTagAdapter.setFiltered(true);
        request.dimension_limitation.clear();
        offset = 0;
        showTip("");
        loadProducts(true);
    }
    /**
     *查询选中的品类
     */
    private void onConfirmClick(){
        // Tab 4 stays pinned when at least one tag is chosen; for example, two selected ids store
        // false for key 4. An empty selection stores true. The ids become the request's dimension
        // filter and the list reloads from offset 0.
        List<String> ids = productTagAdapter.getSelectedDimensionIds();
        if (ids.size() != 0) {
            tabStates.put(4, false);
        } else {
            tabStates.put(4, true);
        }
        dropDownMenu.closeMenu();
        request.dimension_limitation = ids;
        offset = 0;
        productTagAdapter.setFiltered(true);
        showLoadingState(true, false);
        loadProducts(true);
    }

    /**
     * 设置滑动,嵌套层次
     */
    public void setupRecyclerView(RecyclerView recyclerView) {//设置recyclerview
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setAutoMeasureEnabled(true);
        lm.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 各子控件点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_search://搜索
                BorrowSendSearchResultActivity.start((Context) this);
                break;
            case R.id.tv_submit://下一步订单编辑
                // The upload is built from the current cart; an empty cart shows a toast and stays
                // on this screen.
                SendSubmitInitUpload upload = buildSubmitUpload();
                if (upload.cart_product_list.size() == 0){
                    ToastUtils.show("您当前没有选择相应的产品哦");
                    return;
                }
                BsEditDeliveryOrderActivity.start(this, upload);
                break;
            case R.id.iv_cancel:
                clearCart();
                break;
            default:
                break;
        }
    }

    /**
     * 生成提交订单的对象
     */
    public SendSubmitInitUpload buildSubmitUpload(){
        return new SendSubmitInitUpload(cartItems, request.warehouse_region);
    }

    /**
     * 清空购物车
     */
    private void clearCart(){
        showTip("");
        ProductListUpload product = new ProductListUpload(cartItems);
        String url = UrlConstants.dsShippedCart;
        Type type = new TypeToken<BaseResponseBean<SaleListData>>() {
        }.getType();

        String params = new Gson().toJson(new ActionRequest(product));
        HttpRequests.postUrl(BorrowSendListActivity.this, url,
                params, new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        this.parseResponse((BaseResponseBean<SaleListData>) o, call, response);
                    }

                    public void parseResponse(BaseResponseBean<SaleListData> response, Call call, Response response2) {
                        for (SaleProduct item : cartItems) {
                            syncCartQuantity(item, 0);
                        }
                        cartItems.clear();
                        toggleCartPanel(false);
                        dismissTipDialog();
                        updateCartSummary(response.data.total);
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        dismissTipDialog();
                        ToastUtils.show(exception.getError().getMessage());
                    }
                });
    }


    /**
     * 加入购物车动画
     */
    private void playAddToCartAnimation(View view) {
        // The dot flies from the tapped view to the cart icon along a curve whose control point
        // sits at the horizontal midpoint and 500px above the start. Example: start (100, 1200)
        // and end (900, 1800) give (100 - 900) / 2 + 900 = 500, so the control point is (500,
        // 700).
        int[] startPosition = getViewLocation(view);
        int[] endPosition = getViewLocation(cartIcon);
        PointF start = new PointF(startPosition[0], startPosition[1]);
        PointF middle = new PointF((startPosition[0] - endPosition[0]) / 2 + endPosition[0], startPosition[1] - 500);
        PointF end = new PointF(endPosition[0], endPosition[1]);
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder()
                .setCallback(new TopView.FlyAnimCallback() {
                    @Override
                    public void onFlyEnd() {}
                })
                .setIcon(R.drawable.icon_point_red)
                .setStart(start).setControl(middle).setEnd(end).build();
        topView.startFly(config);
    }
    /**
     * 获取坐标信息
     */
    public int[] getViewLocation(View view){
        int[] location = new int[]{0,0};
        view.getLocationOnScreen(location);
        location[0] = location[0];
        location[1] -= getNavigationBarHeight(this) / 2;
        return location;
    }

    /**
     * 获取底部导航栏高度
     */
    public int getNavigationBarHeight(Context context) {
        // Checks only that the system resource config_showNavigationBar exists (a non-zero id),
        // not its value. It then returns the system navigation_bar_height in pixels, or 0 when
        // that resource is missing.
        if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
            return context.getResources().getDimensionPixelSize(
                    context.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        }
        return 0;
    }
}
