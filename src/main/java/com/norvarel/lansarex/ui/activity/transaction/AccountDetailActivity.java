/*
 * Shows one account record's details: the record passed in the intent supplies the order number
 * and payment stage, and these are sent to the detail endpoint. onCreate copies those fields, then
 * initViews binds the views, fills the customer-service line and starts the request, then
 * setListeners attaches the click and retry handlers. A successful response with data is rendered
 * by showDetail and switches the status view to content. A failed one shows the no-network or
 * error state, from which the retry listener requests again. Tapping the service line opens the
 * dialer with the number stored in the cached settings.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.transaction.AccountRecordDetailData;
import com.norvarel.lansarex.net.bean.transaction.AccountRecordListData.AccountRecordData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//账目详情
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Copied from the passed record in onCreate and sent as the order_number query parameter;
     * stays null when the intent carries no record.
     */
    private String orderNumber;
    /**
     * Taken from earnest_and_residual; sent as earnest_or_residual and used by showDetail to pick
     * the payment-time label for 1, 2 or any other value.
     */
    private int paymentStage;
    /**
     * Taken from income_and_expenses; only the value 1 is shown as income, every other value as
     * expense.
     */
    private int incomeOrExpense;
    /**
     * Kept after onCreate because showDetail reads its portrait fields to load the avatar.
     */
    private AccountRecordData recordData;

    private ImageView backIcon;
    private CircleImageView tipIcon;
    private TextView targetText;
    private TextView typeText;
    private TextView priceText;
    private TextView paymentText;
    private TextView remarksText;
    private TextView createTimeText;
    private TextView payStatusText;
    private TextView payTimeText;
    private TextView orderNumberText;
    private TextView tipText;

    private MultipleStatusView statusView;

    /**
     * The record travels as a Serializable extra under ExtraKeys.accountData, which onCreate reads
     * back. The slide animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context context,AccountRecordData data) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        intent.putExtra(ExtraKeys.accountData,data);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_detail);
        setThemeSyncEnabled(true);


        // A missing extra yields null, which leaves the three copied fields at null, 0 and 0.
        recordData = (AccountRecordData)getIntent().getSerializableExtra(ExtraKeys.accountData);
        if(null != recordData) {
            orderNumber = recordData.order_number;
            paymentStage = recordData.earnest_and_residual;
            incomeOrExpense = recordData.income_and_expenses;
        }

        initViews();

        // Must follow initViews, which assigns backIcon, tipText and statusView;
        // called earlier, these listeners would hit null fields.
        setListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewTyped(R.id.account_detail_iv_back);
        tipIcon = (CircleImageView) findViewTyped(R.id.account_detail_iv_tip);
        targetText = (TextView) findViewTyped(R.id.account_detail_tv_target);
        typeText = (TextView) findViewTyped(R.id.account_detail_tv_type);
        priceText = (TextView) findViewTyped(R.id.account_detail_tv_price);
        paymentText = (TextView) findViewTyped(R.id.account_detail_tv_payment);
        remarksText = (TextView) findViewTyped(R.id.account_detail_tv_remarks);
        createTimeText = (TextView) findViewTyped(R.id.account_detail_tv_create_time);
        payStatusText = (TextView) findViewTyped(R.id.account_detail_tv_pay_status);
        payTimeText = (TextView) findViewTyped(R.id.account_detail_tv_pay_time);
        orderNumberText = (TextView) findViewTyped(R.id.account_detail_tv_order_number);
        tipText = (TextView) findViewTyped(R.id.account_detail_tv_tip);
        statusView = (MultipleStatusView) findViewTyped(R.id.account_detail_status_view);
        try {
            // The service phone comes from the settings JSON cached in shared preferences. If
            // nothing is stored, Gson returns null for a null string and the field access throws.
            // Any parse or lookup failure therefore lands in the catch and shows the placeholder
            // number instead.
            String jsonStr1 = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            Gson gson1 = new Gson();
            SettingParamsData settingParamsData1 = gson1.fromJson(jsonStr1, SettingParamsData.class);
            // Html.fromHtml renders the number underlined in #FFA200 after the label.
            tipText.setText(Html.fromHtml("客服专线："+"<font color='#FFA200'><u>"+settingParamsData1.service_phone+"</u></font>"));
        }catch (Exception e) {
            tipText.setText(Html.fromHtml("客服专线："+"<font color='#FFA200'><u>"+"000-00000000"+"</u></font>"));
        }

        // Loading stays visible until a request callback switches the status view.
        statusView.showLoading();

        //查询账目详情
        loadAccountDetail();
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        tipText.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadAccountDetail();
            }
        });
    }

    /**
     * Sends a GET to dsTransactionDetail with the record's order number and payment stage. The
     * TypeToken tells the callback to parse the body into
     * BaseResponseBean<AccountRecordDetailData>. The retry listener also calls this method.
     */
    private void loadAccountDetail() {
        Type type = new TypeToken<BaseResponseBean<AccountRecordDetailData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();

        params.put("order_number", orderNumber);
        // The int is turned into text by concatenation, so stage 2 becomes "2" and a missing
        // record sends "0".
        params.put("earnest_or_residual", paymentStage + "");

        HttpRequests.getWithParams(AccountDetailActivity.this, UrlConstants.dsTransactionDetail, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object bean, Call call, Response response) {
                handleResponse((BaseResponseBean<AccountRecordDetailData>) bean,call,response);
            }

            public void handleResponse(BaseResponseBean<AccountRecordDetailData> bean, Call call, Response response) {
                final AccountRecordDetailData data = bean.data;

                // When data is null the status view is left unchanged, so the loading state
                // remains.
                if(null!= data) {
                    showDetail(data);
                    statusView.showContent();
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("AccountDetailActivity", exception.getLocalizedMessage());
                //网络不可用
                if (!NetworkStateUtils.isNetworkAvailable(AccountDetailActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else { //网络可用，数据异常
                    LogUtils.printLong("AccountDetailActivity", "请求失败" + exception);
                    statusView.showError();
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Fills the detail fields from the response and replaces empty strings with fallback text such
     * as 未知. The income/expense style and the payment label come from the fields copied in
     * onCreate, not from the response.
     */
    private void showDetail(AccountRecordDetailData data) {
        String orderCreateTime = data.order_create_time;
        String orderNumberForDisplay = data.order_number_for_display;
        String payType = data.pay_type;
        String paymentVoucherCreateTime = data.payment_voucher_create_time;
        String productList = data.product_list;
        double totalFee = data.total_fee;

        // Income gets an orange tag and one price color. Any other value, including 0 from a
        // missing record, gets the grey expense tag.
        if(incomeOrExpense == 1) {
            typeText.setText("收入");
            typeText.setBackgroundColor(Color.parseColor("#FFA200"));
            priceText.setTextColor(getResources().getColor(R.color.transaction_related_color4));
        }else {
            typeText.setText("支出");
            typeText.setBackgroundColor(Color.parseColor("#CCCCCC"));
            priceText.setTextColor(getResources().getColor(R.color.transaction_related_color1));
        }
        // Concatenation uses Java's default double formatting, so 100 shows as 100.0 and 12.5 as
        // 12.5.
        priceText.setText("" + totalFee);
        paymentText.setText(TextUtils.isEmpty(payType)?"未知":payType);
        remarksText.setText(TextUtils.isEmpty(productList)?"无详细说明":productList);
        createTimeText.setText(TextUtils.isEmpty(orderCreateTime)?"未知":orderCreateTime);
        // Only the label differs between the three branches; the time shown is always
        // payment_voucher_create_time. Stage 1 labels the first payment, 2 the full payment, and
        // any other value the balance payment.
        if(paymentStage == 1) {
            payStatusText.setText("付首款时间");
            payTimeText.setText(TextUtils.isEmpty(paymentVoucherCreateTime)?"未知":paymentVoucherCreateTime);
        } else if(paymentStage == 2) {
            payStatusText.setText("付全款时间");
            payTimeText.setText(TextUtils.isEmpty(paymentVoucherCreateTime)?"未知":paymentVoucherCreateTime);
        } else {
            payStatusText.setText("付余款时间");
            payTimeText.setText(TextUtils.isEmpty(paymentVoucherCreateTime)?"未知":paymentVoucherCreateTime);
        }
        orderNumberText.setText(TextUtils.isEmpty(orderNumberForDisplay)?"未知单号":orderNumberForDisplay);

        //显示对方头像
        AvatarHelper.loadAvatar(this, tipIcon, recordData.portrait_id, recordData.portrait_url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_detail_iv_back:{
                onBackPressed();
            }
            break;
            case R.id.account_detail_tv_tip: {
                // Returns early when the same view is tapped again too quickly, so a rapid double
                // tap opens the dialer once.
                if (RepeatGuard.isRapidRepeat(R.id.account_detail_tv_tip)) return;
                // The settings are read again at click time rather than reusing the text built in
                // initViews. The placeholder stays if reading or parsing fails.
                String phoneNumber = "000-00000000";
                try {
                    String jsonStr = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                    Gson gson = new Gson();
                    SettingParamsData settingParamsData = gson.fromJson(jsonStr, SettingParamsData.class);
                    phoneNumber = settingParamsData.service_phone;
                } catch (Exception e) {
                    // keep the default number
                }
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithSlide(AccountDetailActivity.this, intent);
            }
            break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes through the base-class helper with a slide transition instead of the default
        // back behaviour.
        finishActivityWithSlide(this);
    }
}
