/*
 * Shows the payment-success page after a shipment payment. start packs the server's
 * PaySuccessResult into the intent, initIntentData unpacks it, and setupViews puts its title on
 * screen. The tv_look action opens the user's delivery order list and closes this page.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SendPay;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * 发货支付成功页
 */
public class SendPaySuccessActivity extends NormalBaseActivity {

  @BindView(R.id.tv_topTitle)
  TextView tvTopTitle;
  @BindView(R.id.tv_sub_title)
  TextView tvSubTitle;
  @BindView(R.id.tv_content)
  TextView tvContent;
  @BindView(R.id.tv_look)
  TextView tvLook;

  /**
   * Set once in initIntentData and read only by showPayTitle.
   */
  private SendPay.PaySuccessResult paymentResult;

  /**
   * The result passes under "bundle" and "payResult". initIntentData reads the same keys, so
   * PaySuccessResult must stay Serializable.
   */
  public static void start(Context context, SendPay.PaySuccessResult paymentResult) {
    Intent intent = new Intent(context, SendPaySuccessActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("payResult", paymentResult);
    intent.putExtra("bundle", bundle);
    context.startActivity(intent);
  }

  @Override
  protected void initIntentData() {
    super.initIntentData();
    // A launch without the "bundle" extra makes getBundleExtra return null and this line throw, so
    // open the page through start.
    paymentResult = (SendPay.PaySuccessResult) getIntent()
        .getBundleExtra("bundle")
        .getSerializable("payResult");
  }


  @Override
  protected int getLayoutId() {
    return R.layout.activity_borrow_send_pay_success;
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setupViews() {
    setThemeSyncEnabled(false);
    setLoadingConfig(R.id.ll_content, "正在初始化");
    initStateWidget(R.id.widget_state);
    setTitleBar(R.id.tv_title, "交易成功", R.id.iv_back);

    // Needs paymentResult already filled in by initIntentData; a null result or payment_result
    // would throw here.
    showPayTitle();

    tvLook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Finishing right after launching the list keeps this page off the back stack.
        BorrowSaleOrderListActivity.start(SendPaySuccessActivity.this, "", 1, ActionKeys.borrowSaleMineDeliveryOrder);
        SendPaySuccessActivity.this.finish();
      }
    });
  }


  private void showPayTitle() {
    tvTopTitle.setText(paymentResult.payment_result.payment_title);
  }

}
