/*
 * Runs the second screen of factory onboarding, which has four photo sections: logo, front image,
 * product image and supplementary product image. Each section has a photo grid whose limit and
 * required flag come from the FactoryAuthRule in the intent, and earlier saved paths from
 * AuthUploadData fill the grids. Grid taps open a picker or a preview, and onActivityResult writes
 * the choice back into that grid. Tapping next checks the required sections, fetches one upload
 * token and starts one upload helper per non-empty section. Four shared done flags decide when the
 * last upload finishes, and then the URL lists go on to step 3; back and previous both return to
 * step 1 with the current data.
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
 * Description : 新版入驻流程--工厂入驻的第二个界面
 */

public class FactoryAuthStep2Activity extends BaseActivity implements View.OnClickListener,
                                                                     PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate{


    // 用于上传图片
    private QiniuUploadHelper logoUploader;
    /**
     * Each section has its own helper, so the four uploads run side by side and report to separate
     * callbacks; all four are created in initData and cancelled together by cancelUploads.
     */
    private QiniuUploadHelper imageUploader;
    private QiniuUploadHelper productImageUploader;
    private QiniuUploadHelper productSupplementUploader;

    // 入驻规则
    private FactoryAuthRule authRule;

    // 最新的上传资料(包括已有的和新选择的)
    private AuthUploadData authUploadData;

    // 图片上传成功标志
    private boolean logoDone;
    /**
     * A section's flag becomes true when its helper reports success or when prepareUpload finds
     * the section empty. All four must be true before goToNextStep runs, and any change to a
     * section's photos sets its flag back to false.
     */
    private boolean imageDone;
    private boolean productImageDone;
    private boolean productSupplementDone;

    /**
     * Per-section maps handed to the helper in uploadImages. This class only clears them: on each
     * pick, preview result or delete in the section, and when the section is empty at upload time.
     */
    private SparseArray<String> logoIndexMap;

    private SparseArray<String> imageIndexMap;

    private SparseArray<String> productImageIndexMap;

    private SparseArray<String> productSupplementIndexMap;

    /**
     * Per-section URL lists handed to the helper along with the map. goToNextStep assigns these
     * same list objects to authUploadData, so what they hold when the last upload finishes is what
     * step 3 receives; prepareUpload empties the list of any section without photos.
     */
    private ArrayList<String> logoUrls;

    private ArrayList<String> imageUrls;

    private ArrayList<String> productImageUrls;

    private ArrayList<String> productSupplementUrls;

    /**
     * Loading dialog shown while images upload; initData makes it non-cancelable, and it is closed
     * when every section is done or when any helper fails.
     */
    private Dialog progressDialog;

    // 该步需要用到的所有数据
    private int logoMaxNumber;
    /**
     * Copied from the rule in applyAuthRule. A required value of 1 marks the section as mandatory
     * and any other value marks it optional; if the rule or its part is missing, max stays 0,
     * required stays 0 and the title stays null.
     */
    private int logoRequired;
    private String logoTitle;

    private int imageMaxNumber;
    private int imageRequired;
    private String imageTitle;

    private int productImageMaxNumber;
    private int productImageRequired;
    private String productImageTitle;

    private int productSupplementMaxNumber;
    private int productSupplementRequired;
    private String productSupplementTitle;

    // 布局
    private ImageView backButton;

    /**
     * imageLabel, productImageLabel and productSupplementLabel are rewritten in the "title
     * (count/max)" form whenever their grid changes.
     */
    private TextView logoLabel;
    private TextView imageLabel;
    private TextView productImageLabel;
    private TextView productSupplementLabel;
    /**
     * Markers shown only for required sections; INVISIBLE rather than GONE keeps their space in
     * the layout when a section is optional.
     */
    private TextView logoNecessary;
    private TextView imageNecessary;
    private TextView productImageNecessary;
    private TextView productSupplementNecessary;

    private TextView previousButton;
    private TextView nextButton;

    /**
     * The four photo grids; each grid's current data list is what validation, upload and the label
     * counts read.
     */
    private BGASortableNinePhotoLayout logoPhotoLayout;
    private BGASortableNinePhotoLayout imagePhotoLayout;
    private BGASortableNinePhotoLayout productImagePhotoLayout;
    private BGASortableNinePhotoLayout productSupplementPhotoLayout;

    /**
     * Registered in initData for ActionKeys.finishCurrentActivityAction and unregistered in
     * onDestroy.
     */
    private BaseActivity.FinishCurrentActReceiver finishReceiver;

    /**
     * Opens this step with the rule and the data collected so far as serializable extras. From an
     * Activity it adds a right-to-left slide; from any other Context it starts without changing
     * the transition.
     */
    public static void start(Context context, FactoryAuthRule factoryAuthRule, AuthUploadData data) {
        Intent intent = new Intent(context, FactoryAuthStep2Activity.class);

        intent.putExtra(ExtraKeys.factoryAuthRuleData, factoryAuthRule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, data);

        if (context instanceof Activity) {
            context.startActivity(intent);

            //启动新Activity 时带动画
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same extras as start, but the animation runs the opposite way, sliding in from the left and
     * out to the right.
     */
    public static void startReversed(Context context, FactoryAuthRule factoryAuthRule, AuthUploadData data) {
        Intent intent = new Intent(context, FactoryAuthStep2Activity.class);

        intent.putExtra(ExtraKeys.factoryAuthRuleData, factoryAuthRule);
        intent.putExtra(ExtraKeys.factoryAuthUploadData, data);

        if (context instanceof Activity) {
            context.startActivity(intent);

            //启动新Activity 时带动画
            ((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_authentication2);

        // The order in onCreate matters. Both extras are read first, then findViews runs before
        // initData, because applyAuthRule sets views. setListeners must follow initData because it
        // attaches callbacks to the helpers that initData creates.
        Intent intent = getIntent();
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        authUploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        LogUtils.debug("ceshi", "(2 - onCreate)" + "要上传的数据: " + new Gson().toJson(authUploadData));

        findViews();

        initData();

        setListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the two data fields are replaced here; the grids, labels and limits built in
        // onCreate are not rebuilt from the new values.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData);
        authUploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData);

        LogUtils.debug("ceshi", "(2 - onNewIntent)" + "要上传的数据: " + new Gson().toJson(authUploadData));

    }

    /**
     * Binds every view used later; it must run before applyAuthRule, which configures the grids
     * and markers.
     */
    private void findViews() {
        backButton = findViewTyped(R.id.authentication_iv_back);

        logoLabel = findViewTyped(R.id.authentication_f_tv_logo);
        imageLabel = findViewTyped(R.id.authentication_f_tv_image);
        productImageLabel = findViewTyped(R.id.authentication_f_tv_product_image);
        productSupplementLabel = findViewTyped(R.id.authentication_f_tv_product_supplement);

        logoNecessary = findViewTyped(R.id.authentication_f_logo_necessary);
        imageNecessary = findViewTyped(R.id.authentication_f_image_necessary);
        productImageNecessary = findViewTyped(R.id.authentication_f_product_image_necessary);
        productSupplementNecessary = findViewTyped(R.id.authentication_f_product_supplement_necessary);

        previousButton = findViewTyped(R.id.authentication_tv_previous);
        nextButton = findViewTyped(R.id.authentication_tv_next);

        logoPhotoLayout = findViewTyped(R.id.authentication_f_logo);
        imagePhotoLayout = findViewTyped(R.id.authentication_f_image);
        productImagePhotoLayout = findViewTyped(R.id.authentication_f_product_image);
        productSupplementPhotoLayout = findViewTyped(R.id.authentication_f_product_supplement);

    }

    /**
     * 初始化规则、关闭广播、上传工具、上传结果容器和上传进度对话框
     */
    private void initData() {
        applyAuthRule();

        // Uses the receiver type from BaseActivity for ActionKeys.finishCurrentActivityAction;
        // onDestroy undoes this registration.
        finishReceiver = new BaseActivity.FinishCurrentActReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.finishCurrentActivityAction);
        registerReceiver(finishReceiver, intentFilter);

        logoUploader = new QiniuUploadHelper(this);
        imageUploader = new QiniuUploadHelper(this);
        productImageUploader = new QiniuUploadHelper(this);
        productSupplementUploader = new QiniuUploadHelper(this);

        logoIndexMap = new SparseArray<>();
        imageIndexMap = new SparseArray<>();
        productImageIndexMap = new SparseArray<>();
        productSupplementIndexMap = new SparseArray<>();

        logoUrls = new ArrayList<>();
        imageUrls = new ArrayList<>();
        productImageUrls = new ArrayList<>();
        productSupplementUrls = new ArrayList<>();

        // Created once and reused for every upload attempt. With both cancel switches off, neither
        // back nor an outside touch closes it, so only the upload callbacks or prepareUpload
        // dismiss it.
        progressDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

    }

    /**
     * Each of the four rule parts is read only if present. A missing rule or part leaves that
     * section at its defaults (0, 0, null), which gives its grid a max of 0 and marks it optional.
     */
    private void applyAuthRule() {
        if (authRule != null) {
            FactoryAuthRule.BaseImageRule shopLogoRule = authRule.shop_logo;
            if (shopLogoRule != null) {
                logoMaxNumber = shopLogoRule.max_number;
                logoRequired = shopLogoRule.is_required;
                logoTitle = shopLogoRule.title_text;
            }

            FactoryAuthRule.BaseImageRule factoryImageRule = authRule.factory_front_image;
            if (factoryImageRule != null) {
                imageMaxNumber = factoryImageRule.max_number;
                imageRequired = factoryImageRule.is_required;
                imageTitle = factoryImageRule.title_text;
            }

            FactoryAuthRule.BaseImageRule productImageRule = authRule.product_image;
            if (productImageRule != null) {
                productImageMaxNumber = productImageRule.max_number;
                productImageRequired = productImageRule.is_required;
                productImageTitle = productImageRule.title_text;
            }

            FactoryAuthRule.BaseImageRule productSupplementRule = authRule.product_reserve_image;
            if (productSupplementRule != null) {
                productSupplementMaxNumber = productSupplementRule.max_number;
                productSupplementRequired = productSupplementRule.is_required;
                productSupplementTitle = productSupplementRule.title_text;
            }
        }

        // 强制上传的提示信息
        if (logoRequired == 1) {
            logoNecessary.setVisibility(View.VISIBLE);
        } else {
            logoNecessary.setVisibility(View.INVISIBLE);
        }

        if (imageRequired == 1) {
            imageNecessary.setVisibility(View.VISIBLE);
        } else {
            imageNecessary.setVisibility(View.INVISIBLE);
        }

        if (productImageRequired == 1) {
            productImageNecessary.setVisibility(View.VISIBLE);
        } else {
            productImageNecessary.setVisibility(View.INVISIBLE);
        }

        if (productSupplementRequired == 1) {
            productSupplementNecessary.setVisibility(View.VISIBLE);
        } else {
            productSupplementNecessary.setVisibility(View.INVISIBLE);
        }

        // Each grid shows the add tile and disallows reordering, and its max count is set before
        // init(this). This activity is the delegate for all four grids, which is why the delegate
        // callbacks switch on the grid's view id.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(false);
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(logoMaxNumber);
        logoPhotoLayout.init(this);

        imagePhotoLayout.setIsPlusSwitchOpened(true);
        imagePhotoLayout.setIsSortable(false);
        imagePhotoLayout.setDelegate(this);
        imagePhotoLayout.setMaxItemCount(imageMaxNumber);
        imagePhotoLayout.init(this);

        productImagePhotoLayout.setIsPlusSwitchOpened(true);
        productImagePhotoLayout.setIsSortable(false);
        productImagePhotoLayout.setDelegate(this);
        productImagePhotoLayout.setMaxItemCount(productImageMaxNumber);
        productImagePhotoLayout.init(this);

        productSupplementPhotoLayout.setIsPlusSwitchOpened(true);
        productSupplementPhotoLayout.setIsSortable(false);
        productSupplementPhotoLayout.setDelegate(this);
        productSupplementPhotoLayout.setMaxItemCount(productSupplementMaxNumber);
        productSupplementPhotoLayout.init(this);

        // 初始化之前已经保存的认证材料
        fillExistingData();

        // 图片上传的标题和上传数量信息
        imageLabel.setText((TextUtils.isEmpty(imageTitle) ? "" : imageTitle) + " (" + (imagePhotoLayout.getData() == null ? 0 : imagePhotoLayout.getData().size()) + "/" + imageMaxNumber + ")");
        // A label is the title followed by count over max in brackets. A title "Products" with 2
        // saved photos and a max of 5 gives "Products (2/5)". A null or empty title gives "
        // (2/5)", and a grid whose data is null counts as 0.
        productImageLabel.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
        productSupplementLabel.setText((TextUtils.isEmpty(productSupplementTitle) ? "" : productSupplementTitle) + " (" + (productSupplementPhotoLayout.getData() == null ? 0 : productSupplementPhotoLayout.getData().size()) + "/" + productSupplementMaxNumber + ")");

    }

    /**
     * Requires authUploadData from the launching intent to be non-null. Only non-empty saved lists
     * are pushed into a grid, so a null or empty list leaves that grid as init left it.
     */
    private void fillExistingData() {
        ArrayList<String> shopLogoImages = authUploadData.shop_logo;
        ArrayList<String> factoryFrontImages = authUploadData.factory_front_image;
        ArrayList<String> productImages = authUploadData.product_image;
        ArrayList<String> productReserveImages = authUploadData.product_reserve_image;

        if (shopLogoImages != null && shopLogoImages.size() != 0) {
            logoPhotoLayout.setData(shopLogoImages);

        }

        if (factoryFrontImages != null && factoryFrontImages.size() != 0) {
            imagePhotoLayout.setData(factoryFrontImages);
        }

        if (productImages != null && productImages.size() != 0) {
            productImagePhotoLayout.setData(productImages);
        }

        if (productReserveImages != null && productReserveImages.size() != 0) {
            productSupplementPhotoLayout.setData(productReserveImages);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The four callbacks differ only in the flag they set. Each marks its own section done and
        // then checks all four, so whichever success arrives last closes the dialog and moves on.
        // Example: with logo and front image selected and both product sections empty,
        // prepareUpload has already set the two product flags. Logo success then finds imageDone
        // false and waits, and image success finds all four true.
        logoUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean allSuccess, SparseArray<String> imageInfo, ArrayList<String> newImageUrls) {
                logoDone = true;
                if (logoDone && imageDone && productImageDone && productSupplementDone) {
                    progressDialog.dismiss();
                    goToNextStep();

                    LogUtils.debug("FactoryAuthStep2Activity", "Logo 已经全部上传过了,直接上传");

                }

            }

            @Override
            public void onFailure() {
                // Any section's failure closes the dialog and cancels all four helpers. The flags
                // stay as they are; the next tap on next fetches a fresh token and prepareUpload
                // resets them.
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        // Same pattern as the logo callback, for the front image section; the two product
        // callbacks below follow it too.
        imageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean allSuccess, SparseArray<String> imageInfo, ArrayList<String> newImageUrls) {
                imageDone = true;
                if (logoDone && imageDone && productImageDone && productSupplementDone) {
                    progressDialog.dismiss();
                    goToNextStep();

                    LogUtils.debug("FactoryAuthStep2Activity", "FImage 已经全部上传过了,直接上传");

                }

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        productImageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean allSuccess, SparseArray<String> imageInfo, ArrayList<String> newImageUrls) {
                productImageDone = true;
                if (logoDone && imageDone && productImageDone && productSupplementDone) {
                    progressDialog.dismiss();
                    goToNextStep();

                    LogUtils.debug("FactoryAuthStep2Activity", "PImage 已经全部上传过了,直接上传");

                }

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        productSupplementUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean allSuccess, SparseArray<String> imageInfo, ArrayList<String> newImageUrls) {
                productSupplementDone = true;
                if (logoDone && imageDone && productImageDone && productSupplementDone) {
                    progressDialog.dismiss();
                    goToNextStep();

                    LogUtils.debug("FactoryAuthStep2Activity", "PReserve 已经全部上传过了,直接上传");

                }

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });
    }

    /**
     * Cancels every helper, including any that were not started in this attempt because their
     * section was empty.
     */
    private void cancelUploads() {
        logoUploader.cancel();
        imageUploader.cancel();
        productImageUploader.cancel();
        productSupplementUploader.cancel();

    }

    @Override
    public void onClick(View view) {
        // The back arrow and the previous button both call onBackPressed, so both return to step 1
        // with the current data.
        switch (view.getId()) {
            // 返回
            case R.id.authentication_iv_back:
                onBackPressed();
                break;

            // 上一步
            case R.id.authentication_tv_previous:
                onBackPressed();

                break;
            // 下一步
            case R.id.authentication_tv_next:
                // 首先判断各个必传的图片是否已经上传了
                if (logoRequired == 1) {
                    // Each break inside these checks leaves the whole switch. The checks run in
                    // the order logo, front image, product, supplement, and the first required
                    // section without photos shows its toast; no token is requested.
                    if (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请上传工厂logo图片");
                        break;
                    }

                }

                if (imageRequired == 1) {
                    if (imagePhotoLayout.getData() == null || imagePhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请上传工厂形象图片");
                        break;
                    }

                }

                if (productImageRequired == 1) {
                    if (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请上传产品代表图片");
                        break;
                    }

                }

                if (productSupplementRequired == 1) {
                    if (productSupplementPhotoLayout.getData() == null || productSupplementPhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请上传产品补充图片");
                        break;
                    }

                }

                // Reached only when every required section has at least one photo. Optional empty
                // sections pass here and are marked done in prepareUpload.
                requestUploadToken();
                break;

            default:
                break;
        }
    }

    /**
     * Overwrites all four photo lists in authUploadData with the URL lists, replacing the paths
     * that were loaded into the grids, then opens step 3 with the rule and that data. It is
     * reached from prepareUpload when every section is empty, or from the last upload success.
     */
    private void goToNextStep() {
        authUploadData.shop_logo = logoUrls;
        authUploadData.factory_front_image = imageUrls;
        authUploadData.product_image = productImageUrls;
        authUploadData.product_reserve_image = productSupplementUrls;

        FactoryAuthStep3Activity.start(this, authRule, authUploadData);

    }

    private void requestUploadToken() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
        // response into a BaseResponseBean holding UploadImgTokenData.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {}.getType();

        // A GET with no parameters; the one token in the response is used for all four sections in
        // this attempt.
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null,
                                   new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this,
                                                                                            type, "获取上传凭证中...") {
                                       @Override
                                       public void onSuccess(
                                               BaseResponseBean<UploadImgTokenData> result, Call call,
                                               Response response) {
                                           UploadImgTokenData uploadToken = result.data;
                                           // With a null data field nothing further happens: no
                                           // dialog, no upload and no message.
                                           if (uploadToken != null) {
                                               String token = uploadToken.token;
                                               // The dialog is shown before prepareUpload because
                                               // prepareUpload may dismiss it at once when every
                                               // section is empty.
                                               progressDialog.show();

                                               prepareUpload();

                                               // uploadImages runs even when prepareUpload has
                                               // already moved on; in that case every grid is empty
                                               // and it starts nothing.
                                               uploadImages(token);
                                           }
                                       }

                                       @Override
                                       public void onDataOrNetError(ApiException e) {
                                           LogUtils.debug("FactoryAuthStep2Activity", e.getLocalizedMessage());

                                           // Without a connection the network tip is shown;
                                           // otherwise the general request failure tip is shown.
                                           if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep2Activity.this)) {
                                               ToastUtils.showResource(R.string.network_exception_tip);
                                               return;

                                           }

                                           LogUtils.debug("FactoryAuthStep2Activity", "请求失败" + e);
                                           ToastUtils.showResource(R.string.request_netword_failure_tips1);

                                       }
                                   });
    }

    /**
     * Resets all four flags, then marks each section without photos as done at once and empties
     * its map and URL list. The callback check can then finish with only the non-empty sections.
     * Example: if only the supplement grid has photos, the logo, image and product flags become
     * true here, and the supplement success callback completes the set.
     */
    private void prepareUpload() {
        // 重置上传标志，以便重复上传
        logoDone = false;
        imageDone = false;
        productImageDone = false;
        productSupplementDone = false;

        if (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0) {
            logoDone = true;
            logoIndexMap.clear();
            logoUrls.clear();

        }

        if (productSupplementPhotoLayout.getData() == null || productSupplementPhotoLayout.getData().size() == 0) {
            productSupplementDone = true;
            productSupplementIndexMap.clear();
            productSupplementUrls.clear();

        }

        if (imagePhotoLayout.getData() == null || imagePhotoLayout.getData().size() == 0) {
            imageDone = true;
            imageIndexMap.clear();
            imageUrls.clear();

        }

        if (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0) {
            productImageDone = true;
            productImageIndexMap.clear();
            productImageUrls.clear();

        }

        // When no section has photos, no helper is started and no callback will arrive, so this
        // branch is the only way forward.
        if (logoDone && imageDone && productImageDone && productSupplementDone) {
            progressDialog.dismiss();
            goToNextStep();

            LogUtils.debug("FactoryAuthStep2Activity", "全部都没有选择，直接跳转");

        }


    }

    /**
     * Each non-empty section passes its grid's current data, its map and its URL list to setup,
     * then starts with the shared token; setup always comes before upload. The start order (logo,
     * supplement, image, product) does not fix the order in which the uploads finish.
     */
    private void uploadImages(String token) {
        if (logoPhotoLayout.getData() != null && logoPhotoLayout.getData().size() != 0) {
            logoUploader.setup(logoPhotoLayout.getData(), logoIndexMap, logoUrls);
            logoUploader.upload(token);

        }

        if (productSupplementPhotoLayout.getData() != null && productSupplementPhotoLayout.getData().size() != 0) {
            productSupplementUploader.setup(productSupplementPhotoLayout.getData(), productSupplementIndexMap, productSupplementUrls);
            productSupplementUploader.upload(token);

        }

        if (imagePhotoLayout.getData() != null && imagePhotoLayout.getData().size() != 0) {
            imageUploader.setup(imagePhotoLayout.getData(), imageIndexMap, imageUrls);
            imageUploader.upload(token);

        }

        if (productImagePhotoLayout.getData() != null && productImagePhotoLayout.getData().size() != 0) {
            productImageUploader.setup(productImagePhotoLayout.getData(), productImageIndexMap, productImageUrls);
            productImageUploader.upload(token);

        }


    }

    /**
     * Replaces the default back action: super is not called, and step 1 is started with the rule
     * and the current upload data instead.
     */
    @Override
    public void onBackPressed() {
        FactoryAuthStep1Activity.startWithData(this, authRule, authUploadData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after unregistering, so a second pass does not unregister again;
        // Android rejects unregistering a receiver that is not registered with
        // IllegalArgumentException.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data leaves every grid unchanged.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;

        }

        // Odd codes come from the picker opened by the add tile (1 logo, 3 image, 5 product, 7
        // supplement), and even codes come from the preview of a tapped photo (2, 4, 6, 8). Each
        // branch replaces the grid's data with the returned list, clears that section's map and
        // sets its flag false, so the next upload covers the new set.
        if (requestCode == 1) {
            logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            logoIndexMap.clear();
            logoDone = false;

        } else if (requestCode == 2) {
            logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            logoIndexMap.clear();
            logoDone = false;

        } else if (requestCode == 3) {
            imagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            imageLabel.setText((TextUtils.isEmpty(imageTitle) ? "" : imageTitle) + " (" + (imagePhotoLayout.getData() == null ? 0 : imagePhotoLayout.getData().size()) + "/" + imageMaxNumber + ")");
            imageIndexMap.clear();
            imageDone = false;

        } else if (requestCode == 4) {
            imagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            imageLabel.setText((TextUtils.isEmpty(imageTitle) ? "" : imageTitle) + " (" + (imagePhotoLayout.getData() == null ? 0 : imagePhotoLayout.getData().size()) + "/" + imageMaxNumber + ")");
            imageIndexMap.clear();
            imageDone = false;

        } else if (requestCode == 5) {
            productImagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            productImageLabel.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
            productImageIndexMap.clear();
            productImageDone = false;

        } else if (requestCode == 6) {
            productImagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            productImageLabel.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
            productImageIndexMap.clear();
            productImageDone = false;

        } else if (requestCode == 7) {
            // The supplement branches empty the URL list as well as the map.
            productSupplementPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            productSupplementLabel.setText((TextUtils.isEmpty(productSupplementTitle) ? "" : productSupplementTitle) + " (" + (productSupplementPhotoLayout.getData() == null ? 0 : productSupplementPhotoLayout.getData().size()) + "/" + productSupplementMaxNumber + ")");
            productSupplementIndexMap.clear();
            productSupplementUrls.clear();
            productSupplementDone = false;

        } else if (requestCode == 8) {
            productSupplementPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            productSupplementLabel.setText((TextUtils.isEmpty(productSupplementTitle) ? "" : productSupplementTitle) + " (" + (productSupplementPhotoLayout.getData() == null ? 0 : productSupplementPhotoLayout.getData().size()) + "/" + productSupplementMaxNumber + ")");
            productSupplementIndexMap.clear();
            productSupplementUrls.clear();
            productSupplementDone = false;

        }
    }

    /**
     * All four pickers share permission request code 1, so the denial toast covers each of them.
     * Storage and camera must both be held. Then the picker opens with the layout's max count and
     * current photos, and its result returns with code 1. The folder passed to the picker is
     * LansaRex/mine/photo under external storage.
     */
    @PermissionRequest(1)
    private void pickLogoPhotos() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // The grid's current data goes in as the existing selection, and onActivityResult sets
            // whatever list comes back as the grid's data, replacing it.
            startActivityForResult(BGAPhotoPickerActivityNew
                                           .newIntent(this, new File(Environment
                                                                     .getExternalStorageDirectory()
                                                                      + File.separator + "LansaRex"
                                                                      + File.separator + "mine"
                                                                      + File.separator + "photo"),
                                              logoPhotoLayout.getMaxItemCount(),
                                              logoPhotoLayout.getData(), false),
                                   1);
        } else {
            // The rationale text and code 1 go to PermissionUtils; the system's answer arrives in
            // onRequestPermissionsResult.
            PermissionUtils.requestPermissions(this,
                                       "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                                       1, perms);
        }
    }

    /**
     * Same as pickLogoPhotos for the front image grid; the picker result returns with code 3.
     */
    @PermissionRequest(1)
    private void pickImagePhotos() {
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew
                                           .newIntent(this, new File(Environment
                                                                     .getExternalStorageDirectory()
                                                                     + File.separator + "LansaRex"
                                                                     + File.separator + "mine"
                                                                     + File.separator + "photo"),
                                              imagePhotoLayout.getMaxItemCount(),
                                              imagePhotoLayout.getData(), false),
                                   3);
        } else {
            PermissionUtils.requestPermissions(this,
                                       "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                                       1, perms);
        }
    }

    /**
     * Same as pickLogoPhotos for the product image grid; the picker result returns with code 5.
     */
    @PermissionRequest(1)
    private void pickProductImagePhotos() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew
                                           .newIntent(this, new File(Environment
                                                                     .getExternalStorageDirectory()
                                                                     + File.separator + "LansaRex"
                                                                     + File.separator + "mine"
                                                                     + File.separator + "photo"),
                                              productImagePhotoLayout.getMaxItemCount(),
                                              productImagePhotoLayout.getData(), false),
                                   5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                                       1, perms);
        }
    }

    /**
     * Same as pickLogoPhotos for the supplementary product grid; the picker result returns with
     * code 7.
     */
    @PermissionRequest(1)
    private void pickProductSupplementPhotos() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew
                                           .newIntent(this, new File(Environment
                                                                     .getExternalStorageDirectory()
                                                                     + File.separator + "LansaRex"
                                                                     + File.separator + "mine"
                                                                     + File.separator + "photo"),
                                              productSupplementPhotoLayout.getMaxItemCount(),
                                              productSupplementPhotoLayout.getData(), false),
                                   7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                                       1, perms);
        }
    }


    /**
     * Passes the system result to PermissionUtils with this activity as the callback, so it can
     * report to the PermissionCallback methods below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 当初始化权限，请求成功时的回调

    }

    /**
     * Codes other than 1 are ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // 当初始化权限，请求失败时的回调
        if (requestCode == 1) {
            Toast.makeText(this,"您拒绝了「图片选择」所需要的相关权限!",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // One delegate serves all four grids, so the grid's view id picks the section; the
        // position and models arguments are not used here.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo: // 点击添加按钮，进入照片选择
                pickLogoPhotos();

                break;
            case R.id.authentication_f_image: // 点击添加按钮，进入照片选择
                pickImagePhotos();

                break;
            case R.id.authentication_f_product_image: // 点击添加按钮，进入照片选择
                pickProductImagePhotos();

                break;
            case R.id.authentication_f_product_supplement: // 点击添加按钮，进入照片选择
                pickProductSupplementPhotos();

                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The tapped photo is removed through the grid's removeItem at the given position. The
        // section's map is cleared and its flag reset so the next upload uses the new set. The
        // three non-logo labels get the new count, so 3/5 becomes 2/5.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo: // 点击照片删除按钮，删除该位置的照片
                logoPhotoLayout.removeItem(position);
                logoIndexMap.clear();
                logoDone = false;

                break;

            case R.id.authentication_f_image: // 点击照片删除按钮，删除该位置的照片
                imagePhotoLayout.removeItem(position);
                imageLabel.setText((TextUtils.isEmpty(imageTitle) ? "" : imageTitle) + " (" + (imagePhotoLayout.getData() == null ? 0 : imagePhotoLayout.getData().size()) + "/" + imageMaxNumber + ")");
                imageIndexMap.clear();
                imageDone = false;

                break;

            case R.id.authentication_f_product_image: // 点击照片删除按钮，删除该位置的照片
                productImagePhotoLayout.removeItem(position);
                productImageLabel.setText((TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" + (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size()) + "/" + productImageMaxNumber + ")");
                productImageIndexMap.clear();
                productImageDone = false;

                break;

            case R.id.authentication_f_product_supplement: // 点击照片删除按钮，删除该位置的照片
                productSupplementPhotoLayout.removeItem(position);
                productSupplementLabel.setText((TextUtils.isEmpty(productSupplementTitle) ? "" : productSupplementTitle) + " (" + (productSupplementPhotoLayout.getData() == null ? 0 : productSupplementPhotoLayout.getData().size()) + "/" + productSupplementMaxNumber + ")");
                productSupplementIndexMap.clear();
                productSupplementUrls.clear();
                productSupplementDone = false;

                break;

            default:
                break;
        }


    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with the tapped grid's full list as both lists and the tapped
        // position. Its result returns with that section's even code (2, 4, 6, 8) and replaces the
        // grid's data in onActivityResult.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo: // 当点击照片时会调用此方法，在此方法中做图片预览的相关实现逻辑
                startActivityForResult(BGAPhotoPickerPreviewActivity
                                               .newIntent(this,
                                                  logoPhotoLayout
                                                          .getMaxItemCount(),
                                                  models, models,
                                                  position, false),
                                       2);

                break;
            case R.id.authentication_f_image: // 当点击照片时会调用此方法，在此方法中做图片预览的相关实现逻辑
                startActivityForResult(BGAPhotoPickerPreviewActivity
                                               .newIntent(this,
                                                  imagePhotoLayout.getMaxItemCount(),
                                                  models, models,
                                                  position, false),
                                       4);

                break;
            case R.id.authentication_f_product_image: // 当点击照片时会调用此方法，在此方法中做图片预览的相关实现逻辑
                startActivityForResult(BGAPhotoPickerPreviewActivity
                                               .newIntent(this,
                                                  productImagePhotoLayout.getMaxItemCount(),
                                                  models, models,
                                                  position, false),
                                       6);

                break;
            case R.id.authentication_f_product_supplement: // 当点击照片时会调用此方法，在此方法中做图片预览的相关实现逻辑
                startActivityForResult(BGAPhotoPickerPreviewActivity
                                               .newIntent(this,
                                                  productSupplementPhotoLayout.getMaxItemCount(),
                                                  models, models,
                                                  position, false),
                                       8);

                break;

            default:
                break;

        }
    }
}
