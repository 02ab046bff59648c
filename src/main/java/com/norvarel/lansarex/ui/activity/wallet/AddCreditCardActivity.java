/*
 * Runs a three-step bank card binding flow by relaunching this same activity, and the intent
 * action chooses which step's fields are shown. Step one (no matching action) fetches the user's
 * authentication record and shows either a card-number-only form or a form with name and ID
 * locked. It then looks up the typed card number and relaunches with both results as extras. Step
 * two builds a post bean from those extras plus the typed fields, sends it for verification and
 * relaunches with the bean. Step three adds the SMS code, posts the bean to the bind endpoint and
 * broadcasts the finish action that every step's instance registered for.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.wallet.CreditCardRelatedData;
import com.norvarel.lansarex.net.bean.wallet.post.PostCreditCardJsonBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.TipDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.CountDownHelper;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 添加银行卡的流程有3步
 * 1.查询是否已绑定银行卡
 * 2.查询卡号对应的是什么银行、什么卡
 * 3.输入预留电话和验证码，保存
 * 其中2、3是对同一个页面中不同组件的显隐状态设置，所以这里做了一个页面，加两个actionKey来区分当前处于哪一步
 * {@link ActionKeys#addCardActionSecond}、{@link ActionKeys#addCardActionThird}
 */
