/*
 * Drives a phone-number login screen with SMS or voice verification codes and a WeChat sign-in
 * path; on success it signs the user into the NIM messaging service, then saves their data and
 * moves on. A phone login runs login2, then register if the server reports an unknown user, then
 * loginIm, then saveUserInfo or IdentityInfoActivity. A WeChat login runs loginWechat, onComplete,
 * loginWechatOpenId, then loginIm or BindLoginActivity. Both flows share loadingDialog and the
 * enabled state of btLogin and tvWechat, which the failure branches restore. Text and focus
 * listeners keep the delete icons and buttons in step with the inputs, and a broadcast receiver
 * registered in initViews and removed in onDestroy finishes the screen.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.net.LoginApi;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.login.LoginData;
import com.norvarel.lansarex.bean.login.LoginResponse;
import com.norvarel.lansarex.bean.login.ProfileData;
import com.norvarel.lansarex.bean.login.ProfileResponse;
import com.norvarel.lansarex.bean.login.RegisterResponse;
import com.norvarel.lansarex.bean.login.UserInfo;
import com.norvarel.lansarex.bean.user.IMAccountInfo;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.KeyboardUtil;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.VerifyCodeTimer;
import com.norvarel.lansarex.im.ImAccountManager;
import com.norvarel.lansarex.im.ImPrefs;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.improve.manager.UserManager;
import com.norvarel.lansarex.improve.widget.ConfirmDialogListener;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.cache.DataCacheManager;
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
 * 登录
 */

public class LoginActivityTemp extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, PlatformActionListener {

    /**
     * Set to this in onCreate so the inner FinishActionReceiver can finish the screen.
     */
    private Activity activity = null;

    private FinishActionReceiver finishReceiver = null;
    private VerifyCodeTimer verifyCodeTimer = null;
    /**
     * Set true and false by the timer listener in initViews; afterTextChanged reads it so the code
     * buttons stay disabled during a countdown even when the phone field is long enough.
     */
    private boolean verifyTimerRunning = false;

    /**
     * Last trimmed phone entry, written by the login and code clicks; requestVoiceVerifyCode and
     * the new-user branch of loginIm read this field rather than the input view.
     */
    private String phoneNumber;

    /**
     * Shared by login2, register and requestVerifyCode, and each of the first two sets a new
     * account callback on it; fetchUserProfile and loginWechatOpenId create their own instances
     * instead.
     */
    private LoginApi loginApi;

    private ImageView ivBack;
    private EditText etPhoneNumber;
    private EditText etVerifyCode;
    private ImageView ivPhoneDelete;
    private ImageView ivVerifyDelete;
    private TextView tvVerifyCode;
    private TextView tvVoiceVerifyCode;
    private TextView tvProtocol;  //协议
    private TextView tvProtocolClick;
    private Button btLogin;
    private TextView tvWechat;
    /**
     * Created on each WeChat click and dismissed in onComplete, onError or onCancel.
     */
    private Dialog wechatDialog;

    /**
     * Maintained by onFocusChange; gaining focus on one field clears the other flag, so
     * afterTextChanged shows at most one delete icon.
     */
    private boolean phoneFocused = false;
    private boolean verifyFocused = false;

    /**
     * Intent action the screen was opened with; ACTION_APP_START_LOGIN changes the exit prompt and
     * makes a completed login open MainActivity instead of broadcasting ACTION_LOGIN_SUCCESS.
     */
    private String action;

