/*
 * Edits a factory's basic profile: brand name, address, description, a logo picture grid and a
 * certificate picture grid. onCreate reads the shop id, then requests the field rule and current
 * info; a usable response reveals the content panel, applies limits and labels and fills the
 * fields, while any failure shows a tappable retry panel. Text fields change through small dialogs
 * whose input afterTextChanged cuts to the rule's maximum length. The finish button checks
 * required fields. It then either submits the text at once or fetches one upload token and
 * resolves both grids to storage keys, and the grid that completes last calls submitInfo. Changing
 * a grid clears that grid's keys and done flag, so its pictures are resolved again on the next
 * submit.
 */
package com.norvarel.lansarex.ui.activity.factory;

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
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.factory.submit.ShopInfoData;
import com.norvarel.lansarex.net.bean.factory.v2.EditFactoryInfoRuleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageInfoExampleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageInfoRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.v2.FactoryInfoDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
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
 * 工厂基本信息编辑页面
 **/
public class EditFactoryInfoActivity extends BaseActivity implements TextWatcher,View.OnClickListener,PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

//    当前场馆
    private int shopId;
//    dialog
    private Dialog loadingDialog;
    /**
     * Created afresh on every finish click that passes validation; it is dismissed on every
     * failure path in the token, upload and submit callbacks, and on submit success.
     */
    private Dialog uploadDialog;
    /**
     * Certificate grid; its current list of local paths or http URLs is what uploadImages resolves
     * to keys, and its size drives the "(count/max)" label.
     */
    private BGASortableNinePhotoLayout certLayout;
//    品牌控件
    private RelativeLayout brandLayout;
    private EditText brandEdit;
    private TextView brandView;
    //    地址控件
    private RelativeLayout addressLayout;
    private EditText addressEdit;
    private TextView addressView;
//    备注控件
    private RelativeLayout remarkLayout;
    private EditText remarkEdit;
    private TextView remarkView;
    private Button finishButton;
    private LinearLayout failureLayout,contentLayout;
    private ImageView failureIcon;
    private TextView failureTipText;
    //    规则默认值
    private String shopNameDefault,shopAddrHint,shopDescriptDefault;

    /**
     * Limits from the rule; they stay 0 until applyRule runs. The three text maxima drive
     * truncation in afterTextChanged, and the two image maxima cap the grids and appear in their
     * labels.
     */
    private int shopNameMax,shopAddrMax,shopDescriptMax,certImageMax;
    /**
     * Raw required flags from the rule, where any nonzero value means required; applyRule mirrors
     * each into the matching boolean below.
     */
    private int shopNameRequired,shopAddrRequired,shopDescriptRequired,certImageRequired;
    /**
     * Checked in order on the finish click; a true flag with an empty field or grid blocks
     * submission with a toast.
     */
    private boolean brandRequired,addressRequired,remarkRequired,certRequired;
    private TextView styleNameView,styleHintView;
    private TextView certificateView;
//    品牌名称
    private String brandName;
//    公司名称
    private String companyName;
//    地址
    private String addressText;
//    备注
    private String remarkText;
//    证书Label
    private String certLabel;
    private Gson gson;

    /**
     * Maps each certificate grid position to its storage key, either the file name taken from an
     * existing http URL or the key returned after an upload. Submission waits until it holds as
     * many entries as the grid holds pictures.
     */
    private SparseArray<String> imageUploadedKeys;
    /**
     * Certificate keys in grid order, rebuilt from imageUploadedKeys once every position has one;
     * this list is what submitInfo sends.
     */
    private List<String> imageUrls;

//    logo模块
    private BGASortableNinePhotoLayout logoLayout;
    private TextView logoView, brandHintView, nameHintView, addressHintView, remarkHintView;
    private String logoLabel;
    private int shopLogoMax,shopLogoRequired;
    private boolean logoRequired;
    private TextView nameView;
    private ImageView logoExampleView;
    //    logo示例图地址
    private String logoBigUrl,logoSmallUrl;


//    图片缓存路径
    private String cacheDirPath;
