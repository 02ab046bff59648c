package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.ApiConfig;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.SalesmanPopupHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.transaction.BuyerInfo;
import com.norvarel.lansarex.net.bean.transaction.CustomerServiceDetailData;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.net.bean.transaction.VendorInfo;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.TradingProImgRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description 售后服务详情
 */

public class CustomerServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    private MultipleStatusView statusView;

    private ImageView backView; // 返回

    // 申请进度布局
    private TextView statusText; // 状态
    private TextView statusTipText; // 描述
    private TextView tipText; // 说明
    private TextView operation1Text; // 修改申请 / 同意申请
    private TextView operation2Text; // 撤销申请 / 拒绝申请
    private TextView operation3Text; // 客服 / 申请介入

    private RelativeLayout historyLayout; // 咨询历史
    private RelativeLayout factoryLayout; // 进入工厂
    private ImageView factoryLogo; // 工厂标志
    private TextView factoryNameText; // 工厂名称
    private TextView userNameText; // 用户名

    // (上下两个布局在不同情况下会交替) 展示多图(两个以上)
    private RelativeLayout oneProductLayout; // 商品展示 -> 辨识只显示一张的布局
    private RecyclerView recyclerView; // 商品展示 -> 辨识有多张的布局

    // 商品展示（一张图片）
    private ImageView productImage; // 商品图片
    private TextView productNameText; // 商品名称
    private TextView productPriceText; // 商品单价
    private TextView productNumText; // 商品数量
    private TextView productTagText; // 匠铺产品标签
    private TextView productRemarksText; // 商品备注

    // 其他信息
    private TextView infoText; // 其他信息
    private TextView contactText; // 联系卖家/买家

    // 已经完成布局
    private LinearLayout midwayLayout; // 处理中
    private LinearLayout successLayout; // 售后完成
    private TextView successPriceText; // 总共退还售后总价

    private TradingProImgRvAdapter mAdapter; // 商品多图适配器
    private String orderNumber; // 订单编号
    private ArrayList<BuyerInfo> buyerList; // 买家信息
    private ArrayList<VendorInfo.VendorContact> contacts; // 工厂联系
    private String factoryUrl; // 工厂地址

    // Data
    private String afterSaleNumber; // 售后编号
    private String refundAmount; // 退款金额
    private int isAccept = 0; // 是否接受
    private int isReject = 0; // 是否被拒绝
    private int csInvolved = 0; // 客服是否介入


    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, CustomerServiceDetailActivity.class);
        intent.putExtra(ExtraKeys.orderNumber, orderNumber);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        setThemeSyncEnabled(true);
        orderNumber = getIntent().getStringExtra(ExtraKeys.orderNumber);
        initViews();
        initRoleViews();
        initListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusView.showLoading();
        loadDetail();
    }

    private void initViews() {
        backView = findViewTyped(R.id.service_detail_iv_back);

        statusView = findViewTyped(R.id.service_detail_status_view);
        statusText = findViewTyped(R.id.service_detail_tv_status);
        statusTipText = findViewTyped(R.id.service_detail_status_tip);
        tipText = findViewTyped(R.id.service_detail_tip);
        operation1Text = findViewTyped(R.id.service_detail_operation1);
        operation2Text = findViewTyped(R.id.service_detail_operation2);
        operation3Text = findViewTyped(R.id.service_detail_operation3);

        historyLayout = findViewTyped(R.id.service_detail_rl_history);
        factoryLayout = findViewTyped(R.id.service_detail_rl_factory);
        factoryLogo = findViewTyped(R.id.service_detail_factory_logo);
        factoryNameText = findViewTyped(R.id.service_detail_factory_name);
        userNameText = findViewTyped(R.id.service_detail_user_name);

        oneProductLayout = findViewTyped(R.id.service_detail_rl_one_pro);
        recyclerView = findViewTyped(R.id.service_detail_pro_images);
        productImage = findViewTyped(R.id.service_detail_pro_img);
        productNameText = findViewTyped(R.id.service_detail_pro_name);
        productPriceText = findViewTyped(R.id.service_detail_pro_price);
        productNumText = findViewTyped(R.id.service_detail_pro_num);
        productTagText = findViewTyped(R.id.service_detail_pro_tag);
        productRemarksText = findViewTyped(R.id.service_detail_pro_remarks);

        infoText = findViewTyped(R.id.service_detail_tv_info);
        contactText = findViewTyped(R.id.service_detail_tv_contact);

        midwayLayout = findViewTyped(R.id.service_detail_ll_midway);
        successLayout = findViewTyped(R.id.service_detail_ll_success);
        successPriceText = findViewTyped(R.id.service_detail_tv_success_price);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 添加默认的动画
        recyclerView.setHasFixedSize(true); // 如果Item观察者变化不会影响到RecyclerView的布局时，设置这个值为true能提高性能
        mAdapter = new TradingProImgRvAdapter(recyclerView, new ArrayList<>());
        mAdapter.onAttachedToRecyclerView(recyclerView);
        mAdapter.setLoadMoreEnabled(false);
        // 加载更多视图不占高度，只留出间距
        mAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        mAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        recyclerView.setAdapter(mAdapter);
    }

    // 根据不同的角色初始化界面
    private void initRoleViews() {
        buyerList = new ArrayList<>();
        contacts = new ArrayList<>();
        if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
            // 替代身份（卖家）
            // 申请进度
            operation1Text.setText("同意申请");
            operation2Text.setText("拒绝申请");
            operation3Text.setText("申请介入");

            factoryNameText.setVisibility(View.GONE);
            userNameText.setVisibility(View.VISIBLE);
            factoryLogo.setVisibility(View.GONE);
            contactText.setText("联系买家");

            operation2Text.getLayoutParams().width = ScreenUtils.dp2px(this, 88.0F);
            operation1Text.getLayoutParams().width = ScreenUtils.dp2px(this, 88.0F);
        } else {
            // 真实身份（买家）
            // 申请进度
            operation1Text.setText("修改申请");
            operation2Text.setText("撤销申请");
            operation3Text.setText("示例平台客服");

            factoryNameText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.GONE);

            contactText.setText("联系卖家");

            operation2Text.getLayoutParams().width = 0;
            operation1Text.getLayoutParams().width = 0;

        }
    }

    public void initListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadDetail();
            }
        });
        backView.setOnClickListener(this);
        operation1Text.setOnClickListener(this);
        operation2Text.setOnClickListener(this);
        operation3Text.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        contactText.setOnClickListener(this);
    }

    /**
     * 加载售后详情
     */
    private void loadDetail() {
        Type type = new TypeToken<BaseResponseBean<CustomerServiceDetailData>>() {
        }.getType();
        String url = UrlConstants.getAfterSale;
        HashMap<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        params.put("identity", LocationHelper.getMode(this) + "");
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback<BaseResponseBean<CustomerServiceDetailData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<CustomerServiceDetailData> bean, Call call, Response response) {
                CustomerServiceDetailData data = bean.data;
                if (data != null) {
                    fillDetail(data);
                    statusView.showContent();
                }else {
                    statusView.showError();
                }

            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceDetailActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    // 加载失败（服务器数据异常）
                    statusView.showError();
                }
            }
        });
    }

    // 展示信息
    private void fillDetail(CustomerServiceDetailData data) {
        ArrayList<OrderProductsDetailData> order_products_list = data.product_list;
        BuyerInfo buyer_info = data.buyer_info;
        VendorInfo vendor_info = data.vendor_info;
        CustomerServiceDetailData.Title title = data.title; // 各种标题
        CustomerServiceDetailData.Total total = data.total;


        // 输入相关数据
        afterSaleNumber = data.after_sale_number;
        refundAmount = data.refund_amount;
        isAccept = data.is_accept;
        isReject = data.is_reject;
        csInvolved = data.cs_involved;

        // 联系买家信息
        buyerList.clear();
        buyerList.add(buyer_info);

        // 进度状态
        if (null != title) {
            statusText.setText(TextUtils.isEmpty(title.first_title) ? "状态未知" : title.first_title);
            statusTipText.setText(TextUtils.isEmpty(title.second_title) ? "状态未知" : title.second_title);
            tipText.setText(TextUtils.isEmpty(title.three_title) ? "" : title.three_title);
        }

        // 一张或者多张商品图片判断显示
        if (null != order_products_list && order_products_list.size() != 0) {
            // 上下交替显示
            if (order_products_list.size() == 1) {
                recyclerView.setVisibility(View.GONE);
                oneProductLayout.setVisibility(View.VISIBLE);
                OrderProductsDetailData product = order_products_list.get(0);
                if (null != product) {
                    // 加载图片，设置商品信息
                    ImageHelper.loadSlimImage(this, productImage, product.product_image_url, 300, 300, true, 0);
                    productNameText.setText(TextUtils.isEmpty(product.show_product_title) ? "未知型号" : product.show_product_title);
                    productNumText.setText(TextUtils.isEmpty(product.show_amount) ? "未知数量" : product.show_amount);
                    productPriceText.setText(TextUtils.isEmpty(product.show_product_price) ? "未知价格" : product.show_product_price);
                    if (product.belong_to_store == 0) {
                        productTagText.setText("非匠铺产品");
                    } else {
                        productTagText.setText("匠铺产品");
                    }

                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                oneProductLayout.setVisibility(View.GONE);
                initRecyclerView();
                mAdapter.setData(data.product_list);
            }
        }

        if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
            if (null != buyer_info) {
                userNameText.setText(TextUtils.isEmpty(buyer_info.user_name) ? "未知用户" : buyer_info.user_name);
                factoryNameText.setVisibility(View.GONE);
                factoryLogo.setVisibility(View.GONE);
            }
        } else {
            if (null != vendor_info) {
                // 工厂地址
                factoryUrl = vendor_info.factory_url;
                // 卖家联系信息
                contacts = vendor_info.contacts;
                factoryNameText.setText(TextUtils.isEmpty(vendor_info.factory_name) ? "未知工厂" : vendor_info.factory_name);
                userNameText.setVisibility(View.GONE);

                // 工厂标示
                if (TextUtils.isEmpty(vendor_info.factory_logo)) {
                    factoryLogo.setVisibility(View.GONE);
                } else {
                    ImageHelper.loadImage(this, factoryLogo, vendor_info.factory_logo, 180, 120, true, 0);
                }
            }
        }

        infoText.setText(TextUtils.isEmpty(data.miscellaneous_info) ? "无相关数据" : data.miscellaneous_info);

        // 底部布局是否显示
        if (isAccept == 0) {
            midwayLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);

        } else {
            midwayLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);

            successPriceText.setText(TextUtils.isEmpty(refundAmount) ? "¥ 0" : refundAmount);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_detail_iv_back:
                onBackPressed();
                break;

            case R.id.service_detail_operation1:
                // 同意申请 / 修改售后申请
                if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {

                    // 未介入才能操作
                    if (csInvolved == 0) showRefundConfirm();

                } else {
                    CustomerServiceActivity.startWithOptions(this, orderNumber, true, afterSaleNumber, -1);
                }
                break;

            case R.id.service_detail_operation2:
                if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
                    // 卖家拒绝申请
                    // 未介入才能进入下一个界面
                    if (csInvolved == 0) SellerRefuseApplyActivity.start(this, afterSaleNumber);

                } else {
                    // 撤销售后申请
                    undoAfterSale();
                }

                break;

            case R.id.service_detail_operation3:
                if (csInvolved == 0) {
                    applyInvolved();
                } else {
                    // 拨打客服电话
                    String phoneNum = "0000-00000000";

                    try {
                        String settingStr = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                        phoneNum = new Gson().fromJson(settingStr, SettingParamsData.class).service_phone;
                    } catch (Exception e) {
                    }

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, intent);
                }
                break;

            case R.id.service_detail_rl_history:
                // 进入到售后咨询历史
                ConsultationHistoryActivity.start(this, afterSaleNumber);
                break;

            case R.id.service_detail_rl_factory:
                // 如果在正常身份中。点击进入工厂
                if (LocationHelper.getMode(this) == LocationHelper.MODE_DEFAULT) {
                    ShareHelper.openWebUrl(this, factoryUrl, 1);
                }
                break;

            case R.id.service_detail_tv_contact:
                // 联系卖家/买家
                if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
                    SalesmanPopupHelper.showBuyerPopup(this, view, buyerList, 1, 4, 0, -ScreenUtils.dp2px(this, 6.0F));
                } else {
                    SalesmanPopupHelper.showVendorPopup(this, view, contacts, 1, 4, 0, -ScreenUtils.dp2px(this, 6.0F));
                }

                break;
        }
    }

    // 撤销售后申请
    private void undoAfterSale() {
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        String url = ApiConfig.devBaseUrl + "/api/v1/trading/order/undo_after_sale";
        HttpParams params = new HttpParams();
        params.put("after_sale_number", afterSaleNumber);

        HttpRequests.postWithHttpParams(this, url, params, new DialogCallback<BaseResponseBean<Object>>(this, type, "正在撤销更改中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                ToastUtils.show("撤销成功");
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceDetailActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    // 同意售后申请提醒
    private void showRefundConfirm() {
        DialogHelper.createDefaultConfirmDialog(this, "温馨提示", "若您同意退款，则<font color='#FFA200'>" + refundAmount + "</font>将退还给买家", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                agreeApply();
            }
        }).show();
    }

    // 商家同意买家售后申请（接受售后申请API）
    private void agreeApply() {
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpParams params = new HttpParams();
        params.put("after_sale_number", afterSaleNumber);
        HttpRequests.postWithHttpParams(this, UrlConstants.acceptAfterSale, params, new DialogCallback<BaseResponseBean<Object>>(this, type,"正在同意申请中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                ToastUtils.show("通过买家售后申请");
                statusView.showLoading();
                loadDetail();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("CustomerServiceDetailActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    // 申请客服介入（申请介入API）
    private void applyInvolved() {
        Type type = new TypeToken<BaseResponseBean<Object>>() {

        }.getType();

        HttpParams params = new HttpParams();
        params.put("after_sale_number", afterSaleNumber);

        HttpRequests.postWithHttpParams(this, UrlConstants.applyInvolved, params, new DialogCallback<BaseResponseBean<Object>>(this, type, "正在申请示例平台介入...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> bean, Call call, Response response) {
                ToastUtils.show("申请成功，您可以联系我们加快处理进度");
                String phoneNum = "0000-00000000";

                try {
                    String settingStr = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                    phoneNum = new Gson().fromJson(settingStr, SettingParamsData.class).service_phone;
                } catch (Exception e) {
                }

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithSlide(CustomerServiceDetailActivity.this, intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("CustomerServiceDetailActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }


    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }
}
