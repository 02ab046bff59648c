/*
 * Signs a user in by phone number and verification code, or through Wechat authorization, and then
 * logs the NIM instant-messaging client into the account the server returns. A phone login calls
 * loginByCode. Error code 46001 sends the same number and code on to register, and either success
 * leads to loginIm. A Wechat login reads the platform user in onComplete and posts its openid and
 * a JSON copy of the user map to thirdPartyLogin, which either goes on to loginIm or hands over to
 * BindLoginActivity. An IM login for an existing account runs onLoginSuccess, which stores the
 * session in SpUtils and UserInfoManager and routes on by intentAction and the
 * submitted-company-info flag. The enable state of the two buttons, the two loading dialogs, the
 * countdown flag and the two focus flags are shared between afterTextChanged and the many
 * callbacks.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.LoginResponseBean;
import com.norvarel.lansarex.net.bean.login.LoginTokenData;
import com.norvarel.lansarex.net.bean.login.RegisterResponseBean;
import com.norvarel.lansarex.net.bean.login.UserLoginInfoData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.DialogListenerAdapter;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.CountDownHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述: 登录
 */
public class LoginActivityTemp extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, PlatformActionListener {

    /**
     * Action of the launching intent, read once in onCreate. It picks the exit prompt wording,
     * chooses between opening MainActivityTemp and broadcasting login success, and is copied onto
     * the bind-screen intent.
     */
    private String intentAction;
    /**
     * Set to this in onCreate; FinishReceiver finishes the screen through it.
     */
    private Activity activity = null;

    private Button loginButton;
    private ImageView backIcon;
    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private TextView verifyCodeText;
    private FinishReceiver finishReceiver = null;
    private ImageView phoneDeleteIcon;
    private ImageView verifyCodeDeleteIcon;

    private TextView protocolLink;
    /**
     * Shared by login and register, each of which starts its request on it and then installs its
     * own auth callback.
     */
    private AuthRequest accountApi;
    private TextView protocolLabel;
    /**
     * countingDown becomes true on the first tick of countDownTimer and false when it finishes;
     * while it is true, afterTextChanged keeps both send-code views disabled.
     */
    private CountDownHelper countDownTimer = null;
    private boolean countingDown = false;

    /**
     * Track which edit text holds focus, as set by onFocusChange; afterTextChanged shows a delete
     * icon only for the focused field.
     */
    private boolean phoneFocused = false;
    private boolean codeFocused = false;

    private TextView wechatButton;
    /**
     * loadingDialog covers the server and IM login steps and is built once in initViews;
     * wechatLoadingDialog covers the wait for Wechat authorization and is built anew on every
     * Wechat click.
     */
    private Dialog loadingDialog;
    private Dialog wechatLoadingDialog;

