/*
 * Signs a user in with a phone number plus an SMS or voice verification code, or through WeChat
 * authorization. Both routes post to the login endpoint and save the returned app token. They then
 * log in to the IM service with the account id and token from the response. Only after the IM
 * login succeeds does handleLoginData store profile fields, adjust the location mode, and then
 * either open company-info submission, open the main screen, or broadcast login success and close.
 * A server error on code login falls through to registration, and two WeChat error codes route to
 * a binding screen. The countdown, text watcher, focus listener and confirmation dialogs share the
 * isCountingDown, voiceRequested and focus flags.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.LoginTokenData;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.login.UserLoginInfoData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.CountDownHelper;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own text watcher, click, focus and third-party platform listener. The shared
 * callbacks tell sources apart by view id or by action code.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, PlatformActionListener {

    private ImageView ivBack, ivPhoneDelete, ivVerifyCodeDelete;
    private EditText etPhoneNumber, etVerifyCode;
    private TextView tvVerifyCode, tvVoiceVerifyCode, tvProtocol, tvWechat;
    private Button btLogin;

    private Activity activity = null;
    /**
     * phoneNumber is re-read from the phone field before each send or login, and
     * SubmitUserInfoActivity receives it. intentAction is the launching intent's action. It picks
     * the exit dialog text and the post-login destination, and it is forwarded to the bind screen.
     */
    private String phoneNumber, intentAction;
    private BaseActivity.FinishCurrentActReceiver finishReceiver = null;
    private CountDownHelper countDownTimer = null;
    /**
     * Set on every tick and cleared on finish, so it is true only while the 60-second timer runs.
     * It stops the timer from being restarted, and it keeps the SMS link disabled in
     * afterTextChanged.
     */
    private boolean isCountingDown = false;
    /**
     * Set when the voice link first appears at 30 seconds left. It lets exactly one voice request
     * through during a running countdown.
     */
    private boolean voiceRequested;

    /**
     * Mirrored by onFocusChange, at most one of these is true at a time. afterTextChanged uses
     * them to show a delete icon only for the focused field, and to offer the SMS confirmation
     * only while the phone field is being edited.
     */
    private boolean phoneFocused = false, codeFocused = false;
    /**
     * loadingDialog is built once and cannot be cancelled, so only code paths dismiss it. A new
     * wechatDialog is created on each WeChat tap.
     */
    private Dialog loadingDialog, wechatDialog;
    private AuthRequest requestHelper;

    /**
     * initViews must run before initData and initListeners, because both configure or attach to
     * the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        intentAction = getIntent().getAction();

        initViews();
        initData();
        initListeners();
    }

    /**
     * Any cached IM account id, or a LOGINED status, triggers an IM logout. Every return to this
     * screen therefore starts without a live IM session before a new login is attempted.
     */
    @Override
    protected void onResume() {
        if (!TextUtils.isEmpty(ImHelper.getInstace().getCurrentAccId()) ||
                NIMClient.getStatus().equals(StatusCode.LOGINED)) {
            NIMClient.getService(AuthService.class).logout();
        }
        super.onResume();
    }

    /**
     * 查找界面控件
     */
    private void initViews() {
        ivBack = (ImageView) findViewTyped(R.id.login_iv_back);
        etPhoneNumber = (EditText) findViewTyped(R.id.login_et_phonenumber);
        etVerifyCode = (EditText) findViewTyped(R.id.login_et_verifycode);
        ivPhoneDelete = (ImageView) findViewTyped(R.id.login_iv_phonenumber_delete);
        ivVerifyCodeDelete = (ImageView) findViewTyped(R.id.login_iv_verifycode_delete);
        tvVerifyCode = (TextView) findViewTyped(R.id.login_tv_verifycode);
        tvVoiceVerifyCode = (TextView) findViewTyped(R.id.login_tv_voice_verifyCode);
        tvProtocol = (TextView) findViewTyped(R.id.login_tv_protocol);
        btLogin = (Button) findViewTyped(R.id.login_bt_login);
        tvWechat = (TextView) findViewTyped(R.id.login_tv_wechat);
    }

    /**
     * 初始化对话框、倒计时和广播接收器
     */
    private void initData() {
        requestHelper = new AuthRequest();
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在登录中...");
        loadingDialog.setCancelable(false);
        tvVoiceVerifyCode.setText(
                Html.fromHtml("还没有收到短信？点击获取<font color='#FFA200'>语音验证码</font>"));

        // 60 seconds in 1-second steps, tied to the SMS link view. The listener below adds the
        // voice-code fallback on top of the helper's own handling.
        countDownTimer = new CountDownHelper(60 * 1000, 1000, tvVerifyCode);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {

            @Override
            public void onCountDownTick(long millisUntilFinished) {
                isCountingDown = true;

                // Whole seconds remaining, truncated. For example, 30500 ms gives 30, so the voice
                // link appears on the first tick at 30 seconds or less. Because the link then
                // stays VISIBLE, this branch runs at most once for the life of the activity.
                long time = millisUntilFinished / 1000;
                if (tvVoiceVerifyCode.getVisibility() == View.INVISIBLE && time <= 30) {
                    tvVoiceVerifyCode.setVisibility(View.VISIBLE);
                    voiceRequested = true;

                    // The timer can still tick while the activity is being torn down. The check
                    // avoids showing the voice prompt dialog on a destroyed fragment manager.
                    if (!getSupportFragmentManager().isDestroyed()) {
                        showVerifyConfirm(1);
                    }
                }
            }

            @Override
            public void onCountDownFinish() {
                isCountingDown = false;
            }
        });
        // Everything starts disabled, and afterTextChanged enables the links once the phone field
        // has 11 or more characters. The voice link must start INVISIBLE, because the tick
        // handler's visibility check depends on it.
        tvVerifyCode.setEnabled(false);
        tvVoiceVerifyCode.setVisibility(View.INVISIBLE);
        tvVoiceVerifyCode.setEnabled(false);
        btLogin.setEnabled(false);

        // This receiver closes the screen on the register-finish and login-success actions through
        // interceptIntent. It is unregistered in onDestroy.
        finishReceiver = new BaseActivity.FinishCurrentActReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This literal must stay identical to the one compared in interceptIntent, or the
        // register-finish broadcast will not close the screen.
        intentFilter.addAction("com.lansarex.register.action.finish");
        intentFilter.addAction(ActionKeys.loginSuccessAction);
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * 设置各控件的监听
     */
    private void initListeners() {
        ivBack.setOnClickListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etPhoneNumber.setOnFocusChangeListener(this);
        etVerifyCode.addTextChangedListener(this);
        etVerifyCode.setOnFocusChangeListener(this);
        ivPhoneDelete.setOnClickListener(this);
        ivVerifyCodeDelete.setOnClickListener(this);
        tvVerifyCode.setOnClickListener(this);
        tvVoiceVerifyCode.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
    }

    /**
     * 向该手机号码发送验证码
     */
    private void requestVerifyCode(String phoneNumber, int verifyCodeType /* 0 短信  1 语音 */) {
        // The callback only reacts to a sent code. The timer is started only if it is not already
        // running, so a voice request sent mid-countdown keeps the current count. A voice code
        // shows the help dialog, whose dismissal opens the keyboard. An SMS code opens the
        // keyboard on the code field right away.
        requestHelper.sendVerifyCodeByType(this, "LoginActivity", phoneNumber, verifyCodeType, new AuthRequest.SendCodeCallback() {
            @Override
            public void onCodeSent(int type) {
                if (!isCountingDown) {
                    countDownTimer.start();
                }

                if (type == 1) {
                    showVoiceCodeHelp();
                } else {
                    CommonUtils.showKeyboard(LoginActivity.this, etVerifyCode);
                }
            }
        });
    }

    /**
     * Both registered actions close the screen the same way. The method returns true for every
     * intent, including actions it does not match.
     */
    @Override
    public boolean interceptIntent(Intent intent) {
        String action = intent.getAction();

        if ("com.lansarex.register.action.finish".equals(action)) {
            BaseActivity.finishActivityWithSlide(this);
        } else if (ActionKeys.loginSuccessAction.equals(action)) {
            BaseActivity.finishActivityWithSlide(this);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The wording depends on whether the screen was opened with the splash login action.
     * Confirming closes only this activity. Back and the back icon both go through this dialog.
     */
    private void showExitDialog() {
        DialogHelper.createListenerConfirmDialog(this, "温馨提示",
                ActionKeys.splashLoginAction.equals(intentAction) ? "您确认退出应用?" : "您确认退出登录界面?",
                new DialogListenerAdapter() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.finishActivityWithSlide(LoginActivity.this);
                    }
                }).show();
    }

    /**
     * Unregistering the receiver and cancelling the timer stops broadcasts and ticks from reaching
     * this destroyed activity. Nulling the fields skips both steps if onDestroy runs again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_back:

                onBackPressed();
                break;

            case R.id.login_iv_phonenumber_delete:

                etPhoneNumber.setText("");
                break;

            case R.id.login_tv_verifycode:

                // Only emptiness is checked here. The 11-character minimum is enforced earlier, by
                // enabling the SMS link only at that length.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else {
                    requestVerifyCode(phoneNumber, 0);
                }

                break;
            case R.id.login_iv_verifycode_delete:

                etVerifyCode.setText("");
                break;

            case R.id.login_tv_voice_verifyCode:

                // The first tap after the link appears always goes through. Clearing
                // voiceRequested means a second tap within the same countdown hits the toast. For
                // example, at 25 seconds left the first tap sends a voice code and the next tap is
                // refused. Once the timer finishes, taps are allowed again.
                if (voiceRequested || !isCountingDown) {
                    voiceRequested = false;
                    phoneNumber = etPhoneNumber.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastUtils.showResource(R.string.login_tips_phonenumber);
                    } else {
                        requestVerifyCode(phoneNumber, 1);
                    }
                } else {
                    ToastUtils.show("60s内不能重复发送验证码");
                }

                break;
            case R.id.login_bt_login:

                // The button is disabled before the request to block double submits. Each failure
                // path below either re-enables it or recomputes its state.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                String code = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showResource(R.string.login_tips_verifycode);
                } else {
                    btLogin.setEnabled(false);
                    loginWithCode(phoneNumber, code);
                }

                break;

            case R.id.login_tv_protocol:

                // Opens the user agreement page bundled in the app assets, in the in-app web view.
                Intent intent_documets = new Intent(this, WebViewActivity.class);
                intent_documets.putExtra(ExtraKeys.webviewUrl, "file:///android_asset/user_doc.html");
                startActivity(intent_documets);

                break;

            case R.id.login_tv_wechat:

                // The WeChat link stays disabled until authorization completes, errors or is
                // cancelled, or until a later login or bind step re-enables it.
                tvWechat.setEnabled(false);

                wechatDialog = DialogHelper.createTipDialog(this, "正在调起微信...");
                wechatDialog.show();
                loginWechat();

                break;
        }
    }

    /**
     * 普通登录
     *
     * @param phoneNumber 手机号码
     * @param code        验证码
     */
    private void loginWithCode(final String phoneNumber, final String code) {

        // Hides the keyboard and shows the blocking dialog. The dialog is dismissed either by a
        // failure branch or after the IM login succeeds.
        CommonUtils.hideKeyboard(etVerifyCode, this);
        loadingDialog.show();

        // The TypeToken keeps the generic type at runtime, so ExceptionCallback can parse the body
        // into BaseResponseBean<LoginTokenData> before onSuccess casts it.
        Type type = new TypeToken<BaseResponseBean<LoginTokenData>>(){}.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("code", code);

        HttpRequests.postWithParams(this, UrlConstants.loginAuth, params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleResponse((BaseResponseBean) result, call, response);
            }

            public void handleResponse(BaseResponseBean<LoginTokenData> response, Call call, Response response2) {

                LoginTokenData loginData = response.data;
                if (loginData != null) {
                    String token = loginData.token;
                    // The app token is stored before the IM login, because fetchUserInfo later
                    // reads it back from SpUtils.
                    SpUtils.put(LoginActivity.this, ExtraKeys.userToken, token);

                    IMAccountInfo accountInfo = loginData.acc_info;
                    // The IM login runs only when the response carries account info. Without it,
                    // the button and dialog are reset without a toast.
                    if (accountInfo != null) {
                        String userToken = accountInfo.acc_token;
                        String accId = accountInfo.acc_id;
                        LogUtils.printLong("LoginActivity", "acc_id:" + accId);

                        // 登录云信
                        loginNim(accId, userToken, loginData, true);
                    } else {
                        btLogin.setEnabled(true);
                        loadingDialog.dismiss();
                    }
                } else {
                    btLogin.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.showResource(R.string.login_failure);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {

                // 尝试进行注册流程
                if ("46001".equals(String.valueOf(error.getError().getCode()))) {

                    // On this error code the same phone and code are reused for registration. The
                    // loading dialog stays up and the button stays disabled until that request
                    // finishes. The code is compared as a string because getCode is converted with
                    // String.valueOf.
                    registerWithCode(phoneNumber, code);
                } else {

                    btLogin.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(error.getError().getMessage());
                    LogUtils.printLong("LoginActivity", "获取验证码失败 ---- " + error.getError().getMessage());
                }
            }
        });
    }

    /**
     * 注册流程
     *
     * @param phoneNumber 手机号码
     * @param code        验证码
     */
    private void registerWithCode(final String phoneNumber, final String code) {

        // Same request shape and parsing as code login, but sent to the registration endpoint with
        // an extra fixed invite_no parameter.
        Type type = new TypeToken<BaseResponseBean<LoginTokenData>>(){}.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("code", code);
        params.put("invite_no", "8888");

        HttpRequests.postWithParams(this, UrlConstants.regAuth, params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleResponse((BaseResponseBean) result, call, response);
            }

            public void handleResponse(BaseResponseBean<LoginTokenData> response, Call call, Response response2) {

                LoginTokenData loginData = response.data;
                if (loginData != null) {
                    String token = loginData.token;
                    SpUtils.put(LoginActivity.this, ExtraKeys.userToken, token);

                    IMAccountInfo accountInfo = loginData.acc_info;
                    if (accountInfo != null) {
                        String userToken = accountInfo.acc_token;
                        // Registration passes null login data and isLogin false to loginNim. That
                        // branch opens SubmitUserInfoActivity instead of calling handleLoginData,
                        // so the null is never read.
                        String accId = accountInfo.acc_id;

                        // 登录云信
                        loginNim(accId, userToken, null, false);
                    } else {
                        btLogin.setEnabled(true);
                        loadingDialog.dismiss();
                    }
                } else {
                    btLogin.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.showResource(R.string.register_failure);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {

                // Unlike code login, a registration error has no fallback. It only resets the
                // controls and shows the server message.
                btLogin.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(error.getError().getMessage());
                LogUtils.printLong("LoginActivity", "获取验证码失败 ---- " + error.getError().getMessage());
            }
        });
    }

    /**
     * 登录云信客户端
     *
     * @param account    云信账号
     * @param token      云信 token
     * @param loginData  服务器返回的登录信息
     * @param isLogin    true 为登录流程, false 为注册流程
     */
    private void loginNim(final String account, final String token, final LoginTokenData loginData, final boolean isLogin) {

        // The IM login uses the account id and token from the app server response, not the user's
        // phone or code.
        final LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        handleLoginInfo(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        // loginNim serves both phone and WeChat logins, so a failure resets both
                        // controls. The login button comes back enabled only if both fields still
                        // hold non-empty text.
                        btLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())
                                && !TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));
                        tvWechat.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", "云信登录的错误码是" + code);
                        ToastUtils.showResource(R.string.login_failure);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        btLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())
                                && !TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));
                        tvWechat.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", "云信登录的错误是" + exception.getMessage());
                        ToastUtils.showResource(R.string.login_failure);
                    }

                    // On IM success the account is cached, the data cache build starts
                    // asynchronously, and the credentials are saved to Preferences. All of this
                    // happens before branching to the login or registration follow-up.
                    private void handleLoginInfo(LoginInfo param) {
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", param.getAccount());
                        DemoCache.setAccount(param.getAccount());
                        DataCacheManager.buildDataCacheAsync();
                        saveImCredentials(param.getAccount(), param.getToken());

                        if (isLogin) {
                            // 处理登录信息
                            handleLoginData(loginData);
                        } else {
                            SubmitUserInfoActivity.start(LoginActivity.this, phoneNumber);

                            btLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())
                                    && !TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));
                            tvWechat.setEnabled(true);
                        }

                        // Records the time of this successful IM login in application-wide state.
                        NorvaRelApplication.launchTimeMillis = System.currentTimeMillis();

                        // 清空悬浮消息
                        if (NorvaRelApplication.getInstance().floatMessageList != null) {
                            NorvaRelApplication.getInstance().floatMessageList.clear();
                        }
                    }
                };
        // Starts the asynchronous IM login. All further progress, including dismissing the dialog,
        // happens in the callback above.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * Keeps the IM account and token in Preferences. handleLoginData separately stores its own
     * copies in SpUtils.
     */
    private void saveImCredentials(String account, String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * 处理登录返回的用户信息
     */
    private void handleLoginData(LoginTokenData loginData) {

        // 登录信息
        boolean submittedCompanyInfo = loginData.submitted_company_info;
        // The stored phone comes from loginData.mobile first. It is overwritten by user_info.phone
        // when user_info is present.
        String mobile = loginData.mobile;
        int user_id = loginData.user_id;
        SpUtils.put(this, ExtraKeys.loginUserPhoneNumber, mobile);
        SpUtils.put(this, ExtraKeys.loginUserId, user_id);
        SpUtils.put(this, ExtraKeys.isSubmitKey, submittedCompanyInfo);

        // 更新身份
        UserInfoManager.setIdentity(this, loginData.identity);
        // Requests certificate info right after the identity from the login response is stored.
        CertificateChecker.requestCertificateInfo(this);
        UserLoginInfoData userLoginInfo = loginData.user_info;
        UserInfoManager.updateFromLoginInfo(userLoginInfo);

        IMAccountInfo accountInfo = loginData.acc_info;
        // With no user_info, isVerify stays 0, so a missing profile is treated like an unverified
        // one in the mode switch below.
        int isVerify = 0;
        if (userLoginInfo != null) {
            isVerify = userLoginInfo.is_verify;
            SpUtils.put(this, ExtraKeys.loginUserName, userLoginInfo.username);
            SpUtils.put(this, ExtraKeys.loginUserPhoneNumber, userLoginInfo.phone);
            SpUtils.put(this, ExtraKeys.loginUserHeadImageId, userLoginInfo.portrait_id);
        }

        // 登录成功后对当前的模式进行调整处理
        if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT && isVerify == 0) {
            // toggleMode receives the current mode. It runs when the mode is MODE_ALT and isVerify
            // is 0, or when the mode is MODE_DEFAULT and isVerify is 1. Every other combination,
            // such as MODE_ALT with isVerify 1, leaves the mode unchanged.
            LocationHelper.toggleMode(this, LocationHelper.getMode(this));
            LogUtils.printLong("LoginActivity", "当前身份是卖家，但是登陆的用户不是工厂，切换成买家");
        } else if (LocationHelper.getMode(this) == LocationHelper.MODE_DEFAULT && isVerify == 1) {
            LogUtils.printLong("LoginActivity", "当前身份是买家，但是登陆的用户是工厂，切换成卖家");
            LocationHelper.toggleMode(this, LocationHelper.getMode(this));
        }
        // IM account id, name and token are written only when account info exists.
        if (accountInfo != null) {
            SpUtils.put(this, ExtraKeys.loginUserImAccount, accountInfo.acc_id);
            SpUtils.put(this, ExtraKeys.loginUserImAccountName, accountInfo.acc_name);
            SpUtils.put(this, ExtraKeys.loginUserImAccountToken, accountInfo.acc_token);
        }

        // 未提交公司信息, 就直接前往提交页面
        if (!submittedCompanyInfo) {
            // Without submitted company info, the user goes to the submission screen while this
            // screen stays open with its controls reset. The user info fetch still runs, and the
            // method returns before the launch-specific branch and the push alias.
            ToastUtils.showResource(R.string.login_success);
            SubmitUserInfoActivity.start(this, phoneNumber);

            tvWechat.setEnabled(true);
            btLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())
                    && !TextUtils.isEmpty(etVerifyCode.getText().toString().trim()));

            fetchUserInfo();
            return;
        }

        // When launched from splash, the main screen opens and this activity finishes. Otherwise
        // replaceIdentity and loginSuccess are broadcast and the screen slides closed, leaving the
        // caller beneath.
        if (ActionKeys.splashLoginAction.equals(intentAction)) {
            // 更新用户信息
            UserInfoManager.updateFromLoginToken(loginData);
            // 直接进入主界面
            ToastUtils.showResource(R.string.login_success);
            Intent intent = new Intent(this, MainActivityTemp.class);
            startActivityWithSlide(this, intent);
            finish();
            // The analytics sign-in uses the stored phone number, which user_info.phone may have
            // overwritten above.
            MobclickAgent.onProfileSignIn(SpUtils.getString(LoginActivity.this, ExtraKeys.loginUserPhoneNumber));
        } else {
            ToastUtils.showResource(R.string.login_success);
            // 更新用户信息
            UserInfoManager.updateFromLoginToken(loginData);

            // 替换身份
            Intent replaceIdentity = new Intent();
            replaceIdentity.setAction(ActionKeys.replaceIdentityAction);
            sendBroadcast(replaceIdentity);

            // 通知登录成功
            Intent intent = new Intent();
            intent.setAction(ActionKeys.loginSuccessAction);
            sendBroadcast(intent);

            finishActivityWithSlide(this);
            MobclickAgent.onProfileSignIn(SpUtils.getString(LoginActivity.this, ExtraKeys.loginUserPhoneNumber));

        }

        // 设置推送别名
        OppoPushHelper.setAlias(this, accountInfo.acc_id);

        // Runs after both branches, so the identity is refreshed from the user info endpoint even
        // after this screen has been asked to finish.
        fetchUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {

        // Uses a separate AuthRequest and the app token saved during login. On success, the
        // identity and cached profile are replaced with the fetched data and
        // modifyUserInfoAltAction is broadcast. Failure is ignored.
        AuthRequest requestHelper = new AuthRequest();
        requestHelper.getUserInfo(this, "LoginActivity",
                SpUtils.getString(this, ExtraKeys.userToken));
        requestHelper.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {
            @Override
            public void onSuccess(GetUserInfoResponseBean getUserInfoResponseBody) {

                UserInfoData userInfo = getUserInfoResponseBody.data;
                // 更新身份
                UserInfoManager.setIdentity(LoginActivity.this, userInfo.identity);

                UserInfoManager.updateFromUserInfoData(userInfo);

                // 发送通知
                Intent userInfoAltAction = new Intent();
                userInfoAltAction.setAction(ActionKeys.modifyUserInfoAltAction);
                sendBroadcast(userInfoAltAction);
            }

            @Override
            public void onFailure() {
            }

        });
    }

    private void loginWechat() {

        // If the WeChat client check fails, only the tip dialog is dismissed and a toast is shown.
        // Authorization does not start.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.SSOSetting(true);
        if (!platform.isClientValid()) {
            wechatDialog.dismiss();
            ToastUtils.show("微信未安装,请先安装微信");
        } else {
            showWechatUser(platform);
        }
    }

    /**
     * 获取微信用户信息
     *
     * @param platform
     */
    private void showWechatUser(Platform platform) {
        // Authorization results come back through this activity's onComplete, onError and
        // onCancel, which reset the WeChat controls.
        if (platform == null) {
            wechatDialog.dismiss();
        } else {
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    /**
     * 显示获取语音验证码的帮助界面
     */
    private void showVoiceCodeHelp() {

        // Confirming the dialog dismisses it. The dismiss listener reopens the keyboard on the
        // code field however the dialog is closed.
        View customView = View.inflate(this, R.layout.dialog_help_tip, null);
        final TextView titleTv = (TextView) customView.findViewById(R.id.dialog_help_tv_title);
        final TextView contentTv = (TextView) customView.findViewById(R.id.dialog_help_tv_content);
        TextView confirmTv = (TextView) customView.findViewById(R.id.dialog_help_tv_confirm);
        titleTv.setText("语音验证码");
        contentTv.setText(Html.fromHtml("我们将以电话形式告知您验证码，您会接到" +
                "<font color='#FFA200'>12590</font>开头的来电，请放心接听"));

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonUtils.showKeyboard(LoginActivity.this, etVerifyCode);
            }
        });

        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so every edit recomputes all icons and enabled states
        // from the current text and focus flags.
        if (phoneFocused) {
            if (etPhoneNumber.length() <= 0) {
                ivPhoneDelete.setVisibility(View.GONE);
            } else {
                ivPhoneDelete.setVisibility(View.VISIBLE);
            }
        } else {
            ivPhoneDelete.setVisibility(View.GONE);
        }
        if (codeFocused) {
            if (etVerifyCode.length() <= 0) {
                ivVerifyCodeDelete.setVisibility(View.GONE);
            } else {
                ivVerifyCodeDelete.setVisibility(View.VISIBLE);
            }
        } else {
            ivVerifyCodeDelete.setVisibility(View.GONE);
        }

        // At 11 or more characters the voice link is enabled at once. The SMS link is enabled only
        // when no countdown is running. Below 11 characters, both are disabled.
        if (etPhoneNumber.length() >= 11) {
            if (!isCountingDown) {
                tvVerifyCode.setEnabled(true);
            }

            tvVoiceVerifyCode.setEnabled(true);
        } else {
            tvVerifyCode.setEnabled(false);
            tvVoiceVerifyCode.setEnabled(false);
        }

        // 输入完手机号码后需要弹窗确认下
        if (phoneFocused && etPhoneNumber.length() >= 11 && !isCountingDown) {
            // Runs on every qualifying edit while the phone field has focus. For example, typing
            // an 11th and then a 12th character calls it twice. Confirming moves focus to the code
            // field, and that stops further prompts.
            showVerifyConfirm(0);
        }

        // Login is enabled only with at least 11 phone characters and exactly 4 code characters.
        // For example, a 5-character code disables the button.
        if (etPhoneNumber.length() >= 11 && etVerifyCode.length() == 4) {
            btLogin.setEnabled(true);
        } else {
            btLogin.setEnabled(false);
        }
    }

    /**
     * 需要的时候显示提醒验证码的弹窗
     *
     * @param verifyCodeType 需要发送短信还是语音
     */
    private void showVerifyConfirm(final int verifyCodeType) {

        // Re-reads the phone field, so the dialog and the request both use the current trimmed
        // number.
        phoneNumber = etPhoneNumber.getText().toString().trim();
        if (verifyCodeType == 0) {
            DialogHelper.showRetryDialog(this, "确认手机号码",
                    "我们将发送验证码短信到这个号码:\n" + phoneNumber,
                    "取消", "确定", new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            requestVerifyCode(phoneNumber, 0);
                            etVerifyCode.requestFocus();
                        }

                        @Override
                        public void cancel() {

                            // Cancelling returns focus and the keyboard to the phone field.
                            // phoneFocused stays true, so the next edit can prompt again.
                            etPhoneNumber.requestFocus();
                            CommonUtils.showKeyboard(LoginActivity.this, etPhoneNumber);
                        }
                    });
        } else {
            DialogHelper.showRetryDialog(this, "温馨提示",
                    "还没有收到短信验证码？\n获取语音验证码吧！",
                    "继续等待", "接听语音验证码", new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            // Reached from the 30-second tick. Sending the voice code does not
                            // restart the running timer, because onCodeSent checks isCountingDown.
                            requestVerifyCode(phoneNumber, 1);
                            etVerifyCode.requestFocus();
                        }

                        @Override
                        public void cancel() {

                            // "Keep waiting" only reopens the keyboard. voiceRequested stays true,
                            // so the voice link can still send one request during this countdown.
                            CommonUtils.showKeyboard(LoginActivity.this, etVerifyCode);
                        }
                    });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus on one field clears the other field's flag, and losing focus hides that
        // field's delete icon.
        switch (v.getId()) {
            case R.id.login_et_phonenumber:
                if (hasFocus) {
                    if (etPhoneNumber.length() > 0) {
                        ivPhoneDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivPhoneDelete.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    codeFocused = false;
                } else {
                    ivPhoneDelete.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
            case R.id.login_et_verifycode:
                if (hasFocus) {
                    if (etVerifyCode.length() > 0) {
                        ivVerifyCodeDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivVerifyCodeDelete.setVisibility(View.GONE);
                    }
                    codeFocused = true;
                    phoneFocused = false;
                } else {
                    ivVerifyCodeDelete.setVisibility(View.GONE);
                    codeFocused = false;
                }
                break;
        }
    }

    /**
     * Other action codes are ignored. The dialog changes are posted with runOnUiThread, while the
     * login request starts directly from this callback.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // 8: 获取用户信息
        if (action == 8) {
            final PlatformDb platDB = platform.getDb(); //获取数据库
            platDB.getToken();
            platDB.getUserGender();
            platDB.getUserIcon();
            platDB.getUserId();
            platDB.getUserName();

            // Stores the platform name from the platform database before logging in.
            SpUtils.put(LoginActivity.this, ExtraKeys.otherLoginPlatform, platDB.getPlatformNname());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                    wechatDialog.dismiss();
                }
            });
            // The platform user id is sent as openid, and the whole callback map is serialized
            // with Gson and sent as extra.
            loginWithWechatOpenId(platDB.getUserId(), new Gson().toJson(hashMap));
        }
    }

    /**
     * 微信客户端登陆
     *
     * @param openId 微信用户标识
     * @param extra  授权返回的数据
     */
    private void loginWithWechatOpenId(final String openId, final String extra) {

        // Same endpoint and parsing as code login, but the body carries openid and extra instead
        // of mobile and code.
        Type type = new TypeToken<BaseResponseBean<LoginTokenData>>(){}.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("extra", extra);

        HttpRequests.postWithParams(this, UrlConstants.loginAuth, params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object result, Call call, Response response) {
                handleResponse((BaseResponseBean) result, call, response);
            }

            public void handleResponse(BaseResponseBean<LoginTokenData> response, Call call, Response response2) {
                LogUtils.printLong("LoginActivity", "返回的验证码成功");
                LoginTokenData loginData = response.data;
                if (loginData != null) {
                    String token = loginData.token;
                    SpUtils.put(LoginActivity.this, ExtraKeys.userToken, token);
                    IMAccountInfo accountInfo = loginData.acc_info;
                    if (accountInfo != null) {
                        String userToken = accountInfo.acc_token;
                        String accId = accountInfo.acc_id;
                        LogUtils.printLong("yunXin", "acc_id:" + accId);

                        // 登录云信客户端
                        loginNim(accId, userToken, loginData, true);

                    } else {
                        // The WeChat route resets only the WeChat link. The phone login button
                        // keeps whatever state afterTextChanged last gave it.
                        tvWechat.setEnabled(true);
                        loadingDialog.dismiss();
                    }
                } else {
                    tvWechat.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.showResource(R.string.login_failure);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {

                // Two codes open the bind screen. 51001 passes includeVerifyCode true and 51002
                // passes false. Any other code resets the controls and shows the server message.
                String code = String.valueOf(error.getError().getCode());
                if ("51001".equals(code)) {

                    goToBindLogin(true, openId, extra);
                } else if ("51002".equals(code)) {

                    goToBindLogin(false, openId, extra);
                } else {

                    tvWechat.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(error.getError().getMessage());
                    LogUtils.printLong("LoginActivity", "获取验证码失败 ---- " + error.getError().getMessage());
                }
            }
        });
    }

    /**
     * 跳转到绑定的流程
     *
     * @param includeVerifyCode 是否包含验证码流程
     * @param openId            第三方平台用户唯一标识
     */
    private void goToBindLogin(boolean includeVerifyCode, String openId, String extra) {
        // Passes the bind flag, the platform user id and the raw auth data, and forwards this
        // screen's launch action. The login screen stays underneath with its controls reset.
        Intent intent = new Intent(LoginActivity.this, BindLoginActivity.class);
        intent.putExtra(ExtraKeys.bindNeedVerifyCode, includeVerifyCode);
        intent.putExtra(ExtraKeys.bindPlatformUserId, openId);
        intent.putExtra(ExtraKeys.bindPlatformUserData, extra);
        intent.setAction(intentAction);
        startActivityWithSlide(this, intent);
        tvWechat.setEnabled(true);
        loadingDialog.dismiss();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Runs on the UI thread. Only the tip dialog is dismissed, because the loading dialog is
        // shown only in onComplete.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("授权失败");
                tvWechat.setEnabled(true);
                wechatDialog.dismiss();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Same reset as onError, with a cancellation toast instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("取消授权");
                tvWechat.setEnabled(true);
                wechatDialog.dismiss();
            }
        });
    }

}
