/*
 * Shows the "under review" screen of factory certification with a customer-service hotline that
 * can be dialed. The one-argument launch omits the extra, so the back arrow stays hidden and the
 * finish text remains. The boolean overload can show the arrow instead. The hotline comes from
 * settings JSON kept in shared preferences, and a fixed fallback number is used whenever reading
 * or parsing fails. The finish text leaves through onBackPressed with a slide, and the skip button
 * opens the certification details screen.
 */
package com.norvarel.lansarex.ui.activity.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;

public class AuthenticatingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvFinish;
    private TextView tvReauth;
    private TextView tvTip;
    private Button btnSkip;
    private ImageView ivBack;
    /**
     * Read from the "showBackBt" extra. When true, the back arrow finishes without the slide
     * transition, while the finish text and hardware back use it.
     */
    private boolean showBackButton = false;


    public static void launch(Context context) {
        Intent intent = new Intent(context, AuthenticatingActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Callers pass true to show the back arrow in place of the finish text.
     */
    public static void launch(Context context, boolean showBt) {
        Intent intent = new Intent(context, AuthenticatingActivity.class);
        intent.putExtra("showBackBt", showBt);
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
        initViews();
        showServicePhone();
        setListeners();
    }

    private void initViews() {
        ivBack = findViewTyped(R.id.authenticating_iv_back);
        tvFinish = findViewTyped(R.id.authenticating_tv_finish);
        tvReauth = findViewTyped(R.id.authenticating_tv_reauth);
        tvTip = findViewTyped(R.id.authenticating_tv_tip);
        btnSkip = findViewTyped(R.id.authenticating_bt_skip);
        // The back arrow shows, with its listener, only in this branch. Otherwise it stays hidden
        // as the layout defines it.
        showBackButton = getIntent().getBooleanExtra("showBackBt", false);
        if (showBackButton) {
            ivBack.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.GONE);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void showServicePhone() {
        // Fallback shown when no settings are stored or they cannot be parsed.
        String service_phone = "0000-00000000";
        try {
            // Any exception while reading or parsing, such as a null result from an empty
            // preference, is swallowed and leaves the fallback in place.
            String settingParams = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData paramsData = new Gson().fromJson(settingParams, SettingParamsData.class);
            service_phone = paramsData.service_phone;
        } catch (Exception e) {
        }
        // Html.fromHtml renders the font tag, so only the number takes the highlight color.
        tvTip.setText(Html.fromHtml("客服热线: <font color='#FFA200'>" + service_phone + "</font>"));
    }

    private void setListeners() {
        tvFinish.setOnClickListener(this);
        tvReauth.setOnClickListener(this);
        tvTip.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authenticating_tv_finish:
                onBackPressed();
                break;

            case R.id.authenticating_tv_tip:
                // A tap dials only when RepeatGuard does not report a rapid repeat for this view
                // id, so a quick double tap does not open the dialer twice.
                if (!RepeatGuard.isRapidRepeat(R.id.authenticating_tv_tip)) {
                    // The number is read again at tap time rather than taken from the label, with
                    // the same fallback rule as showServicePhone.
                    String service_phone = "0000-00000000";
                    try {
                        String settingParams = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                        SettingParamsData paramsData = new Gson().fromJson(settingParams, SettingParamsData.class);
                        service_phone = paramsData.service_phone;
                    } catch (Exception e) {
                    }
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_phone));//启动电话界面
                    // The dialer is started in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, intent);
                }
                break;

            case R.id.authenticating_bt_skip:
                AuthDetailActivity.start(this);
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
