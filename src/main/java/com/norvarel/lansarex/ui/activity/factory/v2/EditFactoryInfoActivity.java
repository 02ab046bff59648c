/*
 * Screen for editing a shop's profile. It fetches the edit rules, an example logo and the current
 * info for the shop id passed in the intent. It then fills the labels, the three editable text
 * rows and two image grids, one for certificates and one for the logo. The user edits text in
 * small dialogs and picks or previews images. Finish checks the required fields against the
 * fetched rules, then, if any images are selected, asks for an upload token. Each local image goes
 * to Qiniu storage, while a remote image reuses the last segment of its URL as its key. Both grids
 * share the per-position key maps, the two done flags and the cancel flag with the upload
 * callbacks, and whichever path finds both flags set posts the shop data.
 */
package com.norvarel.lansarex.ui.activity.factory.v2;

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
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.factory.submit.ShopInfoData;
import com.norvarel.lansarex.net.bean.factory.v2.EditFactoryInfoRuleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageInfoExampleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageInfoRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.v2.FactoryInfoDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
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
 * One object serves several roles: text watcher for the three edit dialogs, click listener for the
 * rows and icons, permission callback, and delegate for both photo grids. The grid callbacks tell
 * the certificate grid and the logo grid apart by view id.
 */
public class EditFactoryInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    /**
     * Edit box of the most recently opened brand dialog, kept in a field so afterTextChanged can
     * check and cut its length; null until the first brand dialog opens.
     */
    private EditText brandEdit;
    /**
     * Created once in initViews and shown again on every call to loadInfoRule, including retries
     * from the failure view.
     */
    private Dialog loadingDialog;
    /**
     * Built anew on each finish that passes the checks; null before the first such finish. The
     * token, upload and submit callbacks dismiss it on failure, and the submit callback also
     * dismisses it on success.
     */
    private Dialog uploadDialog;
    private ImageView backIcon;
    private ImageView failureIcon;
    private LinearLayout failureLayout;
    private LinearLayout contentLayout;
    private TextView failureText;
    private TextView styleNameText;
    private TextView brandText;
    private TextView companyNameText;
    private TextView addressText;
    private TextView certView;
    private TextView logoView;
    private TextView addressLabel;
    private TextView brandLabel;
    private TextView remarkLabel;
    private TextView remarkView;
    private TextView companyNameLabel;
    private TextView styleNameLabel;
    private RelativeLayout brandRow;
    private RelativeLayout addressRow;
    private RelativeLayout remarkRow;
    private Button finishButton;
    private BGASortableNinePhotoLayout certPhotoLayout;
    private BGASortableNinePhotoLayout logoPhotoLayout;
    private ImageView logoExampleIcon;

    /**
     * Edit box of the latest address dialog, read by afterTextChanged; null until that dialog
     * first opens.
     */
    private EditText addressEdit;
    /**
     * Read from the intent with 0 when the extra is absent; sent as the shop_id query of the rule
     * request and inside the submitted body.
     */
    private int shopId;
    private Gson gson;

    /**
     * Storage key per certificate grid position, filled by uploads and remote URLs. It survives
     * failed finish attempts so keyed positions are skipped next time, and is cleared whenever the
     * certificate selection changes.
     */
    private SparseArray<String> uploadedImageUrls;
    /**
     * Same as uploadedImageUrls, but for the logo grid.
     */
    private SparseArray<String> uploadedLogoUrls;

    /**
     * Ends with a separator, so a file name can be appended directly to build a cache file path.
     */
    private String cacheDirPath;
    /**
     * Shared by the cancellation signal of every upload in flight. A failed upload sets it so the
     * others stop, and each new finish resets it to false.
     */
    private boolean uploadCancelled = false;
    /**
     * True once every certificate position has a key, or when the certificate grid is empty; the
     * shop data is posted only when this and logoUploaded are both true.
     */
    private boolean imagesUploaded;
    private boolean logoUploaded;
    /**
     * Ordered key lists sent with the submit; each is rebuilt from its position map in order
     * 0..n-1 once that map is complete.
     */
    private List<String> imageUrls;
    private List<String> logoUrls;

    /**
     * Hints from the rule shown in the edit dialogs when their box is empty. shopAddrName also
     * serves as the address label text.
     */
    private String shopNameDefault;
    private String shopAddrName;
    private String shopDescriptDefault;

    /**
     * Limits from the rule: the first three are character caps enforced in afterTextChanged, the
     * last two are grid sizes; all stay 0 until a rule with them arrives.
     */
    private int shopNameMax;
    private int shopAddrMax;
    private int shopDescriptMax;
    private int certImageMax;
    private int shopLogoMax;

    /**
     * Raw flags from the rule; any nonzero value means required and is mirrored into the booleans
     * below.
     */
    private int shopNameRequired;
    private int shopAddrRequired;
    private int shopDescriptRequired;
    private int certImageRequired;
    private int shopLogoRequired;

    /**
     * Checked in order by the finish button before any upload starts.
     */
    private boolean nameRequired;
    private boolean addrRequired;
    private boolean descriptRequired;
    private boolean certRequired;
    private boolean logoRequired;

    /**
     * Grid headings that the count labels prefix; logoText is taken from the rule's shop_name.
     */
    private String certText;
    private String logoText;
    /**
     * The big example logo opens in the image browser when the thumbnail is tapped; the small one
     * is the thumbnail itself.
     */
    private String bigLogoUrl;
    private String smallLogoUrl;

    /**
     * Trimmed row texts captured on finish; submitFactoryInfo sends these values.
     */
    private String brandName;
    private String shopAddress;
    private String shopDescript;
    private String companyName;
    /**
     * Edit box of the latest description dialog, read by afterTextChanged; null until that dialog
     * first opens.
     */
    private EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadInfoRule, which shows loadingDialog and writes to the
        // views, and before setListeners, which needs the views looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_info);
        shopId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);
        initViews();
        loadInfoRule();
        setListeners();
    }

    private void initViews() {
        gson = new Gson();

        uploadedLogoUrls = new SparseArray<>();
        uploadedImageUrls = new SparseArray<>();
        imageUrls = new ArrayList<>();
        logoUrls = new ArrayList<>();
        // Cached copies of picked files are written here before upload, under names built in the
        // upload methods.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogHelper.createTipDialog(this, "获取发布规则中...");

        backIcon = findViewTyped(R.id.edit_factory_iv_back);
        failureIcon = findViewTyped(R.id.edit_factory_iv_failure_tip);
        failureLayout = findViewTyped(R.id.edit_factory_ll_failure_tip);
        // Both the failure view and the content stay hidden until the rule response decides which
        // one to show.
        failureLayout.setVisibility(View.GONE);
        contentLayout = findViewTyped(R.id.edit_factory_ll_content);
        contentLayout.setVisibility(View.GONE);
        failureText = findViewTyped(R.id.edit_factory_tv_failure_tip);
        certPhotoLayout = findViewTyped(R.id.edit_factory_photolayout);
        finishButton = findViewTyped(R.id.edit_factory_info_bt_finish);
        // Stays disabled until rules arrive, since the required flags and limits that finish
        // relies on come from the rule.
        finishButton.setEnabled(false);
        brandRow = findViewTyped(R.id.edit_factory_rl_brand);
        addressRow = findViewTyped(R.id.edit_factory_rl_address);
        remarkRow = findViewTyped(R.id.edit_factory_rl_remark);
        styleNameText = findViewTyped(R.id.edit_factory_tv_stadium);
        brandText = findViewTyped(R.id.edit_factory_tv_brand);
        companyNameText = findViewTyped(R.id.edit_factory_tv_name);
        addressText = findViewTyped(R.id.edit_factory_tv_address);
        remarkView = findViewTyped(R.id.edit_factory_tv_remark);
        styleNameLabel = findViewTyped(R.id.edit_factory_tv_stadium_text);
        brandLabel = findViewTyped(R.id.edit_factory_tv_brand_text);
        companyNameLabel = findViewTyped(R.id.edit_factory_tv_name_text);
        addressLabel = findViewTyped(R.id.edit_factory_tv_address_text);
        remarkLabel = findViewTyped(R.id.edit_factory_tv_remark_text);
        certView = findViewTyped(R.id.edit_factory_tv_certificate);
        logoView = findViewTyped(R.id.edit_factory_tv_logo);
        logoPhotoLayout = findViewTyped(R.id.edit_factory_logo);
        logoExampleIcon = findViewTyped(R.id.edit_factory_logo_iv_example);

    }

    private void loadInfoRule() {
        // Each of the five callbacks below dismisses this dialog, so every outcome of the request
        // closes it.
        loadingDialog.show();
        HttpRequester<BaseResponseBean<EditFactoryInfoRuleData>> requester = new HttpRequester<>(this);
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the nested rule data instead of a plain map.
        Type type = new TypeToken<BaseResponseBean<EditFactoryInfoRuleData>>() {
        }.getType();
        requester.getForType(UrlConstants.shopRule + "?shop_id=" + shopId, type, "EditFactoryInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<EditFactoryInfoRuleData>>() {
            @Override
            public void success(BaseResponseBean<EditFactoryInfoRuleData> result) {
                handleRuleResponse(result);
            }

            // Null data counts as a failed load: the failure view shows and finish stays disabled,
            // so tapping the failure view retries.
            public void handleRuleResponse(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                EditFactoryInfoRuleData editFactoryInfoRuleData = result.data;
                if (editFactoryInfoRuleData != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                    EditImageInfoRuleDetailData rule = editFactoryInfoRuleData.rule;
                    FactoryInfoDetailData info = editFactoryInfoRuleData.info;
                    EditImageInfoExampleData example = editFactoryInfoRuleData.example;
                    // Order matters: bindRule sets certText, certImageMax, logoText and
                    // shopLogoMax, which bindFactoryInfo uses in its count labels. bindRule also
                    // seeds both grids from the intent extra, which bindFactoryInfo then replaces
                    // with server data.
                    bindExample(example);
                    bindRule(rule);
                    bindFactoryInfo(info);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<EditFactoryInfoRuleData> result) {
                handleVerifyError(result);
            }

            public void handleVerifyError(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                ToastUtils.show(result.err_msg);
                // A verify error clears the stored user token and opens login. The failure view is
                // also shown, so coming back lets the user tap it to reload.
                SpUtils.put(EditFactoryInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryInfoActivity.this, null);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<EditFactoryInfoRuleData> result) {
                handleOtherError(result);
            }

            // Any other server error shows its message and the failure view, but keeps the login
            // state.
            public void handleOtherError(BaseResponseBean<EditFactoryInfoRuleData> result) {
                loadingDialog.dismiss();
                ToastUtils.show(result.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                loadingDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", errorMsg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
            }

            @Override
            public void failure(Call call, Response response, Exception exception) {
                loadingDialog.dismiss();
                finishButton.setEnabled(false);
                // Picks the message by connectivity: with no network the network error view shows,
                // otherwise the load failure view shows along with a toast and a log of the
                // exception.
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryInfoActivity.this)) {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditFactoryInfoActivity.this, failureIcon, failureText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(EditFactoryInfoActivity.this, failureIcon, failureText);
                    LogUtils.printLong("EditFactoryInfoActivity", "请求失败" + exception);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void bindExample(EditImageInfoExampleData example) {
        // A null example leaves both logo URLs null and the thumbnail unloaded.
        if (example != null) {
            bigLogoUrl = example.big_logo;
            smallLogoUrl = example.small_logo;
            ImageHelper.loadSlimImage(this, logoExampleIcon, smallLogoUrl, 333, 333, true, 0);
        }
    }

    /**
     * Fills the grids and labels from server data. An empty text field shows a placeholder as its
     * hint instead.
     */
    private void bindFactoryInfo(FactoryInfoDetailData info) {
        // When info is null nothing changes, so the grids keep whatever bindRule put in them.
        if (info != null) {
            // The logo grid receives a list built from shop_logo, empty when there is no logo.
            ArrayList<String> logoList = new ArrayList<>();
            if (!TextUtils.isEmpty(info.shop_logo)) {
                logoList.add(info.shop_logo);
            }
            logoPhotoLayout.setData(logoList);
            certPhotoLayout.setData(info.cert_image);
            // Style and company get placeholder text when empty. Brand, address and description
            // set a hint and then the text, so an empty value shows the hint and reads back as an
            // empty string on finish.
            styleNameText.setText(TextUtils.isEmpty(info.style_name) ? "未知场馆" : info.style_name);
            brandText.setHint("未设置品牌名称");
            brandText.setText(info.shop_name);
            companyNameText.setText(TextUtils.isEmpty(info.company_name) ? "未知公司" : info.company_name);
            addressText.setHint("未设置公司地址");
            addressText.setText(info.shop_addr);
            remarkView.setHint("未设置公司简介");
            remarkView.setText(info.shop_descript);
            // Example: certText empty, 2 certificate images, certImageMax 9 gives the resource
            // heading followed by " (2/9)".
            certView.setText((TextUtils.isEmpty(certText) ? getResources().getString(R.string.edit_factory_certificate_text) : certText)
                    + " (" + certPhotoLayout.getData().size() + "/" + certImageMax + ")");
            // logoText is used as is, without a fallback. With one logo and shopLogoMax 1 the
            // label ends in " (1/1)".
            logoView.setText(logoText + " (" + logoPhotoLayout.getData().size() + "/" + shopLogoMax + ")");

        }
    }

    private void bindRule(EditImageInfoRuleDetailData rule) {
        if (rule != null) {
            // Each label falls back to its resource string when the rule text is empty.
            styleNameLabel.setText(TextUtils.isEmpty(rule.style_name) ? getResources().getString(R.string.edit_factory_stadium_text) : rule.style_name);
            brandLabel.setText(TextUtils.isEmpty(rule.shop_name) ? getResources().getString(R.string.edit_factory_brand_text) : rule.shop_name);
            companyNameLabel.setText(TextUtils.isEmpty(rule.company_name) ? getResources().getString(R.string.edit_factory_name_text) : rule.company_name);
            addressLabel.setText(TextUtils.isEmpty(rule.shop_addr_name) ? getResources().getString(R.string.edit_factory_address_text) : rule.shop_addr_name);
            remarkLabel.setText(TextUtils.isEmpty(rule.shop_descript) ? getResources().getString(R.string.edit_factory_remark_text) : rule.shop_descript);
            // Kept for later count labels; this line shows the heading without a count, and
            // bindFactoryInfo adds the count.
            certText = rule.cert_image;
            certView.setText(TextUtils.isEmpty(certText) ? getResources().getString(R.string.edit_factory_certificate_text) : certText);

            shopNameDefault = rule.shop_name_default;
            shopAddrName = rule.shop_addr_name;
            shopDescriptDefault = rule.shop_descript_default;

            shopNameMax = rule.shop_name_max;
            shopAddrMax = rule.shop_addr_max;
            certImageMax = rule.cert_image_max;
            shopDescriptMax = rule.shop_descript_max;

            // Any nonzero value marks the field as required: 1 or 2 both give true, 0 gives false.
            // The same mapping follows for the description, brand, certificates and logo.
            shopAddrRequired = rule.shop_addr_required;
            if (shopAddrRequired != 0) {
                addrRequired = true;
            } else {
                addrRequired = false;
            }

            shopDescriptRequired = rule.shop_descript_required;
            if (shopDescriptRequired != 0) {
                descriptRequired = true;
            } else {
                descriptRequired = false;
            }

            shopNameRequired = rule.shop_name_required;
            if (shopNameRequired != 0) {
                nameRequired = true;
            } else {
                nameRequired = false;
            }

            certImageRequired = rule.cert_image_required;
            if (certImageRequired != 0) {
                certRequired = true;
            } else {
                certRequired = false;
            }

            // The logo limit and flag are read here like the others, and the logo heading reuses
            // rule.shop_name.
            shopLogoMax = rule.shop_logo_max;
            shopLogoRequired = rule.shop_logo_required;
            logoText = rule.shop_name;
            if (shopLogoRequired != 0) {
                logoRequired = true;
            } else {
                logoRequired = false;
            }
        }

        // This setup runs even when rule is null; the max counts then keep earlier values, which
        // are 0 on the first load.
        certPhotoLayout.setIsPlusSwitchOpened(true);
        certPhotoLayout.setIsSortable(true);
        certPhotoLayout.setDelegate(this);
        // The grid's max item count is later passed to the picker and preview, so it also caps how
        // many images can be selected.
        certPhotoLayout.setMaxItemCount(certImageMax);
        certPhotoLayout.init(this);
        if (getIntent() != null) {
            // Both grids are seeded from the same "EXTRA_SELECTED_IMAGES" list; bindFactoryInfo
            // overwrites them when the server returns info.
            ArrayList<String> selectedImages = getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES");
            certPhotoLayout.setData(selectedImages);
        }

        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(true);
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(shopLogoMax);
        logoPhotoLayout.init(this);
        if (getIntent() != null) {
            ArrayList<String> selectedImages = getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES");
            logoPhotoLayout.setData(selectedImages);
        }
    }

    /**
     * Wires the click listeners. It must run after initViews has looked up the
     * views.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        remarkRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        brandRow.setOnClickListener(this);
        logoExampleIcon.setOnClickListener(this);
    }

    /**
     * Fetches a Qiniu upload token; only a successful response with data starts the grid uploads.
     */
    private void requestUploadToken() {
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "EditFactoryInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean result) {
                handleTokenResponse(result);
            }

            public void handleTokenResponse(GetUploadImgTokenResponseBean result) {
                UploadImgTokenData data = result.data;
                if (data != null) {
                    String token = data.token;
                    // Only non-empty grids start uploading. An empty grid's flag was already set
                    // true in onClick, so the other grid alone can trigger the submit.
                    if (certPhotoLayout.getData().size() != 0) {
                        uploadCertImages(token);
                    }
                    if (logoPhotoLayout.getData().size() != 0) {
                        uploadLogoImages(token);
                    }
                } else {
                    // Missing token data closes the upload dialog without a message; the flags
                    // stay as they are and the next finish starts over.
                    uploadDialog.dismiss();
                }
            }


            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean result) {
                handleVerifyTokenError(result);

            }

            // Unlike the rule load, a verify error here only shows the message and does not clear
            // the login.
            public void handleVerifyTokenError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }


            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean result) {
                handleOtherTokenError(result);

            }

            public void handleOtherTokenError(GetUploadImgTokenResponseBean result) {
                uploadDialog.dismiss();
                ToastUtils.show(result.err_msg);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", errorMsg);
            }

            @Override
            public void failure(Call call, Response response, Exception exception) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", exception.getMessage());
            }
        });
    }

    /**
     * Gives each logo position a storage key, either from a remote URL or by uploading a cached
     * copy of a local file. When every position has a key, it builds logoUrls in position order
     * and submits if the certificates are also done. uploadCertImages follows the same steps for
     * the certificate grid.
     */
    private void uploadLogoImages(String token) {
        // Cleared so the list is rebuilt only from the position map, with no duplicates from an
        // earlier attempt.
        logoUrls.clear();
        for (int i = 0; i < logoPhotoLayout.getData().size(); i++) {
            final int position = i;
            // Positions keyed in an earlier attempt are skipped, so a retry after a partial
            // failure uploads only the missing ones.
            if (uploadedLogoUrls.indexOfKey(i) < 0) {
                String filePath = logoPhotoLayout.getData().get(i);
                if (filePath.startsWith("http")) {
                    if (filePath.lastIndexOf("?") == -1) {
                        uploadedLogoUrls.put(i, filePath.substring(filePath.lastIndexOf("/") + 1));
                    } else {
                        filePath = filePath.substring(0, filePath.lastIndexOf("?"));
                        uploadedLogoUrls.put(i, filePath.substring(filePath.lastIndexOf("/") + 1));
                    }
                    // Map keys are always positions below the grid size, so a matching size means
                    // keys 0..n-1 are all present and get(j) finds each one.
                    if (logoPhotoLayout.getData().size() == uploadedLogoUrls.size()) {
                        for (int j = 0; j < uploadedLogoUrls.size(); j++) {
                            logoUrls.add(uploadedLogoUrls.get(j));
                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedLogoUrls.get(j));
                        }
                        logoUploaded = true;
                        if (logoUploaded && imagesUploaded) {
                            submitFactoryInfo();
                        }
                        // Returns because every position now has a key and the list is built; the
                        // loop would have nothing left to do.
                        return;
                    }

                } else {
                    String filePostfix;
                    // With no dot in the path the extension defaults to ".jpg": "/x/img" gives
                    // ".jpg", "/x/b.png" gives ".png".
                    if (filePath.lastIndexOf(".") == -1) {
                        filePostfix = ".jpg";
                    } else {
                        filePostfix = filePath.substring(filePath.lastIndexOf("."));
                    }
                    long currentMills = System.currentTimeMillis();
                    // The picked file is copied into the cache directory under the current time in
                    // milliseconds, the position and the extension, e.g. "<cache>/<millis>_logo0.png".
                    // The copy is what gets uploaded.
                    File cacheFile = new File(cacheDirPath + currentMills + "_logo" + i + filePostfix);
                    FileUtils.copyFile(filePath, cacheFile);
                    // A new configuration and upload manager is built per file, using the zone
                    // from NetConfig.
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    // Passing a null key lets the storage service choose one, which the completion
                    // reads back from the response's "key" field.
                    uploadManager.put(cacheFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Runs once per file, and position is the final copy of i captured for
                            // this file.
                            if (info.isOK()) {
                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong("EditFactoryInfoActivity", response.toString());
                                try {
                                    String uploadedKey = response.getString("key");
                                    // Storing by position keeps the order independent of
                                    // completion order: if position 1 finishes before position 0,
                                    // the list is still built as key0, key1.
                                    uploadedLogoUrls.put(position, uploadedKey);
                                    // This full URL is only logged; the submit sends the bare
                                    // keys.
                                    String complete_url = "http://cdn.example/" + uploadedKey;
                                    LogUtils.printLong("EditFactoryInfoActivity", complete_url);
                                    // Only the upload that completes the map builds the list and
                                    // may trigger the submit.
                                    if (logoPhotoLayout.getData().size() == uploadedLogoUrls.size()) {
                                        for (int j = 0; j < uploadedLogoUrls.size(); j++) {
                                            logoUrls.add(uploadedLogoUrls.get(j));
                                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedLogoUrls.get(j));
                                        }
                                        logoUploaded = true;
                                        if (logoUploaded && imagesUploaded) {
                                            submitFactoryInfo();
                                            LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接上传");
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
                                // Raising the shared flag makes every other upload in flight, in
                                // either grid, report cancelled through its signal.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            // Read each time the SDK asks, so a failure anywhere stops the
                            // remaining uploads.
                            return uploadCancelled;

                        }
                    }));
                }

            } else {
                // This position was keyed before. If the map is already full, the list is built
                // here and the submit may follow, which covers a retry where every upload had
                // already succeeded.
                LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经上传过了,直接上传下一张");
                if (logoPhotoLayout.getData().size() == uploadedLogoUrls.size()) {
                    for (int j = 0; j < uploadedLogoUrls.size(); j++) {
                        logoUrls.add(uploadedLogoUrls.get(j));
                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedLogoUrls.get(j));
                    }
                    logoUploaded = true;
                    LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && imagesUploaded) {
                        submitFactoryInfo();
                        LogUtils.printLong("EditFactoryInfoActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Certificate counterpart of uploadLogoImages, feeding uploadedImageUrls, imageUrls and
     * imagesUploaded.
     */
    private void uploadCertImages(String token) {
        imageUrls.clear();
        for (int i = 0; i < certPhotoLayout.getData().size(); i++) {
            final int position = i;
            if (uploadedImageUrls.indexOfKey(i) < 0) {
                String filePath = certPhotoLayout.getData().get(i);
                if (filePath.startsWith("http")) {
                    if (filePath.lastIndexOf("?") == -1) {
                        uploadedImageUrls.put(i, filePath.substring(filePath.lastIndexOf("/") + 1));
                    } else {
                        filePath = filePath.substring(0, filePath.lastIndexOf("?"));
                        uploadedImageUrls.put(i, filePath.substring(filePath.lastIndexOf("/") + 1));
                    }
                    if (certPhotoLayout.getData().size() == uploadedImageUrls.size()) {
                        for (int j = 0; j < uploadedImageUrls.size(); j++) {
                            imageUrls.add(uploadedImageUrls.get(j));
                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedImageUrls.get(j));
                        }
                        imagesUploaded = true;
                        if (logoUploaded && imagesUploaded) {
                            submitFactoryInfo();
                        }
                        return;
                    }

                } else {
                    String filePostfix;
                    if (filePath.lastIndexOf(".") == -1) {
                        filePostfix = ".jpg";
                    } else {
                        filePostfix = filePath.substring(filePath.lastIndexOf("."));
                    }
                    long currentMills = System.currentTimeMillis();
                    // Cache name is millis, underscore, position and extension, such as
                    // "<cache>/<millis>_2.jpg", without the "logo" tag used for logos.
                    File cacheFile = new File(cacheDirPath + currentMills + "_" + i + filePostfix);
                    FileUtils.copyFile(filePath, cacheFile);
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(cacheFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong("EditFactoryInfoActivity", response.toString());
                                try {
                                    String uploadedKey = response.getString("key");
                                    uploadedImageUrls.put(position, uploadedKey);
                                    String complete_url = "http://cdn.example/" + uploadedKey;
                                    LogUtils.printLong("EditFactoryInfoActivity", complete_url);
                                    if (certPhotoLayout.getData().size() == uploadedImageUrls.size()) {
                                        for (int j = 0; j < uploadedImageUrls.size(); j++) {
                                            imageUrls.add(uploadedImageUrls.get(j));
                                            LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedImageUrls.get(j));
                                        }
                                        imagesUploaded = true;
                                        if (logoUploaded && imagesUploaded) {
                                            submitFactoryInfo();
                                            LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接上传");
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
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;

                        }
                    }));
                }

            } else {
                LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经上传过了,直接上传下一张");
                if (certPhotoLayout.getData().size() == uploadedImageUrls.size()) {
                    for (int j = 0; j < uploadedImageUrls.size(); j++) {
                        imageUrls.add(uploadedImageUrls.get(j));
                        LogUtils.printLong("EditFactoryInfoActivity", j + " ---- " + uploadedImageUrls.get(j));
                    }
                    imagesUploaded = true;
                    LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && imagesUploaded) {
                        submitFactoryInfo();
                        LogUtils.printLong("EditFactoryInfoActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Posts the brand, address, description, company name and both key lists for shopId. On
     * success it broadcasts ActionKeys.refreshWebAction, closes uploadDialog and finishes this
     * screen.
     */
    private void submitFactoryInfo() {
        // Both key lists are empty when finish found no images, and the text fields hold the
        // trimmed row values.
        ShopInfoData shopInfo = new ShopInfoData(shopId, brandName, logoUrls, shopAddress, shopDescript, companyName, imageUrls);
        // The body is wrapped in an ActionRequest data field and serialized with a fresh Gson.
        ActionRequest<ShopInfoData> requestBody = new ActionRequest<>();
        requestBody.data = shopInfo;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.shopBase, new Gson().toJson(requestBody), new DialogCallback<BaseResponseBean<Object>>(this, type, "正在提交资料...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> result, Call call, Response response) {
                handleSubmitResponse(result, call, response);
            }

            public void handleSubmitResponse(BaseResponseBean<Object> result, Call call, Response response) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(intent);
                ToastUtils.show("修改基本信息成功");
                uploadDialog.dismiss();
                finishActivityWithSlide(EditFactoryInfoActivity.this);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Closes the upload dialog and shows the error message carried by the
                // ApiException.
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryInfoActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for the certificate picker, 2 for the certificate preview, 3 for the
        // logo picker and 4 for the logo preview; cancelled or empty results are ignored.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1) {
                certPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                // A new selection makes the stored keys stale, so they are dropped and the grid
                // counts as not uploaded until the next finish rebuilds them.
                uploadedImageUrls.clear();
                imagesUploaded = false;
                // The label uses certText directly, without the resource fallback that
                // bindFactoryInfo applies.
                certView.setText(certText + " (" + certPhotoLayout.getData().size() + "/" + certImageMax + ")");
            } else if (requestCode == 2) {
                certPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                uploadedImageUrls.clear();
                imagesUploaded = false;
                certView.setText(certText + " (" + certPhotoLayout.getData().size() + "/" + certImageMax + ")");
            }
            // A separate if; the codes are disjoint, so at most one branch runs for any result.
            if (requestCode == 3) {
                logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                uploadedLogoUrls.clear();
                logoUploaded = false;
                logoView.setText(logoText + " (" + logoPhotoLayout.getData().size() + "/" + shopLogoMax + ")");
            } else if (requestCode == 4) {
                logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                uploadedLogoUrls.clear();
                logoUploaded = false;
                logoView.setText(logoText + " (" + logoPhotoLayout.getData().size() + "/" + shopLogoMax + ")");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the tapped view; unknown ids fall through to default.
        switch (v.getId()) {
            case R.id.edit_factory_iv_back:
                confirmDiscardEdit();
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
                // This local variable stays in scope in the later cases of the switch, which is
                // why the finish case writes this.imageUrls to reach the field. It holds only the
                // big example logo for the browser.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(bigLogoUrl);
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                startActivityWithSlide(this, intent);
                break;
            // Hides both views and asks for the rules again. loadInfoRule shows the loading
            // dialog again.
            case R.id.edit_factory_ll_failure_tip:
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                loadInfoRule();
                break;
            case R.id.edit_factory_info_bt_finish:
                // Values are read from the rows, not the dialogs, and trimmed. A row showing only
                // its hint reads as "".
                brandName = brandText.getText().toString().trim();
                companyName = companyNameText.getText().toString().trim();
                shopAddress = addressText.getText().toString().trim();
                shopDescript = remarkView.getText().toString().trim();
                // The checks run in order and the first failure shows its toast and stops. For
                // example, with brand optional and address required but empty, the address message
                // shows even if the description is also missing.
                if (nameRequired && TextUtils.isEmpty(brandName)) {
                    ToastUtils.show("请输入公司品牌名称");
                } else if (addrRequired && TextUtils.isEmpty(shopAddress)) {
                    ToastUtils.show("请输入公司地址");
                } else if (descriptRequired && TextUtils.isEmpty(shopDescript)) {
                    ToastUtils.show("请输入公司简介");
                } else if (certRequired && certPhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择相应的图片");
                } else if (logoRequired && logoPhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择相应的图片");
                } else {
                    // Reset so uploads started by this attempt are not cancelled by a failure from
                    // an earlier one.
                    uploadCancelled = false;
                    uploadDialog = DialogHelper.createTipDialog(this, "正在上传证书中...");
                    uploadDialog.show();
                    this.imageUrls.clear();
                    logoUrls.clear();
                    // With no images there is nothing to upload, so the data is posted at once
                    // with empty key lists.
                    if (certPhotoLayout.getData().size() == 0 && logoPhotoLayout.getData().size() == 0) {
                        submitFactoryInfo();
                    } else {
                        // An empty grid counts as done. For example, 2 certificates and no logo
                        // give imagesUploaded false and logoUploaded true, so the certificate
                        // uploads alone trigger the submit.
                        if (certPhotoLayout.getData().size() != 0) {
                            imagesUploaded = false;
                        } else {
                            imagesUploaded = true;
                        }
                        if (logoPhotoLayout.getData().size() != 0) {
                            logoUploaded = false;
                        } else {
                            logoUploaded = true;
                        }
                        requestUploadToken();
                    }

                }
                break;
            default:
                break;
        }
    }

    private void showBrandDialog() {
        // The current row text is captured to prefill the dialog and to compare with the new input
        // on confirm.
        final String currentBrand = brandText.getText().toString().trim();
        View dialogView = View.inflate(this, R.layout.dialog_edit_factory_brand, null);
        brandEdit = dialogView.findViewById(R.id.dialog_etit_et_brand);
        brandEdit.setHint(shopNameDefault);
        // This dialog's box shares the activity's watcher; afterTextChanged cuts its length to
        // shopNameMax.
        brandEdit.addTextChangedListener(this);
        final Button ensureBtn = dialogView.findViewById(R.id.dialog_bt_confirm);
        final Button cancelBtn = dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(dialogView);
        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Prefilled on show with the cursor at the end, so typing appends.
                brandEdit.setText(TextUtils.isEmpty(currentBrand) ? "" : currentBrand);
                brandEdit.setSelection(TextUtils.isEmpty(currentBrand) ? 0 : currentBrand.length());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newBrand = brandEdit.getText().toString().trim();
                // Empty input clears the row so its hint shows; unchanged input leaves the row
                // untouched, and cancel discards the edit.
                if (TextUtils.isEmpty(newBrand)) {
                    brandText.setText("");
                } else {
                    if (!newBrand.equals(currentBrand)) {
                        brandText.setText(newBrand);
                    }
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void showAddressDialog() {
        // Same flow as the brand dialog, for the address row, using the rule's address name as the
        // hint.
        final String currentAddress = addressText.getText().toString().trim();
        View dialogView = View.inflate(this, R.layout.dialog_edit_factory_address, null);
        addressEdit = dialogView.findViewById(R.id.dialog_edit_et_address);
        addressEdit.setHint(shopAddrName);
        addressEdit.addTextChangedListener(this);
        final Button ensureBtn = dialogView.findViewById(R.id.dialog_bt_confirm);
        final Button cancelBtn = dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(dialogView);
        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                addressEdit.setText(TextUtils.isEmpty(currentAddress) ? "" : currentAddress);
                addressEdit.setSelection(TextUtils.isEmpty(currentAddress) ? 0 : currentAddress.length());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newAddress = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newAddress)) {
                    addressText.setText("");
                } else {
                    if (!newAddress.equals(currentAddress)) {
                        addressText.setText(newAddress);
                    }
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void showRemarkDialog() {
        // Same flow as the brand dialog, for the description row, with shopDescriptMax enforced by
        // the shared watcher.
        final String currentRemark = remarkView.getText().toString().trim();
        View dialogView = View.inflate(this, R.layout.dialog_edit_factory_remark, null);
        remarkEdit = dialogView.findViewById(R.id.dialog_edit_et_remark);
        remarkEdit.setHint(shopDescriptDefault);
        remarkEdit.addTextChangedListener(this);
        final Button ensureBtn = dialogView.findViewById(R.id.dialog_bt_confirm);
        final Button cancelBtn = dialogView.findViewById(R.id.dialog_bt_cancel);
        final Dialog customDialog = new Dialog(this);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(dialogView);
        customDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                remarkEdit.setText(TextUtils.isEmpty(currentRemark) ? "" : currentRemark);
                remarkEdit.setSelection(TextUtils.isEmpty(currentRemark) ? 0 : currentRemark.length());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newRemark = remarkEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newRemark)) {
                    remarkView.setText("");
                } else {
                    if (!newRemark.equals(currentRemark)) {
                        remarkView.setText(newRemark);
                    }
                }
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void confirmDiscardEdit() {
        // Only confirm closes the screen; cancel and dismiss leave the edits in place.
        DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener() {
            @Override
            public void onDialogShown() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                finishActivityWithSlide(EditFactoryInfoActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogDismissed() {

            }

        }).show();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same discard confirmation as the back icon.
        confirmDiscardEdit();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // The add tile opens the picker for whichever grid was tapped; the picker result returns
        // with code 3 for the logo grid and 1 for the certificate grid.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_logo:
                pickLogoImages();
                break;
            case R.id.edit_factory_photolayout:
                pickCertImages();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {

        // Deleting clears the whole key map of that grid, not only the removed position: items
        // after i move down one place, so position-based keys would no longer match.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_logo:
                uploadedLogoUrls.clear();
                logoUploaded = false;
                logoPhotoLayout.removeItem(i);
                logoView.setText(logoText + " (" + logoPhotoLayout.getData().size() + "/" + shopLogoMax + ")");
                break;
            case R.id.edit_factory_photolayout:
                uploadedImageUrls.clear();
                imagesUploaded = false;
                certPhotoLayout.removeItem(i);
                certView.setText(certText + " (" + certPhotoLayout.getData().size() + "/" + certImageMax + ")");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_logo:
                // The preview opens at the tapped index, with the grid list given as both the full
                // and the selected list. Its result returns with code 4 for the logo grid and 2
                // for the certificate grid.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoPhotoLayout.getMaxItemCount(), arrayList, arrayList, i, false), 4);
                break;
            case R.id.edit_factory_photolayout:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, certPhotoLayout.getMaxItemCount(), arrayList, arrayList, i, false), 2);
                break;
            default:
                break;
        }
    }

    /**
     * The annotation value matches the request code passed to requestPermissions below; the logo
     * picker uses 3 in the same way.
     */
    @PermissionRequest(1)
    private void pickCertImages() {
        // The picker needs storage and camera. Without both, a permission request with an
        // explanation runs instead, and the picker does not open in this call.
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            // Photos taken with the camera are placed in this folder under external storage.
            File takePhotoRadioDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo");
            // The picker receives the grid's max count and current images, so existing picks show
            // as selected.
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoRadioDir, certPhotoLayout.getMaxItemCount(), certPhotoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 1);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, permissions);
        }
    }

    @PermissionRequest(3)
    private void pickLogoImages() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            File takePhotoRadioDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo");
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoRadioDir, logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 3, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for code 1, the certificate picker, shows a toast; a denial for the logo
        // picker's code 3 is silent.
        int permsRequestCode = 1;
        if (requestCode == permsRequestCode) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three boxes, so each check requires the box to exist and be
        // focused. Example with shopNameMax 20: a 21st character cuts the text to its first 20,
        // puts the cursor at 20 and shows the limit. setText fires this method again, but the
        // length is then 20, so no second cut happens.
        if (brandEdit != null && brandEdit.isFocused() && brandEdit.length() > shopNameMax) {
            String coutString = brandEdit.getText().toString().substring(0, shopNameMax);
            brandEdit.setText(coutString);
            brandEdit.setSelection(shopNameMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopNameMax + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // Same cut for the address box at shopAddrMax.
        if (addressEdit != null && addressEdit.isFocused() && addressEdit.length() > shopAddrMax) {
            String coutString = addressEdit.getText().toString().substring(0, shopAddrMax);
            addressEdit.setText(coutString);
            addressEdit.setSelection(shopAddrMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopAddrMax + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // Same cut for the description box at shopDescriptMax.
        if (remarkEdit != null && remarkEdit.isFocused() && remarkEdit.length() > shopDescriptMax) {
            String coutString = remarkEdit.getText().toString().substring(0, shopDescriptMax);
            remarkEdit.setText(coutString);
            remarkEdit.setSelection(shopDescriptMax);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + shopDescriptMax + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
    }
}
