/*
 * Runs the third step of company verification, where the user attaches up to four categories of
 * images (business licence, legal-person ID card, contact work proof, qualification certificate),
 * uploads them and submits the form for review. onCreate reads a FactoryAuthRule and an
 * AuthUploadData from the intent. applyAuthRule turns the rule into per-category maximum counts,
 * required marks and title counters, and fillExistingImages preloads images the form already
 * holds. Picking, previewing and deleting go through the nine-photo layout delegate and
 * onActivityResult, and each keeps its category's counter, path map and done flag in step. Tapping
 * next checks the required categories, fetches an upload token and starts one QiniuUploadHelper
 * per non-empty category; once all four done flags are true, it writes the url lists into
 * uploadData and posts it.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

import android.Manifest;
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
import com.norvarel.lansarex.net.bean.authentication.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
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
 * 企业认证第三步
 */
public class FactoryAuthStep3Activity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    /**
     * Header back arrow; onClick sends it, like the previous button, to onBackPressed.
     */
    private ImageView backButton;
    private TextView businessCardTitleView;
    private TextView idCardTitleView;
    private TextView workCertifyTitleView;
    private TextView aptitudeTitleView;

    /**
     * Each mark is VISIBLE when its rule's is_required is 1 and INVISIBLE otherwise, so the row
     * keeps its space either way.
     */
    private TextView businessCardRequiredMark;
    private TextView idCardRequiredMark;
    private TextView workCertifyRequiredMark;
    private TextView aptitudeRequiredMark;

    private TextView previousButton;
    private TextView nextButton;

    /**
     * One image grid per category. The delegate callbacks tell them apart by view id, and their
     * getData() lists are what the next button validates and what the uploaders receive.
     */
    private BGASortableNinePhotoLayout businessCardLayout;
    private BGASortableNinePhotoLayout idCardLayout;
    private BGASortableNinePhotoLayout workCertifyLayout;
    private BGASortableNinePhotoLayout aptitudeLayout;

    /**
     * Registered in initData for finishCurrentActivityAction and unregistered in onDestroy.
     */
    private FinishCurrentActReceiver finishReceiver;

    /**
     * 图片上传工具
     */
    private QiniuUploadHelper workCertifyUploader;
    /**
     * One helper per category, so each reports completion through its own callback and sets its
     * own done flag; cancelUploads stops all four together.
     */
    private QiniuUploadHelper aptitudeUploader;
    private QiniuUploadHelper businessCardUploader;
    private QiniuUploadHelper idCardUploader;

    /**
     * Handed to the matching helper's setup together with the layout data. Every change to a
     * category's selection clears that category's map.
     */
    private SparseArray<String> businessCardPaths;
    private SparseArray<String> idCardPaths;
    private SparseArray<String> workCertifyPaths;
    private SparseArray<String> aptitudePaths;

    /**
     * Also handed to setup. submitAudit copies these same list objects into uploadData, so
     * whatever they hold when the round completes is what gets submitted. resetUploadFlags empties
     * a list only when its category has no images.
     */
    private ArrayList<String> businessCardUrls;
    private ArrayList<String> idCardUrls;
    private ArrayList<String> workCertifyUrls;
    private ArrayList<String> aptitudeUrls;

    /**
     * Completion flags for the current upload round. resetUploadFlags sets them, and each upload
     * callback sets its own one to true. Whichever step finds all four true dismisses the dialog
     * and calls submitAudit.
     */
    private boolean businessCardDone;
    private boolean idCardDone;
    private boolean workCertifyDone;
    private boolean aptitudeDone;

    /**
     * Shown from token success until the round ends or fails. initData makes it non-cancelable, so
     * neither an outside tap nor the back key closes it while uploads run.
     */
    private Dialog uploadDialog;

    // 上一步传递过来的数据
    private FactoryAuthRule authRule;
    /**
     * Form carried between the steps: fillExistingImages reads its image lists, submitAudit
     * overwrites them with the url lists, and onBackPressed hands it back to step 2.
     */
    private AuthUploadData uploadData;

    private int businessCardRequired; // 营业执照是否必须,1 必传,0 非必传
    /**
     * Maximum counts come from each sub-rule's max_number and stay 0 when the rule or sub-rule is
     * absent. Each is passed to setMaxItemCount and shown as the denominator of its title counter.
     */
    private int businessCardMax; // 最大营业执照数目
    private String businessCardTitle;

    private int idCardRequired; // 法人身份证是否必须, 1 必须,0 非必须
    private int idCardMax;
    private String idCardTitle;

    private int workCertifyRequired; // 联系人工作证明是否必须,1 必须,0 非必须
    private int workCertifyMax;
    private String workCertifyTitle;

    private int aptitudeRequired; // 企业资质证书是否必须,1 必须,0 非必须
    private int aptitudeMax;
    private String aptitudeTitle;

    /**
     * 供外部使用的静态方法,方便跳转
     */
    public static void start(Context context, FactoryAuthRule authRule, AuthUploadData uploadData) {
        // Both objects go in as Serializable extras and are read back with getSerializableExtra in
        // onCreate and onNewIntent. The slide transition is applied only when the context is an
        // Activity, because overridePendingTransition exists only there; any other context just
        // starts the screen.
        Intent intent = new Intent(context, FactoryAuthStep3Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication3);

        Intent intent = getIntent();
        // Either object is null if its extra is missing. applyAuthRule checks authRule for null,
        // while fillExistingImages and submitAudit read uploadData's fields directly and so need
        // it present.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);
        LogUtils.printLong("ceshi", "(3 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));

        // The order matters. findViews finds the views that applyAuthRule (called
        // inside initData) uses. bindListeners needs the uploaders that initData
        // creates.
        findViews();
        initData();
        bindListeners();
    }

    /**
     * 本界面再次被启动时,更新传入的数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the two fields are replaced. The counts, required marks and layout contents set up
        // in applyAuthRule stay as they were when the screen was created.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);
        LogUtils.printLong("ceshi", "(3 - onNewIntent)要上传的数据: " + new Gson().toJson(uploadData));
    }

    private void findViews() {
        backButton = findViewTyped(R.id.authentication_iv_back);

        // 提示标题
        businessCardTitleView = findViewTyped(R.id.authentication_f_tv_business_card);
        idCardTitleView = findViewTyped(R.id.authentication_f_tv_id_card);
        workCertifyTitleView = findViewTyped(R.id.authentication_f_tv_work_certify);
        aptitudeTitleView = findViewTyped(R.id.authentication_f_tv_aptitude_certify);

        // 必选标记
        businessCardRequiredMark = findViewTyped(R.id.authentication_f_business_card_necessary);
        idCardRequiredMark = findViewTyped(R.id.authentication_f_id_card_necessary);
        workCertifyRequiredMark = findViewTyped(R.id.authentication_f_work_certify_necessary);
        aptitudeRequiredMark = findViewTyped(R.id.authentication_f_aptitude_certify_necessary);

        // 上一步、下一步按钮
        previousButton = findViewTyped(R.id.authentication_tv_previous);
        nextButton = findViewTyped(R.id.authentication_tv_next);

        // 几个 BGASortableNinePhotoLayout
        businessCardLayout = findViewTyped(R.id.authentication_f_business_card);
        idCardLayout = findViewTyped(R.id.authentication_f_id_card);
        workCertifyLayout = findViewTyped(R.id.authentication_f_work_certify);
        aptitudeLayout = findViewTyped(R.id.authentication_f_aptitude_certify);
    }

    /**
     * Applies the rule to the views, registers the finish receiver, then creates the uploaders,
     * path maps, url lists and loading dialog. The containers are created only here, once per
     * activity instance, so later upload rounds reuse them and clear them selectively.
     */
    private void initData() {
        applyAuthRule();
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, intentFilter);

        // 新建上传工具
        businessCardUploader = new QiniuUploadHelper(this);
        idCardUploader = new QiniuUploadHelper(this);
        workCertifyUploader = new QiniuUploadHelper(this);
        aptitudeUploader = new QiniuUploadHelper(this);

        // 存储文件路径和云地址容器
        businessCardPaths = new SparseArray<>();
        idCardPaths = new SparseArray<>();
        workCertifyPaths = new SparseArray<>();
        aptitudePaths = new SparseArray<>();
        businessCardUrls = new ArrayList<>();
        idCardUrls = new ArrayList<>();
        workCertifyUrls = new ArrayList<>();
        aptitudeUrls = new ArrayList<>();

        // 创建等待对话框
        uploadDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
    }

    /**
     * Copies each sub-rule's max_number, is_required and title_text into fields, then drives the
     * views from those fields. A missing rule or sub-rule leaves that category at its defaults:
     * maximum 0, not required and no title.
     */
    private void applyAuthRule() {
        if (authRule != null) {
            FactoryAuthRule.AuthLicenseImageRule licenseRule = authRule.license_image;
            if (licenseRule != null) {
                businessCardMax = licenseRule.max_number;
                businessCardRequired = licenseRule.is_required;
                businessCardTitle = licenseRule.title_text;
            }

            FactoryAuthRule.AuthIdentityImageRule identityRule = authRule.identity_image;
            if (identityRule != null) {
                idCardMax = identityRule.max_number;
                idCardRequired = identityRule.is_required;
                idCardTitle = identityRule.title_text;
            }

            FactoryAuthRule.AuthContactWorkRule contactWorkRule = authRule.contact_work;
            if (contactWorkRule != null) {
                workCertifyMax = contactWorkRule.max_number;
                workCertifyRequired = contactWorkRule.is_required;
                workCertifyTitle = contactWorkRule.title_text;
            }

            FactoryAuthRule.AuthCertImageRule certImageRule = authRule.cert_image;
            if (certImageRule != null) {
                aptitudeMax = certImageRule.max_number;
                aptitudeRequired = certImageRule.is_required;
                aptitudeTitle = certImageRule.title_text;
            }
        }

        // 对必选的处理
        if (businessCardRequired == 1) {
            businessCardRequiredMark.setVisibility(View.VISIBLE);
        } else {
            businessCardRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (idCardRequired == 1) {
            idCardRequiredMark.setVisibility(View.VISIBLE);
        } else {
            idCardRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (workCertifyRequired == 1) {
            workCertifyRequiredMark.setVisibility(View.VISIBLE);
        } else {
            workCertifyRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (aptitudeRequired == 1) {
            aptitudeRequiredMark.setVisibility(View.VISIBLE);
        } else {
            aptitudeRequiredMark.setVisibility(View.INVISIBLE);
        }

        // 标题及已选数量
        businessCardTitleView.setText((TextUtils.isEmpty(businessCardTitle) ? "" : businessCardTitle) + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size()) + "/" + businessCardMax + ")");
        idCardTitleView.setText((TextUtils.isEmpty(idCardTitle) ? "" : idCardTitle) + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size()) + "/" + idCardMax + ")");
        workCertifyTitleView.setText((TextUtils.isEmpty(workCertifyTitle) ? "" : workCertifyTitle) + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size()) + "/" + workCertifyMax + ")");
        aptitudeTitleView.setText((TextUtils.isEmpty(aptitudeTitle) ? "" : aptitudeTitle) + " (" + (aptitudeLayout.getData() == null ? 0 : aptitudeLayout.getData().size()) + "/" + aptitudeMax + ")");

        // 营业执照
        businessCardLayout.setIsPlusSwitchOpened(true);
        businessCardLayout.setIsSortable(false);
        businessCardLayout.setDelegate(this);
        businessCardLayout.setMaxItemCount(businessCardMax);
        businessCardLayout.init(this);

        // 身份证
        idCardLayout.setIsPlusSwitchOpened(true);
        idCardLayout.setIsSortable(false);
        idCardLayout.setDelegate(this);
        idCardLayout.setMaxItemCount(idCardMax);
        idCardLayout.init(this);

        // 在职证明
        workCertifyLayout.setIsPlusSwitchOpened(true);
        workCertifyLayout.setIsSortable(false);
        workCertifyLayout.setDelegate(this);
        workCertifyLayout.setMaxItemCount(workCertifyMax);
        workCertifyLayout.init(this);

        // 企业资质证明
        aptitudeLayout.setIsPlusSwitchOpened(true);
        aptitudeLayout.setIsSortable(false);
        aptitudeLayout.setDelegate(this);
        aptitudeLayout.setMaxItemCount(aptitudeMax);
        aptitudeLayout.init(this);

        // 从 uploadData 取值填充
        fillExistingImages();
    }

    /**
     * 如果 uploadData 中存在对应的图片的值,则填充
     */
    private void fillExistingImages() {
        // Expects uploadData to be non-null. Only non-empty lists are applied, so a null or empty
        // list leaves that grid as init left it.
        ArrayList<String> licenseData = uploadData.license_image;
        ArrayList<String> identityData = uploadData.identity_image;
        ArrayList<String> contactData = uploadData.contact_work;
        ArrayList<String> certData = uploadData.cert_image;

        if (licenseData != null && licenseData.size() != 0) {
            businessCardLayout.setData(licenseData);
        }
        if (identityData != null && identityData.size() != 0) {
            idCardLayout.setData(identityData);
        }
        if (contactData != null && contactData.size() != 0) {
            workCertifyLayout.setData(contactData);
        }
        if (certData != null && certData.size() != 0) {
            aptitudeLayout.setData(certData);
        }
    }

    /**
     * Wires the three buttons to onClick and gives each uploader a callback. The four callbacks
     * differ only in which flag they set, and each checks all four flags, so the submit happens in
     * whichever callback reports last, whatever order the uploads finish in.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        businessCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> failedMap, ArrayList<String> successList) {
                // The success flag and result arguments are not read; reaching onSuccess is enough
                // to mark this category finished.
                businessCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeDone) {
                    uploadDialog.dismiss();
                    submitAudit();
                    LogUtils.printLong("FactoryAuthStep3Activity", "BCard 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                // A failure in any one category closes the dialog and cancels all four helpers.
                // The done flags are left as they are until resetUploadFlags runs on the next
                // successful token request.
                uploadDialog.dismiss();
                cancelUploads();
            }
        });

        idCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> failedMap, ArrayList<String> successList) {
                idCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeDone) {
                    uploadDialog.dismiss();
                    submitAudit();
                    LogUtils.printLong("FactoryAuthStep3Activity", "FImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
                cancelUploads();
            }
        });

        workCertifyUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> failedMap, ArrayList<String> successList) {
                workCertifyDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeDone) {
                    uploadDialog.dismiss();
                    submitAudit();
                    LogUtils.printLong("FactoryAuthStep3Activity", "PImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
                cancelUploads();
            }
        });

        aptitudeUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> failedMap, ArrayList<String> successList) {
                aptitudeDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeDone) {
                    uploadDialog.dismiss();
                    submitAudit();
                    LogUtils.printLong("FactoryAuthStep3Activity", "PReserve 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                uploadDialog.dismiss();
                cancelUploads();
            }
        });
    }

    /**
     * Called from every onFailure, and it cancels all four helpers, including those that had
     * nothing to upload this round or had already finished.
     */
    private void cancelUploads() {
        businessCardUploader.cancel();
        idCardUploader.cancel();
        workCertifyUploader.cancel();
        aptitudeUploader.cancel();
    }

    @Override
    public void onClick(View v) {
        // Only the next button does work of its own; back and previous both go to onBackPressed.
        switch (v.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;

            case R.id.authentication_tv_next:
                // 判断各项目是否必须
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

                if (aptitudeRequired == 1 && (aptitudeLayout.getData() == null || aptitudeLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传企业资质证书");
                    return;
                }

                // A fresh token is requested on every tap that passes the checks, and uploads
                // start only from its success callback.
                requestUploadToken();
                break;

            case R.id.authentication_tv_previous:
                onBackPressed();
                break;
        }
    }

    /**
     * 向服务器请求上传凭证,然后用此凭证上传图片
     */
    private void requestUploadToken() {
        // The TypeToken keeps the full generic type BaseResponseBean<UploadImgTokenData> at
        // runtime, so the response can be parsed into it.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();

        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null,
                new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this, type, "获取上传凭证中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<UploadImgTokenData> baseResponse, Call call, Response response) {
                        UploadImgTokenData data = baseResponse.data;
                        // A response without data ends the attempt silently: no dialog, no upload
                        // and no toast.
                        if (data != null) {
                            String token = data.token;
                            // The dialog is shown before resetUploadFlags because, when no
                            // category has images, resetUploadFlags dismisses it and submits at
                            // once; uploadWithToken then finds nothing to start.
                            uploadDialog.show();
                            resetUploadFlags();
                            uploadWithToken(token);
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("FactoryAuthStep3Activity", e.getLocalizedMessage());
                        // The toast depends on the current network state rather than on the
                        // exception: an offline device gets the network tip, anything else the
                        // generic failure tip.
                        if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep3Activity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("FactoryAuthStep3Activity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * 重置上传完成标记,没有选择图片的项目直接视为已完成
     */
    private void resetUploadFlags() {
        // All flags start false, and only empty categories are marked done and have their path map
        // and url list cleared. Example: licence and ID card chosen, the other two empty, leaves
        // workCertifyDone and aptitudeDone true, and the round waits for the licence and ID card
        // callbacks.
        businessCardDone = false;
        idCardDone = false;
        workCertifyDone = false;
        aptitudeDone = false;

        if (businessCardLayout.getData() == null || businessCardLayout.getData().size() == 0) {
            businessCardDone = true;
            businessCardPaths.clear();
            businessCardUrls.clear();
        }
        if (idCardLayout.getData() == null || idCardLayout.getData().size() == 0) {
            idCardDone = true;
            idCardPaths.clear();
            idCardUrls.clear();
        }
        if (workCertifyLayout.getData() == null || workCertifyLayout.getData().size() == 0) {
            workCertifyDone = true;
            workCertifyPaths.clear();
            workCertifyUrls.clear();
        }
        if (aptitudeLayout.getData() == null || aptitudeLayout.getData().size() == 0) {
            aptitudeDone = true;
            aptitudePaths.clear();
            aptitudeUrls.clear();
        }

        // With all four categories empty no helper is started, so no callback will ever report
        // back and the submit has to happen here.
        if (businessCardDone && idCardDone && workCertifyDone && aptitudeDone) {
            uploadDialog.dismiss();
            submitAudit();
            LogUtils.printLong("FactoryAuthStep3Activity", "全部都没有选择，直接跳转");
        }
    }

    /**
     * 使用上传凭证上传图片
     *
     * @param token 上传图片的凭证
     */
    private void uploadWithToken(String token) {
        // Starts one helper per non-empty category with the same token, passing the layout's
        // current list plus that category's path map and url list. Nothing is awaited here;
        // completion arrives through the callbacks set in bindListeners. This non-empty test is
        // the inverse of the empty test in resetUploadFlags, so each category is either marked
        // done there or started here.
        if (businessCardLayout.getData() != null && businessCardLayout.getData().size() != 0) {
            businessCardUploader.setup(businessCardLayout.getData(), businessCardPaths, businessCardUrls);
            businessCardUploader.upload(token);
        }

        if (idCardLayout.getData() != null && idCardLayout.getData().size() != 0) {
            idCardUploader.setup(idCardLayout.getData(), idCardPaths, idCardUrls);
            idCardUploader.upload(token);
        }

        if (workCertifyLayout.getData() != null && workCertifyLayout.getData().size() != 0) {
            workCertifyUploader.setup(workCertifyLayout.getData(), workCertifyPaths, workCertifyUrls);
            workCertifyUploader.upload(token);
        }

        if (aptitudeLayout.getData() != null && aptitudeLayout.getData().size() != 0) {
            aptitudeUploader.setup(aptitudeLayout.getData(), aptitudePaths, aptitudeUrls);
            aptitudeUploader.upload(token);
        }
    }

    private void submitAudit() {
        // 更新 uploadData 数据
        uploadData.license_image = businessCardUrls;
        uploadData.identity_image = idCardUrls;
        uploadData.contact_work = workCertifyUrls;
        uploadData.cert_image = aptitudeUrls;
        uploadData.is_draft = 0;

        ActionRequest<AuthUploadData> request = new ActionRequest<>();
        request.data = uploadData;
        String finalJson = new Gson().toJson(request);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        HttpRequests.postUrl(this, UrlConstants.factoryPending, finalJson,
                new DialogCallback<BaseResponseBean<Object>>(this, type, "正在提交审核中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> baseResponse, Call call, Response response) {
                        // 提交成功,切换到等待审核界面
                        ToastUtils.show("提交审核成功");
                        // After the waiting screen is opened, the broadcast reaches receivers
                        // registered for finishCurrentActivityAction, including the one initData
                        // registered for this activity.
                        AuthenticatingActivity.launch(FactoryAuthStep3Activity.this);

                        // 通知关闭认证流程的界面
                        Intent intent = new Intent();
                        intent.setAction(ActionKeys.finishCurrentActivityAction);
                        FactoryAuthStep3Activity.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("FactoryAuthStep3Activity", e.getLocalizedMessage());
                        // Shows the message from the exception's error object; unlike the token
                        // request, no network-state check is made here.
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }

    /**
     * super is not called, so this screen does not finish itself here. It opens step 2 from the
     * left with the current authRule and uploadData; images chosen on this screen are not written
     * into uploadData before this call.
     */
    @Override
    public void onBackPressed() {
        // 跳转到 FactoryAuthStep2Activity,并带上之前取得的值
        FactoryAuthStep2Activity.startFromLeft(this, authRule, uploadData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is nulled after unregistering, so it is unregistered at most once.
        if (null != finishReceiver) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or missing result data leaves the current selection untouched.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // Request codes come in pairs per category: odd codes come from the picker opened by the
        // plus item, even codes from the preview opened by tapping an image (1-2 licence, 3-4 ID
        // card, 5-6 work proof, 7-8 qualification). Each branch replaces the grid's data,
        // refreshes the counter, clears the path map and marks the category not done.
        if (requestCode == 1) {
            // 选择图片返回 BusinessCard
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            businessCardTitleView.setText((TextUtils.isEmpty(businessCardTitle) ? "" : businessCardTitle) + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size()) + "/" + businessCardMax + ")");
            businessCardPaths.clear();
            businessCardDone = false;
        } else if (requestCode == 2) {
            // 预览返回 BusinessCard
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            businessCardTitleView.setText((TextUtils.isEmpty(businessCardTitle) ? "" : businessCardTitle) + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size()) + "/" + businessCardMax + ")");
            businessCardPaths.clear();
            businessCardDone = false;
        } else if (requestCode == 3) {
            // 选择图片返回 idCard
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            idCardTitleView.setText((TextUtils.isEmpty(idCardTitle) ? "" : idCardTitle) + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size()) + "/" + idCardMax + ")");
            idCardPaths.clear();
            idCardDone = false;
        } else if (requestCode == 4) {
            // 预览返回 idCard
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            idCardTitleView.setText((TextUtils.isEmpty(idCardTitle) ? "" : idCardTitle) + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size()) + "/" + idCardMax + ")");
            idCardPaths.clear();
            idCardDone = false;
        } else if (requestCode == 5) {
            // 选择图片返回 workCertify
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            workCertifyTitleView.setText((TextUtils.isEmpty(workCertifyTitle) ? "" : workCertifyTitle) + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size()) + "/" + workCertifyMax + ")");
            workCertifyPaths.clear();
            workCertifyDone = false;
        } else if (requestCode == 6) {
            // 预览返回 workCertify
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            workCertifyTitleView.setText((TextUtils.isEmpty(workCertifyTitle) ? "" : workCertifyTitle) + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size()) + "/" + workCertifyMax + ")");
            workCertifyPaths.clear();
            workCertifyDone = false;
        } else if (requestCode == 7) {
            // 选择图片返回 aptitude
            aptitudeLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            aptitudeTitleView.setText((TextUtils.isEmpty(aptitudeTitle) ? "" : aptitudeTitle) + " (" + (aptitudeLayout.getData() == null ? 0 : aptitudeLayout.getData().size()) + "/" + aptitudeMax + ")");
            aptitudePaths.clear();
            aptitudeDone = false;
        } else if (requestCode == 8) {
            // 预览返回 aptitude
            aptitudeLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            aptitudeTitleView.setText((TextUtils.isEmpty(aptitudeTitle) ? "" : aptitudeTitle) + " (" + (aptitudeLayout.getData() == null ? 0 : aptitudeLayout.getData().size()) + "/" + aptitudeMax + ")");
            aptitudePaths.clear();
            aptitudeDone = false;
        }
    }

    @PermissionRequest(value = 1)
    private void pickBusinessCardImages() {
        // Storage-write and camera permissions must both be held before the picker opens. The
        // picker gets a photo directory on external storage, the grid's maximum count and its
        // current selection, and returns through request code 1.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo"),
                    businessCardLayout.getMaxItemCount(), businessCardLayout.getData(), false), 1);
        } else {
            // All four pickers use permission request code 1, which is the code
            // onPermissionsDenied checks.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickIdCardImages() {
        // Same flow as pickBusinessCardImages, for the ID card grid, with result code 3.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo"),
                    idCardLayout.getMaxItemCount(), idCardLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickWorkCertifyImages() {
        // Same flow as pickBusinessCardImages, for the work-proof grid, with result code 5.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo"),
                    workCertifyLayout.getMaxItemCount(), workCertifyLayout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickAptitudeImages() {
        // Same flow as pickBusinessCardImages, for the qualification grid, with result code 7.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo"),
                    aptitudeLayout.getMaxItemCount(), aptitudeLayout.getData(), false), 7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionUtils, passing this activity as the
        // PermissionCallback that receives the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Because every picker uses code 1, the denial toast cannot say which category was being
        // picked.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // 点击"加号"选择图片
        switch (sortableNinePhotoLayout.getId()) {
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
                pickAptitudeImages();
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // 用户点击"删除"图标时
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_business_card:
                // After the removal, the counter, path map and done flag are refreshed the same
                // way as after a picker result, so the next upload round sends this category
                // again.
                businessCardLayout.removeItem(position);
                businessCardTitleView.setText((TextUtils.isEmpty(businessCardTitle) ? "" : businessCardTitle) + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size()) + "/" + businessCardMax + ")");
                businessCardPaths.clear();
                businessCardDone = false;
                break;

            case R.id.authentication_f_id_card:
                idCardLayout.removeItem(position);
                idCardTitleView.setText((TextUtils.isEmpty(idCardTitle) ? "" : idCardTitle) + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size()) + "/" + idCardMax + ")");
                idCardPaths.clear();
                idCardDone = false;
                break;

            case R.id.authentication_f_work_certify:
                workCertifyLayout.removeItem(position);
                workCertifyTitleView.setText((TextUtils.isEmpty(workCertifyTitle) ? "" : workCertifyTitle) + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size()) + "/" + workCertifyMax + ")");
                workCertifyPaths.clear();
                workCertifyDone = false;
                break;

            case R.id.authentication_f_aptitude_certify:
                aptitudeLayout.removeItem(position);
                aptitudeTitleView.setText((TextUtils.isEmpty(aptitudeTitle) ? "" : aptitudeTitle) + " (" + (aptitudeLayout.getData() == null ? 0 : aptitudeLayout.getData().size()) + "/" + aptitudeMax + ")");
                aptitudePaths.clear();
                aptitudeDone = false;
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // 点击图片进行预览操作
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_business_card:
                // The tapped grid's models list is passed twice, along with the tapped position,
                // and the even request code brings the preview's result back to onActivityResult.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, businessCardLayout.getMaxItemCount(), models, models, position, false), 2);
                break;

            case R.id.authentication_f_id_card:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, idCardLayout.getMaxItemCount(), models, models, position, false), 4);
                break;

            case R.id.authentication_f_work_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, workCertifyLayout.getMaxItemCount(), models, models, position, false), 6);
                break;

            case R.id.authentication_f_aptitude_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, aptitudeLayout.getMaxItemCount(), models, models, position, false), 8);
                break;
        }
    }
}
