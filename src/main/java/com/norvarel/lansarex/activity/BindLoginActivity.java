/*
 * Screen that binds a phone number to the account named by the openId from the launching intent,
 * with an SMS or voice verification code unless the intent turns that off. The bind request goes
 * through LoginApi. On success it stores the token and logs into the NIM instant-messaging service
 * with the returned account. Server code 46001 falls back to a register-and-bind request instead.
 * After the IM login, a bind saves profile fields and moves on to the main screen, a login-success
 * broadcast or the identity-info screen, while a registration goes straight to the identity-info
 * screen. Text and focus listeners share the phoneFocused, codeFocused and timerRunning flags to
 * drive the delete icons and button states, and a broadcast receiver closes the screen when a
 * finish or login-success action arrives.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.net.LoginApi;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.account.LoginData;
import com.norvarel.lansarex.bean.account.LoginResponse;
import com.norvarel.lansarex.bean.account.ProfileData;
import com.norvarel.lansarex.bean.account.ProfileResponse;
import com.norvarel.lansarex.bean.account.RegisterResponse;
import com.norvarel.lansarex.bean.account.UserInfo;
import com.norvarel.lansarex.bean.user.IMAccountInfo;
import com.norvarel.lansarex.im.ImAccountManager;
import com.norvarel.lansarex.im.ImPrefs;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.VerifyCodeTimer;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity itself is the TextWatcher and focus listener for both input fields, so
 * afterTextChanged cannot tell which field changed and recomputes every icon and button state on
 * each edit.
 */