    private TextView voiceVerifyText;
    /**
     * Last phone number read from the edit text on a send-code, voice-code or login click.
     * sendVoiceVerifyCode posts it, and the new-user paths pass it to SubmitUserInfoActivity. It
     * stays null until one of those clicks happens.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_temp);
        activity = this;

        getIntent();
        // 获取当前的Action
        intentAction = getIntent().getAction();

        // The order matters. initViews binds the views and creates the helpers, and
        // setListeners attaches listeners to those views, so swapping the two calls would
        // dereference null fields.
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        // Whenever the screen returns to the foreground, any IM session left from before is logged
        // out, either when an account id is cached in ImHelper or when the client status is
        // LOGINED, before a new login is attempted.
        if (!TextUtils.isEmpty(ImHelper.getInstace().getCurrentAccId())
                || NIMClient.getStatus().equals(StatusCode.LOGINED)) {
            NIMClient.getService(AuthService.class).logout();
        }
        super.onResume();
    }

    private void initViews() {
        accountApi = new AuthRequest();
        // Created once and reused by the phone, register and Wechat login paths, each of which
        // shows or dismisses it.
        loadingDialog = DialogHelper.createTipDialog(this, "正在登录中...");

        protocolLink = (TextView) findViewTyped(R.id.login_tv_protocol);
        protocolLink.setOnClickListener(this);

        backIcon = (ImageView) findViewTyped(R.id.login_iv_back);
        phoneNumberEdit = (EditText) findViewTyped(R.id.login_et_phonenumber);
        verifyCodeEdit = (EditText) findViewTyped(R.id.login_et_verifycode);
        phoneDeleteIcon = (ImageView) findViewTyped(R.id.login_iv_phonenumber_delete);
        verifyCodeDeleteIcon = (ImageView) findViewTyped(R.id.login_iv_verifycode_delete);
        verifyCodeText = (TextView) findViewTyped(R.id.login_tv_verifycode);
        voiceVerifyText = (TextView) findViewTyped(R.id.login_tv_voice_verifyCode);
        protocolLabel = (TextView) findViewTyped(R.id.login_tv_protocol);
        loginButton = (Button) findViewTyped(R.id.login_bt_login);
        wechatButton = (TextView) findViewTyped(R.id.login_tv_wechat);
        // Counts 60 000 ms in steps of 1 000 ms, so a full run is 60 ticks; both send-code views
        // are handed to the helper.
        countDownTimer = new CountDownHelper(60 * 1000, 1000, verifyCodeText, voiceVerifyText);
        // The listener only keeps countingDown in step with the timer, for afterTextChanged to
        // read.
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownTick(long millisUntilFinished) {
                countingDown = true;
            }

            @Override
            public void onCountDownFinish() {
                countingDown = false;
            }
        });

        // Both send-code views and the login button start disabled; afterTextChanged enables them
        // once the fields qualify.
        verifyCodeText.setEnabled(false);
        voiceVerifyText.setEnabled(false);

        loginButton.setEnabled(false);

        finishReceiver = new FinishReceiver();
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.lansarex.register.action.finish");
        finishFilter.addAction(ActionKeys.loginSuccessAction);

        // The receiver is registered here and unregistered in onDestroy. Its filter holds the
        // register finish and the login success actions.
        registerReceiver(finishReceiver, finishFilter);
    }


    /**
     * The activity itself is the text watcher and focus listener for both edit texts and the click
     * listener for every clickable view.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        phoneNumberEdit.addTextChangedListener(this);
        phoneNumberEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        verifyCodeEdit.setOnFocusChangeListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        verifyCodeDeleteIcon.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);
        voiceVerifyText.setOnClickListener(this);

        protocolLabel.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // One handler serves every clickable view, dispatched on view id. The send-code,
        // voice-code and login cases first re-read and trim the phone number into the phoneNumber
        // field, and an empty number only shows a tip.
        switch (v.getId()) {
            case R.id.login_iv_back:
                showExitDialog();
                break;

            case R.id.login_iv_phonenumber_delete:
                phoneNumberEdit.setText("");
                break;

            case R.id.login_tv_verifycode:            //重新获取验证码
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else {
                    requestVerifyCode(phoneNumber);
                }
                break;

            case R.id.login_iv_verifycode_delete:
                verifyCodeEdit.setText("");
                break;

            case R.id.login_tv_voice_verifyCode:
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else {
                    sendVoiceVerifyCode();
                }
                break;

            case R.id.login_bt_login:                //登录或者注册
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.login_tips_phonenumber);
                } else if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showResource(R.string.login_tips_verifycode);
                } else {
                    // Disabled before the request to block a second tap while it runs; each
                    // failure path in login, register and loginIm enables it again.
                    loginButton.setEnabled(false);
                    login(phoneNumber, verifyCode);
                }
                break;

            case R.id.login_tv_protocol:             //查看协议
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens the user agreement page bundled in the app's assets inside
                // WebViewActivity.
                intent.putExtra(ExtraKeys.webviewUrl, "file:///android_asset/user_doc.html");
                startActivity(intent);
                break;

            case R.id.login_tv_wechat:            //微信登录
                // The Wechat button stays disabled until onError, onCancel, a thirdPartyLogin
                // result, goBindLogin or loginIm enables it again.
                wechatButton.setEnabled(false);
                wechatLoadingDialog = DialogHelper.createTipDialog(this, "正在调起微信...");
                wechatLoadingDialog.show();
                loginWithWechat();
                break;

        }
    }

    private void loginWithWechat() {


        // Gets the Wechat platform from ShareSDK. When isClientValid reports no usable Wechat
        // client, it stops early with a toast; otherwise authorization goes on in showWechatUser.
        Platform wx;
        wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.SSOSetting(true);

        //判断是否安装微信客户端
        if (!wx.isClientValid()) {
            wechatLoadingDialog.dismiss();
            //用户没有安装微信
            ToastUtils.show("微信未安装,请先安装微信");
            return;
        }

        showWechatUser(wx);

    }


    /*微信登录*/
    private void showWechatUser(Platform platform) {
        // A null platform only closes the waiting dialog. Otherwise this activity becomes the
        // listener, and showUser(null) asks for the authorized user's profile, which comes back
        // through onComplete, onError or onCancel.
        if (platform == null)
            wechatLoadingDialog.dismiss();
        else {
            //使用SSO授权，通过客户单授权，通过我们设置的回调监听回调结果
            platform.setPlatformActionListener(this); //设置授权事件回调
            // 获取用户信息
            platform.showUser(null);

        }
    }

