/*
 * Shows a factory's submitted authentication details as a read-only page. On creation it binds the
 * layout's views and sets up eight horizontal image strips with empty adapters. It then requests
 * the detail from UrlConstants.factoryPendingDetail with is_draft set to "0", while the
 * MultipleStatusView shows its loading state. A successful response fills the text fields, putting
 * placeholder text in place of blank values. Each image strip is either shown with its URLs or
 * hidden in favour of its status label. A failed request ends in a no-network or error state, and
 * the status view's retry action repeats the same load.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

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
import com.norvarel.lansarex.net.bean.authentication.AuthDetailData;
import com.norvarel.lansarex.net.bean.authentication.AuthUploadData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.authentication.HorizontalImgRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is its own click listener, but only the back arrow is registered with it, and
 * onClick switches on the view id, so any other view reaching it does nothing.
 */
public class AuthDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Back arrow; its click goes through onClick to onBackPressed, which closes the page with
     * finishActivityWithSlide instead of the default back handling.
     */
    private ImageView backButton;

    private TextView factoryNameText;

    private TextView brandNameText;

    private TextView factoryAreaText;

    private TextView addressText;

    private TextView contactNameText;

    private TextView contactPhoneText;

    private TextView productStyleText;

    private TextView factoryProfileText;

    private TextView logoTitleText;

    /**
     * Label shown in place of the logo strip when the response has no logo URLs; each of the other
     * ...Status fields plays the same role for its own strip.
     */
    private TextView logoStatusText;

    /**
     * Horizontal list of logo images. Each RecyclerView field here is paired with one
     * HorizontalImgRvAdapter and one status label, and after bindData runs only one of the list
     * and its label is visible.
     */
    private RecyclerView logoRv;

    private TextView factoryImageTitle;

    private TextView factoryImageStatus;

    private RecyclerView factoryImageRv;

    private TextView productImageStatus;

    private TextView productImageTitle;

    private RecyclerView productImageRv;

    private TextView productReserveTitle;

    private TextView productReserveStatus;

    private RecyclerView productReserveRv;

    private TextView licenseTitle;

    private TextView licenseStatus;

    private RecyclerView licenseImageRv;

    private TextView identityTitle;

    private TextView identityStatus;

    private RecyclerView identityImageRv;

    private TextView workCertifyTitle;

    private TextView workCertifyStatus;

    private RecyclerView workCertifyRv;

    private TextView aptitudeCertifyTitle;

    private TextView aptitudeCertifyStatus;

    private RecyclerView aptitudeCertifyRv;

    /**
     * Adapters are created once in initImageLists over empty lists and refilled by bindData. They
     * are reused across retries, so if a retry returns an empty list for a strip, its adapter
     * keeps the earlier data while the strip is hidden.
     */
    private HorizontalImgRvAdapter logoAdapter;

    private HorizontalImgRvAdapter factoryImageAdapter;

    private HorizontalImgRvAdapter productImageAdapter;

    private HorizontalImgRvAdapter productReserveAdapter;

    private HorizontalImgRvAdapter licenseImageAdapter;

    private HorizontalImgRvAdapter identityImageAdapter;

    private HorizontalImgRvAdapter workCertifyAdapter;

    private HorizontalImgRvAdapter aptitudeCertifyAdapter;

    /**
     * Moves the page between the loading, content, empty, error and no-network states; it also
     * carries the retry click listener set in setListeners.
     */
    private MultipleStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters. findViews fills every view field, and
        // initData and setListeners both dereference those fields, so neither may run
        // before it.
        setContentView(R.layout.activity_auth_detail);
        findViews();
        initData();
        setListeners();

    }

    /**
     * Looks up every view field with BaseActivity's findViewTyped, each assigned to its own field
     * type. It has to run after setContentView, or the ids would not resolve against the inflated
     * layout.
     */
    private void findViews() {
        backButton = findViewTyped(R.id.auth_detail_iv_back);

        factoryNameText = findViewTyped(R.id.auth_detail_tv_f_fullname);

        brandNameText = findViewTyped(R.id.auth_detail_tv_brand_name);

        factoryAreaText = findViewTyped(R.id.auth_detail_tv_f_area);

        addressText = findViewTyped(R.id.auth_detail_tv_f_address);

        contactNameText = findViewTyped(R.id.auth_detail_tv_contact_name);

        contactPhoneText = findViewTyped(R.id.auth_detail_tv_contact_phone);

        productStyleText = findViewTyped(R.id.auth_detail_tv_product_style);

        factoryProfileText = findViewTyped(R.id.auth_detail_tv_f_profile);

        logoTitleText = findViewTyped(R.id.auth_detail_tv_logo_title);

        logoStatusText = findViewTyped(R.id.auth_detail_tv_logo_status);

        logoRv = findViewTyped(R.id.auth_detail_rv_logo);

        factoryImageTitle = findViewTyped(R.id.auth_detail_tv_fImage_title);

        factoryImageStatus = findViewTyped(R.id.auth_detail_tv_fImage_status);

        factoryImageRv = findViewTyped(R.id.auth_detail_rv_fImage);

        productImageStatus = findViewTyped(R.id.auth_detail_tv_pImage_status);

        productImageTitle = findViewTyped(R.id.auth_detail_tv_pImage_title);

        productImageRv = findViewTyped(R.id.auth_detail_rv_pImage);

        productReserveTitle = findViewTyped(R.id.auth_detail_tv_pSupplement_title);

        productReserveStatus = findViewTyped(R.id.auth_detail_tv_pSupplement_status);

        productReserveRv = findViewTyped(R.id.auth_detail_rv_pSupplement);

        licenseTitle = findViewTyped(R.id.auth_detail_tv_bussiness_card_title);

        licenseStatus = findViewTyped(R.id.auth_detail_tv_bussiness_card_status);

        licenseImageRv = findViewTyped(R.id.auth_detail_rv_bussiness_card);

        identityTitle = findViewTyped(R.id.auth_detail_tv_id_card_title);

        identityStatus = findViewTyped(R.id.auth_detail_tv_id_card_status);

        identityImageRv = findViewTyped(R.id.auth_detail_rv_id_card);

        workCertifyTitle = findViewTyped(R.id.auth_detail_tv_work_certify_title);

        workCertifyStatus = findViewTyped(R.id.auth_detail_tv_work_certify_status);

        workCertifyRv = findViewTyped(R.id.auth_detail_rv_work_certify);

        aptitudeCertifyTitle = findViewTyped(R.id.auth_detail_tv_aptitude_certify_title);

        aptitudeCertifyStatus = findViewTyped(R.id.auth_detail_tv_aptitude_certify_status);

        aptitudeCertifyRv = findViewTyped(R.id.auth_detail_rv_aptitude_certify);

        // Found here because initData calls showLoading on it straight away.
        statusView = findViewTyped(R.id.auth_detail_status_view);
    }

    /**
     * Loading is shown before the strips are built and the request goes out, so the empty layout
     * is never visible while waiting; the response callbacks later move the status view out of
     * this state.
     */
    private void initData() {
        statusView.showLoading();
        initImageLists();
        loadDetail();
    }

    /**
     * Gives all eight strips the same setup: a horizontal LinearLayoutManager, a default item
     * animator, a fixed size and a new adapter over an empty list. For each strip, load-more is
     * switched off and the footer is shrunk the same way as for the logo strip.
     */
    private void initImageLists() {
        LinearLayoutManager logoLayoutManager = new LinearLayoutManager(this);
        logoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        logoRv.setLayoutManager(logoLayoutManager);
        logoRv.setItemAnimator(new DefaultItemAnimator());
        // setHasFixedSize tells RecyclerView that its own size does not change when the adapter
        // contents change, so a later setData does not force a relayout of the strip's bounds.
        logoRv.setHasFixedSize(true);
        logoAdapter = new HorizontalImgRvAdapter(logoRv, new ArrayList<String>());
        // Called directly, ahead of setAdapter. RecyclerView.setAdapter calls
        // onAttachedToRecyclerView on the same adapter again, so any setup done in that method
        // runs twice for each strip.
        logoAdapter.onAttachedToRecyclerView(logoRv);
        logoAdapter.setLoadMoreEnabled(false);
        // The footer stays in the adapter but gets zero height, so it takes no vertical room in
        // the strip. Its width is set from ScreenUtils.dp2px with 6.0F.
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        logoAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        logoRv.setAdapter(logoAdapter);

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


        LinearLayoutManager productReserveLayoutManager = new LinearLayoutManager(this);
        productReserveLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productReserveRv.setLayoutManager(productReserveLayoutManager);
        productReserveRv.setItemAnimator(new DefaultItemAnimator());
        productReserveRv.setHasFixedSize(true);
        productReserveAdapter = new HorizontalImgRvAdapter(productReserveRv, new ArrayList<String>());
        productReserveAdapter.onAttachedToRecyclerView(productReserveRv);
        productReserveAdapter.setLoadMoreEnabled(false);
        productReserveAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productReserveAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        productReserveRv.setAdapter(productReserveAdapter);



        LinearLayoutManager licenseImageLayoutManager = new LinearLayoutManager(this);
        licenseImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        licenseImageRv.setLayoutManager(licenseImageLayoutManager);
        licenseImageRv.setItemAnimator(new DefaultItemAnimator());
        licenseImageRv.setHasFixedSize(true);
        licenseImageAdapter = new HorizontalImgRvAdapter(licenseImageRv, new ArrayList<String>());
        licenseImageAdapter.onAttachedToRecyclerView(licenseImageRv);
        licenseImageAdapter.setLoadMoreEnabled(false);
        licenseImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        licenseImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        licenseImageRv.setAdapter(licenseImageAdapter);



        LinearLayoutManager identityImageLayoutManager = new LinearLayoutManager(this);
        identityImageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        identityImageRv.setLayoutManager(identityImageLayoutManager);
        identityImageRv.setItemAnimator(new DefaultItemAnimator());
        identityImageRv.setHasFixedSize(true);
        identityImageAdapter = new HorizontalImgRvAdapter(identityImageRv, new ArrayList<String>());
        identityImageAdapter.onAttachedToRecyclerView(identityImageRv);
        identityImageAdapter.setLoadMoreEnabled(false);
        identityImageAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        identityImageAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        identityImageRv.setAdapter(identityImageAdapter);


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
        // Last strip; once it is set up, all eight adapters are non-null, which bindData relies on
        // when it calls setData.
        aptitudeCertifyRv.setAdapter(aptitudeCertifyAdapter);
    }

    /**
     * 加载认证详情
     */
    private void loadDetail() {
        // The anonymous TypeToken subclass keeps the full generic type, which a plain class
        // literal loses to erasure. It is handed to ExceptionCallback, and the unchecked cast in
        // onSuccess assumes the parsed object matches it.
        Type beanType = new TypeToken<BaseResponseBean<AuthDetailData>>(){}.getType();
        HashMap<String,String> paramsMap = new HashMap<>();
        // Only the non-draft record is asked for; the flag is sent as the string "0" because the
        // params map holds strings only.
        paramsMap.put("is_draft", "0");
        // Each call, including each retry, builds a new callback, and the result arrives only
        // through the two overrides below.
        HttpRequests.getWithParams(this, UrlConstants.factoryPendingDetail
                , paramsMap, new ExceptionCallback(beanType) {
                    @Override
                    public void onSuccess(Object response, Call call, Response response2) {
                        bindResponse((BaseResponseBean<AuthDetailData>) response, call, response2);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("AuthDetailActivity", e.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(AuthDetailActivity.this)) {            //网络不可用
                            ToastUtils.showResource(R.string.network_exception_tip);
                            statusView.showNoNetwork();
                        } else {
                            LogUtils.printLong("AuthDetailActivity", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                            statusView.showError();
                        }
                    }
                });
    }

    /**
     * A response whose data is null is shown as the empty state, not as an error. When data is
     * present, every view is filled before the status view switches to content, so the page is
     * never shown half bound.
     */
    private void bindResponse(BaseResponseBean<AuthDetailData> response, Call call, Response response2) {
        AuthDetailData data = response.data;
        if (data != null) {
            bindData(data);
            statusView.showContent();
        } else {
            statusView.showEmpty();
        }
    }

    /**
     * Text fields each fall back to a fixed placeholder string when the value is null or "", since
     * TextUtils.isEmpty treats both as empty; a value made only of spaces is shown as it is.
     */
    private void bindData(AuthDetailData data) {
        factoryNameText.setText(TextUtils.isEmpty(data.factory_name) ? "未填写工厂名称" : data.factory_name);
        brandNameText.setText(TextUtils.isEmpty(data.factory_brand) ? "未填写品牌名称" : data.factory_brand);

        // The area is province, city and district joined by single spaces, and each missing part
        // becomes "" while its separator stays. For example, province "P", city null and district
        // "D" give "P  D". An area object with all three parts missing gives two spaces, not the
        // placeholder, which appears only when factory_area itself is null.
        AuthUploadData.UploadFactoryArea area = data.factory_area;
        if (area != null) {
            factoryAreaText.setText((TextUtils.isEmpty(area.province) ? "" : area.province) + " "
                    + (TextUtils.isEmpty(area.city) ? "" : area.city) + " "
                    + (TextUtils.isEmpty(area.district) ? "" : area.district));
        } else {
            factoryAreaText.setText("未填写工厂区域");
        }

        addressText.setText(TextUtils.isEmpty(data.address) ? "未填写详细地址" : data.address);

        contactNameText.setText(TextUtils.isEmpty(data.contact_name) ? "未填写联系人名称" : data.contact_name);

        contactPhoneText.setText(TextUtils.isEmpty(data.contact_phone) ? "未填写联系方式" : data.contact_phone);

        productStyleText.setText(TextUtils.isEmpty(data.style_name) ? "未选择产品风格" : data.style_name);

        factoryProfileText.setText(TextUtils.isEmpty(data.factory_profile) ? "未填写工厂简介" : data.factory_profile);

        // Every image group follows the same rule: a null or empty list hides the strip and shows
        // its status label; otherwise the strip is shown, the label hidden and the list handed to
        // the adapter. Both visibilities are set each time so that a retry can switch a group from
        // filled to empty or back.
        ArrayList<String> logoList = data.logo;
        if (logoList == null || logoList.size() == 0) {
            logoRv.setVisibility(View.GONE);
            logoStatusText.setVisibility(View.VISIBLE);
        } else {
            logoRv.setVisibility(View.VISIBLE);
            logoStatusText.setVisibility(View.GONE);
            // setData receives the response's own list object, with 1 as the second argument, the
            // same as every other strip.
            logoAdapter.setData(logoList, 1);
        }

        ArrayList<String> factoryImageList = data.factory_image;
        if (factoryImageList == null || factoryImageList.size() == 0) {
            factoryImageRv.setVisibility(View.GONE);
            factoryImageStatus.setVisibility(View.VISIBLE);
        } else {
            factoryImageRv.setVisibility(View.VISIBLE);
            factoryImageStatus.setVisibility(View.GONE);
            factoryImageAdapter.setData(factoryImageList, 1);
        }

        ArrayList<String> productImageList = data.product_image;
        if (productImageList == null || productImageList.size() == 0) {
            productImageRv.setVisibility(View.GONE);
            productImageStatus.setVisibility(View.VISIBLE);
        } else {
            productImageRv.setVisibility(View.VISIBLE);
            productImageStatus.setVisibility(View.GONE);
            productImageAdapter.setData(productImageList, 1);
        }

        ArrayList<String> productReserveList = data.product_reserve_image;
        if (productReserveList == null || productReserveList.size() == 0) {
            productReserveRv.setVisibility(View.GONE);
            productReserveStatus.setVisibility(View.VISIBLE);
        } else {
            productReserveRv.setVisibility(View.VISIBLE);
            productReserveStatus.setVisibility(View.GONE);
            productReserveAdapter.setData(productReserveList, 1);
        }

        ArrayList<String> licenseList = data.license_image;
        if (licenseList == null || licenseList.size() == 0) {
            licenseImageRv.setVisibility(View.GONE);
            licenseStatus.setVisibility(View.VISIBLE);
        } else {
            licenseImageRv.setVisibility(View.VISIBLE);
            licenseStatus.setVisibility(View.GONE);
            licenseImageAdapter.setData(licenseList, 1);
        }

        ArrayList<String> identifyList = data.identity_image;
        if (identifyList == null || identifyList.size() == 0) {
            identityImageRv.setVisibility(View.GONE);
            identityStatus.setVisibility(View.VISIBLE);
        } else {
            identityImageRv.setVisibility(View.VISIBLE);
            identityStatus.setVisibility(View.GONE);
            identityImageAdapter.setData(identifyList, 1);
        }

        // The work-certificate strip reads contact_work, and the aptitude strip below reads
        // cert_image. The data field names do not follow the view names, so check this mapping
        // when adding or changing a group.
        ArrayList<String> workCertifyList = data.contact_work;
        if (workCertifyList == null || workCertifyList.size() == 0) {
            workCertifyRv.setVisibility(View.GONE);
            workCertifyStatus.setVisibility(View.VISIBLE);
        } else {
            workCertifyRv.setVisibility(View.VISIBLE);
            workCertifyStatus.setVisibility(View.GONE);
            workCertifyAdapter.setData(workCertifyList, 1);
        }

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
     * Must run after findViews. The retry listener shows loading again and calls loadDetail, so a
     * retry repeats the whole request with the same parameters, and bindData then overwrites the
     * earlier values.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadDetail();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow's id is handled; any other id falls to the default branch and is
        // ignored.
        switch (view.getId()) {
            case R.id.auth_detail_iv_back:
                onBackPressed();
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
