/*
 * Loads the recharge fee options from the server, shows them in a non-scrolling list with the
 * first option preselected, and pays for the chosen option through Alipay. loadRule fetches the
 * options and showRule fills the list. showRule and the selection listener keep feeId pointing at
 * the selected entry, and requestPay reads it when confirm is tapped. requestPay's response feeds
 * launchPay, which stores outTradeNo and hands the payment string to PayHelper. Only a success
 * reported by PayHelper leads to verifyPay, which sends outTradeNo back. A confirmed "success"
 * status broadcasts CLUE_RECHARGE_SUCCESS and closes the screen.
 */
package com.norvarel.lansarex.ui.activity.clue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PayHelper;
import com.norvarel.lansarex.net.bean.clue.ClueRechargeRuleData;
import com.norvarel.lansarex.net.bean.clue.post.ClueRequestRechargeJsonBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.WithdrawDepositResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.clue.ClueFeeRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：充值线索
 * adapter：{@link ClueFeeRvAdapter}
 */

public class ClueRechargeActivity extends BaseActivity implements View.OnClickListener {
    /* Cache */
    private int feeId;
    /**
     * Set in launchPay from the pay response and sent by verifyPay; it stays null until a pay
     * response with data arrives.
     */
    private String outTradeNo;

    /* View */
    private ImageView backIcon;
    private MultipleStatusView statusView;
    private RecyclerView feeList;
    private ImageView zfbCheckIcon;
    private TextView sumText;
    private TextView confirmText;
    /* Adapter */
    private ClueFeeRvAdapter feeAdapter;

