/*
 * Lets a user edit a factory's brand, address, profile, certificate images and logo under limits
 * and required-field rules fetched from the server for the factory id in the intent. onCreate
 * finds the views, requests the rule, then wires clicks; the rule response fills the labels,
 * limits, required flags, example image and current values. Text is edited in small dialogs that
 * share one TextWatcher for the length limits, and images come from a picker or preview screen
 * whose results replace the layout data and reset upload state. Tapping finish validates the
 * fields, uploads local images with an upload token, and submits once both the certificate and
 * logo done flags are true. The position-keyed SparseArrays, the two done flags and
 * uploadCancelled carry upload state between these steps.
 */
package com.norvarel.lansarex.ui.activity.factory.old;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.factory.EditFactoryInfoRuleData;
import com.norvarel.lansarex.net.bean.factory.EditImageInfoExampleData;
import com.norvarel.lansarex.net.bean.factory.EditImageInfoRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryInfoDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
import com.qiniu.android.http.ResponseInfo;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the TextWatcher for all three edit dialogs, the click listener for the page rows,
 * the permission callback for the picker, and the delegate for both photo grids, so each of those
 * callbacks must tell its source apart by view id, focus or request code.
 */
public class EditFactoryInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private Dialog uploadDialog;
    /**
     * Read by the cancellation signal of every upload in flight, for both grids. Any failed upload
     * sets it to true, which stops the remaining uploads of both lists. Each finish tap sets it
     * back to false before a new round starts.
     */
    private boolean uploadCancelled = false;//上传图片是否取消
    /**
     * True once every position of the certificate grid has a storage name in certUrlMap, or when
     * the grid is empty at the finish tap; the logo loop reads it to decide whether it may submit.
     */
    private boolean certUploadDone;//证书图标是否已经上传完毕
    /**
     * Mirror of certUploadDone for the logo grid; whichever loop finishes second sees both flags
     * true and triggers the submit.
     */
    private boolean logoUploadDone;//公司Logo是否已经上传完毕
    /**
     * Ends with a separator, so upload copies are named by simple concatenation onto it.
     */
    private String cacheDirPath;//缓存目录
    private Gson gson; //Json解析对象
    private Dialog loadingDialog;//加载框
    private String bigLogoUrl;//大的Logo示例图片地址
    private String smallLogoUrl;//Logo示例图片
    /**
     * Also passed as the request tag to HttpRequester for each of the three requests made here.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Keys are positions in certLayout's data list and values are storage names: the last path
     * segment for images already on a server, or the "key" from the upload response. Because keys
     * are positions, the map is cleared whenever the list changes, and a full map means keys 0 to
     * size-1 are all present.
     */
    private SparseArray<String> certUrlMap;//上传证书成功返回的URL
    private SparseArray<String> logoUrlMap;//上传企业Logo成功返回的URL
    /**
     * Rebuilt in position order from certUrlMap once it is full; submitInfo serializes it as the
     * factory_cert JSON array.
     */
    private List<String> certUrls;//上传证书的有效集合
    /**
     * Rebuilt like certUrls; only its first entry is sent, as factory_logo.
     */
    private List<String> logoUrls;//上传公司Logo的有效集合
    /**
     * Taken from the intent with 0 when the extra is missing; sent both in the rule query and in
     * the submit parameters.
     */
    private int factoryId;//当前公司ID
    private RelativeLayout brandRow;//公司品牌一行
    private RelativeLayout addressRow;//公司地址一行
    private RelativeLayout remarkRow;//公司简介一行
    private TextView stadiumValue;//展示行业场馆名字
    private TextView brandValue;//品牌名称字段
    private TextView nameValue;//公司名称字段
    private TextView addressValue;//公司地址字段
    private TextView remarkValue;//公司简介字段
    private TextView stadiumLabel;//行业场馆标题
    private TextView brandLabel;//品牌名称标题
    private TextView nameLabel;//公司名称标题
    private TextView addressLabel;//公司地址标题
    private TextView remarkLabel;//公司简介标题
    private TextView certValue;//证书图片标题
    private TextView logoValue;//公司Logo标题
    private ImageView backView;//返回按钮
    private Button finishButton;//完成按钮
    private LinearLayout contentLayout;//详细内容布局
    private LinearLayout failureLayout;//信息为空提示布局
    private ImageView failureIcon;//提示图片
    private TextView failureText;//内容为空时的提示信息
    private int brandMax;//公司品牌最大字数
    private int addressMax;//公司地址最大字数
    private int certMax;//证书图片最多显示几张
    private int logoMax;//公司图标最多显示几张
    private int descMax;//公司简介最大字数
    /**
     * Raw value from the rule; any nonzero value turns the matching flag below on.
     */
    private int addressRequired;//公司地址是否必填
    private int brandRequired;//公司品牌是否必填
    private int certRequired;//证书图片是否必填
    private int logoRequired;//公司图标是否必填
    private int descRequired;//公司简介是否必填
    private String brandDefault;//公司品牌空闲提示文字
    private String addressDefault;//公司地址空闲提示文字
    private String descDefault;//公司简介空闲提示文字
    /**
     * Derived from brandRequired in applyRule and checked only by the finish button's validation.
     */
    private boolean brandRequiredFlag;//公司品牌是否必填标志位
    private boolean addressRequiredFlag;//公司地址是否必填标志位
    private boolean descRequiredFlag;//公司简介是否必填标志位
    private boolean certRequiredFlag;//证书图片是否必填标志位
    private boolean logoRequiredFlag;//公司图标是否必填标志位
    /**
     * Falls back to a string resource when the rule gives no name, so the counter label always has
     * a title; logoName instead falls back to an empty string.
     */
    private String certName;//气泡框显示标题
    private String logoName;
    /**
     * These three hold the trimmed values captured at the finish tap; submitInfo reads them later,
     * after any asynchronous uploads.
     */
    private String brandText;
    private String addressText;
    private String descText;
    /**
     * Each dialog replaces its reference on opening; afterTextChanged reads these, so they stay
     * non-null after the first dialog of each kind and are told apart by focus.
     */
    private EditText brandEdit;
    private EditText addressEdit;
    private EditText remarkEdit;
    private ImageView exampleImageView;//证书和公司图标示例
    //设置照片
    private BGASortableNinePhotoLayout certLayout;
    private BGASortableNinePhotoLayout logoLayout;
    /**
     * Activity request codes used to route picker and preview results in onActivityResult; the
     * permission request codes passed to PermissionUtils are a separate set.
     */
    private static final int REQUEST_CODE_CERT_CHOOSE = 1;
    private static final int REQUEST_CODE_PREVIEW_CERT = 2;
    private static final int REQUEST_CODE_LOGO_CHOOSE = 3;
    private static final int REQUEST_CODE_PREVIEW_LOGO = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_info);
        // Must be read before loadRule, which puts it in the query string.
        factoryId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);
        // initViews creates the loading dialog and looks up every view that loadRule's callbacks
        // touch, so it has to run first.
        initViews();
        // Starts the asynchronous rule request; the content stays hidden and the finish button
        // disabled until it succeeds.
        loadRule();
        bindClicks();
    }

    /**
     * Besides looking up views, creates the Gson instance, the URL maps and lists and the cache
     * path that the upload and submit steps rely on. Content and failure layouts both start hidden
     * and the finish button disabled, so nothing can be submitted before rules load.
     */
    private void initViews() {
        gson = new Gson();
        logoUrlMap = new SparseArray<>();
        certUrlMap = new SparseArray<>();
        certUrls = new ArrayList<>();
        logoUrls = new ArrayList<>();
        // Upload copies are written here, inside the app's private cache directory.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogHelper.createLoadingDialog(this, "获取发布规则中...");
        backView = (ImageView) findViewTyped(R.id.edit_factory_iv_back);
        failureIcon = (ImageView) findViewTyped(R.id.edit_factory_iv_failure_tip);
        failureLayout = (LinearLayout) findViewTyped(R.id.edit_factory_ll_failure_tip);
        failureLayout.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewTyped(R.id.edit_factory_ll_content);
        contentLayout.setVisibility(View.GONE);
        failureText = (TextView) findViewTyped(R.id.edit_factory_tv_failure_tip);
        certLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout);
        finishButton = (Button) findViewTyped(R.id.edit_factory_info_bt_finish);
        finishButton.setEnabled(false);
        brandRow = (RelativeLayout) findViewTyped(R.id.edit_factory_rl_brand);
        addressRow = (RelativeLayout) findViewTyped(R.id.edit_factory_rl_address);
        remarkRow = (RelativeLayout) findViewTyped(R.id.edit_factory_rl_remark);
        stadiumValue = (TextView) findViewTyped(R.id.edit_factory_tv_stadium);
        brandValue = (TextView) findViewTyped(R.id.edit_factory_tv_brand);
        nameValue = (TextView) findViewTyped(R.id.edit_factory_tv_name);
        addressValue = (TextView) findViewTyped(R.id.edit_factory_tv_address);
        remarkValue = (TextView) findViewTyped(R.id.edit_factory_tv_remark);
        stadiumLabel = (TextView) findViewTyped(R.id.edit_factory_tv_stadium_text);
        brandLabel = (TextView) findViewTyped(R.id.edit_factory_tv_brand_text);
        nameLabel = (TextView) findViewTyped(R.id.edit_factory_tv_name_text);
        addressLabel = (TextView) findViewTyped(R.id.edit_factory_tv_address_text);
        remarkLabel = (TextView) findViewTyped(R.id.edit_factory_tv_remark_text);
        certValue = (TextView) findViewTyped(R.id.edit_factory_tv_certificate);
        logoValue = (TextView) findViewTyped(R.id.edit_factory_tv_logo);
        logoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_logo);
        exampleImageView = (ImageView) findViewTyped(R.id.edit_factory_logo_iv_example);
    }

    /**
     * Shows the loading dialog, GETs the edit rule for factoryId and parses it into
     * BaseResponseBean of EditFactoryInfoRuleData through the TypeToken. Every outcome dismisses
     * the dialog; only a success with non-null data shows the content and enables finish, every
     * other path shows the failure layout, which reloads when tapped.
     */
    private void loadRule() {
        loadingDialog.show();
        HttpRequester<BaseResponseBean<EditFactoryInfoRuleData>> factoryEditRuleRequest = new HttpRequester<>(this);
        // A TypeToken subclass keeps the full generic type at runtime so the nested data class can
        // be parsed.
        Type type = new TypeToken<BaseResponseBean<EditFactoryInfoRuleData>>() {
        }.getType();
        factoryEditRuleRequest.getForType(UrlConstants.factoryBasicInfoRule + "?factory_id=" + factoryId, type, TAG);
        factoryEditRuleRequest.setListener(new HttpRequester.ResultCallback<BaseResponseBean<EditFactoryInfoRuleData>>() {
            @Override
            public void success(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                handleSuccess(editFactoryInfoRuleDataBaseResponseBean);
            }

            // The order of the three apply calls matters: applyRule sets certName, certMax,
            // logoName and logoMax that applyInfo prints in the counters, and applyInfo's setData
            // runs last, so the factory's saved images replace any list applyRule loaded from the
            // intent.
            private void handleSuccess(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                loadingDialog.dismiss();
                EditFactoryInfoRuleData data = editFactoryInfoRuleDataBaseResponseBean.data;
                // A success response with no data counts as a load failure, not as an empty form.
                if (data != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                    EditImageInfoRuleDetailData rule = data.rule;
                    FactoryInfoDetailData info = data.info;
                    EditImageInfoExampleData example = data.example;

                    applyExample(example);
                    applyRule(rule);
                    applyInfo(info);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                handleVerifyError(editFactoryInfoRuleDataBaseResponseBean);
            }

            // A verification failure clears the stored user token and opens login, while still
            // leaving this page in its failure state behind it.
            private void handleVerifyError(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                loadingDialog.dismiss();
                ToastUtils.show(editFactoryInfoRuleDataBaseResponseBean.err_msg);
                SpUtils.putString(EditFactoryInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryInfoActivity.this, null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                handleOtherError(editFactoryInfoRuleDataBaseResponseBean);
            }

            // Shows the server's err_msg but keeps the token; only the verify path forces a new
            // login.
            private void handleOtherError(BaseResponseBean<EditFactoryInfoRuleData> editFactoryInfoRuleDataBaseResponseBean) {
                loadingDialog.dismiss();
                ToastUtils.show(editFactoryInfoRuleDataBaseResponseBean.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            // Called with the raw response text, which is only logged; the user just sees the
            // generic failure view.
            @Override
            public void errorDueToNull(String response) {
                loadingDialog.dismiss();
                LogUtils.printLong(TAG, response);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            // Chooses between a network error view when the device has no connection and a generic
            // load failure plus toast otherwise; the finish button is disabled in both cases.
            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                finishButton.setEnabled(false);
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryInfoActivity.this)) {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditFactoryInfoActivity.this, failureIcon, failureText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
                    LogUtils.printLong(TAG, "请求失败" + e);
                    //出现异常时,Toast提示
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Keeps the big logo URL for the full-screen viewer opened from the example image and loads
     * the small one into that image at 333 by 333; with no example both URLs stay null.
     */
    private void applyExample(EditImageInfoExampleData example) {
        if (example != null) {
            bigLogoUrl = example.big_logo;
            smallLogoUrl = example.small_logo;
            ImageHelper.loadSlimImage(this, exampleImageView, smallLogoUrl, 333, 333, true, 0);
        }
    }

    /**
     * Fills the rows with the factory's saved values, falling back to fixed text for a blank venue
     * or name and to hints for blank brand, address and profile. The counters read "title
     * (count/max)", for example a title with 2 of at most 5 images shows " (2/5)" after it.
     */
    private void applyInfo(FactoryInfoDetailData info) {
        if (info != null) {
            ArrayList<String> logoStrings = new ArrayList<>();
            // The layout takes a list, but the factory has a single logo, so it is wrapped in a
            // one-item list when present.
            if (!TextUtils.isEmpty(info.logo)) {
                logoStrings.add(info.logo);
            }
            logoLayout.setData(logoStrings);
            // Saved certificate entries are remote URLs, so uploadCertImages later reuses their
            // file names instead of uploading them again.
            certLayout.setData(info.cert_image);

            // The brand, address and profile rows set a hint and then the text, so a blank value
            // shows the hint and is read back as empty at validation.
            stadiumValue.setText(TextUtils.isEmpty(info.style_name) ? "未知场馆" : info.style_name);
            brandValue.setHint("未设置品牌名称");
            brandValue.setText(info.factory_brand);
            nameValue.setText(TextUtils.isEmpty(info.factory_name) ? "未知公司" : info.factory_name);
            addressValue.setHint("未设置公司地址");
            addressValue.setText(info.factory_region);
            remarkValue.setHint("未设置公司简介");
            remarkValue.setText(info.factory_profile);
            certValue.setText((TextUtils.isEmpty(certName) ? getResources().getString(R.string.edit_factory_certificate_text) : certName)
                    + " (" + certLayout.getData().size() + "/" + certMax + ")");
            logoValue.setText(logoName + " (" + logoLayout.getData().size() + "/" + logoMax + ")");
        }
    }

    /**
     * Copies the rule's labels, placeholder hints, maximum lengths and counts, and required
     * switches into fields, then configures both photo grids. Each required switch becomes true
     * for any nonzero value, for example 1 means required and 0 means optional.
     */
    private void applyRule(EditImageInfoRuleDetailData rule) {
        if (rule != null) {
            stadiumLabel.setText(TextUtils.isEmpty(rule.factory_style_name) ? getResources().getString(R.string.edit_factory_stadium_text) : rule.factory_style_name);
            brandLabel.setText(TextUtils.isEmpty(rule.factory_brand_name) ? getResources().getString(R.string.edit_factory_brand_text) : rule.factory_brand_name);
            nameLabel.setText(TextUtils.isEmpty(rule.factory_name) ? getResources().getString(R.string.edit_factory_name_text) : rule.factory_name);
            addressLabel.setText(TextUtils.isEmpty(rule.factory_address_name) ? getResources().getString(R.string.edit_factory_address_text) : rule.factory_address_name);
            remarkLabel.setText(TextUtils.isEmpty(rule.factory_desc_name) ? getResources().getString(R.string.edit_factory_remark_text) : rule.factory_desc_name);
            certName = TextUtils.isEmpty(rule.factory_cert_name) ? getResources().getString(R.string.edit_factory_certificate_text) : rule.factory_cert_name;
            certValue.setText(certName);

            brandDefault = rule.factory_brand_default;
            addressDefault = rule.factory_address_default;
            descDefault = rule.factory_desc_default;
            brandMax = rule.factory_brand_max;
            addressMax = rule.factory_address_max;
            certMax = rule.factory_cert_max;
            descMax = rule.factory_desc_max;
            addressRequired = rule.factory_address_required;
            if (addressRequired != 0) {
                addressRequiredFlag = true;
            } else {
                addressRequiredFlag = false;
            }
            descRequired = rule.factory_desc_required;
            if (descRequired != 0) {
                descRequiredFlag = true;
            } else {
                descRequiredFlag = false;
            }
            brandRequired = rule.factory_brand_required;
            if (brandRequired != 0) {
                brandRequiredFlag = true;
            } else {
                brandRequiredFlag = false;
            }
            certRequired = rule.factory_cert_required;
            if (certRequired != 0) {
                certRequiredFlag = true;
            } else {
                certRequiredFlag = false;
            }
            logoMax = rule.factory_logo_max;
            logoRequired = rule.factory_logo_required;
            logoName = TextUtils.isEmpty(rule.factory_logo_name) ? "" : rule.factory_logo_name;
            if (logoRequired != 0) {
                logoRequiredFlag = true;
            } else {
                logoRequiredFlag = false;
            }
        }

        // This grid setup runs even when rule is null; certMax and logoMax then keep their earlier
        // values, which are 0 on the first load.
        certLayout.setIsPlusSwitchOpened(true);
        certLayout.setIsSortable(true);//排序
        certLayout.setDelegate(this);
        // The maximum must be set before init and before the picker reads getMaxItemCount to limit
        // selection.
        certLayout.setMaxItemCount(certMax);
        certLayout.init(this);

        // Both grids are seeded from the same intent extra here; applyInfo, when it has info,
        // replaces both lists afterwards.
        if (getIntent() != null) {
            certLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }

        logoLayout.setIsPlusSwitchOpened(true);
        logoLayout.setIsSortable(true);//排序
        logoLayout.setDelegate(this);
        logoLayout.setMaxItemCount(logoMax);
        logoLayout.init(this);

        if (getIntent() != null) {
            logoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }
    }


    /**
     * Called after the views exist; every listener is this activity, and onClick dispatches by
     * view id.
     */
    private void bindClicks() {
        backView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        remarkRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        brandRow.setOnClickListener(this);
        exampleImageView.setOnClickListener(this);
    }

    /**
     * Step one of the upload: GETs an upload token, then starts the certificate and logo loops
     * with it for each grid that holds images. Any failure to get a token dismisses the upload
     * dialog and leaves the done flags as the finish tap set them.
     */
    private void uploadImageToken() {
        /**
         * 1.先获取token
         * */
        HttpRequester<GetUploadImgTokenResponseBean> getQiniuTokenRequest = new HttpRequester<>(this);
        getQiniuTokenRequest.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, TAG);
        getQiniuTokenRequest.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean result) {
                handleSuccess(result);
            }

            // Both loops share one token and run independently; each submits only after seeing
            // both done flags true.
            private void handleSuccess(GetUploadImgTokenResponseBean result) {
                UploadImgTokenData data = result.data;
                //得到上传图片的token
                if (data != null) {
                    String imageToken = data.token;
                    //多个证书图片，循环上传七牛
                    if (certLayout.getData().size() != 0) {
                        uploadCertImages(imageToken);
                    }
                    //多个公司图标，循环上传七牛
                    if (logoLayout.getData().size() != 0) {
                        uploadLogoImages(imageToken);
                    }
                } else {
                    // A response without token data ends the attempt silently with no toast.
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean result) {
                handleVerifyError(result);
            }

            private void handleVerifyError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean result) {
                handleOtherError(result);
            }

            private void handleOtherError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String response) {
                uploadDialog.dismiss();
                LogUtils.printLong(TAG, response);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                LogUtils.printLong(TAG, e.getMessage());
            }
        });
    }

    /**
     * Walks the logo list by position and fills logoUrlMap. Remote images (paths starting with
     * "http") get their last path segment directly; local files are copied to the cache and
     * uploaded, and the upload callback stores the returned key. Positions already in the map from
     * an earlier attempt are skipped, so a retry after a failed upload only sends what is missing.
     * Whenever the map size reaches the list size, logoUrls is rebuilt in order, logoUploadDone is
     * set and submitInfo runs if certificates are done too.
     */
    private void uploadLogoImages(final String imageToken) {
        // Cleared first so a rebuild after a partial earlier attempt does not append duplicates.
        logoUrls.clear();
        for (int index = 0; index < logoLayout.getData().size(); index++) {
            final int position = index;
            // indexOfKey returns a negative value when the position has no stored name yet.
            if (logoUrlMap.indexOfKey(index) < 0) {
                String imagePath = logoLayout.getData().get(index);

                if (imagePath.startsWith("http")) {
                    if (imagePath.lastIndexOf("?") == -1) {
                        String imageLogoName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        logoUrlMap.put(index, imageLogoName);
                    } else {
                        String imagExtra = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String imageLogoName = imagExtra.substring(imagExtra.lastIndexOf("/") + 1);
                        logoUrlMap.put(index, imageLogoName);
                    }


                    // Remote entries are mapped synchronously, so when every logo is remote the
                    // loop can complete and submit before any upload callback.
                    if (logoLayout.getData().size() == logoUrlMap.size()) {
                        for (int i = 0; i < logoUrlMap.size(); i++) {
                            logoUrls.add(logoUrlMap.get(i));
                            LogUtils.printLong(TAG, i + " ---- " + logoUrlMap.get(i));
                        }
                        logoUploadDone = true;
                        if (logoUploadDone && certUploadDone) {
                            //此处需要提交资料信息刷新流程
                            submitInfo();
                        }
                        // Stops the loop once the map is full; there are no later positions left
                        // to handle.
                        break;
                    }
                } else {
                    // The upload sends a copy in the cache dir named by the current millis and the
                    // position, keeping the source extension. For example, "/sdcard/DCIM/a.png"
                    // becomes "<cacheDir><millis>_logo<index>.png", and a path with no dot gets ".jpg".
                    String suffixName;
                    //获取文件类型
                    if (imagePath.lastIndexOf(".") == -1) {
                        suffixName = ".jpg";
                    } else {
                        suffixName = imagePath.substring(imagePath.lastIndexOf("."));
                    }

                    //把数据拷贝出来
                    final File imageFile = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + index + suffixName);
                    // The copy, not the user's file, is what gets uploaded.
                    FileUtils.copyFile(imagePath, imageFile);

                    //上传
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    // The key argument is null, so the storage key is decided by the upload
                    // token's policy and read back from the response JSON.
                    uploadManager.put(imageFile, null, imageToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置。
                            if (info.isOK()) {
                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, res.toString());
                                try {
                                    String imageLogoName = res.getString("key");
                                    // Uses the captured position, not the loop index, because this
                                    // runs later when the loop has moved on.
                                    logoUrlMap.put(position, imageLogoName);
                                    LogUtils.printLong(TAG, "http://images.example/" + imageLogoName);

                                    // Callbacks can arrive in any order; only the one that fills
                                    // the last missing position sees the sizes match and finishes
                                    // the logo step.
                                    if (logoLayout.getData().size() == logoUrlMap.size()) {
                                        for (int i = 0; i < logoUrlMap.size(); i++) {
                                            logoUrls.add(logoUrlMap.get(i));
                                            LogUtils.printLong(TAG, i + " ---- " + logoUrlMap.get(i));
                                        }
                                        logoUploadDone = true;
                                        if (logoUploadDone && certUploadDone) {
                                            //此处需要提交资料信息刷新流程
                                            submitInfo();
                                            LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接上传");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A response without a "key" field ends the attempt like a
                                    // failed upload, except that other uploads are not cancelled.
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Signals every other upload still running, for both grids, to
                                // cancel through the UploadOptions signal below.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                // This position already has a name from an earlier attempt, so it is only counted
                // toward completion.
                LogUtils.printLong(TAG, "Logo 已经上传过了,直接上传下一张");
                if (logoLayout.getData().size() == logoUrlMap.size()) {
                    for (int i = 0; i < logoUrlMap.size(); i++) {
                        logoUrls.add(logoUrlMap.get(i));
                        LogUtils.printLong(TAG, i + " ---- " + logoUrlMap.get(i));
                    }
                    logoUploadDone = true;
                    LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && certUploadDone) {
                        //此处需要提交资料信息刷新流程
                        submitInfo();
                        LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Same algorithm as uploadLogoImages applied to certLayout, certUrlMap, certUrls and
     * certUploadDone. Any mix of remote URLs and local files is allowed; remote ones keep their
     * file names and local ones get the key the upload returns.
     */
    private void uploadCertImages(final String imageToken) {
        certUrls.clear();
        for (int index = 0; index < certLayout.getData().size(); index++) {
            final int position = index;
            //检查该图是否已经上传过
            if (certUrlMap.indexOfKey(index) < 0) {
                //未上传
                String imagePath = certLayout.getData().get(index);

                if (imagePath.startsWith("http")) {
                    //图片已上传,不用重新上传,直接获取url
                    if (imagePath.lastIndexOf("?") == -1) {
                        //没有带参数的,可以直接获取到图片名字
                        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        certUrlMap.put(index, imageName);
                    } else {
                        //有带参数的,需要先将?号及后面参数去除
                        String imagExtra = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String imageFileName = imagExtra.substring(imagExtra.lastIndexOf("/") + 1);
                        certUrlMap.put(index, imageFileName);
                    }


                    // Once every position is named, certUrls is rebuilt in grid order so the
                    // server receives the images in the order the user sorted them.
                    if (certLayout.getData().size() == certUrlMap.size()) {
                        for (int i = 0; i < certUrlMap.size(); i++) {
                            certUrls.add(certUrlMap.get(i));
                            LogUtils.printLong(TAG, i + " ---- " + certUrlMap.get(i));
                        }
                        certUploadDone = true;
                        if (logoUploadDone && certUploadDone) {
                            //此处需要提交资料信息刷新流程
                            submitInfo();
                        }
                        break;
                    }
                } else {
                    //把数据拷贝出来
                    final File imageFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + index
                            + (imagePath.lastIndexOf(".") == -1 ? ".jpg" : imagePath.substring(imagePath.lastIndexOf("."))));
                    // Certificate copies are named "<millis>_<index><ext>" while logo copies use
                    // "_logo<index>", so copies made in the same millisecond for the same index in
                    // the two grids get different names.
                    FileUtils.copyFile(imagePath, imageFile);

                    //上传
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(imageFile, null, imageToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置。
                            if (info.isOK()) {
                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, res.toString());
                                try {
                                    String imageName = res.getString("key");
                                    // Stores by grid position, so certUrls keeps grid order
                                    // however the uploads finish.
                                    certUrlMap.put(position, imageName);
                                    LogUtils.printLong(TAG, "http://images.example/" + imageName);

                                    if (certLayout.getData().size() == certUrlMap.size()) {
                                        for (int i = 0; i < certUrlMap.size(); i++) {
                                            certUrls.add(certUrlMap.get(i));
                                            LogUtils.printLong(TAG, i + " ---- " + certUrlMap.get(i));
                                        }
                                        certUploadDone = true;
                                        if (logoUploadDone && certUploadDone) {
                                            //此处需要提交资料信息刷新流程
                                            submitInfo();
                                            LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Cancels uploads still running in both grids; the next finish tap
                                // resets the flag and retries only positions not yet in the maps.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // All positions were already named, for example on a retry where only logos had
                // failed, so this can finish immediately.
                if (certLayout.getData().size() == certUrlMap.size()) {
                    for (int i = 0; i < certUrlMap.size(); i++) {
                        certUrls.add(certUrlMap.get(i));
                        LogUtils.printLong(TAG, i + " ---- " + certUrlMap.get(i));
                    }
                    certUploadDone = true;
                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && certUploadDone) {
                        //此处需要提交资料信息刷新流程
                        submitInfo();
                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * POSTs the edited values with factory_cert as a JSON array of storage names, for example
     * ["a.jpg","b.jpg"], or "[]" when the grid is empty, and factory_logo as the first logo name
     * only, omitted when there is none. Success broadcasts a web refresh and closes the page; each
     * outcome dismisses the upload dialog.
     */
    private void submitInfo() {
        HttpRequester<BaseResponseBean<Object>> modifyFactoryInfoRequest = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams httpParams = new HttpParams();
        httpParams.put("factory_id", factoryId);
        httpParams.put("factory_brand", brandText);
        httpParams.put("factory_address", addressText);
        httpParams.put("factory_desc", descText);
        // Checks the grid rather than certUrls: an empty grid always sends an empty array.
        if (certLayout.getData().size() != 0) {
            httpParams.put("factory_cert", gson.toJson(certUrls));
        } else {
            httpParams.put("factory_cert", gson.toJson(new ArrayList<String>()));
        }

        if (logoUrls != null && logoUrls.size() != 0) {
            httpParams.put("factory_logo", logoUrls.get(0));
        }
        modifyFactoryInfoRequest.postForType(UrlConstants.factoryBasicInfoModify, httpParams, type, TAG);
        modifyFactoryInfoRequest.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> objectBaseResponseBean) {
                handleSuccess(objectBaseResponseBean);
            }

            private void handleSuccess(BaseResponseBean<Object> objectBaseResponseBean) {
                ToastUtils.show("修改公司基本资料成功");
                //修改成功发送广播
                Intent intent = new Intent();
                // Receivers of this action are told the factory info changed.
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
                uploadDialog.dismiss();
                BaseActivity.finishActivityWithSlide(EditFactoryInfoActivity.this);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> objectBaseResponseBean) {
                handleVerifyError(objectBaseResponseBean);
            }

            // Unlike the rule request's verify path, this also clears the cached login data before
            // opening login.
            private void handleVerifyError(BaseResponseBean<Object> objectBaseResponseBean) {
                uploadDialog.dismiss();
                ToastUtils.show(objectBaseResponseBean.err_msg);
                SpUtils.putString(EditFactoryInfoActivity.this, ExtraKeys.userToken, "");
                LoginCacheCleaner.clearLoginCache(EditFactoryInfoActivity.this);
                LoginStatusChecker.gotoLogin(EditFactoryInfoActivity.this, null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> objectBaseResponseBean) {
                handleOtherError(objectBaseResponseBean);
            }

            private void handleOtherError(BaseResponseBean<Object> objectBaseResponseBean) {
                uploadDialog.dismiss();
                ToastUtils.show(objectBaseResponseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String response) {
                uploadDialog.dismiss();
                LogUtils.printLong(TAG, response);
            }

            // The response may be null on a transport error, which the log line guards against.
            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                LogUtils.printLong(TAG, "错误码是: " + (response == null ? "null" : String.valueOf(response.code())) + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Picker and preview results both replace a grid's whole list, so its URL map is cleared and
     * its done flag reset: positions may now point to different images and the next finish tap
     * must map every entry again. Results without data or not OK are ignored, leaving the grid as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CERT_CHOOSE) {
                certLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                certUrlMap.clear();
                certUploadDone = false;
                certValue.setText(certName + " (" + certLayout.getData().size() + "/" + certMax + ")");
            } else if (requestCode == REQUEST_CODE_PREVIEW_CERT) {
                certLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                certUrlMap.clear();
                certUploadDone = false;
                certValue.setText(certName + " (" + certLayout.getData().size() + "/" + certMax + ")");
            }

            // A separate if chain, so certificate and logo codes are checked independently on each
            // result.
            if (requestCode == REQUEST_CODE_LOGO_CHOOSE) {
                logoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                logoUrlMap.clear();
                logoUploadDone = false;
                logoValue.setText(logoName + " (" + logoLayout.getData().size() + "/" + logoMax + ")");
            } else if (requestCode == REQUEST_CODE_PREVIEW_LOGO) {
                logoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                logoUrlMap.clear();
                logoUploadDone = false;
                logoValue.setText(logoName + " (" + logoLayout.getData().size() + "/" + logoMax + ")");
            }
        }
    }

    /**
     * Dispatches clicks from the views wired in bindClicks; the back icon asks for confirmation
     * instead of leaving directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_factory_iv_back:
                confirmAbandon();
                break;
            case R.id.edit_factory_rl_brand:
                showBrandDialog();
                break;
            case R.id.edit_factory_rl_address:
                showAddressDialog();
                break;
            case R.id.edit_factory_rl_remark:
                showRemarkDialog();
                break;
            case R.id.edit_factory_logo_iv_example:
                ArrayList<String> list = new ArrayList<>();
                // Shows the big example logo; this stays null until the rule response carried an
                // example.
                list.add(bigLogoUrl);
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", list);
                startActivityWithSlide(this, intent);
                break;
            // Tapping the failure view hides everything and repeats the rule request.
            case R.id.edit_factory_ll_failure_tip:
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                loadRule();
                break;
            case R.id.edit_factory_info_bt_finish:
                //先取值
                brandText = brandValue.getText().toString().trim();
                addressText = addressValue.getText().toString().trim();
                descText = remarkValue.getText().toString().trim();
                //检测是否必填
                if (brandRequiredFlag && TextUtils.isEmpty(brandText)) {
                    ToastUtils.show("请输入公司品牌名称");
                    return;
                }
                if (addressRequiredFlag && TextUtils.isEmpty(addressText)) {
                    ToastUtils.show("请输入公司地址");
                    return;
                }
                if (descRequiredFlag && TextUtils.isEmpty(descText)) {
                    ToastUtils.show("请输入公司简介");
                    return;
                }
                if (certRequiredFlag && certLayout.getData().size() == 0) {
                    ToastUtils.show("请选择相应的图片");
                    return;
                }
                if (logoRequiredFlag && logoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择相应的图片");
                    return;
                }
                // Reset so a cancel from an earlier failed round does not stop the new uploads.
                uploadCancelled = false;
                // A fresh dialog each tap; every later step dismisses this one.
                uploadDialog = DialogHelper.createLoadingDialog(EditFactoryInfoActivity.this, "正在上传证书中...");
                uploadDialog.show();
                // Both lists are rebuilt from the URL maps as the loops complete, so they start
                // empty.
                certUrls.clear();
                logoUrls.clear();

                /**
                 * 判断发布的时候是否有图标
                 * */
                if (certLayout.getData().size() == 0 && logoLayout.getData().size() == 0) {
                    //没有图标,直接发布
                    submitInfo();
                } else {
                    // An empty grid counts as done up front, so the other grid's loop alone can
                    // trigger the submit; for example with 2 certificates and no logo, only the
                    // certificate loop runs and submits when it finishes.
                    if (certLayout.getData().size() != 0) {
                        certUploadDone = false;
                    } else {
                        certUploadDone = true;
                    }
                    if (logoLayout.getData().size() != 0) {
                        logoUploadDone = false;
                    } else {
                        logoUploadDone = true;
                    }

                    //有图标,先上传图标
                    uploadImageToken();
                }
                break;
        }
    }

    /**
     * Opens a dialog to edit the brand; the current value is snapshotted so confirm can tell
     * whether it changed. Cancel leaves the row untouched; confirm with blank text clears it so
     * the hint shows again.
     */
    private void showBrandDialog() {
        final String text = brandValue.getText().toString().trim();
        //加载布局文件
        View view = View.inflate(this, R.layout.dialog_edit_factory_brand, null);
        //获取编辑框
        brandEdit = (EditText) view.findViewById(R.id.dialog_etit_et_brand);

        //设置提示文字
        brandEdit.setHint(brandDefault);
        // The activity is the watcher; afterTextChanged finds this field through brandEdit and its
        // focus.
        brandEdit.addTextChangedListener(this);
        //获取确认按钮
        Button confirmBt = (Button) view.findViewById(R.id.dialog_bt_confirm);
        //获取取消按钮
        Button cancelBt = (Button) view.findViewById(R.id.dialog_bt_cancel);
        //创建一个自定义的样式dialog
        final Dialog dialog = new Dialog(this);
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置视图
        dialog.setContentView(view);
        //添加对话框是否显示监听
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The text is set on show so that the length limit in afterTextChanged applies to
                // the dialog's field once it exists.
                brandEdit.setText(TextUtils.isEmpty(text) ? "" : text);
                brandEdit.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            }
        });
        //设置取消按钮的监听
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框消失
                dialog.dismiss();
            }
        });
        //设置确认按钮
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String brandString = brandEdit.getText().toString().trim();
                if (TextUtils.isEmpty(brandString)) {
                    brandValue.setText("");
                } else {
                    // Unchanged text is not written back to the row.
                    if (!brandString.equals(text)) {
                        brandValue.setText(brandString);
                    }
                }
                //对话框消失
                dialog.dismiss();
            }
        });
        //对话框显示
        dialog.show();
    }

    /**
     * Same flow as showBrandDialog for the address row, using the address hint and the addressMax
     * limit.
     */
    private void showAddressDialog() {
        final String text = addressValue.getText().toString().trim();
        //加载布局文件
        View view = View.inflate(this, R.layout.dialog_edit_factory_address, null);
        //获取编辑框
        addressEdit = (EditText) view.findViewById(R.id.dialog_edit_et_address);

        //设置提示文字
        addressEdit.setHint(addressDefault);
        // Shares the activity's watcher; focus decides that addressMax applies here.
        addressEdit.addTextChangedListener(this);
        //获取确认按钮
        Button confirmBt = (Button) view.findViewById(R.id.dialog_bt_confirm);
        //获取取消按钮
        Button cancelBt = (Button) view.findViewById(R.id.dialog_bt_cancel);
        //创建一个自定义的样式dialog
        final Dialog dialog = new Dialog(this);
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置视图
        dialog.setContentView(view);
        //添加对话框是否显示监听
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                addressEdit.setText(TextUtils.isEmpty(text) ? "" : text);
                addressEdit.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            }
        });
        //设置取消按钮的监听
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框消失
                dialog.dismiss();
            }
        });
        //设置确认按钮
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addressString = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(addressString)) {
                    addressValue.setText("");
                } else {
                    // Only a changed, non-blank address replaces the row text.
                    if (!addressString.equals(text)) {
                        addressValue.setText(addressString);
                    }
                }
                //对话框消失
                dialog.dismiss();
            }
        });
        //对话框显示
        dialog.show();
    }

    /**
     * Same flow as showBrandDialog for the company profile row, using descDefault as hint and
     * descMax as limit.
     */
    private void showRemarkDialog() {
        final String text = remarkValue.getText().toString().trim();
        //加载布局文件
        View view = View.inflate(this, R.layout.dialog_edit_factory_remark, null);
        //获取编辑框
        remarkEdit = (EditText) view.findViewById(R.id.dialog_edit_et_remark);

        //设置提示文字
        remarkEdit.setHint(descDefault);
        // Shares the activity's watcher; focus decides that descMax applies here.
        remarkEdit.addTextChangedListener(this);
        //获取确认按钮
        Button confirmBt = (Button) view.findViewById(R.id.dialog_bt_confirm);
        //获取取消按钮
        Button cancelBt = (Button) view.findViewById(R.id.dialog_bt_cancel);
        //创建一个自定义的样式dialog
        final Dialog dialog = new Dialog(this);
        //去除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置视图
        dialog.setContentView(view);
        //添加对话框是否显示监听
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                remarkEdit.setText(TextUtils.isEmpty(text) ? "" : text);
                remarkEdit.setSelection(TextUtils.isEmpty(text) ? 0 : text.length());
            }
        });
        //设置取消按钮的监听
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //对话框消失
                dialog.dismiss();
            }
        });
        //设置确认按钮
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarkString = remarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(remarkString)) {
                    remarkValue.setText("");
                } else {
                    // Only a changed, non-blank profile replaces the row text.
                    if (!remarkString.equals(text)) {
                        remarkValue.setText(remarkString);
                    }
                }
                //对话框消失
                dialog.dismiss();
            }
        });
        //对话框显示
        dialog.show();
    }



    /**
     * 放弃编辑确认提示
     */
    private void confirmAbandon() {
        // Only confirm leaves the page, discarding all edits and any upload state; the other
        // callbacks do nothing.
        Dialog confirmAbandon = DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.finishActivityWithSlide(EditFactoryInfoActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogShown() {

            }

            @Override
            public void onDialogDismissed() {

            }
        });
        confirmAbandon.show();
    }

    /**
     * The system back key goes through the same confirmation as the back icon.
     */
    @Override
    public void onBackPressed() {
        confirmAbandon();
    }

    /**
     * The plus cell of either grid opens the picker for that grid, told apart by the layout's view
     * id.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout://气泡框证书图片加号
                pickCertImages();
                break;
            case R.id.edit_factory_logo://公司图标加号
                pickLogoImages();
                break;
        }
    }

    /**
     * Clears the whole URL map rather than one entry, because removing an item shifts later
     * positions: deleting index 0 of [A, B] moves B to index 0, and an old map holding A at 0
     * would send A for B. The counter label is refreshed with the new count.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout://气泡框证书图标删除
                certUrlMap.clear();
                certUploadDone = false;
                certLayout.removeItem(position);
                certValue.setText(certName + " (" + certLayout.getData().size() + "/" + certMax + ")");
                break;
            case R.id.edit_factory_logo://公司图标删除
                logoUrlMap.clear();
                logoUploadDone = false;
                logoLayout.removeItem(position);
                logoValue.setText(logoName + " (" + logoLayout.getData().size() + "/" + logoMax + ")");
                break;
        }
    }

    /**
     * Opens the preview starting at the tapped image, passing the current list as both the full
     * and the selected set; the edited list comes back through the preview request code for that
     * grid.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, certLayout.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PREVIEW_CERT);
                break;
            case R.id.edit_factory_logo:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoLayout.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PREVIEW_LOGO);
                break;
        }
    }

    /**
     * Needs storage and camera permissions. Without them it asks using request code 1 and opens
     * nothing; onPermissionsGranted is empty, so the user taps again after granting. Photos taken
     * go under LansaRex/mine/photo on external storage.
     */
    @PermissionRequest(value = 1)
    private void pickCertImages() {
        //权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        //判断是否有权限
        if (PermissionUtils.hasPermissions(this, perms)) {
            //拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine"
                    + File.separator + "photo");
            // Passes the current list as the preselection, limited to the grid's maximum; the
            // picker's result replaces the whole list in onActivityResult.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir, certLayout.getMaxItemCount(), certLayout.getData(), false), REQUEST_CODE_CERT_CHOOSE);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1,
                    perms);
        }
    }

    /**
     * Same as pickCertImages for the logo grid, asking permissions under request code 3;
     * onPermissionsDenied only shows its toast for code 1, so a refusal here shows nothing.
     */
    @PermissionRequest(value = 3)
    private void pickLogoImages() {
        //权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        //判断是否有权限
        if (PermissionUtils.hasPermissions(this, perms)) {
            //拍照后照片的存放目录
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine"
                    + File.separator + "photo");
            // The result comes back under REQUEST_CODE_LOGO_CHOOSE and replaces the logo list.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir, logoLayout.getMaxItemCount(), logoLayout.getData(), false), REQUEST_CODE_LOGO_CHOOSE);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 3,
                    perms);
        }
    }

    /**
     * Hands the result to PermissionUtils, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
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
     * Only the certificate request code shows the refusal toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Required by TextWatcher; all work is done in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * One watcher serves three fields, so each block checks that its field exists and has focus
     * before applying its own limit. Input over the limit is cut to the limit, the cursor goes to
     * the end, and a toast names the limit; for example with brandMax 20, pasting 25 characters
     * keeps the first 20.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //监听品牌名输入
        if (brandEdit != null && brandEdit.isFocused() && brandEdit.length() > brandMax) {
            String title = brandEdit.getText().toString().substring(0, brandMax);
            // setText fires this watcher again, but the length now equals the limit, so the check
            // fails and there is no loop.
            brandEdit.setText(title);
            brandEdit.setSelection(brandMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + brandMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        //监听公司地址输入
        if (addressEdit != null && addressEdit.isFocused() && addressEdit.length() > addressMax) {
            // Truncates the address to addressMax characters the same way as the brand.
            String tagString = addressEdit.getText().toString().substring(0, addressMax);
            addressEdit.setText(tagString);
            addressEdit.setSelection(addressMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + addressMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        //监听公司简介
        if (remarkEdit != null && remarkEdit.isFocused() && remarkEdit.length() > descMax) {
            // Truncates the profile to descMax characters the same way as the brand.
            String goodsStandardString = remarkEdit.getText().toString().substring(0, descMax);
            remarkEdit.setText(goodsStandardString);
            remarkEdit.setSelection(descMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + descMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
    }
}
