/*
 * Base for publishing screens that adds a parameter map and status, draft and lock fields to
 * NormalBaseActivity.
 */
package com.norvarel.lansarex.ui.base.whmbase;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布页面的抽象activity
 */

public abstract class PublishBaseActivity extends NormalBaseActivity {

    protected Map<String, String> publishParams;
    protected int publishStatus = 0;
    protected boolean isDraft = false;
    protected boolean isLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate has run setupViews and initData, so the map is still
        // null inside those two.
        publishParams = new HashMap<>();
    }
}