    /**
     * The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there; other contexts start the screen without it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ClueRechargeActivity.class);
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_recharge);
        // The order matters: initViews must find the views first, and initRecyclerView creates
        // feeAdapter, which bindListeners then attaches the selection listener to.
        initViews();
        initRecyclerView();
        bindListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewTyped(R.id.clue_recharge_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.clue_recharge_status_view);
        feeList = (RecyclerView) findViewTyped(R.id.clue_recharge_fee_list);
        zfbCheckIcon = (ImageView) findViewTyped(R.id.clue_recharge_iv_checked_zfb);
        sumText = (TextView) findViewTyped(R.id.clue_recharge_tv_sum);
        confirmText = (TextView) findViewTyped(R.id.clue_recharge_tv_confirm);
    }

    private void initRecyclerView() {
        // Vertical scrolling is turned off for this list.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        feeList.setLayoutManager(manager);
        feeList.setItemAnimator(new DefaultItemAnimator());
        feeList.setHasFixedSize(true);
        // The adapter starts with an empty list; the real entries arrive later through setData in
        // showRule.
        feeAdapter = new ClueFeeRvAdapter(feeList, new ArrayList<ClueRechargeRuleData.ClueFeeDetailData>());
        feeAdapter.onAttachedToRecyclerView(feeList);
        feeAdapter.setLoadMoreEnabled(false);
        // The load-more footer view gets a height of 0, so it takes no space along with load-more
        // being disabled.
        feeAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        feeList.setAdapter(feeAdapter);
        /* 默认选择支付宝 */
        zfbCheckIcon.setSelected(true);
        // The first rule request is sent here, after feeAdapter exists, because showRule writes
        // into it.
        loadRule();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRule();
            }
        });
        feeAdapter.setFeeSelectListener(new ClueFeeRvAdapter.FeeSelectListener() {
            @Override
            public void onFeeSelected(int position, ClueRechargeRuleData.ClueFeeDetailData itemData) {
                // Every item is walked so that only the tapped position stays selected, and feeId
                // and the payable text follow it; for example, tapping position 2 of 3 clears
                // items 0 and 1, marks item 2, and takes its fee_id. A null or empty list does
                // nothing.
                if (feeAdapter.getData() != null && feeAdapter.getData().size() != 0) {
                    for (int j = 0; j < feeAdapter.getData().size(); j++) {
                        ClueRechargeRuleData.ClueFeeDetailData data = feeAdapter.getData().get(j);
                        if (position == j) {
                            data.is_selected = true;
                            feeId = data.fee_id;
                            sumText.setText("应付:  " + data.price_text);
                        } else {
                            data.is_selected = false;
                        }
                    }
                    // The whole list is redrawn because both the old and the new selected rows
                    // change.
                    feeAdapter.notifyDataSetChanged();
                }
            }
        });
        confirmText.setOnClickListener(this);
    }

    private void loadRule() {
        /* 显示状态视图 */
        statusView.showLoading();

        Type type = new TypeToken<BaseResponseBean<ClueRechargeRuleData>>() {
        }.getType();
        HttpRequests.getWithParams(this, "https://mall.example/shop-api/v1/clue/pay/rule", null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The callback hands back an Object parsed with the given type, so it is cast to
                // the response bean before handling.
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<ClueRechargeRuleData> bean, Call call, Response response) {
                ClueRechargeRuleData data = bean.data;
                if (data != null) {
                    showRule(data);
                } else {
                    // A response without data shows the empty view instead of the list.
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ClueRechargeActivity", e.getLocalizedMessage());
                // When the device is offline, the no-network view is shown and the method returns
                // early, so the error view and the server message are used only for other
                // failures.
                if (!NetworkStateUtils.isNetworkAvailable(ClueRechargeActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    /* 显示网络链接异常视图 */
                    statusView.showNoNetwork();
                    return;
                }
                LogUtils.printLong("ClueRechargeActivity", "请求失败" + e);
                ToastUtils.show(e.getError().getMessage());
                /* 显示错误视图 */
                statusView.showError();
            }
        });
    }

    /**
     * 显示规则展示列表
     * @param data 规则详情
     */
    private void showRule(ClueRechargeRuleData data) {
        // A null or empty list shows the empty view and leaves feeId unchanged. Otherwise only
        // index 0 is marked selected, whatever flags the server sent, and feeId and the payable
        // text are taken from it.
        ArrayList<ClueRechargeRuleData.ClueFeeDetailData> feeList = data.list;
        if (feeList == null || feeList.size() == 0) {
            statusView.showEmpty();
            return;
        }
        for (int j = 0; j < feeList.size(); j++) {
            ClueRechargeRuleData.ClueFeeDetailData feeData = feeList.get(j);
            if (j == 0) {
                feeData.is_selected = true;
                feeId = feeData.fee_id;
                sumText.setText("应付:  " + feeData.price_text);
            } else {
                feeData.is_selected = false;
            }
        }
        feeAdapter.setData(feeList, 1);
        // The content view is shown only after the list data is in the adapter.
        statusView.showContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {/* 返回*/
            case R.id.clue_recharge_iv_back:
                onBackPressed();
                break;/* 确认支付*/
            case R.id.clue_recharge_tv_confirm:
                // requestPay runs only when RepeatGuard does not report this tap as a rapid repeat
                // for the confirm button's id.
                if (!RepeatGuard.isRapidRepeat(R.id.clue_recharge_tv_confirm)) {
                    requestPay();
                }
                break;
        }
    }

    /**
     * The selected feeId is posted with the method "alipay", wrapped in an ActionRequest.
     * DialogCallback shows the progress text while the request runs. A response with data goes on
     * to launchPay; a response without data does nothing.
     */
    private void requestPay() {
        /* 封装item实体 */
        ClueRequestRechargeJsonBean jsonBean = new ClueRequestRechargeJsonBean(feeId, "alipay");
        /* 封装外层 */
        ActionRequest<ClueRequestRechargeJsonBean> request = new ActionRequest<>();
        request.data = jsonBean;
        // Gson serializes the wrapper, so the fee fields are nested under the request's data field
        // in the JSON body.
        String json = new Gson().toJson(request);
        /* 请求接口 */
        Type type = new TypeToken<BaseResponseBean<ClueRequestRechargeJsonBean.ClueRechargeCertificateData>>() {
        }.getType();
        HttpRequests.postUrl(this, "https://mall.example/shop-api/v1/clue/pay", json, new DialogCallback(this, type, "正在发起支付...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<ClueRequestRechargeJsonBean.ClueRechargeCertificateData> bean, Call call, Response response) {
                ClueRequestRechargeJsonBean.ClueRechargeCertificateData data = bean.data;
                if (data != null) {
                    launchPay(data);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ClueRechargeActivity", "请求失败" + e);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 启动支付
     * @param data 接口返回关键数据
     */
    private void launchPay(ClueRequestRechargeJsonBean.ClueRechargeCertificateData data) {
        /* 缓存充值单号 */
        outTradeNo = data.out_trade_no;
        /* 启动支付宝支付 */
        String payString = "";
        try {
            // The payment object is serialized back to JSON and its "result" key is read. If that
            // key is missing, JSONException is caught, payString stays empty, and no payment is
            // started.
            payString = new JSONObject(new Gson().toJson(data.payment)).getString("result");
        } catch (JSONException e) {
            LogUtils.printLong("ClueRechargeActivity", "获取支付参数'result'出错");
            e.printStackTrace();
        }
        // With an empty payment string, nothing is launched and no message is shown.
        if (!TextUtils.isEmpty(payString)) {
            PayHelper.payWithAlipay(this, payString, new PayHelper.PayCallback() {
                @Override
                public void onPaySuccess() {
                    // Verification runs only after PayHelper reports success; a cancel only shows
                    // a toast.
                    verifyPay();
                }

                @Override
                public void onPayCancel() {
                    ToastUtils.show("支付取消");
                }
            });
        }
    }

    /**
     * 校验充值结果
     */
    private void verifyPay() {
        // The dialog cannot be cancelled, so the user waits for the verify call; both the success
        // and the error path dismiss it.
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在确认支付中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        /* 封装item实体 */
        ClueRequestRechargeJsonBean.ClueRequestConfirmJsonBean jsonBean = new ClueRequestRechargeJsonBean.ClueRequestConfirmJsonBean(outTradeNo);
        /* 封装外层 */
        ActionRequest<ClueRequestRechargeJsonBean.ClueRequestConfirmJsonBean> request = new ActionRequest<>();
        request.data = jsonBean;
        String json = new Gson().toJson(request);
        /* 请求接口 */
        Type type = new TypeToken<BaseResponseBean<WithdrawDepositResponseData>>() {
        }.getType();
        HttpRequests.postUrl(this, "https://mall.example/shop-api/v1/clue/pay/verify", json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<WithdrawDepositResponseData> bean, Call call, Response response) {
                WithdrawDepositResponseData data = bean.data;
                // Only the status "success" counts. Null data or any other status shows the
                // failure toast and keeps this screen open.
                if (data != null && TextUtils.equals(data.status, "success")) {
                    ToastUtils.show("充值成功");
                    /* 发送广播 */
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.CLUE_RECHARGE_SUCCESS);
                    // Screens that registered for this action, such as MineClueActivity, can
                    // reload their data.
                    sendBroadcast(intent);
                    BaseActivity.finishActivityWithSlide(ClueRechargeActivity.this);
                } else {
                    ToastUtils.show("确认充值结果失败！\n您可以联系示例商城客服进行反馈！");
                }
                // The dialog is dismissed on both branches, after the toast and the finish call.
                dialog.dismiss();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ClueRechargeActivity", e.getLocalizedMessage());
                dialog.dismiss();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
}
