/*
 * Runs a real-name authentication screen that either shows the user's stored result or collects a
 * name, an ID number and up to three photos and submits them. After the views are bound,
 * loadAuthStatus fetches the current status and picks one of three panels; the entry form also
 * calls loadAuthRule for example images and help text. Confirm validates the form and calls
 * requestUploadToken, which starts uploadLogo, uploadImage1 and, when the third layout holds a
 * photo, uploadImage2 with one shared token. Each of these fills its own position-to-key
 * SparseArray and sets its Uploaded flag, and every flag change re-checks all three, so the check
 * that finds all true calls submitAuthentication. The uploadCancelled field is shared: a failed
 * upload or the back key sets it, and every in-flight upload's cancellation signal reads it.
 */
package com.norvarel.lansarex.ui.activity.authentication.old;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.account.GetAuthenticationRuleData;
import com.norvarel.lansarex.net.bean.account.GetUserAuthenticationStatusData;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.transaction.post.MerchantCertificationInfo;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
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

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private ImageView backImage;
    private TextView helpTextView;
    private EditText nameEdit;
    private EditText idCardEdit;
    private ImageView example1Image;
    private TextView redoTextView;
    private TextView confirmTextView;
    private ImageView example2Image;
    private BGASortableNinePhotoLayout logoPhotoLayout;
    private BGASortableNinePhotoLayout image1PhotoLayout;
    private BGASortableNinePhotoLayout image2PhotoLayout;
    private LinearLayout contentLayout;
    private TextView nameContentView;
    private TextView idCodeContentView;
    private TextView changeTextView;
    private ImageView picImage;
    private TextView customServiceView;
    private RelativeLayout picContentLayout;
    private ScrollView contentScrollView;
    private RelativeLayout authFormLayout;
    private MultipleStatusView statusView;

    private Dialog loadingDialog;

    /**
     * Filled by showAuthStatus from the status response and opened in the image browser when the
     * stored picture is tapped; stays null until an authenticated status has been shown.
     */
    private ArrayList<String> identityImageUrls;
    private int authType;
    /**
     * Example image URLs set by showAuthRule; each is wrapped in a one-item list and opened in the
     * image browser when its example view is tapped.
     */
    private String handExampleUrl;
    private String licenseExampleUrl;
    /**
     * Ends with a separator so upload methods can append a file name directly, e.g. "<cache>/" +
     * "<millis>_logo0.jpg".
     */
    private String cacheDirPath;
    /**
     * Help text from the rule response; showHelpDialog shows an empty string while it is still
     * null.
     */
    private String helpTextStr;

    /**
     * Upload keys in position order, rebuilt from the matching SparseArray once every photo in a
     * layout has a key; submitAuthentication reads them.
     */
    private List<String> logoUrlList;
    private List<String> image1UrlList;
    private List<String> image2UrlList;
    /**
     * Map a photo's position in its layout to its storage key. A position that already has a key
     * is not uploaded again on the next confirm, so each map is cleared whenever its layout's
     * selection changes.
     */
    private SparseArray<String> logoKeys;
    private SparseArray<String> image1Keys;
    private SparseArray<String> image2Keys;

    /**
     * Completion flags checked together before submitting; confirm resets them, and image2Uploaded
     * starts true when the third layout is empty so the submit check does not wait for it.
     */
    private boolean logoUploaded;
    private boolean image1Uploaded;
    private boolean image2Uploaded;

    /**
     * Read by every upload's cancellation signal; a failed upload or the back key in the loading
     * dialog sets it, and confirm clears it before a new pass.
     */
    private boolean uploadCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        // Falls back to 0 when the launching intent carries no such extra.
        authType = getIntent().getIntExtra(ExtraKeys.userAuthenticationStatusKey, 0);

        // Views must be bound before initData configures them and starts the status request, and
        // before setListeners attaches the click handlers.
        findViews();
        initData();
        setListeners();
    }

    private void findViews() {
        backImage = (ImageView) findViewTyped(R.id.authentication_iv_back);
        helpTextView = (TextView) findViewTyped(R.id.authentication_tv_help);

        statusView = (MultipleStatusView) findViewTyped(R.id.authentication_status_view);

        nameEdit = (EditText) findViewTyped(R.id.authentication_et_name);
        nameContentView = (TextView) findViewTyped(R.id.authentication_tv_name_content);
        idCardEdit = (EditText) findViewTyped(R.id.authentication_et_id_card);
        idCodeContentView = (TextView) findViewTyped(R.id.authentication_tv_idCode_content);

        redoTextView = (TextView) findViewTyped(R.id.authentication_tv_redo);
        changeTextView = (TextView) findViewTyped(R.id.authentication_tv_change);
        confirmTextView = (TextView) findViewTyped(R.id.authentication_tv_confirm);

        logoPhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout1);
        image1PhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout2);
        example1Image = (ImageView) findViewTyped(R.id.authentication_iv_example1);
        image2PhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout3);
        example2Image = (ImageView) findViewTyped(R.id.authentication_iv_example2);
        contentLayout = (LinearLayout) findViewTyped(R.id.authentication_ll_content);
        contentScrollView = (ScrollView) findViewTyped(R.id.authentication_sv_content);
        authFormLayout = (RelativeLayout) findViewTyped(R.id.authentication_rl_content);

        picContentLayout = (RelativeLayout) findViewTyped(R.id.authentication_rl_pic_content);
        picImage = (ImageView) findViewTyped(R.id.authentication_iv_pic);
        customServiceView = (TextView) findViewTyped(R.id.authentication_tv_custom_service);
    }

    private void initData() {
        logoKeys = new SparseArray<>();
        logoUrlList = new ArrayList<>();
        image1Keys = new SparseArray<>();
        image1UrlList = new ArrayList<>();
        image2Keys = new SparseArray<>();
        image2UrlList = new ArrayList<>();

        // Copies of picked photos are written under the app cache directory before upload, so the
        // upload never reads the original picked path directly.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        // This dialog's key listener ties the back key to uploadCancelled; the upload and submit
        // paths dismiss it when they finish or fail.
        loadingDialog = DialogHelper.createLoadingDialog(this, "获取上传凭证中...");
        loadingDialog.setOnKeyListener(onKeyListener);

        // Each layout is limited to one photo, so index 0 is the only position the upload loops
        // and key maps ever see.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        image1PhotoLayout.setIsPlusSwitchOpened(true);
        image2PhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(true);
        image1PhotoLayout.setIsSortable(true);
        image2PhotoLayout.setIsSortable(true);
        logoPhotoLayout.setDelegate(this);
        image1PhotoLayout.setDelegate(this);
        image2PhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(1);
        // init is called after setMaxItemCount so the layout is set up with the one-item limit.
        logoPhotoLayout.init(this);
        image1PhotoLayout.setMaxItemCount(1);
        image1PhotoLayout.init(this);
        image2PhotoLayout.setMaxItemCount(1);
        image2PhotoLayout.init(this);

        // The phone number comes from settings JSON cached in shared preferences; a missing cache
        // makes Gson return null, and that or any parse error is caught, leaving the number empty.
        String phoneNumber = "";
        try {
            String cachedData = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData getSettingParamsData = new Gson().fromJson(cachedData, SettingParamsData.class);

            phoneNumber = getSettingParamsData.service_phone;
        } catch (Exception e) {
        }
        // The number is wrapped in HTML so it shows underlined in an accent colour after the
        // label.
        customServiceView.setText(Html.fromHtml("客服专线：<font color='#FFA200'><u>" + phoneNumber + "</u></font>"));

        // The loading state stays up until loadAuthStatus, and in some branches loadAuthRule,
        // reports content or an error.
        statusView.showLoading();
        loadAuthStatus();
    }

    private void loadAuthStatus() {
        // The anonymous TypeToken subclass keeps the full generic type so the callback can parse
        // the wrapped response body.
        Type authTypeToken = new TypeToken<BaseResponseBean<GetUserAuthenticationStatusData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.buyerAuthentication, null, new ExceptionCallback<BaseResponseBean<GetUserAuthenticationStatusData>>(authTypeToken) {
            @Override
            public void onSuccess(BaseResponseBean<GetUserAuthenticationStatusData> data, Call call, Response response) {
                // A response whose data field is null falls through to the error state at the end
                // of this method.
                GetUserAuthenticationStatusData userAuthenticationStatusData = data.data;
                if (userAuthenticationStatusData != null) {
                    int is_audited = userAuthenticationStatusData.is_audited;
                    int is_authenticated = userAuthenticationStatusData.is_authenticated;
                    int needRefill = userAuthenticationStatusData.need_refill;

                    // Panel choice, traced: need_refill 0 with authenticated 1 and audited 1 shows
                    // the stored result; need_refill 0 with audited 0 shows the authFormLayout
                    // panel; every other case, such as audited 1 with authenticated 0, or any
                    // need_refill other than 0, shows the entry form and loads the rules.
                    if (needRefill == 0) {
                        //已经认证
                        if (is_authenticated == 1 && is_audited == 1) {
                            authFormLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentScrollView.setVisibility(View.GONE);
                            // Fills the result panel's name, ID number and picture before the
                            // status view switches to its content.
                            showAuthStatus(userAuthenticationStatusData);
                            statusView.showContent();
                        }
                        //未认证,待审核
                        else if (is_audited == 0) {
                            authFormLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            contentScrollView.setVisibility(View.GONE);
                            statusView.showContent();
                        }
                        else {
                            // The status view is put back into loading here because loadAuthRule,
                            // not this callback, decides when content is ready.
                            statusView.showLoading();
                            loadAuthRule();
                            authFormLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            contentScrollView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        statusView.showLoading();
                        loadAuthRule();
                        authFormLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        contentScrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-null response but no status data is treated as an error, not as an
                    // unauthenticated user.
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                LogUtils.printLong("AuthenticationActivity", apiException.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AuthenticationActivity", apiException + "");
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    statusView.showError();
                }
            }
        });
    }

    private void loadAuthRule() {
        Type authTypeToken = new TypeToken<BaseResponseBean<GetAuthenticationRuleData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.buyerRealNameAuth, null, new ExceptionCallback<BaseResponseBean<GetAuthenticationRuleData>>(authTypeToken) {
            @Override
            public void onSuccess(BaseResponseBean<GetAuthenticationRuleData> data, Call call, Response response) {
                // Rules must be present before content is shown, because the example image views
                // and help dialog read the fields filled by showAuthRule.
                GetAuthenticationRuleData authenticationRuleData = data.data;

                if (authenticationRuleData != null) {
                    showAuthRule(authenticationRuleData);
                    statusView.showContent();
                } else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                LogUtils.printLong("AuthenticationActivity", apiException.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    statusView.showNoNetwork();
                } else {
                    statusView.showError();
                }
                // Unlike loadAuthStatus, this failure path shows the server's error message rather
                // than a fixed string resource.
                ToastUtils.show(apiException.getError().getMessage());
            }
        });
    }

    private void showAuthRule(GetAuthenticationRuleData authenticationRuleData) {
        // The business_license_images value is a single URL here; it becomes the second example
        // image and licenseExampleUrl.
        String imageExample = authenticationRuleData.business_license_images;
        licenseExampleUrl = imageExample;
        handExampleUrl = authenticationRuleData.hand_identity_card_example;
        helpTextStr = authenticationRuleData.help;

        // The two examples are requested at 200x200 and 300x300 through the helper's slim-image
        // loader.
        ImageHelper.loadSlimImage(this, example1Image, handExampleUrl, 200, 200, true, 0);
        ImageHelper.loadSlimImage(this, example2Image, imageExample, 300, 300, true, 0);
    }

    private void showAuthStatus(GetUserAuthenticationStatusData userAuthenticationStatusData) {
        // Only the first image is drawn in the result panel; the whole list is kept for the
        // full-screen browser.
        identityImageUrls = userAuthenticationStatusData.business_license_images;
        ArrayList<String> contentLogoList = userAuthenticationStatusData.identity_card_images;
        String ifCode = userAuthenticationStatusData.identity_card_number;
        String name = userAuthenticationStatusData.real_name;

        // Null or empty name and ID number become empty text so earlier values do not stay on
        // screen.
        nameContentView.setText(TextUtils.isEmpty(name) ? "" : name);
        idCodeContentView.setText(TextUtils.isEmpty(ifCode) ? "" : ifCode);

        // The picture area is hidden entirely when the status carries no images.
        if (identityImageUrls != null && identityImageUrls.size() != 0) {
            ImageHelper.loadImage(this, picImage, identityImageUrls.get(0), 400, 270, true, 0);

            picContentLayout.setVisibility(View.VISIBLE);
        } else {
            picContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Photo cells are handled through the layouts' delegate set in initData, not through these
     * click listeners.
     */
    private void setListeners() {
        backImage.setOnClickListener(this);
        helpTextView.setOnClickListener(this);

        changeTextView.setOnClickListener(this);
        redoTextView.setOnClickListener(this);

        example1Image.setOnClickListener(this);
        example2Image.setOnClickListener(this);

        confirmTextView.setOnClickListener(this);
        customServiceView.setOnClickListener(this);
        picImage.setOnClickListener(this);
    }

    /**
     * redoFlag true refetches the status, which may itself load rules; false loads rules directly.
     * Both then switch to the entry form at once and clear the typed text and all three photo
     * layouts.
     */
    private void resetAuthentication(boolean redoFlag) {
        statusView.showLoading();
        if (redoFlag) {
            loadAuthStatus();
        } else {
            loadAuthRule();
        }
        authFormLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);

        nameEdit.setText("");
        idCardEdit.setText("");

        // Fresh empty lists clear the chosen photos so a new attempt starts with empty picker
        // cells.
        logoPhotoLayout.setData(new ArrayList<String>());
        image1PhotoLayout.setData(new ArrayList<String>());
        image2PhotoLayout.setData(new ArrayList<String>());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            //帮助
            case R.id.authentication_tv_help:
                showHelpDialog();
                break;
            //示例图片
            case R.id.authentication_iv_example1:
                // The browser takes a list of URLs even for one image, so the example URL is
                // wrapped in a one-item list.
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(handExampleUrl);
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                startActivityWithSlide(this, intent);
                break;
            case R.id.authentication_iv_example2:
                ArrayList<String> imageUrls1 = new ArrayList<>();
                imageUrls1.add(licenseExampleUrl);
                Intent intent1 = new Intent(this, ImageBrowserActivity.class);
                intent1.putStringArrayListExtra("image_urls", imageUrls1);
                startActivityWithSlide(this, intent1);
                break;

            case R.id.authentication_tv_confirm:
                // Input is trimmed here and again when submitting, so leading or trailing spaces
                // never reach the server.
                String merchantName = nameEdit.getText().toString().trim();
                String ifcodeStr = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(merchantName)) {
                    ToastUtils.show("请输入您的姓名");
                    return;
                }
                if (TextUtils.isEmpty(ifcodeStr)) {
                    ToastUtils.show("");
                    return;
                }
                // The first two photo layouts are required; both checks stop the confirm with the
                // same toast before any network call.
                if (logoPhotoLayout.getData() == null || (logoPhotoLayout.getData() != null && logoPhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }
                if (image1PhotoLayout.getData() == null || (image1PhotoLayout.getData() != null && image1PhotoLayout.getData().size() == 0)) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }
                // The third photo is optional; when absent its flag is preset true so the combined
                // check in the upload callbacks can pass without it.
                if (image2PhotoLayout.getData() == null || (image2PhotoLayout.getData() != null && image2PhotoLayout.getData().size() == 0)) {
                    image2Uploaded = true;
                } else {
                    image2Uploaded = false;
                }
                // Flags and the cancel signal are reset before each pass so a previous pass's
                // results or cancellation do not carry over.
                logoUploaded = false;
                image1Uploaded = false;
                uploadCancelled = false;
                requestUploadToken();
                break;
            case R.id.authentication_tv_custom_service:
                // RepeatGuard filters out taps that repeat quickly on the same view id, so one
                // press opens one dialer.
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_tv_custom_service)) {
                    String phoneNumber = "";
                    try {
                        // Same cached-settings lookup as initData, repeated so the dial uses the
                        // current cached number.
                        String cachedData = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                        SettingParamsData getSettingParamsData = new Gson().fromJson(cachedData, SettingParamsData.class);
                        phoneNumber = getSettingParamsData.service_phone;
                    } catch (Exception e) {
                    }

                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + phoneNumber));
                    // The dial intent is started with FLAG_ACTIVITY_NEW_TASK through the base
                    // class's slide transition helper.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, callIntent);
                }
                break;
            case R.id.authentication_tv_redo:
                // Redo refetches the status before showing the form; the change button below goes
                // straight to the rules.
                resetAuthentication(true);
                break;
            case R.id.authentication_iv_pic:
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_iv_pic)) {
                    Intent intent2 = new Intent(this, ImageBrowserActivity.class);
                    // Opens the full list stored by showAuthStatus, not only the first picture
                    // shown in the panel.
                    intent2.putStringArrayListExtra("image_urls", identityImageUrls);
                    startActivityWithSlide(this, intent2);
                }
                break;
            case R.id.authentication_tv_change:
                resetAuthentication(false);
                break;
            default:
                break;
        }
    }

    //获取七牛上传token
    private void requestUploadToken() {
        // The token request shows its own progress text through DialogCallback, separate from
        // loadingDialog.
        Type uploadTypeToken = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null, new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this, uploadTypeToken, "获取上传凭证中...") {
            @Override
            public void onSuccess(BaseResponseBean<UploadImgTokenData> data, Call call, Response response) {
                UploadImgTokenData uploadImgTokenData = data.data;
                if (uploadImgTokenData != null) {
                    // One token serves all uploads; the three upload methods are started one after
                    // another and their completions may arrive in any order, which is why each
                    // re-checks all three flags. A null data field ends the flow quietly with no
                    // upload.
                    String qiniuToken = uploadImgTokenData.token;
                    uploadLogo(qiniuToken);
                    uploadImage1(qiniuToken);
                    //判断是否有第三张照片，有则上传第三张照片，无则不上传
                    if (image2PhotoLayout.getData() != null && (image2PhotoLayout.getData() != null && image2PhotoLayout.getData().size() != 0))
                        uploadImage2(qiniuToken);
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                // A token failure only toasts; no flag is changed, so pressing confirm again
                // restarts the pass.
                LogUtils.printLong("AuthenticationActivity", apiException.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("AuthenticationActivity", apiException + "");
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void uploadLogo(String qiniuToken) {
        // The list is rebuilt from logoKeys each pass, so clearing it first avoids duplicate keys
        // when confirm is pressed again.
        logoUrlList.clear();
        for (int i = 0; i < logoPhotoLayout.getData().size(); i++) {
            // A negative index means this position has no key yet and must be resolved; otherwise
            // the else branch reuses the key from an earlier pass.
            if (logoKeys.indexOfKey(i) < 0) {
                String path = logoPhotoLayout.getData().get(i);
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        logoKeys.put(i, name);
                    } else {
                        String temp = path.substring(0, path.lastIndexOf("?"));
                        String name = temp.substring(path.lastIndexOf("/") + 1);
                        logoKeys.put(i, name);
                    }

                    // Once every position has a key the list is built in index order 0..size-1
                    // with get(j), which relies on the keys being exactly positions 0 to size-1.
                    if (logoPhotoLayout.getData().size() == logoKeys.size()) {
                        for (int j = 0; j < logoKeys.size(); j++) {
                            logoUrlList.add(logoKeys.get(j));
                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoKeys.get(j));
                        }
                        logoUploaded = true;

                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                            submitAuthentication();
                        }
                        // The loop stops once the list is built, so the flag and submit check run
                        // once per pass.
                        break;
                    }
                } else {
                    // Local file: the suffix is taken from the last dot in the path, defaulting to
                    // ".jpg", so the cache copy keeps its image type.
                    String suffix = ".jpg";
                    if (path.lastIndexOf(".") != -1) {
                        suffix = path.substring(path.lastIndexOf("."));
                    }
                    // The name joins the current milliseconds, a group tag and the position, e.g.
                    // "<millis>_logo0.jpg", keeping copies from different groups and passes apart.
                    final File file = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + i + suffix);

                    // The upload reads this cache copy, not the picked path.
                    FileUtils.copyFile(path, file);

                    // The index is copied to a final local so the completion callback stores the
                    // key at the position it was uploaded for.
                    final int finalIndex = i;

                    // A new upload manager is built for each file, using the zone from the app's
                    // network config.
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                            .build();
                    UploadManager uploadManager = new UploadManager(config);

                    // A null key lets the storage service assign one; the assigned key is read
                    // from the response JSON in the callback.
                    uploadManager.put(file, null, qiniuToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                LogUtils.printLong("", "Upload Success");
                                LogUtils.printLong("AuthenticationActivity", res.toString());

                                try {
                                    String fileKey = res.getString("key");
                                    // Recording the key at its position means a later pass after a
                                    // failure skips this photo through the else branch below.
                                    logoKeys.put(finalIndex, fileKey);
                                    // The same completeness check as the URL branch; it runs in
                                    // the callback because the upload finishes after the loop has
                                    // ended.
                                    if (logoPhotoLayout.getData().size() == logoKeys.size()) {
                                        for (int j = 0; j < logoKeys.size(); j++) {
                                            logoUrlList.add(logoKeys.get(j));
                                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoKeys.get(j));
                                        }
                                        logoUploaded = true;
                                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                                            submitAuthentication();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A success reply without a "key" field is handled like a
                                    // failure, except that uploadCancelled is not set.
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                    ToastUtils.show("");
                                }
                            } else {
                                // Setting uploadCancelled makes the cancellation signals of the
                                // other groups' in-flight uploads report cancelled, so one failure
                                // stops the rest of the pass.
                                LogUtils.printLong("", "Upload Fail");
                                loadingDialog.dismiss();
                                ToastUtils.show("");
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                // Already uploaded in an earlier pass: no network call, only the completeness
                // check, which can submit straight away when every group is done.
                LogUtils.printLong("AuthenticationActivity", "Logo 已经上传过了,直接上传下一张");
                if (logoPhotoLayout.getData().size() == logoKeys.size()) {
                    for (int j = 0; j < logoKeys.size(); j++) {
                        logoUrlList.add(logoKeys.get(j));
                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoKeys.get(j));
                    }
                    logoUploaded = true;
                    LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * Mirrors uploadLogo for the second layout, using image1Keys, image1UrlList and image1Uploaded
     * with the same key reuse, URL handling and completion check.
     */
    private void uploadImage1(final String qiniuToken) {
        image1UrlList.clear();
        // With a maximum of one photo, the loop body runs at most once per pass.
        for (int i = 0; i < image1PhotoLayout.getData().size(); i++) {
            if (image1Keys.indexOfKey(i) < 0) {
                String path = image1PhotoLayout.getData().get(i);
                // Remote URLs resolve to their last path segment without upload, exactly as in
                // uploadLogo.
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        image1Keys.put(i, name);
                    } else {
                        String temp = path.substring(0, path.lastIndexOf("?"));
                        String name = temp.substring(path.lastIndexOf("/") + 1);
                        image1Keys.put(i, name);
                    }

                    if (image1PhotoLayout.getData().size() == image1Keys.size()) {
                        for (int j = 0; j < image1Keys.size(); j++) {
                            image1UrlList.add(image1Keys.get(j));
                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1Keys.get(j));
                        }
                        image1Uploaded = true;

                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                            submitAuthentication();
                        }
                        break;
                    }
                } else {
                    // Here the suffix is the path's text from its last dot; the "_image1" tag and
                    // position keep the copy name apart from the other groups.
                    final File file = new File(cacheDirPath + System.currentTimeMillis() + "_image1" + i + path.substring(path.lastIndexOf(".")));

                    FileUtils.copyFile(path, file);

                    final int finalIndex = i;

                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                            .build();
                    UploadManager uploadManager = new UploadManager(config);

                    // As in uploadLogo, a null key asks the storage service to assign one,
                    // returned in the response's "key" field.
                    uploadManager.put(file, null, qiniuToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                LogUtils.printLong("", "Upload Success");
                                LogUtils.printLong("AuthenticationActivity", res.toString());

                                try {
                                    String fileKey = res.getString("key");
                                    // The key is stored at the position captured when this upload
                                    // started, not at the loop's current index.
                                    image1Keys.put(finalIndex, fileKey);
                                    if (image1PhotoLayout.getData().size() == image1Keys.size()) {
                                        for (int j = 0; j < image1Keys.size(); j++) {
                                            image1UrlList.add(image1Keys.get(j));
                                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1Keys.get(j));
                                        }
                                        image1Uploaded = true;

                                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                                            submitAuthentication();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                    ToastUtils.show("");
                                }
                            } else {
                                // A failed upload sets the shared cancel flag, stopping the other
                                // groups' uploads in flight.
                                LogUtils.printLong("", "Upload Fail");
                                loadingDialog.dismiss();
                                ToastUtils.show("");
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                // Reuses the key from an earlier pass and only re-runs the completeness check.
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image1PhotoLayout.getData().size() == image1Keys.size()) {
                    for (int j = 0; j < image1Keys.size(); j++) {
                        image1UrlList.add(image1Keys.get(j));
                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1Keys.get(j));
                    }
                    image1Uploaded = true;
                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }

        }
    }

    /**
     * Mirrors uploadLogo for the optional third layout with image2Keys, image2UrlList and
     * image2Uploaded; requestUploadToken only calls it when that layout holds a photo.
     */
    private void uploadImage2(final String qiniuToken) {
        image2UrlList.clear();
        for (int i = 0; i < image2PhotoLayout.getData().size(); i++) {
            // A position that already has a key skips the upload and reaches the completeness
            // check in the else branch.
            if (image2Keys.indexOfKey(i) < 0) {
                String path = image2PhotoLayout.getData().get(i);
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        image2Keys.put(i, name);
                    } else {
                        String temp = path.substring(0, path.lastIndexOf("?"));
                        String name = temp.substring(path.lastIndexOf("/") + 1);
                        image2Keys.put(i, name);
                    }

                    if (image2PhotoLayout.getData().size() == image2Keys.size()) {
                        for (int j = 0; j < image2Keys.size(); j++) {
                            image2UrlList.add(image2Keys.get(j));
                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2Keys.get(j));
                        }
                        image2Uploaded = true;

                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                            submitAuthentication();
                        }
                        break;
                    }
                } else {
                    // The cache copy is tagged "_image2" with its position and the path's suffix
                    // from its last dot.
                    final File file = new File(cacheDirPath + System.currentTimeMillis() + "_image2" + i + path.substring(path.lastIndexOf(".")));

                    FileUtils.copyFile(path, file);

                    final int finalIndex = i;

                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                            .build();
                    UploadManager uploadManager = new UploadManager(config);

                    uploadManager.put(file, null, qiniuToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                LogUtils.printLong("", "Upload Success");
                                LogUtils.printLong("AuthenticationActivity", res.toString());

                                try {
                                    String fileKey = res.getString("key");
                                    // Completion stores the assigned key by position and submits
                                    // only when all three flags are true.
                                    image2Keys.put(finalIndex, fileKey);
                                    if (image2PhotoLayout.getData().size() == image2Keys.size()) {
                                        for (int j = 0; j < image2Keys.size(); j++) {
                                            image2UrlList.add(image2Keys.get(j));
                                            LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2Keys.get(j));
                                        }
                                        image2Uploaded = true;

                                        if (logoUploaded && image1Uploaded && image2Uploaded) {
                                            submitAuthentication();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadingDialog.dismiss();
                                    ToastUtils.show("");
                                }
                            } else {
                                // As in the other groups, failure dismisses the loading dialog and
                                // sets the shared cancel flag.
                                LogUtils.printLong("", "Upload Fail");
                                loadingDialog.dismiss();
                                ToastUtils.show("");
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + res);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                // Reuse path for an already-uploaded third photo; the log text matches the second
                // group's wording.
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image2PhotoLayout.getData().size() == image2Keys.size()) {
                    for (int j = 0; j < image2Keys.size(); j++) {
                        image2UrlList.add(image2Keys.get(j));
                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2Keys.get(j));
                    }
                    image2Uploaded = true;
                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }

        }
    }

    private void submitAuthentication() {
        // The dialog is dismissed before posting because the submit request shows its own progress
        // text.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        ArrayList<String> imageUrlList = new ArrayList<>();
        // This local list shadows the field and joins the first two groups' keys, first group
        // first; the third group's keys go into a separate list.
        ArrayList<String> logoUrlList = new ArrayList<>();
        logoUrlList.addAll(this.logoUrlList);
        logoUrlList.addAll(this.image1UrlList);
        // The third group's keys are added only when its layout holds a photo, so an empty third
        // group sends an empty list.
        if (image2PhotoLayout.getData() != null && image2PhotoLayout.getData().size() != 0)
            imageUrlList.addAll(image2UrlList);

        // Arguments are passed as the third-group list, the joined first-two list, the trimmed ID
        // number and the trimmed name, in that order.
        MerchantCertificationInfo params = new MerchantCertificationInfo(imageUrlList, logoUrlList, idCardEdit.getText().toString().trim(), nameEdit.getText().toString().trim());
        ActionRequest<MerchantCertificationInfo> actionRequest = new ActionRequest<>();
        actionRequest.data = params;
        // The info is wrapped in ActionRequest's data field and serialized with Gson into the
        // posted body.
        String upJson = new Gson().toJson(actionRequest);
        LogUtils.printLong("AuthenticationActivity", upJson);

        Type upType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.buyerUserAuthenticate, upJson, new DialogCallback<BaseResponseBean<Object>>(this, upType, "正在提交认证中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                // On success the screen switches to the authFormLayout panel, the same panel
                // loadAuthStatus shows when audited is 0.
                ToastUtils.show("");

                authFormLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.GONE);
                statusView.showContent();
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                LogUtils.printLong("AuthenticationActivity", apiException.getLocalizedMessage());
                ToastUtils.show(apiException.getError().getMessage());
            }
        });
    }

    // 返回键取消上传并关闭对话框，其余按键一律拦截
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back event is handled, so a held key does not repeat it; returning
            // false still lets the dialog handle back itself after the flag is set.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                uploadCancelled = true;
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                return false;
            }
            // Returning true consumes every other key while the dialog is open.
            return true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing intent leaves the current selection and keys as they
        // are.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // Request codes pair with the launches: 1 and 2 are the first layout's picker and preview,
        // 3 and 4 the second's, 5 and 6 the third's. Each new selection clears that group's keys
        // because the old position-to-key map no longer matches.
        if (requestCode == 1) {
            logoKeys.clear();
            logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            logoKeys.clear();
            logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 3) {
            image1Keys.clear();
            image1PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 4) {
            image1Keys.clear();
            image1PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 5) {
            image2Keys.clear();
            image2PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 6) {
            image2Keys.clear();
            image2PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * Builds a one-off titleless dialog around the help layout each time help is tapped.
     */
    private void showHelpDialog() {
        View helpView = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView contentTextView = (TextView) helpView.findViewById(R.id.dialog_help_tv_content);
        TextView confirmView = (TextView) helpView.findViewById(R.id.dialog_help_tv_confirm);

        // Help text is only filled after loadAuthRule succeeds; before that the dialog body is
        // empty.
        contentTextView.setText(TextUtils.isEmpty(helpTextStr) ? "" : helpTextStr);

        final Dialog ruleDialog = new Dialog(this);
        ruleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ruleDialog.setContentView(helpView);

        // The confirm view in the help layout closes the dialog; nothing else is done on confirm.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });

        ruleDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the base class's slide-out finish, both for the system key and
        // the back icon.
        finishActivityWithSlide(this);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The layout's view id selects which group's picker opens; each chooser checks permissions
        // first.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                chooseLogoPhoto();
                break;
            case R.id.authentication_photoLayout2:
                chooseImage1Photo();
                break;
            case R.id.authentication_photoLayout3:
                chooseImage2Photo();
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The whole key map is cleared rather than one entry, because removing an item shifts
        // later positions and would misalign stored keys.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                logoKeys.clear();
                logoPhotoLayout.removeItem(position);
                break;
            case R.id.authentication_photoLayout2:
                image1Keys.clear();
                image1PhotoLayout.removeItem(position);
                break;
            case R.id.authentication_photoLayout3:
                image2Keys.clear();
                image2PhotoLayout.removeItem(position);
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Tapping a photo opens a preview of the current list at that position; request codes 2, 4
        // and 6 send the edited list back to the matching group in onActivityResult.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoPhotoLayout.getMaxItemCount(), models, models, position, false), 2);
                break;
            case R.id.authentication_photoLayout2:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image1PhotoLayout.getMaxItemCount(), models, models, position, false), 4);
                break;
            case R.id.authentication_photoLayout3:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image2PhotoLayout.getMaxItemCount(), models, models, position, false), 6);
                break;
            default:
                break;
        }
    }

    /**
     * All three choosers share permission request code 1, which onPermissionsDenied checks.
     */
    @PermissionRequest(value = 1)
    private void chooseLogoPhoto() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // The picker is given a save folder on external storage, the layout's one-photo limit
            // and the current selection, and answers with request code 1.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false), 1);
        } else {
            // If permissions are missing the picker is not opened; the user must tap the add cell
            // again after granting.
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void chooseImage1Photo() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Same picker setup for the second group, answering with request code 3.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), image1PhotoLayout.getMaxItemCount(), image1PhotoLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void chooseImage2Photo() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Same picker setup for the third group, answering with request code 5.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), image2PhotoLayout.getMaxItemCount(), image2PhotoLayout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils, which reports back through the granted
        // and denied callbacks on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Request code 1 is the one every chooser uses, so a denial from any group shows this
        // toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