public class AddCreditCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so initPageState can read the serializable extras that steps two and three were
     * launched with.
     */
    private Intent launchIntent;
    /**
     * Registered in initPageState for every step and unregistered in onDestroy, so each live
     * instance of the flow hears the broadcast sent after a successful bind.
     */
    private BaseActivity.FinishCurrentActReceiver finishReceiver;

    /**
     * The launch intent's action; null or any value other than the two step keys means step one.
     */
    private String actionType;

    /**
     * Filled by step one's lookup and passed on to step two by checkCreditCard; while it is still
     * null, step two gets a null record and takes its unauthenticated branch.
     */
    private CreditCardRelatedData.CheckUserBoundData fetchedUserData;
    /**
     * Copy of is_authenticated from the latest lookup; 0 selects the card-number-only layout, any
     * other value selects the locked name and ID layout.
     */
    private int authStatus;

    /**
     * Step two's user record read back from the intent; null or is_authenticated other than 1
     * makes step two ask for name and ID again.
     */
    private CreditCardRelatedData.CheckUserBoundData boundUserData;
    /**
     * Step two's card lookup result; its card_number, not any edit text, is what goes into the
     * post bean.
     */
    private CreditCardRelatedData.CheckCreditCardData creditCardData;
    /**
     * Step three's bean from the intent; it supplies the phone for the code request and receives
     * verify_code before the bind post.
     */
    private PostCreditCardJsonBean postCardData;

    //UI
    private ImageView backIcon, tipIcon;//返回、提示
    private MultipleStatusView statusView;
    private RelativeLayout unauthorizedLayout, tipLayout, nameLayout, cardNumLayout, idCardLayout, phoneLayout, cardTypeLayout, codeLayout;
    private EditText nameEdit, cardNumEdit, idCardEdit, phoneEdit, codeEdit;
    private TextView unauthorizedText, tipText, cardTypeText, getCodeText, tip2Text;
    private Button confirmButton;

    /**
     * Created only in step three; the get-code click reaches requestVerifyCode only when
     * postCardData is set, which also happens only in step three, so the timer exists whenever it
     * is started.
     */
    private CountDownHelper countDownTimer = null;// 获取验证码计时器
    /**
     * Set true on every tick and false on finish by the listener attached in initPageState.
     */
    private boolean counting = false;

    /**
     * 跳转只带一个actionType：添加银行卡的流程、步骤一：查询认证状态，再输入银行卡号查询卡信息
     */
    public static void start(Context ctx, String actionType) {
        // Step one launcher: no extras are added, so initPageState falls through to
        // loadUserBoundData.
        Intent intent = new Intent(ctx, AddCreditCardActivity.class);
        intent.setAction(actionType);

        // overridePendingTransition exists only on Activity, so the slide animation is applied
        // just when the caller is one; other contexts get a plain start.
        if (ctx instanceof Activity) {
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * 跳转时带着用户状态与银行卡信息：添加银行卡的流程、步骤二：查询完银行卡相关信息的，跳到绑定手机
     */
    public static void startWithCards(Context ctx, String actionType,
                                      CreditCardRelatedData.CheckUserBoundData userData,
                                      CreditCardRelatedData.CheckCreditCardData cardData) {
        Intent intent = new Intent(ctx, AddCreditCardActivity.class);
        intent.setAction(actionType);

        // Both objects travel as serializable extras and come back through getSerializableExtra in
        // initPageState; the user record may be null if the step-one lookup never succeeded.
        intent.putExtra(ExtraKeys.userAuthenticationStatusKey, userData);
        intent.putExtra(ExtraKeys.creditCardInfoKey, cardData);
        if (ctx instanceof Activity) {
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ctx.startActivity(intent);
        }
    }

    /**
     * 跳转时带着待添加的银行卡信息：添加银行卡的流程、步骤三：填写手机与验证码，请求保存
     */
    public static void startWithPostBean(Context ctx, String actionType, PostCreditCardJsonBean postBean) {
        Intent intent = new Intent(ctx, AddCreditCardActivity.class);
        intent.setAction(actionType);

        // The bean already holds name, ID number, card number and phone; step three only adds the
        // code.
        intent.putExtra(ExtraKeys.creditCardUploadInfoKey, postBean);
        if (ctx instanceof Activity) {
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, findViews before initPageState changes
        // visibility, and listeners are attached last once the views exist.
        setContentView(R.layout.activity_add_credit_card);
        launchIntent = getIntent();
        actionType = launchIntent.getAction();

        findViews();
        initPageState();
        setListeners();
    }

    /**
     * 加载视图
     */
    private void findViews() {
        backIcon = (ImageView) findViewTyped(R.id.add_card_iv_back);
        tipIcon = (ImageView) findViewTyped(R.id.add_card_iv_tip);

        statusView = (MultipleStatusView) findViewTyped(R.id.add_card_status_view);

        unauthorizedLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_type_unauthorized);
        unauthorizedText = (TextView) findViewTyped(R.id.add_card_tv_type_unauthorized);

        tipLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_tip);
        tipText = (TextView) findViewTyped(R.id.add_card_tv_tip);

        nameLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_name);
        cardNumLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_card_num);
        idCardLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_id_card);
        phoneLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_input_phone);
        cardTypeLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_card_type);
        codeLayout = (RelativeLayout) findViewTyped(R.id.add_card_rl_identifying_code);

        nameEdit = (EditText) findViewTyped(R.id.add_card_et_name);
        cardNumEdit = (EditText) findViewTyped(R.id.add_card_et_card_num);
        idCardEdit = (EditText) findViewTyped(R.id.add_card_et_id_card);
        phoneEdit = (EditText) findViewTyped(R.id.add_card_et_input_phone);
        codeEdit = (EditText) findViewTyped(R.id.add_card_et_identifying_code);

        cardTypeText = (TextView) findViewTyped(R.id.add_card_tv_card_type_content);
        getCodeText = (TextView) findViewTyped(R.id.add_card_tv_get_code);
        confirmButton = (Button) findViewTyped(R.id.add_card_bt_confirm);
        tip2Text = (TextView) findViewTyped(R.id.add_card_tv_tip2);
    }

    /**
     * 初始化页面显示状态
     */
    private void initPageState() {
        // Same action test as submit, so the shown fields and the submit action always belong to
        // the same step.
        if (ActionKeys.addCardActionSecond.equals(actionType)) {
            //step2 查询完卡信息后的填充
            boundUserData = (CreditCardRelatedData.CheckUserBoundData) launchIntent.getSerializableExtra(ExtraKeys.userAuthenticationStatusKey);
            creditCardData = (CreditCardRelatedData.CheckCreditCardData) launchIntent.getSerializableExtra(ExtraKeys.creditCardInfoKey);
            // Only exactly 1 counts as authenticated here; a null record or any other value shows
            // the name and ID inputs again.
            if (null != boundUserData && boundUserData.is_authenticated == 1) {
                //已认证就不用输入姓名、证件号、开户行
                unauthorizedLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);
                idCardLayout.setVisibility(View.GONE);
                cardTypeLayout.setVisibility(View.VISIBLE);
                // Shows "bank_name card_type", or a failure text when the card lookup result is
                // missing.
                cardTypeText.setText(null != creditCardData ? creditCardData.bank_name + " " + creditCardData.card_type : "获取银行卡数据失败");
            } else {
                //未认证就得重新输入姓名、证件号
                unauthorizedLayout.setVisibility(View.VISIBLE);
                tipText.setText("请填写银行预留卡信息");
                tipLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.VISIBLE);
                idCardLayout.setVisibility(View.VISIBLE);
                cardTypeLayout.setVisibility(View.GONE);
                // Here the label also needs a non-empty bank_name, otherwise the failure text is
                // shown.
                unauthorizedText.setText(null != creditCardData && !TextUtils.isEmpty(creditCardData.bank_name) ? creditCardData.bank_name + " " + creditCardData.card_type : "获取银行卡数据失败");
            }

            // Common to both step-two layouts: the card number is already known, so only phone
            // entry is open and the code row stays hidden until step three.
            tipIcon.setVisibility(View.GONE);
            cardNumLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);

        } else if (ActionKeys.addCardActionThird.equals(actionType)) {
            //step3 输入完信息，准备保存银行卡号码
            postCardData = (PostCreditCardJsonBean) launchIntent.getSerializableExtra(ExtraKeys.creditCardUploadInfoKey);

            unauthorizedLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            tipIcon.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            cardNumLayout.setVisibility(View.GONE);
            cardTypeLayout.setVisibility(View.GONE);
            idCardLayout.setVisibility(View.GONE);
            //需要显示验证码
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);

            // 60000 ms total with a tick every 1000 ms, so the get-code label counts down for one
            // minute.
            countDownTimer = new CountDownHelper(1000 * 60, 1000, getCodeText, getCodeText);
            countDownTimer.setListener(new CountDownHelper.CountDownListener() {
                @Override
                public void onCountDownTick(long millisUntilFinished) {
                    counting = true;
                }

                @Override
                public void onCountDownFinish() {
                    counting = false;
                }
            });
            confirmButton.setText("确定");

            // The phone is locked to the number sent for verification in step two, which is also
            // the number the code is requested for.
            if (postCardData != null) {
                phoneEdit.setText(postCardData.phone_number);
                phoneEdit.setEnabled(false);
            }
        } else {
            //step1 尝试获取绑定银行数据
            loadUserBoundData();
        }
        //设置关闭页面的广播
        finishReceiver = new BaseActivity.FinishCurrentActReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, intentFilter);
    }

    //设置点击事件
    private void setListeners() {
        backIcon.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);

        // Retry only repeats the step-one lookup, which is the only request that drives the status
        // view.
        statusView.setOnRetryClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserBoundData();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_card_iv_back:
                onBackPressed();
                break;
            case R.id.add_card_iv_tip:
                new TipDialog(this, "持卡人、身份证号说明", "为了资金安全，只能绑定当前持卡人的银行卡，如需绑定其他持卡人的银行卡，请解绑所有银行卡，重新添加", "我知道了").show();
                break;
            case R.id.add_card_tv_get_code:
                // Only step three has a bean, so tapping get-code in earlier steps does nothing.
                if (postCardData != null) {
                    requestVerifyCode(postCardData.phone_number);
                }
                break;
            case R.id.add_card_bt_confirm:
                submit();
                break;
        }
    }

    /**
     * Step・1 网络请求-查询已绑定银行卡数据
     */
    private void loadUserBoundData() {
        // Shows the loading state until the callback switches it to content, empty, no-network or
        // error.
        statusView.showLoading();
        // The anonymous TypeToken subclass keeps the full generic type so the callback can parse
        // the wrapped response into CheckUserBoundData.
        Type userBoundType = new TypeToken<BaseResponseBean<CreditCardRelatedData.CheckUserBoundData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.bankcardAuthentication, null, new ExceptionCallback(userBoundType) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<CreditCardRelatedData.CheckUserBoundData>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AddCreditCardActivity", e.getLocalizedMessage());
                // Uses the device's network state to choose between the no-network page and the
                // error page with the server's message.
                if (!NetworkStateUtils.isNetworkAvailable(AddCreditCardActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AddCreditCardActivity", "请求失败" + e);
                    ToastUtils.show(e.getError().getErrorMessage());
                    statusView.showError();
                }
            }

            public void handleSuccess(BaseResponseBean<CreditCardRelatedData.CheckUserBoundData> data, Call call, Response response) {
                // Stored for later forwarding to step two; a response with null data shows the
                // empty page instead of the form.
                fetchedUserData = data.data;
                if (null != fetchedUserData) {
                    //先更新显隐状态
                    updateBoundViews(fetchedUserData);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * 按绑定情况控制视图的显隐状态
     */
    private void updateBoundViews(CreditCardRelatedData.CheckUserBoundData userData) {
        authStatus = userData.is_authenticated;
        String userName = userData.id_name;
        String IDNum = userData.id_number;
        // 0 hides the name and ID rows and asks only for the card number; any other value shows
        // them prefilled.
        if (authStatus == 0) {
            //未认证，只显示提示和卡号输入
            tipIcon.setVisibility(View.GONE);
            unauthorizedLayout.setVisibility(View.GONE);
            tipText.setText("请绑定示例平台账户本人的银行卡");
            tipLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            cardNumLayout.setVisibility(View.VISIBLE);
            idCardLayout.setVisibility(View.GONE);
            cardTypeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            tip2Text.setVisibility(View.GONE);
        } else {
            //已认证，显示并锁定持卡人姓名与身份证号，再输入卡号
            tipIcon.setVisibility(View.VISIBLE);
            unauthorizedLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            // Name and ID are prefilled and disabled so only the card number can be entered; step
            // two takes these values from the forwarded record, not from these fields.
            nameEdit.setText(userName);
            nameEdit.setEnabled(false);
            idCardLayout.setVisibility(View.VISIBLE);
            idCardEdit.setText(IDNum);
            idCardEdit.setEnabled(false);
            cardNumLayout.setVisibility(View.VISIBLE);
            cardTypeLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            tip2Text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交按钮触发的方法，按当前步骤分别处理
     */
    private void submit() {
        // Dispatches on the same action that initPageState used, so one button serves all three
        // steps.
        if (ActionKeys.addCardActionSecond.equals(actionType)) {
            //Step2、提交持卡人信息与预留手机号
            submitBoundCard();
        } else if (ActionKeys.addCardActionThird.equals(actionType)) {
            //Step3、输入验证码，提交绑定
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            if (postCardData != null) {
                // The code is added to the same bean that passed verification, then posted with
                // isbind true to the bind endpoint.
                postCardData.verify_code = code;
                postCreditCard(postCardData,true);
            } else {
                ToastUtils.show("缺失相关数据，请重新进行添加");
            }
        } else {
            //Step1、输入银行卡号，查询卡信息
            String cardNum = cardNumEdit.getText().toString().trim();
            // Only emptiness is checked here; any card number format check is left to the lookup
            // request.
            if (TextUtils.isEmpty(cardNum)) {
                ToastUtils.show("请输入银行卡号");
                return;
            }
            checkCreditCard(cardNum);
        }
    }

    /**
     * 输入银行卡号，查询卡信息
     */
    private void checkCreditCard(String cardNum) {
        Type bankcardType = new TypeToken<BaseResponseBean<CreditCardRelatedData.CheckCreditCardData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // Sent as the card_number query parameter of the lookup GET.
        params.put("card_number", cardNum);
        HttpRequests.getWithParams(this, UrlConstants.bankcardCode, params, new DialogCallback(this, bankcardType, "正在提交银行卡数据...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<CreditCardRelatedData.CheckCreditCardData>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getErrorMessage());
            }

            public void handleSuccess(BaseResponseBean<CreditCardRelatedData.CheckCreditCardData> data, Call call, Response response) {
                CreditCardRelatedData.CheckCreditCardData cardData = data.data;
                if (null != cardData) {
                    // Relaunches as step two with the stored user record, which may be null, and
                    // the lookup result.
                    AddCreditCardActivity.startWithCards(AddCreditCardActivity.this, ActionKeys.addCardActionSecond, fetchedUserData, cardData);
                } else {
                    ToastUtils.show("出错了");
                }
            }
        });
    }

    /**
     * Step2、拼装持卡人、卡号与预留手机号，提交核验
     */
    private void submitBoundCard() {
        PostCreditCardJsonBean confirmData;
        // Authenticated users only type the phone; name and ID come from the forwarded record.
        if (null != boundUserData && boundUserData.is_authenticated == 1) {
            //已认证 -> 只要求输入手机号
            String phone = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入银行预留手机号");
                return;
            }
            if (null != boundUserData && null != creditCardData) {
                // Constructor order is name, ID number, card number, phone, code; the code stays
                // empty until step three fills it.
                confirmData = new PostCreditCardJsonBean(boundUserData.id_name, boundUserData.id_number, creditCardData.card_number, phone, "");
            } else {
                ToastUtils.show("缺失相关数据，请重新进行添加");
                return;
            }
        } else {
            //未认证 -> 要求用户把姓名、身份证号、手机号输进来
            String name = nameEdit.getText().toString().trim();
            String idCard = idCardEdit.getText().toString().trim();
            String phone = phoneEdit.getText().toString().trim();
            // Checks run in the order name, ID, phone, and the first empty field stops with its
            // own toast.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入持卡人姓名");
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtils.show("请输入持卡人身份证号");
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入银行预留手机号");
                return;
            }
            // Even with all fields typed, a missing lookup result stops the submit, because the
            // card number comes only from it.
            if (null != creditCardData) {
                confirmData = new PostCreditCardJsonBean(name, idCard, creditCardData.card_number, phone, "");
            } else {
                ToastUtils.show("缺失相关数据，请重新进行添加");
                return;
            }
        }
        // false sends the bean to the verify endpoint, whose success opens step three.
        postCreditCard(confirmData,false);
    }

    /**
     * 提交银行卡数据：isbind 为 true 时带验证码提交绑定，否则提交核验后进入下一步
     */
    private void postCreditCard(PostCreditCardJsonBean postBean,boolean isbind) {
        // The bean is wrapped in the request's data field and serialized with Gson as the JSON
        // body.
        ActionRequest request = new ActionRequest<>();
        request.data = postBean;
        String jsonString = new Gson().toJson(request);
        LogUtils.printLong("AddCreditCardActivity", "提交银行卡数据");
        Type userBoundType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        // isbind chooses the bind endpoint (step three) or the verify endpoint (step two).
        HttpRequests.postUrl(this, isbind?UrlConstants.bankcard:UrlConstants.bankcardVerify, jsonString, new DialogCallback(this, userBoundType, "正在提交银行卡数据...") {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<Object>) o, call, response);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getErrorMessage());
            }

            public void handleSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                // After a bind, the finish broadcast reaches every registered instance; after a
                // verification, step three opens with the same bean.
                if (isbind) {
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.addCreditCardSuccessAction);
                    intent.setAction(ActionKeys.finishCurrentActivityAction);
                    // The action set last is the one the receivers from initPageState filter on.
                    sendBroadcast(intent);
                } else {
                    AddCreditCardActivity.startWithPostBean(AddCreditCardActivity.this, ActionKeys.addCardActionThird, postBean);
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(String phone) {
        // The countdown starts before the request is sent, so it runs whether or not sending the
        // code succeeds.
        countDownTimer.start();
        Type loginBodyType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The phone is sent as the mobile form parameter.
        params.put("mobile", phone);
        HttpRequests.postWithParams(this, UrlConstants.sendVeriCode, params, new DialogCallback(this, loginBodyType, "正在获取验证码...") {
            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getErrorMessage());
            }

            @Override
            public void onSuccess(Object data, Call call, Response response) {
                ToastUtils.showResource(R.string.get_verifycode_success);
            }
        });
    }

    //关闭
    @Override
    public void onBackPressed() {
        // The back icon also routes here, so both exits leave with the slide transition.
        finishActivityWithSlide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in initPageState; the null check skips the unregister call
        // when no receiver was ever created.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }
}
