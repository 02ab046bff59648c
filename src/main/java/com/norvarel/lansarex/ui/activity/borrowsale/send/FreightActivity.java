/*
 * Shows the breakdown of a shipping fee passed in through start. initIntentData unpacks the fee,
 * and setupViews writes its counts, weight, volume, rate and fee into six text rows. It makes no
 * request of its own, and the confirm button only closes the page.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SendSubmitInit;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;

public class FreightActivity extends NormalBaseActivity {

  @BindView(R.id.tv_row1)
  TextView tvRow1;
  @BindView(R.id.tv_row2)
  TextView tvRow2;
  @BindView(R.id.tv_row3)
  TextView tvRow3;
  @BindView(R.id.tv_row4)
  TextView tvRow4;
  @BindView(R.id.tv_row5)
  TextView tvRow5;
  @BindView(R.id.tv_needpay)
  TextView tvNeedpay;
  @BindView(R.id.tv_confirm)
  TextView tvConfirm;
  /**
   * Set from the intent; setupViews reads every row from it.
   */
  private SendSubmitInit.ShippingFeeBean shippingFee;

  /**
   * The fee is packed under "info" inside a Bundle stored as "bundle". initIntentData reads
   * back exactly these two keys.
   */
  public static void start(Context context, SendSubmitInit.ShippingFeeBean shippingFee) {
    Intent intent = new Intent(context, FreightActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("info", shippingFee);
    intent.putExtra("bundle", bundle);
    context.startActivity(intent);
  }

  @Override
  protected void initIntentData() {
    super.initIntentData();
    shippingFee =
        (SendSubmitInit.ShippingFeeBean) getIntent().getBundleExtra("bundle").getSerializable(
            "info");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_freight;
  }

  /**
   * Left empty because all the data arrives with the intent.
   */
  @Override
  protected void initData() {

  }

  @Override
  protected void setupViews() {
    setThemeSyncEnabled(false);
    setTitleBar(R.id.tv_title, "运费明细", R.id.iv_back);
    setLoadingConfig(R.id.rl_content, "正在加载进货单");

    // Example: style_count 2 and all_count 5 give 订单共2款5件. The fee is shown twice, in row 5 and in
    // the pay line.
    tvRow1.setText("订单共" + shippingFee.style_count + "款" + shippingFee.all_count + "件");
    tvRow2.setText("货品总重：" + shippingFee.sum_weight);
    tvRow3.setText("货品体积：" + shippingFee.sum_volume);
    tvRow4.setText("运费费率：" + shippingFee.fee_rate);
    tvRow5.setText("运费：" + shippingFee.fee);
    tvNeedpay.setText("需付运费：" + shippingFee.fee);
  }

  /**
   * Returns to the previous page without sending anything back.
   */
  @OnClick(R.id.tv_confirm)
  public void onViewClicked() {
    finish();
  }
}