    /**
     * One loading dialog for both the phone and WeChat flows, shown in login2 or onComplete and
     * dismissed by whichever callback ends the request chain.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_temp);
        // ShareSDK is initialised here, before any WeChat click can reach ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        activity = this;

        Intent intent = this.getIntent();
        // Read once; showExitDialog and saveUserInfo branch on it.
        action = this.getIntent().getAction();

        // initViews must run before initListeners, because the listeners attach to the views it
        // looks up.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        // 退出云信登录
        if (!TextUtils.isEmpty(FriendManager.getInstance().getAccount())
                || NIMClient.getStatus().equals(StatusCode.LOGINED)) {
            // Any earlier NIM session is signed out each time the screen comes to the foreground,
            // when FriendManager still holds an account or the client reports LOGINED, so loginIm
            // starts from a logged-out client.
            NIMClient.getService(AuthService.class).logout();
        }

        super.onResume();
    }

    /**
     * Looks up views, builds the loading dialog and the countdown timer, disables the input-driven
     * buttons, and registers the finish receiver.
     */
    private void initViews() {

        loginApi = new LoginApi();

        loadingDialog = DialogUtils.createLoadingDialog(this, "正在登录中...");

        tvProtocol = findView(R.id.login_tv_protocol);
        // The protocol text gets this click listener here and again in initListeners through
        // tvProtocolClick, which is looked up from the same id.
        tvProtocol.setOnClickListener(this);

        ivBack = findView(R.id.login_iv_back);

        etPhoneNumber = findView(R.id.login_et_phonenumber);
        etVerifyCode = findView(R.id.login_et_verifycode);

        ivPhoneDelete = findView(R.id.login_iv_phonenumber_delete);
        ivVerifyDelete = findView(R.id.login_iv_verifycode_delete);

        tvVerifyCode = findView(R.id.login_tv_verifycode);
        tvVoiceVerifyCode = findView(R.id.login_tv_voice_verifyCode);
        tvProtocolClick = findView(R.id.login_tv_protocol);

        btLogin = findView(R.id.login_bt_login);

        tvWechat = findView(R.id.login_tv_wechat);
        // Passes 60 * 1000 = 60000 and 1000 together with both code buttons; while it runs, the
        // listener below keeps verifyTimerRunning true.
        verifyCodeTimer = new VerifyCodeTimer(60 * 1000, 1000, tvVerifyCode, tvVoiceVerifyCode);
        verifyCodeTimer.setTimerListener(new VerifyCodeTimer.TimerListener() {
            @Override
            public void onCountdownStarted() {
                verifyTimerRunning = true;
            }

            @Override
            public void onCountdownFinished() {
                verifyTimerRunning = false;
            }
        });

        // All three start disabled; afterTextChanged enables the code buttons at 11 or more phone
        // characters, and the login button when there are also exactly 4 code characters.
        tvVerifyCode.setEnabled(false);
        tvVoiceVerifyCode.setEnabled(false);
        btLogin.setEnabled(false);

        // The receiver lives from here to onDestroy, where it is unregistered.
        finishReceiver = new FinishActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lansarex.register.action.finish");
        intentFilter.addAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
        registerReceiver(finishReceiver, intentFilter);
    }
    /**
     * This activity is the single click, text and focus listener; onClick and onFocusChange tell
     * sources apart by view id, while afterTextChanged re-checks both fields on any edit.
     */
    private void initListeners() {

        ivBack.setOnClickListener(this);
        etPhoneNumber.addTextChangedListener(this);
        etPhoneNumber.setOnFocusChangeListener(this);
        etVerifyCode.addTextChangedListener(this);
        etVerifyCode.setOnFocusChangeListener(this);

        ivPhoneDelete.setOnClickListener(this);
        ivVerifyDelete.setOnClickListener(this);

        tvVerifyCode.setOnClickListener(this);
        tvVoiceVerifyCode.setOnClickListener(this);
        tvProtocolClick.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_iv_phonenumber_delete:
                // Clearing the text fires afterTextChanged, which hides the icon and disables the
                // buttons that need input.
                etPhoneNumber.setText("");
                break;
            case R.id.login_iv_verifycode_delete:
                etVerifyCode.setText("");
                break;

            case R.id.login_bt_login:
                // Stored in the field so the new-user branch of loginIm can pass it to
                // IdentityInfoActivity.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(R.string.login_tips_verifycode);
                    break;
                }
                // Disabled before the request so a second tap cannot start another login while one
                // is pending; each branch of login2 and register that does not continue to loginIm
                // or register enables it again.
                btLogin.setEnabled(false);
                login2(phoneNumber, verifyCode);
                break;

            case R.id.login_iv_back:
                // The back icon goes through the same confirmation as the system back key.
                showExitDialog();
                break;

            case R.id.login_tv_verifycode:
                // Only emptiness is checked here; the 11-character rule is applied by
                // afterTextChanged when it enables this view.
                phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                this.requestVerifyCode(phoneNumber);
                break;
            case R.id.login_tv_voice_verifyCode:
                phoneNumber = etPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                // Unlike requestVerifyCode this takes no argument and reads the phoneNumber field
                // just set.
                this.requestVoiceVerifyCode();
                break;

