/*
 * Shows the detail record returned by a POST to UrlConstants.shopEnterDetail: company, brand,
 * area, address, contact, style and profile text, plus eight horizontal image lists. onCreate
 * inflates the layout, binds the views, builds an empty adapter for each image list, switches the
 * status view to loading and sends the request. The callback either fills every section and shows
 * the content, or switches the status view to empty, no-network or error. A retry on the status
 * view repeats only the request. The view fields and the eight adapters are set once in onCreate
 * and reused by every later response.
 */
package com.norvarel.lansarex.ui.activity.authentication;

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
 * Implements View.OnClickListener so that a single onClick serves the back button, which
 * setListeners registers with this activity.
 */
public class AuthDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the screen with no extras. The detail is always fetched from the server, so nothing
     * has to be passed in. overridePendingTransition exists only on Activity, so the slide
     * animation is added only when the caller is an Activity. Any other Context starts the screen
     * with the default transition.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,AuthDetailActivity.class);
        if(context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * View references bound once in findViews and read by initImageLists, showAuthDetail and the
     * listeners. Each section has a title, a status text and, for images, a RecyclerView. The
     * status text is shown only when that section has no images.
     */
    private ImageView backButton;
    private TextView companyNameText;
    private TextView brandNameText;
    private TextView areaText;
    private TextView addressText;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView productStyleText;
    private TextView profileText;
    private TextView logoTitleText;
    private TextView logoStatusText;
    private TextView factoryImageTitleText;
    private TextView factoryImageStatusText;
    private TextView productImageStatusText;
    private TextView productImageTitleText;
    private TextView supplementTitleText;
    private TextView supplementStatusText;
    private TextView businessCardTitleText;
    private TextView businessCardStatusText;
    private TextView idCardTitleText;
    private TextView idCardStatusText;
    private TextView workCertifyTitleText;
    private TextView workCertifyStatusText;
    private TextView aptitudeCertifyTitleText;
    private TextView aptitudeCertifyStatusText;
    private RecyclerView logoList;
    private RecyclerView factoryImageList;
    private RecyclerView productImageList;
    private RecyclerView supplementList;
    private RecyclerView businessCardList;
    private RecyclerView idCardList;
    private RecyclerView workCertifyList;
    private RecyclerView aptitudeCertifyList;
    /**
     * Holds the whole screen's state: loading, content, empty, error or no network. The request
     * callback switches it, and its retry listener restarts the load.
     */
    private MultipleStatusView statusView;

    /**
     * The order is required. The layout must be inflated before findViews can resolve ids in it.
     * findViews must run before initData, which uses statusView and the lists. setListeners comes
     * last, once the views it attaches to are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        findViews();
        initData();
        setListeners();
    }

    /**
     * Every id here belongs to activity_auth_detail, so this must run after setContentView in
     * onCreate.
     */
    private void findViews() {
        backButton = findViewTyped(R.id.auth_detail_iv_back);
        companyNameText =findViewTyped(R.id.auth_detail_tv_f_fullname);
        brandNameText =findViewTyped(R.id.auth_detail_tv_brand_name);
        areaText = findViewTyped(R.id.auth_detail_tv_f_area);
        addressText = findViewTyped(R.id.auth_detail_tv_f_address);
        contactNameText = findViewTyped(R.id.auth_detail_tv_contact_name);
        contactPhoneText = findViewTyped(R.id.auth_detail_tv_contact_phone);
        productStyleText = findViewTyped(R.id.auth_detail_tv_product_style);
        profileText = findViewTyped(R.id.auth_detail_tv_f_profile);
        logoTitleText = findViewTyped(R.id.auth_detail_tv_logo_title);
        logoStatusText = findViewTyped(R.id.auth_detail_tv_logo_status);
        logoList = findViewTyped(R.id.auth_detail_rv_logo);
        factoryImageTitleText = findViewTyped(R.id.auth_detail_tv_fImage_title);
        factoryImageStatusText = findViewTyped(R.id.auth_detail_tv_fImage_status);
        factoryImageList = findViewTyped(R.id.auth_detail_rv_fImage);
        productImageStatusText = findViewTyped(R.id.auth_detail_tv_pImage_status);
        productImageTitleText = findViewTyped(R.id.auth_detail_tv_pImage_title);
        productImageList = findViewTyped(R.id.auth_detail_rv_pImage);
        supplementTitleText = findViewTyped(R.id.auth_detail_tv_pSupplement_title);
        supplementStatusText = findViewTyped(R.id.auth_detail_tv_pSupplement_status);
        supplementList = findViewTyped(R.id.auth_detail_rv_pSupplement);
        businessCardTitleText = findViewTyped(R.id.auth_detail_tv_bussiness_card_title);
        businessCardStatusText = findViewTyped(R.id.auth_detail_tv_bussiness_card_status);
        businessCardList = findViewTyped(R.id.auth_detail_rv_bussiness_card);
        idCardTitleText = findViewTyped(R.id.auth_detail_tv_id_card_title);
        idCardStatusText = findViewTyped(R.id.auth_detail_tv_id_card_status);
        idCardList = findViewTyped(R.id.auth_detail_rv_id_card);
        workCertifyTitleText = findViewTyped(R.id.auth_detail_tv_work_certify_title);
        workCertifyStatusText = findViewTyped(R.id.auth_detail_tv_work_certify_status);
        workCertifyList = findViewTyped(R.id.auth_detail_rv_work_certify);
        aptitudeCertifyTitleText = findViewTyped(R.id.auth_detail_tv_aptitude_certify_title);
        aptitudeCertifyStatusText = findViewTyped(R.id.auth_detail_tv_aptitude_certify_status);
        aptitudeCertifyList = findViewTyped(R.id.auth_detail_rv_aptitude_certify);
        statusView = findViewTyped(R.id.auth_detail_status_view);
    }

    /**
     * Order matters here. The loading state is shown first. The eight adapters are created before
     * the request starts, because showAuthDetail calls setData on every one of them, and those
     * fields stay null until initImageLists has run.
     */
    private void initData() {
        statusView.showLoading();
        initImageLists();
        loadAuthDetail();
    }

    /**
     * The eight blocks are identical apart from the list and adapter they touch. Each gives its
     * list a horizontal layout and an adapter that starts empty and has load-more turned off. A
     * change to how image rows look or scroll must be made in all eight blocks to keep the
     * sections consistent.
     */
    private void initImageLists() {
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager logoLayoutManager = new LinearLayoutManager(this);
        logoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        logoList.setLayoutManager(logoLayoutManager);
        logoList.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that changes to its items do not change its own size, so
        // replacing the data does not force the surrounding layout to be measured again.
        logoList.setHasFixedSize(true);
        // The adapter starts with an empty list, so nothing is drawn until showAuthDetail passes
        // the server's images through setData.
        logoAdapter = new HorizontalImgRvAdapter(logoList, new ArrayList<String>());
        logoAdapter.onAttachedToRecyclerView(logoList);
        // Load-more is turned off because each list is filled all at once from one response and
        // never pages.
        logoAdapter.setLoadMoreEnabled(false);
        // The load-more footer is given zero height and a width of 6 dp, converted to pixels for
        // this screen. This keeps it from adding visible space to the horizontal row.
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        logoList.setAdapter(logoAdapter);

        LinearLayoutManager factoryImageLayoutManager = new LinearLayoutManager(this);
        factoryImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        factoryImageList.setLayoutManager(factoryImageLayoutManager);
        factoryImageList.setItemAnimator(new DefaultItemAnimator());
        factoryImageList.setHasFixedSize(true);
        factoryImageAdapter = new HorizontalImgRvAdapter(factoryImageList, new ArrayList<String>());
        factoryImageAdapter.onAttachedToRecyclerView(factoryImageList);
        factoryImageAdapter.setLoadMoreEnabled(false);
        factoryImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        factoryImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        factoryImageList.setAdapter(factoryImageAdapter);

        LinearLayoutManager productImageLayoutManager = new LinearLayoutManager(this);
        productImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productImageList.setLayoutManager(productImageLayoutManager);
        productImageList.setItemAnimator(new DefaultItemAnimator());
        productImageList.setHasFixedSize(true);
        productImageAdapter = new HorizontalImgRvAdapter(productImageList, new ArrayList<String>());
        productImageAdapter.onAttachedToRecyclerView(productImageList);
        productImageAdapter.setLoadMoreEnabled(false);
        productImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        productImageList.setAdapter(productImageAdapter);

        LinearLayoutManager supplementLayoutManager = new LinearLayoutManager(this);
        supplementLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        supplementList.setLayoutManager(supplementLayoutManager);
        supplementList.setItemAnimator(new DefaultItemAnimator());
        supplementList.setHasFixedSize(true);
        supplementAdapter = new HorizontalImgRvAdapter(supplementList, new ArrayList<String>());
        supplementAdapter.onAttachedToRecyclerView(supplementList);
        supplementAdapter.setLoadMoreEnabled(false);
        supplementAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        supplementAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        supplementList.setAdapter(supplementAdapter);

        LinearLayoutManager businessCardLayoutManager = new LinearLayoutManager(this);
        businessCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        businessCardList.setLayoutManager(businessCardLayoutManager);
        businessCardList.setItemAnimator(new DefaultItemAnimator());
        businessCardList.setHasFixedSize(true);
        businessCardAdapter = new HorizontalImgRvAdapter(businessCardList, new ArrayList<String>());
        businessCardAdapter.onAttachedToRecyclerView(businessCardList);
        businessCardAdapter.setLoadMoreEnabled(false);
        businessCardAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        businessCardAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        businessCardList.setAdapter(businessCardAdapter);

        LinearLayoutManager idCardLayoutManager = new LinearLayoutManager(this);
        idCardLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        idCardList.setLayoutManager(idCardLayoutManager);
        idCardList.setItemAnimator(new DefaultItemAnimator());
        idCardList.setHasFixedSize(true);
        idCardAdapter = new HorizontalImgRvAdapter(idCardList, new ArrayList<String>());
        idCardAdapter.onAttachedToRecyclerView(idCardList);
        idCardAdapter.setLoadMoreEnabled(false);
        idCardAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        idCardAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        idCardList.setAdapter(idCardAdapter);

        LinearLayoutManager workCertifyLayoutManager = new LinearLayoutManager(this);
        workCertifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        workCertifyList.setLayoutManager(workCertifyLayoutManager);
        workCertifyList.setItemAnimator(new DefaultItemAnimator());
        workCertifyList.setHasFixedSize(true);
        workCertifyAdapter = new HorizontalImgRvAdapter(workCertifyList, new ArrayList<String>());
        workCertifyAdapter.onAttachedToRecyclerView(workCertifyList);
        workCertifyAdapter.setLoadMoreEnabled(false);
        workCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        workCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        workCertifyList.setAdapter(workCertifyAdapter);

        LinearLayoutManager aptitudeCertifyLayoutManager = new LinearLayoutManager(this);
        aptitudeCertifyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        aptitudeCertifyList.setLayoutManager(aptitudeCertifyLayoutManager);
        aptitudeCertifyList.setItemAnimator(new DefaultItemAnimator());
        aptitudeCertifyList.setHasFixedSize(true);
        aptitudeCertifyAdapter = new HorizontalImgRvAdapter(aptitudeCertifyList, new ArrayList<String>());
        aptitudeCertifyAdapter.onAttachedToRecyclerView(aptitudeCertifyList);
        aptitudeCertifyAdapter.setLoadMoreEnabled(false);
        aptitudeCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        aptitudeCertifyAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        aptitudeCertifyList.setAdapter(aptitudeCertifyAdapter);
    }

    private void loadAuthDetail() {
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponseBean<AuthUploadData>, which type erasure would otherwise lose.
        // ExceptionCallback receives it so the response body can be parsed into that type.
        Type type = new TypeToken<BaseResponseBean<AuthUploadData>>() {
        }.getType();
        // The request is sent with no form fields. The params map is empty, and the same request
        // is made on the first load and on every retry.
        HashMap<String, String> params = new HashMap<>();
        HttpRequests.postWithParams(this, UrlConstants.shopEnterDetail, params, new ExceptionCallback<BaseResponseBean<AuthUploadData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<AuthUploadData> response, Call call, Response raw) {
                // A response without a data object is treated as "nothing to show". It switches to
                // the empty state instead of filling the screen with every placeholder.
                AuthUploadData mAuthUploadData = response.data;
                if (mAuthUploadData != null) {
                    // The sections are filled before showContent, so the content view appears
                    // already populated and never shows a blank screen.
                    showAuthDetail(mAuthUploadData);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                LogUtils.printLong("AuthDetailActivity", apiException.getLocalizedMessage());
                // Network availability is checked when the error arrives, not when the request
                // starts. A device that went offline during the request gets the no-network state
                // and toast, not the server's error message.
                if (!NetworkStateUtils.isNetworkAvailable(AuthDetailActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    // With the network available, the failure is logged and its message is shown
                    // in a toast. The status view shows the generic error state, which still
                    // offers the retry set up in setListeners.
                    LogUtils.printLong("AuthDetailActivity", "请求失败" + apiException);
                    ToastUtils.show(apiException.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Every text field falls back to a fixed placeholder when its value is null or empty, because
     * TextUtils.isEmpty treats both the same way. The eight image sections all follow one pattern,
     * so a new section needs its own adapter created in initImageLists as well as a block here.
     */
    private void showAuthDetail(AuthUploadData mAuthUploadData) {
        //公司名称
        companyNameText.setText(TextUtils.isEmpty(mAuthUploadData.company_name) ? "未填写工厂名称" : mAuthUploadData.company_name);

        //品牌名称
        brandNameText.setText(TextUtils.isEmpty(mAuthUploadData.shop_name) ? "未填写品牌名称" : mAuthUploadData.shop_name);

        //工厂区域
        if(TextUtils.isEmpty(mAuthUploadData.shop_province) && TextUtils.isEmpty(mAuthUploadData.shop_city) && TextUtils.isEmpty(mAuthUploadData.shop_district)) {
            // The placeholder is used only when province, city and district are all empty. If any
            // one of them has a value, the joined text is shown.
            areaText.setText("未填写工厂区域");
        } else {
            // Empty parts are dropped, not shown as gaps. For example, province "P", an empty city
            // and district "D" display as "P D".
            areaText.setText(joinArea(mAuthUploadData.shop_province, mAuthUploadData.shop_city, mAuthUploadData.shop_district));
        }

        //工厂地址
        addressText.setText(TextUtils.isEmpty(mAuthUploadData.shop_addr) ? "未填写详细地址" : mAuthUploadData.shop_addr);

        //联系人名称
        contactNameText.setText(TextUtils.isEmpty(mAuthUploadData.shopuser_name) ? "未填写联系人名称" : mAuthUploadData.shopuser_name);

        //联系方式
        contactPhoneText.setText(TextUtils.isEmpty(mAuthUploadData.mobile) ? "未填写联系方式" : mAuthUploadData.mobile);

        //产品风格
        productStyleText.setText(TextUtils.isEmpty(mAuthUploadData.style_name) ? "未选择产品风格" : mAuthUploadData.style_name);

        //工厂简介
        profileText.setText(TextUtils.isEmpty(mAuthUploadData.shop_descript) ? "未填写工厂简介" : mAuthUploadData.shop_descript);

        //品牌LOGO
        ArrayList<String> mLogoList = mAuthUploadData.shop_logo;
        // A null list and an empty list are handled the same way: the list is hidden and the
        // status text is shown. The adapter is not cleared in that branch. After a retry, any
        // images from an earlier response stay in the hidden adapter until a later non-empty list
        // replaces them.
        if(mLogoList == null || mLogoList.size() == 0) {
            logoList.setVisibility(View.GONE);
            logoStatusText.setVisibility(View.VISIBLE);
        } else {
            logoList.setVisibility(View.VISIBLE);
            logoStatusText.setVisibility(View.GONE);
            // Only a non-empty list reaches the adapter. Every image section below repeats this
            // show, hide and setData pattern with its own list, status text and adapter.
            logoAdapter.setData(mLogoList,1);
        }

        //工厂大图
        ArrayList<String> mFactoryImageList = mAuthUploadData.factory_front_image;
        // Same rule for factory images: null or empty hides the list and shows the status text.
        if(mFactoryImageList == null || mFactoryImageList.size() == 0) {
            factoryImageList.setVisibility(View.GONE);
            factoryImageStatusText.setVisibility(View.VISIBLE);
        } else {
            factoryImageList.setVisibility(View.VISIBLE);
            factoryImageStatusText.setVisibility(View.GONE);
            factoryImageAdapter.setData(mFactoryImageList,1);
        }

        //产品图片
        ArrayList<String> mProductImageList = mAuthUploadData.product_image;
        if(mProductImageList == null || mProductImageList.size() == 0) {
            productImageList.setVisibility(View.GONE);
            productImageStatusText.setVisibility(View.VISIBLE);
        } else {
            productImageList.setVisibility(View.VISIBLE);
            productImageStatusText.setVisibility(View.GONE);
            productImageAdapter.setData(mProductImageList,1);
        }

        //备货图片
        ArrayList<String> mSupplementList = mAuthUploadData.product_reserve_image;
        if(mSupplementList == null || mSupplementList.size() == 0) {
            supplementList.setVisibility(View.GONE);
            supplementStatusText.setVisibility(View.VISIBLE);
        } else {
            supplementList.setVisibility(View.VISIBLE);
            supplementStatusText.setVisibility(View.GONE);
            supplementAdapter.setData(mSupplementList,1);
        }

        //营业执照
        ArrayList<String> mBusinessCardList = mAuthUploadData.license_img;
        // The business card section reads license_img. The field names on AuthUploadData differ
        // from the view names here, so check this mapping when renaming either side.
        if(mBusinessCardList == null || mBusinessCardList.size() == 0) {
            businessCardList.setVisibility(View.GONE);
            businessCardStatusText.setVisibility(View.VISIBLE);
        } else {
            businessCardList.setVisibility(View.VISIBLE);
            businessCardStatusText.setVisibility(View.GONE);
            businessCardAdapter.setData(mBusinessCardList,1);
        }

        //法人代码证
        ArrayList<String> mIDCardList = mAuthUploadData.corporate_identity_img;
        if(mIDCardList == null || mIDCardList.size() == 0) {
            idCardList.setVisibility(View.GONE);
            idCardStatusText.setVisibility(View.VISIBLE);
        } else {
            idCardList.setVisibility(View.VISIBLE);
            idCardStatusText.setVisibility(View.GONE);
            idCardAdapter.setData(mIDCardList,1);
        }

        //工作证明
        ArrayList<String> mWorkCertifyList = mAuthUploadData.working_proof;
        if(mWorkCertifyList == null || mWorkCertifyList.size() == 0) {
            workCertifyList.setVisibility(View.GONE);
            workCertifyStatusText.setVisibility(View.VISIBLE);
        } else {
            workCertifyList.setVisibility(View.VISIBLE);
            workCertifyStatusText.setVisibility(View.GONE);
            workCertifyAdapter.setData(mWorkCertifyList,1);
        }

        //资质证书
        ArrayList<String> mAptitudeCertifyList = mAuthUploadData.cert_image;
        if(mAptitudeCertifyList == null || mAptitudeCertifyList.size() == 0) {
            aptitudeCertifyList.setVisibility(View.GONE);
            aptitudeCertifyStatusText.setVisibility(View.VISIBLE);
        } else {
            aptitudeCertifyList.setVisibility(View.VISIBLE);
            aptitudeCertifyStatusText.setVisibility(View.GONE);
            aptitudeCertifyAdapter.setData(mAptitudeCertifyList,1);
        }
    }

    /**
     * Joins the non-empty parts with a single space, keeping their order. For example, ("P", null,
     * "D") builds "P", then adds " " and "D", giving "P D". If every part is empty the result is
     * an empty string, but showAuthDetail never calls it in that case.
     */
    private static String joinArea(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            // The separator is added only when something is already in the builder, so there is
            // never a leading, trailing or doubled space.
            if (sb.length() > 0) sb.append(" ");
            sb.append(part);
        }
        return sb.toString();
    }

    private void setListeners() {
        // The back button goes through this activity's onClick, which dispatches by view id.
        backButton.setOnClickListener(this);
        // Retry only shows loading again and repeats the request. The list setup from
        // initImageLists is kept as it is.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading state is restored before the request starts again, so the error or
                // empty view does not stay visible while waiting.
                statusView.showLoading();
                loadAuthDetail();
            }
        });
    }

    /**
     * Created in initImageLists and reused for every later response. They stay null until onCreate
     * reaches initData.
     */
    private HorizontalImgRvAdapter logoAdapter;
    private HorizontalImgRvAdapter factoryImageAdapter;
    private HorizontalImgRvAdapter productImageAdapter;
    private HorizontalImgRvAdapter supplementAdapter;
    private HorizontalImgRvAdapter businessCardAdapter;
    private HorizontalImgRvAdapter idCardAdapter;
    private HorizontalImgRvAdapter workCertifyAdapter;
    private HorizontalImgRvAdapter aptitudeCertifyAdapter;

    @Override
    public void onClick(View v) {
        // Only the back button id is handled. Any other view passed here falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.auth_detail_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour without calling super. The screen is always closed
        // through finishActivityWithSlide, whether the user taps the back button or uses system
        // back.
        finishActivityWithSlide(this);
    }
}
