/*
 * Shows the "verification under review" screen with a customer-service hotline tip. The number
 * comes from settings JSON cached in shared preferences, with a fixed default when reading fails.
 * Tapping the tip re-reads the number and opens the dialer with it. The skip button opens the
 * verification detail screen, and the finish button and back press close the screen with a slide.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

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
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;

// 认证审核中界面
public class AuthenticatingActivity extends BaseActivity implements View.OnClickListener {

    private TextView finishButton, reauthText, tipText;
    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticating);
        // Views are looked up first, because showServicePhone and setListeners both use them.
        findViews();
        showServicePhone();
        setListeners();
    }

    private void findViews() {
        finishButton = (TextView) findViewTyped(R.id.authenticating_tv_finish);
        reauthText = (TextView) findViewTyped(R.id.authenticating_tv_reauth);
        tipText = (TextView) findViewTyped(R.id.authenticating_tv_tip);
        skipButton = (Button) findViewTyped(R.id.authenticating_bt_skip);
    }

    private void showServicePhone() {
        // The default stays if the preference is missing or the JSON fails to parse. Gson returns
        // null for a null string, so data.service_phone then throws and is swallowed by the catch.
        String servicePhone = "000-00000000";
        try {
            String settingJson = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            Gson gson = new Gson();
            SettingParamsData data = gson.fromJson(settingJson, SettingParamsData.class);
            servicePhone = data.service_phone;
        } catch (Exception e) {
        }
        // The number is wrapped in a font tag so Html.fromHtml colours only the number.
        String tip = "客服热线: <font color='#FFA200'>" + servicePhone + "</font>";
        tipText.setText(Html.fromHtml(tip));
    }

    private void setListeners() {
        finishButton.setOnClickListener(this);
        reauthText.setOnClickListener(this);
        tipText.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authenticating_tv_finish:
                onBackPressed();
                break;
            case R.id.authenticating_tv_tip:
                // A tap for which RepeatGuard reports a rapid repeat on this id is dropped before
                // the dialer starts.
                if (RepeatGuard.isRapidRepeat(R.id.authenticating_tv_tip)) {
                    return;
                }
                // The lookup is repeated at tap time, with the same default, rather than reusing
                // the text shown in the tip.
                String servicePhone = "000-00000000";
                try {
                    String settingJson = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                    Gson gson = new Gson();
                    SettingParamsData data = gson.fromJson(settingJson, SettingParamsData.class);
                    servicePhone = data.service_phone;
                } catch (Exception e) {
                }
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + servicePhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityWithSlide(this, intent);
                break;
            case R.id.authenticating_bt_skip:
                AuthDetailActivity.start((Context) this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Used by the finish button too, so both close with the same slide.
        finishActivityWithSlide(this);
    }
}
