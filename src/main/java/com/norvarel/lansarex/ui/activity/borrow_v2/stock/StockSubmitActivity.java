/*
 * Shows a stock order for review and submits it. The cart parameters from the launching intent are
 * posted to the calculate endpoint. Each result is written into two lists shown by two adapters
 * and into the price, warehouse, discount and delivery views. Choosing delivery opens
 * StockChooseTimeActivity; its returned choices are written into calculateParams and start a new
 * calculation, and some are also kept in fields for the submit request. Submitting builds the
 * upload from calculateParams and the latest calculateResult, and on success opens the payment
 * screen and finishes.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.stock.StockSubmit;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitReply;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own click listener, so rl_send and tv_submit share one onClick that switches
 * on the view id.
 */
public class StockSubmitActivity
        extends NormalBaseActivity
        implements View.OnClickListener {

    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.infoListview)
    RecyclerView infoListview;
    @BindView(R.id.rl_discount)
    RelativeLayout rl_discount;
    @BindView(R.id.tv_discount1)
    TextView tv_discount1;
    @BindView(R.id.tv_discount2)
    TextView tv_discount2;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rl_send)
    RelativeLayout rl_send;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.tv_timedesc)
    TextView tv_timedesc;
    @BindView(R.id.tv_amout)
    TextView tv_amout;
    @BindView(R.id.tv_row1)
    TextView tv_row1;
    @BindView(R.id.tv_row2)
    TextView tv_row2;

    @BindView(R.id.rl_location)
    RelativeLayout rl_location;
    @BindView(R.id.tv_locat_name)
    TextView tv_locat_name;
    @BindView(R.id.tv_locat_detail)
    TextView tv_locat_detail;
    @BindView(R.id.ll_ziti)
    LinearLayout ll_ziti;
    @BindView(R.id.et_teshu)
    EditText et_teshu;


    /**
     * Created once in setupViews and shared with productAdapter. It is only cleared
     * and refilled, never replaced, so the adapter keeps seeing it.
     */
    private List<StockSubmit.StockCalculateResult.ProductInfoBean> productList;

    private StockSubmitAdapter productAdapter;
    /**
     * Set from the chooser's isWai flag; when true, shippingPrice goes into both the calculation
     * and the submit request.
     */
    private boolean isOverseas;
    /**
     * Not sent to the server while isOverseas is false, though it is still passed back to the
     * chooser on each launch.
     */
    private double shippingPrice;
    /**
     * Delivery info returned by the chooser; after each return, locationInfo refers to the same
     * object.
     */
    private StockSubmit.StockSubmitUpload.DeliveryInfoBean selectedDelivery;

    /**
     * Request body for the calculation, read from the intent and then updated in place with each
     * chooser result; the submit upload is also built from it.
     */
    private StockSubmit.StockSubmitCalculate calculateParams;
    /**
     * Latest server result; null until the first calculation succeeds, and both chooser launches
     * and the submit upload read it.
     */
    private StockSubmit.StockCalculateResult calculateResult;

    private StockSubmit.StockSubmitUpload.DeliveryInfoBean locationInfo;

    /**
     * Delivery service type from the chooser; "pick_up" switches the screen to the ll_ziti panel
     * and empties the install services.
     */
    private String deliveryServiceType;
    /**
     * Read from the intent with true as the default and sent as from_cart 1 or 0.
     */
    private boolean fromCart;
    /**
     * Copied from each calculation result and passed to the chooser.
     */
    public int maxAddressLength;

    private InfoListAdapter infoAdapter;
    /**
     * Summary rows shared with infoAdapter, cleared and refilled like productList.
     */
    private List<StockSubmit.StockCalculateResult.OrderCollectBean> orderCollects;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Both values come from a bundle stored under the key "bundle"; cartData must hold a
        // serialized StockSubmitCalculate.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        fromCart = bundle.getBoolean("from_cart", true);
        calculateParams = (StockSubmit.StockSubmitCalculate) bundle.getSerializable("cartData");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_submit;
    }

    @Override
    protected void initData() {
        // In this class only showCalculateResult hides the loading view again.
        setLoadingVisible(true);
        // showLoading true marks this first request; only its error path re-enables submit, which
        // later recalculations don't do.
        requestCalculate(true, calculateParams);
    }


    /**
     * Posts params wrapped in an ActionRequest as JSON to the calculate endpoint, and hands the
     * parsed data to showCalculateResult. This method dismisses the waiting tip only in its error
     * branch.
     */
    private void requestCalculate(final boolean showLoading, StockSubmit.StockSubmitCalculate params) {
        //计算价格、运费
        showTip("请稍等");
        String url = UrlConstants.dsStockPaymentCalculateV4;
        // The anonymous TypeToken subclass keeps the full generic type, so the callback can parse
        // the nested result inside BaseResponseBean.
        Type typeBaseClass = new TypeToken<BaseResponseBean<StockSubmit.StockCalculateResult>>() {
        }.getType();
        ActionRequest request = new ActionRequest(params);
        HttpRequests.postUrl(this, url, new Gson().toJson(request), new ExceptionCallback<BaseResponseBean<StockSubmit.StockCalculateResult>>(typeBaseClass) {
            @Override
            public void onSuccess(BaseResponseBean<StockSubmit.StockCalculateResult> response, Call call, Response response2) {
                showCalculateResult(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // Only the first request re-enables submit on failure; recalculations after a
                // chooser return just show the error.
                if (showLoading)
                    setSubmitEnabled(true);
                ToastUtils.show(error.getError().getMessage());
                dismissTipDialog();
            }
        });
    }

    /**
     * Replaces the whole screen state with a new server result. The lists and adapters must
     * already exist, so setupViews has to run first.
     */
    private void showCalculateResult(StockSubmit.StockCalculateResult calculateResult) {
        this.calculateResult = calculateResult;
        maxAddressLength = calculateResult.max_address_length;
        // order_collect and product_sku_list must be non-null, since addAll on null throws.
        orderCollects.clear();
        orderCollects.addAll(calculateResult.order_collect);
        infoAdapter.notifyDataSetChanged();

        tv_right.setText(calculateResult.region_name);

        productList.clear();
        productList.addAll(calculateResult.product_sku_list);
        productAdapter.notifyDataSetChanged();

        tv_row1.setText(calculateResult.warehouse_address.warehouse_name);
        tv_row2.setText(calculateResult.warehouse_address.warehouse_address);


        // Only the value 1 shows the discount row; an empty discount_desc leaves the previous text
        // in tv_discount2.
        if (calculateResult.has_discount == 1) {
            rl_discount.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(calculateResult.discount_desc)) {
                tv_discount2.setText(calculateResult.discount_desc);
            }
        } else {
            rl_discount.setVisibility(View.GONE);
        }

        tv_timedesc.setText(calculateResult.shipment_type_desc);
        tv_amout.setText(calculateResult.total_order_price);

        //自提
        if (!TextUtils.isEmpty(deliveryServiceType) && "pick_up".equals(deliveryServiceType)) {
            ll_ziti.setVisibility(View.VISIBLE);
            rl_location.setVisibility(View.GONE);
        } else if (locationInfo != null) {
            ll_ziti.setVisibility(View.GONE);
            rl_location.setVisibility(View.VISIBLE);
            tv_locat_name.setText(locationInfo.name + " " + locationInfo.contact);
            if (!TextUtils.isEmpty(locationInfo.region)) {
                String detail = locationInfo.region + locationInfo.address;
                tv_locat_detail.setText(detail);
            } else {
                tv_locat_detail.setText(locationInfo.address);
            }
        } else {
            ll_ziti.setVisibility(View.GONE);
            rl_location.setVisibility(View.GONE);
        }
        //标记数据加载完毕
        setLoadingVisible(false);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "填写订单", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载进货单");
        initStateWidget(R.id.widget_state);

        //订单列表
        productList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(manager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);
        productAdapter = new StockSubmitAdapter(this, productList);
        listview.setAdapter(productAdapter);

        //合计
        orderCollects = new ArrayList<>();
        // Each RecyclerView gets its own LinearLayoutManager, because one manager can be attached
        // to only one RecyclerView.
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setSmoothScrollbarEnabled(true);
        manager1.setAutoMeasureEnabled(true);
        infoListview.setLayoutManager(manager1);
        infoListview.setItemAnimator(new DefaultItemAnimator());
        infoListview.setHasFixedSize(true);
        infoAdapter = new InfoListAdapter(orderCollects);
        infoListview.setAdapter(infoAdapter);

        rl_send.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Passes 200 as the length limit for the et_teshu text, which is sent as
        // special_requirements.
        limitInputLength(et_teshu, 200);
    }

    /**
     * Posts the upload only when upload.check() returns true; otherwise it reopens the chooser
     * with the current choices, the same call rl_send makes. calculateResult must already be set.
     */
    private void submitStockOrder() {
        showTip("正在提交");
        String url = UrlConstants.dsStockSubmitV4;
        Type type = new TypeToken<BaseResponseBean<BorrowSubmitReply>>() {
        }.getType();
        StockSubmit.StockSubmitUpload upload = new StockSubmit.StockSubmitUpload(calculateParams, calculateResult);

        // Optional fields are written only when a value exists; otherwise whatever the
        // StockSubmitUpload constructor set is kept.
        if (!TextUtils.isEmpty(deliveryServiceType)) {
            upload.delivery_service_type = deliveryServiceType;
        }
        if (selectedDelivery != null) {
            upload.delivery_info = selectedDelivery;
        }
        // The shipping price is written only for overseas choices.
        if (isOverseas) {
            upload.shipping_price = shippingPrice;
        }

        String inputStr = et_teshu.getText().toString().trim();
        if (!TextUtils.isEmpty(inputStr)) {
            upload.special_requirements = inputStr;
        }

        // Install services always come from calculateParams, where a pick_up choice has already
        // replaced them with an empty list.
        upload.selected_install_service = calculateParams.selected_install_service;
        // Example: opened with from_cart false, the request carries from_cart 0.
        upload.from_cart = fromCart ? 1 : 0;

        if (upload.check()) {
            HttpRequests.postUrl(this, url,
                    new Gson().toJson(new ActionRequest(upload)),
                    new ExceptionCallback<BaseResponseBean<BorrowSubmitReply>>(type) {

                        @Override
                        public void onSuccess(BaseResponseBean<BorrowSubmitReply> response, Call call, Response response2) {
                            onSubmitSuccess(response.data);
                        }

                        @Override
                        public void onDataOrNetError(ApiException error) {
                            dismissTipDialog();
                            ToastUtils.show(error.getError().getMessage());
                        }
                    });
        } else {
            dismissTipDialog();
            // is_oversea_warehouse 1 maps to true; any other value, such as 0, maps to false.
            boolean isWai = calculateResult.is_oversea_warehouse == 1 ? true : false;
            StockChooseTimeActivity.launchWithShipments(this,
                    maxAddressLength,
                    calculateResult.shipment_type,
                    calculateResult.delivery_service,
                    selectedDelivery,
                    calculateResult.warehouse_address,
                    shippingPrice,
                    isWai,
                    calculateResult.delivery_service_tip);
        }
    }

    /**
     * Opens the payment screen for the returned order_number and finishes this screen, so going
     * back from payment doesn't return to this order form.
     */
    private void onSubmitSuccess(BorrowSubmitReply response) {
        dismissTipDialog();
        ToastUtils.show("提交成功");
        StockPayActivityV2.start(this, response.order_number);
        finish();
    }


    @Override
    public void onClick(View v) {
        boolean isWai;
        switch (v.getId()) {
            case R.id.tv_submit:
                submitStockOrder();
                break;

            case R.id.rl_send:
                // Same chooser launch as the failed-check branch of submitStockOrder; it needs
                // calculateResult, which is set only after a calculation succeeds.
                isWai = calculateResult.is_oversea_warehouse == 1 ? true : false;
                StockChooseTimeActivity.launchWithShipments(this,
                        maxAddressLength,
                        calculateResult.shipment_type,
                        calculateResult.delivery_service,
                        selectedDelivery,
                        calculateResult.warehouse_address,
                        shippingPrice,
                        isWai,
                        calculateResult.delivery_service_tip);
                break;
        }
    }


    /**
     * Applies only results from StockChooseTimeActivity that carry data; resultCode is not
     * checked, so any returned intent with data is applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && StockChooseTimeActivity.requestCode == requestCode) {
            Bundle bundle = data.getBundleExtra("bundle");
            // price is read only for overseas choices; for others, shippingPrice keeps its old
            // value.
            isOverseas = bundle.getBoolean("isWai", false);
            if (isOverseas) {
                shippingPrice = bundle.getDouble("price", 0d);
            }
            String submit_type = bundle.getString("shortcut_shipment");
            deliveryServiceType = bundle.getString("delivery_service_type");
            // selectedDelivery is stored here and then passed on as location, so locationInfo and
            // selectedDelivery end up as the same object.
            selectedDelivery = (StockSubmit.StockSubmitUpload.DeliveryInfoBean) bundle.getSerializable("locations");
            List<String> selected_install_service = (List<String>) bundle.getSerializable("installs");
            applyChooseTimeResult(submit_type, deliveryServiceType, selectedDelivery, selected_install_service);
        }
    }

    /**
     * deliveryservicetype:pick_up 上门自提
     */
    private void applyChooseTimeResult(String submit_type, String delivery_service_type, StockSubmit.StockSubmitUpload.DeliveryInfoBean location, List<String> selected_install_service) {
        locationInfo = location;
        calculateParams.submit_type = submit_type;
        calculateParams.delivery_service_type = delivery_service_type;

        // Pick-up empties the install list and leaves delivery_info and region as they were; other
        // types take the chooser's delivery info and, when a location is given, its region.
        // Example: pick_up with installs ["a"] ends with an empty install list.
        if (!TextUtils.isEmpty(delivery_service_type) && "pick_up".equals(delivery_service_type)) {
            selected_install_service = new ArrayList<>();//选择自提时，安装设置为空
        } else {
            calculateParams.delivery_info = selectedDelivery;
            if (location != null)
                calculateParams.region = location.region;
        }
        // A null install list from the chooser keeps the previous one in calculateParams.
        if (selected_install_service != null)
            calculateParams.selected_install_service = selected_install_service;
        // Non-overseas choices reset the price in the calculation request to 0.
        if (isOverseas) {
            calculateParams.shipping_price = shippingPrice;
        } else {
            calculateParams.shipping_price = 0;
        }
        // With false, a failed recalculation shows the error but does not call setSubmitEnabled.
        requestCalculate(false, calculateParams);
    }


    /**
     * Shows productList rows; it holds the activity's own list object, so refilled data appears
     * after notifyDataSetChanged.
     */
    static class StockSubmitAdapter extends RecyclerView.Adapter {
        private Context context;
        public List<StockSubmit.StockCalculateResult.ProductInfoBean> products;

        StockSubmitAdapter(Context context, List<StockSubmit.StockCalculateResult.ProductInfoBean> products) {
            super();
            this.products = products;
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_v2_stock_product, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder(((ItemViewHolder) holder), position);
        }

        /**
         * Expects at least one image URL and loads only the first with Glide. The count shows as
         * "x" plus amount, so amount 3 gives "x3".
         */
        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            StockSubmit.StockCalculateResult.ProductInfoBean bean = products.get(position);
            Glide.with(context).load(bean.product_sku_image_url.get(0)).into(holder.iv_img);
            holder.tv_title.setText(bean.product_title);
            holder.tv_dec.setText(bean.dimension_list);
            holder.tv_count.setText("x" + bean.amount);
            holder.tv_price.setText(bean.product_price);
            holder.tv_tip.setText(bean.shipment_time);
        }

        public static class ItemViewHolder extends BaseViewHolder2 {

            @BindView(R.id.iv_img)
            public ImageView iv_img;
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tv_dec)
            TextView tv_dec;
            @BindView(R.id.tv_tip)
            public TextView tv_tip;
            @BindView(R.id.tv_price)
            public TextView tv_price;
            @BindView(R.id.tv_count)
            public TextView tv_count;

            public ItemViewHolder(View convertView) {
                super(convertView);
            }
        }

        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }


    /**
     * Shows one row per order-summary entry, reading the same list object that showCalculateResult
     * refills.
     */
    static class InfoListAdapter extends RecyclerView.Adapter {
        private List<StockSubmit.StockCalculateResult.OrderCollectBean> orderCollects;

        InfoListAdapter(List<StockSubmit.StockCalculateResult.OrderCollectBean> orderCollects) {
            this.orderCollects = orderCollects;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_stock_detail_total, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder(((ViewHolder) holder), position);
        }


        public void bindViewHolder(ViewHolder holder, int position) {
            StockSubmit.StockCalculateResult.OrderCollectBean bean = orderCollects.get(position);
            holder.row1.setText(bean.left_text);
            // Colors arrive as strings that Color.parseColor must accept, such as "#FF0000"; any
            // other value throws IllegalArgumentException.
            holder.row1.setTextColor(Color.parseColor(bean.left_text_color));
            holder.row2.setText(bean.right_text);
            holder.row2.setTextColor(Color.parseColor(bean.right_text_color));
        }


        @Override
        public int getItemCount() {
            return orderCollects.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_row1)
            public TextView row1;
            @BindView(R.id.tv_row2)
            public TextView row2;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binding in the constructor sets row1 and row2 before bindViewHolder can use
                // them.
                ButterKnife.bind(this, itemView);
            }
        }
    }


}
