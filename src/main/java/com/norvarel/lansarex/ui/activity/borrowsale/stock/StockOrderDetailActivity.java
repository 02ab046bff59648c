/*
 * Shows one stock order fetched from the server: its state lines, a product list with SKU rows
 * under each product header, a totals list, extra text lines and bottom operation buttons.
 * setupViews builds the two adapters over lists that this activity keeps. Each initData call, made
 * on every resume and on an order-operation broadcast, issues a GET, and the success callback
 * hands the parsed detail to bindOrderDetail, which refills those shared lists and sets the other
 * views. The last loaded detail stays in orderDetail for printing, and the receiver is
 * unregistered in onDestroy.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.print.PrintPriviewActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.DialogHelper;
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

public class StockOrderDetailActivity extends NormalBaseActivity {

    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_level2)
    TextView tvLevel2;
    @BindView(R.id.tv_level3)
    TextView tvLevel3;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.bottom_listview)
    RecyclerView bottomListview;
    @BindView(R.id.tv_bottom_text)
    TextView tvBottomText;
    @BindView(R.id.widget_state)
    CustomStateWeight widgetState;
    /**
     * tv1 to tv5 are slots for up to five extra text lines; bindExtra fills them in order and
     * hides the unused ones.
     */
    @BindView(R.id.tv_1) TextView tv1;
    @BindView(R.id.tv_2) TextView tv2;
    @BindView(R.id.tv_3) TextView tv3;
    @BindView(R.id.tv_4) TextView tv4;
    @BindView(R.id.tv_5) TextView tv5;
    @BindView(R.id.tv_count) TextView tvCount;
    @BindView(R.id.rl_contact) RelativeLayout rlContact;
    @BindView(R.id.total_listview) RecyclerView totalListview;
    @BindView(R.id.rl_freight) RelativeLayout rlFreight;
    @BindView(R.id.rl_content) RelativeLayout rlContent;
    @BindView(R.id.tv_freight) TextView tvFreight;
    @BindView(R.id.tv_sum) TextView tvSum;
    @BindView(R.id.rl_phone) RelativeLayout rlPhone;
    @BindView(R.id.tv_freight2) TextView tvFreight2;
    @BindView(R.id.tv_return)
    TextView tvReturn;
    @BindView(R.id.rl_sp)
    RelativeLayout rlSp;
    @BindView(R.id.et_teshu)
    TextView etTeshu;

    /**
     * Flat row list shared by reference with productAdapter; bindProducts clears and refills it in
     * place so the adapter sees the new rows.
     */
    private List<ListTypeItem> productItems;
    private ProductListAdapter productAdapter;

    @BindView(R.id.tv_all)
    TextView tvAll;

    /**
     * The same list object that totalAdapter reads; it is changed only by clearing and refilling,
     * never by reassignment.
     */
    private List<BorrowOrderDetail.TotalBean> totalItems;
    private TotalListAdapter totalAdapter;

    @BindView(R.id.tv_teshu)
    TextView tvTeshu;

    /**
     * Read from the intent extra order_number; it is sent as the request key, used as the order id
     * for the bottom buttons and passed to the refund screen.
     */
    private String orderNumber;
    /**
     * Set on each successful load; print uses this object, so it reflects the most recent
     * response.
     */
    private BorrowOrderDetail orderDetail;

    /**
     * A broadcast with isDelete true closes the screen; any other intent, including one without
     * that extra, reloads the detail.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getBooleanExtra("isDelete", false)) {
                finish();
            } else {
                initData();//更新页面
            }
        }
    };

    /**
     * Uses the same "order_number" key as start(), because initIntentData reads only that key.
     */
    public static Intent getStartIntent(Context context, String orderNumber) {
        Intent intent = new Intent(context, StockOrderDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        return intent;
    }

    /**
     * Uses the same extra as getStartIntent but launches directly from the given context.
     */
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, StockOrderDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // No default applies, so a missing extra leaves orderNumber null.
        orderNumber = getIntent().getStringExtra("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_order_detail;
    }

    @Override
    protected void initData() {
        // The loading overlay is shown before the request; only bindOrderDetail hides it again.
        setLoadingVisible(true);
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        String url = UrlConstants.dsOrder;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // identity is sent as the fixed value 0 on every load.
        params.put("identity", "0");
        // The anonymous TypeToken subclass keeps the generic argument, so the callback can parse
        // the body into BaseResponseBean<BorrowOrderDetail> rather than a raw map.
        Type type = new TypeToken<BaseResponseBean<BorrowOrderDetail>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response raw) {
                // The callback hands back an Object; the cast to the raw BaseResponseBean lets it
                // reach the typed handleSuccess below, whose data field is the parsed
                // BorrowOrderDetail.
                handleSuccess((BaseResponseBean) response, call, raw);
            }

            public void handleSuccess(BaseResponseBean<BorrowOrderDetail> response,
                    Call call, Response raw) {
                bindOrderDetail(response.data);
            }

            @Override public void onDataOrNetError(ApiException exception) {
                // On a network or data error the submit control is re-enabled and the server's
                // error message is shown as a toast; the views keep whatever was last bound.
                StockOrderDetailActivity.this.setSubmitEnabled(true);
                ToastUtils.show(exception.getError().getErrorMessage());
            }
        });
    }

    private void bindOrderDetail(BorrowOrderDetail data) {
        // orderDetail must be assigned before bindProducts, which reads warehouse_region_id from
        // it; the loading overlay is removed only after every section is bound.
        orderDetail = data;
        bindState(data.state);
        bindProducts(data.product_info);
        bindTotal(data.total);
        bindExtra(data.extra);
        // buttons and extra are passed together because the bottom bar's visibility depends on
        // both.
        bindButtons(data.buttons, data.extra);
        setLoadingVisible(false);
    }

    @Override
    protected void onResume() {
        // Reloading here refreshes the detail every time the screen comes back to the foreground,
        // including the first start; initData runs before super.onResume.
        initData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in setupViews.
        if(refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    private void bindButtons(List<BorrowOrderDetail.ButtonsBean> buttons,
            BorrowOrderDetail.ExtraBean extraBean) {
        // Each server button is wrapped in BsOperationButtonData so that OperationButtonHelper can
        // lay the buttons out in bottomListview.
        ArrayList<BsOperationButtonData> list = new ArrayList<>();
        for (BorrowOrderDetail.ButtonsBean button : buttons) {
            list.add(new BsOperationButtonData(button));
        }
        // A new BorrowSaleOrder that carries only the order number as orderId is handed to the
        // helper along with the button list.
        BorrowSaleOrder order = new BorrowSaleOrder();
        order.orderId = orderNumber;
        OperationButtonHelper.setupButtonRecycler(this, bottomListview, list, order);
        // The bottom bar is hidden only when there are no buttons and no bottom text. Zero buttons
        // with text keeps it visible to show the text, and two buttons with empty text keeps it
        // visible for the buttons.
        if (buttons.size() == 0 && TextUtils.isEmpty(extraBean.bottom_content)) {
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(extraBean.bottom_content)) {
            tvBottomText.setVisibility(View.GONE);
        } else {
            tvBottomText.setVisibility(View.VISIBLE);
            tvBottomText.setText(extraBean.bottom_content);
        }
    }

    private void bindExtra(BorrowOrderDetail.ExtraBean extraBean) {
        // Entry i goes to slot tv(i+1), which is made visible. With seven entries only the first
        // five appear, because i = 5 and i = 6 fall to default.
        for (int i = 0; i < extraBean.text.size(); i++) {
            switch (i) {
                case 0:
                    tv1.setVisibility(View.VISIBLE);
                    setHtmlText(tv1, extraBean.text.get(i));
                    break;
                case 1:
                    tv2.setVisibility(View.VISIBLE);
                    setHtmlText(tv2, extraBean.text.get(i));
                    break;
                case 2:
                    tv3.setVisibility(View.VISIBLE);
                    setHtmlText(tv3, extraBean.text.get(i));
                    break;
                case 3:
                    tv4.setVisibility(View.VISIBLE);
                    setHtmlText(tv4, extraBean.text.get(i));
                    break;
                case 4:
                    tv5.setVisibility(View.VISIBLE);
                    setHtmlText(tv5, extraBean.text.get(i));
                    break;
                default:
                    break;
            }
        }

        // The loop starts at 5 - size and counts down to 0. For size 3 that is i = 2, 1, 0: case 2
        // hides tv5 and tv4, and case 1 hides tv5 again. For size 5 only i = 0 runs and nothing is
        // hidden. Above 5 the loop does not run. This loop hides any of tv1–tv5 left unused.
        for (int i = 5 - extraBean.text.size(); i >= 0; i--) {
            switch (i) {
                case 1:
                    tv5.setVisibility(View.GONE);
                    break;
                case 2:
                    tv5.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    break;
                case 3:
                    tv5.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    break;
                case 4:
                    tv5.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    break;
                case 5:
                    tv5.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);
                    tv3.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                    tv1.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // The refund link shows only when is_show_return equals exactly 1; 0 or any other value
        // hides it.
        if(extraBean.is_show_return == 1) {
            tvReturn.setVisibility(View.VISIBLE);
        } else {
            tvReturn.setVisibility(View.GONE);
        }

        // The special requirements row shows only for non-empty text; empty or null text hides it
        // and leaves etTeshu unchanged.
        if(TextUtils.isEmpty(extraBean.special_requirements)) {
            rlSp.setVisibility(View.GONE);
        } else {
            rlSp.setVisibility(View.VISIBLE);
            etTeshu.setText(extraBean.special_requirements);
        }
    }

    private void bindTotal(List<BorrowOrderDetail.TotalBean> total) {
        // Clearing first means that an empty total list from the server empties the totals view
        // rather than keeping the old rows.
        totalItems.clear();
        totalItems.addAll(total);
        totalAdapter.notifyDataSetChanged();
    }

    private void bindProducts(List<BorrowOrderDetail.ProductInfoBean> product_info) {
        // Clearing first keeps a reload from duplicating rows.
        productItems.clear();
        // Flattens the products into one row list: a type-1 header row for each product, followed
        // by a type-2 row for each of its SKUs. Two products with three SKUs and one SKU give six
        // rows: H, S, S, S, H, S.
        for (BorrowOrderDetail.ProductInfoBean productInfo : product_info) {
            ListTypeItem item = new ListTypeItem<>();
            item.data = productInfo;
            item.type = 1;
            productItems.add(item);
            for (BorrowOrderDetail.ProductInfoBean.SkuListBean skuListBean : productInfo.sku_list) {
                ListTypeItem item1 = new ListTypeItem<>();
                item1.data = skuListBean;
                item1.type = 2;
                productItems.add(item1);
            }
        }
        productAdapter.notifyDataSetChanged();
        // The adapter's orderNumber receives warehouse_region_id, not this activity's orderNumber.
        // Row click listeners read that field at click time, so rows that are already bound use
        // the new value.
        productAdapter.setOrderNumber(orderDetail.warehouse_region_id);
    }

    private void bindState(BorrowOrderDetail.StateBean state) {
        tvState.setText(state.state_text);
        tvLevel2.setText(state.state_level2_text);
        tvLevel3.setText(state.state_level3_text);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "进货订单详情", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载订单");
        initStateWidget(R.id.widget_state);
        // These lists and adapters must exist before any bind call, because bindProducts and
        // bindTotal clear the lists and notify their adapters.
        productItems = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(linearLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);

        productAdapter = new ProductListAdapter(this, productItems);
        listview.setAdapter(productAdapter);

        totalItems = new ArrayList<>();
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        totalListview.setLayoutManager(linearLayoutManager2);
        totalListview.setItemAnimator(new DefaultItemAnimator());
        totalListview.setHasFixedSize(true);

        totalAdapter = new TotalListAdapter(totalItems);
        totalListview.setAdapter(totalAdapter);

        // Registered once per setupViews call; onDestroy unregisters the same receiver object.
        IntentFilter filter = new IntentFilter(ActionKeys.orderOperationSuccessAction);
        registerReceiver(refreshReceiver, filter);
    }

    @OnClick({ R.id.rl_phone, R.id.tv_print, R.id.rl_contact, R.id.tv_return })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_phone:
                ShareHelper.callCustomerService(this);
                break;
            case R.id.tv_print:
                // Passes the detail from the most recent successful load.
                PrintPriviewActivity.startByDetail(this, orderDetail);
                break;
            case R.id.rl_contact:
                // The contact row only shows a toast with a string resource; it opens no screen.
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                break;
            case R.id.tv_return:
                // Refund needs confirmation: only the confirm callback of this dialog opens
                // AskForServiceActivity with the order number.
                DialogHelper.createCustomConfirmDialog(this, "提示", "客官！申请退款将退还您已经支付的钱款，是否申请退款？", "取消","申请退款",
                        new DialogHelper.ConfirmListener() {
                            @Override public void onConfirm() {
                                AskForServiceActivity.launch(StockOrderDetailActivity.this,orderNumber);
                            }
                        }).show();
                break;
        }
    }

    /**
     * Adapter for the flattened product rows; the view type equals each row's ListTypeItem.type, 1
     * for a product header and 2 for a SKU.
     */
    static class ProductListAdapter extends RecyclerView.Adapter {

        public List<ListTypeItem> items;
        private Context context;
        /**
         * Set through setOrderNumber after each load and passed as the second argument to
         * BorrowProductDetailActivity.launch on row clicks; null until it is first set.
         */
        private String orderNumber;

        ProductListAdapter(Context context, List<ListTypeItem> items) {
            this.items = items;
            this.context = context;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProductViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ProductViewHolder) holder, position);
        }

        public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
            ProductViewHolder viewHolder = null;
            // Type 1 inflates the header layout and type 2 the SKU layout; any other type returns
            // null, so rows must carry only these two types.
            switch (viewType) {
                case 1:
                    View headerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_stock_submit_header, parent, false);
                    viewHolder = new ProductListAdapter.HeaderViewHolder(headerView);
                    break;
                case 2:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_stock_submit_item, parent, false);
                    viewHolder = new ProductListAdapter.ItemViewHolder(itemView);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override public int getItemViewType(int position) {
            return items.get(position).type;
        }

        public void bindViewHolder(ProductViewHolder viewHolder, int position) {
            ListTypeItem itemBean = items.get(position);
            // Any type other than 1 is treated as a SKU row, matching the two layouts created
            // above.
            if (itemBean.type == 1) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                final BorrowOrderDetail.ProductInfoBean headerBean =
                        (BorrowOrderDetail.ProductInfoBean) itemBean.data;
                headerViewHolder.tv_title.setText(headerBean.title);
                // Only the first image URL is used, loaded at 333 by 333; the list must hold at
                // least one entry, or get(0) throws.
                ImageHelper.loadSlimImage(context, headerViewHolder.iv_img,
                        headerBean.image_urls.get(0), 333, 333, true,
                        0);
                // A new listener is set on every bind and replaces the previous row's listener on
                // recycled holders, so a click always uses this row's product_id.
                headerViewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        BorrowProductDetailActivity.launch(context, headerBean.product_id,
                                orderNumber);
                    }
                });
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // The NumberButton is hidden and the plain count text is shown instead, so
                // quantities are read-only here. The button still receives the count and a
                // listener with empty callbacks.
                itemViewHolder.nb.setVisibility(View.GONE);
                itemViewHolder.tvCount.setVisibility(View.VISIBLE);
                final BorrowOrderDetail.ProductInfoBean.SkuListBean skuListBean =
                        (BorrowOrderDetail.ProductInfoBean.SkuListBean) itemBean.data;
                itemViewHolder.nb.setCount(skuListBean.count);
                itemViewHolder.tv_price.setText(String.valueOf(skuListBean.price));
                itemViewHolder.tv_row1.setText(skuListBean.row1);
                // Visibility is set in both branches because holders are recycled. A row with
                // empty row2 hides the view, and without the else branch a later row with text
                // would stay hidden.
                if(TextUtils.isEmpty(skuListBean.row2)) {
                    itemViewHolder.tv_row2.setVisibility(View.GONE);
                } else {
                    itemViewHolder.tv_row2.setVisibility(View.VISIBLE);
                    itemViewHolder.tv_row2.setText(skuListBean.row2);
                }
                itemViewHolder.tvCount.setText(String.valueOf(skuListBean.count));
                itemViewHolder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                    @Override
                    public void onIncrease(int counts) {

                    }

                    @Override
                    public void onDecrease(int counts) {

                    }

                    @Override
                    public void onCountChanged(int counts) {

                    }
                });
                itemViewHolder.sku_rl_content.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        BorrowProductDetailActivity.launch(context, skuListBean.product_id,
                                orderNumber);
                    }
                });
            }
        }

        /**
         * Base holder whose constructor calls ButterKnife.bind with the runtime subclass as
         * target, so the HeaderViewHolder and ItemViewHolder fields are filled by their own
         * binding classes without binding calls of their own.
         */
        public static class ProductViewHolder extends RecyclerView.ViewHolder {

            public ProductViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public static class HeaderViewHolder extends ProductViewHolder {

            @BindView(R.id.iv_img) public ImageView iv_img;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public static class ItemViewHolder extends ProductViewHolder {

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
     * Adapter for the totals list: one row per TotalBean, with left_text in row1 and right_text in
     * row2. It reads the list owned by the activity.
     */
    static class TotalListAdapter extends RecyclerView.Adapter {

        private List<BorrowOrderDetail.TotalBean> items;

        TotalListAdapter(List<BorrowOrderDetail.TotalBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        /**
         * One layout serves every row, so viewType is ignored.
         */
        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder;
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_borrow_stock_detail_total, parent, false);
            viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        public void bindItemViewHolder(ViewHolder holder, int position) {
            BorrowOrderDetail.TotalBean totalBean = items.get(position);
            holder.row1.setText(totalBean.left_text);
            holder.row2.setText(totalBean.right_text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1) public TextView row1;
            @BindView(R.id.tv_row2) public TextView row2;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
