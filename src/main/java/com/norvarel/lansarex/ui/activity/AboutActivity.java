/*
 * Shows the app's label from the package manager and its version name, and closes through
 * finishActivityWithSlide from both the back icon and the system back key.
 */
package com.norvarel.lansarex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ScreenUtils;

/**
 * About screen opened from the settings: the app's name and its version from the package info.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView nameText = findViewTyped(R.id.about_tv_name);
        TextView versionText = findViewTyped(R.id.about_tv_version);
        nameText.setText(getPackageManager().getApplicationLabel(getApplicationInfo()));
        // For example, a version name of 1.2.0 shows as V1.2.0.
        versionText.setText("V" + ScreenUtils.getVersionName(this));

        findViewTyped(R.id.about_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }
}
