/*
 * Signs a user in with a phone number and a verification code, then signs the same user into the
 * IM SDK and stores the returned session data. Text and focus callbacks keep the clear icons and
 * both buttons in step with the input; the code button also depends on the counting flag driven by
 * VerifyCodeTimer. A login click runs login3, which posts through LoginApi; a success response
 * leads to loginIm, and its success leads to saveLoginData, which picks the next screen from
 * submitted_company_info and the launch action. A receiver registered in initViews and
 * unregistered in onDestroy closes the screen when registration broadcasts its finish action.
 */
package com.norvarel.lansarex.improve.delete;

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

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.IdentityInfoActivity;
import com.norvarel.lansarex.activity.MainActivity;
import com.norvarel.lansarex.activity.RegisterActivity;
import com.norvarel.lansarex.api.LoginApi;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.login.LoginResponse;
import com.norvarel.lansarex.bean.login.LoginData;
import com.norvarel.lansarex.bean.login.UserInfo;
import com.norvarel.lansarex.bean.user.IMAccountInfo;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.VerifyCodeTimer;
import com.norvarel.lansarex.im.ImAccountManager;
import com.norvarel.lansarex.im.ImPrefs;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener{
    private static final String TAG = "LoginActivity";

    /**
     * Same object as this, held so the inner receiver can finish the screen.
     */
    private Activity activity = null;
    private FinishReceiver finishReceiver = null;

    private VerifyCodeTimer verifyTimer = null;
    /**
     * True between the timer's onStart and onFinish callbacks; while true, text changes keep the
     * code button disabled.
     */
    private boolean counting = false;
    /**
     * Which field has focus, set in onFocusChange and read by afterTextChanged; a focus gain
     * clears the other flag.
     */
    private boolean phoneFocused = false;
    private boolean verifyFocused = false;

    private EditText phoneNumberEdit;
    private EditText verifyCodeEdit;
    private ImageView clearPhoneButton;
    private ImageView clearVerifyButton;
    private Button loginButton;
    private Button registerButton;
    private Button verifyCodeButton;

    /**
     * Last trimmed number read on a code or login click; saveLoginData passes it to the identity
     * screen.
     */
    private String phoneNumber;


    private Dialog progressDialog;

    /**
     * Launch action; ACTION_ENTRY changes both the exit prompt and where a completed login leads.
     */
    private String action;
    private LoginApi loginApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = this;

        getIntent();
        action = getIntent().getAction();

        //初始化控件
        initViews();

        //设置监听
        bindListeners();
    }

    private void initViews() {
        loginApi = new LoginApi();

        phoneNumberEdit = (EditText) findView(R.id.login_et_phonenumber);
        verifyCodeEdit = (EditText) findView(R.id.login_et_verifycode);
        clearPhoneButton = (ImageView) findView(R.id.login_iv_phonenumber_delete);
        clearVerifyButton = (ImageView) findView(R.id.login_iv_verifycode_delete);
        loginButton = (Button) findView(R.id.login_bt_login);
        registerButton = (Button) findView(R.id.login_bt_register);
        verifyCodeButton = (Button) findView(R.id.login_bt_verifycode);
        verifyTimer = new VerifyCodeTimer(60000, 1000, verifyCodeButton);
        // Mirrors the countdown into counting so afterTextChanged can keep the code button off
        // while it runs.
        verifyTimer.setTimerListener(new VerifyCodeTimer.TimerListener() {
            @Override
            public void onStart() {
                counting = true;
            }

            @Override
            public void onFinish() {
                counting = false;
            }
        });



        // Both buttons start disabled, and only afterTextChanged enables them once the input is
        // long enough.
        verifyCodeButton.setEnabled(false);
        loginButton.setEnabled(false);

        //给注册页面关闭设置回调
        finishReceiver = new FinishReceiver();
        // Registered here and unregistered in onDestroy, so the registration does not outlive the
        // activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lansarex.register.action.finish");
        registerReceiver(finishReceiver, filter);
    }

    private void bindListeners() {
        phoneNumberEdit.addTextChangedListener(this);
        phoneNumberEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        verifyCodeEdit.setOnFocusChangeListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearVerifyButton.setOnClickListener(this);

        verifyCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Code and login clicks both re-read and trim the phone number, so spaces around it do not
        // count as input.
        switch (view.getId()){
            case R.id.login_iv_phonenumber_delete:
                phoneNumberEdit.setText("");
                break;
            case R.id.login_bt_verifycode:
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)){
                    ToastUtils.show(R.string.login_tips_phonenumber);
                } else{
                    sendVerifyCode(phoneNumber);
                }
                break;
            case R.id.login_iv_verifycode_delete:
                verifyCodeEdit.setText("");
                break;
            case R.id.login_bt_register:
                // Passes whatever is typed, even an empty string, to the register screen.
                String inputPhone = phoneNumberEdit.getText().toString().trim();
                Intent intent = new Intent(this,RegisterActivity.class);
                intent.putExtra(Constants.EXTRA_PHONE_NUMBER,inputPhone);
                openActivity(this, intent);
                break;
            case R.id.login_bt_login:
                phoneNumber = phoneNumberEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)){
                    ToastUtils.show(R.string.login_tips_phonenumber);
                } else if (TextUtils.isEmpty(verifyCode)){
                    ToastUtils.show(R.string.login_tips_verifycode);
                } else {
                    // Disabled before the request so another tap cannot start a second login;
                    // every failure branch below turns it back on.
                    loginButton.setEnabled(false);
                    login3(phoneNumber,verifyCode);
                }
                break;
        }
    }

    private void showExitDialog() {
        String title = "温馨提示";

        String content = "";
        // Only confirming closes the activity; the show, dismiss and cancel callbacks do nothing.
        if(BroadcastActions.ACTION_ENTRY.equals(action)) {
            content = "您确认退出应用?";
        } else {
            content = "您确认退出登录界面?";
        }

        Dialog exitDialog = DialogUtils.createConfirmDialog(this,
                title, content, new DialogUtils.DialogCallback() {

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.closeActivity(LoginActivity.this);
                    }

                });
        exitDialog.show();
    }

    //http登录
    private void login3(String phoneNumber, String verifyCode){
        // Hides the keyboard and shows a progress dialog. Each branch of the callback dismisses
        // it, except the IM hand-off, which leaves dismissal to loginIm.
        KeyboardUtil.hideKeyboard(verifyCodeEdit, this);
        progressDialog = DialogUtils.createLoadingDialog(this, "正在登录中...");
        progressDialog.show();

        loginApi.login(this, TAG, phoneNumber, verifyCode);
        loginApi.setCallback(new LoginApi.AccountCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse o) {
                // err_code "0" means success; any other code shows the server's err_msg. The token
                // is saved before the IM login, so it stays stored even if the IM login then
                // fails.
                if ("0".equals(o.err_code)){
                    final LoginData loginData = o.data;
                    if (loginData != null){
                        //保存token
                        String token = loginData.token;
                        PrefUtil.put(LoginActivity.this, Constants.KEY_TOKEN, token);

                        final IMAccountInfo imAccountInfo = loginData.acc_info;
                        // Without IM account info the dialog closes and the button comes back,
                        // with no message shown.
                        if (imAccountInfo != null){
                            final String imToken = imAccountInfo.acc_token;
                            final String imUid = imAccountInfo.acc_id;

                            //登录云信sdk
                            loginIm(imUid, imToken, loginData);

                        }else{
                            loginButton.setEnabled(true);
                            progressDialog.dismiss();
                        }
                    }else{
                        loginButton.setEnabled(true);
                        progressDialog.dismiss();
                        ToastUtils.show(R.string.login_failure);
                    }
                }else{
                    loginButton.setEnabled(true);
                    progressDialog.dismiss();
                    ToastUtils.show(o.err_msg);
                }
            }

            @Override
            public void onFailure() {
                loginButton.setEnabled(true);
                progressDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                loginButton.setEnabled(true);
                progressDialog.dismiss();
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }
        });
    }

    //云信登录 + 保存用户信息
    private void loginIm(final String imUid, final String imToken, final LoginData loginData){
        // Signs into the IM SDK with the account id and token from the server. On success it
        // stores the account in ImAccountManager and ImPrefs, then lets saveLoginData choose the
        // next screen; the login button is not re-enabled here. A failure code or an exception
        // logs the cause, re-enables the button and shows the generic login failure message.
        LoginInfo loginInfo = new LoginInfo(imUid, imToken);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                //取消dialog
                progressDialog.dismiss();

                //保存云信的token和uid
                LogUtil2.log(TAG, loginInfo.getAccount());
                ImAccountManager.setAccount(loginInfo.getAccount());
                saveImCredentials(loginInfo.getAccount(), loginInfo.getToken());

                //保存用户信息
                saveLoginData(loginData);
            }

            @Override
            public void onFailed(int i) {
                loginButton.setEnabled(true);
                //取消dialog
                progressDialog.dismiss();

                LogUtil2.log(TAG, "云信登录的错误码是"+i);

                //提示登录失败
                ToastUtils.show(R.string.login_failure);
            }

            @Override
            public void onException(Throwable throwable) {
                loginButton.setEnabled(true);
                //取消dialog
                progressDialog.dismiss();

                LogUtil2.log(TAG, "云信登录的错误是"+throwable.getMessage());

                //提示登录失败
                ToastUtils.show(R.string.login_failure);
            }
        };
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);

    }

    /**
     * Keeps the IM account and token in ImPrefs, apart from the values saveLoginData writes to
     * PrefUtil.
     */
    private void saveImCredentials(String account, String token) {
        ImPrefs.setAccount(account);
        ImPrefs.setToken(token);
    }

    //登陆保存您用户基本信息
    private void saveLoginData(LoginData loginData) {
        // Stores the mobile number, user id and company-info flag, then the whole user_info as
        // Gson JSON plus a few of its fields; the user and IM fields are written only when
        // present.
        boolean submittedCompanyInfo = loginData.submitted_company_info;
        String phone = loginData.mobile;
        int userId = loginData.user_id;

        PrefUtil.put(this, Constants.KEY_MOBILE, phone);
        PrefUtil.put(this, Constants.KEY_USER_ID, userId);
        PrefUtil.put(this, Constants.KEY_SUBMITTED_COMPANY_INFO, submittedCompanyInfo);

        UserInfo userData = loginData.user_info;
        PrefUtil.put(this,Constants.KEY_USER_INFO, new Gson().toJson(userData));
        IMAccountInfo accountInfo = loginData.acc_info;
        if (userData != null){
            PrefUtil.put(this,Constants.KEY_USERNAME,userData.username);
            PrefUtil.put(this,Constants.KEY_PHONE,userData.phone);
            PrefUtil.put(this, Constants.KEY_PORTRAIT_ID,userData.portrait_id);
        }
        if (accountInfo != null){
            PrefUtil.put(this,Constants.KEY_ACC_ID,accountInfo.acc_id);
            PrefUtil.put(this,Constants.KEY_ACC_NAME,accountInfo.acc_name);
            PrefUtil.put(this,Constants.KEY_ACC_TOKEN,accountInfo.acc_token);
        }

        // Three outcomes. Submitted company info with ACTION_ENTRY opens MainActivity and
        // finishes. Submitted info from any other launch broadcasts ACTION_LOGIN_SUCCESS and
        // closes. Unsubmitted info opens IdentityInfoActivity, and this screen stays open with its
        // login button re-enabled.
        if (submittedCompanyInfo){
            if (BroadcastActions.ACTION_ENTRY.equals(action)) {
                ToastUtils.show(R.string.login_success);
                openActivity(this, new Intent(this, MainActivity.class));
                finish();
            } else {
                ToastUtils.show(R.string.login_success);
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
                sendBroadcast(intent);
                closeActivity(this);
            }
        }else{
            ToastUtils.show(R.string.login_success);
            final Intent intent = new Intent(LoginActivity.this, IdentityInfoActivity.class);
            intent.putExtra(Constants.KEY_MOBILE, phoneNumber);
            openActivity(this,intent);
            loginButton.setEnabled(true);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phoneNumber){
        // Starts the timer before issuing the request.
        verifyTimer.start();
        loginApi.sendVerifyCode(this, TAG, phoneNumber);
    }


    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it goes through the confirm dialog.
        showExitDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A clear icon shows only for the focused field and only while that field has text.
        if (phoneFocused){
            if (phoneNumberEdit.length() <= 0){
                clearPhoneButton.setVisibility(View.GONE);
            }else{
                clearPhoneButton.setVisibility(View.VISIBLE);
            }
        }else {
            clearPhoneButton.setVisibility(View.GONE);
        }

        if (verifyFocused){
            if (verifyCodeEdit.length() <= 0){
                clearVerifyButton.setVisibility(View.GONE);
            }else{
                clearVerifyButton.setVisibility(View.VISIBLE);
            }
        }else {
            clearVerifyButton.setVisibility(View.GONE);
        }

        // The code button needs at least 11 characters and no running countdown; login needs at
        // least 11 and a code of exactly 4. An 11-character number with a 3-digit code keeps login
        // off, and a fourth digit turns it on.
        if (phoneNumberEdit.length() >= 11 && !counting){
            verifyCodeButton.setEnabled(true);
        }
        else {
            verifyCodeButton.setEnabled(false);
        }

        if (phoneNumberEdit.length() >= 11 && verifyCodeEdit.length() == 4){
            loginButton.setEnabled(true);
        }
        else {
            loginButton.setEnabled(false);
        }
    }

    //获取焦点
    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus on one field clears the other's flag, so afterTextChanged shows at most
        // one clear icon; losing focus hides that field's icon.
        switch (view.getId()){
            case R.id.login_et_phonenumber:
                if (b){
                    if (phoneNumberEdit.length() > 0){
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }else{
                        clearPhoneButton.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    verifyFocused = false;
                }else{
                    clearPhoneButton.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
            case R.id.login_et_verifycode:
                if (b){
                    if (verifyCodeEdit.length() > 0){
                        clearVerifyButton.setVisibility(View.VISIBLE);
                    }else{
                        clearVerifyButton.setVisibility(View.GONE);
                    }
                    verifyFocused =true;
                    phoneFocused = false;
                }else{
                    clearVerifyButton.setVisibility(View.GONE);
                    verifyFocused = false;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a repeated call skip unregisterReceiver.
        if (null != finishReceiver){
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }


    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the registration finish action closes this screen.
            if ("com.lansarex.register.action.finish".equals(action)){
                activity.finish();
            }
        }
    }

}
