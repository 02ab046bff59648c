/*
 * Shows a stock order before it is submitted: the shipping choice, delivery address, price summary
 * and an editable list of products and their SKUs. Each change of SKU count, shipment type or
 * delivery area goes back to the server through requestCalculate. The reply is handled by
 * bindInitResult, which turns it into the summary texts, the list rows and the shipment tags, so
 * the StockSubmitInitResult kept in initResult drives the screen. submitState comes in through the
 * Intent and holds the counts sent both to the calculate request and to the final submit.
 * submitOrder uploads the order, asking for a shipment type first when none is set and for
 * delivery details when the type is shortcut_shipment, then opens StockPayActivity with the
 * returned order number.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSubmitReply;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.StockSubmit;
import com.norvarel.lansarex.net.bean.borrowsale.upload.BorrowSendUpload;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.bean.widget.ListTypeItem;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrowsale.send.FreightActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.bottomDialog.AddressOptionDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.NumberSetDialog;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class StockSubmitActivity2 extends NormalBaseActivity {
    @BindView(R.id.widget_state)
    CustomStateWeight widgetState;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    RecyclerView listview;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_reduce)
    TextView tvReduce;
    @BindView(R.id.tv_reduce2)
    TextView tvReduce2;
    @BindView(R.id.tv_store)
    TextView tvStore;
    @BindView(R.id.tv_storeHelp)
    TextView tvStoreHelp;
    @BindView(R.id.tv_dateline)
    TextView tvDateline;
    @BindView(R.id.rl_store)
    RelativeLayout rlStore;
    @BindView(R.id.rl_sp)
    RelativeLayout rlSp;
    @BindView(R.id.tv_teshu)
    TextView tvTeshu;
    @BindView(R.id.et_teshu)
    EditText etTeshu;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.tv_amout)
    TextView tvAmout;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_btn)
    RelativeLayout llBtn;
    /**
     * Flat row list shared with the adapter, which receives this same instance in setupViews.
     * bindInitResult clears and refills it, with type 1 entries carrying a ProductListBean header
     * and type 2 entries carrying a SkuInfoBean row.
     */
    private List<ListTypeItem> items;
    private StockSubmitAdapter2 adapter;
    /**
     * Counts per SKU passed in by the caller. updateSkuCount changes it in place, and both the
     * calculate and the submit request build their bodies from it.
     */
    private SubmitState submitState;
    /**
     * Launch data from the caller. Its region_id goes into every calculate and submit request, and
     * its deadline is shown until the first reply arrives.
     */
    private SaleDetail.SubmitInit submitInit;
    @BindView(R.id.iv_activ)
    ImageView iv_activ;
    @BindView(R.id.tv_activ1)
    TextView tv_activ1;
    @BindView(R.id.tv_activ2)
    TextView tv_activ2;
    @BindView(R.id.rl_activ)
    RelativeLayout rl_activ;
    @BindView(R.id.rl_fare)
    RelativeLayout rlFare;
    @BindView(R.id.tv_fare)
    TextView tvFare;
    @BindView(R.id.rl_reduce)
    RelativeLayout rlReduce;
    @BindView(R.id.tag1)
    TagCloudView tag1;
    /**
     * Chosen shipment submit_type. It stays null until a tag tap sets it or the server preselects
     * shortcut_shipment, and it is sent with each calculate request. An empty value makes
     * submitOrder ask for a type first.
     */
    private String submitType;
    /**
     * Area text picked in the address dialog. It is null until one is chosen and is sent with each
     * calculate request.
     */
    private String location;
    /**
     * Latest calculate reply. The summary, help popup, shipment dialog and submit all read it, so
     * they rely on at least one successful reply having arrived.
     */
    private StockSubmit.StockSubmitInitResult initResult;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rl_send_mod)
    RelativeLayout rlSendMod;
    @BindView(R.id.ll_send)
    LinearLayout llSend;
    private Dialog dialog;
    @BindView(R.id.tv_get)
    TextView tvGet;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.rl_location)
    RelativeLayout rlLocation;
    @BindView(R.id.et_address)
    EditText etAddress;
    /**
     * Names picked last in the address dialog, used to restore its selection when it is shown
     * again. A name is an empty string when its level was not picked.
     */
    private String province;
    private String city;
    private String area;
    private AddressOptionDialog addressDialog;
    /**
     * Set to 1 when the screen is started through startFromCart and 0 otherwise, then passed on to
     * createUploadDao.
     */
    private int fromCart = 0;

    /**
     * Same as start, but also marks the launch as coming from the cart by putting isFromCart 1,
     * which initIntentData reads back.
     */
    public static void startFromCart(Context context, SubmitState submitState, SaleDetail.SubmitInit submitInit) {
        Intent intent = new Intent(context, StockSubmitActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("submit", submitState);
        bundle.putSerializable("submit_init", submitInit);
        bundle.putInt("isFromCart",1);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }
    /**
     * Both extras are packed into one Bundle under the key value, which is the key initIntentData
     * expects.
     */
    public static void start(Context context, SubmitState submitState, SaleDetail.SubmitInit submitInit) {
        Intent intent = new Intent(context, StockSubmitActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("submit", submitState);
        bundle.putSerializable("submit_init", submitInit);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle = getIntent().getBundleExtra("value");
        submitState = (SubmitState) bundle.getSerializable("submit");
        submitInit = (SaleDetail.SubmitInit) bundle.getSerializable("submit_init");
        // The default 0 covers launches through start, which never put this key.
        fromCart = bundle.getInt("isFromCart",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock;
    }

    @Override
    protected void initData() {
        // The full-page loading view covers the first request, which is why requestCalculate(true)
        // skips the tip dialog; bindInitResult hides the loading view again. items and adapter
        // from setupViews must exist by then, because the reply clears and refills them.
        setLoadingVisible(true);
        requestCalculate(true);
    }

    /**
     * 请求价格计算
     * @param init 是不是初始化请求
     */
    private void requestCalculate(final boolean init) {
        if (!init) {
            // 非初始化请求才显示加载状态
            showTip("");
        }
        String url = UrlConstants.dsStockPaymentCalculateV3;
        // The body carries the current counts, region, shipment type and area. On the first call
        // submitType and location are still null.
        StockSubmit.StockSubmitCalculate stockSubmitCalculate = new StockSubmit.StockSubmitCalculate(submitState, submitInit.region_id, submitType,
                location);
        Type stockType = new TypeToken<BaseResponseBean<StockSubmit.StockSubmitInitResult>>() {}.getType();
        ActionRequest<StockSubmit.StockSubmitCalculate> actionRequest = new ActionRequest<>(stockSubmitCalculate);
        HttpRequests.postUrl(this, url, new Gson().toJson(actionRequest), new ExceptionCallback<BaseResponseBean<StockSubmit.StockSubmitInitResult>>(stockType) {

            @Override
            public void onSuccess(BaseResponseBean<StockSubmit.StockSubmitInitResult> data, Call call, Response response) {
                bindInitResult(data.data);

            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // On failure the rows and summary bound by the last successful reply stay as they
                // are; only the dialog is closed and the server's message shown.
                setSubmitEnabled(true);
                ToastUtils.show(error.getError().getErrorMessage());
                dismissTipDialog();
            }
        });
    }

    /**
     * 绑定获取的数据
     */
    private void bindInitResult(final StockSubmit.StockSubmitInitResult data) {
        this.initResult = data;
        // Rows are rebuilt from scratch on each reply, so the counts shown come from the server's
        // reply rather than from local edits.
        items.clear();
        bindSummary();
        // Each product becomes a header row followed by one row per SKU. For example, two products
        // with three and one SKUs give H, S, S, S, H, S, which is six rows in that order.
        for (int i = 0; i < data.product_list.size(); i++) {
            ListTypeItem<StockSubmit.StockSubmitInitResult.ProductListBean> item = new ListTypeItem<>();
            item.type = 1;
            StockSubmit.StockSubmitInitResult.ProductListBean bean = data.product_list.get(i);
            item.data = bean;
            items.add(item);
            for (int j = 0; j < bean.sku_info.size(); j++) {
                StockSubmit.StockSubmitInitResult.ProductListBean.SkuInfoBean sku=bean.sku_info.get(j);
                ListTypeItem<StockSubmit.StockSubmitInitResult.ProductListBean.SkuInfoBean> item2=new ListTypeItem<>();
                item2.type=2;
                item2.data=sku;
                items.add(item2);

            }

        }
        // A full refresh is used because the number and order of rows can change between replies.
        adapter.notifyDataSetChanged();
        // 绑定优惠信息
        if (initResult.is_discount == 1) {
            rlReduce.setVisibility(View.VISIBLE);
            tvReduce.setText(initResult.discount_left_hint_text);
            tvReduce2.setText(initResult.discount_right_hint_text);
        } else {
            rlReduce.setVisibility(View.GONE);
        }
        tvDateline.setText(initResult.deadline);

        // 活动信息
        if (initResult.is_on_sale == 1) {
            rl_activ.setVisibility(View.VISIBLE);
            tv_activ1.setText(initResult.sale_left_hint_text);
            tv_activ2.setText(initResult.sale_right_hint_text);
            Glide.with(this).load(initResult.sale_image).into(iv_activ);
        } else {
            rl_activ.setVisibility(View.GONE);
        }

        // 绑定物流信息
        tag1.setSingleSelect(true);
        /**
         * 没发货方式的时候隐藏运送方式
         */
        if (data.shipment_type == null || data.shipment_type.size() <= 0) {
            llSend.setVisibility(View.GONE);
        } else {
            List<String> options = new ArrayList<>();
            int selectIndex = -1;
            boolean selectSend = false;
            // Only a preselected shortcut_shipment sets submitType here. Another preselected type
            // only highlights its tag, so submitType keeps its earlier value (null on first load)
            // and submitOrder will still ask for a type. When several entries have is_selected 1,
            // the last one wins.
            for (int i = 0; i < data.shipment_type.size(); i++) {
                StockSubmit.StockSubmitInitResult.ShipmentTypeBean shipmentTypeBean = data.shipment_type.get(i);
                options.add(shipmentTypeBean.title);
                if (shipmentTypeBean.is_selected == 1) {
                    if ("shortcut_shipment".equals(shipmentTypeBean.submit_type)) {
                        selectIndex = i;
                        selectSend = true;
                        submitType = shipmentTypeBean.submit_type;
                    } else {
                        selectIndex = i;
                    }
                }
            }
            tag1.setTags(options, ScreenUtils.dp2px(this, 24.0F));
            // selectIndex stays at -1 when nothing is preselected, which leaves every tag
            // unhighlighted.
            if (selectIndex >= 0 && selectIndex < data.shipment_type.size()) {
                tag1.setTagSelected(selectIndex);
            }
            if (selectSend) {
                // 选中发货，才直接显示，不选中等到选中的时候自动显示
                llSend.setVisibility(View.VISIBLE);
            } else {
                llSend.setVisibility(View.GONE);
            }


        }
        // The listener is set again on every reply. It passes pay as false, so a tap here only
        // recalculates and never submits.
        tag1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int i) {
                selectShipmentType(i, false);
            }
        });

        // 运费信息
        if (data.shipping_fee != null) {
            tvFare.setText(data.shipping_fee.fee);
            rlFare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreightActivity.start(StockSubmitActivity2.this, data.shipping_fee);
                }
            });
        }
        // Closes both the initial loading view and the tip dialog shown by later recalculations.
        setLoadingVisible(false);
        dismissTipDialog();
    }

    /**
     * Applies shipment type i from initResult; tapping the type already held in submitType does
     * nothing. With pay true, a non-shortcut type submits at once, while shortcut_shipment only
     * shows the delivery form and recalculates, so the user submits again after filling it in.
     * submitType is set before requestCalculate so that the new type goes into that request.
     */
    private void selectShipmentType(int i, boolean pay) {
        StockSubmit.StockSubmitInitResult.ShipmentTypeBean shipmentTypeBean = initResult.shipment_type.get(i);
        if (!TextUtils.equals(shipmentTypeBean.submit_type, submitType)) {
            submitType = shipmentTypeBean.submit_type;
            boolean needCalculate;
            if ("shortcut_shipment".equals(shipmentTypeBean.submit_type)) {
                llSend.setVisibility(View.VISIBLE);
                needCalculate = true;
            } else {
                llSend.setVisibility(View.GONE);
                if (pay) {
                    // 在提交时弹出的选择框中选了非发货类型，直接提交订单
                    needCalculate = false;
                    submitOrder();
                } else {
                    // 需要自动请求计算价格
                    needCalculate = true;
                }
            }

            if (needCalculate) {
                requestCalculate(false);
            }
        }
    }

    @Override
    protected void setupViews() {
        // ADJUST_PAN makes the window pan to the focused field when the keyboard opens, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载进货单");
        initStateWidget(R.id.widget_state);
        // 初始化数据源
        items = new ArrayList<>();
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        listview.setLayoutManager(linearLayoutManager);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setHasFixedSize(true);
        // The adapter keeps this same list instance, so the changes bindInitResult makes to items
        // reach it without creating a new adapter.
        adapter = new StockSubmitAdapter2(this, items);
        listview.setAdapter(adapter);
        // Count edits flow from the adapter to updateSkuCount, then to submitState, then to
        // requestCalculate, whose reply rebuilds the rows.
        adapter.setOnCountChangeListener(new StockSubmitAdapter2.OnCountChangeListener() {
            @Override
            public void onCountChange(String skuId, int count) {
                updateSkuCount(skuId, count);
            }
        });
        // 绑定数据
        tvDateline.setText(submitInit.deadline);
        etTeshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Reaching 200 characters only shows a toast; the text itself is not cut here.
                if (str.length() >= 200) {
                    ToastUtils.show("超过字数限制");
                }
            }
        });
    }


    /**
     * The new count is stored in submitState before recalculating, because the request body reads
     * the counts from there.
     */
    private void updateSkuCount(String productSkuId, int count) {
        submitState.updateCount(productSkuId, count);
        // 更新商品数量后，请求更新价格
        requestCalculate(false);
    }
    /**
     * 选择配送方式
     */
    private void showShipmentTypeDialog() {
        // Builds a new dialog on each call. It lists every shipment title in server order, so tag
        // index i maps straight to initResult.shipment_type.get(i). A tap goes to
        // selectShipmentType with pay true and then closes the dialog. The local tag1 belongs to
        // the dialog's layout and hides the field of the same name.
        View popView = View.inflate(this, R.layout.dialog_borrow_stock_pay_mod_choose, null);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popView);
        dialog.show();
        TagCloudView tag1 = (TagCloudView) popView.findViewById(R.id.tag1);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < initResult.shipment_type.size(); i++) {
            StockSubmit.StockSubmitInitResult.ShipmentTypeBean shipment = initResult.shipment_type.get(i);
            options.add(shipment.title);
        }
        tag1.setTags(options, ScreenUtils.dp2px(this, 24.0F));
        tag1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int i) {
                selectShipmentType(i, true);
                dialog.dismiss();
            }
        });
    }

    // 绑定下角的总计信息
    private void bindSummary() {
        // Copies the style and piece counts, total_price and total_order_price from initResult
        // into the footer texts. total_order_price is shown both in tvAll and in tvAmout.
        String p = "" + initResult.style_amount;
        String count = "" + initResult.piece_amount;
        String product = p + "" + count + "";
        tvCount.setText(product);
        String sum = "" + initResult.total_price;
        String amout = "" + initResult.total_order_price;

        tvSum.setText(sum);
        tvAll.setText(amout);
        tvAmout.setText("" + amout);
    }


    @OnClick({R.id.rl_location, R.id.tv_submit,R.id.tv_storeHelp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_location:
                chooseLocation();
                break;
            case R.id.tv_submit:
                submitOrder();
                break;
            case R.id.tv_storeHelp:
                // The help popup reads initResult.help_content, so it needs a reply to have
                // arrived.
                TipPopupWindow tipPopupWindow = new TipPopupWindow(this, initResult.help_content, true);
                tipPopupWindow.showRelativeToWithOffset(tvStoreHelp, 1, 1, ScreenUtils.dp2px(this, 36.0F), ScreenUtils.dp2px(this, 10.0F));
                break;
        }
    }

    private void setLocation(String locationStr) {
        // 选择地区后需要重新计算价格
        location = locationStr;
        requestCalculate(false);
    }

    private void submitOrder() {
        // TextUtils.isEmpty treats a null submitType and an empty one the same way.
        if (TextUtils.isEmpty(submitType)) {
            // 未选择配送方式时，弹出选择框
            showShipmentTypeDialog();
            return;
        }

        // 非送货上门可以直接提交订单，送货上门检查配送信息后再提交
        showTip("");
        // Counts come from submitState, while the amounts and prices come from the latest reply
        // held in initResult.
        SubmitState.SubmitUploadDao submitUploadDao = submitState.createUploadDao(submitInit.region_id,
                initResult.piece_amount, initResult.style_amount,
                initResult.settle_price, initResult.total_price, fromCart);
        submitUploadDao.special_requirements = etTeshu.getText().toString().trim();
        submitUploadDao.submit_type = submitType;
        boolean check = false;
        if ("shortcut_shipment".equals(submitType)) {
            // 如果是送货上门，需要填写配送信息
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String address = etAddress.getText().toString().trim();
            // The area is read from the text shown in tvLocation, which onAddressSelected set.
            String location = tvLocation.getText().toString();
            submitUploadDao.delivery_info = new BorrowSendUpload.DeliveryInfo(name, phone, location, address);
            // 检查配送信息是否填写正确
            check = !submitUploadDao.delivery_info.check();

        }
        if (check) {
            dismissTipDialog();
            return;
        }

        String url = UrlConstants.dsStockSubmitV3;
        Type type = new TypeToken<BaseResponseBean<BorrowSubmitReply>>() {}.getType();
        ActionRequest<SubmitState.SubmitUploadDao> actionRequest = new ActionRequest<>(submitUploadDao);
        HttpRequests.postUrl(this, url, new Gson().toJson(actionRequest), new ExceptionCallback<BaseResponseBean<BorrowSubmitReply>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSubmitReply> data, Call call, Response response) {
                dismissTipDialog();
                // The reply's order number opens the payment screen, and this screen then closes
                // so that back does not return to the submitted form.
                StockPayActivity.start(StockSubmitActivity2.this, data.data.order_number);
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                dismissTipDialog();
                ToastUtils.show(error.getError().getErrorMessage());
            }
        });
    }

    /**
     * 选择配送的区县
     */
    private void chooseLocation() {
        // The province, city and area JSON is cached in SpUtils under ExtraKeys.cityJson. Only a
        // use with an empty cache fetches it from cityGet, stores it and then shows the dialog.
        String provinceAll = SpUtils.getString(this, ExtraKeys.cityJson);
        if (TextUtils.isEmpty(provinceAll)) {
            showTip("正在加载城市信息");
            Type type = new TypeToken<ProvinceResponseBean>() {}.getType();
            HttpRequests.getWithParams(this, UrlConstants.cityGet, (Map) null, new ExceptionCallback<ProvinceResponseBean>(type) {
                @Override
                public void onSuccess(ProvinceResponseBean data, Call call, Response response) {
                    if (data != null) {
                        SpUtils.putString(StockSubmitActivity2.this, ExtraKeys.cityJson, new Gson().toJson(data));
                        showAddressDialog(new Gson().toJson(data));
                    } else {
                        ToastUtils.showResource(R.string.get_identity_address_error);
                    }
                    dismissTipDialog();
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    dismissTipDialog();
                    ToastUtils.show(error.getError().getErrorMessage());
                }
            });
        } else {
            showAddressDialog(provinceAll);
        }

    }

    private void showAddressDialog(String provinceDataStr) {
        // The dialog is parsed and built only on the first call. Later calls reuse it and restore
        // the last picked province, city and area before showing it.
        if (addressDialog == null) {
            ProvinceResponseBean bean = new Gson().fromJson(provinceDataStr, ProvinceResponseBean.class);
            if (bean != null) {
                List<ProvinceProvData> result = bean.data;
                // The cast relies on Gson filling a List field with an ArrayList, which is its
                // default for that type.
                ArrayList<ProvinceProvData> provinces = (ArrayList<ProvinceProvData>) result;
                addressDialog = new AddressOptionDialog(this, provinces, province, city, area);
                addressDialog.setOnAddressSelectedListener(new AddressOptionDialog.OnAddressSelectedListener() {
                    @Override
                    public void onAddressSelected(ProvinceProvData provData, ProvinceCityData cityData, ProvinceAreaData areaData) {
                        // With all three levels picked, the names P, C and A give the text "P C
                        // A"; with no area picked the text is "P C".
                        String location = "";
                        if (provData != null && cityData != null && areaData != null) {
                            location = provData.prov_name + " " + cityData.city_name + " " + areaData.area_name;
                        } else if (areaData == null) {
                            // 直接选择City，无地区信息
                            location = provData.prov_name + " " + cityData.city_name;
                        } else {
                            ToastUtils.show("");
                        }
                        tvLocation.setText(location);
                        // setLocation stores the text and starts a recalculation with it.
                        setLocation(location);
                        province = provData == null ? "" : provData.prov_name;
                        city = cityData == null ? "" : cityData.city_name;
                        area = areaData == null ? "" : areaData.area_name;
                        addressDialog.dismiss();
                        addressDialog.showProvincePage();
                    }
                });
            }
        } else {
            addressDialog.setSelection(province, city, area);
        }
        addressDialog.show();
    }

    /**
     * Adapter over items, where viewType equals each entry's type: 1 for a product header and 2
     * for a SKU row. It holds the activity's list instance and reports count edits through
     * countChangeListener.
     */
    static class StockSubmitAdapter2 extends RecyclerView.Adapter<StockSubmitAdapter2.BaseViewHolder2> {

        public List<ListTypeItem> items;
        private Context context;
        /**
         * When true, rows show the plain count text instead of the NumberButton.
         */
        private boolean countOnly = false;
        private OnCountChangeListener countChangeListener;

        // 数量发生改变
        public interface OnCountChangeListener {
            void onCountChange(String productSkuId, int count);
        }
        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(View view) {
                super(view);
                // ButterKnife.bind fills the @BindView fields of the actual subclass through its
                // matching _ViewBinding class, so the subclasses need no bind call of their own.
                ButterKnife.bind(this, view);
            }
        }
        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            bindItem(holder, position);
        }
        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        // 设置数量监听器
        public void setOnCountChangeListener(OnCountChangeListener listener) {
            this.countChangeListener = listener;
        }
        public static class ItemViewHolder extends BaseViewHolder2 {
            @BindView(R.id.tv_row1)
            public TextView tv_row1;
            @BindView(R.id.tv_row2)
            public TextView tv_row2;
            @BindView(R.id.tv_price)
            public TextView tv_price;
            @BindView(R.id.tv_count)
            public TextView tv_count;
            @BindView(R.id.nb)
            public NumberButton nb;
            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
        public static class HeaderViewHolder extends BaseViewHolder2 {
            @BindView(R.id.iv_img)
            public ImageView iv_img;
            @BindView(R.id.tv_title)
            public TextView tv_title;

            public HeaderViewHolder(View itemView) {
                super(itemView);

            }
        }
        StockSubmitAdapter2(Context context, List<ListTypeItem> items) {
            this.items = items;
            this.context = context;
        }

        public BaseViewHolder2 newViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 holder = null;
            // Any type other than 1 or 2 leaves holder null.
            switch (viewType) {
                case 1:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_header, parent, false);
                    holder = new HeaderViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stock_submit_item, parent, false);
                    holder = new ItemViewHolder(view);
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
         * Holders are recycled and bound again, so every listener is set again here to capture the
         * sku at this position.
         */
        public void bindItem(BaseViewHolder2 holder, int position) {
            ListTypeItem item = items.get(position);
            if (item.type == 1) {
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                final StockSubmit.StockSubmitInitResult.ProductListBean data=(StockSubmit.StockSubmitInitResult.ProductListBean) item.data;
                headerHolder.tv_title.setText(data.product_title);
                // Only the first image is shown, so product_image_url needs at least one entry. A
                // tap opens all the URLs, starting at index 0.
                ImageHelper.loadSlimImage(context, headerHolder.iv_img, data.product_image_url.get(0), 333, 333, true, 0);
                headerHolder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查看大图
                        RecommendImageDetailActivity.startWithUrls(context, 0, data.product_image_url);
                    }
                });
            } else {
                final ItemViewHolder subHolder=(ItemViewHolder)holder;
                final StockSubmit.StockSubmitInitResult.ProductListBean.SkuInfoBean sku=(StockSubmit.StockSubmitInitResult.ProductListBean.SkuInfoBean) item.data;
                subHolder.nb.setCount(sku.amount);
                // A price of 0 shows an empty price text.
                if(sku.product_price!=0){
                    subHolder.tv_price.setText(""+String.valueOf(sku.product_price));
                }else {
                    subHolder.tv_price.setText("");
                }
                subHolder.tv_row1.setText(sku.dimension0);
                if(TextUtils.isEmpty(sku.dimension1)){
                    subHolder.tv_row2.setVisibility(View.GONE);
                }else {
                    subHolder.tv_row2.setVisibility(View.VISIBLE);
                    subHolder.tv_row2.setText(sku.dimension1);
                }

                if (countOnly) {
                    subHolder.nb.setVisibility(View.GONE);
                    subHolder.tv_count.setVisibility(View.VISIBLE);
                } else {
                    subHolder.nb.setVisibility(View.VISIBLE);
                    subHolder.tv_count.setVisibility(View.GONE);
                }
                subHolder.tv_count.setText(String.valueOf(sku.amount));
                subHolder.nb.setMaxCount(sku.inventory);
                subHolder.nb.setOnCountChangeListener(new NumberButton.CountChangeListener() {
                    @Override
                    public void onMinReached(int step) {
                        ToastUtils.show("产品数量不能低于1");
                    }

                    @Override
                    public void onMaxReached(int step) {
                        ToastUtils.show("不能超过库存容量");
                    }

                    @Override
                    public void onCountChanged(int count) {
                    }
                });
                // Together with setMaxCount above, this lets the button range from 1 to the SKU's
                // inventory. Going past either end shows the toasts set above.
                subHolder.nb.setMinCount(1);
                subHolder.nb.setCallbackEnable(true);
                subHolder.nb.setOnOptionListener(new NumberButton.OptionListener() {
                    @Override
                    public void onIncrease(int step) {
                        // step is treated as the current count. With step 3, an increase shows 4
                        // and reports 4, which updateSkuCount stores and recalculates; the reply
                        // then rebuilds all rows.
                        subHolder.nb.setCount(step + 1);
                        if (countChangeListener != null) {
                            countChangeListener.onCountChange(sku.product_sku_id, step + 1);
                        }
                    }

                    @Override
                    public void onDecrease(int step) {
                        subHolder.nb.setCount(step - 1);
                        if (countChangeListener != null) {
                            countChangeListener.onCountChange(sku.product_sku_id, step - 1);
                        }
                    }

                    @Override
                    public void onCountChanged(int step) {
                        // 弹出对话框设置数量，最大为库存
                        NumberSetDialog setDialog = new NumberSetDialog(context);
                        setDialog.setMaxNumber(sku.inventory);
                        setDialog.setListener(new NumberSetDialog.NumberSetListener() {
                            @Override
                            public void onNumberConfirmed(int number) {
                                subHolder.nb.setCount(number);
                                if (countChangeListener != null) {
                                    countChangeListener.onCountChange(sku.product_sku_id, number);
                                }
                            }
                        });
                        setDialog.showWithNumber(step);
                    }
                });



            }

        }

    }
}