//    七牛上传终止符
    private boolean uploadCancelled = false;
    private ImageView backIcon;
    /**
     * Logo keys in grid order, rebuilt from logoUploadedKeys once complete and sent by submitInfo.
     */
    private List<String> logoUrls;
    /**
     * Position-to-key map for the logo grid, filled the same way as imageUploadedKeys.
     */
    private SparseArray<String> logoUploadedKeys;
    /**
     * True once every logo position has a key, or from the start of a submit when the logo grid is
     * empty; submitInfo runs only when both done flags are true.
     */
    private boolean logoUploadDone;
    /**
     * Certificate counterpart of logoUploadDone; whichever grid completes second sees both flags
     * true and submits.
     */
    private boolean imageUploadDone;


    /**
     * The order of steps matters: initViews must run first, because the rule callbacks use the
     * loading dialog and the views it looks up, and setListeners needs those views to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shop id read next defaults to 0 when the intent lacks the extra; it is sent both as
        // the shop_id query of the rule request and inside the submitted ShopInfoData.
        setContentView(R.layout.activity_edit_factory_info);
//        获取intent传递的shopID
        shopId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

//        初始化部分UI 对象
        initViews();
//        获取场馆基本信息规则，并应用
        loadInfoRule();
//        维护点击事件
        setListeners();
    }

    /**
     * Creates the key maps and URL lists before any callback can touch them, and fixes the cache
     * directory into which local pictures are copied before upload.
     */
    private void initViews() {
        gson = new Gson();
        logoUploadedKeys = new SparseArray<>();
        imageUploadedKeys = new SparseArray<>();
        imageUrls = new ArrayList<>();
        logoUrls = new ArrayList<>();
//        获取路径
        cacheDirPath = getCacheDir().getAbsolutePath()+ File.separator;
//        加载dialog
        loadingDialog = DialogHelper.createLoadingDialog(EditFactoryInfoActivity.this, "获取发布规则中...");
        backIcon = findViewTyped(R.id.edit_factory_iv_back);
        failureIcon = findViewTyped(R.id.edit_factory_iv_failure_tip);
        failureLayout = findViewTyped(R.id.edit_factory_ll_failure_tip);
        // Both the failure panel and the content panel start hidden; the rule response decides
        // which one becomes visible.
        failureLayout.setVisibility(View.GONE);
        contentLayout = findViewTyped(R.id.edit_factory_ll_content);
        contentLayout.setVisibility(View.GONE);
        failureTipText = findViewTyped(R.id.edit_factory_tv_failure_tip);
//        初始化控件
//        图片九宫格
        certLayout = findViewTyped(R.id.edit_factory_photolayout);
        finishButton = findViewTyped(R.id.edit_factory_info_bt_finish);
        // Finish stays disabled until a rule arrives, so no submit can run while limits are zero
        // and the fields hold no loaded data.
        finishButton.setEnabled(false);
        brandLayout = findViewTyped(R.id.edit_factory_rl_brand);
        addressLayout = findViewTyped(R.id.edit_factory_rl_address);
        remarkLayout = findViewTyped(R.id.edit_factory_rl_remark);
        styleNameView = findViewTyped(R.id.edit_factory_tv_stadium);
        brandView = findViewTyped(R.id.edit_factory_tv_brand);
        nameView = findViewTyped(R.id.edit_factory_tv_name);
        addressView = findViewTyped(R.id.edit_factory_tv_address);
        remarkView = findViewTyped(R.id.edit_factory_tv_remark);
//        设置提示控件
        styleHintView = findViewTyped(R.id.edit_factory_tv_stadium_text);
        brandHintView = findViewTyped(R.id.edit_factory_tv_brand_text);
        nameHintView = findViewTyped(R.id.edit_factory_tv_name_text);
        addressHintView = findViewTyped(R.id.edit_factory_tv_address_text);
        remarkHintView = findViewTyped(R.id.edit_factory_tv_remark_text);
        certificateView = findViewTyped(R.id.edit_factory_tv_certificate);
        logoView = findViewTyped(R.id.edit_factory_tv_logo);
//        设置logo控件
        logoLayout = findViewTyped(R.id.edit_factory_logo);
//        logo示例
        logoExampleView = findViewTyped(R.id.edit_factory_logo_iv_example);
    }

    /**
     * 展示规则 ，并填充数据
     */
    private void loadInfoRule() {
        // Shows the loading dialog, requests the rule for this shop id and routes every outcome to
        // one of five callbacks, each of which dismisses the dialog. Apart from the success case
        // with data, each outcome shows the failure panel and disables finish; the failure panel's
        // click handler calls this method again.
        loadingDialog.show();

        HttpRequester<BaseResponseBean<EditFactoryInfoRuleData>> requester = new HttpRequester<>(this);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the response
        // parses as BaseResponseBean<EditFactoryInfoRuleData> rather than a raw map.
        Type type = new TypeToken<BaseResponseBean<EditFactoryInfoRuleData>>(){}.getType();
        requester.getForType(UrlConstants.shopRule + "?shop_id=" + shopId , type,"EditFactoryInfoActivity");

        requester.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object result) {
                handleRuleSuccess((BaseResponseBean<EditFactoryInfoRuleData>) result);
            }

            // A response whose data is null counts as a load failure. Otherwise the content panel
            // is shown and finish is enabled.
            public void handleRuleSuccess(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                EditFactoryInfoRuleData data = result.data;
//                成功获取到数据
                if (data != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                    EditImageInfoRuleDetailData rule = data.rule;
                    FactoryInfoDetailData info = data.info;
                    EditImageInfoExampleData example = data.example;
//                  显示示例图
                    showLogoExample(example);
                    applyRule(rule);
                    fillInfo(info);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureTipText);

                }

            }



            @Override
            public void errorDueToVerify(Object result) {
                handleRuleVerifyError((BaseResponseBean<EditFactoryInfoRuleData>) result);
            }

            // A verification error clears the stored user token and opens login as well as showing
            // the failure panel, so the next screen starts logged out.
            public void handleRuleVerifyError(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                ToastUtils.show(result.err_msg);
                SpUtils.putString(EditFactoryInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryInfoActivity.this, null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureTipText);
            }

            @Override
            public void errorDueToOthers(Object result) {
                handleRuleOtherError((BaseResponseBean<EditFactoryInfoRuleData>) result);
            }

            // Other server errors show the server's message and the failure panel but keep the
            // login token.
            public void handleRuleOtherError(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                ToastUtils.show(result.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureTipText);
            }

            // An empty response is only logged; the user sees the generic load-failure panel
            // without a toast.
            @Override
            public void errorDueToNull(String errMsg) {
                loadingDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", errMsg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureTipText);
            }

            // Transport failures are split by connectivity: with no network the panel shows the
            // network-error state, otherwise it shows the load-failure state plus a toast.
            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                finishButton.setEnabled(false);
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryInfoActivity.this)) {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditFactoryInfoActivity.this, failureIcon, failureTipText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureTipText);
                    LogUtils.printLong("EditFactoryInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);

                }
            }
        });
    }

    /**
     * 显示logo示例图
     */
    private void showLogoExample(EditImageInfoExampleData example) {
        // Keeps both example URLs: the small one fills the 333 by 333 thumbnail now, and the big
        // one is opened full screen when the thumbnail is tapped. A null example leaves both
        // fields unchanged.
        if (example != null){
//            获取logo地址
            logoBigUrl = example.big_logo;
            logoSmallUrl = example.small_logo;
            //        获取图片
            ImageHelper.loadSlimImage(EditFactoryInfoActivity.this, logoExampleView, logoSmallUrl, 333, 333, true, 0);
        }

    }

    /**
     * 显示并填充基本信息
     */
    private void fillInfo(FactoryInfoDetailData data) {
        // A null info leaves the grids as applyRule set them and leaves labels and texts
        // untouched.
        if (data != null){
//            logo
            ArrayList<String> logos = new ArrayList<>();
            // The logo grid gets a one-element list holding shop_logo when one is set.
            if (!TextUtils.isEmpty(data.shop_logo)) {
                // The logo grid gets a one-element list holding shop_logo when one is set,
                // otherwise an empty list, so an unset logo shows only the add button.
                logos.add(data.shop_logo);
            }
            logoLayout.setData(logos);
//            证书
            certLayout.setData(data.cert_image);
            // Fixed name fields fall back to placeholder text when empty, while editable fields
            // get hints instead, so an empty editable value reads back as an empty string on
            // finish.
            styleNameView.setText(TextUtils.isEmpty(data.style_name) ? "未知场馆" : data.style_name);
            brandView.setHint("未设置品牌名称");
            brandView.setText(data.shop_name);
            nameView.setText(TextUtils.isEmpty(data.company_name) ? "未知公司" : data.company_name);
            addressView.setHint("未设置公司地址");
            addressView.setText(data.shop_addr);
            remarkView.setHint("未设置公司简介");
            remarkView.setText(data.shop_descript);
            // With 2 certificates and certImageMax 9, the label ends in " (2/9)"; the label itself
            // falls back to a string resource when the rule gave none.
            certificateView.setText((TextUtils.isEmpty(certLabel) ? getResources().getString(R.string.edit_factory_certificate_text) : certLabel)
                    + " (" + certLayout.getData().size() + "/" + certImageMax + ")");
            // The logo label shows its count the same way, for example " (1/1)" with one logo and
            // shopLogoMax 1.
            logoView.setText(logoLabel + " (" + logoLayout.getData().size() + "/" + shopLogoMax + ")");
        }

    }

    private void applyRule(EditImageInfoRuleDetailData rule) {
        // When the rule is null every limit stays 0 and every required flag false, yet the grid
        // setup below still runs with those values.
        if (rule != null) {
            // Each section title uses the rule's text when present and otherwise the matching
            // string resource.
            styleHintView.setText(TextUtils.isEmpty(rule.style_name) ? getResources().getString(R.string.edit_factory_stadium_text) : rule.style_name);
            brandHintView.setText(TextUtils.isEmpty(rule.shop_name) ? getResources().getString(R.string.edit_factory_brand_text) : rule.shop_name);
            nameHintView.setText(TextUtils.isEmpty(rule.company_name) ? getResources().getString(R.string.edit_factory_name_text) : rule.company_name);
            addressHintView.setText(TextUtils.isEmpty(rule.shop_addr_name) ? getResources().getString(R.string.edit_factory_address_text) : rule.shop_addr_name);
            remarkHintView.setText(TextUtils.isEmpty(rule.shop_descript) ? getResources().getString(R.string.edit_factory_remark_text) : rule.shop_descript);
            certLabel = rule.cert_image;
            certificateView.setText(TextUtils.isEmpty(certLabel) ? getResources().getString(R.string.edit_factory_certificate_text) : certLabel);
            shopNameDefault = rule.shop_name_default;
            // The address dialog hint reuses shop_addr_name, the same text shown as the address
            // section title.
            shopAddrHint = rule.shop_addr_name;
            shopDescriptDefault = rule.shop_descript_default;
            shopNameMax = rule.shop_name_max;
            shopAddrMax = rule.shop_addr_max;
            certImageMax = rule.cert_image_max;
            shopDescriptMax = rule.shop_descript_max;
            shopAddrRequired = rule.shop_addr_required;
            // Each required flag follows the same rule: 0 means optional and any other value means
            // required.
            addressRequired = shopAddrRequired != 0;

            shopDescriptRequired = rule.shop_descript_required;
            remarkRequired = shopDescriptRequired != 0;

            shopNameRequired = rule.shop_name_required;
            brandRequired = shopNameRequired != 0;

            certImageRequired = rule.cert_image_required;
            certRequired = certImageRequired != 0;

            shopLogoMax = rule.shop_logo_max;
            shopLogoRequired = rule.shop_logo_required;
            // The logo grid's label is taken from rule.shop_name, the same field that titles the
            // brand section.
            logoLabel = rule.shop_name;
            logoRequired = shopLogoRequired != 0;
        }
//        默认开启选择
        certLayout.setIsPlusSwitchOpened(true);
//        默认可以排序
        certLayout.setIsSortable(true);
//        设置代理
        certLayout.setDelegate(this);
//        设置最大图片数量
        certLayout.setMaxItemCount(certImageMax);
//        绑定Activity
        certLayout.init(this);

        // Both grids read the same EXTRA_SELECTED_IMAGES extra here; when the response carries
        // info, fillInfo replaces this data right after.
        if (getIntent() != null) {
            // 展示选中的图片
            certLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }

//        初始化logoLayout
//        默认开启选择
        logoLayout.setIsPlusSwitchOpened(true);
//        默认可以排序
        logoLayout.setIsSortable(true);
//        设置代理
        logoLayout.setDelegate(this);
//        设置最大图片数量
        logoLayout.setMaxItemCount(shopLogoMax);
//        绑定Activity
        logoLayout.init(this);

        // The logo grid receives the same extra as the certificate grid, capped by shopLogoMax
        // through setMaxItemCount.
        if (getIntent() != null) {
            // 展示选中的图片
            logoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }

    }

    /**
     * Every tappable view routes to onClick; the edit texts in the dialogs get their own watcher
     * when each dialog is built.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        logoExampleView.setOnClickListener(this);
    }


    /**
     * 请求上传凭证
     */
    private void requestUploadToken() {
        // Fetches one upload token per submit; both grids use that same token.
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class,"EditFactoryInfoActivity");

        requester.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object result) {
                handleTokenSuccess((GetUploadImgTokenResponseBean) result);
            }

            // Only non-empty grids start uploading. The finish click has already marked an empty
            // grid as done, so the other grid's completion can submit on its own. Null data closes
            // the dialog without a message.
            public void handleTokenSuccess(GetUploadImgTokenResponseBean result) {
                UploadImgTokenData data = result.data;
                if (data != null) {
                    String token = data.token;
                    if (certLayout.getData().size() != 0) {
                        uploadImages(token);
                    }
                    if (logoLayout.getData().size() != 0){
                        uploadLogos(token);
                    }
                } else {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void errorDueToVerify(Object result) {
                handleTokenVerifyError((GetUploadImgTokenResponseBean) result);
            }

            // A token verification error closes the dialog and shows the server message; unlike
            // the rule request, it does not clear the login token.
            public void handleTokenVerifyError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToOthers(Object result) {
                handleTokenOtherError((GetUploadImgTokenResponseBean) result);
            }

            // Other token errors behave the same: close the dialog, show the message, and leave
            // the entered data in place for another try.
            public void handleTokenOtherError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            // An empty or failed token response is only logged after the dialog closes, so the
            // user sees the dialog disappear without a toast.
            @Override
            public void errorDueToNull(String errMsg) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", errMsg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", e.getMessage());
            }
        });
    }

    /**
     * 上传Logo
     */
    private void uploadLogos(String token) {
        // The list is cleared because it is rebuilt in full from logoUploadedKeys once every
        // position has a key.
        logoUrls.clear();
        // Each position without a key is resolved. An http value takes its key from the URL, and a
        // local path is copied to the cache and uploaded. The loop ends early once the key count
        // reaches the grid size.
        for (int i = 0; i < logoLayout.getData().size(); i++) {
            // Positions keyed by an earlier attempt are skipped, so a retry after a partial
            // failure uploads only the pictures still missing.
            if(logoUploadedKeys.indexOfKey(i)<0) {
                String logoUrl = logoLayout.getData().get(i);
                if (logoUrl.startsWith("http")) {
                    if (logoUrl.lastIndexOf("?") == -1) {
                        // The key is the text after the last slash. For a value ending in
                        // /dir/abc.png?w=100 the query is cut at the last question mark first,
                        // giving abc.png.
                        logoUploadedKeys.put(i, logoUrl.substring(logoUrl.lastIndexOf("/") + 1));
                    } else {
                        String imgWithoutParams = logoUrl.substring(0, logoUrl.lastIndexOf("?"));
                        logoUploadedKeys.put(i, imgWithoutParams.substring(imgWithoutParams.lastIndexOf("/") + 1));
                    }
                    // When this URL-derived key completes the set, the ordered list is built and,
                    // if the certificate grid is also done, the info is submitted; return then
                    // skips the rest of the loop.
                    if (logoLayout.getData().size() == logoUploadedKeys.size()) {
                        // Keys are read by position 0 up to size minus one. Keys are grid
                        // positions, and a full map holds every one of them, so the list follows
                        // grid order.
                        for (int j = 0; j < logoUploadedKeys.size(); j++) {
                            logoUrls.add(logoUploadedKeys.get(j));
                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + logoUploadedKeys.get(j));
                        }
                        logoUploadDone = true;
                        if (logoUploadDone && imageUploadDone) {
                            submitInfo();
                        }
                        return;
                    }
                    // An http picture needs no upload, so the loop moves straight to the next
                    // position.
                    continue;
                }
                // The copied file keeps the source suffix from the last dot, for example .png for
                // IMG_1.png, and gets .jpg when the path has no dot.
                int suffixIndex = logoUrl.lastIndexOf(".");
                String suffix = ".jpg";
                if (suffixIndex != -1) {
                    suffix = logoUrl.substring(logoUrl.lastIndexOf("."));
                }
                // The local picture is copied into the app cache under a millisecond-timestamp
                // name with its group and position, and that copy is what gets uploaded.
                File file = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + i + suffix);
                // The copy in the cache, not the picked path, is what gets uploaded.
                FileUtils.copyFile(logoUrl, file);
                //                构造Builder对象
                Configuration.Builder builder = new Configuration.Builder().zone(NetConfig.qiniuZone());
                //                构造Configuration对象
                final Configuration configuration = builder.build();
                //                建立UploadManager,开始上传
                final int index = i;
                UploadManager uploadManager = new UploadManager(configuration);
                // The key argument is null, so the storage side picks the key; the callback reads
                // it back from the response's key field.
                uploadManager.put(file, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // Uploads finish in any order, so each success records its key under its
                        // own position and repeats the completeness check; only the completion
                        // that fills the map builds the list and may submit.
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong("EditFactoryInfoActivity", response.toString());
                            try {
                                String serverKey = response.getString("key");
                                logoUploadedKeys.put(index, serverKey);
                                LogUtils.printLong("EditFactoryInfoActivity", "http://images.example/" + serverKey);
                                if (logoLayout.getData().size() == logoUploadedKeys.size()) {
                                    for (int j = 0; j < logoUploadedKeys.size(); j++) {
                                        logoUrls.add(logoUploadedKeys.get(j));
                                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + logoUploadedKeys.get(j));
                                    }
                                    logoUploadDone = true;
                                    if (logoUploadDone && imageUploadDone) {
                                        submitInfo();
                                        LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接上传");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else {
                            // A failure sets uploadCancelled, which every pending upload's
                            // cancellation signal returns, so the remaining uploads of this submit
                            // are asked to stop; the finish click resets the flag.
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        //                        可以设置是否取消上传
                        return uploadCancelled;
                    }
                }));
            }else {
                // This position already has a key; when the map is full, the list is built and
                // submission checked without uploading anything.
                LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经上传过了,直接上传下一张");
                if (logoLayout.getData().size() == logoUploadedKeys.size()) {
                    for (int j = 0; j < logoUploadedKeys.size(); j++) {
                        logoUrls.add(logoUploadedKeys.get(j));
                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + logoUploadedKeys.get(j));
                    }
                    logoUploadDone = true;
                    LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && imageUploadDone) {
                        submitInfo();
                        LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    // Returning here ends the loop because every position is already resolved.
                    return;
                }

            }
        }

    }


    /**
     * 上传图片
     */
    private void uploadImages(String token) {
        // Resolves the certificate grid to keys exactly as uploadLogos does for the logo grid,
        // sharing the same token, cancel flag and dialog.
        imageUrls.clear();
        for (int i = 0; i < certLayout.getData().size(); i++) {
            // Positions keyed by an earlier attempt are skipped, so a retry uploads only
            // certificates still missing a key.
            if (imageUploadedKeys.indexOfKey(i) < 0) {
                String photoUrl = certLayout.getData().get(i);
                if (photoUrl.startsWith("http")) {
                    if (photoUrl.lastIndexOf("?") == -1) {
                        // A URL without a query gives its last path segment as the key, for
                        // example abc.png from a value ending in /dir/abc.png.
                        imageUploadedKeys.put(i, photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
                    } else {
                        String imgWithoutParams = photoUrl.substring(0, photoUrl.lastIndexOf("?"));
                        imageUploadedKeys.put(i, imgWithoutParams.substring(imgWithoutParams.lastIndexOf("/") + 1));
                    }
                    // When this URL-derived key completes the set, the ordered list is built,
                    // submission is checked and the loop ends.
                    if (certLayout.getData().size() == imageUploadedKeys.size()) {
                        for (int j = 0; j < imageUploadedKeys.size(); j++) {
                            imageUrls.add(imageUploadedKeys.get(j));
                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + imageUploadedKeys.get(j));
                        }
                        imageUploadDone = true;
                        if (logoUploadDone && imageUploadDone) {
                            submitInfo();
                        }
                        return;
                    }
                    continue;
                }
                // The file name differs from the logo copy only by the _logo tag, which stops a
                // certificate and a logo at the same position, copied in the same millisecond,
                // from sharing one file.
                File file = new File(cacheDirPath + System.currentTimeMillis() + "_" + i + (photoUrl.lastIndexOf(".") == -1 ? ".jpg" : photoUrl.substring(photoUrl.lastIndexOf("."))));
                FileUtils.copyFile(photoUrl, file);
                //                构造Builder对象
                Configuration.Builder builder = new Configuration.Builder().zone(NetConfig.qiniuZone());
                //                构造Configuration对象
                final Configuration configuration = builder.build();
                //                建立UploadManager,开始上传
                final int index = i;
                UploadManager uploadManager = new UploadManager(configuration);
                // As with logos, a null key lets the server assign one, which the callback reads
                // from the response.
                uploadManager.put(file, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // On success the key is stored under this certificate's position, and the
                        // completion that fills the map builds the list and checks both flags.
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong("EditFactoryInfoActivity", response.toString());
                            try {
                                String serverKey = response.getString("key");
                                imageUploadedKeys.put(index, serverKey);
                                LogUtils.printLong("EditFactoryInfoActivity", "http://images.example/" + serverKey);
                                if (certLayout.getData().size() == imageUploadedKeys.size()) {
                                    for (int j = 0; j < imageUploadedKeys.size(); j++) {
                                        imageUrls.add(imageUploadedKeys.get(j));
                                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + imageUploadedKeys.get(j));
                                    }
                                    imageUploadDone = true;
                                    if (logoUploadDone && imageUploadDone) {
                                        submitInfo();
                                        LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接上传");
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else {
                            // A failed upload closes the dialog and raises the shared cancel flag,
                            // which also stops pending logo uploads.
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        //                        可以设置是否取消上传
                        return uploadCancelled;
                    }
                }));
            } else {
                // Already keyed; if every position now has a key, the list is built and submission
                // checked without uploading.
                LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经上传过了,直接上传下一张");
                if (certLayout.getData().size() == imageUploadedKeys.size()) {
                    for (int j = 0; j < imageUploadedKeys.size(); j++) {
                        imageUrls.add(imageUploadedKeys.get(j));
                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + imageUploadedKeys.get(j));
                    }
                    imageUploadDone = true;
                    LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && imageUploadDone) {
                        submitInfo();
                        LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }

            }
        }
    }

    /**
     * Sends the text captured on the finish click together with both key lists; in the text-only
     * path both lists are empty because the finish click cleared them.
     */
    private void submitInfo() {
//        提交数据
        ShopInfoData shopInfoData = new ShopInfoData(shopId, brandName, logoUrls, addressText, remarkText, companyName, imageUrls);
        ActionRequest<ShopInfoData> requestData = new ActionRequest<>();
        requestData.data = shopInfoData;

        // The response body is not used, so it parses as a BaseResponseBean of Object.
        Type type = new TypeToken<BaseResponseBean<Object>>(){}.getType();
        // The request body is the Gson JSON of an ActionRequest wrapping ShopInfoData; the
        // callback is built with its own progress text for the submit step.
        HttpRequests.postUrl(EditFactoryInfoActivity.this, UrlConstants.shopBase, new Gson().toJson(requestData),
                new DialogCallback<BaseResponseBean<Object>>(EditFactoryInfoActivity.this, type,"正在提交资料...") {

                    @Override
                    public void onSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, okhttp3.Response response) {
                        handleSubmitSuccess(objectBaseResponseBean, call, response);
                    }

                    // On success a refreshWebAction broadcast goes out so receivers of that action
                    // can reload, then the upload dialog closes and the activity finishes with a
                    // slide.
                    public void handleSubmitSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, okhttp3.Response response) {
                        Intent intent = new Intent();
                        intent.setAction(ActionKeys.refreshWebAction);
                        sendBroadcast(intent);
                        ToastUtils.show("修改基本信息成功");
                        uploadDialog.dismiss();
                        BaseActivity.finishActivityWithSlide(EditFactoryInfoActivity.this);
                    }


                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("EditFactoryInfoActivity", e.getLocalizedMessage());
                        // On error the upload dialog is closed and a toast is shown, and the
                        // activity stays open for another attempt.
                        uploadDialog.dismiss();
                        ToastUtils.show(e.getError().getErrorMessage());
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent, as when the picker is left without choosing, leaves both grids
        // unchanged.
        if (data == null) {
            return;
        }

        // Request codes 1 and 2 come from the certificate picker and preview, 3 and 4 from the
        // logo picker and preview.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 获取选择的图片
                certLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                // A new selection may put different pictures at the same positions, so all keys
                // are dropped and the done flag reset; the next submit resolves every position
                // again.
                imageUploadedKeys.clear();
                imageUploadDone = false;
                // This label uses certLabel directly, with no resource fallback as in fillInfo.
                certificateView.setText(certLabel + " (" + certLayout.getData().size() + "/" + certImageMax + ")");

            } else if (requestCode == 2) {
                // 获取预览时已选择的图片
                certLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                imageUploadedKeys.clear();
                imageUploadDone = false;
                certificateView.setText(certLabel + " (" + certLayout.getData().size() + "/" + certImageMax + ")");
            }
            if (requestCode == 3) {
                // 获取选择的图片
                logoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                // Same reset for the logo grid: keys cleared and done flag false so the next
                // submit resolves every logo again.
                logoUploadedKeys.clear();
                logoUploadDone = false;
                logoView.setText(logoLabel + " (" + logoLayout.getData().size() + "/" + shopLogoMax + ")");
            } else if (requestCode == 4) {
                // 获取预览时已选择的图片
                logoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                logoUploadedKeys.clear();
                logoUploadDone = false;
                logoView.setText(logoLabel + " (" + logoLayout.getData().size() + "/" + shopLogoMax + ")");
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Back and every other tap are dispatched by view id; ids not listed fall through to
        // default and do nothing.
        switch (v.getId()) {
//            点击返回
            case R.id.edit_factory_iv_back:
                // Going back always asks for confirmation first, the same as the system back
                // button.
                confirmDiscard();
                break;

//            点击品牌
            case R.id.edit_factory_rl_brand:
                showBrandDialog();
                break;

//            点击地址
            case R.id.edit_factory_rl_address:
                showAddressDialog();
                break;

//            点击简介
            case R.id.edit_factory_rl_remark:
                showRemarkDialog();
                break;
            // Opens the full-size example logo, using the big URL kept by showLogoExample, in the
            // image browser.
            case R.id.edit_factory_logo_iv_example:
                ArrayList<String> logos = new ArrayList<>();
                logos.add(logoBigUrl);
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", logos);
                startActivityWithSlide(this, intent);
                break;
            // Tapping the failure panel hides both panels, disables finish and requests the rule
            // again.
            case R.id.edit_factory_ll_failure_tip:
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                loadInfoRule();
                break;

//            修改完成，上传，并提交数据
            case R.id.edit_factory_info_bt_finish:
//                获取品牌内容
                brandName = brandView.getText().toString().trim();
//                获取公司名称
                companyName = nameView.getText().toString().trim();
//                获取地址
                addressText = addressView.getText().toString().trim();
//                获取简介
                remarkText = remarkView.getText().toString().trim();
                // The checks run in order: brand, address, description, certificates, then logo.
                // The first failing check shows its toast and break leaves the switch, so nothing
                // is uploaded.
                if (brandRequired && TextUtils.isEmpty(brandName)) {
                    ToastUtils.show("请输入公司品牌名称");
                    break;
                }

                if (addressRequired && TextUtils.isEmpty(addressText)) {
                    ToastUtils.show("请输入公司地址");
                    break;
                }

                if (remarkRequired && TextUtils.isEmpty(remarkText)) {
                    ToastUtils.show("请输入公司简介");
                    break;
                }
                if (certRequired && certLayout.getData().size() == 0){
                    ToastUtils.show("请选择相应的图片");
                    break;
                }

                if (logoRequired && logoLayout.getData().size() == 0){
                    ToastUtils.show("请选择相应的图片");
                    break;
                }
                // Cleared so that a failure from a previous attempt does not cancel the uploads of
                // this one.
                uploadCancelled = false;
                uploadDialog = DialogHelper.createLoadingDialog(EditFactoryInfoActivity.this, "正在上传证书中...");
                uploadDialog.show();
                // Both lists start empty so stale keys from an earlier attempt cannot reach
                // submitInfo.
                imageUrls.clear();
                logoUrls.clear();

                // With both grids empty no upload token is needed, and the text fields are
                // submitted directly with empty URL lists.
                if(certLayout.getData().size() == 0 && logoLayout.getData().size() ==0){
//                    仅仅修改文字信息
                    submitInfo();
                    break;
                }

                // An empty grid counts as done from the start; only non-empty grids must finish
                // before submitInfo runs.
                if (certLayout.getData().size() != 0) {
                    imageUploadDone = false;
                } else {
                    imageUploadDone = true;
                }

                if (logoLayout.getData().size() != 0) {
                    logoUploadDone = false;
                } else {
                    logoUploadDone = true;
                }
                // The token callback starts the uploads; the last grid to finish calls submitInfo.
                requestUploadToken();
                break;
            default:
                break;

        }
    }

    /**
     * 显示品牌
     */
    private void showBrandDialog() {
//        品牌内容
        final String brand = brandView.getText().toString().trim();
        // The current value is captured before the dialog opens, and the dialog is inflated afresh
        // on each open, so brandEdit always points at the newest edit box for afterTextChanged.
        View view = View.inflate(this, R.layout.dialog_edit_factory_brand, null);
        brandEdit = view.findViewById(R.id.dialog_etit_et_brand);
        // The hint comes from the rule's default brand text, and this activity watches the box to
        // enforce shopNameMax.
        brandEdit.setHint(shopNameDefault);
        brandEdit.addTextChangedListener(this);

        Button confirmButton = view.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = view.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The box is filled when the dialog shows and the cursor is put at the end of the text.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                brandEdit.setText(TextUtils.isEmpty(brand) ? "" : brand);
                brandEdit.setSelection(TextUtils.isEmpty(brand) ? 0 : brand.length());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // An empty entry clears the brand, so its hint shows and the finish click reads an empty
        // string; a changed entry replaces it, and cancel leaves it as it was.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentBrand = brandEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentBrand)) {
                    brandView.setText("");
                } else if (!contentBrand.equals(brand)) {
                    brandView.setText(contentBrand);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 显示地址
     */
    private void showAddressDialog() {
//        地址内容
        final String address = addressView.getText().toString().trim();
        // Same pattern as the brand dialog for the address, limited by shopAddrMax.
        View view = View.inflate(this, R.layout.dialog_edit_factory_address, null);
        addressEdit = view.findViewById(R.id.dialog_edit_et_address);
        addressEdit.setHint(shopAddrHint);
        addressEdit.addTextChangedListener(this);

        Button confirmButton = view.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = view.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                addressEdit.setText(TextUtils.isEmpty(address) ? "" : address);
                addressEdit.setSelection(TextUtils.isEmpty(address) ? 0 : address.length());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // An empty entry clears the address view; otherwise the view changes only when the text
        // differs from the captured value.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentAddress = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentAddress)) {
                    addressView.setText("");
                } else if (!contentAddress.equals(address)) {
                    addressView.setText(contentAddress);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示公司简介
     */
    private void showRemarkDialog() {
//        公司简介内容
        final String remark = remarkView.getText().toString().trim();
        // Same pattern for the company description, limited by shopDescriptMax and hinted with the
        // rule's default description.
        View view = View.inflate(this, R.layout.dialog_edit_factory_remark, null);
        remarkEdit = view.findViewById(R.id.dialog_edit_et_remark);
        remarkEdit.setHint(shopDescriptDefault);
        remarkEdit.addTextChangedListener(this);

        Button confirmButton = view.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = view.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                remarkEdit.setText(TextUtils.isEmpty(remark) ? "" : remark);
                remarkEdit.setSelection(TextUtils.isEmpty(remark) ? 0 : remark.length());
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // An empty entry clears the description view; a changed entry replaces it, and cancel
        // keeps the old text.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String contentRemark = remarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentRemark)) {
                    remarkView.setText("");
                } else if (!contentRemark.equals(remark)) {
                    remarkView.setText(contentRemark);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 确定放弃编辑
     */
    private void confirmDiscard() {
        // Only the confirm callback acts, finishing the activity with a slide; cancel and the
        // other callbacks leave the screen as it is.
        Dialog dialog = DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener() {
            @Override
            public void onDialogShown() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.finishActivityWithSlide(EditFactoryInfoActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogDismissed() {

            }
        });
        dialog.show();
    }


    /**
     * Routes the system back button through the same confirmation as the back icon.
     */
    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * The add button opens the picker for the grid that was tapped: request code 3 for logos and 1
     * for certificates.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        switch (bgaSortableNinePhotoLayout.getId()){
            case R.id.edit_factory_logo:
                pickLogoImages();
                break;
            case R.id.edit_factory_photolayout:
                pickCertImages();
                break;
        }
    }

    /**
     * Keys are stored by position, and removing an item shifts every later position, so the whole
     * map is cleared rather than just the removed entry.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        switch (bgaSortableNinePhotoLayout.getId()){
            case R.id.edit_factory_logo:
                logoUploadedKeys.clear();
                logoUploadDone = false;
                logoLayout.removeItem(i);
                logoView.setText(logoLabel + " (" + logoLayout.getData().size() + "/" + shopLogoMax + ")");
                break;
            case R.id.edit_factory_photolayout:
                imageUploadedKeys.clear();
                imageUploadDone = false;
                certLayout.removeItem(i);
                certificateView.setText(certLabel + " (" + certLayout.getData().size() + "/" + certImageMax + ")");
                break;
        }
    }

    /**
     * Tapping an item opens the preview with the grid's current list as both the full and the
     * selected set, starting at the tapped index; results return as request code 4 for logos and 2
     * for certificates.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        switch (bgaSortableNinePhotoLayout.getId()){
            case R.id.edit_factory_logo:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoLayout.getMaxItemCount(), arrayList, arrayList, i, false), 4);
                break;
            case R.id.edit_factory_photolayout:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, certLayout.getMaxItemCount(), arrayList, arrayList, i, false), 2);
                break;
        }
    }

    /**
     * The annotation value matches the request code passed to requestPermissions below. With both
     * permissions granted, the picker opens with a photo directory under external storage, the
     * grid's cap, and the current pictures as already selected.
     */
    @PermissionRequest(1)
    private void pickCertImages(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "SampleApp"
                            + File.separator + "mine" + File.separator + "photo"), certLayout.getMaxItemCount(), certLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Logo counterpart of pickCertImages, using request code 3 for both the permission request and
     * the picker result.
     */
    @PermissionRequest(3)
    private void pickLogoImages(){
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "SampleApp"
                            + File.separator + "mine" + File.separator + "photo"), logoLayout.getMaxItemCount(), logoLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 3, perms);
        }
    }

    /**
     * Results go to the system first, then to PermissionUtils with this activity as its callback.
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
     * Only request code 1, the certificate picker, shows a denial toast; a denial for code 3 shows
     * nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (requestCode == 1) {
            Toast.makeText(EditFactoryInfoActivity.this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves all three dialog boxes and checks each box that exists, has focus and
     * exceeds its limit. With shopNameMax 20, pasting 25 characters keeps the first 20, puts the
     * cursor at 20 and shows the limit. The setText call runs this method again, but the length
     * then equals the maximum, so it does not repeat.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (brandEdit != null && brandEdit.isFocused() && brandEdit.length() > shopNameMax) {
            String contentStr = brandEdit.getText().toString().substring(0, shopNameMax);
            brandEdit.setText(contentStr);
            brandEdit.setSelection(shopNameMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopNameMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // Address box: cut to shopAddrMax the same way; the null check covers the time before the
        // address dialog has been opened.
        if (addressEdit != null && addressEdit.isFocused() && addressEdit.length() > shopAddrMax) {
            String contentStr = addressEdit.getText().toString().substring(0, shopAddrMax);
            addressEdit.setText(contentStr);
            addressEdit.setSelection(shopAddrMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopAddrMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        // Description box: cut to shopDescriptMax the same way, with the same toast naming the
        // limit.
        if (remarkEdit != null && remarkEdit.isFocused() && remarkEdit.length() > shopDescriptMax) {
            String contentStr = remarkEdit.getText().toString().substring(0, shopDescriptMax);
            remarkEdit.setText(contentStr);
            remarkEdit.setSelection(shopDescriptMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopDescriptMax +
                    getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

    }
}
