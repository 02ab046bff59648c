/*
 * Screen for placing a shipment order for a borrow-sale delivery, built from a
 * SendSubmitInitUpload passed in through start. onCreate loads an initial order quote from the
 * init-shipped-order endpoint, and bindOrderData fills the product list, price tags, destination
 * and total from the response. Picking a service goes through StockChooseTimeActivity. Its result
 * is posted again to the same endpoint with a loading dialog, and the response rebinds the page.
 * The order button then chooses by get_payment_rule: submit straight to the shortcut-shipment
 * endpoint, or hand recursionData to BsDeliveryPayActivity. A broadcast receiver for the
 * finish-current-activity action is held from creation until onDestroy.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryInfoData;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryOrderData;
import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryPayData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderCollectData;
import com.norvarel.lansarex.net.bean.borrowsale.BsProductSkuListData;
import com.norvarel.lansarex.net.bean.borrowsale.upload.BsDeliveryOrderUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SendSubmitInitUpload;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockChooseTimeActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsOrderPriceRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsOrderProsRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @function 提交发货订单
 */

public class BsEditDeliveryOrderActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Latest quote returned by the server; stays null until the first successful load, and
     * chooseService reads it.
     */
    private BsDeliveryOrderData deliveryOrder;
    private ImageView backIcon;
    private MultipleStatusView statusView;
    private TextView locationText;
    private RecyclerView productList;
    private TextView productAmountText;
    private TextView productPriceText;
    private RelativeLayout serviceLayout;
    private TextView serviceText;
    private LinearLayout destinationLayout;
    private ImageView receiveIcon;
    private TextView destinationText;
    private RecyclerView priceList;
    private EditText remarkEdit;
    private TextView totalPriceText;
    private TextView issueOrderText;
    /**
     * Request payload from the launching screen; every load sends it, alone or wrapped with the
     * chosen service.
     */
    private SendSubmitInitUpload submitUpload;
    private FinishCurrentActReceiver finishReceiver;
    private Gson gson;
    /**
     * Set on each bind by isServiceSelected; it routes the order button and decides whether back
     * asks for confirmation.
     */
    private boolean serviceSelected;
    /**
     * Both callbacks are built once on the first load and then reused, so the response type they
     * were given never changes.
     */
    private ExceptionCallback<BaseResponseBean<BsDeliveryOrderData>> submitCallback;
    private DialogCallback<BaseResponseBean<BsDeliveryOrderData>> submitLoadingCallback;
    /**
     * Any non-zero is_oversea_warehouse counts as overseas here, while chooseService passes true
     * only for the value 1.
     */
    boolean isOverseaWarehouse = false;
    private BsOrderProsRvAdapter productsAdapter;
    private BsOrderPriceRvAdapter priceAdapter;
    /**
     * Server-built order state from the last bound response; both payment paths need it and refuse
     * to go on while it is null.
     */
    private BsDeliveryOrderData.RecursionData recursionData;
    /**
     * Carries over between loads: isServiceSelected checks it before bindAddress replaces it, so a
     * price from an earlier response or from the chooser still marks a service as selected.
     */
    private double shippingPrice;//运费
    private int paymentRule;//付款方式
    /**
     * Stays 0 until a response has been bound; afterTextChanged cuts the remark to this length.
     */
    private int maxRequirementsLength;//需求备注字数限制

    /**
     * The payload is nested in a Bundle under "bundle"/"submitUpload", the same keys onCreate
     * reads; the slide animation is applied only when the context is an Activity.
     */
    public static void start(Context context, SendSubmitInitUpload submitUpload) {
        Intent intent = new Intent(context, BsEditDeliveryOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("submitUpload", submitUpload);
        intent.putExtra("bundle", bundle);

        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bs_edit_delivery);
        Bundle intentBundle = getIntent().getBundleExtra("bundle");
        // getBundleExtra returns null if the activity was started without the nested bundle, so
        // this line relies on start being used.
        submitUpload = (SendSubmitInitUpload) intentBundle.getSerializable("submitUpload");

        findViews();
        // Registers the receiver and prepares both adapters before loadDeliveryOrder can bind into
        // them.
        initPageData();
        bindListeners();
    }

    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.bs_delivery_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.bs_delivery_status_view);
        locationText = (TextView) findViewTyped(R.id.bs_delivery_tv_location);
        productList = (RecyclerView) findViewTyped(R.id.bs_delivery_pro_list);
        productAmountText = (TextView) findViewTyped(R.id.bs_delivery_tv_pro_amount);
        productPriceText = (TextView) findViewTyped(R.id.bs_delivery_tv_pro_price);
        serviceLayout = (RelativeLayout) findViewTyped(R.id.bs_delivery_rl_service);
        serviceText = (TextView) findViewTyped(R.id.bs_delivery_tv_service);
        destinationLayout = (LinearLayout) findViewTyped(R.id.bs_delivery_ll_destination);
        receiveIcon = (ImageView) findViewTyped(R.id.bs_delivery_iv_receive);
        destinationText = (TextView) findViewTyped(R.id.bs_delivery_tv_destination);
        priceList = (RecyclerView) findViewTyped(R.id.bs_delivery_price_list);
        remarkEdit = (EditText) findViewTyped(R.id.bs_delivery_et_remark);
        totalPriceText = (TextView) findViewTyped(R.id.bs_delivery_tv_total_price);
        issueOrderText = (TextView) findViewTyped(R.id.bs_delivery_tv_issue_order);
    }

    private void initPageData() {
        gson = new Gson();
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, intentFilter);

        // Hidden until a bound response shows that a service has been chosen.
        destinationLayout.setVisibility(View.GONE);

        initProductList();
        initPriceList();//报价标签列表

        // Without a payload nothing can be requested, so the error state is shown and retry goes
        // through the same check.
        if (submitUpload != null) {
            loadDeliveryOrder(false, null);
        } else {
            statusView.showError();
        }
    }

    private void initPriceList() {
        // Vertical scrolling is turned off so the list does not scroll on its own inside the page.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        priceList.setLayoutManager(linearLayoutManager);
        priceList.setItemAnimator(new DefaultItemAnimator());
        priceList.setHasFixedSize(true);
        // Paging is not used: load-more is disabled and the height of the load-more view's layout
        // params is set to 0.
        priceAdapter = new BsOrderPriceRvAdapter(priceList, new ArrayList<BsOrderCollectData>(), this);
        priceAdapter.onAttachedToRecyclerView(priceList);
        priceAdapter.setLoadMoreEnabled(false);

        ViewGroup.LayoutParams layoutParams = priceAdapter.getLoadMoreHelper().createView().getLayoutParams();
        layoutParams.height = 0;
        priceList.setAdapter(priceAdapter);
    }

    private void initProductList() {
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productList.setLayoutManager(linearLayoutManager);
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.setHasFixedSize(true);
        // Set up the same way as the price list, with load-more disabled and its view's height set
        // to 0.
        productsAdapter = new BsOrderProsRvAdapter(productList, new ArrayList<BsProductSkuListData>());
        productsAdapter.onAttachedToRecyclerView(productList);
        productsAdapter.setLoadMoreEnabled(false);

        ViewGroup.LayoutParams layoutParams = productsAdapter.getLoadMoreHelper().createView().getLayoutParams();
        layoutParams.height = 0;
        productList.setAdapter(productsAdapter);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        issueOrderText.setOnClickListener(this);
        remarkEdit.addTextChangedListener(this);

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitUpload != null) {
                    loadDeliveryOrder(false, null);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    /**
     * With needShowSubmitLoading false the page shows its loading state and the result drives the
     * status view. With true a dialog covers the request and the status view is left alone. A null
     * upload sends only the initial payload; a non-null one carries the chosen service and
     * address.
     */
    private void loadDeliveryOrder(boolean needShowSubmitLoading, BsDeliveryOrderUpload upload) {
        if (!needShowSubmitLoading) {
            statusView.showLoading();
        }

        ActionRequest<BsDeliveryOrderUpload> actionRequest = new ActionRequest<>();

        if (upload == null) {
            actionRequest.data = new BsDeliveryOrderUpload(submitUpload);
        } else {
            actionRequest.data = upload;
        }
        String json = new Gson().toJson(actionRequest);
        LogUtils.printLong("BsEditDeliveryOrderActivity", json);
        Type resType = new TypeToken<BaseResponseBean<BsDeliveryOrderData>>() {
        }.getType();

        if (submitCallback == null) {
            submitCallback = new ExceptionCallback<BaseResponseBean<BsDeliveryOrderData>>(resType) {
                @Override
                public void onSuccess(BaseResponseBean<BsDeliveryOrderData> res, Call call, Response response) {
                    handleOrderResponse(false, res);
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    handleOrderError(false, error);
                }
            };
        }

        if (submitLoadingCallback == null) {
            submitLoadingCallback = new DialogCallback<BaseResponseBean<BsDeliveryOrderData>>(this, resType, "正在提交送装服务中...") {
                @Override
                public void onSuccess(BaseResponseBean<BsDeliveryOrderData> res, Call call, Response response) {
                    handleOrderResponse(true, res);
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    handleOrderError(true, error);
                }
            };
        }

        // Both paths post to the same endpoint; only the callback, and so the loading UI and error
        // handling, differs.
        if (!needShowSubmitLoading) {
            HttpRequests.postUrl(this, UrlConstants.dsInitShippedOrder, json, submitCallback);
        } else {
            HttpRequests.postUrl(this, UrlConstants.dsInitShippedOrder, json, submitLoadingCallback);
        }
    }

    /**
     * An initial load with data switches to content, and one without data shows empty. A submit
     * reload only rebinds, and a null result changes nothing on screen.
     */
    private void handleOrderResponse(boolean isSubmitAction, BaseResponseBean<BsDeliveryOrderData> resObject) {
        BsDeliveryOrderData data = resObject.data;
        if (data != null) {
            bindOrderData(data);
            if (!isSubmitAction) {
                statusView.showContent();
            }
        } else if (!isSubmitAction) {
            statusView.showEmpty();
        }
    }

    /**
     * Always toasts. On a submit reload (silent) it keeps the current content on screen instead of
     * swapping in the no-network or error view.
     */
    private void handleOrderError(boolean silent, ApiException error) {
        if (!NetworkStateUtils.isNetworkAvailable(this)) {
            ToastUtils.showResource(R.string.network_exception_tip);
            if (!silent) {
                statusView.showNoNetwork();
            }
        } else {
            LogUtils.printLong("BsEditDeliveryOrderActivity", "请求失败" + error);
            ToastUtils.show(error.getError().getMessage());
            if (!silent) {
                statusView.showError();
            }
        }
    }

    /**
     * Every text, flag and list on the page is reset from this response; it also replaces
     * recursionData and shippingPrice when a service is selected.
     */
    private void bindOrderData(BsDeliveryOrderData data) {
        deliveryOrder = data;


        if (deliveryOrder.is_oversea_warehouse == 0){//非海外仓
            isOverseaWarehouse = false;
        } else {
            isOverseaWarehouse = true;
        }

        locationText.setText(data.region_name);//目的地
        productAmountText.setText("货值（共" + data.total_product_amount + "件）");
        productPriceText.setText(data.total_product_price);
        // An empty description means nothing has been chosen yet, so a prompt is shown instead.
        serviceText.setText((TextUtils.isEmpty(data.shipment_type_desc)) ? "选择所需服务" : data.shipment_type_desc);//送装服务

        serviceSelected = isServiceSelected(data);
        if (serviceSelected) {
            destinationLayout.setVisibility(View.VISIBLE);
            bindAddress(data);//目的地地址
        } else {
            destinationLayout.setVisibility(View.GONE);
        }

        // The total is shown in red through an HTML font tag, which Html.fromHtml turns into
        // styled text.
        totalPriceText.setText(Html.fromHtml("合计: <font color='#FF4F4F'>" + data.total_order_price + "</font>"));//总计费用

        paymentRule = data.get_payment_rule;
        maxRequirementsLength = data.max_special_requirements_length;

        ArrayList<BsProductSkuListData> prosList = data.product_sku_list;//产品列表
        // Products are always replaced; the price-tag list is hidden when it is null or empty.
        productsAdapter.setData(prosList, 1);

        ArrayList<BsOrderCollectData> priceList = data.order_collect;//报价标签列表
        if (priceList == null || priceList.size() == 0) {
            this.priceList.setVisibility(View.GONE);
        } else {
            this.priceList.setVisibility(View.VISIBLE);
            priceAdapter.setData(priceList, 1);
        }
    }

    /**
     * A positive shippingPrice decides this alone. Otherwise the service list is scanned: the
     * first entry with a non-zero is_selected gives true, while a null list, a list with no
     * selected entry, or reaching a null entry first gives false.
     */
    private boolean isServiceSelected(BsDeliveryOrderData data) {
        boolean isServiceSelected = false;
        if (shippingPrice > 0) {
            isServiceSelected = true;
        } else {
            ArrayList<BsDeliveryOrderData.DeliveryServiceData> allServices = data.delivery_service;
            if (allServices == null) {
                isServiceSelected = false;
            } else {
                for (BsDeliveryOrderData.DeliveryServiceData service : allServices) {
                    if (service == null) {
                        isServiceSelected = false;
                        break;
                    } else if (service.is_selected != 0) {
                        isServiceSelected = true;
                        break;
                    }
                }
            }
        }
        return isServiceSelected;
    }

    //目的地地址
    private void bindAddress(BsDeliveryOrderData data) {
        BsDeliveryOrderData.DeliveryInfoData deliveryInfo = data.delivery_info;//地址
        BsDeliveryOrderData.WarehouseAddressData warehousePickupInfo = data.warehouse_address;//自提地址
        String deliveryServiceType = "";//送装服务的类型
        recursionData = data.recursion_data;
        if (recursionData != null) {
            deliveryServiceType = recursionData.delivery_service_type;
            shippingPrice = recursionData.shipping_price;
        }
        //根据配送类型显示对应的目的地地址
        if ("pick_up".equals(deliveryServiceType)) {//自提
            receiveIcon.setVisibility(View.GONE);
            if (warehousePickupInfo != null) {
                destinationText.setText("自提地址\n" + warehousePickupInfo.warehouse_name + "\n" + warehousePickupInfo.warehouse_address);
            } else {
                destinationText.setText("自提地址请联系示例平台客服");
            }
        } else {
            receiveIcon.setVisibility(View.VISIBLE);
            if (deliveryInfo != null) {
                // An empty region is left out along with its trailing space, so the second line is
                // only the address.
                String addressStr = deliveryInfo.name + ", " + deliveryInfo.contact
                        + "\n" + (TextUtils.isEmpty(deliveryInfo.region) ? "" : deliveryInfo.region + " ")
                        + deliveryInfo.address;
                destinationText.setText(addressStr);
            } else {
                destinationText.setText("收货地址加载失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the time/service chooser is handled here. The chosen
        // service is sent straight back to the server, and the page is refreshed from the answer.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == StockChooseTimeActivity.requestCode) {
                Bundle bundle = data.getBundleExtra("bundle");
                // The returned price is only taken for an overseas warehouse; otherwise the price
                // from the last bound recursion data is sent.
                if (isOverseaWarehouse) {//海外仓时取回传的费用
                    shippingPrice = bundle.getDouble("price", 0.0);
                }
                String deliveryServiceType = bundle.getString("delivery_service_type", "");//配送清单-送装服务的类型
                ArrayList<String> installs = (ArrayList<String>) bundle.getSerializable("installs");//配送清单-选择的送装服务类型
                Object addObj = bundle.getSerializable("locations");//配送清单-选择的收货地址
                // The address arrives as some Serializable; a Gson round-trip turns it into
                // BsDeliveryInfoData whatever its runtime class is.
                BsDeliveryInfoData addressData = gson.fromJson(gson.toJson(addObj), BsDeliveryInfoData.class);
                submitWithService(deliveryServiceType, addressData, installs);
            }
        }
    }

    private void submitWithService(String deliveryServiceType, BsDeliveryInfoData addressData, ArrayList<String> installs) {
        BsDeliveryOrderUpload upload = new BsDeliveryOrderUpload(submitUpload, addressData, deliveryServiceType, installs, shippingPrice);
        loadDeliveryOrder(true, upload);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bs_delivery_iv_back: {
                onBackPressed();
                break;
            }
            case R.id.bs_delivery_rl_service: {
                chooseService();
                break;
            }
            // Until a service is selected the button opens the chooser. After that, payment rule 0
            // submits the order directly, and any other value goes to the payment page.
            case R.id.bs_delivery_tv_issue_order: {
                if (!serviceSelected) {
                    chooseService();
                } else {
                    if (paymentRule == 0) {
                        submitPayment();
                    } else {
                        openPayPage();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    //直接提交发货订单
    private void submitPayment() {
        // Sends the server-built recursionData with the trimmed remark. On success it opens the
        // result screen and closes this one; a success with no data only shows a toast, so the
        // user can retry.
        if (recursionData == null) {
            ToastUtils.show("数据丢失，请重新选择服务!");
        } else {
            String extraRequest = remarkEdit.getText().toString().trim();
            ActionRequest<BsDeliveryPayData.BsDeliveryPayUpload> actionRequest = new ActionRequest<>();
            actionRequest.data = new BsDeliveryPayData.BsDeliveryPayUpload(recursionData, extraRequest);
            String json = new Gson().toJson(actionRequest);
            LogUtils.printLong("BsEditDeliveryOrderActivity", json);
            Type resType = new TypeToken<BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData>>() {
            }.getType();
            HttpRequests.postUrl(this, UrlConstants.dsShortcutShipment, json, new DialogCallback<BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData>>(this, resType, "正在提交发货订单中...") {
                @Override
                public void onSuccess(BaseResponseBean<BsDeliveryPayData.BsDeliveryPaySuccessData> res, Call call, Response response) {
                    BsDeliveryPayData.BsDeliveryPaySuccessData paymentResult = res.data;
                    if (paymentResult != null) {
                        BsSendPayResultActivity.start(BsEditDeliveryOrderActivity.this, paymentResult);
                        finish();
                    } else {
                        ToastUtils.show("提交发货订单失败，请重试");
                    }
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    if (!NetworkStateUtils.isNetworkAvailable(BsEditDeliveryOrderActivity.this)) {
                        ToastUtils.showResource(R.string.network_exception_tip);
                    } else {
                        LogUtils.printLong("BsEditDeliveryOrderActivity", "请求失败" + error);
                        ToastUtils.show(error.getError().getMessage());
                    }
                }
            });
        }
    }

    private void openPayPage() {
        if (recursionData == null) {
            ToastUtils.show("数据丢失，请重新选择服务!");
        } else {
            String extraRequest = remarkEdit.getText().toString().trim();
            BsDeliveryPayActivity.start(this, recursionData, extraRequest);
        }
    }

    /**
     * Does nothing when the quote offers no services. Otherwise it passes the current address,
     * pickup warehouse, price and overseas flag so the chooser starts from the present state.
     */
    private void chooseService() {
        if (deliveryOrder.delivery_service == null || deliveryOrder.delivery_service.size() == 0) {
            return;
        }
        StockChooseTimeActivity.launchFromBorrowSale(this, deliveryOrder.max_address_length,
                deliveryOrder.delivery_service, deliveryOrder.delivery_info,
                deliveryOrder.warehouse_address,
                shippingPrice,
                (deliveryOrder.is_oversea_warehouse == 1),
                deliveryOrder.delivery_service_tip);
    }

    private void showDiscardDialog() {
        DialogHelper.createCustomConfirmDialog(this, "温馨提示", "确定要放弃已经填好的订单信息吗?", "我再想想", "去意已决", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);//覆盖Activity的切换动画
            }
        }).show();
    }

    /**
     * Once a service has been selected, leaving needs confirmation, because the chosen service and
     * address would be lost.
     */
    @Override
    public void onBackPressed() {
        if (serviceSelected) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initPageData.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Example: with a limit of 200, pasting 205 characters cuts the text to 200, puts the cursor
     * at the end and shows the limit toast. The setText call fires this again, but the length then
     * equals the limit, so there is no loop. Changes made while the field is not focused are not
     * checked.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (remarkEdit.isFocused()) { // 只对编辑框监听
            if (remarkEdit.length() > maxRequirementsLength) {
                String trim = remarkEdit.getText().toString().substring(0, maxRequirementsLength);
                remarkEdit.setText(trim);
                remarkEdit.setSelection(maxRequirementsLength);
                ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + maxRequirementsLength + getResources().getString(R.string.issue_demand_title_inputing_tips2));
            }
        }
    }

}
