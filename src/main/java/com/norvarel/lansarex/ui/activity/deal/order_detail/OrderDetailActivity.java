/*
 * Shows one order's detail screen and lets the viewer act on it. initIntentData reads the order
 * id, optional identity, list position and background flag; initData then checks that identity
 * against the current mode, asking to switch if they differ, and calls loadOrderDetail, which
 * sends a GET request whose response is spread over the views by bindOrderDetail and its bind
 * helpers. setupViews must run first, because it creates the product list and adapter, the refresh
 * receiver, the message bubble and the notice listener that later steps use. A one-second Timer
 * counts down the state deadline by posting text to uiHandler, and onDestroy tears down everything
 * setupViews registered.
 */
package com.norvarel.lansarex.ui.activity.deal.order_detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TransactionDetaiData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.exception.base.ExceptionEnums;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity;
import com.norvarel.lansarex.ui.activity.deal.DealScheduleActivity;
import com.norvarel.lansarex.ui.activity.deal.InvoiceActivity;
import com.norvarel.lansarex.ui.activity.deal.LogisticalDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceDetailActivity;
import com.norvarel.lansarex.ui.adapter.deal.OrderDetailContactAdapter;
import com.norvarel.lansarex.ui.adapter.deal.OrderProductDetailAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.DealStepDialog;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 信息详情
 */
