/*
 * Shows the logistics details of one order using only the LogisticsInfoBean passed to start; no
 * network request is made. start wraps the bean in a Bundle under "bundle" and initIntentData
 * unwraps it, so launching without start throws there. setupViews makes the photo grid
 * display-only and opens the image viewer on taps. initData then fills the grid and text rows,
 * which requires setupViews to have run first.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowOrderDetail;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.util.ArrayList;

/**
 * 物流详情
 */
public class SendLogisticalDetailActivity extends NormalBaseActivity {

    /**
     * Found by id in setupViews instead of through binding, unlike the fields below.
     */
    private BGASortableNinePhotoLayout photoLayout;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    private BorrowOrderDetail.LogisticsInfoBean logisticsInfo;

    /**
     * 跳转到物流详情
     */
    public static void start(Context context, BorrowOrderDetail.LogisticsInfoBean info) {
        Intent intent = new Intent(context, SendLogisticalDetailActivity.class);
        Bundle bundle = new Bundle();
        // The "bundle" and "info" keys must match the ones initIntentData reads.
        bundle.putSerializable("info", info);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        logisticsInfo = (BorrowOrderDetail.LogisticsInfoBean) getIntent().getBundleExtra("bundle").getSerializable("info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistical_detail;
    }

    @Override
    protected void initData() {
        // photoLayout is assigned in setupViews, not by binding; setData throws if it
        // is still null.
        showLogisticsInfo();
    }

    private void showLogisticsInfo() {
        // show_image is cast to ArrayList, so it must be one at runtime or this line throws.
        photoLayout.setData((ArrayList<String>) logisticsInfo.show_image);
        tvCompany.setText("物流公司：" + logisticsInfo.express_company);
        tvNumber.setText("联系方式：" + logisticsInfo.express_contact);
        tvPhone.setText("物流单号：" + logisticsInfo.tracking_number);
        // Only the first express image is previewed, and the row is hidden when the list is null
        // or empty. Example: with two images the first is shown, and a tap opens the viewer at
        // index 0 with both.
        if (logisticsInfo.express_image != null && logisticsInfo.express_image.size() > 0) {
            rlImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(logisticsInfo.express_image.get(0)).into(ivImg);
        } else {
            rlImg.setVisibility(View.GONE);
        }
        // The listener is set in both branches but only fires while rlImg is visible, that is,
        // when express_image has at least one entry.
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendImageDetailActivity.startWithUrls(SendLogisticalDetailActivity.this, 0, logisticsInfo.express_image);
            }
        });
        tvOrder.setText("订单号：" + logisticsInfo.show_order_number);
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "物流详情", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载物流信息");
        initStateWidget(R.id.widget_state);
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.widget_photo);
        // Sorting, the add tile and deletion are all turned off so the grid only displays images;
        // it accepts at most 100 items.
        photoLayout.setIsSortable(false);
        photoLayout.setMaxItemCount(100);
        photoLayout.init(this);
        photoLayout.setIsPlusSwitchOpened(false);
        photoLayout.setDeleteEnable(false);
        photoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            // The add and delete callbacks stay empty because those actions are disabled above.
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout photoLayout, View view, int position, ArrayList<String> models) {

            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout photoLayout, View view, int position, String model, ArrayList<String> models) {
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout photoLayout, View view, int position, String model, ArrayList<String> models) {
                // The viewer opens at the tapped position with the layout's full list.
                RecommendImageDetailActivity.startWithUrls(SendLogisticalDetailActivity.this, position, SendLogisticalDetailActivity.this.photoLayout.getData());
            }
        });
        // The contact row is always hidden; express_contact is shown in tvNumber instead.
        tvContact.setVisibility(View.GONE);
    }
}