            case R.id.login_tv_protocol:
                Intent intent = new Intent(this, WebViewActivity.class);
                // Shows the user agreement page bundled in the app assets.
                intent.putExtra(Constants.EXTRA_WEB_URL, "file:///android_asset/user_doc.html");
                startActivity(intent);
                break;

            case R.id.login_tv_wechat:
                // tvWechat stays disabled until onError, onCancel, or a later branch of
                // loginWechatOpenId or loginIm enables it again.
                tvWechat.setEnabled(false);
                wechatDialog = DialogUtils.createLoadingDialog(this, "正在绑定微信...");
                wechatDialog.show();
                loginWechat();
                break;
            default:
                break;
        }
    }

    /*微信登录*/
    private void loginWechat(){
        Platform platform = ShareSDK.getPlatform(this,Wechat.NAME);
        platform.SSOSetting(true);
        boolean isClientValid = platform.isClientValid();   //判断微信是否安装
        // The toast does not end the flow; showWechatUser is called whether or not the client
        // check passes.
        if (!isClientValid){
            ToastUtils.show("微信未安装,请先安装微信");
        }
        showWechatUser(platform);
    }
    /*获取微信用户信息*/
    private void showWechatUser(Platform platform){
        if (platform!=null){
            // The result comes back to this activity through onComplete, onError or onCancel.
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }
    /*语音验证码*/
    private void requestVoiceVerifyCode() {

        // The countdown starts before the request is sent, so the code buttons stay disabled even
        // when the request then fails.
        verifyCodeTimer.start();

        HttpRequest httpRequest = new HttpRequest(LoginActivityTemp.this);
        HttpParams httpParams = new HttpParams();
        httpParams.clear();
        httpParams.put("mobile", phoneNumber);
        // The request is issued first and the callback is attached on the next statement; onStart
        // and onResponseEmpty do nothing.
        httpRequest.request(ApiUrls.VOICE_VERIFY_CODE, httpParams, BaseResponse.class, "LoginActivity");
        httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                // A failure is reported as a network problem when no connection is available,
                // otherwise as a request failure, with the exception logged.
                if (!NetworkUtils.isNetworkAvailable(LoginActivityTemp.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("LoginActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void onResponseError(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onResponseEmpty(BaseResponse<Object> response) {

            }

            @Override
            public void onResponseSuccess(BaseResponse<Object> response) {
                ToastUtils.show("获取语音验证码成功,请留意来电通知");
            }
        });

    }

    private void showExitDialog() {
        // The wording depends on whether the screen was opened with ACTION_APP_START_LOGIN;
        // confirming calls BaseActivity.closeActivity on this screen.
        DialogUtils.createConfirmDialog(this, "温馨提示", BroadcastActions.ACTION_APP_START_LOGIN.equals(action) ? "您确认退出应用?" : "您确认退出登录界面?",
                new ConfirmDialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.closeActivity(LoginActivityTemp.this);
                    }
                }).show();
    }

    /*登录*/
    private void login2(final String username, final String verifyCode) {

        // The keyboard is hidden and the dialog shown before the request; btLogin was already
        // disabled by onClick.
        KeyboardUtil.hideKeyboard(etVerifyCode, this);

        loadingDialog.show();

        loginApi.login(this, "LoginActivity", username, verifyCode);
        loginApi.setAccountCallback(new LoginApi.AccountCallback<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse response) {
                String err_code = response.err_code;
                // Code 0 with data and acc_info goes to loginIm with saveInfo true, so
                // saveUserInfo runs after the NIM login; code 0 without acc_info only restores the
                // button, and code 0 without data shows login_failure. Code 46001 passes the same
                // phone and code to register, keeping the dialog open and the button disabled.
                if ("0".equals(err_code)) {
                    LoginData loginData = response.data;
                    if (loginData != null) {
                        // 已注册用户
                        String token = loginData.token;
                        // The token is saved before the NIM login because fetchUserProfile later
                        // reads it back from preferences.
                        PrefUtil.put(LoginActivityTemp.this, Constants.KEY_TOKEN, token);

                        IMAccountInfo accountData = loginData.acc_info;
                        if (accountData != null) {
                            String accountToken = accountData.acc_token;
                            String acctountId = accountData.acc_id;
                            LogUtil2.debug("wang_yun", "acc_id:" + acctountId);
                            loginIm(acctountId, accountToken, loginData, true);

                        } else {
                            btLogin.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        btLogin.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.show(R.string.login_failure);
                    }
                } else if ("46001".equals(err_code)) {
                    // 未注册的用户
                    register(username, verifyCode);

                } else {
                    btLogin.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void onError() {
                // onError and onFailure differ only in the message shown.
                btLogin.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                btLogin.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    /*没有注册的用户登录*/
    private void register(String phoneNumber, String verifyCode) {

        // Sends the phone, the code and the fixed value 8888, then sets a register callback on the
        // shared loginApi.
        loginApi.register(this, "LoginActivity", phoneNumber, verifyCode, "8888");
        loginApi.setAccountCallback(new LoginApi.AccountCallback<RegisterResponse>() {

            @Override
            public void onSuccess(RegisterResponse response) {

                // On success loginIm gets null data and saveInfo false, so it takes the new-user
                // branch, which never reads loginData and opens IdentityInfoActivity instead of
                // saving user info.
                if ("0".equals(response.err_code)) {

                    LoginData loginData = response.data;
                    if (loginData != null) {
                        String token = loginData.token;
                        PrefUtil.put(LoginActivityTemp.this, Constants.KEY_TOKEN, token);

                        IMAccountInfo accountData = loginData.acc_info;

                        if (accountData != null) {
                            String accountToken = accountData.acc_token;
                            String acctountId = accountData.acc_id;

                            loginIm(acctountId, accountToken, null, false);
                        } else {
                            btLogin.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        btLogin.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.show(R.string.register_failure);
                    }
                } else {
                    btLogin.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void onError() {
                btLogin.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                btLogin.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    /**
     * Signs into NIM with the account id and token from the server response and finishes the flow
     * in the callback: saveInfo true stores the LoginData through saveUserInfo, while false opens
     * IdentityInfoActivity for a newly registered user.
     */
    private void loginIm(final String account, final String token, final LoginData loginData,
                         final boolean saveInfo) {
        LoginInfo loginInfo = new LoginInfo(account, token);

        RequestCallback callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                loadingDialog.dismiss();

                LogUtil2.debug("LoginActivity", loginInfo.getAccount());
                // The account reported back by NIM, not the argument, is what gets recorded in
                // ImAccountManager and ImPrefs.
                ImAccountManager.setAccount(loginInfo.getAccount());

                DataCacheManager.buildDataCacheAsync();

                saveImAccount(loginInfo.getAccount(), loginInfo.getToken());

                if (saveInfo) {
                    // 已注册用户
                    saveUserInfo(loginData);

                } else {
                    // 未注册的用户去完善身份信息
                    Intent intent = new Intent(LoginActivityTemp.this, IdentityInfoActivity.class);
                    // Uses the phoneNumber field from the last login click, which is the number
                    // just registered.
                    intent.putExtra(Constants.KEY_MOBILE, phoneNumber);
                    BaseActivity.openActivity(LoginActivityTemp.this, intent);

                    String s_phoneNumber = etPhoneNumber.getText().toString().trim();
                    String v_code = etVerifyCode.getText().toString().trim();
                    // btLogin comes back only if both fields still hold text, since this screen is
                    // not finished on this branch.
                    btLogin.setEnabled(!TextUtils.isEmpty(s_phoneNumber)
                            && !TextUtils.isEmpty(v_code));

                    tvWechat.setEnabled(true);
                }
            }

            @Override
            public void onFailed(int i) {
                // Failure restores both entry points, with btLogin again depending on non-empty
                // fields, because either the phone flow or the WeChat flow may have led here.
                tvWechat.setEnabled(true);
                String s_phoneNumber = etPhoneNumber.getText().toString().trim();
                String v_code = etVerifyCode.getText().toString().trim();
                btLogin.setEnabled(!TextUtils.isEmpty(s_phoneNumber)
                        && !TextUtils.isEmpty(v_code));
                loadingDialog.dismiss();
                LogUtil2.debug("LoginActivity", "云信登录的错误码是" + i);
                ToastUtils.show(R.string.login_failure);
            }

            @Override
            public void onException(Throwable throwable) {
                // Handled the same way as onFailed, with the throwable's message logged instead of
                // the code.
                throwable.printStackTrace();
                tvWechat.setEnabled(true);
                String s_phoneNumber = etPhoneNumber.getText().toString().trim();
                String v_code = etVerifyCode.getText().toString().trim();
                btLogin.setEnabled(!TextUtils.isEmpty(s_phoneNumber)
                        && !TextUtils.isEmpty(v_code));
                loadingDialog.dismiss();
                LogUtil2.debug("LoginActivity", "云信登录的错误是" + throwable.getMessage());
                ToastUtils.show(R.string.login_failure);
            }
        };

        // The callback is attached to the object returned by login.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    // 保存云信信息
    private void saveImAccount(String acc_id, String acc_token) {
        // These ImPrefs entries are separate from the ACC_ID and ACC_TOKEN preference keys that
        // saveUserInfo writes.
        ImPrefs.saveAccount(acc_id);
        ImPrefs.saveToken(acc_token);
    }

    // 保存登录用户信息
    private void saveUserInfo(LoginData data) {

        // Writes the login fields to preferences, then routes on submitted_company_info; data must
        // be non-null, which login2 and loginWechatOpenId check before they call loginIm.
        boolean isSubmittedCompanyInfo = data.submitted_company_info;
        String phoneNumber = data.mobile;
        int userId = data.user_id;

        PrefUtil.put(this, Constants.KEY_MOBILE, phoneNumber);
        PrefUtil.put(this, Constants.KEY_USER_ID, userId);
        PrefUtil.put(this, Constants.KEY_SUBMITTED_COMPANY_INFO, isSubmittedCompanyInfo);

        UserInfo userInfo = data.user_info;
        Gson gson = new Gson();
        String userInfoJson = gson.toJson(userInfo);
        // With a null user_info, Gson writes the text null, and the per-field keys below are
        // skipped.
        PrefUtil.put(this, Constants.KEY_USER_INFO_JSON, userInfoJson);

        IMAccountInfo accountInfo = data.acc_info;

        if (userInfo != null) {
            PrefUtil.put(this, Constants.KEY_USERNAME, userInfo.username);
            PrefUtil.put(this, Constants.KEY_PHONE, userInfo.phone);
            PrefUtil.put(this, Constants.KEY_PORTRAIT_ID, userInfo.portrait_id);
        }

        if (accountInfo != null) {
            PrefUtil.put(this, Constants.KEY_ACC_ID, accountInfo.acc_id);
            PrefUtil.put(this, Constants.KEY_ACC_NAME, accountInfo.acc_name);
            PrefUtil.put(this, Constants.KEY_ACC_TOKEN, accountInfo.acc_token);
        }

        if (isSubmittedCompanyInfo) {
            // When the screen was opened at app start, the user goes to MainActivity and this
            // screen finishes; otherwise ACTION_LOGIN_SUCCESS is broadcast and the screen closes.
            if (BroadcastActions.ACTION_APP_START_LOGIN.equals(action)) {
                UserManager.saveLoginData(data);

                ToastUtils.show(R.string.login_success);
                openActivity(this, new Intent(this, MainActivity.class));
                finish();

                MobclickAgent.c(PrefUtil.getString(this, Constants.KEY_PHONE));
            } else {
                ToastUtils.show(R.string.login_success);

                UserManager.saveLoginData(data);
                Intent intent1 = new Intent();
                intent1.setAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
                // This activity's own FinishActionReceiver also listens for this action.
                sendBroadcast(intent1);

                // 已经填写过公司信息的用户，关闭登录页面
                closeActivity(this);
                MobclickAgent.c(PrefUtil.getString(this, Constants.KEY_PHONE));
            }
        } else {
            ToastUtils.show(R.string.login_success);

            // 没有填写过公司信息的用户去完善身份信息
            Intent intent = new Intent(LoginActivityTemp.this, IdentityInfoActivity.class);
            // The mobile extra comes from KEY_PHONE, which is written above only when user_info
            // was present.
            intent.putExtra(Constants.KEY_MOBILE, PrefUtil.getString(this, Constants.KEY_PHONE));
            openActivity(LoginActivityTemp.this, intent);

            String s_phoneNumber = etPhoneNumber.getText().toString().trim();
            String v_code = etVerifyCode.getText().toString().trim();

            tvWechat.setEnabled(true);
            btLogin.setEnabled(!TextUtils.isEmpty(s_phoneNumber)
                    && !TextUtils.isEmpty(v_code));
        }

        // Runs on every branch above, after navigation has started.
        fetchUserProfile();
    }

    private void fetchUserProfile() {

        // A separate LoginApi, so setting this callback leaves the one on the shared loginApi
        // field untouched.
        LoginApi loginApi = new LoginApi();
        // Uses the token saved by login2 or loginWechatOpenId.
        loginApi.fetchUserInfo(this, "LoginActivity", PrefUtil.getString(this, Constants.KEY_TOKEN));
        loginApi.setAccountInfoCallback(new LoginApi.AccountInfoCallback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse response) {
                ProfileData profileData = response.data;
                UserManager.saveProfile(profileData);
                Gson gson = new Gson();
                String profileJson = gson.toJson(profileData);
                // The profile JSON replaces the user_info JSON that saveUserInfo stored under the
                // same key, and ACTION_USER_INFO_UPDATED is then broadcast.
                PrefUtil.put(LoginActivityTemp.this, Constants.KEY_USER_INFO_JSON, profileJson);

                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_USER_INFO_UPDATED);
                sendBroadcast(intent);
            }

            // Errors are ignored, so the data saved by saveUserInfo stays in place.
            @Override
            public void onError() {
            }
        });
    }

    private void requestVerifyCode(String phoneNumber) {
        // Same order as the voice path, countdown first and then the request; no result callback
        // is attached here.
        verifyCodeTimer.start();
        loginApi.sendVerifyCode(this, "LoginActivity", phoneNumber);
    }

    @Override
    public void onBackPressed() {
        // There is no super call, so the back key never closes the screen without the
        // confirmation.
        showExitDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A delete icon shows only for the focused field and only while that field has text.
        if (phoneFocused) {
            if (etPhoneNumber.length() > 0) {
                ivPhoneDelete.setVisibility(View.VISIBLE);
            } else {
                ivPhoneDelete.setVisibility(View.GONE);
            }
        } else {
            ivPhoneDelete.setVisibility(View.GONE);
        }

        if (verifyFocused) {
            if (etVerifyCode.length() > 0) {
                ivVerifyDelete.setVisibility(View.VISIBLE);
            } else {
                ivVerifyDelete.setVisibility(View.GONE);
            }
        } else {
            ivVerifyDelete.setVisibility(View.GONE);
        }

        // Example: an 11-character phone with no countdown running enables both code buttons; 10
        // characters, or a running countdown, disables them.
        if (etPhoneNumber.length() >= 11 && !verifyTimerRunning) {
            tvVerifyCode.setEnabled(true);
            tvVoiceVerifyCode.setEnabled(true);
        } else {
            tvVerifyCode.setEnabled(false);
            tvVoiceVerifyCode.setEnabled(false);
        }

        // Example: 11 phone characters and a 4-character code enable login; a 3- or 5-character
        // code disables it.
        if (etPhoneNumber.length() >= 11 && etVerifyCode.length() == 4) {
            btLogin.setEnabled(true);
        } else {
            btLogin.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_et_phonenumber:
                if (hasFocus) {
                    if (etPhoneNumber.length() > 0) {
                        ivPhoneDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivPhoneDelete.setVisibility(View.GONE);
                    }
                    // Gaining focus clears the other field's flag so afterTextChanged treats only
                    // one field as focused.
                    phoneFocused = true;
                    verifyFocused = false;
                } else {
                    ivPhoneDelete.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
            case R.id.login_et_verifycode:
                if (hasFocus) {
                    if (etVerifyCode.length() > 0) {
                        ivVerifyDelete.setVisibility(View.VISIBLE);
                    } else {
                        ivVerifyDelete.setVisibility(View.GONE);
                    }
                    verifyFocused = true;
                    phoneFocused = false;
                } else {
                    ivVerifyDelete.setVisibility(View.GONE);
                    verifyFocused = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled; any other action code leaves wechatDialog showing.
        if (action == Platform.ACTION_USER_INFOR){  //获取用户信息完成
            PlatformDb platformDb = platform.getDb();  //拿到数据库对象
            String token = platformDb.getToken();
            String userGender = platformDb.getUserGender();
            String userIcon = platformDb.getUserIcon();
            String userId = platformDb.getUserId();
            String userName = platformDb.getUserName();
            PrefUtil.put(this, Constants.KEY_PLATFORM_NAME, platformDb.getPlatformNname());
            // The dialog swap is posted with runOnUiThread, while the rest of this method runs on
            // whatever thread delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.show();
                    wechatDialog.dismiss();
                }
            });
            Gson gson = new Gson();
            // The whole user-info map is serialised to JSON and sent as extra, together with the
            // platform user id as openid.
            String extra = gson.toJson(hashMap);
            loginWechatOpenId(platformDb.getUserId(), extra);
        }
    }

    /**
     * Exchanges the WeChat user id for a session: code 0 with data and acc_info goes to loginIm
     * with saveInfo true; 51001 and 51002 open BindLoginActivity with needVerifyCode true and
     * false; any other code restores tvWechat and shows the server message.
     */
    private void loginWechatOpenId(final String openId, final String extra) {
        // A new LoginApi per call, separate from the field used by the phone flow.
        LoginApi loginApi = new LoginApi();
        HttpParams httpParams = new HttpParams();
        httpParams.put("openid", openId);
        httpParams.put("extra", extra);
        loginApi.wechatLogin(this, "LoginActivity", httpParams);
        loginApi.setAccountCallback(new LoginApi.AccountCallback<LoginResponse>() {

            @Override
            public void onSuccess(LoginResponse response) {
                String err_code = response.err_code;
                if ("0".equals(err_code)) {
                    LoginData loginData = response.data;
                    if (loginData != null) {
                        // 已绑定
                        String token = loginData.token;
                        // Saved before the NIM login for the same reason as in login2.
                        PrefUtil.put(LoginActivityTemp.this, Constants.KEY_TOKEN, token);

                        IMAccountInfo accountData = loginData.acc_info;
                        if (accountData != null) {
                            String accountToken = accountData.acc_token;
                            String acctountId = accountData.acc_id;
                            LogUtil2.debug("yunXin", "acc_id:" + acctountId);
                            loginIm(acctountId, accountToken, loginData, true);

                        } else {
                            tvWechat.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        tvWechat.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.show(R.string.login_failure);
                    }
                } else if ("51001".equals(err_code)) {
                    // 未绑定也未注册
                    gotoBindLogin(true, openId, extra);

                } else if ("51002".equals(err_code)) {
                    // 未绑定
                    gotoBindLogin(false, openId, extra);

                } else {
                    tvWechat.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void onError() {
                tvWechat.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                tvWechat.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    private void gotoBindLogin(boolean needVerifyCode, String openId, String extra) {

        // Passes whether a code is required, the open id and the extra JSON to BindLoginActivity,
        // then restores tvWechat and hides loadingDialog, since this screen's part of the flow
        // ends here.
        Intent intent = new Intent(LoginActivityTemp.this, BindLoginActivity.class);

        intent.putExtra(Constants.EXTRA_NEED_VERIFY_CODE, needVerifyCode);
        intent.putExtra(Constants.EXTRA_OPEN_ID, openId);
        intent.putExtra(Constants.EXTRA_WECHAT_EXTRA, extra);

        openActivity(this, intent);

        tvWechat.setEnabled(true);
        loadingDialog.dismiss();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Authorisation failure and cancel close only wechatDialog, because loadingDialog is shown
        // later, in onComplete.
        ToastUtils.show("授权失败");
        tvWechat.setEnabled(true);
        wechatDialog.dismiss();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("取消授权");
        tvWechat.setEnabled(true);
        wechatDialog.dismiss();
    }

    /**
     * Finishes the screen on either the register-finish action or ACTION_LOGIN_SUCCESS, the two
     * actions registered in initViews.
     */
    private class FinishActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.lansarex.register.action.finish".equals(action)) {
                activity.finish();
            } else if (BroadcastActions.ACTION_LOGIN_SUCCESS.equals(action)) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset keep this to one unregisterReceiver call for the one
        // registerReceiver in initViews.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}
