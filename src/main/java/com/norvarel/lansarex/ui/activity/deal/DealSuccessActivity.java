/*
 * Shows the deal-success screen: it only supplies its layout, and leaves initData and setupViews
 * empty.
 */
package com.norvarel.lansarex.ui.activity.deal;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

public class DealSuccessActivity extends NormalBaseActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_deal_success;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setupViews() {

  }
}
