/*
 * Runs the phone-number registration screen, where the user enters a phone number, requests a
 * verification code, optionally adds an invitation code and submits them to the server through
 * AuthRequest. On success it stores the server token, logs into the IM service with the returned
 * account, saves those credentials and opens IdentityInfoActivity with the phone number. The text
 * and focus listeners share three focus flags and the countingDown flag, which decide which delete
 * icons show and when the two buttons are enabled. A broadcast receiver, registered in initViews
 * and unregistered in onDestroy, lets another screen close this one.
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
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.login.LoginTokenData;
import com.norvarel.lansarex.net.bean.login.RegisterResponseBean;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.CountDownHelper;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.DemoCache;
import com.norvarel.lansarex.yxim.config.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册页面
 */

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout inviteLayout;// 邀请码容器
    private EditText invitationEdit;// 邀请码输入框
    private EditText phoneEdit;// 手机号输入框
    private EditText verifyCodeEdit;// 验证码输入框
    private ImageView phoneDeleteIcon;// 手机号删除图标
    private ImageView verifyCodeDeleteIcon;// 验证码输入框删除图标
    private ImageView invitationDeleteIcon;// 邀请码删除图标
    private ImageView backIcon;// 返回图标
    private Button verifyCodeButton;// 验证码按钮
    private Button nextStepButton;// 下一步按钮
    private AuthRequest httpRequest;// 请求接口的类
    private Dialog progressDialog;//等待动画
    private boolean pendingFlag = true;
    private SettingParamsData settingParams;// 配置参数的实例
    /**
     * Phone number handed over by the previous screen under registerPhoneNumberKey; it may be null
     * when no extra was sent.
     */
    private String intentPhone;
    /**
     * Kept so the inner FinishReceiver can finish this activity.
     */
    private Activity activity = null;
    /**
     * Only the field that most recently gained focus has its flag set, because onFocusChange
     * clears the other two; afterTextChanged reads these flags to decide delete-icon visibility.
     */
    private boolean phoneFocused;// 电话号焦点
    private boolean invitationFocused;// 邀请码焦点
    private boolean verifyCodeFocused;// 验证码输入框焦点
    private FinishReceiver finishReceiver = null;
    private CountDownHelper countDownHelper = null;
    /**
     * Mirrors the countdown state so that typing in a field cannot re-enable the code button while
     * the 60-second wait is running.
     */
    private boolean countingDown = false;// 正在进行倒计时
    /**
     * When true, the next-step click rejects an empty invitation code.
     */
    private boolean inviteRequired = false;// 邀请码是否必填

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();
        setContentView(R.layout.activity_register);
        activity = this;

        //获取传递过来的电话号
        intentPhone = getIntent().getStringExtra(ExtraKeys.registerPhoneNumberKey);

        // Settings JSON stored earlier in shared preferences; if nothing is stored, Gson returns
        // null and the block below is skipped.
        String settingParamsStr = SpUtils.getString(this,ExtraKeys.settingParamsKey);
        settingParams = new Gson().fromJson(settingParamsStr,SettingParamsData.class);
        if (settingParams != null) {
            inviteRequired = settingParams.invite_no_system_active;
            inviteRequired = false;
        }
        // Views must be found before listeners are attached to them, so this order is required.
        initViews();
        initListeners();

        // Listeners are already attached, so this setText runs afterTextChanged; a preset number
        // of 11 or more characters therefore enables the code button straight away.
        phoneEdit.setText(intentPhone);
        if (!TextUtils.isEmpty(intentPhone)) {
            // Places the cursor after the preset number; the guard avoids calling length() on a
            // null extra.
            phoneEdit.setSelection(intentPhone.length());
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        httpRequest = new AuthRequest();
        inviteLayout = (RelativeLayout) findViewTyped(R.id.register_rl_invite);// 邀请码容器
        invitationEdit = (EditText) findViewTyped(R.id.register_et_invitation);// 邀请码输入框
        phoneEdit = (EditText) findViewTyped(R.id.register_et_phonenumber);// 手机号输入框
        verifyCodeEdit = (EditText) findViewTyped(R.id.register_et_verifycode);// 验证码输入框
        invitationDeleteIcon = (ImageView) findViewTyped(R.id.register_iv_invitation_delete);// 邀请码删除图标
        phoneDeleteIcon = (ImageView) findViewTyped(R.id.register_iv_phonenumber_delete);// 手机号删除图标
        verifyCodeDeleteIcon = (ImageView) findViewTyped(R.id.register_iv_verifycode_delete);// 验证码输入框删除图标
        backIcon = (ImageView) findViewTyped(R.id.register_iv_back);// 返回图标
        nextStepButton = (Button) findViewTyped(R.id.register_bt_nextstep);// 下一步按钮
        verifyCodeButton = (Button) findViewTyped(R.id.register_bt_verifycode);// 验证码按钮

        // Counts down for 60,000 ms in 1,000 ms ticks and is given the code button to drive while
        // it runs.
        countDownHelper = new CountDownHelper(60 * 1000L, 1000L, verifyCodeButton);
        countDownHelper.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Set on every tick, so the flag only becomes true once the first tick has
                // arrived; onFinish clears it again.
                countingDown = true;
            }

            @Override
            public void onFinish() {
                countingDown = false;
            }
        });

        //默认不可用
        verifyCodeButton.setEnabled(false);
        // Both buttons start disabled, and afterTextChanged enables them once the input lengths
        // qualify.
        nextStepButton.setEnabled(false);

        finishReceiver = new FinishReceiver();
        IntentFilter finishFilter = new IntentFilter();
        finishFilter.addAction("com.lansarex.register.action.finish");
        // Registered here and unregistered in onDestroy; a broadcast with this action makes
        // FinishReceiver close the screen.
        registerReceiver(finishReceiver,finishFilter);
    }

    /**
     * 设置输入框和按钮的监听器
     */
    private void initListeners() {
        // The activity is the single watcher for all three fields, so any edit recomputes every
        // icon and both buttons in afterTextChanged.
        invitationEdit.addTextChangedListener(this);// 添加邀请码监听器
        invitationEdit.setOnFocusChangeListener(this);// 添加编辑框焦点监听器
        verifyCodeEdit.addTextChangedListener(this);// 验证码输入框文字Change监听器
        verifyCodeEdit.setOnFocusChangeListener(this);// 验证码输入框编辑框焦点监听器
        phoneEdit.addTextChangedListener(this);// 手机号变化监听器
        phoneEdit.setOnFocusChangeListener(this);// 手机号焦点监听器

        verifyCodeDeleteIcon.setOnClickListener(this);// 验证码删除按钮
        phoneDeleteIcon.setOnClickListener(this);// 手机号删除按钮
        invitationDeleteIcon.setOnClickListener(this);// 邀请码删除按钮
        verifyCodeButton.setOnClickListener(this);// 验证码按钮
        nextStepButton.setOnClickListener(this);// 下一步按钮
        backIcon.setOnClickListener(this);// 返回按钮
    }

    /**
     * 回调按钮点击
     */
    @Override
    public void onClick(View view) {
        // One handler serves every clickable view, dispatching on the view id.
        switch (view.getId()) {
            case R.id.register_iv_back:/*点击返回*/
                finishActivityWithSlide(this);
                break;
            case R.id.register_bt_verifycode:/*点击验证码*/
                String phoneNumber = phoneEdit.getText().toString().trim();// 获取手机号
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.register_tips_phonenumber);
                } else {
                    // sendVerifyCode starts the countdown before sending the request.
                    sendVerifyCode(phoneNumber);
                }
                break;
            case R.id.register_bt_nextstep:/*点击下一步*/
                phoneNumber = phoneEdit.getText().toString().trim();// 获取手机号
                String code = verifyCodeEdit.getText().toString().trim();// 获取验证码
                String invatation = invitationEdit.getText().toString().trim();//获取邀请码
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.register_tips_phonenumber);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showResource(R.string.register_tips_verifycode);
                } else if (TextUtils.isEmpty(invatation) && inviteRequired) {
                    ToastUtils.showResource(R.string.register_tips_invitation);
                } else {
                    CommonUtils.showKeyboard(verifyCodeEdit,RegisterActivity.this);

                    // 显示注册等待动画
                    nextStepButton.setEnabled(false);
                    progressDialog = DialogHelper.createLoadingDialog(this, "正在注册中...");
                    progressDialog.show();
                    httpRequest.register(this, "RegisterActivity", phoneNumber, code, invatation);
                    // Copied into a final local so the anonymous callback can capture it.
                    final String finalPhoneNumber = phoneNumber;
                    // The callback is placed on the same AuthRequest instance that the register
                    // call was made on, and it receives that call's result.
                    httpRequest.setAuthCallback(new AuthRequest.AuthCallback<RegisterResponseBean>() {
                        @Override
                        public void onSuccess(RegisterResponseBean responseBean) {
                            // The string "0" means success; the constant is compared first, so a
                            // null err_code just falls to the error branch.
                            if ("0".equals(responseBean.err_code)) {
                                final LoginTokenData loginTokenData = responseBean.data;
                                if (loginTokenData != null) {
                                    //register ok
                                    String token = loginTokenData.token;
                                    // The token is saved before the IM login, so it stays stored
                                    // even if that login later fails.
                                    SpUtils.putString(RegisterActivity.this,ExtraKeys.userToken,token);
                                    ToastUtils.showResource(R.string.register_success);

                                    IMAccountInfo imAccountInfo = loginTokenData.acc_info;
                                    if (imAccountInfo != null) {
                                        String accToken = imAccountInfo.acc_token;
                                        String accId = imAccountInfo.acc_id;

                                        // The progress dialog stays open here; loginIm's callbacks
                                        // dismiss it.
                                        loginIm(accId, accToken, finalPhoneNumber);
                                    } else {
                                        // With no IM account in the response, the token is kept,
                                        // the dialog closes and the user stays on this page
                                        // without a message.
                                        nextStepButton.setEnabled(true);
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    nextStepButton.setEnabled(true);
                                    progressDialog.dismiss();
                                    ToastUtils.showResource(R.string.register_failure);
                                }
                            } else {
                                nextStepButton.setEnabled(true);
                                progressDialog.dismiss();
                                // Shows the server's own error text for any non-"0" code.
                                ToastUtils.show(responseBean.err_msg);
                            }
                        }

                        @Override
                        public void onFailure() {
                            nextStepButton.setEnabled(true);
                            progressDialog.dismiss();
                            // onFailure and onError show different network-failure tips, but both
                            // restore the button and close the dialog.
                            ToastUtils.showResource(R.string.request_netword_failure_tips2);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            nextStepButton.setEnabled(true);
                            progressDialog.dismiss();
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    });
                }
                break;
            case R.id.register_iv_phonenumber_delete:/*点击手机号删除*/
                // Clearing a field fires afterTextChanged, which disables whichever buttons no
                // longer meet the length rules.
                phoneEdit.setText("");
                break;
            case R.id.register_iv_invitation_delete:/*点击邀请码删除*/
                invitationEdit.setText("");
                break;
            case R.id.register_iv_verifycode_delete:/*点击验证码删除*/
                verifyCodeEdit.setText("");
                break;
        }
    }

    /**
     * 云信登录
     */
    private void loginIm(String account, String token, final String phoneNumber) {
        // Uses the IM account id and token from the registration response, not the phone number.
        LoginInfo info = new LoginInfo(account, token);

        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Success is handled in handleLogin; each failure callback restores the button,
                // closes the dialog and logs the error.
                handleLogin(param);
            }

            @Override
            public void onFailed(int code) {/* 云信登陆错误 */
                nextStepButton.setEnabled(true);
                progressDialog.dismiss();
                LogUtils.printLong("RegisterActivity", "云信登录的错误码是" + code);
                ToastUtils.showResource(R.string.login_failure);
            }

            @Override
            public void onException(Throwable exception) {
                nextStepButton.setEnabled(true);
                progressDialog.dismiss();
                LogUtils.printLong("RegisterActivity", "云信登录的错误是" + exception.getMessage());
                ToastUtils.showResource(R.string.login_failure);
            }

            // Closes the dialog, records the account in DemoCache, saves the credentials and opens
            // the profile screen with the phone number. This screen is not finished here; it
            // closes through the back actions or the finish broadcast. The button is re-enabled so
            // the page is usable if the user comes back.
            private void handleLogin(final LoginInfo param) {
                progressDialog.dismiss();
                LogUtils.printLong("RegisterActivity", param.getAccount());
                DemoCache.setAccount(param.getAccount());
                // 保存帐号密码
                saveLoginState(param.getAccount(), param.getToken());
                // 进入个人资料页面
                Intent intent = new Intent(RegisterActivity.this, IdentityInfoActivity.class);
                intent.putExtra(ExtraKeys.phoneNumber, phoneNumber);
                BaseActivity.startActivityWithSlide(RegisterActivity.this, intent);
                nextStepButton.setEnabled(true);
            }
        };
        // Login runs asynchronously, and its result arrives through the callback set on the
        // returned object.
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * 保存账号密码
     */
    private void saveLoginState(String account, String token) {
        // Stores the IM account and token through Preferences, separately from the server token
        // saved under userToken.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone) {
        // The countdown starts at once, whether or not the request succeeds, and this method does
        // not observe the request's result.
        countDownHelper.start();
        httpRequest.sendVerifyCode(this, "RegisterActivity", phone);
    }

    /**
     * 输入框的变化
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * 输入框的变化
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * 输入框的变化
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // Each delete icon shows only while its field has focus and is non-empty; the other
        // fields' icons are hidden.
        if (invitationFocused) {// 获得邀请码焦点
            if (invitationEdit.length() <= 0) {
                invitationDeleteIcon.setVisibility(View.GONE);
            } else {
                invitationDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {// 没有获得邀请码焦点
            invitationDeleteIcon.setVisibility(View.GONE);
        }

        if (phoneFocused) {// 获得手机号焦点
            if (phoneEdit.length() <= 0) {
                phoneDeleteIcon.setVisibility(View.GONE);
            } else {
                phoneDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {// 没有获得手机号焦点
            phoneDeleteIcon.setVisibility(View.GONE);
        }

        // 获得验证码焦点
        if (verifyCodeFocused) {
            if (verifyCodeEdit.length() <= 0) {
                verifyCodeDeleteIcon.setVisibility(View.GONE);
            } else {
                verifyCodeDeleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            verifyCodeDeleteIcon.setVisibility(View.GONE);
        }

        // Length counts characters, not digits, so any 11 or more characters enable the code
        // button, provided no countdown is running.
        if (phoneEdit.length() >= 11 && !countingDown) {
            verifyCodeButton.setEnabled(true);
        } else {
            verifyCodeButton.setEnabled(false);
        }

        // For example, an 11-character phone number with a 4-character code enables next step,
        // while a 3- or 5-character code keeps it disabled.
        if (phoneEdit.length() >= 11 && verifyCodeEdit.length() == 4) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    /**
     * 编辑框焦点变化
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        // The field that gains focus shows its delete icon only if it holds text and takes the
        // focus flag, clearing the other two; the field that loses focus hides its icon and drops
        // its flag.
        switch (view.getId()) {
            case R.id.register_et_invitation:/*邀请码改变焦点*/
                if (b) {
                    if (invitationEdit.length() > 0) {
                        invitationDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        invitationDeleteIcon.setVisibility(View.GONE);
                    }
                    invitationFocused = true;
                    // 手机号焦点失效
                    phoneFocused = false;
                    verifyCodeFocused=false;
                } else {
                    invitationDeleteIcon.setVisibility(View.GONE);
                    invitationFocused = false;
                }
                break;
            case R.id.register_et_phonenumber:/*手机号改变焦点*/
                if (b) {
                    if (phoneEdit.length() > 0) {
                        phoneDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        phoneDeleteIcon.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    // 邀请码焦点失效
                    invitationFocused = false;
                    verifyCodeFocused=false;
                } else {
                    phoneDeleteIcon.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
            case R.id.register_et_verifycode:/*验证码输入框改变焦点*/
                if (b) {
                    if (verifyCodeEdit.length() > 0) {
                        verifyCodeDeleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        verifyCodeDeleteIcon.setVisibility(View.GONE);
                    }
                    verifyCodeFocused = true;
                    // 邀请码和手机号焦点失效
                    invitationFocused = false;
                    phoneFocused = false;
                } else {
                    verifyCodeDeleteIcon.setVisibility(View.GONE);
                    verifyCodeFocused = false;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and reset keep the receiver from being unregistered twice.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 按下手机上的返回键
     */
    @Override
    public void onBackPressed() {
        // The hardware back key uses the same slide-out finish as the back icon.
        finishActivityWithSlide(this);
    }

    /**
     * Closes this screen when the finish action registered in initViews is broadcast.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the exact action string that the filter was registered with.
            if ("com.lansarex.register.action.finish".equals(intent.getAction())) {
                activity.finish();
            }
        }
    }
}
