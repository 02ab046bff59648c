/*
 * Shows the detail screen for one delivery order. The order number and identity come from the
 * launch intent, and loadOrderDetail fetches the detail again on every onResume. showOrderDetail
 * then passes each part of the response to its own renderer: state, products, totals, extra texts,
 * bottom buttons, logistics and address. Products are flattened into header and SKU rows for
 * ProductListAdapter, and totals go into TotalListAdapter; both adapters share their lists with
 * the activity. A broadcast on orderOperationSuccessAction either reloads the detail or closes the
 * screen when isDelete is true.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.OperationButtonHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowOrderDetail;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.AskForServiceActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SendOrderDetailActivity extends NormalBaseActivity {
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.totalListview)
    RecyclerView totalListview;
    @BindView(R.id.bottomListview)
    RecyclerView bottomListview;

    @BindView(R.id.rl_sp)
    RelativeLayout rlSp;
    @BindView(R.id.rl_logistics)
    RelativeLayout rlLogistics;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.rl_freight)
    RelativeLayout rlFreight;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.header_location)
    View headerLocation;

    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_level2)
    TextView tvLevel2;
    @BindView(R.id.tv_level3)
    TextView tvLevel3;

    @BindView(R.id.tv_wuliu2)
    TextView tvWuliu2;
    @BindView(R.id.tv_teshu)
    TextView tvTeshu;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_freight2)
    TextView tvFreight2;
    @BindView(R.id.tv_bottomText)
    TextView tvBottomText;


    @BindView(R.id.et_teshu)
    TextView etTeshu;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;

    @BindView(R.id.widget_state)
    CustomStateWeight widgetState;


    /**
     * Same list object as productAdapter.items. showProducts changes it in place and then notifies
     * the adapter, so assigning a new list here would leave the adapter showing the old one.
     */
    private ProductListAdapter productAdapter;
    private List<ListTypeItem> productItems;
    private TotalListAdapter totalAdapter;
    /**
     * Shared with totalAdapter by reference, just like productItems.
     */
    private List<BorrowOrderDetail.TotalBean> totalItems;
    /**
     * Holds the last response that had a non-null state. showProducts reads warehouse_region_id
     * from it, so it must be assigned before showProducts runs.
     */
    private BorrowOrderDetail orderDetail;
    private String orderNumber;
    /**
     * Sent as the identity request parameter. It is 1 when started through createIntent or
     * launchWithIdentity, and 0 when started through launch.
     */
    private int identity = 0; //当前身份

    /**
     * Builds the same intent as launchWithIdentity, with iden set to 1, but hands it back to the
     * caller instead of starting it.
     */
    public static Intent createIntent(Context context, String orderNumber) {
        Intent intent = new Intent(context, SendOrderDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("iden", 1);
        return intent;
    }

    /**
     * 带身份启动页面
     *
     * @param context     context
     * @param orderNumber 订单号
     */
    public static void launchWithIdentity(Context context, String orderNumber) {
        Intent intent = new Intent(context, SendOrderDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("iden", 1);
        context.startActivity(intent);
    }

    /**
     * Omits "iden", so initIntentData reads the default 0.
     */
    public static void launch(Context context, String orderNumber) {
        Intent intent = new Intent(context, SendOrderDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    /**
     * 收到广播后刷新界面,订单被删除时关闭页面
     */
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent counts as "not deleted", so it reloads the detail rather than closing
            // the screen.
            boolean isDelete = intent != null && intent.getBooleanExtra("isDelete", false);
            if (!isDelete) {
                // The loading view is shown before the request, and both request outcomes hide it
                // again.
                setLoadingVisible(true);
                loadOrderDetail();
            } else {
                finish();
            }
        }
    };


    /**
     * orderNumber and identity are read here, and loadOrderDetail sends both, so they must be set
     * before the first onResume request.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        orderNumber = getIntent().getStringExtra("order_number");
        // Falls back to 0 when the extra is absent, which is what launch relies on.
        identity = getIntent().getIntExtra("iden", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_order_detail;
    }

    @Override
    protected void initData() {
    }

    /**
     * Pairs with registerReceiver in setupViews. unregisterReceiver throws
     * IllegalArgumentException if that registration never happened.
     */
    @Override
    protected void onDestroy() {
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        super.onDestroy();
    }

    /**
     * Sends a GET to UrlConstants.dsOrder with order_number and identity as string parameters. A
     * success goes to showOrderDetail. On a data or network error, the loading view is hidden,
     * submitting is re-enabled and the error message is shown, while whatever was shown before
     * stays on screen.
     */
    private void loadOrderDetail() {
        String url = UrlConstants.dsOrder;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        params.put("identity", String.valueOf(identity));
        // The anonymous TypeToken subclass keeps the full generic type, so the callback can parse
        // the body as BaseResponseBean<BorrowOrderDetail> rather than a raw type.
        Type type = new TypeToken<BaseResponseBean<BorrowOrderDetail>>() {}.getType();
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback<BaseResponseBean<BorrowOrderDetail>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowOrderDetail> result, Call call, Response response) {
                showOrderDetail(result.data);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                setLoadingVisible(false);
                setSubmitEnabled(true);
                ToastUtils.show(exception.getError().getMessage());
            }
        });
    }

    /**
     * A null state is treated as a closed order. Only a toast is shown and the loading view is
     * hidden, and orderDetail keeps its previous value.
     */
    private void showOrderDetail(BorrowOrderDetail orderDetail) {
        if (orderDetail.state == null) {
            ToastUtils.show("订单已关闭.");
            setLoadingVisible(false);
            setSubmitEnabled(true);
        } else {
            // Assigned first because showProducts, three calls later, reads warehouse_region_id
            // through this field.
            this.orderDetail = orderDetail;
            widgetState.hideState();
            showState(orderDetail.state);
            showProducts(orderDetail.product_info);
            showTotals(orderDetail.total);
            showExtra(orderDetail.extra);
            showButtons(orderDetail.buttons, orderDetail.extra);
            showLogistics(orderDetail.logistics);
            showDeliveryAddress(orderDetail.delivery_info, orderDetail.delivery_address_overseas, orderDetail.show_delivery_address);
            setLoadingVisible(false);
        }
    }

    /**
     * The address header is shown only when info is non-null and show_delivery_address is exactly
     * 1. Any other flag value, such as 0 or 2, hides it. A non-empty overseas string switches to a
     * single centred address line, and otherwise receiver, address and phone are filled from info.
     */
    private void showDeliveryAddress(BorrowOrderDetail.DeliveryAddressBean info, String delivery_address_overseas, int show_delivery_address) {
        if (info != null && (show_delivery_address == 1)) {
            headerLocation.setVisibility(View.VISIBLE);
            // 境外地址时隐藏收货人和电话,只显示地址字符串
            if (TextUtils.isEmpty(delivery_address_overseas)) {
                setTextSafely(tvReceiver, info.name);
                // Region and address are joined by one space. For example, region "R" and address
                // "A" become "R A".
                setTextSafely(tvAddress, info.region + " " + info.address);
                setTextSafely(tvPhone, info.contact);
                // Coloured orange to mark the phone as tappable. Tapping it opens the dialer with
                // info.contact already filled in, because ACTION_DIAL does not place the call
                // itself.
                tvPhone.setTextColor(Color.parseColor("#ffa200"));
                tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.contact));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseActivity.startActivityWithSlide(SendOrderDetailActivity.this, intent);
                    }
                });
                tvReceiver.setVisibility(View.VISIBLE);
                tvPhone.setVisibility(View.VISIBLE);
            } else {
                tvReceiver.setVisibility(View.GONE);
                tvPhone.setVisibility(View.GONE);
                try {
                    // The cast only works while tvAddress sits inside a RelativeLayout. If it does
                    // not, the exception is only printed, and the overseas text below is still
                    // set.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvAddress.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    tvAddress.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setTextSafely(tvAddress, delivery_address_overseas);
            }
        } else {
            headerLocation.setVisibility(View.GONE);
            LogUtils.error("dev", "地址为空");
        }
    }

    /**
     * The logistics row is visible only when is_show is 1. On tap, an empty tracking_url opens
     * SendLogisticalDetailActivity with the whole bean; otherwise tracking_url is opened in a
     * WebViewActivity titled with show_order_number.
     */
    private void showLogistics(final BorrowOrderDetail.LogisticsInfoBean logistics) {
        if (logistics != null && logistics.is_show == 1) {
            rlLogistics.setVisibility(View.VISIBLE);
            tvInfo.setText(logistics.state);
            tvWuliu2.setText(logistics.date);
            rlLogistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(logistics.tracking_url)) {
                        SendLogisticalDetailActivity.start(SendOrderDetailActivity.this, logistics);
                    } else {
                        BaseActivity.startActivityWithSlide(SendOrderDetailActivity.this, WebViewActivity.createIntent(SendOrderDetailActivity.this, logistics.tracking_url, logistics.show_order_number, true));
                    }
                }
            });
        } else {
            rlLogistics.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The detail is reloaded every time the screen comes to the foreground, including right
        // after it is created and after returning from any screen it opened.
        setLoadingVisible(true);
        loadOrderDetail();
        super.onResume();
    }


    /**
     * Each ButtonsBean is wrapped as a BsOperationButtonData. The helper receives a
     * BorrowSaleOrder that has only orderId set. The bottom bar is hidden only when there are no
     * buttons and bottom_content is empty; for example, zero buttons with bottom_content "x" keeps
     * the bar visible and shows just the text.
     */
    private void showButtons(List<BorrowOrderDetail.ButtonsBean> buttons, BorrowOrderDetail.ExtraBean extra) {
        ArrayList<BsOperationButtonData> list3 = new ArrayList<>();
        //转成同一个Button类型
        for (BorrowOrderDetail.ButtonsBean button : buttons) {
            list3.add(new BsOperationButtonData(button));
        }
        //生成一个简单的订单来操作
        BorrowSaleOrder order = new BorrowSaleOrder();
        order.orderId = orderNumber;
        OperationButtonHelper.setupButtonRecycler(this, bottomListview, list3, order);
        if (buttons.size() == 0 && TextUtils.isEmpty(extra.bottom_content)) {
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(extra.bottom_content)) {
            tvBottomText.setVisibility(View.GONE);
        } else {
            tvBottomText.setVisibility(View.VISIBLE);
            tvBottomText.setText(extra.bottom_content);
        }

    }

    /**
     * Puts up to five HTML texts into tv1 to tv5 in order, and any entries past the fifth are
     * never shown. The second loop starts at i = 5 - size and counts down to 0. Case i hides the
     * last i views, so the first pass already hides every unused view and the later passes only
     * repeat a subset. For example, size 2 gives i = 3, which hides tv3 to tv5; size 0 gives i =
     * 5, which hides all five; size 5 or more makes i zero or negative, so nothing is hidden.
     */
    private void showExtra(BorrowOrderDetail.ExtraBean extra) {
        for (int i = 0; i < extra.text.size(); i++) {
            switch (i) {
                case 0:
                    tv1.setVisibility(View.VISIBLE);
                    setHtmlText(tv1, extra.text.get(i));
                    break;
                case 1:
                    tv2.setVisibility(View.VISIBLE);
                    setHtmlText(tv2, extra.text.get(i));
                    break;
                case 2:
                    tv3.setVisibility(View.VISIBLE);
                    setHtmlText(tv3, extra.text.get(i));
                    break;
                case 3:
                    tv4.setVisibility(View.VISIBLE);
                    setHtmlText(tv4, extra.text.get(i));
                    break;
                case 4:
                    tv5.setVisibility(View.VISIBLE);
                    setHtmlText(tv5, extra.text.get(i));
                    break;
            }
        }
        for (int i = 5 - extra.text.size(); i >= 0; i--) {
            switch (i) {
                case 1:
                    tv5.setVisibility(View.GONE);
                    break;
                case 2:
                    tv4.setVisibility(View.GONE);
                    tv5.setVisibility(View.GONE);
                    break;
                case 3:
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv5.setVisibility(View.GONE);
                    break;
                case 4:
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv5.setVisibility(View.GONE);
                    break;
                case 5:
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv5.setVisibility(View.GONE);
                    break;
            }
        }
        // The return button shows only when is_show_return is 1. Tapping it leads to the refund
        // confirmation in onViewClicked.
        if (extra.is_show_return == 1) {
            tvReturn.setVisibility(View.VISIBLE);

        } else {
            tvReturn.setVisibility(View.GONE);
        }


        // The special-requirements row appears only when that text is non-empty, so an empty
        // string and null both hide it.
        if (TextUtils.isEmpty(extra.special_requirements)) {
            rlSp.setVisibility(View.GONE);
        } else {
            rlSp.setVisibility(View.VISIBLE);
            etTeshu.setText(extra.special_requirements);
        }

    }

    /**
     * Replaces the contents of the shared list instead of assigning a new one, so totalAdapter
     * sees the new rows after notifyDataSetChanged.
     */
    private void showTotals(List<BorrowOrderDetail.TotalBean> total) {
        totalItems.clear();
        totalItems.addAll(total);
        totalAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens each product into one header row followed by one row per SKU. For example, products
     * with 3 and 1 SKUs give six rows: H, I, I, I, H, I. The row type decides which holder
     * ProductListAdapter creates.
     */
    private void showProducts(List<BorrowOrderDetail.ProductInfoBean> product_info) {
        productItems.clear();
        for (BorrowOrderDetail.ProductInfoBean info : product_info) {
            ListTypeItem headerItem = new ListTypeItem<>();
            headerItem.data = info;
            headerItem.type = ProductListAdapter.TYPE_HEADER;
            productItems.add(headerItem);
            for (BorrowOrderDetail.ProductInfoBean.SkuListBean skuListBean : info.sku_list) {
                ListTypeItem cargoItem = new ListTypeItem<>();
                cargoItem.data = skuListBean;
                cargoItem.type = ProductListAdapter.TYPE_ITEM;
                productItems.add(cargoItem);
            }
        }
        productAdapter.notifyDataSetChanged();

        //设置仓库区域,跳转商品详情时使用
        productAdapter.setWarehouseRegionId(orderDetail.warehouse_region_id);
    }

    private void showState(BorrowOrderDetail.StateBean state) {
        tvState.setText(state.state_text);
        tvLevel2.setText(state.state_level2_text);
        tvLevel3.setText(state.state_level3_text);
    }


    /**
     * Must run before the first load. It creates productItems and totalItems and their adapters,
     * which showProducts and showTotals fill in. It also registers orderReceiver, and onDestroy
     * unregisters it.
     */
    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        //////标题栏//////
        setTitleBar(R.id.tv_title, "发货订单详情", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载订单");
        initStateWidget(R.id.widget_state);


        productItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(layoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        // Both lists use the same settings: a vertical LinearLayoutManager with auto-measure, a
        // default item animator and a fixed size.
        listview.setHasFixedSize(true);
        productAdapter = new ProductListAdapter(this, productItems);
        listview.setAdapter(productAdapter);

        totalItems = new ArrayList<>();
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        totalListview.setLayoutManager(layoutManager2);
        totalListview.setItemAnimator(new DefaultItemAnimator());
        totalListview.setHasFixedSize(true);
        totalAdapter = new TotalListAdapter(totalItems);
        totalListview.setAdapter(totalAdapter);

        //注册订单刷新广播
        IntentFilter intentFilter = new IntentFilter(ActionKeys.orderOperationSuccessAction);
        registerReceiver(orderReceiver, intentFilter);
    }


    /**
     * rl_phone calls customer service, and rl_contact only shows an "unavailable" toast. tv_return
     * opens a confirmation dialog, and AskForServiceActivity starts only if the user confirms.
     */
    @OnClick({R.id.rl_phone, R.id.rl_contact, R.id.tv_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                ShareHelper.callCustomerService(SendOrderDetailActivity.this);
                break;
            case R.id.rl_contact:
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                break;
            case R.id.tv_return:
                DialogHelper.createCustomConfirmDialog(this, "提示", "客官！申请退款将退还您已经支付的钱款，是否申请退款？", "取消", "申请退款", new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AskForServiceActivity.launch(SendOrderDetailActivity.this, orderNumber);
                    }
                }).show();
                break;
        }
    }

    /**
     * Shows two row types, decided by each ListTypeItem's type: TYPE_HEADER rows hold a
     * ProductInfoBean and TYPE_ITEM rows hold a SkuListBean. createHolder returns null for any
     * other type, so every item must use one of these two.
     */
    static class ProductListAdapter extends RecyclerView.Adapter {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_ITEM = 2;
        /**
         * This is the activity's productItems list, not a copy, so changes made by showProducts
         * show up after a notify call.
         */
        public List<ListTypeItem> items;
        private Context context;
        /**
         * Starts as null until showProducts sets it. It is passed to BorrowProductDetailActivity
         * from both row types.
         */
        private String warehouseRegionId;

        ProductListAdapter(Context context, List<ListTypeItem> page) {
            this.items = page;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder2) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void setWarehouseRegionId(String warehouseRegionId) {
            this.warehouseRegionId = warehouseRegionId;
        }

        public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 holder = null;
            switch (viewType) {
                case TYPE_HEADER:
                    View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
                    holder = new HeaderViewHolder(header);
                    break;
                case TYPE_ITEM:
                    View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_item, parent, false);
                    holder = new ItemViewHolder(item);
                    break;
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        /**
         * Header rows show the title and the first image, loaded at 333 by 333, and open the
         * product detail when tapped. SKU rows hide the NumberButton and show the count as plain
         * text instead. Visibility is set in both branches because recycled holders keep whatever
         * state an earlier row left them in.
         */
        public void bindHolder(BaseViewHolder2 holder2, int position) {
            ListTypeItem item = items.get(position);
            if (item.type == TYPE_HEADER) {
                HeaderViewHolder holder = (HeaderViewHolder) holder2;
                final BorrowOrderDetail.ProductInfoBean data = (BorrowOrderDetail.ProductInfoBean) item.data;
                holder.tv_title.setText(data.title);
                holder.rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BorrowProductDetailActivity.launch(context, data.product_id, warehouseRegionId);
                    }
                });
                // image_urls must hold at least one entry, because get(0) on an empty list throws.
                ImageHelper.loadSlimImage(context, holder.iv_img, data.image_urls.get(0), 333, 333, true, 0);
            } else {
                ItemViewHolder holder = (ItemViewHolder) holder2;
                holder.nb.setVisibility(View.GONE);
                holder.tvCount.setVisibility(View.VISIBLE);
                final BorrowOrderDetail.ProductInfoBean.SkuListBean data = (BorrowOrderDetail.ProductInfoBean.SkuListBean) item.data;
                // nb is still given the count and a listener that does nothing, even though it was
                // just hidden, so only tvCount shows the quantity.
                holder.nb.setCount(data.count);
                holder.tv_price.setText(String.valueOf(data.price));
                holder.tv_row1.setText(data.row1);
                if (TextUtils.isEmpty(data.row2)) {
                    holder.tv_row2.setVisibility(View.GONE);
                } else {
                    holder.tv_row2.setVisibility(View.VISIBLE);
                    holder.tv_row2.setText(data.row2);
                }
                holder.tvCount.setText(String.valueOf(data.count));
                holder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                    @Override
                    public void onIncrease(int count) {
                    }

                    @Override
                    public void onDecrease(int count) {
                    }

                    @Override
                    public void onCountChanged(int count) {
                    }
                });
                holder.sku_rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BorrowProductDetailActivity.launch(context, data.product_id, warehouseRegionId);
                    }
                });
            }

        }

        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public static class HeaderViewHolder extends BaseViewHolder2 {
            @BindView(R.id.iv_img)
            public ImageView iv_img;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public static class ItemViewHolder extends BaseViewHolder2 {

            @BindView(R.id.tv_row1)
            public TextView tv_row1;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;
            @BindView(R.id.tv_price)
            public TextView tv_price;
            @BindView(R.id.nb)
            public NumberButton nb;
            @BindView(R.id.tv_count)
            public TextView tvCount;
            @BindView(R.id.sku_rl_content)
            public RelativeLayout sku_rl_content;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Shows one row for each TotalBean, with left_text in row1 and right_text in row2. It reads
     * the activity's totalItems list directly.
     */
    static class TotalListAdapter extends RecyclerView.Adapter<TotalListAdapter.ViewHolder> {
        private List<BorrowOrderDetail.TotalBean> items;

        TotalListAdapter(List<BorrowOrderDetail.TotalBean> page) {
            this.items = page;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindRow(holder, position);
        }

        public ViewHolder createRowHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_stock_detail_total, parent, false);
            return new ViewHolder(view);
        }

        public void bindRow(ViewHolder holder, int position) {
            BorrowOrderDetail.TotalBean totalBean = items.get(position);
            holder.row1.setText(totalBean.left_text);
            holder.row2.setText(totalBean.right_text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Binds itself with ButterKnife, unlike the product holders, which bind through
         * BaseViewHolder2.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1)
            public TextView row1;
            @BindView(R.id.tv_row2)
            public TextView row2;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }


}
