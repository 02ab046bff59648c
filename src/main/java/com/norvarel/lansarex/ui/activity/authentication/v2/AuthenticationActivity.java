/*
 * Runs a real-name verification screen: it first fetches the user's verification status, and the
 * flags in that status pick one of three panels: a read-only summary of verified details, a
 * pending panel, or an input form. The form's example images and help text come from a second
 * request for the rules. Submitting the form validates a name, an ID number and three single-photo
 * slots, then fetches one upload token and starts the uploads for every slot with that token.
 * Per-slot key maps and completion flags are filled by the asynchronous upload callbacks, and
 * whichever callback completes the last missing slot posts the final JSON request. A shared cancel
 * flag is polled by every in-flight upload, and each slot's cached keys are cleared whenever its
 * photo selection changes.
 */
package com.norvarel.lansarex.ui.activity.authentication.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 认证页面
 */

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    private ImageView backView;
    private TextView helpView;
    private MultipleStatusView statusView;

    private EditText nameEdit;
    private EditText idCardEdit;
    private TextView customServiceView;
    private TextView confirmView;

    /**
     * Maps a photo's position in logoLayout to the storage key obtained for it. The slot counts as
     * complete when this map's size equals the layout's data size. It survives between submit
     * attempts, so photos that already have a key are not uploaded again. It is cleared whenever
     * the slot's selection changes, so a key is never paired with a different photo.
     */
    private SparseArray<String> logoUploadKeys;
    /**
     * Keys from logoUploadKeys, rebuilt in position order each time the slot completes;
     * submitAuthInternal sends them first among the business images.
     */
    private List<String> logoUrls;

    /**
     * Position-to-key cache for the second slot, kept under the same rules as logoUploadKeys.
     */
    private SparseArray<String> image1UploadKeys;
    /**
     * Keys of the second slot in position order; they follow the logo keys in the business image
     * list.
     */
    private List<String> image1Urls;

    /**
     * Position-to-key cache for the third slot; it is filled only when that slot holds photos.
     */
    private SparseArray<String> image2UploadKeys;
    /**
     * Keys of the third slot; they are sent as the ID card image list, and only when the slot is
     * non-empty.
     */
    private List<String> image2Urls;

    /**
     * App cache directory with a trailing separator, so generated file names can be appended
     * directly; each picked photo is copied here before upload.
     */
    private String cacheDirPath;

    private BGASortableNinePhotoLayout logoLayout;
    private BGASortableNinePhotoLayout image1Layout;
    private ImageView example1View;
    private BGASortableNinePhotoLayout image2Layout;
    private ImageView example2View;

    /**
     * Dialog with keyListener attached; upload failures and submitAuthInternal dismiss it if it is
     * showing.
     */
    private Dialog loadingDialog;

    /**
     * Per-slot completion flags; the final submission runs only when all three are true. The
     * submit click resets the first two and presets image2Uploaded to true when the third slot is
     * empty.
     */
    private boolean logoUploaded;
    private boolean image1Uploaded;
    private boolean image2Uploaded;

    /**
     * Polled by every upload's UpCancellationSignal. It is set by the back key on loadingDialog or
     * by any failed upload, so a single failure stops the other in-flight uploads. It is reset at
     * the start of each submit.
     */
    private boolean uploadCancelled;

    private LinearLayout contentLayout;
    private TextView nameContentView;
    private TextView idCodeContentView;
    private TextView redoView;
    private TextView changeView;
    private RelativeLayout picContentLayout;
    private ImageView picView;

    private RelativeLayout pendingLayout;
    /**
     * Read from the launching intent's extra; it defaults to 0 when the extra is absent.
     */
    private int authType;

    /**
     * Help text, hand-held example URL and license example URL, all filled by showAuthRule; they
     * stay null until the rules request succeeds.
     */
    private String helpText;
    private String handExampleUrl;
    private String licenseExampleUrl;
    /**
     * License images from the status response; the picture click passes the whole list to the
     * image browser.
     */
    private ArrayList<String> licenseImages;
    private ScrollView contentScroll;

    /**
     * Puts authType into the intent under the status extra key. When the context is an Activity,
     * it also applies the slide-in transition after starting; any other context starts the screen
     * plainly.
     */
    public static void start(Context context, int authType) {
        Intent starter = new Intent(context, AuthenticationActivity.class);
        starter.putExtra(ExtraKeys.userAuthenticationStatusKey, authType);
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    /**
     * findViews must run before initData, because initData configures the photo layouts and starts
     * a request whose callbacks touch the views; clicks are bound last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        authType = getIntent().getIntExtra(ExtraKeys.userAuthenticationStatusKey, 0);

        findViews();
        initData();
        bindClicks();
    }

    private void findViews() {
        backView = (ImageView) findViewTyped(R.id.authentication_iv_back);
        helpView = (TextView) findViewTyped(R.id.authentication_tv_help);

        statusView = (MultipleStatusView) findViewTyped(R.id.authentication_status_view);
        nameEdit = (EditText) findViewTyped(R.id.authentication_et_name);
        nameContentView = (TextView) findViewTyped(R.id.authentication_tv_name_content);

        idCardEdit = (EditText) findViewTyped(R.id.authentication_et_id_card);
        idCodeContentView = (TextView) findViewTyped(R.id.authentication_tv_idCode_content);

        redoView = (TextView) findViewTyped(R.id.authentication_tv_redo);
        changeView = (TextView) findViewTyped(R.id.authentication_tv_change);

        confirmView = (TextView) findViewTyped(R.id.authentication_tv_confirm);

        logoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout1);
        image1Layout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout2);
        example1View = (ImageView) findViewTyped(R.id.authentication_iv_example1);
        image2Layout = (BGASortableNinePhotoLayout) findViewTyped(R.id.authentication_photoLayout3);
        example2View = (ImageView) findViewTyped(R.id.authentication_iv_example2);

        contentLayout = (LinearLayout) findViewTyped(R.id.authentication_ll_content);
        contentScroll = (ScrollView) findViewTyped(R.id.authentication_sv_content);
        pendingLayout = (RelativeLayout) findViewTyped(R.id.authentication_rl_content);
        picContentLayout = (RelativeLayout) findViewTyped(R.id.authentication_rl_pic_content);
        picView = (ImageView) findViewTyped(R.id.authentication_iv_pic);

        customServiceView = (TextView) findViewTyped(R.id.authentication_tv_custom_service);
    }

    /**
     * Creates the key maps and URL lists, configures the three photo slots, fills the service
     * phone line, and then starts the status request.
     */
    private void initData() {
        logoUploadKeys = new SparseArray<>();
        logoUrls = new ArrayList<>();

        image1UploadKeys = new SparseArray<>();
        image1Urls = new ArrayList<>();

        image2UploadKeys = new SparseArray<>();
        image2Urls = new ArrayList<>();

        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        // The back key on this dialog is routed to keyListener so it can cancel uploads.
        loadingDialog = DialogHelper.createLoadingDialog(this, "获取上传凭证中...");
        loadingDialog.setOnKeyListener(keyListener);

        logoLayout.setIsPlusSwitchOpened(true);
        image1Layout.setIsPlusSwitchOpened(true);
        image2Layout.setIsPlusSwitchOpened(true);

        logoLayout.setIsSortable(true);
        image1Layout.setIsSortable(true);
        image2Layout.setIsSortable(true);

        logoLayout.setDelegate(this);
        image1Layout.setDelegate(this);
        image2Layout.setDelegate(this);

        // Each slot holds at most one photo, so each key map has at most one entry, under position
        // 0.
        logoLayout.setMaxItemCount(1);
        // Each layout is passed this activity after its delegate and limits are set.
        logoLayout.init(this);

        image1Layout.setMaxItemCount(1);
        image1Layout.init(this);

        image2Layout.setMaxItemCount(1);
        image2Layout.init(this);

        // Falls back to an empty string; any exception while reading or parsing the cached
        // settings, including a null parse result, keeps this default.
        String servicePhone = "";
        try {
            String settingParamsValue = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData settingParams = new Gson().fromJson(settingParamsValue, SettingParamsData.class);
            servicePhone = settingParams.service_phone;
        } catch (Exception e) {

        }

        // Renders the label plus the phone number, underlined in orange, through the HTML font and
        // underline tags.
        customServiceView.setText(Html.fromHtml("客服专线：<font color='#FFA200'><u>" + servicePhone + "</u></font>"));

        // The loading overlay covers every panel until one of the request callbacks below chooses
        // what to show.
        statusView.showLoading();
        loadAuthStatus();
    }

    /**
     * 1、首先获取认证状态
     * 2、需要填写认证资料时再获取规则，显示规则信息
     */
    private void loadAuthStatus() {
        // The anonymous TypeToken subclass keeps the full generic type, so the response is parsed
        // as BaseResponseBean of the status data.
        Type authenticationType = new TypeToken<BaseResponseBean<GetUserAuthenticationStatusData>>() {
        }.getType();

        HttpRequests.getWithParams((Context) this, UrlConstants.buyerAuthentication, (Map) null,
                new ExceptionCallback<BaseResponseBean<GetUserAuthenticationStatusData>>(authenticationType) {
                    @Override
                    public void onSuccess(BaseResponseBean<GetUserAuthenticationStatusData> responseBean, Call call, Response response) {
                        GetUserAuthenticationStatusData data = responseBean.data;
                        if (data != null) {
                            int auditStatus = data.is_audited;

                            int authenticateStatus = data.is_authenticated;

                            int needRefill = data.need_refill;

                            // 无需补充资料
                            if (needRefill == 0) {
                                // Both authenticated and audited: the read-only summary is shown,
                                // filled from the same response.
                                if (authenticateStatus == 1 && auditStatus == 1) {
                                    pendingLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    contentScroll.setVisibility(View.GONE);
                                    showAuthStatus(data);
                                    statusView.showContent();
                                } else if (auditStatus == 0) {
                                    pendingLayout.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                    contentScroll.setVisibility(View.GONE);
                                    statusView.showContent();
                                } else {
                                    // The overlay stays in loading until loadAuthRule's callback
                                    // calls showContent or showError.
                                    statusView.showLoading();
                                    loadAuthRule();
                                    pendingLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.GONE);
                                    contentScroll.setVisibility(View.VISIBLE);
                                }
                            } else {
                                statusView.showLoading();
                                loadAuthRule();
                                pendingLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.GONE);
                                contentScroll.setVisibility(View.VISIBLE);
                            }
                        } else {
                            statusView.showError();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("AuthenticationActivity", error.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);

                            statusView.showNoNetwork();
                        } else {
                            LogUtils.printLong("AuthenticationActivity", "" + error);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);

                            statusView.showError();
                        }
                    }
                });
    }

    /**
     * Fetches the rules for the form (example images and help text). The overlay shows content
     * only after the rule data arrives, so the form never appears without its examples.
     */
    private void loadAuthRule() {
        Type desType = new TypeToken<BaseResponseBean<GetAuthenticationRuleData>>() {
        }.getType();

        HttpRequests.getWithParams((Context) this, UrlConstants.buyerRealNameAuth, (Map) null,
                new ExceptionCallback<BaseResponseBean<GetAuthenticationRuleData>>(desType) {
                    @Override
                    public void onSuccess(BaseResponseBean<GetAuthenticationRuleData> responseBean, Call call, Response response) {
                        GetAuthenticationRuleData data = responseBean.data;
                        if (data != null) {
                            showAuthRule(data);
                            statusView.showContent();
                        } else {
                            statusView.showError();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("AuthenticationActivity", error.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                            statusView.showNoNetwork();
                        } else {
                            statusView.showError();
                        }

                        ToastUtils.show(error.getError().getMessage());
                    }
                });
    }

    /**
     * Stores the example URLs and help text for later clicks. The hand-held example is loaded into
     * example1View at 200×200, and the license example into example2View at 300×300.
     */
    private void showAuthRule(GetAuthenticationRuleData data) {
        // 营业执照照片例子
        String example2 = data.business_license_images;
        licenseExampleUrl = example2;
        handExampleUrl = data.hand_identity_card_example;
        helpText = data.help;

        ImageHelper.loadSlimImage(this, example1View, handExampleUrl, 200, 200, true, 0);
        ImageHelper.loadSlimImage(this, example2View, example2, 300, 300, true, 0);
    }

    /**
     * Fills the read-only summary; empty name or ID values show as blank text.
     */
    private void showAuthStatus(GetUserAuthenticationStatusData data) {
        licenseImages = data.business_license_images;
        ArrayList<String> handImages = data.identity_card_images;
        String idCode = data.identity_card_number;
        String idName = data.real_name;

        nameContentView.setText(TextUtils.isEmpty(idName) ? "" : idName);
        idCodeContentView.setText(TextUtils.isEmpty(idCode) ? "" : idCode);

        // A null or empty list hides the picture area; otherwise only the first image is loaded,
        // at 400×270.
        if (licenseImages != null && licenseImages.size() != 0) {
            ImageHelper.loadImage(this, picView, licenseImages.get(0), 400, 270, true, 0);
            picContentLayout.setVisibility(View.VISIBLE);
        } else {
            picContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This activity handles every click, and onClick dispatches by view id.
     */
    private void bindClicks() {
        backView.setOnClickListener(this);
        helpView.setOnClickListener(this);

        changeView.setOnClickListener(this);
        redoView.setOnClickListener(this);

        example1View.setOnClickListener(this);
        example2View.setOnClickListener(this);

        confirmView.setOnClickListener(this);
        customServiceView.setOnClickListener(this);

        picView.setOnClickListener(this);
    }

    /**
     * With changeAuth true the status is fetched again, so the callback may still switch to
     * another panel; with false the rules are loaded directly. In both cases the form is shown at
     * once, the text fields are cleared and each photo slot gets an empty list.
     */
    private void resetAuth(boolean changeAuth) {
        statusView.showLoading();

        if (changeAuth) {
            loadAuthStatus();
        } else {
            loadAuthRule();
        }

        // The form is made visible right away, before the request returns; the loading overlay
        // covers it meanwhile.
        pendingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);

        nameEdit.setText("");
        idCardEdit.setText("");

        logoLayout.setData(new ArrayList<>());
        image1Layout.setData(new ArrayList<>());
        image2Layout.setData(new ArrayList<>());
    }

    /**
     * Routes clicks by view id; the confirm branch validates input and starts the upload chain.
     */
    @Override
    public void onClick(View v) {
        Intent startIntent;

        switch (v.getId()) {
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_help:
                showHelpDialog();
                break;
            // Each example image opens in the image browser as a one-item list, using the URL
            // stored by showAuthRule.
            case R.id.authentication_iv_example1:
                ArrayList<String> images = new ArrayList<>();
                images.add(handExampleUrl);
                startIntent = new Intent(this, ImageBrowserActivity.class);
                startIntent.putStringArrayListExtra("image_urls", images);
                startActivityWithSlide(this, startIntent);
                break;
            case R.id.authentication_iv_example2:
                ArrayList<String> images1 = new ArrayList<>();
                images1.add(licenseExampleUrl);
                startIntent = new Intent(this, ImageBrowserActivity.class);
                startIntent.putStringArrayListExtra("image_urls", images1);
                startActivityWithSlide(this, startIntent);
                break;
            // Input is checked in this order: name, ID number, first slot, second slot. The first
            // failure shows a toast and returns before any flag is changed.
            case R.id.authentication_tv_confirm:
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("请输入您的姓名");
                    return;
                }

                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.show("");
                    return;
                }

                // Both a null list and an empty list count as no photo chosen.
                if (logoLayout.getData() == null || (logoLayout.getData() != null && logoLayout.getData().size() == 0)) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }

                if (image1Layout.getData() == null || (image1Layout.getData() != null && image1Layout.getData().size() == 0)) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }

                // 第三组图片可不选，未选时视为已上传
                if (image2Layout.getData() != null && (image2Layout.getData() == null || image2Layout.getData().size() != 0)) {
                    image2Uploaded = false;
                } else {
                    image2Uploaded = true;
                }

                // Clearing these flags means only uploads from this attempt can complete them.
                // Clearing uploadCancelled keeps a failure from an earlier attempt from cancelling
                // the new uploads.
                logoUploaded = false;
                image1Uploaded = false;
                uploadCancelled = false;

                submitAuth();
                break;
            // RepeatGuard ignores rapid repeat taps; the phone number is read from cached settings
            // the same way initData reads it.
            case R.id.authentication_tv_custom_service:
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_tv_custom_service)) {
                    String temp3 = "";
                    try {
                        String settingParamsValue = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                        SettingParamsData settingParams = new Gson().fromJson(settingParamsValue, SettingParamsData.class);
                        temp3 = settingParams.service_phone;
                    } catch (Exception e) {

                    }

                    // The stored phone string is parsed as given into the dial intent's data URI.
                    Uri uri = Uri.parse("" + temp3);

                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    // The intent starts with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, intent);
                }
                break;
            // "Redo" fetches the status again, while "change" at authentication_tv_change goes
            // straight to the rules; both clear the form.
            case R.id.authentication_tv_redo:
                resetAuth(true);
                break;
            // Opens every license image from the status response, not just the one shown.
            case R.id.authentication_iv_pic:
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_iv_pic)) {
                    Intent startIntent1 = new Intent(this, ImageBrowserActivity.class);
                    startIntent1.putStringArrayListExtra("image_urls", licenseImages);
                    startActivityWithSlide(this, startIntent1);
                }
                break;
            case R.id.authentication_tv_change:
                resetAuth(false);
                break;
            default:
                break;
        }
    }

    /**
     * -> 获取七牛token
     */
    private void submitAuth() {
        Type desType = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();

        HttpRequests.getWithParams((Context) this, UrlConstants.qiniuTokenGet, (Map) null,
                new DialogCallback<BaseResponseBean<UploadImgTokenData>>(this, desType, "获取上传凭证中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<UploadImgTokenData> responseBean, Call call, Response response) {
                        UploadImgTokenData data = responseBean.data;
                        if (data != null) {
                            String token = data.token;

                            // The first two slots always upload. The third starts only under the
                            // same non-empty test that left image2Uploaded false, so the flags and
                            // the uploads started stay consistent.
                            uploadLogo(token);

                            uploadImage1(token);

                            if (image2Layout.getData() != null && (image2Layout.getData() == null || image2Layout.getData().size() != 0)) {
                                uploadImage2(token);
                            }
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("AuthenticationActivity", error.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("AuthenticationActivity", "" + error);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * For each photo position it takes one of three paths: reuse a cached key, take the key from a
     * remote path, or copy the local file and upload it asynchronously. When the key count reaches
     * the photo count, it rebuilds logoUrls, sets logoUploaded, and submits if the other slots are
     * done too.
     */
    private void uploadLogo(String token) {
        // The list is cleared first so repeated submit attempts do not append duplicate keys.
        logoUrls.clear();
        for (int i = 0; i < logoLayout.getData().size(); i++) {
            // This position already has a key from an earlier attempt. If every position is
            // covered, the key list is rebuilt and completion is checked; otherwise the loop moves
            // to the next position.
            if (logoUploadKeys.indexOfKey(i) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Logo 已经上传过了,直接上传下一张");
                if (logoLayout.getData().size() == logoUploadKeys.size()) {
                    for (int j = 0; j < logoUploadKeys.size(); j++) {
                        // Keys are positions, so j runs over 0 to n-1 in order. With the one-photo
                        // limit this reads only key 0.
                        logoUrls.add(logoUploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoUploadKeys.get(j));
                    }

                    logoUploaded = true;

                    LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                        LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    return;
                }
                continue;
            }

            String path = logoLayout.getData().get(i);
            // A path starting with "http" is already stored remotely and needs no upload. Its key
            // is the last path segment with any query removed; for example, a path ending in
            // /dir/b.jpg?w=1 gives b.jpg.
            if (path.startsWith("http")) {
                if (path.lastIndexOf("?") == -1) {
                    logoUploadKeys.put(i, path.substring(path.lastIndexOf("/") + 1));
                } else {
                    String substring = path.substring(0, path.lastIndexOf("?"));
                    logoUploadKeys.put(i, substring.substring(path.lastIndexOf("/") + 1));
                }

                if (logoLayout.getData().size() == logoUploadKeys.size()) {
                    for (int j = 0; j < logoUploadKeys.size(); j++) {
                        logoUrls.add(logoUploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoUploadKeys.get(j));
                    }

                    logoUploaded = true;

                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                    }
                    return;
                }
                continue;
            }

            // The suffix comes from the last dot in the local path, so /p/img.png gives .png; with
            // no dot, .jpg is used.
            String suffix = ".jpg";
            int index = path.lastIndexOf(".");
            if (index != -1) {
                suffix = path.substring(path.lastIndexOf("."));
            }

            // The timestamp, slot tag and position keep each copy's name distinct within the cache
            // directory.
            File file = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + i + suffix);
            // The copy in the cache directory is uploaded, not the picked file itself.
            FileUtils.copyFile(path, file);

            // A new UploadManager is built for each photo, with its zone taken from NetConfig.
            Configuration config = (new Configuration.Builder().zone(NetConfig.qiniuZone())).build();
            UploadManager uploadManager = new UploadManager(config);

            final int index1 = i;
            // The key argument is null; the stored key is read from the response's key field in
            // the callback.
            uploadManager.put(file, null, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Completion callbacks arrive separately for each photo and slot. Each
                    // successful one records its key and re-checks all three flags, so the
                    // callback that fills the final missing slot is the one that submits.
                    if (info.isOK()) {
                        LogUtils.printLong("", "Upload Success");
                        LogUtils.printLong("AuthenticationActivity", response.toString());

                        String dataKey = null;
                        try {
                            dataKey = response.getString("key");
                            logoUploadKeys.put(index1, dataKey);

                            if (logoLayout.getData().size() == logoUploadKeys.size()) {
                                for (int j = 0; j < logoUploadKeys.size(); j++) {
                                    logoUrls.add(logoUploadKeys.get(j));

                                    LogUtils.printLong("AuthenticationActivity", j + " ---- " + logoUploadKeys.get(j));
                                }

                                logoUploaded = true;

                                if (logoUploaded && image1Uploaded && image2Uploaded) {
                                    submitAuthInternal();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            ToastUtils.show("");
                        }
                    } else {
                        LogUtils.printLong("", "Upload Fail");

                        loadingDialog.dismiss();
                        ToastUtils.show("");
                        uploadCancelled = true;
                    }
                    LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false,
                    null, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }

    /**
     * Same three paths as uploadLogo, applied to the second slot with keys stored in
     * image1UploadKeys; the copies are tagged _image1.
     */
    private void uploadImage1(String token) {
        image1Urls.clear();
        for (int i = 0; i < image1Layout.getData().size(); i++) {
            if (image1UploadKeys.indexOfKey(i) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image1Layout.getData().size() == image1UploadKeys.size()) {
                    for (int j = 0; j < image1UploadKeys.size(); j++) {
                        image1Urls.add(image1UploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1UploadKeys.get(j));
                    }

                    image1Uploaded = true;

                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
                continue;
            }

            String path = image1Layout.getData().get(i);
            if (path.startsWith("http")) {
                if (path.lastIndexOf("?") == -1) {
                    image1UploadKeys.put(i, path.substring(path.lastIndexOf("/") + 1));
                } else {
                    String substring = path.substring(0, path.lastIndexOf("?"));
                    image1UploadKeys.put(i, substring.substring(path.lastIndexOf("/") + 1));
                }

                if (image1Layout.getData().size() == image1UploadKeys.size()) {
                    for (int j = 0; j < image1UploadKeys.size(); j++) {
                        image1Urls.add(image1UploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1UploadKeys.get(j));
                    }

                    image1Uploaded = true;

                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                    }
                    return;
                }
                continue;
            }

            // Here the suffix is taken from the last dot in the path, with no default.
            String suffix = path.substring(path.lastIndexOf("."));

            File file = new File(cacheDirPath + System.currentTimeMillis() + "_image1" + i + suffix);
            FileUtils.copyFile(path, file);

            Configuration config = (new Configuration.Builder().zone(NetConfig.qiniuZone())).build();
            UploadManager uploadManager = new UploadManager(config);

            final int index1 = i;
            // The completion handling matches the logo slot: record the key, rebuild the list once
            // the slot is full, and submit when all flags are true.
            uploadManager.put(file, null, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        LogUtils.printLong("", "Upload Success");
                        LogUtils.printLong("AuthenticationActivity", response.toString());

                        String dataKey = null;
                        try {
                            dataKey = response.getString("key");
                            image1UploadKeys.put(index1, dataKey);

                            if (image1Layout.getData().size() == image1UploadKeys.size()) {
                                for (int j = 0; j < image1UploadKeys.size(); j++) {
                                    image1Urls.add(image1UploadKeys.get(j));

                                    LogUtils.printLong("AuthenticationActivity", j + " ---- " + image1UploadKeys.get(j));
                                }

                                image1Uploaded = true;

                                if (logoUploaded && image1Uploaded && image2Uploaded) {
                                    submitAuthInternal();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            ToastUtils.show("");
                        }
                    } else {
                        LogUtils.printLong("", "Upload Fail");

                        loadingDialog.dismiss();
                        ToastUtils.show("");
                        uploadCancelled = true;
                    }
                    LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false,
                    null, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }

    /**
     * Same three paths as uploadLogo, applied to the third slot; it is called only when that slot
     * holds photos, and the copies are tagged _image2.
     */
    private void uploadImage2(String token) {
        image2Urls.clear();
        for (int i = 0; i < image2Layout.getData().size(); i++) {
            if (image2UploadKeys.indexOfKey(i) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image2Layout.getData().size() == image2UploadKeys.size()) {
                    for (int j = 0; j < image2UploadKeys.size(); j++) {
                        image2Urls.add(image2UploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2UploadKeys.get(j));
                    }

                    image2Uploaded = true;

                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
                continue;
            }

            String path = image2Layout.getData().get(i);
            if (path.startsWith("http")) {
                if (path.lastIndexOf("?") == -1) {
                    image2UploadKeys.put(i, path.substring(path.lastIndexOf("/") + 1));
                } else {
                    String substring = path.substring(0, path.lastIndexOf("?"));
                    image2UploadKeys.put(i, substring.substring(path.lastIndexOf("/") + 1));
                }

                if (image2Layout.getData().size() == image2UploadKeys.size()) {
                    for (int j = 0; j < image2UploadKeys.size(); j++) {
                        image2Urls.add(image2UploadKeys.get(j));

                        LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2UploadKeys.get(j));
                    }

                    image2Uploaded = true;

                    if (logoUploaded && image1Uploaded && image2Uploaded) {
                        submitAuthInternal();
                    }
                    return;
                }
                continue;
            }

            String suffix = path.substring(path.lastIndexOf("."));

            File file = new File(cacheDirPath + System.currentTimeMillis() + "_image2" + i + suffix);
            FileUtils.copyFile(path, file);

            Configuration config = (new Configuration.Builder().zone(NetConfig.qiniuZone())).build();
            UploadManager uploadManager = new UploadManager(config);

            final int index1 = i;
            // When this slot fills last, the upload completion here is what triggers
            // submitAuthInternal.
            uploadManager.put(file, null, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        LogUtils.printLong("", "Upload Success");
                        LogUtils.printLong("AuthenticationActivity", response.toString());

                        String dataKey = null;
                        try {
                            dataKey = response.getString("key");
                            image2UploadKeys.put(index1, dataKey);

                            if (image2Layout.getData().size() == image2UploadKeys.size()) {
                                for (int j = 0; j < image2UploadKeys.size(); j++) {
                                    image2Urls.add(image2UploadKeys.get(j));

                                    LogUtils.printLong("AuthenticationActivity", j + " ---- " + image2UploadKeys.get(j));
                                }

                                image2Uploaded = true;

                                if (logoUploaded && image1Uploaded && image2Uploaded) {
                                    submitAuthInternal();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadingDialog.dismiss();
                            ToastUtils.show("");
                        }
                    } else {
                        LogUtils.printLong("", "Upload Fail");

                        loadingDialog.dismiss();
                        ToastUtils.show("");
                        uploadCancelled = true;
                    }
                    LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false,
                    null, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }

    /**
     * Builds and posts the final request. The business images are the logo keys followed by the
     * second slot's keys, and the ID card images are the third slot's keys when that slot is
     * non-empty. For example, keys A and B with an empty third slot give business [A, B] and ID
     * card []. The name and ID number are read from the fields at this moment, not when submit was
     * tapped.
     */
    private void submitAuthInternal() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        ArrayList<String> busImages = new ArrayList<>();
        ArrayList<String> idCardImages = new ArrayList<>();

        busImages.addAll(logoUrls);
        busImages.addAll(image1Urls);

        if (image2Layout.getData() != null && image2Layout.getData().size() != 0) {
            idCardImages.addAll(image2Urls);
        }

        MerchantCertificationInfo body = new MerchantCertificationInfo(idCardImages, busImages, idCardEdit.getText().toString().trim(),
                nameEdit.getText().toString().trim());

        // The request body is wrapped as the data field of an ActionRequest, then serialized with
        // Gson into the posted string.
        ActionRequest actionRequest = new ActionRequest();
        actionRequest.data = body;

        String postData = new Gson().toJson(actionRequest);
        LogUtils.printLong("AuthenticationActivity", postData);

        Type noticeType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        // On success the screen switches to the pending panel, the same panel a status with
        // is_audited 0 shows; on failure the server's message is shown as a toast and the form
        // stays.
        HttpRequests.postUrl(this, UrlConstants.buyerUserAuthenticate, postData,
                new DialogCallback<BaseResponseBean<Object>>(this, noticeType, "正在提交认证中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<Object> responseBean, Call call, Response response) {
                        ToastUtils.show("");

                        pendingLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.GONE);

                        statusView.showContent();
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("AuthenticationActivity", error.getLocalizedMessage());
                        ToastUtils.show(error.getError().getMessage());
                    }
                });
    }

    /**
     * A cancelled or empty result changes nothing. Codes 1, 3 and 5 return from the picker, and 2,
     * 4 and 6 from the preview, for slots one, two and three. Each branch clears that slot's
     * cached keys before replacing its photos, so the new photos are uploaded fresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1) {
            logoUploadKeys.clear();
            logoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            logoUploadKeys.clear();
            logoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 3) {
            image1UploadKeys.clear();
            image1Layout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 4) {
            image1UploadKeys.clear();
            image1Layout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 5) {
            image2UploadKeys.clear();
            image2Layout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 6) {
            image2UploadKeys.clear();
            image2Layout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * On the first back press (repeat count 0) the shared cancel flag is set and the dialog is
     * dismissed. Returning false leaves the event unconsumed. Any other key, including a repeated
     * back event, returns true and is consumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                uploadCancelled = true;

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                return false;

            } else {
                return true;
            }
        }
    };

    /**
     * A new dialog is built on every click; before the rules request succeeds the help text is
     * null, so the dialog shows empty text.
     */
    private void showHelpDialog() {
        View dialogView = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView contentView = (TextView) dialogView.findViewById(R.id.dialog_help_tv_content);
        TextView confirmView = (TextView) dialogView.findViewById(R.id.dialog_help_tv_confirm);

        contentView.setText(TextUtils.isEmpty(helpText) ? "" : helpText);
        final Dialog helpDialog = new Dialog(this);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.setContentView(dialogView);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        helpDialog.show();
    }

    /**
     * Closes the screen through finishActivityWithSlide, for both the hardware back key and the
     * back icon.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    /**
     * The layout's id tells which slot's add button was tapped, and each id opens that slot's
     * picker.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                pickLogo();
                break;
            case R.id.authentication_photoLayout2:
                pickImage1();
                break;
            case R.id.authentication_photoLayout3:
                pickImage2();
                break;
        }
    }

    /**
     * All of the slot's cached keys are cleared before the removal, because the keys are indexed
     * by position and removing an item shifts the positions after it.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                logoUploadKeys.clear();
                logoLayout.removeItem(position);
                break;
            case R.id.authentication_photoLayout2:
                image1UploadKeys.clear();
                image1Layout.removeItem(position);
                break;
            case R.id.authentication_photoLayout3:
                image2UploadKeys.clear();
                image2Layout.removeItem(position);
                break;
        }
    }

    /**
     * Opens the preview for the tapped photo, with the slot's current photos passed as both the
     * shown list and the selected list; the request codes 2, 4 and 6 route the result back to the
     * right slot.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoLayout.getMaxItemCount(), models, models, position, false), 2);
                break;
            case R.id.authentication_photoLayout2:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image1Layout.getMaxItemCount(), models, models, position, false), 4);
                break;
            case R.id.authentication_photoLayout3:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image2Layout.getMaxItemCount(), models, models, position, false), 6);
                break;
        }
    }

    /**
     * If the permissions are held, the picker opens for this slot with request code 1, the slot's
     * limit, its current photos as the selection, and a capture directory under external storage;
     * otherwise permissions are requested with code 1.
     */
    @PermissionRequest(1)
    private void pickLogo() {
        String[] perms = {"", ""};

        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo"), logoLayout.getMaxItemCount(), logoLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this, "",
                    1, perms);
        }
    }

    /**
     * Same as pickLogo for the second slot; the picker result returns with code 3, while a
     * permission request still uses code 1.
     */
    @PermissionRequest(1)
    private void pickImage1() {
        String[] perms = {"", ""};

        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo"), image1Layout.getMaxItemCount(), image1Layout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "",
                    1, perms);
        }
    }

    /**
     * Same as pickLogo for the third slot; the picker result returns with code 5, while a
     * permission request uses code 1.
     */
    @PermissionRequest(1)
    private void pickImage2() {
        String[] perms = {"", ""};

        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo"), image2Layout.getMaxItemCount(), image2Layout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "",
                    1, perms);
        }
    }

    /**
     * The result is forwarded to PermissionUtils, with this activity passed as the callback.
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
     * All three pickers request permissions with code 1, so this one check covers a denial from
     * any slot.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