    /*发送语音验证码*/
    private void sendVoiceVerifyCode() {
        // The countdown starts before the request is sent, so it runs whether or not the server
        // accepts the call.
        countDownTimer.start();
        HttpRequester<BaseResponseBean> httpRequester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.clear();

        // Only the mobile field is posted, taken from phoneNumber as set by onClick.
        params.put("mobile", phoneNumber);
        httpRequester.postForClass(UrlConstants.sendVoiceVerifyCode, params, BaseResponseBean.class, "LoginActivity");
        // Results come back here. A success shows a watch-for-the-call toast, errorDueToOthers
        // shows the server's err_msg, and verify or null errors are ignored.
        httpRequester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object object) {
                showSuccessTip((BaseResponseBean<Object>) object);
            }

            public void showSuccessTip(BaseResponseBean<Object> objectBaseResponseBean) {
                ToastUtils.show("获取语音验证码成功,请留意来电通知");
            }

            public void handleVerifyError(BaseResponseBean<Object> objectBaseResponseBean) {

            }

            public void showErrorMessage(BaseResponseBean<Object> objectBaseResponseBean) {
                ToastUtils.show(objectBaseResponseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String response) {

            }

            @Override
            public void errorDueToOthers(Object object) {
                BaseResponseBean<Object> responseBean = (BaseResponseBean<Object>) object;
                showErrorMessage(responseBean);
            }

            @Override
            public void errorDueToVerify(Object o) {
                BaseResponseBean<Object> responseBean = (BaseResponseBean<Object>) o;
                handleVerifyError(responseBean);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // A failed request picks its tip by connectivity. With no network available it
                // shows the network-exception tip; otherwise it logs the exception and shows a
                // generic failure tip.
                if (!NetworkStateUtils.isNetworkAvailable(LoginActivityTemp.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("LoginActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * 返回键退出提示
     */
    private void showExitDialog() {
        // When intentAction equals splashLoginAction, the prompt asks about leaving the app; any
        // other action, null included, asks about leaving the login screen. Either way, confirming
        // finishes this screen with the slide transition.
        String tips = ActionKeys.splashLoginAction.equals(intentAction) ? "您确认退出应用?"
                : "您确认退出登录界面?";
        DialogHelper.createListenerConfirmDialog(this,
                "温馨提示",
                tips, new DialogListenerAdapter() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        finishActivityWithSlide(LoginActivityTemp.this);
                    }
                }).show();
    }

    //开始登录
    private void login(final String phoneNumber, final String verifyCode) {
        // The loading dialog shown here stays up until a result path dismisses it, and that
        // includes the follow-on register call for an unregistered number.
        CommonUtils.hideKeyboard(verifyCodeEdit, LoginActivityTemp.this);
        loadingDialog.show();
        accountApi.loginByCode(LoginActivityTemp.this, "LoginActivity", phoneNumber,
                verifyCode);
        accountApi.setAuthCallback(new AuthRequest.AuthCallback<LoginResponseBean>() {
            @Override
            public void onSuccess(LoginResponseBean loginResponseBean) {
                // Server codes are compared as strings with "0".equals, so a null err_code falls
                // to the last branch and shows err_msg. Code "0" with token data moves on to the
                // IM login with isLogin true, and "46001" registers with the same number and code.
                String errcode = loginResponseBean.err_code;
                if ("0".equals(errcode)) {                //登录成功
                    final LoginTokenData tokenData = loginResponseBean.data;
                    if (tokenData != null) {
                        final String token = tokenData.token;
                        // The user token is saved before the IM login so that fetchUserInfo can
                        // read it back from SpUtils later.
                        SpUtils.put(LoginActivityTemp.this, ExtraKeys.userToken, token);
                        IMAccountInfo accInfo = tokenData.acc_info;
                        if (accInfo != null) {
                            String accToken = accInfo.acc_token;
                            final String accId = accInfo.acc_id;
                            LogUtils.printLong("wang_yun", "acc_id:" + accId);

                            loginIm(accId, accToken, tokenData, true);
                        } else {
                            loginButton.setEnabled(true);
                            loadingDialog.dismiss();
                        }

                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.showResource(R.string.login_failure);
                        recordLoginError("登录失败, tokenData为空");
                    }
                } else if ("46001".equals(errcode)) {        //手机号未注册
                    register(phoneNumber, verifyCode);
                } else {                        //其他异常错误
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(loginResponseBean.err_msg);
                }
            }

            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
            }
        });
    }

    /**
     * 执行注册操作
     *
     * @param phoneNumber 手机号
     * @param verifyCode  四位数验证码
     */
    private void register(final String phoneNumber, final String verifyCode) {
        // This sets a new auth callback on the same accountApi that login used. Its replies are
        // handled by the RegisterResponseBean callback below.
        accountApi.register(LoginActivityTemp.this, "LoginActivity", phoneNumber,
                verifyCode, "8888");
        accountApi.setAuthCallback(new AuthRequest.AuthCallback<RegisterResponseBean>() {
            @Override
            public void onSuccess(RegisterResponseBean registerResponseBean) {
                String errcode = registerResponseBean.err_code;
                if ("0".equals(errcode)) {        //注册成功
                    LoginTokenData tokenData = registerResponseBean.data;
                    if (tokenData != null) {
                        final String token = tokenData.token;
                        SpUtils.put(LoginActivityTemp.this, ExtraKeys.userToken, token);
                        IMAccountInfo accInfo = tokenData.acc_info;
                        if (accInfo != null) {
                            String accToken = accInfo.acc_token;
                            final String accId = accInfo.acc_id;
                            // isLogin false with null token data skips onLoginSuccess, and loginIm
                            // sends the new user to SubmitUserInfoActivity instead.
                            loginIm(accId, accToken, null, false);
                        } else {
                            loginButton.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.showResource(R.string.register_failure);
                    }
                } else {                //其他异常错误
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(registerResponseBean.err_msg);
                }
            }

            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
            }
        });
    }

    private void recordLoginError(String error) {
    }


    /**
     * Logs into the NIM client with the account id and token issued by the server; the result
     * arrives in the callback below. isLogin true marks an existing account, whose tokenData goes
     * on to onLoginSuccess, and false marks a fresh registration, which only opens
     * SubmitUserInfoActivity.
     */
    private void loginIm(final String account, String token, final LoginTokenData tokenData, final boolean isLogin) {
        recordLoginError("数据库哈会计师");
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // On success the account is cached in DemoCache, the UI kit data cache is
                        // built asynchronously, and the account and token are saved to Preferences
                        // before any navigation.
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", param.getAccount());
                        DemoCache.setAccount(param.getAccount());
                        // 登录成功
                        DataCacheManager.buildDataCacheAsync(); // 构建缓存
                        saveAccount(param.getAccount(), param.getToken());
                        if (isLogin) {
                            onLoginSuccess(tokenData);
                        } else {
                            SubmitUserInfoActivity.start(LoginActivityTemp.this, phoneNumber);
                            // Here the login button is enabled when both trimmed fields are
                            // non-empty, so phone "138" and code "1" enable it; afterTextChanged
                            // applies its own length test on the next edit.
                            loginButton.setEnabled(!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
                                    && !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()));
                            wechatButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // On an IM error code or an exception, both buttons are restored by the
                        // same rule, the dialog closes, a login-failure toast shows and the code
                        // or message is logged.
                        loginButton.setEnabled(!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
                                && !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()));
                        wechatButton.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", "云信登录的错误码是" + code);
                        ToastUtils.showResource(R.string.login_failure);
                        recordLoginError("云信登录的错误码是" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        exception.printStackTrace();
                        loginButton.setEnabled(!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
                                && !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()));
                        wechatButton.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtils.printLong("LoginActivity", "云信登录的错误是" + exception.getMessage());
                        ToastUtils.showResource(R.string.login_failure);
                        recordLoginError(exception.getMessage());
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * Persists the IM account and token through Preferences; loginIm calls it on each successful
     * IM login.
     */
    private void saveAccount(String account, String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * 当登录成功的时候调用
     *
     * @param tokenData loginTokenData:
     *                  submitted_company_info:用户是否已经提交了企业信息
     *                  token:用户的token
     *                  mobile:用户的电话号码
     *                  user_id:用户的ID
     *                  acc_info:云信的信息
     */
    private void onLoginSuccess(LoginTokenData tokenData) {

        // isVerify stays 0 when user_info is null, and the mode check below depends on that.
        int isVerify = 0;

        final boolean isSubmit = tokenData.submitted_company_info;
        String mobile = tokenData.mobile;
        int userId = tokenData.user_id;
        // Phone, user id and the submitted flag are stored before the branches below read them.
        SpUtils.put(this, ExtraKeys.phoneNumber, mobile);
        SpUtils.put(this, ExtraKeys.loginUserId, userId);
        SpUtils.put(this, ExtraKeys.isSubmitKey, isSubmit);

        UserLoginInfoData userInfo = tokenData.user_info;
        UserInfoManager.updateFromLoginInfo(userInfo);

        IMAccountInfo imAccountInfo = tokenData.acc_info;
        if (userInfo != null) {
            isVerify = userInfo.is_verify;
            SpUtils.put(this, ExtraKeys.loginUserName, userInfo.username);
            SpUtils.put(this, ExtraKeys.loginUserPhoneNumber, userInfo.phone);
            SpUtils.put(this, ExtraKeys.loginUserHeadImageId, userInfo.portrait_id);
        }

        // The location mode is toggled when it disagrees with is_verify, that is MODE_ALT with
        // isVerify 0 or MODE_DEFAULT with isVerify 1. For example, MODE_ALT with a missing
        // user_info gives isVerify 0, so toggleMode is called with the current mode. Any other
        // combination leaves the mode as it is.
        if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT && isVerify == 0) {
            //当前是卖家的状态，但是登陆的用户不是工厂

            LocationHelper.toggleMode(this, LocationHelper.getMode(this));
            LogUtils.printLong("LoginActivity", "当前身份是卖家，但是登陆的用户不是工厂，切换成买家");

        } else if (LocationHelper.getMode(this) == LocationHelper.MODE_DEFAULT && isVerify == 1) {
            //当前是买家的状态，但是登陆的用户是工厂
            LogUtils.printLong("LoginActivity", "当前身份是买家，但是登陆的用户是工厂，切换成卖家");
            LocationHelper.toggleMode(this, LocationHelper.getMode(this));
        }

        // IM account details are stored only when acc_info is present.
        if (imAccountInfo != null) {
            SpUtils.put(this, ExtraKeys.loginUserImAccount, imAccountInfo.acc_id);
            SpUtils.put(this, ExtraKeys.loginUserImAccountName, imAccountInfo.acc_name);
            SpUtils.put(this, ExtraKeys.loginUserImAccountToken, imAccountInfo.acc_token);
        }


        // With company info submitted, a splash-login start opens MainActivityTemp and finishes,
        // and any other start broadcasts loginSuccessAction and closes with the slide. Both record
        // the sign-in with MobclickAgent, using the phone that was stored only when user_info was
        // present. Without submitted info, the user goes to SubmitUserInfoActivity and this screen
        // stays open with its buttons restored.
        if (isSubmit) {
            if (ActionKeys.splashLoginAction.equals(intentAction)) {
                UserInfoManager.updateFromLoginToken(tokenData);
                ToastUtils.showResource(R.string.login_success);
                Intent mainIntent = new Intent(this, MainActivityTemp.class);
                startActivityWithSlide(this, mainIntent);
                this.finish();
                MobclickAgent.onProfileSignIn(SpUtils.getString(this, ExtraKeys.loginUserPhoneNumber));

            } else {
                ToastUtils.showResource(R.string.login_success);
                UserInfoManager.updateFromLoginToken(tokenData);
                // The broadcast also reaches this activity's own FinishReceiver, whose filter
                // holds loginSuccessAction, and that receiver finishes the screen as well.
                Intent broadcast = new Intent();
                broadcast.setAction(ActionKeys.loginSuccessAction);
                sendBroadcast(broadcast);

                finishActivityWithSlide(this);
                MobclickAgent.onProfileSignIn(SpUtils.getString(this, ExtraKeys.loginUserPhoneNumber));
            }
        } else {
            ToastUtils.showResource(R.string.login_success);
            SubmitUserInfoActivity.start(this, phoneNumber);
            wechatButton.setEnabled(true);
            loginButton.setEnabled(!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
                    && !TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim()));
        }

        // Runs after every branch, even after finish has been called, because finish does not end
        // this method.
        fetchUserInfo();
    }


    /**
     * Requests the full user profile with the token that SpUtils saved during login. A success
     * updates UserInfoManager and broadcasts modifyUserInfoAltAction; a failure is ignored.
     */
    private void fetchUserInfo() {
        AuthRequest authRequest = new AuthRequest();
        final String userToken = SpUtils.getString(this, ExtraKeys.userToken);

        authRequest.getUserInfo(this, "LoginActivity", userToken);
        authRequest.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {
            @Override
            public void onSuccess(GetUserInfoResponseBean getUserInfoResponseBean) {
                UserInfoManager.updateFromUserInfoData(getUserInfoResponseBean.data);
                Intent intent = new Intent();
                intent.setAction(ActionKeys.modifyUserInfoAltAction);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 请求验证码
     *
     * @param phonenumber 手机号
     */
    private void requestVerifyCode(String phonenumber) {
        // The countdown starts at once, and the code request is sent with no result callback
        // attached here.
        countDownTimer.start();
        accountApi.sendVerifyCode(LoginActivityTemp.this, "LoginActivity", phonenumber);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the exit confirmation instead of finishing straight away; super is not
        // called.
        showExitDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both edit texts share this watcher, so every change recomputes all four states. The
     * send-code views need a phone of 11 or more characters and no running countdown. Login needs
     * 11 or more phone characters and a code of exactly 4, so "13800000000" with "123" leaves it
     * disabled, and typing "4" enables it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // A delete icon shows only when its field is focused and holds text; an unfocused field's
        // icon is hidden.
        if (phoneFocused) {
            if (phoneNumberEdit.length() <= 0) {
                phoneDeleteIcon.setVisibility(View.GONE);
            } else {
                phoneDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            phoneDeleteIcon.setVisibility(View.GONE);
        }

        if (codeFocused) {
            if (verifyCodeEdit.length() <= 0) {
                verifyCodeDeleteIcon.setVisibility(View.GONE);
            } else {
                verifyCodeDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            verifyCodeDeleteIcon.setVisibility(View.GONE);
        }

        if (phoneNumberEdit.length() >= 11 && !countingDown) {
            verifyCodeText.setEnabled(true);
            voiceVerifyText.setEnabled(true);
        } else {
            verifyCodeText.setEnabled(false);
            voiceVerifyText.setEnabled(false);
        }

        if (phoneNumberEdit.length() >= 11 && verifyCodeEdit.length() == 4) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Keeps the focus flags in step with real focus and updates the delete icon of the field
        // whose focus changed. Gaining focus on one field clears the other flag, since only one
        // field can hold focus.
        switch (v.getId()) {
            case R.id.login_et_phonenumber:
                if (hasFocus) {
                    if (phoneNumberEdit.length() > 0) {
                        phoneDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        phoneDeleteIcon.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    codeFocused = false;
                } else {
                    phoneDeleteIcon.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
            case R.id.login_et_verifycode:
                if (hasFocus) {
                    if (verifyCodeEdit.length() > 0) {
                        verifyCodeDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        verifyCodeDeleteIcon.setVisibility(View.GONE);
                    }
                    codeFocused = true;
                    phoneFocused = false;
                } else {
                    verifyCodeDeleteIcon.setVisibility(View.GONE);
                    codeFocused = false;
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled, and any other action code is ignored. The user id
        // from PlatformDb becomes the openid sent to the server, and the platform name is saved
        // under otherLoginPlatform.
        if (i == Platform.ACTION_USER_INFOR) {
            PlatformDb platformDb = platform.getDb();        //获取数平台数据DB

            platformDb.getToken();
            platformDb.getUserGender();
            platformDb.getUserIcon();
            final String openId = platformDb.getUserId();
            platformDb.getUserName();
            SpUtils.put(LoginActivityTemp.this, ExtraKeys.otherLoginPlatform, platformDb.getPlatformNname());

            // The dialogs are swapped through runOnUiThread so they change on the main thread,
            // whichever thread delivers this callback.
            runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.show();
                    wechatLoadingDialog.dismiss();
                }
            });

            Gson gson = new Gson();
            // The raw user map from the platform is serialized with Gson and sent as the extra
            // field.
            String extra = gson.toJson(hashMap);
            thirdPartyLogin(openId, extra);
        }
    }

    /**
     * Posts openid and extra through a new AuthRequest. Code "0" carries on like a phone login
     * into loginIm with isLogin true. 51001 and 51002 both go to the bind screen, with
     * needVerifyCode true and false respectively, and other codes show err_msg.
     */
    private void thirdPartyLogin(final String openid, final String extra) {
        AuthRequest authRequest = new AuthRequest();
        HttpParams param = new HttpParams();
        param.put("openid", openid);
        param.put("extra", extra);
        authRequest.loginWithParams(LoginActivityTemp.this, "LoginActivity", param);
        authRequest.setAuthCallback(new AuthRequest.AuthCallback<LoginResponseBean>() {
            @Override
            public void onSuccess(LoginResponseBean loginResponseBean) {
                String errcode = loginResponseBean.err_code;
                if ("0".equals(errcode)) {                //登录成功
                    LoginTokenData tokenData = loginResponseBean.data;
                    if (tokenData != null) {
                        final String token = tokenData.token;
                        SpUtils.put(LoginActivityTemp.this, ExtraKeys.userToken, token);
                        IMAccountInfo accInfo = tokenData.acc_info;
                        if (accInfo != null) {
                            String accToken = accInfo.acc_token;
                            final String accId = accInfo.acc_id;
                            LogUtils.printLong("yunXin", "acc_id:" + accId);

                            loginIm(accId, accToken, tokenData, true);
                        } else {
                            wechatButton.setEnabled(true);
                            loadingDialog.dismiss();
                        }

                    } else {
                        wechatButton.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.showResource(R.string.login_failure);
                    }
                } else if ("51001".equals(errcode)) {    //51001未注册需要填写验证码
                    goBindLogin(true, openid, extra);
                } else if ("51002".equals(errcode)) {    //51002未注册不需要填写验证码
                    goBindLogin(false, openid, extra);
                } else {                        //其他异常错误
                    wechatButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(loginResponseBean.err_msg);
                }
            }

            @Override
            public void onFailure() {
                wechatButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                wechatButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
            }
        });
    }

    private void goBindLogin(boolean needVerifyCode, String openid, String extra) {
        Intent intent = new Intent(this, BindLoginActivity.class);
        intent.putExtra(ExtraKeys.bindNeedVerifyCode, needVerifyCode);
        intent.putExtra(ExtraKeys.bindPlatformUserId, openid);
        intent.putExtra(ExtraKeys.bindPlatformUserData, extra);
        intent.setAction(intentAction);
        // The bind screen receives the openid, the JSON extra, whether a verification code is
        // needed, and the action this screen was opened with. The loading dialog is closed once that screen is started.
        startActivityWithSlide(this, intent);
        wechatButton.setEnabled(true);
        loadingDialog.dismiss();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // An authorization error or cancel only shows a toast, enables the Wechat button again and
        // closes the waiting dialog, all posted to the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtils.show("授权失败");
                wechatButton.setEnabled(true);
                wechatLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtils.show("取消授权");
                wechatButton.setEnabled(true);
                wechatLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 描述: 注册或登录成功之后,退出当前界面
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Both actions end the screen the same way, through the activity field.
            if ("com.lansarex.register.action.finish".equals(action)) {
                activity.finish();
            } else if (ActionKeys.loginSuccessAction.equals(action)) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews and clears the field, so the null check
        // stops a repeat unregister.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
