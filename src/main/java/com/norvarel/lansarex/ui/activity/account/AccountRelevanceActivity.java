/*
 * Links or unlinks a WeChat account for the signed-in user, whose phone number comes in through
 * the launching intent. A tap on the WeChat row opens a confirm dialog, and the path depends on
 * the cached flag in UserInfoManager. If the account is linked, a GET to the unbind endpoint
 * clears the local ShareSDK authorization and resets the flag. If it is not linked, the loading
 * dialog is shown and ShareSDK fetches the WeChat user; onComplete then posts the user id and the
 * profile JSON to the bind endpoint. ShareSDK callbacks move to the UI thread before they touch
 * views or the dialog.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.account.AccountStub;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.SpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own click listener and as the ShareSDK listener, so the results of authorization
 * come back to this activity.
 */
public class AccountRelevanceActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    private ImageView ivBack;                            // 返回
    private TextView tvWechat;                            // 微信
    private RelativeLayout rlWechat;        // 微信
    private Dialog loadingDialog;                            // 加载框
    /**
     * The phone number taken from the intent extra; bindWechat sends it with the bind request. It
     * is null when the activity was started without that extra.
     */
    private String mobile;

    /**
     * The slide transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there; any other context starts the screen with no
     * custom animation.
     */
    public static void start(Context context, String mobile) {
        Intent starter = new Intent(context, AccountRelevanceActivity.class);
        starter.putExtra(ExtraKeys.phoneNumber, mobile);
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
        setContentView(R.layout.activity_account_relevance);
        mobile = getIntent().getStringExtra(ExtraKeys.phoneNumber);
        // Must run before initViews and setListeners, since both dereference the view fields
        // assigned here.
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.account_relevance_iv_back);
        tvWechat = (TextView) findViewTyped(R.id.account_relevance_tv_wx);
        rlWechat = (RelativeLayout) findViewTyped(R.id.account_relevance_rl_wx);
    }

    private void initViews() {
        // Created once and reused for every authorization attempt. It cannot be cancelled, so each
        // ShareSDK outcome, or a missing client, has to dismiss it explicitly.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在启动微信...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // The label reflects the cached link flag at creation only; later changes are written
        // directly by the bind and unbind callbacks.
        if (UserInfoManager.isRelevanceWx()) {
            tvWechat.setText("已关联微信(点击解除绑定)");
            tvWechat.setTextColor(getResources().getColor(R.color.fragment_mine_text4));
        } else {
            tvWechat.setText("未关联(点击绑定微信)");
            tvWechat.setTextColor(getResources().getColor(R.color.fragment_mine_text2));
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_relevance_iv_back:
                onBackPressed();
                break;
            case R.id.account_relevance_rl_wx:    //点击微信
                // Reads the flag at click time, so the branch follows updates made by earlier bind
                // or unbind responses on this screen.
                if (UserInfoManager.isRelevanceWx()) {
                    DialogHelper.createCustomConfirmDialog(this, "解除绑定", "确定要解除账号与微信的关联吗？", "取消", "解除",
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    unbindWechat();
                                }
                            }).show();
                } else {
                    DialogHelper.createCustomConfirmDialog(this, "温馨提示", "<font color='#FFA200'>\" 示例应用 \"</font> 将启动微信进行关联", "取消", "关联",
                            new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // Shown before authorization starts; authorizeWechat dismisses
                                    // it right away if the WeChat client is not installed.
                                    loadingDialog.show();
                                    authorizeWechat();
                                }
                            }).show();
                }

                break;
        }
    }

    private void bindWechat(String openid, String extra) {
        // The type token tells DialogCallback to parse the body into BaseResponseBean of
        // AccountStub, which onSuccess then casts.
        Type type = new TypeToken<BaseResponseBean<AccountStub>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openid);
        params.put("extra", extra);
        params.put("mobile", mobile);
        HttpRequests.postWithParams(this, UrlConstants.wxBind, params, new DialogCallback(this, type, "正在绑定当前帐号...") {
            @Override
            public void onSuccess(Object response, Call call, okhttp3.Response extNode) {
                handleBindResponse((BaseResponseBean<AccountStub>) response, call, extNode);
            }

            public void handleBindResponse(BaseResponseBean<AccountStub> response, Call call, okhttp3.Response extNode) {
                AccountStub accountStubBaseResponseBean = response.data;
                // A bind counts as successful only when err_code is "0" and data is non-null. Only
                // then are the label and the cached flag updated; otherwise a toast is shown and
                // the flag stays unchanged.
                if ("0".equals(response.err_code)) {
                    if (accountStubBaseResponseBean != null) {
                        tvWechat.setText("已关联微信(点击解除绑定)");
                        tvWechat.setTextColor(getResources().getColor(R.color.fragment_mine_text4));
                        UserInfoManager.setRelevanceWx(true);
                    } else {
                        ToastUtils.show("微信绑定失败");
                    }
                } else {
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Network or parse failures show the error message and leave the UI and the flag
                // as they were.
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    private void unbindWechat() {
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        // The unbind request sends no query parameters, so a null map is passed through a raw Map
        // cast.
        HttpRequests.getWithParams(this, UrlConstants.wxUnbind, (Map) null, new DialogCallback(this, type, "正在请求解除绑定中...") {
            @Override
            public void onSuccess(Object response, okhttp3.Call call, okhttp3.Response extNode) {
                handleUnbindResponse((BaseResponseBean<Object>) response, call, extNode);
            }

            public void handleUnbindResponse(BaseResponseBean<Object> response, okhttp3.Call call, okhttp3.Response extNode) {
                // Runs on any success callback without checking the body: it drops the local
                // ShareSDK account first, then resets the label and sets the flag to false.
                removeWechatAuth();
                tvWechat.setText("未关联(点击绑定微信)");
                tvWechat.setTextColor(getResources().getColor(R.color.fragment_mine_text2));
                UserInfoManager.setRelevanceWx(false);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    private void removeWechatAuth() {
        Platform platform = null;
        // The account is removed only when the platform saved by onComplete is "Wechat". If
        // another name, or nothing, was saved, the local authorization is left alone.
        if ("Wechat".equals(SpUtils.getString(this, ExtraKeys.otherLoginPlatform))) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        }
        if (platform != null) {
            // removeAccount is called only while the authorization is still valid.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
    }

    //微信授权
    private void authorizeWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.SSOSetting(true);
        // Checks whether a WeChat client is installed; when it is not, the flow ends here with the
        // dialog closed and no listener set.
        if (!wechat.isClientValid()) {// 未安装微信客户端
            loadingDialog.dismiss();
            ToastUtils.show("微信未安装,请先安装微信");
        } else {
            requestWechatUser(wechat);
        }
    }

    // 请求微信用户数据
    private void requestWechatUser(Platform wechat) {
        if (wechat != null) {
            // Registering this activity routes the result of showUser to onComplete, onError or
            // onCancel.
            wechat.setPlatformActionListener(this);
            wechat.showUser(null);
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only action code 8 is processed; completions with any other code do nothing, and the
        // loading dialog stays open.
        if (i == 8) { // 获取用户信息
            final PlatformDb db = platform.getDb();
            db.getToken();
            db.getUserGender();
            db.getUserIcon();
            db.getUserId();
            db.getUserName();
            Gson localGson = new Gson();
            // The whole result map is serialized to JSON and sent as the bind request's extra
            // parameter.
            final String extra = localGson.toJson(hashMap);
            // Records the platform name so that removeWechatAuth can later decide whether to drop
            // this authorization.
            SpUtils.putString(this, ExtraKeys.otherLoginPlatform, db.getPlatformNname());
            // Both db and extra are final so the Runnable can capture them; binding starts only
            // after the dialog is dismissed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    bindWechat(db.getUserId(), extra);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Failure ends the attempt with a toast and closes the dialog; no bind request is made and
        // the flag is unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("绑定失败");
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // A cancelled authorization is handled like an error: a toast, the dialog closes, and
        // nothing is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("取消绑定");
                loadingDialog.dismiss();
            }
        });
    }
}