public class BindLoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private ImageView backIcon;     //返回
    private RelativeLayout verifyCodeLayout;
    private View dividerView;
    private EditText phoneEdit; //手机号
    private EditText codeEdit;  //验证码
    private ImageView phoneDeleteIcon;  //清除手机号
    private ImageView codeDeleteIcon;   //清除验证码
    private TextView verifyCodeText;    //获取验证码
    private TextView voiceVerifyText;
    private Button loginButton; //登录按钮

    private VerifyCodeTimer verifyCodeTimer = null; //倒计时
    /**
     * Set and cleared only by the timer listener; afterTextChanged reads it to keep both code
     * buttons disabled while a countdown runs, even if the phone number is long enough.
     */
    private boolean timerRunning = false;   //记录倒计时状态
    private Dialog loadingDialog;       //等待框
    /**
     * Only the field whose flag is true may show its delete icon; onFocusChange sets one flag and
     * clears the other.
     */
    private boolean phoneFocused = false;   //记录手机号框是否获取焦点
    private boolean codeFocused = false;    //记录验证码框是否获取焦点
    private SmsFinishReceiver smsFinishReceiver = null; //所有短信登录界面都需要finish的广播接收者
    /**
     * Used by SmsFinishReceiver to finish this activity when a matching broadcast arrives.
     */
    private Activity self = null;       //保持自身引用
    
    /**
     * Created once in initViews and reused for every SMS code request.
     */
    private LoginApi smsRequest;        //获取验证码请求
    /**
     * Overwritten on each button click; loginIm and saveUserData read it later to fill the mobile
     * extra for the identity-info screen and for the analytics call.
     */
    private String phoneNumber; //获得输入的手机号码
    /**
     * Compared with BroadcastActions.SOURCE_MAIN in saveUserData to choose between launching
     * MainActivity and sending a login-success broadcast.
     */
    private String fromSource;      //来源

    /**
     * openId and extraInfo are sent unchanged as the "openid" and "extra" parameters of both the
     * bind and the register request.
     */
    private String openId;
    private String extraInfo;
    /**
     * Defaults to true when the intent has no such extra; false hides the code row and lets the
     * bind go through with only a phone number.
     */
    private boolean needVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);

        self = this;
        Intent intent = getIntent();
        // A missing extra leaves the verification step on, which is the stricter of the two modes.
        needVerifyCode = intent.getBooleanExtra(Constants.EXTRA_NEED_VERIFY_CODE, true);
        openId = intent.getStringExtra(Constants.EXTRA_OPEN_ID);
        extraInfo = intent.getStringExtra(Constants.EXTRA_BIND_EXTRA);
        // initViews must run first because bindListeners attaches to the views it looks up.
        initViews();
        bindListeners();
    }

    /**
     * 初始化
     */
    private void initViews() {
        smsRequest = new LoginApi();
        
        //等待框
        loadingDialog = DialogUtils.createLoadingDialog(BindLoginActivity.this, "正在绑定中...");

        backIcon = (ImageView) findView(R.id.bind_iv_back);
        verifyCodeLayout = (RelativeLayout) findView(R.id.bind_rl_verifyCode);
        dividerView = findView(R.id.bind_view_line);
        phoneEdit = (EditText) findView(R.id.bind_et_phonenumber);
        codeEdit = (EditText) findView(R.id.bind_et_verifycode);
        phoneDeleteIcon = (ImageView) findView(R.id.bind_iv_phonenumber_delete);
        codeDeleteIcon = (ImageView) findView(R.id.bind_iv_verifycode_delete);
        verifyCodeText = (TextView) findView(R.id.bind_tv_verifycode);
        voiceVerifyText = (TextView) findView(R.id.bind_tv_voice_verifyCode);
        loginButton = (Button) findView(R.id.bind_bt_login);

        //倒计时60秒，一次1秒
        verifyCodeTimer = new VerifyCodeTimer(60000L, 1000L, verifyCodeText, voiceVerifyText);

        // The two callbacks are the only writers of timerRunning.
        verifyCodeTimer.setTimerListener(new VerifyCodeTimer.TimerListener() {

            @Override
            public void onTimerStart() {
                timerRunning = true;
            }

            @Override
            public void onTimerFinish() {
                timerRunning = false;
            }
        });

        //控件初始化不可用
        verifyCodeText.setEnabled(false);
        // All three controls start disabled and are turned on only by afterTextChanged once the
        // length rules are met.
        voiceVerifyText.setEnabled(false);
        loginButton.setEnabled(false);

        // The code row, the voice link and the divider are shown or hidden together, so the layout
        // never shows a code field without its divider.
        if (needVerifyCode) {
            voiceVerifyText.setVisibility(View.VISIBLE);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        } else {
            voiceVerifyText.setVisibility(View.GONE);
            verifyCodeLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        //注册广播接收者
        smsFinishReceiver = new SmsFinishReceiver();
        // The receiver is registered here and unregistered in onDestroy; the hard-coded finish
        // action must match the string checked in SmsFinishReceiver.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.lansarex.register.action.finish");
        iFilter.addAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
        registerReceiver(smsFinishReceiver, iFilter);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.addTextChangedListener(this);
        codeEdit.setOnFocusChangeListener(this);
        phoneDeleteIcon.setOnClickListener(this);
        codeDeleteIcon.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);
        voiceVerifyText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_iv_back: //返回键退出
                closeActivity(this);
                break;

            case R.id.bind_iv_phonenumber_delete:   //清除手机号
                phoneEdit.setText("");
                break;

            case R.id.bind_tv_verifycode:   //获取验证码
                // Only emptiness is checked here; the 11-character minimum is enforced indirectly,
                // because the button stays disabled until afterTextChanged sees it.
                phoneNumber = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                sendVerifyCode(phoneNumber);
                break;

            case R.id.bind_iv_verifycode_delete:    //清除验证码
                codeEdit.setText("");
                break;

            case R.id.bind_tv_voice_verifyCode: //语音验证
                phoneNumber = phoneEdit.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                requestVoiceVerifyCode();
                break;

            case R.id.bind_bt_login:    //绑定
                phoneNumber = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(R.string.login_tips_phonenumber);
                    break;
                }
                // An empty code is rejected only when verification is required, so with
                // needVerifyCode false an empty code is still posted as the "code" parameter.
                if (TextUtils.isEmpty(code) && needVerifyCode) {
                    ToastUtils.show(R.string.login_tips_verifycode);
                    break;
                }
                // The button is disabled before the request so a second tap cannot start a
                // parallel bind; the failure paths in the callbacks turn it back on.
                loginButton.setEnabled(false);
                bindPhone(phoneNumber, code);
                break;

            default:
                break;
        }
    }


    private void requestVoiceVerifyCode() {
        // The countdown starts before the request, so both code buttons stay locked for 60 seconds
        // even when the call fails.
        verifyCodeTimer.start();

        HttpRequest request = new HttpRequest<BaseResponse>(this);
        HttpParams httpParams = new HttpParams();
        httpParams.clear();
        httpParams.put("mobile", phoneNumber);
        request.post(ApiUrls.VOICE_VERIFY_CODE, httpParams, BaseResponse.class, "BindLoginActivity");
        // onMessage and onNoData are empty, so those outcomes give the user no feedback.
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse>() {
            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onSuccess(BaseResponse result) {
                ToastUtils.show("获取语音验证码成功,请留意来电通知");
            }

            @Override
            public void onNoData(BaseResponse result) {

            }

            @Override
            public void onFailure(BaseResponse result) {
                // Shows the server's own error text, not a local string.
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A missing network connection gets a different tip from a request that reached
                // the network and failed; only the second case is logged.
                if (!NetworkUtils.isNetworkAvailable(BindLoginActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.i("BindLoginActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 使用手机号码登录
     */
    private void bindPhone(final String phone, final String code) {
        // The keyboard is hidden so it does not cover the loading dialog.
        KeyboardUtil.hideKeyboard(codeEdit, this);

        // The dialog stays up across the bind and the following IM login and is dismissed only by
        // their outcome callbacks.
        loadingDialog.show();

        LoginApi accountRequest = new LoginApi();
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phone);
        httpParams.put("code", code);
        httpParams.put("openid", openId);
        httpParams.put("extra", extraInfo);
        accountRequest.bindLogin(BindLoginActivity.this, "BindLoginActivity", httpParams);
        accountRequest.setAccountCallback(new LoginApi.AccountCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                String err_code = response.err_code;
                // The string "0" marks success; any other code goes to the 46001 check or to the
                // generic error branch.
                if ("0".equals(err_code)) {
                    final LoginData data = response.data;
                    if (data != null) {
                        String token = data.token;
                        // The token is saved before the IM login, so syncUserInfo can later read
                        // it back from preferences.
                        PrefUtil.put(BindLoginActivity.this, Constants.KEY_TOKEN, token);

                        final IMAccountInfo accInfo = data.acc_info;
                        if (accInfo != null) {
                            String accToken = accInfo.acc_token;
                            String accId = accInfo.acc_id;

                            LogUtil2.i("wang_yun", "acc_id:"+accId);
                            //云信登录
                            loginIm(accId, accToken, data, true);
                        } else {
                            // With no IM account in a successful response, the dialog closes and
                            // the button comes back, but no message is shown.
                            loginButton.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.show(R.string.login_failure);
                    }
                } else if ("46001".equals(err_code)) {
                    //注册并绑定
                    registerAndBind(phone, code);

                } else
                {
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(response.err_msg);
                }

            }

            // onFailure and onError show different network tips but reset the dialog and button
            // the same way.
            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    /**
     * Sends the same four parameters as bindPhone, but to the register endpoint.
     */
    private void registerAndBind(final String phoneNum, String code) {
        LoginApi loginApi = new LoginApi();
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phoneNum);
        httpParams.put("code", code);
        httpParams.put("openid", openId);
        httpParams.put("extra", extraInfo);
        loginApi.bindRegister(this, "BindLoginActivity", httpParams);
        loginApi.setAccountCallback(new LoginApi.AccountCallback<RegisterResponse>() {
            @Override
            public void onResponse(RegisterResponse response) {
                String err_code = response.err_code;
                if ("0".equals(err_code)) {
                    LoginData data = response.data;

                    if (data != null) {
                        String token = data.token;
                        PrefUtil.put(BindLoginActivity.this, Constants.KEY_TOKEN, token);

                        final IMAccountInfo accInfo = data.acc_info;
                        if (accInfo != null) {
                            String accToken = accInfo.acc_token;
                            String accId = accInfo.acc_id;

                            //云信登录
                            loginIm(accId, accToken, null, false);
                        } else {
                            loginButton.setEnabled(true);
                            loadingDialog.dismiss();
                        }
                    } else {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        // Unlike the bind path, a missing data block reports a registration
                        // failure.
                        ToastUtils.show(R.string.register_failure);
                    }
                } else {
                    loginButton.setEnabled(true);
                    loadingDialog.dismiss();
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loginButton.setEnabled(true);
                loadingDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    /**
     * saveData picks what happens after a successful IM login: true stores loginData and routes by
     * company-info status, false opens the identity-info screen; loginData is read only when
     * saveData is true.
     */
    private void loginIm(final String accountId, String accountToken, final LoginData loginData, final boolean saveData) {
        LogUtil2.d("wang", "acc_id:"+accountId);
        // The IM account id and token come from the acc_id and acc_token fields of the server
        // response.
        LoginInfo loginInfo = new LoginInfo(accountId, accountToken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        handleLoginSuccess(param);
                    }

                    // A helper inside the anonymous callback, called only from onSuccess; it
                    // dismisses the dialog before any navigation.
                    public void handleLoginSuccess(LoginInfo param) {
                        loadingDialog.dismiss();
                        LogUtil2.i("BindLoginActivity", param.getAccount());
                        // The account from the returned LoginInfo is recorded, the user cache is
                        // built in the background, and the credentials are persisted through
                        // ImPrefs.
                        ImAccountManager.setAccount(param.getAccount());
                        DataCacheManager.buildDataCacheAsync();
                        saveImCredentials(param.getAccount(), param.getToken());

                        // This loop only logs the friend accounts already in the cache; it changes
                        // nothing.
                        for (NimUserInfo item : NimUserInfoCache.getInstance().getAllUsersOfMyFriend()) {
                            LogUtil2.i("wang_yun", "item:" + item.getAccount());
                        }
                        if (saveData) {
                            saveUserData(loginData);
                        } else {
                            Intent intent = new Intent(BindLoginActivity.this, IdentityInfoActivity.class);
                            intent.putExtra(Constants.KEY_MOBILE, phoneNumber);
                            launchActivity(BindLoginActivity.this, intent);
                            // This screen is not finished here, so the button is turned back on
                            // for when the user returns to it.
                            loginButton.setEnabled(true);
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtil2.i("BindLoginActivity", "云信登录的错误码是" + code);
                        ToastUtils.show(R.string.login_failure);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        loginButton.setEnabled(true);
                        loadingDialog.dismiss();
                        LogUtil2.i("BindLoginActivity", "云信登录的错误是" + exception.getMessage());
                        ToastUtils.show(R.string.login_failure);
                    }
                };
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /**
     *  记录云信的信息
     */
    private void saveImCredentials(String account, String token) {
        ImPrefs.saveAccount(account);
        ImPrefs.saveToken(token);
    }

    /**
     * 记住用户信息
     */
    private void saveUserData(LoginData data) {
        // Called only from the bind path after data was checked for null, so data itself is not
        // null here, though user_info and acc_info still may be.
        boolean submitted_company_info = data.submitted_company_info;
        String mobile = data.mobile;
        int user_id = data.user_id;

        PrefUtil.put(this, Constants.KEY_MOBILE, mobile);
        PrefUtil.put(this, Constants.KEY_USER_ID, user_id);
        PrefUtil.put(this, Constants.KEY_SUBMITTED_COMPANY_INFO, submitted_company_info);

        final UserInfo userInfo = data.user_info;
        final IMAccountInfo accInfo = data.acc_info;

        // Gson turns a null userInfo into the text "null", so KEY_USER_INFO is always written even
        // when the field-by-field copy below is skipped.
        String userInfoJson = new Gson().toJson(userInfo);
        PrefUtil.put(this, Constants.KEY_USER_INFO, userInfoJson);

        if (userInfo != null) {
            PrefUtil.put(this, Constants.KEY_USERNAME, userInfo.username);
            PrefUtil.put(this, Constants.KEY_PHONE, userInfo.phone);
            PrefUtil.put(this, Constants.KEY_PORTRAIT_ID, userInfo.portrait_id);
        }

        if (accInfo != null) {
            PrefUtil.put(this, Constants.KEY_ACC_ID, accInfo.acc_id);
            PrefUtil.put(this, Constants.KEY_ACC_NAME, accInfo.acc_name);
            PrefUtil.put(this, Constants.KEY_ACC_TOKEN, accInfo.acc_token);
        }

        // A user who has already submitted company info is treated as fully logged in; otherwise
        // the identity-info screen opens and this screen stays.
        if (submitted_company_info) {
            // Coming from the main screen launches MainActivity and finishes. Any other source
            // broadcasts ACTION_LOGIN_SUCCESS, which this activity's own receiver also catches,
            // and then closes.
            if (BroadcastActions.SOURCE_MAIN.equals(fromSource)) {
                ToastUtils.show(R.string.login_success);
                Intent intent = new Intent(this, MainActivity.class);
                launchActivity(this, intent);
                finish();
                MobclickAgent.c(phoneNumber);
            } else {
                ToastUtils.show(R.string.login_success);
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
                sendBroadcast(intent);
                closeActivity(this);
                MobclickAgent.c(phoneNumber);
            }
        } else {
            ToastUtils.show(R.string.login_success);
            Intent intent = new Intent(this, IdentityInfoActivity.class);
            intent.putExtra(Constants.KEY_MOBILE, phoneNumber);
            launchActivity(this, intent);
            loginButton.setEnabled(true);
        }
        // Runs after navigation on every branch, so the profile refresh can finish while another
        // screen is in front.
        syncUserInfo();
    }

    private void syncUserInfo() {
        LoginApi accountRequest = new LoginApi();
        // Reads back the token that bindPhone stored before the IM login.
        String token = PrefUtil.getString(this, Constants.KEY_TOKEN);
        accountRequest.requestUserInfo(this, "BindLoginActivity", token);
        accountRequest.setAccountInfoCallback(new LoginApi.AccountInfoCallback<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                ProfileData data = response.data;
                // Replaces the KEY_USER_INFO value written in saveUserData with the fuller profile
                // JSON, then broadcasts ACTION_USER_INFO_CHANGED for any listening screen.
                PrefUtil.put(BindLoginActivity.this, Constants.KEY_USER_INFO, new Gson().toJson(data));
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_USER_INFO_CHANGED);
                sendBroadcast(intent);
            }

            // A failed refresh is ignored, so the earlier user-info value stays in preferences.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void sendVerifyCode(String phoneNumber) {
        //开始计时
        verifyCodeTimer.start();
        // No callback is attached, so the user gets no success or error feedback for the SMS
        // request; the countdown starts regardless.
        smsRequest.sendSmsCode(this, "BindLoginActivity", phoneNumber);
    }

    @Override
    public void onBackPressed() {
        // Leaves through closeActivity, the same path as the back icon, not the default back
        // handling.
        closeActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //手机号删除按钮是否显示
        if (phoneFocused) {
            // A delete icon shows only while its field has focus and holds text; the unfocused
            // field's icon is always hidden.
            if (phoneEdit.length() <= 0) {
                phoneDeleteIcon.setVisibility(View.GONE);
            } else {
                phoneDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            phoneDeleteIcon.setVisibility(View.GONE);
        }

        //验证码删除按钮是否显示
        if (codeFocused) {
            if (codeEdit.length() <= 0) {
                codeDeleteIcon.setVisibility(View.GONE);
            } else {
                codeDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            codeDeleteIcon.setVisibility(View.GONE);
        }

        //获取验证码
        if (phoneEdit.length() >= 11 && !timerRunning) {
            verifyCodeText.setEnabled(true);
            voiceVerifyText.setEnabled(true);
        } else {
            verifyCodeText.setEnabled(false);
            voiceVerifyText.setEnabled(false);
        }

        //登录控件是否可用
        if (phoneEdit.length() >= 11 && (codeEdit.length() == 4 || !needVerifyCode)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.bind_et_phonenumber:
                // Gaining focus sets this field's flag and clears the other, so at most one field
                // counts as focused.
                if (hasFocus) {
                    if (phoneEdit.length() > 0) {
                        phoneDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        phoneDeleteIcon.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    codeFocused = false;
                } else {
                    // Losing focus always hides the icon, even if the field still holds text.
                    phoneDeleteIcon.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;

            case R.id.bind_et_verifycode:
                if (hasFocus) {
                    if (codeEdit.length() > 0) {
                        codeDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        codeDeleteIcon.setVisibility(View.GONE);
                    }
                    codeFocused = true;
                    phoneFocused = false;
                } else {
                    codeDeleteIcon.setVisibility(View.GONE);
                    codeFocused = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 所有登录界面都需要finish的广播接收者
     */
    private class SmsFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same result: this screen finishes.
            String action = intent.getAction();
            if ("com.lansarex.register.action.finish".equals(action)) {
                self.finish();
            } else if (BroadcastActions.ACTION_LOGIN_SUCCESS.equals(action)) {
                self.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and the field set to null, so a second call does not try to
        // unregister it again.
        if (smsFinishReceiver != null) {
            unregisterReceiver(smsFinishReceiver);
            smsFinishReceiver = null;
        }
    }
}
