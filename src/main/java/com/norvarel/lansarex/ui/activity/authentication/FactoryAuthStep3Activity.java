/*
 * Runs the third step of a factory sign-up flow: four photo grids for a business licence, the
 * legal representative's ID, the contact's proof of employment and qualification certificates,
 * then a final submission. Per-category limits, required flags and titles come from the
 * FactoryAuthRule extra, and grids are prefilled from the AuthUploadData extra. Tapping next
 * validates the required categories, fetches an upload token, and starts one QiniuUploadHelper per
 * non-empty category. Each helper's success callback sets its category's done flag; whichever
 * callback sees all four flags true submits the form. Picker and preview results, and deletions,
 * replace a grid's data, refresh its counter title and clear its URL map.
 */
package com.norvarel.lansarex.ui.activity.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.QiniuUploadHelper;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.v2.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 厂家入驻第三步
 */
public class FactoryAuthStep3Activity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback,
        BGASortableNinePhotoLayout.Delegate {

    /**
     * Title views show each category's name with an "(current/max)" counter, rebuilt after every
     * change to the matching grid.
     */
    private ImageView backButton;
    private TextView businessCardTitle, idCardTitle, workCertifyTitle, aptitudeCertifyTitle;
    private TextView previousButton, nextButton;
    /**
     * Markers that are VISIBLE only when the rule marks the category as required (value 1);
     * otherwise INVISIBLE, so they keep their space in the layout.
     */
    private TextView businessCardNecessary, idCardNecessary, workCertifyNecessary, aptitudeCertifyNecessary;
    /**
     * Photo grids whose getData() is read as the current selection by validation, upload and the
     * counters.
     */
    private BGASortableNinePhotoLayout businessCardLayout, idCardLayout, workCertifyLayout, aptitudeCertifyLayout;

    /**
     * Registered in initData for the same action that submitAuth broadcasts after a successful
     * submission, and unregistered in onDestroy.
     */
    private FinishCurrentActReceiver finishReceiver;

    // 认证规则的数据
    private FactoryAuthRule factoryAuthRule;
    /**
     * Maximum images per grid, copied from the rule; they stay 0 when the rule or its entry is
     * missing.
     */
    private int businessCardMaxCount, idCardMaxCount, workCertifyMaxCount, aptitudeCertifyMaxCount;
    /**
     * Required flags from the rule; only the value 1 shows the marker and blocks the next button
     * when the grid is empty.
     */
    private int businessCardRequired, idCardRequired, workCertifyRequired, aptitudeCertifyRequired;
    /**
     * Category titles from the rule; null or empty titles print as an empty string before the
     * counter.
     */
    private String businessCardTitleText, idCardTitleText, workCertifyTitleText, aptitudeCertifyTitleText;

    /**
     * Form data carried from the earlier steps; submitAuth writes the four image lists and
     * is_draft into it before posting.
     */
    private AuthUploadData authUploadData;

    /**
     * One uploader per category, so each success callback can set its own done flag.
     */
    private QiniuUploadHelper businessCardUploader, idCardUploader, workCertifyUploader, aptitudeCertifyUploader;
    /**
     * Per-category maps handed to the uploaders in setup; they are cleared whenever a grid's
     * selection changes or the category is empty at upload time.
     */
    private SparseArray<String> businessCardUrls, idCardUrls, workCertifyUrls, aptitudeCertifyUrls;
    /**
     * Per-category lists handed to the uploaders in setup and then assigned by submitAuth as the
     * image lists of the submitted form.
     */
    private ArrayList<String> businessCardList, idCardList, workCertifyList, aptitudeCertifyList;
    /**
     * Done flags that gate submission: a category counts as done when its uploader reports success
     * or when its grid is empty at upload time.
     */
    private boolean businessCardDone, idCardDone, workCertifyDone, aptitudeCertifyDone;

    /**
     * Non-cancellable dialog shown while images upload; it is closed only by an uploader callback
     * or by resetUploadState when nothing needs uploading.
     */
    private Dialog loadingDialog;

    /**
     * Opens this step with the rule and the form data as serializable extras; when the caller is
     * an Activity, it also plays a slide-in-from-right transition.
     */
    public static void start(Context context, FactoryAuthRule rule, AuthUploadData uploadData) {
        Intent intent = new Intent(context, FactoryAuthStep3Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, rule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the three calls below matters. findViews looks up every view
        // that initData fills, and initData creates the uploaders that
        // setListeners attaches callbacks to.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_f_authentication3);

        // The extras must be read before findViews and initData, because applyAuthRule reads
        // factoryAuthRule and fillExistingImages reads authUploadData.
        Intent intent = getIntent();
        factoryAuthRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        authUploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        LogUtils.debug("ceshi", "(3 - onCreate)要上传的数据: " + new Gson().toJson(authUploadData));

        findViews();

        initData();

        setListeners();
    }

    /**
     * Stores the rule and form data from a re-delivered intent without rebuilding any view; later
     * reads such as onBackPressed and submitAuth then use the new values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        factoryAuthRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        authUploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        LogUtils.debug("ceshi", "(3 - onNewIntent)要上传的数据: " + new Gson().toJson(authUploadData));
    }

    /**
     * Caches every view that applyAuthRule, the validation and the delegate callbacks use, so it
     * has to run before initData.
     */
    private void findViews() {
        backButton = findViewTyped(R.id.authentication_iv_back);
        businessCardTitle = findViewTyped(R.id.authentication_f_tv_business_card);
        idCardTitle = findViewTyped(R.id.authentication_f_tv_id_card);
        workCertifyTitle = findViewTyped(R.id.authentication_f_tv_work_certify);
        aptitudeCertifyTitle = findViewTyped(R.id.authentication_f_tv_aptitude_certify);

        businessCardNecessary = findViewTyped(R.id.authentication_f_business_card_necessary);
        idCardNecessary = findViewTyped(R.id.authentication_f_id_card_necessary);
        workCertifyNecessary = findViewTyped(R.id.authentication_f_work_certify_necessary);
        aptitudeCertifyNecessary = findViewTyped(R.id.authentication_f_aptitude_certify_necessary);

        previousButton = findViewTyped(R.id.authentication_tv_previous);
        nextButton = findViewTyped(R.id.authentication_tv_next);

        businessCardLayout = findViewTyped(R.id.authentication_f_business_card);
        idCardLayout = findViewTyped(R.id.authentication_f_id_card);
        workCertifyLayout = findViewTyped(R.id.authentication_f_work_certify);
        aptitudeCertifyLayout = findViewTyped(R.id.authentication_f_aptitude_certify);
    }

    /**
     * Applies the rule to the views, registers the finish receiver, and creates the uploaders, the
     * result containers and the loading dialog used by the upload flow.
     */
    private void initData() {
        applyAuthRule();

        // 关闭当前 Activity 的广播
        finishReceiver = new FinishCurrentActReceiver();
        // The filter holds only finishCurrentActivityAction, so this receiver reacts to the
        // broadcast that submitAuth sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);// 只有持有相同的action的接受者才能接收此广播
        registerReceiver(finishReceiver, filter);
        
        // 各个图片上传帮助类
        businessCardUploader = new QiniuUploadHelper(this);
        // All four helpers are bound to this activity; setListeners attaches their callbacks
        // afterwards.
        idCardUploader = new QiniuUploadHelper(this);
        workCertifyUploader = new QiniuUploadHelper(this);
        aptitudeCertifyUploader = new QiniuUploadHelper(this);

        // 各类图片的上传结果(依次为营业执照,法人身份证,联系人工作证明,企业资质证书)
        businessCardUrls = new SparseArray<>();
        idCardUrls = new SparseArray<>();
        workCertifyUrls = new SparseArray<>();
        aptitudeCertifyUrls = new SparseArray<>();

        businessCardList = new ArrayList<>();
        idCardList = new ArrayList<>();
        workCertifyList = new ArrayList<>();
        aptitudeCertifyList = new ArrayList<>();

        // 提示用户图片上传中...的dialog
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        // Taps outside and the back key can't close the dialog, so it stays up until the upload
        // flow dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    /**
     * Copies the limits, required flags and titles for each category whose rule entry is non-null,
     * then sets the markers, titles and grids from them. With no rule at all, every category gets
     * max 0, is optional and has an empty title.
     */
    private void applyAuthRule() {
        if (factoryAuthRule != null) {
            if (factoryAuthRule.license_img != null) {// 营业执照
                FactoryAuthRule.BaseImageRule licenceRule = factoryAuthRule.license_img;
                businessCardMaxCount = licenceRule.max_number;
                businessCardRequired = licenceRule.is_required;
                businessCardTitleText = licenceRule.title_text;
            }

            if (factoryAuthRule.corporate_identity_img != null) {// 法人身份证
                FactoryAuthRule.BaseImageRule idRule = factoryAuthRule.corporate_identity_img;
                idCardMaxCount = idRule.max_number;
                idCardRequired = idRule.is_required;
                idCardTitleText = idRule.title_text;
            }

            if (factoryAuthRule.working_proof != null) {// 联系人工作证明
                FactoryAuthRule.BaseImageRule workRule = factoryAuthRule.working_proof;
                workCertifyMaxCount = workRule.max_number;
                workCertifyRequired = workRule.is_required;
                workCertifyTitleText = workRule.title_text;
            }

            if (factoryAuthRule.cert_image != null) {// 企业资质证书
                FactoryAuthRule.BaseImageRule certRule = factoryAuthRule.cert_image;
                aptitudeCertifyMaxCount = certRule.max_number;
                aptitudeCertifyRequired = certRule.is_required;
                aptitudeCertifyTitleText = certRule.title_text;
            }
        }

        // 显示营业执照是否必填
        if (businessCardRequired == 1) {
            // Example: is_required 1 shows the marker, while 0 or any other value hides it with
            // INVISIBLE.
            businessCardNecessary.setVisibility(View.VISIBLE);
        } else {
            businessCardNecessary.setVisibility(View.INVISIBLE);
        }

        // 显示法人身份证是否必填
        if (idCardRequired == 1) {
            idCardNecessary.setVisibility(View.VISIBLE);
        } else {
            idCardNecessary.setVisibility(View.INVISIBLE);
        }

        // 显示联系人工作证明是否必填
        if (workCertifyRequired == 1) {
            workCertifyNecessary.setVisibility(View.VISIBLE);
        } else {
            workCertifyNecessary.setVisibility(View.INVISIBLE);
        }

        // 显示企业资质证书是否必填
        if (aptitudeCertifyRequired == 1) {
            aptitudeCertifyNecessary.setVisibility(View.VISIBLE);
        } else {
            aptitudeCertifyNecessary.setVisibility(View.INVISIBLE);
        }

        // Counter title, for example title "Licence", 2 images and max 3 gives "Licence (2/3)"; a
        // null grid list counts as 0 and an empty title gives " (0/3)".
        businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                + "/" + businessCardMaxCount + ")");

        idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                + "/" + idCardMaxCount + ")");

        workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                + "/" + workCertifyMaxCount + ")");

        aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                + "/" + aptitudeCertifyMaxCount + ")");

        // Each grid shows its add cell, disables reordering, routes its clicks to this activity's
        // delegate methods and caps its size at the rule's maximum before init.
        businessCardLayout.setIsPlusSwitchOpened(true);
        businessCardLayout.setIsSortable(false);
        businessCardLayout.setDelegate(this);
        businessCardLayout.setMaxItemCount(businessCardMaxCount);
        businessCardLayout.init(this);

        idCardLayout.setIsPlusSwitchOpened(true);
        idCardLayout.setIsSortable(false);
        idCardLayout.setDelegate(this);
        idCardLayout.setMaxItemCount(idCardMaxCount);
        idCardLayout.init(this);

        workCertifyLayout.setIsPlusSwitchOpened(true);
        workCertifyLayout.setIsSortable(false);
        workCertifyLayout.setDelegate(this);
        workCertifyLayout.setMaxItemCount(workCertifyMaxCount);
        workCertifyLayout.init(this);

        aptitudeCertifyLayout.setIsPlusSwitchOpened(true);
        aptitudeCertifyLayout.setIsSortable(false);
        aptitudeCertifyLayout.setDelegate(this);
        aptitudeCertifyLayout.setMaxItemCount(aptitudeCertifyMaxCount);
        aptitudeCertifyLayout.init(this);

        // Prefilling runs last, after every grid has its delegate and limit set.
        fillExistingImages();
    }

    /**
     * Restores images chosen before, taken from the form data; it reads authUploadData without a
     * null check, so that extra must be present. A null or empty list leaves the grid as
     * initialised.
     */
    private void fillExistingImages() {
        ArrayList<String> businessCards = authUploadData.license_img;
        ArrayList<String> idCards = authUploadData.corporate_identity_img;
        ArrayList<String> workCertifies = authUploadData.working_proof;
        ArrayList<String> aptitudeCertifies = authUploadData.cert_image;

        if (businessCards != null && businessCards.size() != 0) {
            businessCardLayout.setData(businessCards);
        }
        if (idCards != null && idCards.size() != 0) {
            idCardLayout.setData(idCards);
        }
        if (workCertifies != null && workCertifies.size() != 0) {
            workCertifyLayout.setData(workCertifies);
        }
        if (aptitudeCertifies != null && aptitudeCertifies.size() != 0) {
            aptitudeCertifyLayout.setData(aptitudeCertifies);
        }
    }

    /**
     * Wires the three buttons and the four upload callbacks; the callbacks need the uploaders that
     * initData created.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The callback ignores isOk and the returned collections. It only sets this category's
        // flag, and submits when the other three are already done, so the last category to finish
        // triggers submitAuth exactly once per round.
        businessCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isOk, SparseArray<String> idS, ArrayList<String> urlS) {
                businessCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "BCard 已经全部上传过了,直接上传");
                }
            }

            // Any one failure closes the dialog and cancels all four uploads; the flags keep their
            // values until the next tap on next fetches a new token and calls resetUploadState.
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check as the other three callbacks, for the ID category.
        idCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isOk, SparseArray<String> idS, ArrayList<String> urlS) {
                idCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "FImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check, for the proof-of-employment category.
        workCertifyUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isOk, SparseArray<String> idS, ArrayList<String> urlS) {
                workCertifyDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "PImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check, for the qualification-certificate category.
        aptitudeCertifyUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isOk, SparseArray<String> idS, ArrayList<String> urlS) {
                aptitudeCertifyDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "PReserve 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });
    }

    /**
     * Used after any single failure, so no other category keeps uploading for a round that will
     * not be submitted.
     */
    private void cancelUploads() {
        businessCardUploader.cancel();
        idCardUploader.cancel();
        workCertifyUploader.cancel();
        aptitudeCertifyUploader.cancel();
    }

    /**
     * Back and previous both go through onBackPressed, which returns to step 2 with the current
     * data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_previous:
                onBackPressed();
                break;
            case R.id.authentication_tv_next:// 提交全部的入驻信息

                // Checks run in grid order and stop at the first required category with no images,
                // showing that category's prompt. For example, a required licence grid with zero
                // images shows its toast, and the other grids are not checked.
                if (businessCardRequired == 1 && (businessCardLayout.getData() == null || businessCardLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传营业执照");
                    return;
                }

                if (idCardRequired == 1 && (idCardLayout.getData() == null || idCardLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传法人身份证");
                    return;
                }

                if (workCertifyRequired == 1 && (workCertifyLayout.getData() == null || workCertifyLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传联系人工作证明");
                    return;
                }

                if (aptitudeCertifyRequired == 1 && (aptitudeCertifyLayout.getData() == null || aptitudeCertifyLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传企业资质证书");
                    return;
                }

                // Only after every required category has at least one image does the flow move on
                // to fetching the upload token.
                requestUploadToken();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches an upload token by GET with no parameters, behind a progress dialog from
     * DialogCallback. On success it shows the loading dialog, resets the round's state, then
     * starts the uploads with that token.
     */
    private void requestUploadToken() {
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null, new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this, type, "获取上传凭证中...") {
            @Override
            public void onSuccess(BaseResponseBean<UploadImgTokenData> response, Call call, okhttp3.Response response2) {
                UploadImgTokenData data = response.data;
                // A response without data does nothing further: no dialog, no reset and no upload.
                if (data != null) {
                    String token = data.token;

                    // 显示上传图片等待 dialog
                    loadingDialog.show();

                    // 重置各类图片的上传状态
                    resetUploadState();

                    // 开始上传
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep3Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Starts a new round. Every flag is cleared, then each category with an empty grid is marked
     * done and has its map and list cleared, so it submits no stale URLs. This must run before
     * uploadImages, so that no callback from the new round sees flags left over from an earlier
     * one.
     */
    private void resetUploadState() {
        businessCardDone = false;
        idCardDone = false;
        workCertifyDone = false;
        aptitudeCertifyDone = false;

        // 如果没有添加要上传的图片就直接置为已做好上传的状态
        if (businessCardLayout.getData() == null || businessCardLayout.getData().size() == 0) {
            businessCardDone = true;
            businessCardUrls.clear();
            businessCardList.clear();
        }

        if (idCardLayout.getData() == null || idCardLayout.getData().size() == 0) {
            idCardDone = true;
            idCardUrls.clear();
            idCardList.clear();
        }

        if (workCertifyLayout.getData() == null || workCertifyLayout.getData().size() == 0) {
            workCertifyDone = true;
            workCertifyUrls.clear();
            workCertifyList.clear();
        }

        if (aptitudeCertifyLayout.getData() == null || aptitudeCertifyLayout.getData().size() == 0) {
            aptitudeCertifyDone = true;
            aptitudeCertifyUrls.clear();
            aptitudeCertifyList.clear();
        }

        // 如果都不需要上传, 直接提交
        if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
            // When every grid is empty, submission happens here directly; uploadImages then starts
            // nothing, because its checks mirror the empty checks above.
            loadingDialog.dismiss();
            submitAuth();
            LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), "全部都没有选择，直接跳转");
        }
    }

    /**
     * Hands each non-empty grid's paths and its result containers to that category's uploader,
     * then starts it with the one shared token; empty categories were already marked done.
     */
    private void uploadImages(String token) {
        if (businessCardLayout.getData() != null && businessCardLayout.getData().size() != 0) {
            businessCardUploader.setup(businessCardLayout.getData(), businessCardUrls, businessCardList);
            businessCardUploader.upload(token);
        }

        if (idCardLayout.getData() != null && idCardLayout.getData().size() != 0) {
            idCardUploader.setup(idCardLayout.getData(), idCardUrls, idCardList);
            idCardUploader.upload(token);
        }

        if (workCertifyLayout.getData() != null && workCertifyLayout.getData().size() != 0) {
            workCertifyUploader.setup(workCertifyLayout.getData(), workCertifyUrls, workCertifyList);
            workCertifyUploader.upload(token);
        }

        if (aptitudeCertifyLayout.getData() != null && aptitudeCertifyLayout.getData().size() != 0) {
            aptitudeCertifyUploader.setup(aptitudeCertifyLayout.getData(), aptitudeCertifyUrls, aptitudeCertifyList);
            aptitudeCertifyUploader.upload(token);
        }
    }

    /**
     * Assigns the four lists that were given to the uploaders as the form's image lists, replacing
     * any lists carried from earlier steps or used for prefilling. It then wraps the form in an
     * ActionRequest and posts it as JSON.
     */
    private void submitAuth() {
        authUploadData.license_img = businessCardList;
        authUploadData.corporate_identity_img = idCardList;
        authUploadData.working_proof = workCertifyList;
        authUploadData.cert_image = aptitudeCertifyList;
        // is_draft is set to "0" on every call, right before sending.
        authUploadData.is_draft = "0";

        ActionRequest<AuthUploadData> request = new ActionRequest<>();
        request.data = authUploadData;

        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        // The request body is the Gson JSON of the whole ActionRequest, whose data field holds the
        // updated form.
        HttpRequests.postUrl(this, UrlConstants.shopEnterSubmit, new Gson().toJson(request), new DialogCallback<BaseResponseBean<Object>>(this, type, "正在提交审核中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> response, Call call, okhttp3.Response response2) {
                // On success, opens AuthenticatingActivity and then broadcasts the finish action
                // to every receiver registered for it, including this activity's own.
                ToastUtils.show("提交审核成功");
                AuthenticatingActivity.launch(FactoryAuthStep3Activity.this);

                // 通知注册了该广播的界面关闭
                Intent intent = new Intent();
                // The action must match the one in initData's filter, or the registered screens
                // will not receive the broadcast.
                intent.setAction(ActionKeys.finishCurrentActivityAction);
                sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(FactoryAuthStep3Activity.class.getSimpleName(), e.getLocalizedMessage());
                // Shows the server or network error message carried by the ApiException.
                ToastUtils.show(e.getError().getMessage());
            }
        });

    }

    /**
     * Replaces the default back behaviour. It opens step 2 with a left slide and passes the
     * current rule and form data, so step 2 gets any later changes.
     */
    @Override
    public void onBackPressed() {
        FactoryAuthStep2Activity.launchWithLeftSlide(this, factoryAuthRule, authUploadData);
    }

    /**
     * Unregisters the receiver once, then sets it to null so the check skips a second unregister.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Ignores results that were cancelled or carry no data. Codes 1, 3, 5 and 7 come from the
     * pickers and 2, 4, 6 and 8 from the previews of the licence, ID, employment and certificate
     * grids, in that order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // Each branch replaces the grid with the returned selection, refreshes its counter, clears
        // its URL map and marks it not done, so the next submission uploads this category again.
        if (requestCode == 1) { // 营业执照图片选择
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                    + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                    + "/" + businessCardMaxCount + ")");

            // Cleared because the selection changed, so URLs from the earlier selection would no
            // longer match.
            businessCardUrls.clear();
            businessCardDone = false;
        } else if (requestCode == 2) {// 营业执照图片预览
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                    + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                    + "/" + businessCardMaxCount + ")");

            businessCardUrls.clear();
            businessCardDone = false;
        } else if (requestCode == 3) {// 法人身份证图片选择
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                    + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                    + "/" + idCardMaxCount + ")");

            idCardUrls.clear();
            idCardDone = false;
        } else if (requestCode == 4) {// 法人身份证图片预览
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                    + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                    + "/" + idCardMaxCount + ")");

            idCardUrls.clear();
            idCardDone = false;
        } else if (requestCode == 5) {// 联系人工作证明图片选择
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                    + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                    + "/" + workCertifyMaxCount + ")");

            workCertifyUrls.clear();
            workCertifyDone = false;
        } else if (requestCode == 6) {// 联系人工作证明图片预览
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                    + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                    + "/" + workCertifyMaxCount + ")");

            workCertifyUrls.clear();
            workCertifyDone = false;
        } else if (requestCode == 7) {// 企业资质证书图片选择
            aptitudeCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

            aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                    + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                    + "/" + aptitudeCertifyMaxCount + ")");

            aptitudeCertifyUrls.clear();
            aptitudeCertifyDone = false;
        } else if (requestCode == 8) {// 企业资质证书图片预览
            aptitudeCertifyLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

            aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                    + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                    + "/" + aptitudeCertifyMaxCount + ")");

            aptitudeCertifyUrls.clear();
            aptitudeCertifyDone = false;
        }

    }

    /**
     * 营业执照图片选择
     */
    @PermissionRequest(value = 1)
    private void pickBusinessCardImages() {
        // The picker needs both storage and camera permissions; without them, a rationale is shown
        // and the permissions are requested under code 1.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // Photos go to LansaRex/mine/photo under external storage. The result returns with
        // request code 1, and the layout's current images and max count are passed along.
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator +
                            "LansaRex" + File.separator + "mine" + File.separator + "photo"),
                    businessCardLayout.getMaxItemCount(), businessCardLayout.getData(), false), 1);
        } else {
            // All four pickers use permission request code 1, which is the only code
            // onPermissionsDenied reacts to.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * 法人身份证图片选择
     */
    @PermissionRequest(value = 1)
    private void pickIdCardImages() {
        // Same flow as the licence picker, for the ID grid, with the result returned under code 3.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator +
                            "LansaRex" + File.separator + "mine" + File.separator + "photo"),
                    idCardLayout.getMaxItemCount(), idCardLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * 联系人工作证明图片选择
     */
    @PermissionRequest(value = 1)
    private void pickWorkCertifyImages() {
        // Same flow, for the employment grid, with the result returned under code 5.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator +
                            "LansaRex" + File.separator + "mine" + File.separator + "photo"),
                    workCertifyLayout.getMaxItemCount(), workCertifyLayout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * 企业资质证书图片选择
     */
    @PermissionRequest(value = 1)
    private void pickAptitudeCertifyImages() {
        // Same flow, for the certificate grid, with the result returned under code 7.
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator +
                            "LansaRex" + File.separator + "mine" + File.separator + "photo"),
                    aptitudeCertifyLayout.getMaxItemCount(), aptitudeCertifyLayout.getData(), false), 7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Passes the system's permission result on to PermissionUtils, which reports back through
     * onPermissionsGranted or onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Shows the denial toast only for request code 1, the code every picker here uses.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击添加图片
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> models) {
        // Chooses the picker by the grid's view id, and each picker returns under its own odd
        // request code.
        switch (layout.getId()) {
            case R.id.authentication_f_business_card:
                pickBusinessCardImages();
                break;
            case R.id.authentication_f_id_card:
                pickIdCardImages();
                break;
            case R.id.authentication_f_work_certify:
                pickWorkCertifyImages();
                break;
            case R.id.authentication_f_aptitude_certify:
                pickAptitudeCertifyImages();
                break;
            default:
                break;
        }
    }

    /**
     * 删除已经添加好的图片
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models) {
        // Removes the tapped image, refreshes that grid's counter, and clears its URL map and done
        // flag, so the next round uploads the remaining images again.
        switch (layout.getId()) {
            case R.id.authentication_f_business_card:
                businessCardLayout.removeItem(position);

                businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                        + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                        + "/" + businessCardMaxCount + ")");

                businessCardUrls.clear();
                businessCardDone = false;
                break;
            case R.id.authentication_f_id_card:
                idCardLayout.removeItem(position);

                idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                        + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                        + "/" + idCardMaxCount + ")");

                idCardUrls.clear();
                idCardDone = false;
                break;
            case R.id.authentication_f_work_certify:
                workCertifyLayout.removeItem(position);

                workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                        + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                        + "/" + workCertifyMaxCount + ")");

                workCertifyUrls.clear();
                workCertifyDone = false;
                break;
            case R.id.authentication_f_aptitude_certify:
                aptitudeCertifyLayout.removeItem(position);

                aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                        + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                        + "/" + aptitudeCertifyMaxCount + ")");

                aptitudeCertifyUrls.clear();
                aptitudeCertifyDone = false;
                break;
            default:
                break;
        }
    }

    /**
     * 点击已经添加好的图片, 进入预览
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> models) {
        // Opens a preview of the tapped image, passing the grid's current list as both the full
        // list and the selected list; the edited selection returns under that grid's even request
        // code.
        switch (layout.getId()) {
            case R.id.authentication_f_business_card:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, businessCardLayout.getMaxItemCount(), models, models, position, false), 2);
                break;
            case R.id.authentication_f_id_card:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, idCardLayout.getMaxItemCount(), models, models, position, false), 4);
                break;
            case R.id.authentication_f_work_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, workCertifyLayout.getMaxItemCount(), models, models, position, false), 6);
                break;
            case R.id.authentication_f_aptitude_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, aptitudeCertifyLayout.getMaxItemCount(), models, models, position, false), 8);
                break;
            default:
                break;
        }
    }
}
