package com.norvarel.lansarex.account;

import android.os.Looper;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.account.BindLoginActivity;
import com.norvarel.lansarex.ui.activity.account.LoginActivity;
import com.norvarel.lansarex.ui.activity.account.SubmitUserInfoActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.ShareSDK;
import server.Server;

import static com.norvarel.lansarex.account.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone + SMS/voice code (unknown numbers register) or with WeChat, then bind a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppDriver {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as drawn: 获取验证码 a finger high
    public void unknownNumberRegistersThenExistingNumberLogsIn() {
        MainActivityTemp main = loginFromMine("13800000001", "Li Lei");
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(UserInfoManager.isLoggedIn());
        assertTrue(SpUtils.getBoolean(main, ExtraKeys.isSubmitKey, false));

        // the same number again (voice code this time) logs straight in, no profile form
        logOut(main);
        mineTab(main);
        fingerHigh(main.findViewById(R.id.fragment_mine_bt_login)); // 登录 / 注册 (it was 36dp)
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_et_phonenumber, "13800000001");
        // 获取验证码 is a finger high (it was a 33dp word)
        fingerHigh(login.findViewById(R.id.login_tv_verifycode));
        requestCode(login, R.id.login_tv_verifycode);
        // no SMS within 30 s: the voice code is offered
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(login.findViewById(R.id.login_tv_voice_verifyCode).isShown());
        // the voice code's offer is a finger high (it was a 26dp line of words)
        fingerHigh(login.findViewById(R.id.login_tv_voice_verifyCode));
        confirmDialog();
        waitFor("voice code sent", () -> "获取语音验证码成功,请留意来电通知".equals(toast()));
        // the voice code's help closes on a 确定 a finger can hit, 48dp high (it was a 22px word)
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_help_tv_confirm);
        settle();
        assertTrue(ok.getHeight() >= 48 * login.getResources().getDisplayMetrics().density);
        tap(ok);
        type(login, R.id.login_et_verifycode, server.lastSmsCode("13800000001"));
        click(login, R.id.login_bt_login);
        waitFor("login", login::isFinishing);
        assertEquals("Li Lei", UserInfoManager.getUserInfo().username);
    }

    @Test
    public void voiceLinkSendsVoiceCode() {
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_et_phonenumber, "13800000005");
        requestCode(login, R.id.login_tv_verifycode);
        // no SMS within 30 s: the voice link shows; the user keeps waiting (继续等待), then taps the link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt_cancel));
        ShadowToast.reset();
        click(login, R.id.login_tv_voice_verifyCode);
        waitFor("voice code sent", () -> "获取语音验证码成功,请留意来电通知".equals(toast()));
        assertFalse(ShadowToast.showedToast("60s内不能重复发送验证码"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        enterPhoneAndCode(login, "13800000002");
        String sent = server.lastSmsCode("13800000002");
        type(login, R.id.login_et_verifycode, String.format("%04d", (Integer.parseInt(sent) + 1) % 10000));
        click(login, R.id.login_bt_login);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_bt_login).isEnabled());
        assertFalse(UserInfoManager.isLoggedIn());

        // the user agreement, shipped with the app
        click(login, R.id.login_tv_protocol);
        WebViewActivity agreement = next(WebViewActivity.class);
        assertEquals("file:///android_asset/user_doc.html", agreement.getIntent().getStringExtra(ExtraKeys.webviewUrl));
        assertTrue(agreement.getAssets().open("user_doc.html").read() >= 0);
    }

    @Test
    public void weChatLoginBindsPhoneThenSignsInAlone() {
        ShareSDK.setWechatAccount("wx-hanmeimei");
        MainActivityTemp main = launch();
        mineTab(main);
        click(main, R.id.fragment_mine_bt_login);
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.login_tv_wechat);
        BindLoginActivity bind = next(BindLoginActivity.class);
        type(bind, R.id.bind_et_phonenumber, "13800000003");
        // 获取验证码 here too is a finger high (it was a 33dp word)
        fingerHigh(bind.findViewById(R.id.bind_tv_verifycode));
        requestCode(bind, R.id.bind_tv_verifycode);
        type(bind, R.id.bind_et_verifycode, server.lastSmsCode("13800000003"));
        click(bind, R.id.bind_bt_login);
        SubmitUserInfoActivity submit = next(SubmitUserInfoActivity.class);
        type(submit, R.id.identity_et_name, "Han Meimei");
        click(submit, R.id.identity_bt_finish);
        MainActivityTemp main2 = next(MainActivityTemp.class);

        // after logging out, the bound WeChat signs in without a phone
        logOut(main2);
        assertFalse(UserInfoManager.isLoggedIn());
        mineTab(main2);
        click(main2, R.id.fragment_mine_bt_login);
        LoginActivity again = next(LoginActivity.class);
        click(again, R.id.login_tv_wechat);
        waitFor("WeChat login", again::isFinishing);
        assertEquals("Han Meimei", UserInfoManager.getUserInfo().username);
        ShareSDK.setWechatAccount(null);
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        MainActivityTemp main = loginFromMine("13800000004", "Wei Hua");
        assertTrue(UserInfoManager.isLoggedIn());

        // the server restarts and forgets its sessions: the next request is answered 40100
        int port = server.port();
        server.stop();
        server = Server.start(port);

        click(main, R.id.main_rb_mine);
        LoginActivity login = next(LoginActivity.class);
        assertFalse(UserInfoManager.isLoggedIn());
        assertEquals("", SpUtils.getString(login, ExtraKeys.userToken));
        assertFalse(StatusCode.LOGINED == NIMClient.getStatus());
    }
}
