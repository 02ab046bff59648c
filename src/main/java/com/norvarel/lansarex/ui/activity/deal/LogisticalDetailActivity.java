/*
 * Shows the logistics details of one order, whose number arrives as an intent extra.
 * initIntentData reads the number, initData turns on the loading state and requests the details
 * with that number and the user's mode, and a successful reply flows through handleResponse into
 * showDetail. showDetail fills the text views, loads the product images into a read-only photo
 * grid, previews the first express image, and shows the contact entry only when the reply's
 * identity is 0. Tapping that entry opens ContactDialog, a popup that lists the vendor contacts
 * from the stored reply; each contact can start a chat or open the dialer.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.deal.LogisticsDetail;
import com.norvarel.lansarex.net.bean.deal.OrderDetail;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.adapter.deal.OrderDetailContactAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.BeanConverter;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LogisticalDetailActivity extends NormalBaseActivity {
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    /**
     * Looked up with findViewById in setupViews instead of being bound by annotation.
     */
    private BGASortableNinePhotoLayout photoLayout;
    public String orderNumber;//订单Number（由上个界面传递得来）
    /**
     * Holds the last successful reply. ContactDialog.show reads identity and vendor_info from it,
     * so it stays null until the first load succeeds.
     */
    protected LogisticsDetail logisticsDetail;
    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, LogisticalDetailActivity.class);
        // initIntentData reads this extra back under the same "order_number" key.
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // loadLogisticsDetail sends orderNumber as the order_number param, so this must run before
        // initData. The key must match the one written in start().
        orderNumber = this.getIntent().getStringExtra("order_number");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistical_detail;
    }

    @Override
    protected void initData() {
        // The loading state set here is cleared by both the success and the error callbacks in
        // loadLogisticsDetail.
        setLoadingVisible(true);
        loadLogisticsDetail();
    }

    private void loadLogisticsDetail() {
        String url = UrlConstants.logisticsDetail;
        // The anonymous TypeToken subclass keeps the generic argument at runtime. The cast in
        // onSuccess assumes the callback parsed the reply into exactly this type.
        Type type = new TypeToken<BaseResponseBean<LogisticsDetail>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        // The mode from LocationHelper is sent as a decimal string. The identity returned in the
        // reply is what showDetail later uses to toggle the contact entry.
        params.put("identity", String.valueOf(LocationHelper.getMode(this)));
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response2) {
                BaseResponseBean<LogisticsDetail> responseBean = (BaseResponseBean<LogisticsDetail>) response;
                handleResponse(responseBean, call, response2);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // Clears the loading state so the spinner does not stay up after a failed request.
                ToastUtils.show(error.getError().getMessage());
                setLoadingVisible(false);
            }

            // Not an override; only onSuccess calls it. Loading is cleared before rendering, so
            // the spinner is already hidden even if showDetail throws on incomplete data.
            public void handleResponse(final BaseResponseBean<LogisticsDetail> responseBean, Call call, Response response) {
                setLoadingVisible(false);
                showDetail(responseBean.data);
            }
        });
    }

    private void showDetail(final  LogisticsDetail detail) {
        logisticsDetail = detail;
        // product_image_list must be an ArrayList at runtime, or this cast throws
        // ClassCastException. photoLayout is assigned in setupViews, which must have
        // run before any response arrives.
        photoLayout.setData((ArrayList<String>) detail.product_image_list);
        tvCompany.setText("物流公司：" + detail.logistics_info.express_company);
        tvNumber.setText("联系方式：" + detail.logistics_info.express_contact);
        tvPhone.setText("物流单号：" + detail.logistics_info.tracking_number);
        // Only the first express image is previewed, but a tap opens the viewer at index 0 with
        // the whole list. For example, with 3 images the thumbnail shows image 0 and the viewer
        // can page through all three.
        if (detail.logistics_info.express_image != null && detail.logistics_info.express_image.size() > 0) {
            rlImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(detail.logistics_info.express_image.get(0)).into(ivImg);
        } else {
            rlImg.setVisibility(View.GONE);
        }
        // The listener is set in both branches, but a GONE view gets no taps, so it fires only
        // when at least one express image exists.
        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendImageDetailActivity.startWithUrls(LogisticalDetailActivity.this, 0, detail.logistics_info.express_image);
            }
        });
        tvOrder.setText("订单号：" + detail.order_number_for_display);
        // Identity 0 is the only value that shows the contact entry. It is also the only case in
        // which ContactDialog.show builds a non-empty contact list.
        if (detail.identity == 0) {
            tvContact.setVisibility(View.VISIBLE);
        }
        else {
            tvContact.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setupViews() {
        // Sets the title bar, the loading text over rl_content and the state widget before the
        // photo grid is set up.
        setTitleBar(R.id.tv_title, "物流详情", R.id.iv_back);
        setLoadingConfig(R.id.rl_content, "正在加载物流信息");
        initStateWidget(R.id.widget_state);
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.widget_photo);
        // Sorting, the plus tile and deletion are all turned off, so the grid only displays
        // images; up to 100 can be shown.
        photoLayout.setIsSortable(false);
        photoLayout.setMaxItemCount(100);
        photoLayout.init(this);
        photoLayout.setIsPlusSwitchOpened(false);
        photoLayout.setDeleteEnable(false);
        photoLayout.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {//查看图片
                // The viewer opens at the tapped position.
                RecommendImageDetailActivity.startWithUrls(LogisticalDetailActivity.this, position, photoLayout.getData());
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

            }
        });
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new ContactDialog, which inflates a fresh layout and a new
                // popup.
                new ContactDialog().show();
            }
        });
    }

    /**
     * Inner class, so it reads the activity's logisticsDetail and window. Its layout is inflated
     * when the object is created.
     */
    class ContactDialog {
        View contactView = getLayoutInflater().inflate(R.layout.deal_dialog_order_detail_contact, null);

        ContactDialog() {
            ButterKnife.bind(this, contactView);
        }

        /**
         * Builds the contact list, sizes a popup to match, dims the activity window and shows the
         * popup below tvContact.
         */
        void show() {
            List<OrderDetail.VendorInfo.ShopContact> shopContacts = new ArrayList<>();
            if (logisticsDetail.identity == 0) {
                // With identity 0 and no contacts it returns before the window is dimmed, so
                // nothing is shown and nothing has to be restored.
                if (logisticsDetail.vendor_info.contacts == null || logisticsDetail.vendor_info.contacts.size() == 0) {
                    return;
                }
                // Each vendor contact is converted to the ShopContact type that
                // OrderDetailContactAdapter expects.
                for (LogisticsDetail.VendorInfo.Contact contact : logisticsDetail.vendor_info.contacts) {
                    shopContacts.add(BeanConverter.toShopContact(contact));
                }
            }
            else {
                OrderDetail.VendorInfo.ShopContact contact = new OrderDetail.VendorInfo.ShopContact();
            }
            // The height is 50 dp per contact, and dp2px converts it to pixels. For example, 3
            // contacts give 150 dp with a fixed width of 250 dp. A non-zero identity leaves the
            // list empty, so the height is 0.
            int size = shopContacts.size() * 50;//50为每个item的高度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Dims the whole activity to 0.7 alpha; the dismiss listener below restores it to 1.
            params.alpha = 0.7f;
            getWindow().setAttributes(params);
            final PopupWindow popupWindow = new PopupWindow(contactView,
                    ScreenUtils.dp2px(LogisticalDetailActivity.this, 250), ScreenUtils.dp2px(LogisticalDetailActivity.this, size));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                }
            });
            RecyclerView listView = (RecyclerView) contactView.findViewById(R.id.listview);
            // Auto-measure lets the list size itself to its items inside the fixed-height popup.
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(LogisticalDetailActivity.this);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.setHasFixedSize(true);
            listView.setNestedScrollingEnabled(false);
            OrderDetailContactAdapter adapter = new OrderDetailContactAdapter(LogisticalDetailActivity.this, shopContacts);
            adapter.setListener(new OrderDetailContactAdapter.ContactActionListener() {
                @Override
                public void onContactClick(final OrderDetail.VendorInfo.ShopContact contact) {
                    // Loads the user's info first. On success the popup closes and a one-to-one
                    // chat with acc_id opens; on failure a toast is shown and the popup closes.
                    UserPageHelper.GetUserInfoAndAdd(contact.acc_id, new UserPageHelper.OnDataComplete() {
                        @Override
                        public void onSuccess() {
                            popupWindow.dismiss();
                            SessionHelper.startP2PSession(LogisticalDetailActivity.this, contact.acc_id);
                        }

                        @Override
                        public void onError() {
                            ToastUtils.show("获取用户信息失败");
                            popupWindow.dismiss();
                        }
                    });
                }

                @Override
                public void onPhoneClick(OrderDetail.VendorInfo.ShopContact contact) {
                    // ACTION_DIAL only opens the dialer with the number from the tel: URI; it does
                    // not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.acc_id));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseActivity.startActivityWithSlide(LogisticalDetailActivity.this, intent);
                }
            });
            listView.setAdapter(adapter);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            ColorDrawable dw = new ColorDrawable(Color.parseColor("#F8F8F8"));
            popupWindow.setBackgroundDrawable(dw);
            // A focusable popup takes key events, so the back key dismisses it, which in turn runs
            // the listener that restores the window alpha.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            // Anchored directly below tvContact with zero offsets.
            popupWindow.showAsDropDown(tvContact, 0,
                    0, 5);
        }
    }
}
