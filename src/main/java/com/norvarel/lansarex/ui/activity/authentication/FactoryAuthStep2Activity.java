/*
 * Runs step two of a factory authentication flow, where the user picks images for four categories:
 * logo, factory front image, product image and product reserve image. Each category has its own
 * BGASortableNinePhotoLayout, whose item limit, required mark and title come from the
 * FactoryAuthRule in the launching intent. URLs already held in the AuthUploadData extra are shown
 * again on entry. On Next, required categories are checked, an upload token is fetched, each
 * non-empty category is uploaded by its own QiniuUploadHelper, and four done flags are combined so
 * that the last category to finish writes the URL lists into uploadData and opens step three.
 * Picker and preview results come back through onActivityResult; back and previous both return to
 * step one with the same rule and data.
 */
package com.norvarel.lansarex.ui.activity.authentication;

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

import okhttp3.Call;
import okhttp3.Response;

/**
 * <p/>
 * 类说明：工厂认证-上传logo、形象照片、代表产品照片、补充产品
 */
public class FactoryAuthStep2Activity extends BaseActivity implements View.OnClickListener,
        PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    private ImageView backView; // 返回

    private TextView logoTextView; // Logo
    private TextView factoryImageTextView; // 形象照片
    private TextView productImageTextView; // 代表照片
    private TextView productReserveTextView; // 补充照片
    private TextView previousButton; // 上一步
    private TextView nextButton; // 下一步
    private TextView logoRequiredMark; // Logo 必要标记
    private TextView factoryImageRequiredMark; // 形象照片 必要标记
    private TextView productImageRequiredMark; // 代表产品 必要标记
    private TextView productReserveRequiredMark; // 补充产品 必要标记

    /**
     * Each layout holds the current image list for its category. Its getData() is what validation,
     * upload setup and the title counts all read, so changing a layout's items changes what gets
     * uploaded.
     */
    private BGASortableNinePhotoLayout logoPhotoLayout; // 上传控件 Logo
    private BGASortableNinePhotoLayout factoryImagePhotoLayout; // 上传控件 工厂照片
    private BGASortableNinePhotoLayout productImagePhotoLayout; // 上传控件 代表照片
    private BGASortableNinePhotoLayout productReservePhotoLayout; // 上传控件 补充产品图片

    // 关闭当前Activity的广播接收者
    private BaseActivity.FinishCurrentActReceiver finishReceiver;

    // Logo 上传用的 Key 和 Url 列表
    private ArrayList<String> logoUrls;
    /**
     * The keys and URL list for a category are handed to that category's uploader in setup. Keys
     * are cleared whenever the selection changes. proceedToNextStep assigns the URL list object
     * itself to uploadData.
     */
    private SparseArray<String> logoKeys;

    // Factory Image 上传用的 Key 和 Url 列表
    private ArrayList<String> factoryImageUrls;
    private SparseArray<String> factoryImageKeys;

    // Product Image 上传用的 Key 和 Url 列表
    private ArrayList<String> productImageUrls;
    private SparseArray<String> productImageKeys;

    // Product Reserve Image 上传用的 Key 和 Url 列表
    private ArrayList<String> productReserveUrls;
    private SparseArray<String> productReserveKeys;

    /**
     * Shown once the token arrives and dismissed by code on any upload failure or once every
     * category is done. It is set non-cancelable in initData, so the user cannot close it.
     */
    private Dialog progressDialog;

    /**
     * A flag becomes true when its category's upload succeeds, or in skipEmptyUploads when the
     * category has no images. Any change to that category's selection sets it back to false. Every
     * success callback checks all four flags, so the category that finishes last triggers
     * navigation.
     */
    private boolean logoDone, factoryImageDone, productImageDone, productReserveDone; //四个上传任务是否完成

    // 图片上传
    private QiniuUploadHelper logoUploader;
    /**
     * One helper per category, so each gets its own callback and only that category's flag is set
     * on success.
     */
    private QiniuUploadHelper factoryImageUploader;
    private QiniuUploadHelper productImageUploader;
    private QiniuUploadHelper productReserveUploader;

    /**
     * Left at the int default 0 when the rule or a category rule is missing. Each value is used
     * both as the layout limit and as the denominator in the "(count/max)" title.
     */
    private int factoryImageMaxCount, logoMaxCount, productImageMaxCount, productReserveMaxCount; // 最大上传数量
    /**
     * Only the value 1 means required. Any other value, including the default 0, makes the
     * category optional for the Next check and hides its mark.
     */
    private int factoryImageRequired, logoRequired, productImageRequired, productReserveRequired; // 是否必要上传，1-必要
    private String factoryImageTitle, logoTitle, productImageTitle, productReserveTitle; // 上传控件标题

    /**
     * Read from the intent and required to be non-null, because fillExistingData dereferences it
     * directly. Its image fields are overwritten in proceedToNextStep.
     */
    private AuthUploadData uploadData; // 上传数据
    /**
     * Passed unchanged to steps one and three; a null rule leaves every category optional with a
     * limit of 0.
     */
    private FactoryAuthRule authRule; // 认证规则

    /**
     * @param context 跳转必须参数
     * @param rule 认证规则
     * @param uploadData 数据上下文
     */
    public static void launchWithRightSlide(Context context, FactoryAuthRule rule, AuthUploadData uploadData) {
        // Both extras are serializable objects. onCreate and onNewIntent read them back with the
        // same keys.
        Intent intent = new Intent(context, FactoryAuthStep2Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, rule); // 认证所需数据
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData); // 上传数据

        // overridePendingTransition exists only on Activity, so a plain Context starts the screen
        // with the default transition.
        if(context instanceof Activity) {
            context.startActivity(intent);
            // 切换动画
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }


    /**
     * Carries the same extras as launchWithRightSlide; only the animation differs, with the screen
     * entering from the left and the caller leaving to the right.
     */
    public static void launchWithLeftSlide(Context context, FactoryAuthRule rule, AuthUploadData uploadData) {
        Intent intent = new Intent(context, FactoryAuthStep2Activity.class);
        intent.putExtra(ExtraKeys.factoryAuthRuleData, rule); // 认证所需数据
        intent.putExtra(ExtraKeys.factoryAuthUploadData, uploadData); // 上传数据

        if(context instanceof Activity) {
            context.startActivity(intent);
            // 切换动画
            ((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_f_authentication2);

        // 获取配置数据
        Intent intent = getIntent();
        // Returns null when the extra is absent. applyAuthRule then skips every rule, and all
        // limits and required flags stay 0.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData); // 认证所需数据
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData); // 上传数据
        // Logs the incoming upload data as JSON so the values carried between steps can be
        // inspected.
        LogUtils.printLong("ceshi", "(2 - onCreate)要上传的数据: " + (new Gson().toJson(uploadData)));

        // Views must be bound first. initData fills them from authRule, and bindListeners
        // sets listeners on the uploaders that initData creates.
        findViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the two fields are replaced here. The layouts, titles and required marks keep what
        // applyAuthRule set earlier, while later navigation and proceedToNextStep use the new
        // objects.
        authRule = (FactoryAuthRule) intent.getSerializableExtra(ExtraKeys.factoryAuthRuleData); // 认证所需数据
        uploadData = (AuthUploadData) intent.getSerializableExtra(ExtraKeys.factoryAuthUploadData); // 上传数据
        LogUtils.printLong("ceshi", "(2 - onNewIntent)要上传的数据: " + (new Gson().toJson(uploadData)));
    }

    /**
     * 绑定控件
     */
    private void findViews() {
        // Binds every view used later. applyAuthRule dereferences these views without null checks,
        // so this must run first.
        backView = findViewTyped(R.id.authentication_iv_back);

        logoTextView = findViewTyped(R.id.authentication_f_tv_logo);
        factoryImageTextView = findViewTyped(R.id.authentication_f_tv_image);
        productImageTextView = findViewTyped(R.id.authentication_f_tv_product_image);
        productReserveTextView = findViewTyped(R.id.authentication_f_tv_product_supplement);

        logoRequiredMark = findViewTyped(R.id.authentication_f_logo_necessary);
        factoryImageRequiredMark = findViewTyped(R.id.authentication_f_image_necessary);
        productImageRequiredMark = findViewTyped(R.id.authentication_f_product_image_necessary);
        productReserveRequiredMark = findViewTyped(R.id.authentication_f_product_supplement_necessary);

        previousButton = findViewTyped(R.id.authentication_tv_previous);
        nextButton = findViewTyped(R.id.authentication_tv_next);

        logoPhotoLayout = findViewTyped(R.id.authentication_f_logo);
        factoryImagePhotoLayout = findViewTyped(R.id.authentication_f_image);
        productImagePhotoLayout = findViewTyped(R.id.authentication_f_product_image);
        productReservePhotoLayout = findViewTyped(R.id.authentication_f_product_supplement);
    }

    /**
     * 初始化控件、广播、图片上传和加载框
     */
    private void initData() {
        // Runs before the uploaders, keys and URL lists are created. It touches only the rule
        // fields, the views and the existing data in uploadData.
        applyAuthRule();

        // 注册广播接收者(关闭所有认证页面)
        finishReceiver = new BaseActivity.FinishCurrentActReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.finishCurrentActivityAction);
        // Registered for ActionKeys.finishCurrentActivityAction. onDestroy unregisters it.
        registerReceiver(finishReceiver, filter);

        //图片上传相关
        logoUploader = new QiniuUploadHelper(this);
        // Created here so that bindListeners, which runs after initData, can attach a callback to
        // each helper.
        factoryImageUploader = new QiniuUploadHelper(this);
        productImageUploader = new QiniuUploadHelper(this);
        productReserveUploader = new QiniuUploadHelper(this);

        // Start empty; a category's keys are cleared again whenever its selection changes or it
        // turns out to be empty at upload time.
        logoKeys = new SparseArray<>();
        factoryImageKeys = new SparseArray<>();
        productImageKeys = new SparseArray<>();
        productReserveKeys = new SparseArray<>();

        // These list instances stay for the life of the activity and are the objects later
        // assigned into uploadData.
        logoUrls = new ArrayList<>();
        factoryImageUrls = new ArrayList<>();
        productImageUrls = new ArrayList<>();
        productReserveUrls = new ArrayList<>();

        //加载动画初始化
        progressDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        // Together with the next line, the dialog ignores outside taps and the back key, so only
        // the upload callbacks can close it.
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setCancelable(false);

    }

    // Logo、形象照片、代表产品、补充产品
    private void applyAuthRule() {
        // 规则赋值
        if(authRule != null) {
            // A missing category rule leaves that category's three fields unchanged: 0, 0 and null
            // on first use.
            FactoryAuthRule.BaseImageRule logoRule = authRule.shop_logo;
            if(logoRule != null) {
                logoMaxCount = logoRule.max_number;
                logoRequired = logoRule.is_required;
                logoTitle = logoRule.title_text;
            }

            FactoryAuthRule.BaseImageRule factoryImageRule = authRule.factory_front_image;
            if(factoryImageRule != null) {
                factoryImageMaxCount = factoryImageRule.max_number;
                factoryImageRequired = factoryImageRule.is_required;
                factoryImageTitle = factoryImageRule.title_text;
            }

            FactoryAuthRule.BaseImageRule productImageRule = authRule.product_image;
            if (productImageRule != null) {
                productImageMaxCount = productImageRule.max_number;
                productImageRequired = productImageRule.is_required;
                productImageTitle = productImageRule.title_text;
            }

            FactoryAuthRule.BaseImageRule productReserveRule = authRule.product_reserve_image;
            if (productReserveRule != null) {
                productReserveMaxCount = productReserveRule.max_number;
                productReserveRequired = productReserveRule.is_required;
                productReserveTitle = productReserveRule.title_text;
            }
        }

        // Logo必要状态
        if (logoRequired == 1) {
            logoRequiredMark.setVisibility(View.VISIBLE);
        } else {
            logoRequiredMark.setVisibility(View.INVISIBLE);
        }

        // Factory 必要状态
        if (factoryImageRequired == 1) {
            factoryImageRequiredMark.setVisibility(View.VISIBLE);
        } else {
            factoryImageRequiredMark.setVisibility(View.INVISIBLE);
        }

        // Product Image 必要状态
        if (productImageRequired == 1) {
            productImageRequiredMark.setVisibility(View.VISIBLE);
        } else {
            productImageRequiredMark.setVisibility(View.INVISIBLE);
        }

        // Product Reserve 必要状态
        if (productReserveRequired == 1) {
            productReserveRequiredMark.setVisibility(View.VISIBLE);
        } else {
            productReserveRequiredMark.setVisibility(View.INVISIBLE);
        }

        // 控件Logo赋值
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(false);
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(logoMaxCount);
        logoPhotoLayout.init(this);

        // 控件形象照片赋值
        factoryImagePhotoLayout.setIsPlusSwitchOpened(true);
        factoryImagePhotoLayout.setIsSortable(false);
        factoryImagePhotoLayout.setDelegate(this);
        factoryImagePhotoLayout.setMaxItemCount(factoryImageMaxCount);
        factoryImagePhotoLayout.init(this);

        // 控件代表产品赋值
        productImagePhotoLayout.setIsPlusSwitchOpened(true);
        productImagePhotoLayout.setIsSortable(false);
        productImagePhotoLayout.setDelegate(this);
        productImagePhotoLayout.setMaxItemCount(productImageMaxCount);
        productImagePhotoLayout.init(this);

        // 控件补充产品赋值
        productReservePhotoLayout.setIsPlusSwitchOpened(true);
        productReservePhotoLayout.setIsSortable(false);
        productReservePhotoLayout.setDelegate(this);
        productReservePhotoLayout.setMaxItemCount(productReserveMaxCount);
        productReservePhotoLayout.init(this);

        // Must come after the layouts are set up and before the titles are built, so the counts
        // include restored images. Example: two restored factory images with a limit of 4 produce
        // "title (2/4)".
        fillExistingData(); // 将已经上传过的内容回显

        // 标题文字赋值
        factoryImageTextView.setText(
            (TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" +
            (factoryImagePhotoLayout.getData() == null ? 0 : factoryImagePhotoLayout.getData().size())
            + "/" + factoryImageMaxCount + ")"
        );

        productImageTextView.setText(
            (TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" +
            (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size())
            + "/" + productImageMaxCount + ")"
        );

        productReserveTextView.setText(
            (TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" +
            (productReservePhotoLayout.getData() == null ? 0 : productReservePhotoLayout.getData().size())
            + "/" + productReserveMaxCount + ")"
        );
    }

    private void fillExistingData() {
        // Reads the four URL lists saved by earlier steps. A null or empty list leaves that layout
        // with no items.
        ArrayList<String> logoList = uploadData.shop_logo;
        ArrayList<String> factoryList = uploadData.factory_front_image;
        ArrayList<String> imageList = uploadData.product_image;
        ArrayList<String> reserveList = uploadData.product_reserve_image;

        // 绑定数据源(文件的Url)
        if (logoList != null && logoList.size() != 0) {
            // The saved list object is passed directly to the layout, which then shows those URLs
            // as already chosen images.
            logoPhotoLayout.setData(logoList);
        }
        if (factoryList != null && factoryList.size() != 0) {
            factoryImagePhotoLayout.setData(factoryList);
        }
        if (imageList != null && imageList.size() != 0) {
            productImagePhotoLayout.setData(imageList);
        }
        if (reserveList != null && reserveList.size() != 0) {
            productReservePhotoLayout.setData(reserveList);
        }
    }

    private void bindListeners() {
        // 返回
        backView.setOnClickListener(this);

        // 上一步
        previousButton.setOnClickListener(this);

        // 下一步
        nextButton.setOnClickListener(this);

        //Logo图片上传监听
        logoUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> keys, ArrayList<String> urls) {
                logoDone = true;
                if (logoDone && factoryImageDone && productImageDone && productReserveDone) {
                    progressDialog.dismiss();
                    proceedToNextStep();
                    LogUtils.printLong("FactoryAuthStep2Activity", "Logo 已经全部上传过了,直接上传");
                }
            }

            // A failure in any one category closes the dialog and cancels all four helpers. The
            // user stays on this page and can press Next to request a new token and start again.
            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        //FImage图片上传监听
        factoryImageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> keys, ArrayList<String> urls) {
                // Same pattern as the logo callback, for the factory front images.
                factoryImageDone = true;
                if (logoDone && factoryImageDone && productImageDone && productReserveDone) {
                    progressDialog.dismiss();
                    proceedToNextStep();
                    LogUtils.printLong("FactoryAuthStep2Activity", "FImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        //PImage图片上传监听
        productImageUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> keys, ArrayList<String> urls) {
                // Same pattern as the logo callback, for the product images.
                productImageDone = true;
                if (logoDone && factoryImageDone && productImageDone && productReserveDone) {
                    progressDialog.dismiss();
                    proceedToNextStep();
                    LogUtils.printLong("FactoryAuthStep2Activity", "PImage 已经全部上传过了,直接上传");
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                cancelUploads();
            }
        });

        //PReserve图片上传监听
        productReserveUploader.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> keys, ArrayList<String> urls) {
                // Same pattern as the logo callback, for the product reserve images.
                productReserveDone = true;
                if (logoDone && factoryImageDone && productImageDone && productReserveDone) {
                    progressDialog.dismiss();
                    proceedToNextStep();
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

    /**
     * Calls cancel on every helper, including helpers whose category was empty and never started.
     */
    private void cancelUploads() {
        logoUploader.cancel();
        factoryImageUploader.cancel();
        productImageUploader.cancel();
        productReserveUploader.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                // Checks run in the order logo, factory, product, reserve, and only the first
                // missing required category is reported. Example: logoRequired is 0 and
                // factoryImageRequired is 1 with an empty layout; the factory toast shows and no
                // token is requested.
                if (logoRequired == 1 && (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传工厂logo图片");
                } else if (factoryImageRequired == 1 && (factoryImagePhotoLayout.getData() == null || factoryImagePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传工厂形象图片");
                } else if (productImageRequired == 1 && (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传产品代表图片");
                } else if (productReserveRequired == 1 && (productReservePhotoLayout.getData() == null || productReservePhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请上传产品补充图片");
                } else {
                    // Reached only when every required category has at least one image. Optional
                    // empty categories are handled later in skipEmptyUploads.
                    requestUploadToken(); // 前往上传
                }
                break;

            default:
                break;
        }
    }

    // 向下一个页面传递需要的数据
    private void proceedToNextStep(){
        // Each field is replaced by the activity's URL list. A category skipped as empty had its
        // list cleared, so its field becomes an empty list rather than keeping its earlier value.
        uploadData.shop_logo = logoUrls;
        uploadData.factory_front_image = factoryImageUrls;
        uploadData.product_image = productImageUrls;
        uploadData.product_reserve_image = productReserveUrls;

        // Passes the same rule object and the updated upload data on to step three.
        FactoryAuthStep3Activity.start(this, authRule, uploadData);
    }

    // 向服务器请求上传的凭证
    private void requestUploadToken() {
        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse the
        // response as BaseResponseBean<UploadImgTokenData>.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {}.getType();

        // A GET request with no parameters. DialogCallback shows its own loading message while the
        // request runs, separate from progressDialog.
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null, new DialogCallback(this, type, "获取上传凭证中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleTokenResponse((BaseResponseBean<UploadImgTokenData>) o, call, response);
            }

            public void handleTokenResponse(BaseResponseBean<UploadImgTokenData> responseBean, Call call, Response response) {
                // When data is null nothing else happens: no toast, no progress dialog and no
                // upload.
                UploadImgTokenData data = responseBean.data;
                if (data != null) {
                    String token = data.token;
                    // The dialog is shown before skipEmptyUploads because that method may close it
                    // again and navigate at once when every category is empty.
                    progressDialog.show();
                    // Must run before uploadImages so that flags for empty categories are already
                    // true when the first success callback checks all four.
                    skipEmptyUploads(); // 跳过没有相片的待上传项目
                    uploadImages(token); // 依次上传每项内容
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("FactoryAuthStep2Activity", e.getLocalizedMessage());
                // Tells offline from online failures so the user sees a network tip in the first
                // case and a request-failed tip in the second.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryAuthStep2Activity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("FactoryAuthStep2Activity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    // 跳过没有相片的待上传项目
    private void skipEmptyUploads(){
        // All flags are reset on every attempt, so each non-empty category is uploaded again even
        // if an earlier attempt had finished it.
        logoDone = false;
        factoryImageDone = false;
        productImageDone = false;
        productReserveDone = false;

        // 如果Logo没有添加相片的话
        if (logoPhotoLayout.getData() == null || logoPhotoLayout.getData().size() == 0) {
            logoDone = true;
            logoKeys.clear();
            logoUrls.clear();
        }

        if (productReservePhotoLayout.getData() == null || productReservePhotoLayout.getData().size() == 0) {
            productReserveDone = true;
            productReserveKeys.clear();
            productReserveUrls.clear();
        }

        if (factoryImagePhotoLayout.getData() == null || factoryImagePhotoLayout.getData().size() == 0) {
            factoryImageDone = true;
            factoryImageKeys.clear();
            factoryImageUrls.clear();
        }

        if (productImagePhotoLayout.getData() == null || productImagePhotoLayout.getData().size() == 0) {
            productImageDone = true;
            productImageKeys.clear();
            productImageUrls.clear();
        }

        //当全部都没有时，直接跳转
        if (logoDone && factoryImageDone && productImageDone && productReserveDone) {
            progressDialog.dismiss();
            proceedToNextStep();
            LogUtils.printLong("FactoryAuthStep2Activity", "全部都没有选择，直接跳转");
        }
    }

    // 上传图片
    private void uploadImages(String token){
        // 上传logo图片(如果文件存在的话)
        if (logoPhotoLayout.getData() != null && logoPhotoLayout.getData().size() != 0) {
            // The helper receives the layout's current list and this category's keys and URL list,
            // then uploads using the token shared by all four categories. Uploads start in the
            // order logo, reserve, factory, product.
            logoUploader.setup(logoPhotoLayout.getData(), logoKeys, logoUrls);
            logoUploader.upload(token);
        }
        // 上传补充产品(如果文件存在的话)
        if (productReservePhotoLayout.getData() != null && productReservePhotoLayout.getData().size() != 0) {
            productReserveUploader.setup(productReservePhotoLayout.getData(), productReserveKeys, productReserveUrls);
            productReserveUploader.upload(token);
        }
        // 上传工厂形象照片(如果文件存在的话)
        if (factoryImagePhotoLayout.getData() != null && factoryImagePhotoLayout.getData().size() != 0) {
            factoryImageUploader.setup(factoryImagePhotoLayout.getData(), factoryImageKeys, factoryImageUrls);
            factoryImageUploader.upload(token);
        }
        // 上传代表产品(如果文件存在的话)
        if (productImagePhotoLayout.getData() != null && productImagePhotoLayout.getData().size() != 0) {
            productImageUploader.setup(productImagePhotoLayout.getData(), productImageKeys, productImageUrls);
            productImageUploader.upload(token);
        }
    }

    /**
     * Opens step one with the current rule and upload data. super is not called, so this method
     * does not finish the activity itself.
     */
    @Override
    public void onBackPressed() {
        // 注意传递已经保存的数据
        FactoryAuthStep1Activity.startWithData(this, authRule, uploadData);
    }

    @Override
    protected void onDestroy() {
        // The receiver is set to null after unregistering, so a second unregister is never
        // attempted.
        super.onDestroy();

        // 注销广播接收者
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * 选择或预览图片后的结果返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent, such as leaving the picker without choosing, leaves every
        // layout unchanged.
        if (data == null) {
            return;
        }
        // Odd request codes come from the pickers and even codes from the previews: 1/2 logo, 3/4
        // factory, 5/6 product, 7/8 reserve. Each branch replaces that layout's items with the
        // returned selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                // Clearing the keys and the done flag after the selection changes means the next
                // Next uploads the new set.
                logoKeys.clear();
                logoDone = false;
            } else if (requestCode == 2) {
                logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                logoKeys.clear();
                logoDone = false;
            } else if (requestCode == 3) {
                factoryImagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                // Refreshes the "(count/max)" title so it matches the new selection, for example
                // "title (3/5)" after three images are picked.
                factoryImageTextView.setText(
                    (TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" +
                    (factoryImagePhotoLayout.getData() == null ? 0 : factoryImagePhotoLayout.getData().size())
                    + "/" + factoryImageMaxCount + ")"
                );
                factoryImageKeys.clear();
                factoryImageDone = false;
            } else if (requestCode == 4) {
                factoryImagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                factoryImageTextView.setText(
                    (TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" +
                    (factoryImagePhotoLayout.getData() == null ? 0 : factoryImagePhotoLayout.getData().size())
                    + "/" + factoryImageMaxCount + ")"
                );
                factoryImageKeys.clear();
                factoryImageDone = false;
            } else if (requestCode == 5) {
                productImagePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                productImageTextView.setText(
                    (TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" +
                    (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size())
                    + "/" + productImageMaxCount + ")"
                );
                productImageKeys.clear();
                productImageDone = false;
            } else if (requestCode == 6) {
                productImagePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                productImageTextView.setText(
                    (TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" +
                    (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size())
                    + "/" + productImageMaxCount + ")"
                );
                productImageKeys.clear();
                productImageDone = false;
            } else if (requestCode == 7) {
                productReservePhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                productReserveTextView.setText(
                    (TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" +
                    (productReservePhotoLayout.getData() == null ? 0 : productReservePhotoLayout.getData().size())
                    + "/" + productReserveMaxCount + ")"
                );
                productReserveKeys.clear();
                productReserveDone = false;
            } else if (requestCode == 8) {
                productReservePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                productReserveTextView.setText(
                    (TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" +
                    (productReservePhotoLayout.getData() == null ? 0 : productReservePhotoLayout.getData().size())
                    + "/" + productReserveMaxCount + ")"
                );
                productReserveKeys.clear();
                productReserveDone = false;
            }
        }
    }

    /**
     * 点击添加时选择 Logo 图片
     */
    @PermissionRequest(1)
    private void pickLogoImages() {
        // Both storage and camera are needed, because the picker can choose files and can also
        // take photos.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "ExampleApp" + File.separator
                    + "mine" + File.separator + "photo");

            // Opens the picker limited to the layout's maximum, with the current items
            // preselected. Request code 1 sends the result to the logo branch of onActivityResult.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false),
                    1);
        } else {
            // Asks for both permissions with request code 1, the same code every picker uses, so
            // the denial toast in onPermissionsDenied covers all four categories.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, permissions);
        }
    }

    /**
     * 点击添加时选择形象照片
     */
    @PermissionRequest(1)
    private void pickFactoryImages() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "ExampleApp" + File.separator
                    + "mine" + File.separator + "photo");

            // Same as the logo picker, but request code 3 sends the result to the factory front
            // image branch.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    factoryImagePhotoLayout.getMaxItemCount(), factoryImagePhotoLayout.getData(), false),
                    3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, permissions);
        }
    }

    /**
     * 点击添加时选择代表产品图片
     */
    @PermissionRequest(1)
    private void pickProductImages() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "ExampleApp" + File.separator
                    + "mine" + File.separator + "photo");

            // Request code 5 sends the picker result to the product image branch.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    productImagePhotoLayout.getMaxItemCount(), productImagePhotoLayout.getData(), false),
                    5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, permissions);
        }
    }

    /**
     * 点击添加时选择补充产品图片
     */
    @PermissionRequest(1)
    private void pickProductReserveImages() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // 拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "ExampleApp" + File.separator
                    + "mine" + File.separator + "photo");

            // Request code 7 sends the picker result to the product reserve branch.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir,
                    productReservePhotoLayout.getMaxItemCount(), productReservePhotoLayout.getData(), false),
                    7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionUtils with this activity as the callback, which leads to
        // onPermissionsGranted or onPermissionsDenied below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every picker requests permissions with code 1, so this check matches a denial from any
        // category.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    // 点击添加图片
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                     ArrayList<String> models) {
        // All four layouts share this delegate, so the layout's view id decides which category's
        // picker opens.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo:
                pickLogoImages();
                break;
            case R.id.authentication_f_image:
                pickFactoryImages();
                break;
            case R.id.authentication_f_product_image:
                pickProductImages();
                break;
            case R.id.authentication_f_product_supplement:
                pickProductReserveImages();
                break;
            default:
                break;
        }
    }

    // 点击删除图片
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                     String model,
                     ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo:
                // The item is removed from the layout, then that category's keys and done flag are
                // reset so a later Next uploads the reduced set.
                logoPhotoLayout.removeItem(position);
                logoKeys.clear();
                logoDone = false;
                break;
            case R.id.authentication_f_image:
                factoryImagePhotoLayout.removeItem(position);
                // Recomputes the count after removal, for example "title (1/4)" after deleting one
                // of two images.
                factoryImageTextView.setText(
                    (TextUtils.isEmpty(factoryImageTitle) ? "" : factoryImageTitle) + " (" +
                    (factoryImagePhotoLayout.getData() == null ? 0 : factoryImagePhotoLayout.getData().size())
                    + "/" + factoryImageMaxCount + ")"
                );
                factoryImageKeys.clear();
                factoryImageDone = false;
                break;
            case R.id.authentication_f_product_image:
                productImagePhotoLayout.removeItem(position);
                productImageTextView.setText(
                        (TextUtils.isEmpty(productImageTitle) ? "" : productImageTitle) + " (" +
                        (productImagePhotoLayout.getData() == null ? 0 : productImagePhotoLayout.getData().size())
                        + "/" + productImageMaxCount + ")"
                );
                productImageKeys.clear();
                productImageDone = false;
                break;
            case R.id.authentication_f_product_supplement:
                productReservePhotoLayout.removeItem(position);
                productReserveTextView.setText(
                        (TextUtils.isEmpty(productReserveTitle) ? "" : productReserveTitle) + " (" +
                        (productReservePhotoLayout.getData() == null ? 0 : productReservePhotoLayout.getData().size())
                        + "/" + productReserveMaxCount + ")"
                );
                productReserveKeys.clear();
                productReserveDone = false;
                break;
            default:
                break;
        }
    }

    // 点击图片预览
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                     String model,
                     ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_f_logo:
                // Opens a preview of the clicked item, passing the current list as both all images
                // and selected images. Request code 2 sends the kept selection back to the logo
                // branch.
                startActivityForResult(
                        BGAPhotoPickerPreviewActivity.newIntent(this, logoPhotoLayout.getMaxItemCount(), models, models, position, false),
                        2);
                break;
            case R.id.authentication_f_image:
                startActivityForResult(
                        BGAPhotoPickerPreviewActivity.newIntent(this, factoryImagePhotoLayout.getMaxItemCount(), models, models, position, false),
                        4);
                break;
            case R.id.authentication_f_product_image:
                startActivityForResult(
                        BGAPhotoPickerPreviewActivity.newIntent(this, productImagePhotoLayout.getMaxItemCount(), models, models, position, false),
                        6);
                break;
            case R.id.authentication_f_product_supplement:
                startActivityForResult(
                        BGAPhotoPickerPreviewActivity.newIntent(this, productReservePhotoLayout.getMaxItemCount(), models, models, position, false),
                        8);
                break;
            default:
                break;
        }
    }

}