public class OrderDetailActivity extends NormalBaseActivity implements NoticeManager.NoticeListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Second status line; bindState writes the server text here and the countdown overwrites it
     * through uiHandler.
     */
    @BindView(R.id.tv_level2)
    TextView tvLevel2;
    @BindView(R.id.llGo)
    RelativeLayout llGo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    /**
     * Product list; it shares the products list with productAdapter and sits inside scrollView.
     */
    @BindView(R.id.listview1)
    RecyclerView listview1;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_delivery)
    TextView tvDelivery;
    @BindView(R.id.tv_paymethod)
    TextView tvPaymethod;
    @BindView(R.id.tv_special)
    TextView tvSpecial;
    /**
     * btn1 to btn3 and rl_button are configured only through
     * TradeOperationHelper.applyOperationStyles in bindOrderDetail.
     */
    @BindView(R.id.btn1)
    TextView btn1;
    @BindView(R.id.btn2)
    TextView btn2;
    @BindView(R.id.btn3)
    TextView btn3;
    @BindView(R.id.rl_button)
    RelativeLayout rl_button;
    /**
     * tv1 to tv5 are the five fixed slots that bindMiscInfo fills in order from
     * miscellaneous_info.text.
     */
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
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_sum1)
    TextView tvSum1;
    @BindView(R.id.tv_nolocat)
    TextView tvNolocat;
    @BindView(R.id.ll_btn)
    LinearLayout llBtn;
    @BindView(R.id.tv_daofu)
    TextView tvDaofu;
    @BindView(R.id.tv_shou)
    TextView tvShou;
    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rlInvoice)
    RelativeLayout rlInvoice;
    @BindView(R.id.rl_check)
    RelativeLayout rlCheck;
    @BindView(R.id.iv_jian)
    ImageView ivJian;
    @BindView(R.id.tv_cutoff)
    TextView tvCutoff;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_car)
    ImageView ivCar;
    @BindView(R.id.iv_golinse)
    ImageView ivGoline;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_flow)
    TextView tvFlow;
    @BindView(R.id.tv_wuliu2)
    TextView tv_wuliu2;
    @BindView(R.id.tv_checkstate)
    TextView tvCheckstate;
    @BindView(R.id.tv_schedule)
    TextView tvSchedule;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_logistics)
    RelativeLayout rlLogistics;//物流详情
    @BindView(R.id.tvCouponState)
    TextView tvCouponState;
    @BindView(R.id.tvInvoiceState)
    TextView tvInvoiceState;
    @BindView(R.id.tv_iden)
    TextView tvIden;
    @BindView(R.id.btn_iden)
    Button btnIden;
    @BindView(R.id.rl_iden)
    RelativeLayout rlIden;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    /**
     * Badge showing the unread message count, maintained by onNoticeArrived; 0 hides it and
     * anything above 99 shows "99+".
     */
    @BindView(R.id.tv_unread_tip)
    TextView tv_unread_tip;


    /**
     * 订单编号
     */
    private String orderId;
    /**
     * 1是卖家，0是买家
     */
    public int identity;//是买家还是身份

    /**
     * True only when the launching intent carried an "ident" extra other than -1. initData uses it
     * to decide whether to check the identity, and finish uses it to decide whether to return to
     * the main screen.
     */
    private boolean identitySpecified = false;//是否指定身份
    /**
     * Null until the first successful load. The tv_shou, rl_check and contact handlers read it, so
     * they expect a load to have succeeded.
     */
    private OrderDetail orderDetail;//订单数据
    /**
     * Same list instance that productAdapter holds; bindPartyAndProducts refills it in place
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private List<OrderDetail.ProductListItem> products;//订单产品列表
    private OrderProductDetailAdapter productAdapter;
    /**
     * Stays -1 unless the screen was opened through startWithPosition. It is forwarded to
     * TradeOperationHelper and CustomerServiceActivity.
     */
    private int position = -1;//订单列表中的位置
    /**
     * Created in setupViews and shown from tv_point. onNoticeArrived updates its unread count, and
     * onDestroy dismisses and clears it.
     */
    private DropDownPopup messageBubble;

    /**
     * 标识是否需要返回主界面
     */
    private boolean appInBackground;

    /**
     * Builds the intent without starting it. Of the three factories here, it is the one that
     * passes identity and the background flag, so it is the path that can make identitySpecified
     * true and trigger the return-to-main behaviour in finish.
     */
    public static Intent createIntent(Context context, String orderId, int identity, boolean appInBackground) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("ident", identity);
        intent.putExtra("applicationInBackground", appInBackground);
        return intent;
    }

    /**
     * @param position 在订单列表中的位置
     */
    public static void startWithPosition(Context context, String orderId, int position) {
        // No "ident" extra is set here, so initIntentData falls back to the current mode and
        // initData skips the identity prompt.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void start(Context context, String orderId) {
        // Sets neither identity nor position, so identity comes from the current mode and position
        // stays -1.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        orderId = getIntent().getStringExtra("order_id");
        identity = getIntent().getIntExtra("ident", -1);
        position = getIntent().getIntExtra("position", -1);
        appInBackground = getIntent().getBooleanExtra("applicationInBackground", false);
        // -1 is the default when "ident" is absent. For example, an order opened via start() reads
        // -1, takes LocationHelper.getMode as its identity and leaves identitySpecified false.
        if (identity == -1) {
            identity = LocationHelper.getMode(this);
        } else {
            identitySpecified = true;
        }
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "订单详情", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载订单信息");
        initStateWidget(R.id.widget_state);

        // Both views start hidden, and nothing else in this class makes them visible again.
        ivGoline.setVisibility(View.GONE);
        tvAdd.setVisibility(View.GONE);


        // The list must exist before the adapter is built, because the adapter receives this
        // reference and later refills read through it.
        products = new ArrayList<>();
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        listview1.setLayoutManager(linearLayoutManager);
        listview1.setItemAnimator(new DefaultItemAnimator());
        listview1.setHasFixedSize(true);
        // The list lives inside the NestedScrollView. With its own nested scrolling off, the outer
        // scroll view handles the scrolling.
        listview1.setNestedScrollingEnabled(false);
        productAdapter = new OrderProductDetailAdapter(this, products);
        listview1.setAdapter(productAdapter);

        // Registered once here and unregistered in onDestroy, so each refresh broadcast reloads
        // this screen while it is alive.
        registerRefreshReceiver();
        // Placeholder label; bindOrderDetail replaces it according to the identity that the server
        // returns.
        tvContact.setText("联系买家");//默认的名称，显示必须隐藏没用的
        messageBubble = TrendingPopupHelper.showSimpleOperationPopup(this);
        // Paired with NoticeManager.removeListener in onDestroy. Until then, onNoticeArrived can
        // be invoked for this screen.
        NoticeManager.addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Also re-run by the refresh receiver and by btn_iden, so every reload re-checks the requested
     * identity. When it differs from the current mode, choosing "切换" loads the order and "不切换"
     * calls finish, which may open the main screen.
     */
    @Override
    protected void initData() {
        if (identitySpecified) {
            if (LocationHelper.getMode(OrderDetailActivity.this) != identity) {
                //有指定身份且不满足当前身份
                DialogHelper.showRetryDialog(OrderDetailActivity.this, "提示", "查看该信息需要切换到" + (identity == 1 ? "卖家" : "买家") + "身份，是否切换", "不切换", "切换", new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        // Passes the current mode to LocationHelper.toggleMode before loading. The
                        // request itself sends the identity field, not the mode.
                        LocationHelper.toggleMode(OrderDetailActivity.this, LocationHelper.getMode(OrderDetailActivity.this));
                        loadOrderDetail();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            } else {
                //满足当前身份
                loadOrderDetail();
            }
        } else {
            //不指定身份直接请求
            loadOrderDetail();
        }
    }

    /**
     * Shows the loading overlay configured on rl_content in setupViews. onSuccess hides it once
     * the data is bound.
     */
    public void loadOrderDetail() {
        setLoadingVisible(true);
        requestOrderDetail(orderId);
    }

    /**
     * Rebuilt on every ContactPopup.show and handed to that popup's adapter.
     */
    private List<OrderDetail.VendorInfo.ShopContact> shopContacts;//所有联系人
    /**
     * Created on the first tv_contact click and reused afterwards, so its inflated view is kept
     * between shows.
     */
    private ContactPopup contactPopup;

    private void requestOrderDetail(String orderId) {
        // Query parameters are order_number and identity, with 1 meaning seller and 0 meaning
        // buyer, matching the identity field.
        String url = UrlConstants.orderDetail;
        Map<String, String> map = new HashMap<>();
        map.put("order_number", orderId);
        map.put("identity", String.valueOf(identity));//1-卖家 0-买家
        // Java erases generic types at runtime, so Gson needs this TypeToken to learn that the
        // data field should be parsed as OrderDetail.
        Type type = new TypeToken<BaseResponseBean<OrderDetail>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, map, new ExceptionCallback<BaseResponseBean<OrderDetail>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<OrderDetail> baseResponse, Call call,
                    Response response) {
                // When data.checkNull() reports false, the detail is bound. Otherwise the same
                // error handler runs with DATA_NULL, so an empty response and a network failure
                // look alike to the user.
                if (!baseResponse.data.checkNull()) {
                    bindOrderDetail(baseResponse.data);
                    setLoadingVisible(false);
                } else {
                    onDataOrNetError(new ApiException(ExceptionEnums.DATA_NULL));
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                setSubmitEnabled(true);
                // Shows the message carried by the ApiException as a toast.
                ToastUtils.show(error.getError().getErrorMessage());
            }
        });
    }

    /**
     * 绑定订单数据
     *
     * @param orderDetail
     */
    private void bindOrderDetail(final OrderDetail orderDetail) {
        //订单详情数据
        this.orderDetail = orderDetail;
        //订单状态
        bindState(this.orderDetail.state);
        //物流信息
        bindLogistics(this.orderDetail.logistics_info);
        //收货信息
        bindAddress(this.orderDetail.delivery_address);
        //卖家信息/买家信息，产品列表，产品总价计算
        bindPartyAndProducts(this.orderDetail.buyer_info, this.orderDetail.vendor_info, this.orderDetail.product_list, this.orderDetail.total);
        //发货日期，支付方式，特殊要求
        bindDeliveryInfo(this.orderDetail.date_of_delivery, this.orderDetail.payment_mode, this.orderDetail.special_requirements);
        //绑定杂项信息
        bindMiscInfo(this.orderDetail.miscellaneous_info);
        //验货单
        bindCheckState();


        // freight_settlement_way 1 gives "到付", and any other value, for example 2, gives "包邮".
        String s = "运费结算方式    " + (orderDetail.freight_settlement_way == 1 ? "到付" : "包邮");
        setTextSafely(tvDaofu, s + "");

        // The after-sale entry appears only when the current mode equals MODE_DEFAULT and
        // show_after_sale is positive.
        if (LocationHelper.getMode(OrderDetailActivity.this) == LocationHelper.MODE_DEFAULT && orderDetail.show_after_sale > 0) {
            tvShou.setVisibility(View.VISIBLE);

        } else {
            tvShou.setVisibility(View.GONE);
        }
        // Uses the identity returned by the server. A value of 0 means the viewer is the buyer, so
        // the label offers to contact the seller.
        if (orderDetail.identity == 0) {
            tvContact.setText("联系卖家");//默认的名称，显示必须隐藏没用的
        } else {
            tvContact.setText("联系买家");//默认的名称，显示必须隐藏没用的
        }
        // Passes the three action buttons, their container, the state id, list position and
        // current mode to TradeOperationHelper. This class sets nothing else on those buttons.
        TradeOperationHelper.applyOperationStyles(OrderDetailActivity.this, position, new TransactionDetaiData(orderDetail), orderDetail.state.state_fake_id, btn1, btn2, btn3, LocationHelper.getMode(OrderDetailActivity.this), true, rl_button);
        findViewById(R.id.iv_jiantou1).setVisibility(View.GONE);//不显示
        // A voucher_id of 0 means there is no coupon, so the row is hidden.
        if (orderDetail.voucher_id == 0) {
            rlCoupon.setVisibility(View.GONE);
        } else {
            rlCoupon.setVisibility(View.VISIBLE);
            tvCouponState.setText(orderDetail.voucher_text);
        }
        // The preview click listener is attached only when invoice_id is nonzero, so a hidden row
        // has no click action set here.
        if (orderDetail.invoice_id == 0) {
            rlInvoice.setVisibility(View.GONE);
        } else {
            rlInvoice.setVisibility(View.VISIBLE);
            tvInvoiceState.setText(orderDetail.invoice_text);
            rlInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoiceActivity.launchPreview(OrderDetailActivity.this, orderDetail.invoice_id);
                }
            });
        }
        //如果有未读消息，先将未读消息设置到气泡上面
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    /**
     * Runs for every close, including the "不切换" choice in initData. For example, an order opened
     * through createIntent with an identity and appInBackground true starts MainActivityTemp
     * before this screen closes.
     */
    @Override
    public void finish() {
        if (identitySpecified && appInBackground) {
            //指定了身份且应用在后台启动时，返回时要返回主界面
            Intent intent1 = new Intent(OrderDetailActivity.this, MainActivityTemp.class);
            startActivity(intent1);
        }
        super.finish();
    }

    private void bindLogistics(OrderDetail.LogisticsInfo logistics_info) {
        // A logistics id of 0 or below means no shipping record yet, so the row that opens
        // LogisticalDetailActivity is hidden.
        if (logistics_info.id > 0) {
            //物流信息已出
            rlLogistics.setVisibility(View.VISIBLE);
            tvInfo.setText(logistics_info.text);
        } else {
            rlLogistics.setVisibility(View.GONE);
        }
        if (logistics_info.delivery_time > 0) {
            // delivery_time is multiplied by 1000 before formatting, so it is treated as seconds
            // converted to milliseconds.
            tv_wuliu2.setText("发货时间：" + DateUtils2.formatTimestamp(logistics_info.delivery_time * 1000));
        } else {
            tv_wuliu2.setVisibility(View.GONE);
        }
    }

    /**
     * 验货单
     */
    private void bindCheckState() {
        // Only a display value of 1 shows the inspection-sheet row.
        if (orderDetail.particular_paper.display == 1) {
            rlCheck.setVisibility(View.VISIBLE);
            tvCheckstate.setText(orderDetail.particular_paper.text);
        } else {
            rlCheck.setVisibility(View.GONE);
        }

    }

    private void bindMiscInfo(OrderDetail.MiscellaneousInfo miscellaneous_info) {
        // Fills up to five entries into tv1 to tv5 in order. An entry at index 5 or beyond falls
        // to the default case and is dropped.
        for (int i = 0; i < miscellaneous_info.text.size(); i++) {
            switch (i) {
                case 0:
                    tv1.setVisibility(View.VISIBLE);
                    setHtmlText(tv1, miscellaneous_info.text.get(i));
                    break;
                case 1:
                    tv2.setVisibility(View.VISIBLE);
                    setHtmlText(tv2, miscellaneous_info.text.get(i));
                    break;
                case 2:
                    tv3.setVisibility(View.VISIBLE);
                    setHtmlText(tv3, miscellaneous_info.text.get(i));
                    break;
                case 3:
                    tv4.setVisibility(View.VISIBLE);
                    setHtmlText(tv4, miscellaneous_info.text.get(i));
                    break;
                case 4:
                    tv5.setVisibility(View.VISIBLE);
                    setHtmlText(tv5, miscellaneous_info.text.get(i));
                    break;
                default:
                    break;
            }
        }
        // Walks down from 5 minus the entry count, hiding the unused trailing slots. For 3
        // entries, i starts at 2 and hides tv5 and tv4, then i=1 hides tv5 again. For 4 entries
        // only tv5 is hidden, and for 6 or more the loop does not run. The cases reach only tv3 to
        // tv5.
        for (int i = 5 - miscellaneous_info.text.size(); i >= 0; i--) {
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
                default:
                    break;
            }
        }
    }

    /**
     * @param dateOfDelivery     发货日期详情
     * @param paymentMode        支付方式json
     * @param specialRequirement 特殊要求
     */
    private void bindDeliveryInfo(OrderDetail.DateOfDelivery dateOfDelivery, OrderDetail.PaymentMode paymentMode, String specialRequirement) {
        if (dateOfDelivery != null) {
            setHtmlText(tvDelivery, dateOfDelivery.text);
        }
        if (paymentMode != null) {
            //支付方式json
            setHtmlText(tvPaymethod, paymentMode.text);
        }
        // TextUtils.isEmpty treats both null and "" as no requirement, which shows "无".
        if (TextUtils.isEmpty(specialRequirement)) {
            tvSpecial.setText("特殊要求：无");
        } else {
            setTextSafely(tvSpecial, "特殊要求：" + specialRequirement);
        }
    }

    /**
     * @param vendor_info 卖家信息
     */
    private void bindPartyAndProducts(OrderDetail.BuyerInfo buyer_info, OrderDetail.VendorInfo vendor_info, List<OrderDetail.ProductListItem> product_list, OrderDetail.Total total) {
        // The logo starts hidden, so the seller-side branch and a null party both leave it hidden.
        ivLogo.setVisibility(View.GONE);

        // With orderDetail.identity 1 (seller), the header shows the buyer and links to their user
        // card. Otherwise it shows the vendor logo and name, and both open factory_url.
        if (this.orderDetail.identity == 1) {
            if (buyer_info != null) {
                ivLogo.setVisibility(View.GONE);
                setTextSafely(tvName, buyer_info.user_name);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCardActivity.start(OrderDetailActivity.this, buyer_info.acc_id);
                    }
                });
            }
        } else {
            if (vendor_info != null) {
                ivLogo.setVisibility(View.VISIBLE);
                Glide.with(this).load(vendor_info.factory_brand_logo).into(ivLogo);
                setTextSafely(tvName, vendor_info.factory_name);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.openWebUrl(OrderDetailActivity.this, vendor_info.factory_url, 1);
                    }
                });
                ivLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.openWebUrl(OrderDetailActivity.this, vendor_info.factory_url, 1);
                    }
                });
            }
        }


        //产品数据
        if (product_list != null) {
            // Refills the shared list and notifies the adapter. A null product_list leaves the
            // previous products on screen.
            products.clear();
            products.addAll(product_list);
            productAdapter.notifyDataSetChanged();
        }
        //合计信息
        if (total != null) {
            // For example, style_amount 2 and amount 30 give "共2款30件".
            setTextSafely(tvCount, "共" + total.style_amount + "款" + total.amount + "件");
            // The total shown is total_discount_price, formatted by DateUtils2.formatDecimal and
            // prefixed by price_unit.
            setTextSafely(tvSum, total.price_unit + DateUtils2.formatDecimal(Double.valueOf(total.total_discount_price)));
        }
    }

    private void bindAddress(final OrderDetail.DeliveryAddress address) {
        // A null address is only logged, so the views keep whatever text they already had.
        if (address != null) {
            setTextSafely(tvReceiver, "收货人：" + address.consignee_name);
            setTextSafely(tvAddress, "收货地址：" + address.region + " " + address.address_detail);
            setTextSafely(tvPhone, address.contact_info);
            tvPhone.setTextColor(Color.parseColor("#ffa200"));
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + address.contact_info));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseActivity.startActivityWithSlide(OrderDetailActivity.this, intent);
                }
            });
        } else {
            LogUtils.error("OrderDetail", "地址为空");
        }
    }


    /**
     * Set when a countdown is scheduled. bindState and onDestroy cancel it and set it back to
     * null.
     */
    Timer stateTimer;
    /**
     * Constructed with the activity on the main thread, so handleMessage runs there. The Timer
     * thread only posts text, and this handler applies it to tvLevel2 when what is 1.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String text = (String) msg.obj;
                    tvLevel2.setText(text);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written by bindState on the main thread and decremented by the Timer thread on each tick.
     */
    int remainingSeconds = 0;

    private void bindState(OrderDetail.State state) {

        tvState.setText(state.state_text);
        tvLevel2.setText(state.state_level2_text);
        remainingSeconds = (int) state.time_remaining;
        // On a reload with a timer present, the old timer is cancelled and no new countdown
        // starts. The server text is posted after 500 ms, so a tick already queued is shown first
        // and then replaced. A later bind, with stateTimer null again, can start a fresh
        // countdown.
        if (stateTimer != null) {
            stateTimer.cancel();
            stateTimer = null;
            Message message = new Message();
            message.what = 1;
            message.obj = state.state_level2_text;
            uiHandler.sendMessageDelayed(message, 500);
        } else {
            if (remainingSeconds > 0) {
                stateTimer = new Timer();
                // Delay 0 and period 1000, so the first tick runs at once and then runs every
                // second.
                stateTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Decrementing before formatting means the first tick already shows one
                        // second less than time_remaining.
                        remainingSeconds--;
                        // Example: 3724 seconds gives 1 hour, 2 minutes and 4 seconds. Hours are
                        // not wrapped.
                        int h = remainingSeconds / 60 / 60;
                        int m = remainingSeconds / 60 % 60;
                        int s = remainingSeconds % 60;
                        // When the count reaches 0, the task cancels itself without posting. The
                        // last text shown is "还剩0小时0分钟1秒", from the tick at 1.
                        if (remainingSeconds <= 0) {
                            cancel();
                        } else {
                            String str = "还剩" + h + "小时" + m + "分钟" + s + "秒";
                            Message message = new Message();
                            message.what = 1;
                            message.obj = str;
                            uiHandler.sendMessage(message);
                        }

                    }
                }, 0, 1000);
            }
        }
    }

    private void registerRefreshReceiver() {
        // Only orderOperationSuccessAction broadcasts reach this receiver.
        IntentFilter filter = new IntentFilter(ActionKeys.orderOperationSuccessAction);
        this.registerReceiver(refreshReceiver, filter);
    }

    /**
     * 刷新订单接受者
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any other action.
            if (intent == null || !ActionKeys.orderOperationSuccessAction.equals(intent.getAction())) {
                return;
            }
            // Re-runs initData rather than loadOrderDetail, so the identity check and dialog can
            // appear again before the reload.
            initData();
        }
    };


    @Override
    protected void onDestroy() {
        // Pairs with registerRefreshReceiver, called once in setupViews.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        // Dismissed here so the popup window does not outlive the activity.
        if (messageBubble != null) {
            messageBubble.dismiss();
            messageBubble = null;
        }
        if (stateTimer != null) {
            stateTimer.cancel();
            stateTimer = null;
        }
        NoticeManager.removeListener(this);
        super.onDestroy();
        // Clears pending messages, including the 500 ms delayed state text, so none reach the
        // views after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNoticeArrived(NoticeBean noticeData) {
        // For example, 120 unread shows "99+", 7 shows "7", and 0 hides the badge.
        int totalCount = MsgUnreadHelper.getTotalUnreadCount(noticeData);
        // Also called from bindOrderDetail with NoticeManager.getCachedBean(), so the badge
        // reflects cached counts as soon as the order is shown.
        if (tv_unread_tip != null) {
            if (totalCount == 0) {
                tv_unread_tip.setVisibility(View.GONE);
            } else {
                if (totalCount > 99) {
                    tv_unread_tip.setText("99+");
                } else {
                    tv_unread_tip.setText("" + totalCount);
                }
                tv_unread_tip.setVisibility(View.VISIBLE);
            }
        }
        if (messageBubble != null) {
            TrendingPopupHelper.setUnreadCount(messageBubble, totalCount);
        }
    }

    @OnClick({R.id.tv_contact, R.id.tv_state, R.id.llGo, R.id.btn_iden, R.id.rl_logistics, R.id.rl_check, R.id.tv_shou, R.id.tv_flow, R.id.tv_point, R.id.iv_jian, R.id.tv_schedule})
    public void onViewClicked(View view) {
        // iv_jian and tv_schedule share one case and both open the schedule page.
        switch (view.getId()) {
            case R.id.iv_jian:
            case R.id.tv_schedule:
                DealScheduleActivity.start(OrderDetailActivity.this, orderId);
                break;
            case R.id.tv_point:
                // The two -8 dp offsets are converted to pixels with ScreenUtils.dp2px before
                // being passed to DropDownPopup.
                messageBubble.showAsDropDown(tvPoint, 2, 4,
                        -ScreenUtils.dp2px(this, 8),
                        -ScreenUtils.dp2px(this, 8));
                break;
            case R.id.tv_contact:
                if (contactPopup == null) {
                    contactPopup = new ContactPopup();
                }
                contactPopup.show();
                break;
            case R.id.btn_iden:
                // Re-runs initData, repeating the identity check and the reload.
                initData();
                break;
            case R.id.tv_flow:
                DealStepDialog dialog = new DealStepDialog(OrderDetailActivity.this);
                dialog.show();
                break;
            case R.id.rl_logistics://物流信息
                LogisticalDetailActivity.start(this, orderId);
                break;
            case R.id.rl_check://验货单
                openCheckGoods();
                break;
            case R.id.tv_shou:
                // has_after_sale 1 opens the existing after-sale records. Any other value opens a
                // new after-sale request, and position is passed along.
                if (orderDetail.has_after_sale == 1) {
                    //有售后记录，进入详情列表查看
                    CustomerServiceDetailActivity.start(this, orderId);
                } else {
                    //没有售后记录，进入新建售后页面
                    CustomerServiceActivity.start(this, orderId, position);
                }
                break;
        }
    }

    private void openCheckGoods() {
        // Branches on the current mode rather than the identity returned by the server, with 1
        // meaning seller. A particular_paper_id above 0 means a sheet has been uploaded.
        if (LocationHelper.getMode(this) == 1) {
            //自己是卖家
            if (orderDetail.particular_paper.particular_paper_id > 0) {
                //已上传验货单
                CheckGoodsListActivity.startPreviewSelfer(OrderDetailActivity.this, orderDetail.order_number, 0);
            } else {
                //还未上传验货单
                CheckGoodsListActivity.startUpload(OrderDetailActivity.this, orderDetail.order_number, 0);
            }
        } else {
            //自己是买家
            if (orderDetail.particular_paper.particular_paper_id > 0) {
                //卖家已上传验货单
                CheckGoodsListActivity.startPreviewClickable(OrderDetailActivity.this, orderDetail.order_number, 0, orderDetail.particular_paper.passed);
            } else {
                //卖家还未上传验货单
                ToastUtils.show("卖家还未上传验货单");
            }
        }
    }


    /**
     * Wraps the contact list popup. Its view is inflated once and reused, while each show builds a
     * new PopupWindow and adapter.
     */
    class ContactPopup {
        View contactView;//联系人弹窗视图


        ContactPopup() {
            // Inflated without a parent, so the PopupWindow created in show supplies the size.
            contactView = getLayoutInflater().inflate(R.layout.deal_dialog_order_detail_contact, null);
            ButterKnife.bind(this, contactView);
        }

        /**
         * 显示联系人弹窗
         */
        void show() {
            // A buyer (identity 0) gets the vendor's contact list. A seller gets a single contact
            // built from buyer_info.
            shopContacts = new ArrayList<>();
            if (orderDetail.identity == 0) {
                if (orderDetail.vendor_info.contacts == null || orderDetail.vendor_info.contacts.size() == 0) {
                    // An empty vendor list returns before the window is dimmed, so no popup
                    // appears and the alpha stays unchanged.
                    return;
                }
                shopContacts.addAll(orderDetail.vendor_info.contacts);
            } else {
                OrderDetail.VendorInfo.ShopContact shopContact = new OrderDetail.VendorInfo.ShopContact();
                shopContact.acc_id = orderDetail.buyer_info.acc_id;
                shopContact.user_name = orderDetail.buyer_info.user_name;
                shopContact.portrait_url = orderDetail.buyer_info.portrait_url;
                shopContact.portrait_id = orderDetail.buyer_info.portrait_id;
                shopContacts.add(shopContact);
            }


            int count = shopContacts.size();
            // Each contact gets 50 dp of height. For example, 3 contacts make the popup 150 dp
            // tall and 250 dp wide.
            final int h = 50;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the whole window to 0.7 alpha while the popup is open; onDismiss restores it to
            // 1.
            params.alpha = 0.7f;
            getWindow().setAttributes(params);

            final PopupWindow show_popMenu = new PopupWindow(contactView,
                    ScreenUtils.dp2px(OrderDetailActivity.this, 250), ScreenUtils.dp2px(OrderDetailActivity.this, h * count));
            show_popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });

            RecyclerView recyclerView = (RecyclerView) contactView.findViewById(R.id.listview);

            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(OrderDetailActivity.this);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            OrderDetailContactAdapter adapter = new OrderDetailContactAdapter(OrderDetailActivity.this, shopContacts);
            adapter.setListener(new OrderDetailContactAdapter.ContactActionListener() {
                @Override
                public void onContactClick(final OrderDetail.VendorInfo.ShopContact shopContact) {
                    // Loads the user's info before opening the P2P chat. The popup is dismissed on
                    // both success and error, and an error also shows a toast.
                    UserPageHelper.GetUserInfoAndAdd(shopContact.acc_id, new UserPageHelper.OnDataComplete() {
                        @Override
                        public void onSuccess() {
                            show_popMenu.dismiss();
                            SessionHelper.startP2PSession(OrderDetailActivity.this, shopContact.acc_id);
                        }

                        @Override
                        public void onError() {
                            ToastUtils.show("获取用户信息失败");
                            show_popMenu.dismiss();

                        }
                    });

                }

                @Override
                public void onPhoneClick(OrderDetail.VendorInfo.ShopContact shopContact) {
                    // Opens the dialer with tel: followed by the contact's acc_id.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopContact.acc_id));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseActivity.startActivityWithSlide(OrderDetailActivity.this, intent);
                }
            });
            recyclerView.setAdapter(adapter);


            show_popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            show_popMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            show_popMenu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
            show_popMenu.setFocusable(true);
            show_popMenu.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
            show_popMenu.setOutsideTouchable(false);
            // update() applies the focus, background and touch settings above before the popup is
            // shown under tvContact.
            show_popMenu.update();
            show_popMenu.showAsDropDown(tvContact, 0, 0, 5);
        }
    }
}
