/*
 * Binds a phone number to a third-party login identity (openId and extraData from the launching
 * intent) and signs the user in. The user enters a phone number and requests an SMS or voice code,
 * and loginWithVerifyCode posts it to loginAuth; when the error code is 46001, registerAndLogin
 * posts the same data to regAuth instead. A successful response stores the user token, then
 * loginIm signs in to the NIM client with acc_id and acc_token. On IM success the login flow goes
 * to handleLoginSuccess, which saves profile data and picks the next screen, and the register flow
 * opens SubmitUserInfoActivity. The isCountingDown, voiceRequested and focus flags are shared by
 * the countdown listener, onClick and afterTextChanged to decide which controls are enabled and
 * which dialogs appear.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.CountDownHelper;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定登录
 */
public class BindLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private EditText phoneEditText;
    private EditText verifyCodeEditText;
    private ImageView clearPhoneView;
    private ImageView clearVerifyCodeView;
    private ImageView backView;
    private TextView getVerifyCodeView;
    private TextView voiceVerifyCodeView;
    private RelativeLayout verifyCodeLayout;
    private View dividerLine;
    private Button loginButton;
    private String phoneNumber;
    /**
     * Used only to send verification codes; fetchUserInfo creates its own AuthRequest for the
     * profile call.
     */
    private AuthRequest apiClient;
    private Dialog loadingDialog;
    /**
     * Created in initViews and cancelled and nulled in onDestroy; its tick listener drives
     * isCountingDown and reveals the voice-code link.
     */
    private CountDownHelper smsCountDownTimer = null;
    /**
     * Compared with ActionKeys.splashLoginAction in handleLoginSuccess to choose between opening
     * MainActivityTemp and broadcasting loginSuccessAction.
     */
    private String sourceFlag;

    private Activity currentActivity = null;    // 注册广播需要
    private FinishBroadcastReceiver finishReceiver = null;

    private boolean isCountingDown = false;     // 标记是否正在60s倒计时内
    private boolean voiceRequested = false;     // 标记是否在点击语音验证码
    /**
     * Sent unchanged as the "openid" and "extra" params of both the login and register requests;
     * getStringExtra yields null when the intent lacks the extra.
     */
    private String openId, extraData;               // 第三方登录的唯一标识
    /**
     * When false, the login button can be enabled and submitted with an empty code field.
     */
    private boolean needVerifyCode;     // 当前是否需要输入验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews fills the view fields, initViews and setListeners
        // dereference them, so swapping the calls would throw a NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);

        currentActivity = this;
        Intent intent = getIntent();
        // Defaults to true, so a caller that passes no flag still has to enter a code.
        needVerifyCode = intent.getBooleanExtra(ExtraKeys.bindNeedVerifyCode, true);
        openId = intent.getStringExtra(ExtraKeys.bindPlatformUserId);
        extraData = intent.getStringExtra(ExtraKeys.bindPlatformUserData);
        // The login screen passes on the action it was opened with (splashLoginAction from the
        // splash flow).
        sourceFlag = intent.getAction();

        findViews();

        initViews();

        setListeners();

    }

    private void findViews() {
        backView = findViewTyped(R.id.bind_iv_back);
        verifyCodeLayout = findViewTyped(R.id.bind_rl_verifyCode);
        dividerLine = findViewTyped(R.id.bind_view_line);
        phoneEditText = findViewTyped(R.id.bind_et_phonenumber);
        verifyCodeEditText = findViewTyped(R.id.bind_et_verifycode);
        clearPhoneView = findViewTyped(R.id.bind_iv_phonenumber_delete);
        clearVerifyCodeView = findViewTyped(R.id.bind_iv_verifycode_delete);
        getVerifyCodeView = findViewTyped(R.id.bind_tv_verifycode);
        voiceVerifyCodeView = findViewTyped(R.id.bind_tv_voice_verifyCode);
        loginButton = findViewTyped(R.id.bind_bt_login);

    }

    /**
     * Sets the screen's initial state: every action control starts disabled, and afterTextChanged
     * enables them once enough has been typed.
     */
    private void initViews() {
        apiClient = new AuthRequest();
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在绑定中...");
        // The loading dialog cannot be dismissed by the user, so every request path must call
        // dismiss itself, on success and on each failure branch.
        loadingDialog.setCancelable(false);
        voiceVerifyCodeView.setText(Html.fromHtml("还没有收到短信？点击获取<font color='#FFA200'>语音验证码</font>"));

        // Runs 60,000 ms with a tick every 1,000 ms, so the listener below receives roughly one
        // call per second.
        smsCountDownTimer = new CountDownHelper(60 * 1000, 1000, getVerifyCodeView);
        smsCountDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownTick(long millisUntilFinished) {
                // The flag is set on every tick, not when start() is called. It therefore reads
                // false until the first tick arrives, and false again after onCountDownFinish.
                isCountingDown = true;
                // The visibility check makes this run at most once: nothing shown here sets the
                // link back to INVISIBLE, so the voice prompt dialog appears only once per screen.
                if (voiceVerifyCodeView.getVisibility() == View.INVISIBLE) {
                    // Integer division turns remaining milliseconds into whole seconds: 30,999 ms
                    // gives 30 and triggers; 31,000 ms gives 31 and does not.
                    if (millisUntilFinished / 1000 <= 30) {
                        voiceVerifyCodeView.setVisibility(View.VISIBLE);
                        // Lets the voice link get past the 60-second guard in onClick once, even
                        // though the countdown is still running.
                        voiceRequested = true;
                        // Skips the dialog when the activity's fragment manager is already torn
                        // down, since showing a dialog then would fail.
                        if (!BindLoginActivity.this.getSupportFragmentManager().isDestroyed()) {
                            showResendConfirmDialog(1);
                        }
                    }
                }
            }

            @Override
            public void onCountDownFinish() {
                isCountingDown = false;
            }
        });

        // The get-code, voice and login controls stay disabled until afterTextChanged sees an
        // 11-character phone number.
        getVerifyCodeView.setEnabled(false);

        voiceVerifyCodeView.setVisibility(View.INVISIBLE);
        voiceVerifyCodeView.setEnabled(false);

        loginButton.setEnabled(false);

        // 注册广播，动态登陆成功后关闭当前activity
        finishReceiver = new FinishBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action strings checked in FinishBroadcastReceiver; those broadcasts finish
        // this screen.
        intentFilter.addAction("com.lansarex.register.action.finish");
        intentFilter.addAction(ActionKeys.loginSuccessAction);
        // Paired with the unregisterReceiver call in onDestroy; the receiver lives exactly as long
        // as this activity.
        registerReceiver(finishReceiver, intentFilter);

    }

    // 广播监听会销毁掉登录注册界面
    private class FinishBroadcastReceiver extends BroadcastReceiver {
        /**
         * Both accepted actions finish this screen. The loginSuccessAction that handleLoginSuccess
         * broadcasts itself also arrives here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lansarex.register.action.finish".equals(action)) {
                currentActivity.finish();
            } else if (ActionKeys.loginSuccessAction.equals(action)) {
                currentActivity.finish();
            }
        }
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        phoneEditText.addTextChangedListener(this);
        phoneEditText.setOnFocusChangeListener(this);
        verifyCodeEditText.addTextChangedListener(this);
        verifyCodeEditText.setOnFocusChangeListener(this);
        clearPhoneView.setOnClickListener(this);
        clearVerifyCodeView.setOnClickListener(this);
        getVerifyCodeView.setOnClickListener(this);
        voiceVerifyCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, so each id registered in setListeners needs a
        // case here, or the click falls to the default branch and is ignored.
        switch (v.getId()) {
            case R.id.bind_iv_back:
                finishActivityWithSlide(BindLoginActivity.this);
                break;
            case R.id.bind_iv_phonenumber_delete:
                phoneEditText.setText("");
                break;

            case R.id.bind_tv_verifycode:
                // The number is trimmed and stored in the field, which showResendConfirmDialog and
                // the register flow read later.
                phoneNumber = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else {
                    requestVerifyCode(phoneNumber, 0);
                }
                break;

            case R.id.bind_iv_verifycode_delete:
                verifyCodeEditText.setText("");
                break;

            case R.id.bind_tv_voice_verifyCode:
                // Trace: at 30 s left the tick sets voiceRequested; the first click sends the
                // voice code and clears it, and a second click at 20 s finds isCountingDown true
                // and voiceRequested false, so the toast shows instead.
                if (voiceRequested || !isCountingDown) {
                    voiceRequested = false;
                    phoneNumber = phoneEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        ToastUtils.showResource(R.string.login_tips_phonenumber);
                    } else {
                        requestVerifyCode(phoneNumber, 1);
                    }
                } else {
                    ToastUtils.show("60s内不能重复发送验证码");
                }
                break;

            case R.id.bind_bt_login:
                phoneNumber = phoneEditText.getText().toString().trim();
                String verifyCode = verifyCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else if (TextUtils.isEmpty(verifyCode) && needVerifyCode) {
                    ToastUtils.showResource(R.string.login_tips_verifycode);
                } else {
                    // Disabled to block a second submit while the request runs; every failure path
                    // re-enables it.
                    loginButton.setEnabled(false);
                    loginWithVerifyCode(phoneNumber, verifyCode);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 用手机号，验证码登录
     *
     * @param phoneNumber 手机号码
     * @param verifyCode  验证码
     */
    private void loginWithVerifyCode(final String phoneNumber, final String verifyCode) {
        CommonUtils.hideKeyboard(verifyCodeEditText, BindLoginActivity.this);
        loadingDialog.show();
        // An anonymous TypeToken subclass keeps the generic argument, so ExceptionCallback can
        // parse the body into BaseResponseBean<LoginTokenData>.
        Type type = new TypeToken<BaseResponseBean<LoginTokenData>>() {
        }.getType();
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("mobile", phoneNumber);
        paramsMap.put("code", verifyCode);
        paramsMap.put("openid", openId);
        paramsMap.put("extra", extraData);

        HttpRequests.postWithParams(this, UrlConstants.loginAuth, paramsMap, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response2) {
                handleLoginResponse((BaseResponseBean) response, call, response2);
            }

            public void handleLoginResponse(final BaseResponseBean<LoginTokenData> response, Call call, Response response2) {
                LoginTokenData data = response.data;
                // A null data payload shows the failure toast. A missing acc_info only restores
                // the button and dialog, with no message.
                if (data != null) {
                    String cloudimToken = data.token;
                    // The user token is saved before the IM login starts; fetchUserInfo later
                    // reads it back from SpUtils.
                    SpUtils.put(BindLoginActivity.this, ExtraKeys.userToken, cloudimToken);
                    IMAccountInfo accountInfo = data.acc_info;
                    if (accountInfo != null) {
                        String cloudimAccountToken = accountInfo.acc_token;
                        String cloudimAccount = accountInfo.acc_id;  // 登录的是云信的id来登录，所以需要手机号
                        LogUtils.printLong("BindLoginActivity", "acc_id:" + cloudimAccount);
                        // Passes the parsed data and isLoginFlow=true, so IM success continues
                        // into handleLoginSuccess with this data.
                        loginIm(cloudimAccount, cloudimAccountToken, data, true);
                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                    }
                } else {
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.showResource(R.string.login_failure);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // The numeric code is compared as a string. On a match the dialog stays up and the
                // button stays disabled, and registerAndLogin's callbacks restore them later.
                if ("46001".equals(String.valueOf(error.getError().getCode()))) {
                    registerAndLogin(phoneNumber, verifyCode);
                } else {
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(error.getError().getErrorMessage());
                    LogUtils.printLong("BindLoginActivity", "获取验证码失败 ---- " + error.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * 用户未注册，直接登录然后注册登录
     */
    private void registerAndLogin(final String phoneNumber, String verifyCode) {
        Type type = new TypeToken<BaseResponseBean<LoginTokenData>>() {
        }.getType();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", phoneNumber);
        paramsMap.put("code", verifyCode);
        paramsMap.put("openid", openId);
        paramsMap.put("extra", extraData);
        HttpRequests.postWithParams(this, UrlConstants.regAuth, paramsMap, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response2) {
                handleRegisterResponse((BaseResponseBean) response, call, response2);
            }

            public void handleRegisterResponse(final BaseResponseBean<LoginTokenData> response, Call call, Response response2) {
                LoginTokenData data = response.data;
                if (data != null) {
                    String cloudimToken = data.token;
                    SpUtils.put(BindLoginActivity.this, ExtraKeys.userToken, cloudimToken);

                    IMAccountInfo accountInfo = data.acc_info;
                    if (accountInfo != null) {
                        String cloudimAccountToken = accountInfo.acc_token;
                        String cloudimAccount = accountInfo.acc_id;
                        // Passes null tokenData with isLoginFlow=false, so IM success takes the
                        // register branch, which never reads tokenData.
                        loginIm(cloudimAccount, cloudimAccountToken, null, false);
                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                    }
                } else {
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.showResource(R.string.register_failure);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // The error message from the server is shown as it is; unlike the login path, no
                // error code here starts another request.
                loginButton.setEnabled(true);
                loadingDialog.dismiss();

                ToastUtils.show(error.getError().getErrorMessage());
                LogUtils.printLong("BindLoginActivity", "获取验证码失败 ---- " + error.getError().getErrorMessage());
            }
        });
    }

    /**
     * Signs in to the NIM IM service. The callback runs after the server answers, and the
     * isLoginFlow flag chooses what follows a successful sign-in.
     */
    private void loginIm(String cloudimAccount, String cloudimAccountToken, final LoginTokenData tokenData, final boolean isLoginFlow) {
        final LoginInfo loginInfo = new LoginInfo(cloudimAccount, cloudimAccountToken);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleLoginInfo((LoginInfo) param);
            }

            public void handleLoginInfo(LoginInfo param) {
                loadingDialog.dismiss();
                LoginInfo loginInfo = param;
                LogUtils.printLong("BindLoginActivity", loginInfo.getAccount());
                // The account is cached in DemoCache before buildDataCacheAsync, so the cache is
                // built for this account.
                DemoCache.setAccount(loginInfo.getAccount());
                // 构建缓存
                DataCacheManager.buildDataCacheAsync();

                // Stores the IM account and token in Preferences for automatic sign-in next time;
                // this happens before either flow branch.
                saveLoginCredentials(loginInfo.getAccount(), loginInfo.getToken());

                if (isLoginFlow) {
                    // 走登录流程
                    handleLoginSuccess(tokenData);
                } else {
                    // 走注册流程
                    SubmitUserInfoActivity.start(BindLoginActivity.this, phoneNumber);
                    // Re-enables the button if both fields are non-empty; this is looser than
                    // afterTextChanged, which needs 11 phone characters and a 4-character code.
                    loginButton.setEnabled(!TextUtils.isEmpty(phoneEditText.getText().toString().trim()) && !TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim()));
                }
                // Runs for both flows: it resets the application's launch timestamp and empties
                // any pending floating messages.
                NorvaRelApplication.launchTimeMillis = System.currentTimeMillis();
                if (NorvaRelApplication.getInstance().floatMessageList != null) {
                    NorvaRelApplication.getInstance().floatMessageList.clear();
                }

            }

            @Override
            public void onFailed(int code) {
                // IM failure leaves the user token from the HTTP step already saved in SpUtils;
                // only the UI is restored here.
                loginButton.setEnabled(!TextUtils.isEmpty(phoneEditText.getText().toString().trim()) && !TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim()));
                loadingDialog.dismiss();
                LogUtils.printLong("BindLoginActivity", "云信登录的错误码是" + code);
                ToastUtils.showResource(R.string.login_failure);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                loginButton.setEnabled(!TextUtils.isEmpty(phoneEditText.getText().toString().trim()) && !TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim()));
                loadingDialog.dismiss();
                LogUtils.printLong("BindLoginActivity", "云信登录的错误是" + exception.getMessage());
                ToastUtils.showResource(R.string.login_failure);
            }
        };

        // Starts the IM sign-in with the account and token from the HTTP response; nothing else
        // happens until the callback fires.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    private void saveLoginCredentials(final String account, final String token) {
        // 保存帐号和token到本地，下次自动登录
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Only reached from the login flow, after handleLoginResponse has checked that tokenData is
     * non-null.
     */
    private void handleLoginSuccess(final LoginTokenData tokenData) {
        final boolean isSubmittedCompanyInfo = tokenData.submitted_company_info;
        final String phoneNumber = tokenData.mobile;
        int userId = tokenData.user_id;
        // tokenData.mobile is written first and replaced below by userInfo.phone when user_info is
        // present, so the stored phone comes from the later value.
        SpUtils.put(BindLoginActivity.this, ExtraKeys.loginUserPhoneNumber, phoneNumber);
        SpUtils.put(BindLoginActivity.this, ExtraKeys.loginUserId, userId);
        SpUtils.put(BindLoginActivity.this, ExtraKeys.isSubmitKey, isSubmittedCompanyInfo);
        UserInfoManager.setIdentity(this, tokenData.identity);

        UserLoginInfoData userInfo = tokenData.user_info;
        // Called before the null check below, so it receives user_info even when that is null.
        UserInfoManager.updateFromLoginInfo(userInfo);  // 登录成功后，更改信息

        IMAccountInfo accountInfo = tokenData.acc_info;
        // Stays 0 when user_info is missing, and that counts as 0 in the mode check below.
        int isVerify = 0;
        if (userInfo != null) {
            isVerify = userInfo.is_verify;
            SpUtils.put(BindLoginActivity.this, ExtraKeys.loginUserName, userInfo.username);
            SpUtils.put(BindLoginActivity.this, ExtraKeys.loginUserPhoneNumber, userInfo.phone);
            SpUtils.put(BindLoginActivity.this, ExtraKeys.loginUserHeadImageId, userInfo.portrait_id);
        }

        // Aligns the LocationHelper mode with is_verify: MODE_ALT with 0 toggles, and MODE_DEFAULT
        // with 1 toggles. Any other combination, such as an is_verify of 2, leaves the mode
        // unchanged.
        if (LocationHelper.getMode(BindLoginActivity.this) == LocationHelper.MODE_ALT && isVerify == 0) {
            LocationHelper.toggleMode(BindLoginActivity.this, LocationHelper.getMode(BindLoginActivity.this));
            LogUtils.printLong("BindLoginActivity", "当前身份是卖家，但是登陆的用户不是工厂，切换成买家");
        } else if (LocationHelper.getMode(BindLoginActivity.this) == LocationHelper.MODE_DEFAULT && isVerify == 1) {
            LogUtils.printLong("BindLoginActivity", "当前身份是买家，但是登陆的用户是工厂，切换成卖家");
            LocationHelper.toggleMode(BindLoginActivity.this, LocationHelper.getMode(BindLoginActivity.this));
        }
        if (accountInfo != null) {
            SpUtils.put(this, ExtraKeys.loginUserImAccount, accountInfo.acc_id);         // 登陆的id
            SpUtils.put(this, ExtraKeys.loginUserImAccountName, accountInfo.acc_name);
            SpUtils.put(this, ExtraKeys.loginUserImAccountToken, accountInfo.acc_token); // 登陆的token
        }

        // submitted_company_info picks the next screen: the main screen or a success broadcast
        // when true, SubmitUserInfoActivity when false.
        if (isSubmittedCompanyInfo) {
            // 提交过信息
            if (ActionKeys.splashLoginAction.equals(sourceFlag)) {
                // 如果从闪屏页过来，登录成功保存缓存
                UserInfoManager.updateFromLoginToken(tokenData);

                ToastUtils.showResource(R.string.login_success);
                startActivityWithSlide(BindLoginActivity.this, new Intent(BindLoginActivity.this, MainActivityTemp.class));
                finish();
                // Signs the analytics profile in with the phone just stored in SpUtils.
                MobclickAgent.onProfileSignIn(SpUtils.getString(BindLoginActivity.this, ExtraKeys.loginUserPhoneNumber));
            } else {
                // 登录成功
                ToastUtils.showResource(R.string.login_success);
                UserInfoManager.updateFromLoginToken(tokenData);     // 登录成功后，更改信息

                Intent loginSuccessIntent = new Intent();
                loginSuccessIntent.setAction(ActionKeys.loginSuccessAction);
                // The broadcast reaches every receiver registered for loginSuccessAction,
                // including this class's own FinishBroadcastReceiver.
                sendBroadcast(loginSuccessIntent);

                finishActivityWithSlide(BindLoginActivity.this);

                MobclickAgent.onProfileSignIn(SpUtils.getString(BindLoginActivity.this, ExtraKeys.loginUserPhoneNumber));
            }
            // Sets the push alias to the IM account id from acc_info.
            OppoPushHelper.setAlias(BindLoginActivity.this, accountInfo.acc_id);

        } else {
            // 没提交过信息, 跳转到注册界面提交信息
            ToastUtils.showResource(R.string.login_success);

            // this.phoneNumber is the typed number; the local variable of the same name holds
            // tokenData.mobile.
            SubmitUserInfoActivity.start(BindLoginActivity.this, this.phoneNumber);
            loginButton.setEnabled(!TextUtils.isEmpty(phoneEditText.getText().toString().trim()) && !TextUtils.isEmpty(verifyCodeEditText.getText().toString().trim()));
        }

        // 登陆成功后更新个人身份, 第一次登陆没有缓存用户信息, 需要调用接口获取, 保存一份登陆成功后的最新信息
        fetchUserInfo();
    }

    /**
     * Loads the full profile with the saved user token, updates identity and the cached profile on
     * success, then broadcasts modifyUserInfoAltAction. A failure is ignored, which leaves the
     * data written during login in place.
     */
    private void fetchUserInfo() {
        AuthRequest authRequest = new AuthRequest();
        authRequest.getUserInfo(this, "BindLoginActivity", SpUtils.getString(BindLoginActivity.this, ExtraKeys.userToken));
        authRequest.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {
            @Override
            public void onSuccess(GetUserInfoResponseBean userInfoData) {

                UserInfoData userInfo = userInfoData.data;
                UserInfoManager.setIdentity(BindLoginActivity.this, userInfo.identity);
                UserInfoManager.updateFromUserInfoData(userInfo);

                Intent intent = new Intent();
                intent.setAction(ActionKeys.modifyUserInfoAltAction);     // 登录后发出广播
                sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * type 0 requests an SMS code and type 1 a voice code; onCodeSent receives the type back and
     * picks the follow-up.
     */
    private void requestVerifyCode(String phoneNumber, int type) {
        apiClient.sendVerifyCodeByType(this, "BindLoginActivity", phoneNumber, type, new AuthRequest.SendCodeCallback() {
            @Override
            public void onCodeSent(int type) {
                // The countdown is not restarted while it runs: a voice request at 25 s left keeps
                // the current timer.
                if (!isCountingDown) {
                    smsCountDownTimer.start();
                }
                // A voice code opens the tip dialog, whose dismissal then shows the keyboard on
                // the code field; an SMS code shows the keyboard at once.
                if (type == 1) {
                    showVoiceCodeTipDialog();
                } else {
                    CommonUtils.showKeyboard(BindLoginActivity.this, verifyCodeEditText);
                }
            }
        });

    }

    // 语音验证码提示弹框
    private void showVoiceCodeTipDialog() {
        View view = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_help_tv_title);
        TextView messageTextView = (TextView) view.findViewById(R.id.dialog_help_tv_content);
        TextView confirmTextView = (TextView) view.findViewById(R.id.dialog_help_tv_confirm);
        titleTextView.setText("语音验证码");

        messageTextView.setText(Html.fromHtml("我们将以电话形式告知您验证码，您会接到<font color='#FFA200'>12590</font>开头的来电，请放心接听"));
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The keyboard appears however the dialog closes: through the confirm button or any other
        // dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommonUtils.showKeyboard(BindLoginActivity.this, verifyCodeEditText);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(BindLoginActivity.this);
    }


    ///////////////////////////////////////////////////////////////////////////
    // TextWatcher 的方法
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // A clear icon is shown only while its field is focused and non-empty; a change in the
        // unfocused field hides that field's icon.
        if (isPhoneNumEtFocused) {
            if (phoneEditText.length() <= 0) {
                clearPhoneView.setVisibility(View.GONE);
            } else {
                clearPhoneView.setVisibility(View.VISIBLE);
            }
        } else {
            clearPhoneView.setVisibility(View.GONE);
        }

        if (isVerifiyCodeEtFocused) {
            if (verifyCodeEditText.length() <= 0) {
                clearVerifyCodeView.setVisibility(View.GONE);
            } else {
                clearVerifyCodeView.setVisibility(View.VISIBLE);
            }
        } else {
            clearVerifyCodeView.setVisibility(View.GONE);
        }

        // The check is a character count, not a format check: any 11 characters enable the code
        // controls. The voice link ignores the countdown here because onClick enforces it.
        if (phoneEditText.length() >= 11) {
            if (!isCountingDown) {
                getVerifyCodeView.setEnabled(true);
            }
            voiceVerifyCodeView.setEnabled(true);
        } else {
            getVerifyCodeView.setEnabled(false);
            voiceVerifyCodeView.setEnabled(false);
        }

        // Each edit that leaves 11 or more characters in the focused phone field, while no
        // countdown runs, opens the SMS confirm dialog again. Typing a 12th character, for
        // example, opens it a second time.
        if (isPhoneNumEtFocused && phoneEditText.length() >= 11) {
            if (!isCountingDown) {
                showResendConfirmDialog(0);
            }
        }

        // 手机号输入了 且 验证码输入了 或者 不需要验证码
        if ((phoneEditText.length() >= 11) && (verifyCodeEditText.length() == 4 || !needVerifyCode)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    //重新获取验证码对话框
    private void showResendConfirmDialog(int type) {
        phoneNumber = phoneEditText.getText().toString().trim();
        if (type == 0) {
            DialogHelper.showRetryDialog(
                    this, "确认手机号码",
                    "我们将发送验证码短信到这个号码:\n" + phoneNumber,
                    "取消", "确定", new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            requestVerifyCode(phoneNumber, 0);
                            // Moving focus to the code field clears isPhoneNumEtFocused in
                            // onFocusChange, so later edits stop opening the confirm dialog.
                            verifyCodeEditText.requestFocus();
                        }

                        @Override
                        public void cancel() {
                            phoneEditText.requestFocus();
                            CommonUtils.showKeyboard(BindLoginActivity.this, phoneEditText);
                        }
                    });
        } else {
            DialogHelper.showRetryDialog(
                    this, "温馨提示",
                    "还没有收到短信验证码？\n获取语音验证码吧！",
                    "继续等待", "接听语音验证码", new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            // Confirming sends a voice code even during the countdown; the tick
                            // listener shows this dialog only after setting voiceRequested.
                            requestVerifyCode(phoneNumber, 1);
                            verifyCodeEditText.requestFocus();
                        }

                        @Override
                        public void cancel() {
                            CommonUtils.showKeyboard(BindLoginActivity.this, verifyCodeEditText);
                        }
                    });
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // OnFocusChangeListener 的方法
    ///////////////////////////////////////////////////////////////////////////
    private boolean isPhoneNumEtFocused = false;
    private boolean isVerifiyCodeEtFocused = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bind_et_phonenumber:
                // Sets the clear icon at once, because afterTextChanged only runs on the next
                // edit.
                if (hasFocus) {
                    if (phoneEditText.length() > 0) {
                        clearPhoneView.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneView.setVisibility(View.GONE);
                    }

                    isPhoneNumEtFocused = true;
                    isVerifiyCodeEtFocused = false;
                } else {
                    clearPhoneView.setVisibility(View.GONE);
                    isPhoneNumEtFocused = false;
                }

                break;
            case R.id.bind_et_verifycode:
                if (hasFocus) {
                    if (verifyCodeEditText.length() > 0) {
                        clearVerifyCodeView.setVisibility(View.VISIBLE);
                    } else {
                        clearVerifyCodeView.setVisibility(View.GONE);
                    }

                    isVerifiyCodeEtFocused = true;
                    isPhoneNumEtFocused = false;
                } else {
                    clearVerifyCodeView.setVisibility(View.GONE);
                    isVerifiyCodeEtFocused = false;
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering the receiver and cancelling the timer keep broadcasts and ticks from
        // reaching this finished activity's views; nulling the fields makes a second pass skip
        // both steps.
        super.onDestroy();

        // 注销广播
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }

        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
            smsCountDownTimer = null;
        }

    }
}
