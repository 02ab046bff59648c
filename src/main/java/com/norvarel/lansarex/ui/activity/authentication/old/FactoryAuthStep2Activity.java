/*
 * Middle step of a factory authentication flow, between FactoryAuthStep1Activity and
 * FactoryAuthStep3Activity. It shows four photo areas (logo, factory image, product image, product
 * reserve) and sizes them and marks them required from a FactoryAuthRule. The areas are pre-filled
 * from an AuthUploadData that arrives in the intent. On Next it checks the required areas, fetches
 * an upload token, marks empty areas as done, and starts one QiniuUploadHelper for each non-empty
 * area. Each uploader's success sets its own flag, and whichever area finishes last writes the
 * result lists into the AuthUploadData and opens step 3. Any failure cancels all four uploaders,
 * and changing an area's photos resets that area so it is uploaded again.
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
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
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
 * Serves as click listener for the back, previous and next views, as the PermissionUtils callback,
 * and as delegate for all four photo layouts. Each shared callback therefore switches on the view
 * id to find which area it concerns.
 */
public class FactoryAuthStep2Activity extends BaseActivity implements View.OnClickListener,
        PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private ImageView backImageView;
    private TextView logoTextView;
    /**
     * Only the factory, product and reserve title views get the "title (count/max)" text in this
     * class; logoTextView is looked up but never given text here.
     */
    private TextView factoryImageTextView;
    private TextView productImageTextView;
    private TextView productReserveTextView;

    /**
     * A required mark is VISIBLE when the matching rule's is_required is 1 and INVISIBLE
     * otherwise. INVISIBLE keeps the mark's space in the layout.
     */
    private TextView logoRequiredMark;
    private TextView factoryImageRequiredMark;
    private TextView productImageRequiredMark;
    private TextView productReserveRequiredMark;

    private TextView previousButton;
    private TextView nextButton;
    /**
     * The list each area returns from getData() is what Next validates and what uploadImages hands
     * to that area's uploader.
     */
    private BGASortableNinePhotoLayout logoPhotoLayout;
    private BGASortableNinePhotoLayout factoryImagePhotoLayout;
    private BGASortableNinePhotoLayout productImagePhotoLayout;
    private BGASortableNinePhotoLayout productReservePhotoLayout;

    //QiniuUploadHelper 有一个图片上传失败，则取消全部上传
    private QiniuUploadHelper logoUploader;
    private QiniuUploadHelper factoryImageUploader;
    private QiniuUploadHelper productImageUploader;
    private QiniuUploadHelper productReserveUploader;

    /**
     * Each key array goes to its uploader in uploadImages. It is cleared whenever that area's
     * photos change, so keys from an earlier pick do not carry over.
     */
    private SparseArray<String> logoKeyArray; // 上传logo图片key的集合
    private SparseArray<String> factoryImageKeyArray; // 上传factoryImage图片key的集合
    private SparseArray<String> productImageKeyArray; // 上传productImage图片key的集合
    private SparseArray<String> productReserveKeyArray; // 上传productReserve图片key的集合

    /**
     * gotoStep3 stores these very list objects into uploadData, replacing the lists uploadData
     * arrived with.
     */
    private ArrayList<String> logoResultList;  //流程上传成功后需要的图片结果
    private ArrayList<String> factoryImageResultList;  //流程上传成功后需要的图片结果
    private ArrayList<String> productImageResultList;  //流程上传成功后需要的图片结果
    private ArrayList<String> productReserveResultList;  //流程上传成功后需要的图片结果

    /**
     * One done flag per area. It is set true by that uploader's onSuccess, or by skipEmptyUploads
     * when the area is empty. Step 3 opens once all four are true. Flags are reset at the start of
     * each upload attempt and whenever the area's photos change.
     */
    private boolean logoUploaded;
    private boolean factoryImageUploaded;
    private boolean productImageUploaded;
    private boolean productReserveUploaded;

    /**
     * Built once in initData and shown only after a token arrives. It cannot be cancelled by touch
     * or back, so only the success checks, skipEmptyUploads and onFailure dismiss it.
     */
    private Dialog progressDialog;  // 上传图片的进度框

    /**
     * These limits keep their default of 0 when the rule or its sub-rule is absent, and that 0 is
     * passed as-is to setMaxItemCount.
     */
    private int logoMaxNumber;     // 认证资料上传规则,最多可以上传的logo图片
    private int factoryImageMaxNumber;  // 认证资料上传规则,最多可以上传的factoryImage图片
    private int productImageMaxNumber;  // 认证资料上传规则,最多可以上传的productImage图片
    private int productReserveMaxNumber;  // 认证资料上传规则,最多可以上传的productReserve图片
    /**
     * is_required is compared only with 1; any other value, including the default 0, makes the
     * area optional.
     */
    private int logoRequired;     // 认证资料上传规则,是否必选logo图片
    private int factoryImageRequired;  // 认证资料上传规则,是否必选factoryImage图片
    private int productImageRequired;  // 认证资料上传规则,是否必选productImage图片
    private int productReserveRequired;  // 认证资料上传规则,是否必选productReserve图片
    /**
     * A null or empty title is shown as an empty string in the count text.
     */
    private String logoTitle;     // 认证资料上传规则,logo图片标题
    private String factoryImageTitle;  // 认证资料上传规则,factoryImage图片标题
    private String productImageTitle;  // 认证资料上传规则,productImage图片标题
    private String productReserveTitle;  // 认证资料上传规则,productReserve图片标题

    /**
     * Registered in initData for ActionKeys.finishCurrentActivityAction; unregistered and cleared
     * in onDestroy.
     */
    private FinishCurrentActReceiver finishReceiver;
    /**
     * The rule and the upload data arrive as Serializable extras and are passed on to step 1 or
     * step 3. gotoStep3 overwrites uploadData's four lists before it passes them on.
     */
    private FactoryAuthRule authRule;

    private AuthUploadData uploadData;


    /**
     * Puts the rule and upload data into the intent. When called from an Activity, it also plays a
     * slide-in-from-right transition, since overridePendingTransition needs an Activity. From any
     * other Context it only starts the screen.
     */
    public static void startFromRight(final Context from, FactoryAuthRule authRule,
                                      AuthUploadData uploadData) {
        Intent intent = new Intent(from, FactoryAuthStep2Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData);
        if (from instanceof Activity) {
            from.startActivity(intent);
            Activity activity = (Activity) from;
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            from.startActivity(intent);
        }
    }

    /**
     * Same extras as startFromRight; only the transition differs, sliding in from the left and out
     * to the right.
     */
    public static void startFromLeft(final Context from, FactoryAuthRule authRule,
                                     AuthUploadData uploadData) {
        Intent intent = new Intent(from, FactoryAuthStep2Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, authRule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData);
        if (from instanceof Activity) {
            from.startActivity(intent);
            Activity activity = (Activity) from;
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            from.startActivity(intent);
        }
    }


    /**
     * Order matters here. The extras are read before initData because applyAuthRule uses the rule
     * and fillExistingData uses the upload data. findViews runs before initData because
     * applyAuthRule configures the views. bindListeners runs last because it sets listeners on the
     * uploaders that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication2);

        Intent intent = getIntent();
        // uploadData must be present, because fillExistingData reads its fields without a null
        // check. A null authRule is allowed and leaves every limit at 0.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        // Serializes the whole upload data to JSON only to log it.
        LogUtils.printLong("ceshi", "(2 - onCreate)要上传的数据: " + new Gson().toJson(uploadData));

        findViews();
        initData();
        bindListeners();
    }


    /**
     * Android calls this when a new start intent reaches an already-running instance. Only the two
     * fields are replaced; applyAuthRule is not rerun, so the photo areas keep their current
     * contents and limits. The new uploadData is the object that gotoStep3 and onBackPressed pass
     * on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        LogUtils.printLong("ceshi", "(2 - onNewIntent)要上传的数据: " + new Gson().toJson(uploadData));
    }


    /**
     * 查找页面控件
     */
    private void findViews() {
        // Looks up every widget once; later methods use these fields directly with no null checks.
        backImageView = (ImageView) findViewTyped(R.id.authentication_iv_back);
        logoTextView = (TextView) findViewTyped(R.id.authentication_f_tv_logo);
        factoryImageTextView = (TextView) findViewTyped(R.id.authentication_f_tv_image);
        productImageTextView = (TextView) findViewTyped(R.id.authentication_f_tv_product_image);
        productReserveTextView = (TextView) findViewTyped(R.id.authentication_f_tv_product_supplement);
        logoRequiredMark = (TextView) findViewTyped(R.id.authentication_f_logo_necessary);
        factoryImageRequiredMark = (TextView) findViewTyped(R.id.authentication_f_image_necessary);
        productImageRequiredMark = (TextView) findViewTyped(R.id.authentication_f_product_image_necessary);
        productReserveRequiredMark = (TextView) findViewTyped(R.id.authentication_f_product_supplement_necessary);
        previousButton = (TextView) findViewTyped(R.id.authentication_tv_previous);
        nextButton = (TextView) findViewTyped(R.id.authentication_tv_next);
        logoPhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_f_logo);
        factoryImagePhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_f_image);
        productImagePhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_f_product_image);
        productReservePhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_f_product_supplement);
    }


    /**
     * 初始化图片区域、关闭页面的广播接收器、上传器和上传进度框
     */
    private void initData() {
        // The rules are applied here and need the views already found in findViews.
        applyAuthRule();

        // Paired with unregisterReceiver in onDestroy, which nulls the field so it is unregistered
        // only once.
        finishReceiver = new FinishCurrentActReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, filter);

        // One uploader per area, so each area's completion flag and cancellation are tracked on
        // their own object.
        logoUploader = new QiniuUploadHelper(this);
        factoryImageUploader = new QiniuUploadHelper(this);
        productImageUploader = new QiniuUploadHelper(this);
        productReserveUploader = new QiniuUploadHelper(this);
        logoKeyArray = new SparseArray<>();
        factoryImageKeyArray = new SparseArray<>();
        productImageKeyArray = new SparseArray<>();
        productReserveKeyArray = new SparseArray<>();
        logoResultList = new ArrayList<>();
        factoryImageResultList = new ArrayList<>();
        productImageResultList = new ArrayList<>();
        productReserveResultList = new ArrayList<>();

        // Uses a fixed upload message. Both cancel settings are turned off so the user cannot
        // close the dialog while uploads run.
        progressDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    /**
     * 按认证资料上传规则设置各图片区域
     */
    private void applyAuthRule() {
        // Without a rule, or for any missing sub-rule, that area keeps max 0, required 0 and a
        // null title.
        if (authRule != null) {
            FactoryAuthRule.AuthLogoRule logoRule = authRule.logo;
            if (logoRule != null) {
                logoMaxNumber = logoRule.max_number;
                logoRequired = logoRule.is_required;
                logoTitle = logoRule.title_text;
            }

            FactoryAuthRule.AuthFactoryImageRule factoryImageRule = authRule.factory_image;
            if (factoryImageRule != null) {
                factoryImageMaxNumber = factoryImageRule.max_number;
                factoryImageRequired = factoryImageRule.is_required;
                factoryImageTitle = factoryImageRule.title_text;
            }

            FactoryAuthRule.AuthProductImageRule productImageRule = authRule.product_image;
            if (productImageRule != null) {
                productImageMaxNumber = productImageRule.max_number;
                productImageRequired = productImageRule.is_required;
                productImageTitle = productImageRule.title_text;
            }

            FactoryAuthRule.AuthProductReserveImageRule productReserveRule = authRule.product_reserve_image;
            if (productReserveRule != null) {
                productReserveMaxNumber = productReserveRule.max_number;
                productReserveRequired = productReserveRule.is_required;
                productReserveTitle = productReserveRule.title_text;
            }
        }

        // Each mark's visibility is decided from the value just read, or from the default 0 when
        // the rule was missing.
        if (logoRequired == 1) {
            logoRequiredMark.setVisibility(View.VISIBLE);
        } else {
            logoRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (factoryImageRequired == 1) {
            factoryImageRequiredMark.setVisibility(View.VISIBLE);
        } else {
            factoryImageRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (productImageRequired == 1) {
            productImageRequiredMark.setVisibility(View.VISIBLE);
        } else {
            productImageRequiredMark.setVisibility(View.INVISIBLE);
        }

        if (productReserveRequired == 1) {
            productReserveRequiredMark.setVisibility(View.VISIBLE);
        } else {
            productReserveRequiredMark.setVisibility(View.INVISIBLE);
        }

        // Each layout gets its plus tile, its delegate and its max count before init(this). The
        // delegate is this activity, so taps on add, delete and photo come back to the
        // onClick*NinePhotoItem methods.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(false);                 // 不允许拖拽排序
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(logoMaxNumber);  // 设置最多显示的图片数量
        logoPhotoLayout.init(this);

        factoryImagePhotoLayout.setIsPlusSwitchOpened(true);
        factoryImagePhotoLayout.setIsSortable(false);                 // 不允许拖拽排序
        factoryImagePhotoLayout.setDelegate(this);
        factoryImagePhotoLayout.setMaxItemCount(factoryImageMaxNumber);  // 设置最多显示的图片数量
        factoryImagePhotoLayout.init(this);

        productImagePhotoLayout.setIsPlusSwitchOpened(true);
        productImagePhotoLayout.setIsSortable(false);                 // 不允许拖拽排序
        productImagePhotoLayout.setDelegate(this);
        productImagePhotoLayout.setMaxItemCount(productImageMaxNumber);  // 设置最多显示的图片数量
        productImagePhotoLayout.init(this);

        productReservePhotoLayout.setIsPlusSwitchOpened(true);
        productReservePhotoLayout.setIsSortable(false);                 // 不允许拖拽排序
        productReservePhotoLayout.setDelegate(this);
        productReservePhotoLayout.setMaxItemCount(productReserveMaxNumber);  // 设置最多显示的图片数量
        productReservePhotoLayout.init(this);
        
        // 填充已存在的数据
        fillExistingData();

        // Builds "title (count/max)" after fillExistingData so that prefilled images are counted.
        // For example, a null title, 2 prefilled images and a max of 3 give " (2/3)". A null list
        // from getData() counts as 0.
        factoryImageTextView.setText((TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" + ((factoryImagePhotoLayout.getData() == null) ? 0 : factoryImagePhotoLayout.getData().size()) + "/" + factoryImageMaxNumber + ")");
        productImageTextView.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + ((productImagePhotoLayout.getData() == null) ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
        productReserveTextView.setText((TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" + ((productReservePhotoLayout.getData() == null) ? 0 : productReservePhotoLayout.getData().size()) + "/" + productReserveMaxNumber + ")");
    }

    /**
     * 填充已存在的数据
     */
    private void fillExistingData() {
        // Only non-empty lists are loaded. A null or empty list leaves that layout as init left
        // it.
        ArrayList<String> logo = uploadData.logo;
        ArrayList<String> factory_image = uploadData.factory_image;
        ArrayList<String> product_image = uploadData.product_image;
        ArrayList<String> product_reserve_image = uploadData.product_reserve_image;

        if (logo != null && logo.size() != 0) {
            logoPhotoLayout.setData(logo);
        }

        if (factory_image != null && factory_image.size() != 0) {
            factoryImagePhotoLayout.setData(factory_image);
        }

        if (product_image != null && product_image.size() != 0) {
            productImagePhotoLayout.setData(product_image);
        }

        if (product_reserve_image != null && product_reserve_image.size() != 0) {
            productReservePhotoLayout.setData(product_reserve_image);
        }
    }


    /** 事件注册 */
    private void bindListeners() {
        // The back icon, previous and next all go through onClick and are told apart by view id.
        backImageView.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // On success the logo uploader marks its area done, then checks all four flags. Whichever
        // area succeeds last dismisses the dialog and opens step 3. The isSingle, keyArray and
        // resultList arguments are not read here.
        logoUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSingle, SparseArray<String> keyArray,
                                  ArrayList<String> resultList) {
                logoUploaded = true;
                // This check also counts areas that skipEmptyUploads marked done in advance,
                // because they have no uploader running.
                if (logoUploaded && factoryImageUploaded && productImageUploaded && productReserveUploaded) {
                    progressDialog.dismiss();
                    gotoStep3();

                    LogUtils.printLong("FactoryAuthStep2Activity", "Logo 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                // A failure in any one area dismisses the dialog and cancels all four uploaders.
                // The done flags are left as they are; the next Next resets them in
                // skipEmptyUploads.
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check as the logo uploader, for the factory image area.
        factoryImageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSingle, SparseArray<String> keyArray, ArrayList<String> resultList) {
                factoryImageUploaded = true;
                if (logoUploaded && factoryImageUploaded && productImageUploaded && productReserveUploaded) {
                    progressDialog.dismiss();
                    gotoStep3();

                    LogUtils.printLong("FactoryAuthStep2Activity", "FImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check as the logo uploader, for the product image area.
        productImageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSingle, SparseArray<String> keyArray, ArrayList<String> resultList) {
                productImageUploaded = true;
                if (logoUploaded && factoryImageUploaded && productImageUploaded && productReserveUploaded) {
                    progressDialog.dismiss();
                    gotoStep3();

                    LogUtils.printLong("FactoryAuthStep2Activity", "PImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        // Same completion check as the logo uploader, for the product reserve area.
        productReserveUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean isSingle, SparseArray<String> keyArray, ArrayList<String> resultList) {
                productReserveUploaded = true;
                if (logoUploaded && factoryImageUploaded && productImageUploaded && productReserveUploaded) {
                    progressDialog.dismiss();
                    gotoStep3();

                    LogUtils.printLong("FactoryAuthStep2Activity", "PReserve 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });
    }

    /** 取消全部上传 */
    private void cancelUploads() {
        // Cancels every uploader, including any that never started because its area was empty.
        logoUploader.cancel();
        factoryImageUploader.cancel();
        productImageUploader.cancel();
        productReserveUploader.cancel();
    }

    @Override
    public void onClick(View view) {
        // Next validates the areas in a fixed order: logo, factory image, product image, product
        // reserve. It stops at the first required area that is empty and shows one toast for it. A
        // token is requested only when every check passes.
        switch (view.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_next:
                if (logoRequired == 1 && (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传工厂logo图片");
                    // This break leaves the whole switch, so no token is fetched while a required
                    // area is empty.
                    break;
                } else if (factoryImageRequired == 1 && (factoryImagePhotoLayout.getData() == null || factoryImagePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传工厂形象图片");
                    break;
                } else if (productImageRequired == 1 && (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传产品代表图片");
                    break;
                } else if (productReserveRequired == 1 && (productReservePhotoLayout.getData() == null || productReservePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传产品补充图片");
                    break;
                }
                fetchUploadToken();
                break;
            case R.id.authentication_tv_previous:
                // Previous does the same as the back icon and the system back key.
                onBackPressed();
                break;
        }
    }


    /**
     * 进入下一步
     */
    private void gotoStep3() {
        // The result lists replace the lists uploadData arrived with, including cleared, empty
        // lists for areas that had no photos. Because uploadData itself is changed, a later back
        // press from this screen also carries these lists to step 1.
        uploadData.logo = logoResultList;
        uploadData.factory_image = factoryImageResultList;
        uploadData.product_image = productImageResultList;
        uploadData.product_reserve_image = productReserveResultList;
        FactoryAuthStep3Activity.start(this, authRule, uploadData);
    }


    /**
     * 获取上传token
     */
    private void fetchUploadToken() {
        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse
        // BaseResponseBean<UploadImgTokenData>.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        String url = UrlConstants.qiniuTokenGet;
        HttpRequests.getWithParams(this, url, null, new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this, type, "获取上传凭证中...") {
            @Override
            public void onSuccess(BaseResponseBean<UploadImgTokenData> data, Call call, Response response) {
                UploadImgTokenData dataBean = data.data;
                // A response without data ends here: no dialog is shown and no upload starts.
                if (dataBean != null) {
                    String token = dataBean.token;
                    // 开始上传
                    progressDialog.show();
                    skipEmptyUploads();
                    // The same token is used for every area's upload.
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep2Activity", e.getLocalizedMessage());
                // Errors are split by connectivity. With no network the user gets the network tip;
                // otherwise a generic request-failure tip.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep2Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("FactoryAuthStep2Activity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /** 跳过空上传，不必上传图片 */
    private void skipEmptyUploads() {
        // All flags are reset first, so success from an earlier attempt never counts. Each empty
        // area is then marked done and its keys and results are cleared. For example, if only logo
        // and factory images are chosen, product and reserve become done here, and step 3 opens
        // once the logo and factory uploaders have both succeeded.
        logoUploaded = false;
        factoryImageUploaded = false;
        productImageUploaded = false;
        productReserveUploaded = false;

        if (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0) {
            logoUploaded = true;
            logoKeyArray.clear();
            logoResultList.clear();
        }

        if (productReservePhotoLayout.getData() == null || productReservePhotoLayout.getData().size() == 0) {
            productReserveUploaded = true;
            productReserveKeyArray.clear();
            productReserveResultList.clear();
        }

        if (factoryImagePhotoLayout.getData() == null || factoryImagePhotoLayout.getData().size() == 0) {
            factoryImageUploaded = true;
            factoryImageKeyArray.clear();
            factoryImageResultList.clear();
        }

        if (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0) {
            productImageUploaded = true;
            productImageKeyArray.clear();
            productImageResultList.clear();
        }

        // When every area is empty no uploader will call back, so this is the only path to step 3
        // in that case.
        if (logoUploaded && factoryImageUploaded && productImageUploaded && productReserveUploaded) {
            progressDialog.dismiss();
            gotoStep3();

            LogUtils.printLong("FactoryAuthStep2Activity", "全部都没有选择，直接跳转");
        }
    }

    /** 上传图片 */
    private void uploadImages(String token) {
        // Starts uploads only for non-empty areas. The emptiness test matches the one in
        // skipEmptyUploads, so each area is either marked done there or started here.
        if (logoPhotoLayout.getData() != null && logoPhotoLayout.getData().size() != 0) {
            // setup hands the uploader the layout's current list together with this area's key
            // array and result list.
            logoUploader.setup(logoPhotoLayout.getData(), logoKeyArray, logoResultList);
            logoUploader.upload(token);
        }

        if (productReservePhotoLayout.getData() != null && productReservePhotoLayout.getData().size() != 0) {
            productReserveUploader.setup(productReservePhotoLayout.getData(), productReserveKeyArray, productReserveResultList);
            productReserveUploader.upload(token);
        }

        if (factoryImagePhotoLayout.getData() != null && factoryImagePhotoLayout.getData().size() != 0) {
            factoryImageUploader.setup(factoryImagePhotoLayout.getData(), factoryImageKeyArray, factoryImageResultList);
            factoryImageUploader.upload(token);
        }

        if (productImagePhotoLayout.getData() != null && productImagePhotoLayout.getData().size() != 0) {
            productImageUploader.setup(productImagePhotoLayout.getData(), productImageKeyArray, productImageResultList);
            productImageUploader.upload(token);
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behavior without calling super. It launches step 1 with the
        // current rule and upload data instead, so the data goes back to step 1.
        FactoryAuthStep1Activity.launchWithData(this, authRule, uploadData);
    }

    @Override
    protected void onDestroy() {
        // The null check together with clearing the field means the receiver is unregistered only
        // once.
        super.onDestroy();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with areas. Codes 1, 3, 5 and 7 come from the picker and codes 2, 4,
        // 6 and 8 from the preview, for logo, factory image, product image and product reserve in
        // that order. Results with null data or without RESULT_OK are ignored, and super is not
        // called.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // New photos for an area clear its keys and its done flag, so the next Next
                    // uploads that area again. The logo branches do not touch any title text.
                    logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                    logoKeyArray.clear();
                    logoUploaded = false;
                } else if (requestCode == 2) {
                    logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                    logoKeyArray.clear();
                    logoUploaded = false;
                } else if (requestCode == 3) {
                    factoryImagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                    // Refreshes the count text after setData, so the new list size is shown
                    // against the factory image max.
                    factoryImageTextView.setText((TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" + ((factoryImagePhotoLayout.getData() == null) ? 0 : factoryImagePhotoLayout.getData().size()) + "/" + factoryImageMaxNumber + ")");
                    factoryImageKeyArray.clear();
                    factoryImageUploaded = false;
                } else if (requestCode == 4) {
                    factoryImagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                    factoryImageTextView.setText((TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" + ((factoryImagePhotoLayout.getData() == null) ? 0 : factoryImagePhotoLayout.getData().size()) + "/" + factoryImageMaxNumber + ")");
                    factoryImageKeyArray.clear();
                    factoryImageUploaded = false;
                } else if (requestCode == 5) {
                    productImagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                    productImageTextView.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + ((productImagePhotoLayout.getData() == null) ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
                    productImageKeyArray.clear();
                    productImageUploaded = false;
                } else if (requestCode == 6) {
                    productImagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                    productImageTextView.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + ((productImagePhotoLayout.getData() == null) ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
                    productImageKeyArray.clear();
                    productImageUploaded = false;
                } else if (requestCode == 7) {
                    productReservePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                    productReserveKeyArray.clear();
                    productReserveTextView.setText((TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" + ((productReservePhotoLayout.getData() == null) ? 0 : productReservePhotoLayout.getData().size()) + "/" + productReserveMaxNumber + ")");
                    // Unlike the other areas, the reserve branches also clear the result list
                    // right away.
                    productReserveResultList.clear();
                    productReserveUploaded = false;
                } else if (requestCode == 8) {
                    productReservePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                    productReserveKeyArray.clear();
                    productReserveTextView.setText((TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" + ((productReservePhotoLayout.getData() == null) ? 0 : productReservePhotoLayout.getData().size()) + "/" + productReserveMaxNumber + ")");
                    productReserveResultList.clear();
                    productReserveUploaded = false;
                }
            }
        }
    }

    @PermissionRequest(1)
    private void pickLogoPhotos() {
        // Checks storage and camera permission first. When both are granted it opens the picker
        // with the area's max count and current list; otherwise it asks for them with an
        // explanation.
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "FactoryApp" + File.separator + "mine" + File.separator + "photo");

            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false);
            // Request code 1 sends the picker result to the logo branch of onActivityResult.
            startActivityForResult(photoPickerIntent, 1);
        } else {
            // Every picker in this class asks with permission request code 1, so a denial from any
            // area shows the same toast.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow as pickLogoPhotos for the factory image area; its result returns with request code
     * 3.
     */
    @PermissionRequest(1)
    private void pickFactoryImagePhotos() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "FactoryApp" + File.separator + "mine" + File.separator + "photo");

            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    factoryImagePhotoLayout.getMaxItemCount(), factoryImagePhotoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow as pickLogoPhotos for the product image area; its result returns with request code
     * 5.
     */
    @PermissionRequest(1)
    private void pickProductImagePhotos() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "FactoryApp" + File.separator + "mine" + File.separator + "photo");

            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    productImagePhotoLayout.getMaxItemCount(), productImagePhotoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same flow as pickLogoPhotos for the product reserve area; its result returns with request
     * code 7.
     */
    @PermissionRequest(1)
    private void pickProductReservePhotos() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        if (PermissionUtils.hasPermissions(this, perms)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "FactoryApp" + File.separator + "mine" + File.separator + "photo");

            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    productReservePhotoLayout.getMaxItemCount(), productReservePhotoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as the PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1 is handled, and it is the code every picker here uses.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout snpl, View view, int position, ArrayList<String> models) {
        switch (snpl.getId()) {
            case R.id.authentication_f_logo:
                pickLogoPhotos();
                break;
            case R.id.authentication_f_image:
                pickFactoryImagePhotos();
                break;
            case R.id.authentication_f_product_image:
                pickProductImagePhotos();
                break;
            case R.id.authentication_f_product_supplement:
                pickProductReservePhotos();
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout snpl, View view, int position, String model, ArrayList<String> models) {
        switch (snpl.getId()) {
            case R.id.authentication_f_logo:
                logoPhotoLayout.removeItem(position);
                logoKeyArray.clear();
                logoUploaded = false;
                break;
            case R.id.authentication_f_image:
                factoryImagePhotoLayout.removeItem(position);
                factoryImageTextView.setText((TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" + ((factoryImagePhotoLayout.getData() == null) ? 0 : factoryImagePhotoLayout.getData().size()) + "/" + factoryImageMaxNumber + ")");
                factoryImageKeyArray.clear();
                factoryImageUploaded = false;
                break;
            case R.id.authentication_f_product_image:
                productImagePhotoLayout.removeItem(position);
                productImageTextView.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + ((productImagePhotoLayout.getData() == null) ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
                productImageKeyArray.clear();
                productImageUploaded = false;
                break;
            case R.id.authentication_f_product_supplement:
                productReservePhotoLayout.removeItem(position);
                productReserveKeyArray.clear();
                productReserveTextView.setText((TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" + ((productReservePhotoLayout.getData() == null) ? 0 : productReservePhotoLayout.getData().size()) + "/" + productReserveMaxNumber + ")");
                productReserveResultList.clear();
                productReserveUploaded = false;
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout snpl, View view, int position, String model, ArrayList<String> models) {
        switch (snpl.getId()) {
            case R.id.authentication_f_logo:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoPhotoLayout.getMaxItemCount(), models, models, position, false), 2);
                break;
            case R.id.authentication_f_image:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, factoryImagePhotoLayout.getMaxItemCount(), models, models, position, false), 4);
                break;
            case R.id.authentication_f_product_image:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, productImagePhotoLayout.getMaxItemCount(), models, models, position, false), 6);
                break;
            case R.id.authentication_f_product_supplement:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, productReservePhotoLayout.getMaxItemCount(), models, models, position, false), 8);
                break;
        }
    }
}
