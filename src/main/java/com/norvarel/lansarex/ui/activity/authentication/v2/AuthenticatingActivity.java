/*
 * Shows the factory "under review" screen with a customer service hotline and offers three ways
 * out: finish, dial the hotline, or skip to AuthDetailActivity. The hotline number is read from
 * the settings JSON stored through SpUtils under ExtraKeys.settingParamsKey. It is read once for
 * the tip text in onCreate and again on each tap of the tip, falling back to a default when
 * reading or parsing fails.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;

/**
 * 类别说明:工厂认证-认证中界面
 */
public class AuthenticatingActivity extends BaseActivity implements View.OnClickListener {
    private TextView finishText;
    private TextView reauthText;
    private TextView tipText;
    private Button skipButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, AuthenticatingActivity.class);
        // An Activity context also gets the slide-in animation after starting; any other context
        // only starts the screen.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticating);
        findViews();
        showServicePhone();
        setListeners();
    }

    private void findViews() {
        finishText = findViewTyped(R.id.authenticating_tv_finish);
        reauthText = findViewTyped(R.id.authenticating_tv_reauth);
        tipText = findViewTyped(R.id.authenticating_tv_tip);
        skipButton = findViewTyped(R.id.authenticating_bt_skip);
    }

    private void showServicePhone() {
        String phoneString = "0000-00000000";
        // Any exception keeps the default number. This includes the case where Gson returns null
        // for missing JSON, which makes the field read throw.
        try {
            String settingJson = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData params = new Gson().fromJson(settingJson, SettingParamsData.class);
            phoneString = params.service_phone;
        } catch (Exception e) {
            // keep the default number
        }
        // Html.fromHtml renders the font tag, so only the number is coloured.
        tipText.setText(Html.fromHtml("客服热线: <font color='#FFA200'>" + phoneString + "</font>"));
    }

    private void setListeners() {
        finishText.setOnClickListener(this);
        reauthText.setOnClickListener(this);
        tipText.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authenticating_tv_finish:
                // Goes through onBackPressed so finishing uses the same slide-out animation.
                onBackPressed();
                break;
            case R.id.authenticating_tv_tip:
                // RepeatGuard drops rapid repeat taps keyed by this view id, so the dialer does
                // not open twice.
                if (RepeatGuard.isRapidRepeat(R.id.authenticating_tv_tip)) {
                    break;
                }
                // Reads the number again rather than reusing the shown text, so the dialer gets
                // the current stored setting.
                String phoneString = "0000-00000000";
                try {
                    String settingJson = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                    SettingParamsData params = new Gson().fromJson(settingJson, SettingParamsData.class);
                    phoneString = params.service_phone;
                } catch (Exception e) {
                    // keep the default number
                }
                // ACTION_DIAL only fills the dialer with the number and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneString));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithSlide(AuthenticatingActivity.this, intent);
                break;
            case R.id.authenticating_bt_skip:
                AuthDetailActivity.launch(AuthenticatingActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }
}
