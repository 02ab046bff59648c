/*
 * Runs the third page of the factory authentication flow. It shows four image groups: business
 * licence, legal person ID, contact work proof and qualification certificate. Each group's limit,
 * required mark and title come from the FactoryAuthRule passed in, and its images are prefilled
 * from the AuthUploadData. Picking, previewing and deleting go through the photo picker activities
 * and the nine-photo layout delegate callbacks, and each change resets that group's upload state.
 * On next, required groups are checked, an upload token is fetched, and each non-empty group is
 * uploaded by its own QiniuUploadHelper; uploadData is submitted only once all four shared done
 * flags are true, after which a finish broadcast is sent.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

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
import com.norvarel.lansarex.net.bean.authentication.v2.AuthUploadData;
import com.norvarel.lansarex.net.bean.authentication.v2.FactoryAuthRule;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:(工厂认证第三步页面)
 */

public class FactoryAuthStep3Activity extends BaseActivity implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate,
        PermissionUtils.PermissionCallback {

    // 返回图标
    private ImageView backButton;
    // 图片选择路由标识
    private static final int CHOOSE_BCARD = 1;
    /**
     * Each group has a CHOOSE code, used by its pick method, and a PREVIEW code, used by
     * onClickNinePhotoItem; onActivityResult maps each code back to its group.
     */
    private static final int PREVIEW_BCARD = 2;
    private static final int CHOOSE_ICARD = 3;
    private static final int PREVIEW_ICARD = 4;
    private static final int CHOOSE_PCERTIFY = 5;
    private static final int PREVIEW_PCERTIFY = 6;
    private static final int CHOOSE_PRESERVE = 7;
    private static final int PREVIEW_PRESERVE = 8;
    // 四组必填标识
    private TextView businessCardRequiredMark;
    private TextView idCardRequiredMark;
    private TextView workCertifyRequiredMark;
    private TextView aptitudeCertifyRequiredMark;
    // 上传营业执照,法人身份证,联系人工作证明,企业资质证书
    private BGASortableNinePhotoLayout businessCardLayout; // 营业执照
    private BGASortableNinePhotoLayout idCardLayout; // 法人身份证
    private BGASortableNinePhotoLayout workCertifyLayout; // 联系人工作证明
    private BGASortableNinePhotoLayout aptitudeCertifyLayout; // 企业资质证书
    // 上述各组标题
    private TextView businessCardTitle;
    private TextView idCardTitle;
    private TextView workCertifyTitle;
    private TextView aptitudeCertifyTitle;
    // 上述各组最大数量
    private int businessCardMaxCount;
    /**
     * Limits come from applyAuthRule and stay 0 when the rule or its group entry is null; each one
     * is handed to its layout's setMaxItemCount and shown after the slash in the title.
     */
    private int idCardMaxCount;
    private int workCertifyMaxCount;
    private int aptitudeCertifyMaxCount;
    // 上述各组是否必填
    private int businessCardRequired;// 0-非必填选项;1-必填选项
    /**
     * Only the value 1 counts as required, both for the visible mark and for the check in onClick;
     * any other value, including the default 0, means optional.
     */
    private int idCardRequired;
    private int workCertifyRequired;
    private int aptitudeCertifyRequired;
    // 上述各组标题文字
    private String businessCardTitleText;
    private String idCardTitleText;
    private String workCertifyTitleText;
    private String aptitudeCertifyTitleText;
    // 上一步,下一步按钮
    private TextView previousButton;
    private TextView nextButton;
    // 页面关闭通知
    private FinishCurrentActReceiver finishReceiver;
    // 业务流程数据 和 上传图片数据
    private FactoryAuthRule authRule; // 各业务配置规则
    private AuthUploadData uploadData; // 要上传的数据
    // 图片上传工具
    private QiniuUploadHelper businessCardUploader;
    /**
     * One helper per group, so each group's upload reports to its own listener and sets only its
     * own done flag.
     */
    private QiniuUploadHelper idCardUploader;
    private QiniuUploadHelper workCertifyUploader;
    private QiniuUploadHelper aptitudeCertifyUploader;
    // 上传返回的URL集合
    private SparseArray<String> businessCardUrls;
    /**
     * Each group's URL array is handed to its helper in setup and is cleared whenever that group's
     * images change or the group is empty at upload time.
     */
    private SparseArray<String> idCardUrls;
    private SparseArray<String> workCertifyUrls;
    private SparseArray<String> aptitudeCertifyUrls;
    // 最终所选图片路径集合
    private ArrayList<String> businessCardPaths;
    /**
     * Each group's path list is handed to its helper in setup; submitAuth then writes the same
     * lists into uploadData, and resetUploadState empties them for groups with no images.
     */
    private ArrayList<String> idCardPaths;
    private ArrayList<String> workCertifyPaths;
    private ArrayList<String> aptitudeCertifyPaths;
    // 图片上传标记
    private boolean businessCardDone;
    /**
     * resetUploadState sets a flag to true for an empty group, and the group's onSuccess sets it
     * true after an upload. A change to the group's images sets it back to false. Submission
     * happens only at the moment all four are true.
     */
    private boolean idCardDone;
    private boolean workCertifyDone;
    private boolean aptitudeCertifyDone;
    // 加载框
    private Dialog loadingDialog;

    /**
     * 页面开启方法
     */
    public static void start(Context context, FactoryAuthRule authRule, AuthUploadData data) {
        // The rule and upload data travel as Serializable extras and are read back with
        // getSerializableExtra in onCreate and onNewIntent.
        Intent starter = new Intent(context, FactoryAuthStep3Activity.class);
        starter.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
        starter.putExtra(ExtraKeys.factoryAuthUploadData, data);
        // The slide transition can only be applied through an Activity; any other Context starts
        // the page without it.
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    /**
     * Activity 生命周期重写方法，用于填充内容 View
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews. initData then configures the views found
        // there, and bindListeners must come after initData because it sets listeners on the
        // uploaders that initData creates.
        setContentView(R.layout.activity_f_authentication3);

        // 接受上一页面传递过来的配置数据和上传数据
        Intent intent = getIntent();
        // Either extra may be null. applyAuthRule copes with a null rule, but loadExistingImages
        // reads uploadData's fields directly, so this page needs uploadData to be present.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData); // 认证配置规则
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData); // 要上传的数据
        LogUtils.printLong("ceshi", "(3 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));

        // 1. 找控件
        findViews();

        // 2. 初始化
        initData();

        // 3. 事件控制
        bindListeners();
    }

    /**
     * When an existing instance is brought back, only the two data fields are replaced.
     * applyAuthRule and loadExistingImages do not run again, so titles, limits and shown images
     * stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 接受上一页面传递过来的配置数据和上传数据
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData); // 认证配置规则
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData); // 要上传的数据
        LogUtils.printLong("ceshi", "(3 - onNewIntent)要上传的数据: " + new Gson().toJson(uploadData));
    }

    /**
     * 找控件
     */
    private void findViews() {
        // All fields are filled here before applyAuthRule reads them, so this must run first.
        backButton = findViewTyped(R.id.authentication_iv_back);
        businessCardTitle = findViewTyped(R.id.authentication_f_tv_business_card);
        idCardTitle = findViewTyped(R.id.authentication_f_tv_id_card);
        workCertifyTitle = findViewTyped(R.id.authentication_f_tv_work_certify);
        aptitudeCertifyTitle = findViewTyped(R.id.authentication_f_tv_aptitude_certify);
        businessCardRequiredMark = findViewTyped(R.id.authentication_f_business_card_necessary);
        idCardRequiredMark = findViewTyped(R.id.authentication_f_id_card_necessary);
        workCertifyRequiredMark = findViewTyped(R.id.authentication_f_work_certify_necessary);
        aptitudeCertifyRequiredMark = findViewTyped(R.id.authentication_f_aptitude_certify_necessary);
        previousButton = findViewTyped(R.id.authentication_tv_previous);
        nextButton = findViewTyped(R.id.authentication_tv_next);
        businessCardLayout = findViewTyped(R.id.authentication_f_business_card);
        idCardLayout = findViewTyped(R.id.authentication_f_id_card);
        workCertifyLayout = findViewTyped(R.id.authentication_f_work_certify);
        aptitudeCertifyLayout = findViewTyped(R.id.authentication_f_aptitude_certify);
    }

    /**
     * 初始化
     */
    private void initData() {
        // 图片配置
        applyAuthRule();

        // 初始化关闭接收器
        finishReceiver = new FinishCurrentActReceiver();
        // The receiver is registered here and unregistered in onDestroy; its action is the same
        // one that submitAuth broadcasts after a successful submit.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, filter);

        // 初始化图片上传工具
        businessCardUploader = new QiniuUploadHelper(this);
        idCardUploader = new QiniuUploadHelper(this);
        workCertifyUploader = new QiniuUploadHelper(this);
        aptitudeCertifyUploader = new QiniuUploadHelper(this);

        // 初始化上传返回的URL集合
        businessCardUrls = new SparseArray<>();
        idCardUrls = new SparseArray<>();
        workCertifyUrls = new SparseArray<>();
        aptitudeCertifyUrls = new SparseArray<>();

        // 初始化要上传图片集合
        businessCardPaths = new ArrayList<>();
        idCardPaths = new ArrayList<>();
        workCertifyPaths = new ArrayList<>();
        aptitudeCertifyPaths = new ArrayList<>();

        // 加载框
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        // Neither back nor an outside touch closes the dialog; here it is dismissed only by the
        // upload callbacks and by resetUploadState.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);

    }

    /**
     * 图片配置
     */
    private void applyAuthRule() {
        // With no rule, or with a group entry missing, that group keeps its defaults: max 0, not
        // required, null title.
        if (null != authRule) {
            if (null != authRule.license_img) {
                businessCardMaxCount = authRule.license_img.max_number;
                businessCardRequired = authRule.license_img.is_required;
                businessCardTitleText = authRule.license_img.title_text;
            }
            if (null != authRule.corporate_identity_img) {
                idCardMaxCount = authRule.corporate_identity_img.max_number;
                idCardRequired = authRule.corporate_identity_img.is_required;
                idCardTitleText = authRule.corporate_identity_img.title_text;
            }
            if (null != authRule.working_proof) {
                workCertifyMaxCount = authRule.working_proof.max_number;
                workCertifyRequired = authRule.working_proof.is_required;
                workCertifyTitleText = authRule.working_proof.title_text;
            }
            if (null != authRule.cert_image) {
                aptitudeCertifyMaxCount = authRule.cert_image.max_number;
                aptitudeCertifyRequired = authRule.cert_image.is_required;
                aptitudeCertifyTitleText = authRule.cert_image.title_text;
            }
        }

        // Only 1 shows the mark. INVISIBLE hides the mark but keeps its space, so the layout does
        // not shift between required and optional groups.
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
        if (aptitudeCertifyRequired == 1) {
            aptitudeCertifyRequiredMark.setVisibility(View.VISIBLE);
        } else {
            aptitudeCertifyRequiredMark.setVisibility(View.INVISIBLE);
        }

        // The title is the text followed by " (count/max)". For title "A", a layout holding 2
        // images and max 3, this gives "A (2/3)". A null or empty title leaves just " (2/3)", and
        // a null data list counts as 0.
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

        // 配置拍照组件
        businessCardLayout.setIsPlusSwitchOpened(true);
        // Every group gets the same setup: plus tile on, drag sorting off, this page as delegate,
        // its own limit, then init with this page.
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

        // 加载数据
        loadExistingImages();
    }

    /**
     * 加载数据
     */
    private void loadExistingImages() {
        // Reads uploadData's four lists directly, so uploadData must not be null by this point.
        ArrayList<String> businessCardData = uploadData.license_img;
        ArrayList<String> idCardData = uploadData.corporate_identity_img;
        ArrayList<String> workCertifyData = uploadData.working_proof;
        ArrayList<String> aptitudeCertifyData = uploadData.cert_image;

        // A null or empty list is skipped, leaving the layout as init left it; a non-empty list
        // replaces the layout's data.
        if (businessCardData != null && businessCardData.size() != 0) {
            businessCardLayout.setData(businessCardData);
        }
        if (idCardData != null && idCardData.size() != 0) {
            idCardLayout.setData(idCardData);
        }
        if (workCertifyData != null && workCertifyData.size() != 0) {
            workCertifyLayout.setData(workCertifyData);
        }
        if (aptitudeCertifyData != null && aptitudeCertifyData.size() != 0) {
            aptitudeCertifyLayout.setData(aptitudeCertifyData);
        }
    }

    /**
     * 事件控制
     */
    private void bindListeners() {
        // The back icon and previous button both lead to onBackPressed; next leads to validation
        // and upload.
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 营业执照图片上传工具回调
        businessCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSuccess, SparseArray<String> urls, ArrayList<String> paths) {
                // Each success callback sets its own flag and then checks all four, so whichever
                // group finishes last dismisses the dialog and submits. Empty groups were already
                // marked done in resetUploadState, so they never hold up this check. The
                // callback's arguments are not read.
                businessCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.printLong("FactoryAuthStep3Activity", "BCard 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                // If any group fails, the dialog closes and all four helpers are cancelled. The
                // done flags are left as they are until the next resetUploadState clears them.
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // 法人身份证照片上传工具回调
        idCardUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSuccess, SparseArray<String> urls, ArrayList<String> paths) {
                // Same completion check as the business card listener; the order in which groups
                // finish does not matter.
                idCardDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.printLong("FactoryAuthStep3Activity", "FImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // 联系人证明上传工具图片回调
        workCertifyUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSuccess, SparseArray<String> urls, ArrayList<String> paths) {
                // Same completion check; only the last of the four to finish triggers submitAuth.
                workCertifyDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.printLong("FactoryAuthStep3Activity", "PImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                cancelUploads();
            }
        });

        // 企业资质证书图片上传工具回调
        aptitudeCertifyUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSuccess, SparseArray<String> urls, ArrayList<String> paths) {
                // Same completion check as the other three listeners.
                aptitudeCertifyDone = true;
                if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
                    loadingDialog.dismiss();
                    submitAuth();
                    LogUtils.printLong("FactoryAuthStep3Activity", "PReserve 已经全部上传过了,直接上传");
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
     * 取消所有图片上传
     */
    private void cancelUploads() {
        // Called from every onFailure. Done flags and URL arrays are left untouched here.
        businessCardUploader.cancel();
        idCardUploader.cancel();
        workCertifyUploader.cancel();
        aptitudeCertifyUploader.cancel();
    }

    /**
     * 相关点击事件
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; only ids of views that were given this listener reach here.
        switch (view.getId()) {
            // 返回
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_next:
                // Required groups are checked in a fixed order: licence, ID card, work proof,
                // certificate. The first empty one shows its toast, and the break leaves the
                // switch, so no token is requested. Only emptiness is checked, not the count
                // against the max.
                if (businessCardRequired == 1) {
                    if (businessCardLayout.getData() == null || businessCardLayout.getData().size() == 0) {
                        ToastUtils.show("请上传营业执照");
                        break;
                    }
                }
                if (idCardRequired == 1) {
                    if (idCardLayout.getData() == null || idCardLayout.getData().size() == 0) {
                        ToastUtils.show("请上传法人身份证");
                        break;
                    }
                }
                if (workCertifyRequired == 1) {
                    if (workCertifyLayout.getData() == null || workCertifyLayout.getData().size() == 0) {
                        ToastUtils.show("请上传联系人工作证明");
                        break;
                    }
                }
                if (aptitudeCertifyRequired == 1) {
                    if (aptitudeCertifyLayout.getData() == null || aptitudeCertifyLayout.getData().size() == 0) {
                        ToastUtils.show("请上传企业资质证书");
                        break;
                    }
                }

                // 请求上传凭证
                requestUploadToken();
                break;
            case R.id.authentication_tv_previous:
                onBackPressed();
                break;
        }
    }

    /**
     * 请求上传凭证, 进行图片上传
     */
    private void requestUploadToken() {
        // The anonymous TypeToken subclass keeps the generic type
        // BaseResponseBean<UploadImgTokenData> at runtime, so the callback can parse the body into
        // it.
        Type responseType = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        DialogCallback dialogCallback = new DialogCallback(this, responseType, "获取上传凭证中...") {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object t, Call call, Response response) {
                // If the response carries no data, nothing further happens: no dialog and no
                // upload.
                BaseResponseBean<UploadImgTokenData> body = (BaseResponseBean<UploadImgTokenData>) t;
                UploadImgTokenData data = body.data;
                if (null != data) {
                    String token = data.token;
                    // 执行图片上传逻辑
                    loadingDialog.show();
                    // Order matters. The loading dialog is shown first. resetUploadState may then
                    // dismiss it and submit at once when every group is empty. uploadImages then
                    // starts only the non-empty groups with this token.
                    resetUploadState();
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep3Activity", e.getLocalizedMessage());
                // The tip depends on whether any network is available: with none, the user gets
                // the network tip; otherwise the failure is logged and a generic failure tip is
                // shown.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep3Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("FactoryAuthStep3Activity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        };
        // The null is cast to Map so the call resolves to the method that takes a parameter map;
        // no query parameters are sent.
        HttpRequests.getWithParams(this,
                UrlConstants.qiniuTokenGet,
                (Map) null,
                dialogCallback);
    }

    /**
     * 重置上传图片工具的上传状态
     */
    private void resetUploadState() {
        // All four flags are cleared first, so a finished earlier round cannot count toward this
        // one.
        businessCardDone = false;
        idCardDone = false;
        workCertifyDone = false;
        aptitudeCertifyDone = false;

        // An empty group has nothing to upload, so it is marked done now and its old URLs and
        // paths are dropped. Example: if only the ID card group has images, the other three flags
        // become true and submission waits for idCardUploader's onSuccess.
        if (businessCardLayout.getData() == null || businessCardLayout.getData().size() == 0) {
            businessCardDone = true;
            businessCardUrls.clear();
            businessCardPaths.clear();
        }
        if (idCardLayout.getData() == null || idCardLayout.getData().size() == 0) {
            idCardDone = true;
            idCardUrls.clear();
            idCardPaths.clear();
        }
        if (workCertifyLayout.getData() == null || workCertifyLayout.getData().size() == 0) {
            workCertifyDone = true;
            workCertifyUrls.clear();
            workCertifyPaths.clear();
        }
        if (aptitudeCertifyLayout.getData() == null || aptitudeCertifyLayout.getData().size() == 0) {
            aptitudeCertifyDone = true;
            aptitudeCertifyUrls.clear();
            aptitudeCertifyPaths.clear();
        }

        // When every group is empty, no helper is started to call back, so submission has to
        // happen here directly.
        if (businessCardDone && idCardDone && workCertifyDone && aptitudeCertifyDone) {
            loadingDialog.dismiss();
            submitAuth();
            LogUtils.printLong("FactoryAuthStep3Activity", "全部都没有选择，直接跳转");
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(String token) {
        // 1.1 营业执照
        if (null != businessCardLayout.getData() && businessCardLayout.getData().size() != 0) {
            // The helper gets the layout's current list together with this group's URL array and
            // path list; submitAuth later sends that same path list.
            businessCardUploader.setup(businessCardLayout.getData(), businessCardUrls, businessCardPaths);
            businessCardUploader.upload(token);
        }
        // 1.2 法人身份证
        if (null != idCardLayout.getData() && idCardLayout.getData().size() != 0) {
            idCardUploader.setup(idCardLayout.getData(), idCardUrls, idCardPaths);
            idCardUploader.upload(token);
        }
        // 1.3 联系人证明
        if (null != workCertifyLayout.getData() && workCertifyLayout.getData().size() != 0) {
            workCertifyUploader.setup(workCertifyLayout.getData(), workCertifyUrls, workCertifyPaths);
            workCertifyUploader.upload(token);
        }
        // 1.4 企业资质证书
        if (null != aptitudeCertifyLayout.getData() && aptitudeCertifyLayout.getData().size() != 0) {
            aptitudeCertifyUploader.setup(aptitudeCertifyLayout.getData(), aptitudeCertifyUrls, aptitudeCertifyPaths);
            aptitudeCertifyUploader.upload(token);
        }
    }

    /**
     * 提交数据完成审核
     */
    private void submitAuth() {
        // The four image lists in uploadData are replaced by the path lists, whatever they held
        // before, and is_draft is sent as the string "0".
        uploadData.license_img = businessCardPaths;
        uploadData.corporate_identity_img = idCardPaths;
        uploadData.working_proof = workCertifyPaths;
        uploadData.cert_image = aptitudeCertifyPaths;
        uploadData.is_draft = "0";

        // 创建请求实体类
        ActionRequest<Object> requestData = new ActionRequest<>();
        // The whole uploadData goes in the request's data field and is sent as a Gson-built JSON
        // body.
        requestData.data = uploadData;

        // 构建请求
        Type responseType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.shopEnterSubmit, new Gson().toJson(requestData), new DialogCallback(FactoryAuthStep3Activity.this, responseType, "正在提交审核中...") {
            @Override
            public void onSuccess(Object t, Call call, Response response) {
                // On success the next screen is opened first, then the finish broadcast is sent.
                ToastUtils.show("提交审核成功");
                AuthenticatingActivity.start(FactoryAuthStep3Activity.this);
                // The broadcast uses the same action this screen registered its receiver for in
                // initData, so every receiver listening for it is notified, including
                // this screen's own.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.finishCurrentActivityAction);
                FactoryAuthStep3Activity.this.sendBroadcast(intent);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep3Activity", e.getLocalizedMessage());
                // getError() must be non-null here, since its message is read without a check.
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 重写返回键事件
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this page by itself; it opens step 2
        // through startReversed with the current rule and data. uploadData's image lists are
        // replaced only in submitAuth, so images picked here are not carried back in it.
        FactoryAuthStep2Activity.startReversed(this, authRule, uploadData);
    }

    /**
     * 注销关闭接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check plus reset makes unregistering happen at most once.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 图片选择回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result with no intent leaves the group unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // Each branch follows the same pattern. It replaces the group's images with the returned
        // selection and redraws its count title. It then clears the group's old URLs and marks it
        // not done, so the next upload round treats it afresh.
        if (requestCode == CHOOSE_BCARD) {
            // 拍照 or 从相册选择
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                    + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                    + "/" + businessCardMaxCount + ")");
            businessCardUrls.clear();
            businessCardDone = false;
        } else if (requestCode == PREVIEW_BCARD) {
            // 预览图片
            businessCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            businessCardTitle.setText((TextUtils.isEmpty(businessCardTitleText) ? "" : businessCardTitleText)
                    + " (" + (businessCardLayout.getData() == null ? 0 : businessCardLayout.getData().size())
                    + "/" + businessCardMaxCount + ")");
            businessCardUrls.clear();
            businessCardDone = false;
        } else if (requestCode == CHOOSE_ICARD) {
            // 拍照 or 从相册选择
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                    + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                    + "/" + idCardMaxCount + ")");
            idCardUrls.clear();
            idCardDone = false;
        } else if (requestCode == PREVIEW_ICARD) {
            // 预览图片
            idCardLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            idCardTitle.setText((TextUtils.isEmpty(idCardTitleText) ? "" : idCardTitleText)
                    + " (" + (idCardLayout.getData() == null ? 0 : idCardLayout.getData().size())
                    + "/" + idCardMaxCount + ")");
            idCardUrls.clear();
            idCardDone = false;
        } else if (requestCode == CHOOSE_PCERTIFY) {
            // 拍照 or 从相册选择
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                    + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                    + "/" + workCertifyMaxCount + ")");
            workCertifyUrls.clear();
            workCertifyDone = false;
        } else if (requestCode == PREVIEW_PCERTIFY) {
            // 预览图片
            workCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            workCertifyTitle.setText((TextUtils.isEmpty(workCertifyTitleText) ? "" : workCertifyTitleText)
                    + " (" + (workCertifyLayout.getData() == null ? 0 : workCertifyLayout.getData().size())
                    + "/" + workCertifyMaxCount + ")");
            workCertifyUrls.clear();
            workCertifyDone = false;
        } else if (requestCode == CHOOSE_PRESERVE) {
            // 拍照 or 从相册选择
            aptitudeCertifyLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                    + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                    + "/" + aptitudeCertifyMaxCount + ")");
            aptitudeCertifyUrls.clear();
            aptitudeCertifyDone = false;
        } else if (requestCode == PREVIEW_PRESERVE) {
            // 预览图片
            aptitudeCertifyLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            aptitudeCertifyTitle.setText((TextUtils.isEmpty(aptitudeCertifyTitleText) ? "" : aptitudeCertifyTitleText)
                    + " (" + (aptitudeCertifyLayout.getData() == null ? 0 : aptitudeCertifyLayout.getData().size())
                    + "/" + aptitudeCertifyMaxCount + ")");
            aptitudeCertifyUrls.clear();
            aptitudeCertifyDone = false;
        }
    }

    /**
     * 图片选择
     */
    @PermissionRequest(1)
    private void pickBusinessCard() {
        // Both storage writing and the camera must be granted before the picker opens.
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File goodsImgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                    + File.separator + "mine" + File.separator + "photo");
            // The picker gets the group's limit and current selection, and photos it takes are
            // stored in the directory above; its result returns under CHOOSE_BCARD.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, goodsImgDir,
                    businessCardLayout.getMaxItemCount(), businessCardLayout.getData(), false), CHOOSE_BCARD);
        } else {
            // Without the permissions, PermissionUtils is asked for them with the explanation text
            // and code 1, the code all four pickers share.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow as pickBusinessCard for the ID card group, returning under CHOOSE_ICARD.
     */
    @PermissionRequest(1)
    private void pickIdCard() {
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File goodsImgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                    + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, goodsImgDir,
                    idCardLayout.getMaxItemCount(), idCardLayout.getData(), false), CHOOSE_ICARD);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow for the work proof group, returning under CHOOSE_PCERTIFY.
     */
    @PermissionRequest(1)
    private void pickWorkCertify() {
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File goodsImgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                    + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, goodsImgDir,
                    workCertifyLayout.getMaxItemCount(), workCertifyLayout.getData(), false), CHOOSE_PCERTIFY);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow for the certificate group, returning under CHOOSE_PRESERVE.
     */
    @PermissionRequest(1)
    private void pickAptitudeCertify() {
        String[] perms = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File goodsImgDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                    + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, goodsImgDir,
                    aptitudeCertifyLayout.getMaxItemCount(), aptitudeCertifyLayout.getData(), false), CHOOSE_PRESERVE);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils receives the results with this page as callback, which routes them to
        // onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // All four pickers request with code 1, so this one message covers every group.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 以下为 BGASortableNinePhotoLayout 回调
     */
    // 加号点击
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> data) {
        // The layout's id selects the group; each id is the one its field was found with in
        // findViews.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_business_card:
                pickBusinessCard();
                break;
            case R.id.authentication_f_id_card:
                pickIdCard();
                break;
            case R.id.authentication_f_work_certify:
                pickWorkCertify();
                break;
            case R.id.authentication_f_aptitude_certify:
                pickAptitudeCertify();
                break;
        }
    }

    // 删除点击
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> data) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_business_card:
                // After removal the title shows the new count. URLs are cleared and the flag reset
                // because any earlier upload no longer matches the selection.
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
        }
    }

    // 图片点击
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> data) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_business_card:
                // The current list is passed as both the preview list and the selected list,
                // opening at the tapped position; the result returns under the group's PREVIEW
                // code.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, businessCardLayout.getMaxItemCount(), data, data, position, false), PREVIEW_BCARD);
                break;
            case R.id.authentication_f_id_card:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, idCardLayout.getMaxItemCount(), data, data, position, false), PREVIEW_ICARD);
                break;
            case R.id.authentication_f_work_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, workCertifyLayout.getMaxItemCount(), data, data, position, false), PREVIEW_PCERTIFY);
                break;
            case R.id.authentication_f_aptitude_certify:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, aptitudeCertifyLayout.getMaxItemCount(), data, data, position, false), PREVIEW_PRESERVE);
                break;
        }
    }
}
