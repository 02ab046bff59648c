/*
 * Shows a read-only view of the factory authentication record loaded from the server, with text
 * details and eight horizontal image lists. onCreate binds the views, then initData shows the
 * loading state, builds an empty adapter for each image list and starts the request, and only then
 * are the click listeners attached. When the response arrives, showData fills the text fields and
 * the image lists, and the shared MultipleStatusView switches to content, empty, no-network or
 * error. The retry button on that status view runs the same request again, and the back icon and
 * the system back key both leave through onBackPressed.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthUploadData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.authentication.HorizontalImgRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 厂家认证信息查看
 */

public class AuthDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Clicks on this icon go to this activity's onClick, which sends them to onBackPressed.
     */
    private ImageView backIcon;
    /**
     * These text fields are filled only by showData; each one shows a fixed placeholder when its
     * value is null or empty.
     */
    private TextView companyNameText;
    private TextView brandNameText;
    private TextView areaText;
    private TextView addressText;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView productStyleText;
    private TextView profileText;
    //公司logo
    private TextView logoTitle;
    /**
     * Every image section uses the same three members: a status text shown when the list is empty,
     * a RecyclerView shown when it has items, and an adapter. Exactly one of the status text and
     * the RecyclerView is visible after showData.
     */
    private TextView logoStatus;
    private RecyclerView logoRv;
    /**
     * Created with an empty list in initImageLists and filled by setData in showData. The adapters
     * must exist before the response arrives, which is why initImageLists runs before loadDetail.
     */
    private HorizontalImgRvAdapter logoAdapter;
    //工厂照片
    private TextView factoryImageTitle;
    private TextView factoryImageStatus;
    private RecyclerView factoryImageRv;
    private HorizontalImgRvAdapter factoryImageAdapter;
    //产品图片
    private TextView productImageStatus;
    private TextView productImageTitle;
    private RecyclerView productImageRv;
    private HorizontalImgRvAdapter productImageAdapter;
    //产品补充
    private TextView productReserveTitle;
    private TextView productReserveStatus;
    private RecyclerView productReserveImageRv;
    private HorizontalImgRvAdapter productReserveImageAdapter;
    //营业执照
    private TextView businessCardTitle;
    private TextView businessCardStatus;
    private RecyclerView businessCardRv;
    private HorizontalImgRvAdapter businessCardAdapter;
    //法人身份证
    private TextView idCardTitle;
    private TextView idCardStatus;
    private RecyclerView idCardRv;
    private HorizontalImgRvAdapter idCardAdapter;
    //工作证明
    private TextView workCertifyTitle;
    private TextView workCertifyStatus;
    private RecyclerView workCertifyRv;
    private HorizontalImgRvAdapter workCertifyAdapter;
    //资质认证
    private TextView aptitudeCertifyTitle;
    private TextView aptitudeCertifyStatus;
    private RecyclerView aptitudeCertifyRv;
    private HorizontalImgRvAdapter aptitudeCertifyAdapter;
    //状态控件
    private MultipleStatusView statusView;

    /**
     * 启动本界面
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        // The slide transition is applied only when the context is an Activity, because
        // overridePendingTransition is an Activity method and must follow startActivity.
        Intent intent = new Intent(context, AuthDetailActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            // For any other context the screen is started with the plain intent and no transition.
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews must assign every field before initData touches statusView
        // and the RecyclerViews. bindListeners runs last, after the request has already started.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        // Each lookup is cast to the type later code calls into. A layout id bound to a different
        // view class fails here with a ClassCastException.
        backIcon = (ImageView) findViewTyped(R.id.auth_detail_iv_back);
        companyNameText = (TextView) findViewTyped(R.id.auth_detail_tv_f_fullname);
        brandNameText = (TextView) findViewTyped(R.id.auth_detail_tv_brand_name);
        areaText = (TextView) findViewTyped(R.id.auth_detail_tv_f_area);
        addressText = (TextView) findViewTyped(R.id.auth_detail_tv_f_address);
        contactNameText = (TextView) findViewTyped(R.id.auth_detail_tv_contact_name);
        contactPhoneText = (TextView) findViewTyped(R.id.auth_detail_tv_contact_phone);
        productStyleText = (TextView) findViewTyped(R.id.auth_detail_tv_product_style);
        profileText = (TextView) findViewTyped(R.id.auth_detail_tv_f_profile);
        //公司logo
        logoTitle = (TextView) findViewTyped(R.id.auth_detail_tv_logo_title);
        logoStatus = (TextView) findViewTyped(R.id.auth_detail_tv_logo_status);
        logoRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_logo);
        //工厂照片
        factoryImageTitle = (TextView) findViewTyped(R.id.auth_detail_tv_fImage_title);
        factoryImageStatus = (TextView) findViewTyped(R.id.auth_detail_tv_fImage_status);
        factoryImageRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_fImage);
        //产品照片
        productImageStatus = (TextView) findViewTyped(R.id.auth_detail_tv_pImage_status);
        productImageTitle = (TextView) findViewTyped(R.id.auth_detail_tv_pImage_title);
        productImageRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_pImage);
        //产品补充
        productReserveTitle = (TextView) findViewTyped(R.id.auth_detail_tv_pSupplement_title);
        productReserveStatus = (TextView) findViewTyped(R.id.auth_detail_tv_pSupplement_status);
        productReserveImageRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_pSupplement);
        //营业执照
        businessCardTitle = (TextView) findViewTyped(R.id.auth_detail_tv_bussiness_card_title);
        businessCardStatus = (TextView) findViewTyped(R.id.auth_detail_tv_bussiness_card_status);
        businessCardRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_bussiness_card);
        //法人身份证
        idCardTitle = (TextView) findViewTyped(R.id.auth_detail_tv_id_card_title);
        idCardStatus = (TextView) findViewTyped(R.id.auth_detail_tv_id_card_status);
        idCardRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_id_card);
        //工作证明
        workCertifyTitle = (TextView) findViewTyped(R.id.auth_detail_tv_work_certify_title);
        workCertifyStatus = (TextView) findViewTyped(R.id.auth_detail_tv_work_certify_status);
        workCertifyRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_work_certify);
        //资质认证
        aptitudeCertifyTitle = (TextView) findViewTyped(R.id.auth_detail_tv_aptitude_certify_title);
        aptitudeCertifyStatus = (TextView) findViewTyped(R.id.auth_detail_tv_aptitude_certify_status);
        aptitudeCertifyRv = (RecyclerView) findViewTyped(R.id.auth_detail_rv_aptitude_certify);

        // statusView is needed right away, because initData calls showLoading on it as its first
        // step.
        statusView = (MultipleStatusView) findViewTyped(R.id.auth_detail_status_view);
    }

    private void initData() {
        // The loading state stays up until the request callback picks content, empty, no-network
        // or error.
        statusView.showLoading();
        initImageLists();
        loadDetail();
    }

    /**
     * The eight lists get identical setup: a horizontal LinearLayoutManager, the default item
     * animator, fixed size, an adapter over an empty list, load-more switched off, and a reshaped
     * load-more view. A new image section has to repeat every step here and in showData.
     */
    private void initImageLists() {
        //公司logo
        LinearLayoutManager logoLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes each section a single scrolling row of images.
        logoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        logoRv.setLayoutManager(logoLayoutManager);
        logoRv.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that item changes will not alter the list's own size,
        // so it can skip re-measuring on updates.
        logoRv.setHasFixedSize(true);
        // The adapter starts with an empty list so the RecyclerView has a valid adapter before any
        // data arrives. showData later replaces the contents with setData.
        logoAdapter = new HorizontalImgRvAdapter(logoRv, new ArrayList<String>());
        // onAttachedToRecyclerView is called by hand here, before setAdapter calls it again as
        // part of the normal RecyclerView attach.
        logoAdapter.onAttachedToRecyclerView(logoRv);
        // Load-more is off because each section shows the full list from one response and never
        // pages.
        logoAdapter.setLoadMoreEnabled(false);
        // The load-more helper's view gets zero height and a 6 dp width. Each line calls
        // createView again and changes the layout params of the view that call returns.
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        logoRv.setAdapter(logoAdapter);
        //工厂照片
        LinearLayoutManager factoryImageLayoutManager = new LinearLayoutManager(this);
        factoryImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        factoryImageRv.setLayoutManager(factoryImageLayoutManager);
        factoryImageRv.setItemAnimator(new DefaultItemAnimator());
        factoryImageRv.setHasFixedSize(true);
        factoryImageAdapter = new HorizontalImgRvAdapter(factoryImageRv, new ArrayList<String>());
        factoryImageAdapter.onAttachedToRecyclerView(factoryImageRv);
        factoryImageAdapter.setLoadMoreEnabled(false);

        factoryImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        factoryImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        factoryImageRv.setAdapter(factoryImageAdapter);
        //产品图片
        LinearLayoutManager productImageLayoutManager = new LinearLayoutManager(this);
        productImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productImageRv.setLayoutManager(productImageLayoutManager);
        productImageRv.setItemAnimator(new DefaultItemAnimator());
        productImageRv.setHasFixedSize(true);
        productImageAdapter = new HorizontalImgRvAdapter(productImageRv, new ArrayList<String>());
        productImageAdapter.onAttachedToRecyclerView(productImageRv);
        productImageAdapter.setLoadMoreEnabled(false);

        productImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        productImageRv.setAdapter(productImageAdapter);
        //产品补充
        LinearLayoutManager productReserveLayoutManager = new LinearLayoutManager(this);
        productReserveLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productReserveImageRv.setLayoutManager(productReserveLayoutManager);
        productReserveImageRv.setItemAnimator(new DefaultItemAnimator());
        productReserveImageRv.setHasFixedSize(true);
        productReserveImageAdapter = new HorizontalImgRvAdapter(productReserveImageRv, new ArrayList<String>());
        productReserveImageAdapter.onAttachedToRecyclerView(productReserveImageRv);
        productReserveImageAdapter.setLoadMoreEnabled(false);

        productReserveImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productReserveImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        productReserveImageRv.setAdapter(productReserveImageAdapter);
        //营业执照
        LinearLayoutManager businessCardLayoutManager = new LinearLayoutManager(this);
        businessCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessCardRv.setLayoutManager(businessCardLayoutManager);
        businessCardRv.setItemAnimator(new DefaultItemAnimator());
        businessCardRv.setHasFixedSize(true);
        businessCardAdapter = new HorizontalImgRvAdapter(businessCardRv, new ArrayList<String>());
        businessCardAdapter.onAttachedToRecyclerView(businessCardRv);
        businessCardAdapter.setLoadMoreEnabled(false);
        businessCardAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        businessCardAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        businessCardRv.setAdapter(businessCardAdapter);
        //法人身份照
        LinearLayoutManager idCardLayoutManager = new LinearLayoutManager(this);
        idCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        idCardRv.setLayoutManager(idCardLayoutManager);
        idCardRv.setItemAnimator(new DefaultItemAnimator());
        idCardRv.setHasFixedSize(true);
        idCardAdapter = new HorizontalImgRvAdapter(idCardRv, new ArrayList<String>());
        idCardAdapter.onAttachedToRecyclerView(idCardRv);
        idCardAdapter.setLoadMoreEnabled(false);
        idCardAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        idCardAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        idCardRv.setAdapter(idCardAdapter);
        //工作证明
        LinearLayoutManager workCertifyLayoutManager = new LinearLayoutManager(this);
        workCertifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        workCertifyRv.setLayoutManager(workCertifyLayoutManager);
        workCertifyRv.setItemAnimator(new DefaultItemAnimator());
        workCertifyRv.setHasFixedSize(true);
        workCertifyAdapter = new HorizontalImgRvAdapter(workCertifyRv, new ArrayList<String>());
        workCertifyAdapter.onAttachedToRecyclerView(workCertifyRv);
        workCertifyAdapter.setLoadMoreEnabled(false);
        workCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        workCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        workCertifyRv.setAdapter(workCertifyAdapter);
        //资质认证
        LinearLayoutManager aptitudeCertifyLayoutManager = new LinearLayoutManager(this);
        aptitudeCertifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        aptitudeCertifyRv.setLayoutManager(aptitudeCertifyLayoutManager);
        aptitudeCertifyRv.setItemAnimator(new DefaultItemAnimator());
        aptitudeCertifyRv.setHasFixedSize(true);
        aptitudeCertifyAdapter = new HorizontalImgRvAdapter(aptitudeCertifyRv, new ArrayList<String>());
        aptitudeCertifyAdapter.onAttachedToRecyclerView(aptitudeCertifyRv);
        aptitudeCertifyAdapter.setLoadMoreEnabled(false);
        aptitudeCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        aptitudeCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        aptitudeCertifyRv.setAdapter(aptitudeCertifyAdapter);
    }

    /**
     * 加载数据
     */
    private void loadDetail() {
        // The anonymous TypeToken subclass keeps the full generic type, so the callback can parse
        // the body into BaseResponseBean<AuthUploadData> and not a raw map.
        Type type = new TypeToken<BaseResponseBean<AuthUploadData>>() {
        }.getType();
        // The params map stays empty, so this request sends no extra parameters of its own.
        HashMap<String, String> params = new HashMap<>();

        // The same call runs on first load and on every retry. Each run delivers its result to a
        // new callback that writes into the same views.
        HttpRequests.getWithParams(this, UrlConstants.shopEnterDetail, params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // This unchecked cast holds only because the type passed to ExceptionCallback
                // above is BaseResponseBean<AuthUploadData>.
                BaseResponseBean<AuthUploadData> baseResponse = (BaseResponseBean<AuthUploadData>) o;
                AuthUploadData data = baseResponse.data;
                // A response with no data shows the empty state, and no text fields or image lists
                // are filled.
                if (data != null) {
                    showData(data);
                    // showContent comes after showData, so the content is already filled in when
                    // it becomes visible.
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // The exception is logged first, whichever branch below is taken.
                LogUtils.printLong("AuthDetailActivity",e.getLocalizedMessage());
                // Connectivity is checked after the failure. If the device has no network, the
                // no-network state and a fixed message are shown; otherwise the error carried by
                // the ApiException is treated as the cause.
                if (!NetworkStateUtils.isNetworkAvailable(AuthDetailActivity.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AuthDetailActivity","请求失败"+e);
                    // The toast text comes from the error inside the exception, so that message
                    // reaches the user as it is.
                    ToastUtils.show(e.getError().getErrorMessage());
                    statusView.showError();
                }
            }
        });
    }


    /**
     * 填充数据
     */
    private void showData(AuthUploadData data) {

        // TextUtils.isEmpty is true for both null and "", so a missing field and an empty field
        // both get the same Chinese placeholder.
        companyNameText.setText(TextUtils.isEmpty(data.company_name) ? "未填写工厂名称" : data.company_name);
        brandNameText.setText(TextUtils.isEmpty(data.shop_name) ? "未填写品牌名称" : data.shop_name);
        // The placeholder is used only when province, city and district are all empty. Otherwise
        // the three parts are joined with single spaces and any empty part becomes "". For
        // example, province "A", empty city and district "C" give "A  C", with two spaces.
        if (TextUtils.isEmpty(data.shop_province) && TextUtils.isEmpty(data.shop_city) && TextUtils.isEmpty(data.shop_district)) {
            areaText.setText("未填写工厂区域");
        } else {
            areaText.setText((TextUtils.isEmpty(data.shop_province) ? "" : data.shop_province) + " "
                    + (TextUtils.isEmpty(data.shop_city) ? "" : data.shop_city) + " "
                    + (TextUtils.isEmpty(data.shop_district) ? "" : data.shop_district));
        }
        addressText.setText(TextUtils.isEmpty(data.shop_addr) ? "未填写详细地址" : data.shop_addr);
        contactNameText.setText(TextUtils.isEmpty(data.shopuser_name) ? "未填写联系人名称" : data.shopuser_name);
        contactPhoneText.setText(TextUtils.isEmpty(data.mobile) ? "未填写联系方式" : data.mobile);
        productStyleText.setText(TextUtils.isEmpty(data.style_name) ? "未选择产品风格" : data.style_name);
        profileText.setText(TextUtils.isEmpty(data.shop_descript) ? "未填写工厂简介" : data.shop_descript);
        //公司logo
        ArrayList<String> logoList = data.shop_logo;
        if (logoList == null || logoList.size() == 0) {
            logoRv.setVisibility(View.GONE);
            logoStatus.setVisibility(View.VISIBLE);
        } else {
            logoRv.setVisibility(View.VISIBLE);
            logoStatus.setVisibility(View.GONE);
            // The bean's list is passed to setData as it is. The meaning of the second argument,
            // 1, is defined by HorizontalImgRvAdapter.
            logoAdapter.setData(logoList, 1);
        }
        //工厂照片
        ArrayList<String> factoryImageList = data.factory_front_image;
        // The visibility of both views is set in each branch, not just one. That way a retry whose
        // result differs from the previous load still leaves exactly one of the two views showing.
        if (factoryImageList == null || factoryImageList.size() == 0) {
            factoryImageRv.setVisibility(View.GONE);
            factoryImageStatus.setVisibility(View.VISIBLE);
        } else {
            factoryImageRv.setVisibility(View.VISIBLE);
            factoryImageStatus.setVisibility(View.GONE);
            factoryImageAdapter.setData(factoryImageList, 1);
        }
        //产品图片
        ArrayList<String> productImageList = data.product_image;
        if (productImageList == null || productImageList.size() == 0) {
            productImageRv.setVisibility(View.GONE);
            productImageStatus.setVisibility(View.VISIBLE);
        } else {
            productImageRv.setVisibility(View.VISIBLE);
            productImageStatus.setVisibility(View.GONE);
            productImageAdapter.setData(productImageList, 1);
        }
        //产品补充
        ArrayList<String> productReserveList = data.product_reserve_image;
        if (productReserveList == null || productReserveList.size() == 0) {
            productReserveImageRv.setVisibility(View.GONE);
            productReserveStatus.setVisibility(View.VISIBLE);
        } else {
            productReserveImageRv.setVisibility(View.VISIBLE);
            productReserveStatus.setVisibility(View.GONE);
            productReserveImageAdapter.setData(productReserveList, 1);
        }
        //营业执照
        ArrayList<String> businessCardList = data.license_img;
        if (businessCardList == null || businessCardList.size() == 0) {
            businessCardRv.setVisibility(View.GONE);
            businessCardStatus.setVisibility(View.VISIBLE);
        } else {
            businessCardRv.setVisibility(View.VISIBLE);
            businessCardStatus.setVisibility(View.GONE);
            businessCardAdapter.setData(businessCardList, 1);
        }
        //法人身份证
        ArrayList<String> idCardList = data.corporate_identity_img;
        if (idCardList == null || idCardList.size() == 0) {
            idCardRv.setVisibility(View.GONE);
            idCardStatus.setVisibility(View.VISIBLE);
        } else {
            idCardRv.setVisibility(View.VISIBLE);
            idCardStatus.setVisibility(View.GONE);
            idCardAdapter.setData(idCardList, 1);
        }
        //工作证明
        ArrayList<String> workCertifyList = data.working_proof;
        if (workCertifyList == null || workCertifyList.size() == 0) {
            workCertifyRv.setVisibility(View.GONE);
            workCertifyStatus.setVisibility(View.VISIBLE);
        } else {
            workCertifyRv.setVisibility(View.VISIBLE);
            workCertifyStatus.setVisibility(View.GONE);
            workCertifyAdapter.setData(workCertifyList, 1);
        }
        //资质认证
        ArrayList<String> aptitudeCertifyList = data.cert_image;
        if (aptitudeCertifyList == null || aptitudeCertifyList.size() == 0) {
            aptitudeCertifyRv.setVisibility(View.GONE);
            aptitudeCertifyStatus.setVisibility(View.VISIBLE);
        } else {
            aptitudeCertifyRv.setVisibility(View.VISIBLE);
            aptitudeCertifyStatus.setVisibility(View.GONE);
            aptitudeCertifyAdapter.setData(aptitudeCertifyList, 1);
        }
    }

    /**
     * Retry shows the loading state again before calling loadDetail, so the status view follows
     * the same path as the first load. The back icon shares onClick with any other view that
     * registers this activity as its listener.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadDetail();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.auth_detail_iv_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Both the back icon and the system back key end up here. The default back handling is
        // replaced by the base class's finishActivityWithSlide.
        finishActivityWithSlide(this);
    }
}
