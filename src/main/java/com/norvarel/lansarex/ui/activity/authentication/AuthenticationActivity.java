/*
 * Runs a real-name verification screen. It first fetches the user's verification status, then
 * shows one of three views: the approved name, ID number and licence picture; a pending-review
 * panel; or an entry form whose example images and help text come from a rule request. Submitting
 * the form fetches an upload token first. Then the logo, image1 and optional image2 grids each
 * upload their local file to Qiniu, or reuse the file name of a photo that is already a remote
 * URL. Each group stores its keys by position in a SparseArray and sets its done flag, and the
 * group that completes while the other two flags are set calls submitAuthentication, which posts
 * the keys with the typed name and ID number. A shared uploadCancelled flag is raised by the back
 * key or by a failed upload, and every running upload polls it.
 */
package com.norvarel.lansarex.ui.activity.authentication;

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
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.DialogHelper;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证的界面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener,PermissionUtils.PermissionCallback,BGASortableNinePhotoLayout.Delegate {
    /**
     * findViews fills these view references before initData and bindListeners run, so the methods
     * that touch them depend on onCreate keeping that order.
     */
    private ImageView backButton,example1Image,example2Image,picImage;
    private TextView helpText,confirmText,redoText,changeText,nameContentText,idCodeContentText,customServiceText;
    private EditText nameInput,idCardInput;
    private LinearLayout contentLayout;
    private ScrollView contentScroll;
    private RelativeLayout pendingLayout,picLayout;
    private MultipleStatusView statusView;
    //跳转的入口
    private int entryType;
    //手持证件的示例图
    private String handExampleImageUrl;
    //营业执照的示例图
    private String licenseExampleImageUrl;
    //帮助信息
    private String helpContent;
    //图片信息
    private ArrayList<String> licenseImages;

    /**
     * 七牛多文件上传的key集合
     */
    private SparseArray<String> uploadedLogoKeys,uploadedImage1Keys,uploadedImage2Keys;
    /**
     * Ordered key lists, one per group, built from the matching SparseArray once every photo of
     * that group has a key; submitAuthentication reads them, so they must be complete before the
     * done flags all turn true.
     */
    private List<String> logoKeys,image1Keys,image2Keys;
    /**
     * initData caps each grid at one photo, and a photo's grid position is the key under which its
     * uploaded name is stored.
     */
    private BGASortableNinePhotoLayout logoPhotoLayout,image1PhotoLayout,image2PhotoLayout;
    /**
     * 各组图片是否全部上传完成
     */
    private boolean logoUploadDone,image1UploadDone,image2UploadDone;
    //图片的缓存路径
    private String cacheDirPath;
    /**
     * Shared by all uploads: the back key on the loading dialog and any failed upload set it, each
     * UpCancellationSignal returns it, and a confirm tap resets it to false before a new round.
     */
    private boolean uploadCancelled;


    /**
     * Built once in initData with keyListener attached; the upload error paths dismiss it
     * directly, while submitAuthentication first checks that it is showing.
     */
    private Dialog loadingDialog;

    /**
     * Turns a back press on the loading dialog into a cancel request for every running upload.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A back event with repeat count 0 raises the cancel flag, closes the dialog and
            // returns false, so the dialog's own handling still runs; every other key event
            // returns true and is consumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 不处理长按事件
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
     * Starts this screen with the status stored under the status extra, which onCreate reads back
     * into entryType.
     */
    public static void launch(Context from,int userAuthenticationStatus){
        Intent intent=new Intent(from,AuthenticationActivity.class);
        intent.putExtra(ExtraKeys.userAuthenticationStatusKey,userAuthenticationStatus);
        // Only an Activity can override the pending transition, so the slide animation is applied
        // there; any other context just starts the intent.
        if (from instanceof Activity){
            from.startActivity(intent);
            ((Activity) from).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }else {
            from.startActivity(intent);
        }
    }
    /**
     * Order matters: the layout is set before findViews, initData configures the grids and starts
     * the status request so it needs the views, and listeners are bound last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // An intent without the extra gives 0.
        entryType=getIntent().getIntExtra(ExtraKeys.userAuthenticationStatusKey,0);
        findViews();
        initData();
        bindListeners();
    }

    /**
     * Binds every widget by id from the activity_authentication layout into its typed field.
     */
    private void findViews() {
        backButton = findViewTyped(R.id.authentication_iv_back);
        helpText=findViewTyped(R.id.authentication_tv_help);

        statusView = findViewTyped(R.id.authentication_status_view);

        nameInput=findViewTyped(R.id.authentication_et_name);
        nameContentText=findViewTyped(R.id.authentication_tv_name_content);
        idCardInput=findViewTyped(R.id.authentication_et_id_card);
        idCodeContentText=findViewTyped(R.id.authentication_tv_idCode_content);

        redoText=findViewTyped(R.id.authentication_tv_redo);
        changeText=findViewTyped(R.id.authentication_tv_change);

        confirmText=findViewTyped(R.id.authentication_tv_confirm);

        logoPhotoLayout=findViewTyped(R.id.authentication_photoLayout1);

        image1PhotoLayout=findViewTyped(R.id.authentication_photoLayout2);
        example1Image=findViewTyped(R.id.authentication_iv_example1);

        image2PhotoLayout=findViewTyped(R.id.authentication_photoLayout3);
        example2Image=findViewTyped(R.id.authentication_iv_example2);

        contentLayout=findViewTyped(R.id.authentication_ll_content);
        contentScroll=findViewTyped(R.id.authentication_sv_content);
        pendingLayout=findViewTyped(R.id.authentication_rl_content);
        picLayout=findViewTyped(R.id.authentication_rl_pic_content);
        picImage=findViewTyped(R.id.authentication_iv_pic);

        customServiceText=findViewTyped(R.id.authentication_tv_custom_service);

    }

    /**
     * Creates the per-group key stores, fixes the cache directory for upload copies and sets up
     * the three grids, then shows the loading state and requests the status.
     */
    private void initData() {
        uploadedLogoKeys = new SparseArray<>();
        logoKeys = new ArrayList<>();
        uploadedImage1Keys = new SparseArray<>();
        image1Keys = new ArrayList<>();
        uploadedImage2Keys = new SparseArray<>();
        image2Keys = new ArrayList<>();
        // The trailing separator lets the upload methods append a file name directly, for example
        // cacheDir + "/" + "<millis>_logo0.jpg".
        cacheDirPath = this.getCacheDir().getAbsolutePath() + File.separator;

        // The key listener is attached here so that a back press while uploads run cancels them
        // through uploadCancelled.
        loadingDialog = DialogHelper.createLoadingDialog(this, "获取上传凭证中...");
        loadingDialog.setOnKeyListener(keyListener);

        // Each grid gets the plus button and drag sorting, and this activity becomes the delegate
        // for all three, telling them apart later by view id.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        image1PhotoLayout.setIsPlusSwitchOpened(true);
        image2PhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(true);
        image1PhotoLayout.setIsSortable(true);
        image2PhotoLayout.setIsSortable(true);
        logoPhotoLayout.setDelegate(this);
        image1PhotoLayout.setDelegate(this);
        image2PhotoLayout.setDelegate(this);

        // Each grid holds one photo; the same count is passed to the picker and the preview, so
        // they return at most one item.
        logoPhotoLayout.setMaxItemCount(1);
        logoPhotoLayout.init(this);
        image1PhotoLayout.setMaxItemCount(1);
        image1PhotoLayout.init(this);
        image2PhotoLayout.setMaxItemCount(1);
        image2PhotoLayout.init(this);

        // The service phone comes from settings JSON cached in shared preferences; a missing entry
        // makes Gson return null, the field access then throws, and any exception leaves the
        // number empty.
        String servicePhone="";
        try {
            String settingParamsResult = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
            SettingParamsData settingParamsData = new Gson().fromJson(settingParamsResult, SettingParamsData.class);
            servicePhone = settingParamsData.service_phone;
        } catch (Exception ignore) {
        }
        // Renders the number in orange and underlined after the fixed label.
        customServiceText.setText(Html.fromHtml("客服专线："+"<font color='#FFA200'><u>"+servicePhone+"</u></font>"));

        // The loading state covers the screen until one of the status callbacks switches the view.
        statusView.showLoading();
        loadAuthStatus();
    }
    /**
     * 获取用户的认证状态
     */
    private void loadAuthStatus() {
        // TypeToken keeps the generic argument, so the callback receives the body parsed as
        // BaseResponseBean of the status data.
        Type resultType = new TypeToken<BaseResponseBean<GetUserAuthenticationStatusData>>() {
        }.getType();
        // A GET with no parameters; the callback either gets the parsed bean or a data or network
        // error.
        HttpRequests.getWithParams(this, UrlConstants.buyerAuthentication, null, new ExceptionCallback(resultType) {

            @Override
            public void onSuccess(Object t, Call call, Response response) {
                handleResponse((BaseResponseBean) t, call, response);
            }

            // Picks one of three screens from need_refill, is_audited and is_authenticated; null
            // data shows the error view instead.
            public void handleResponse(BaseResponseBean<GetUserAuthenticationStatusData> bean, Call call, Response response) {
                GetUserAuthenticationStatusData data= bean.data;
                if (data!=null){
                    int  is_audited= data.is_audited;
                    int is_authenticated= data.is_authenticated;
                    // Decision: need_refill 0 with both flags 1 shows the verified details;
                    // need_refill 0 with is_audited 0 shows the pending panel. Anything else loads
                    // the rules and shows the form, for example need_refill 1, or is_audited 1
                    // with is_authenticated 0.
                    if (data.need_refill==0){
                        if (is_authenticated==1&&is_audited==1){
                            pendingLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentScroll.setVisibility(View.GONE);
                            applyStatus(data);
                            statusView.showContent();
                        }else if (is_audited==0){
                            pendingLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.GONE);
                            statusView.showContent();
                        }else {
                            // The status view stays in loading until loadAuthRule's callback shows
                            // content or an error, while the form scroll is made visible
                            // underneath at once.
                            statusView.showLoading();
                            loadAuthRule();
                            pendingLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.VISIBLE);
                        }

                    }else {
                        statusView.showLoading();
                        loadAuthRule();
                        pendingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);

                    }

                }else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AuthenticationActivity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AuthenticationActivity", "" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 获取认证的规则项
     */
    private void loadAuthRule() {
        Type resultType = new TypeToken<BaseResponseBean<GetAuthenticationRuleData>>() {
        }.getType();
        // Fetches the example images and help text the entry form needs; it is only called on the
        // way to showing the form.
        HttpRequests.getWithParams(this, UrlConstants.buyerRealNameAuth, null, new ExceptionCallback(resultType) {

            @Override
            public void onSuccess(Object t, Call call, Response response) {
                handleResponse((BaseResponseBean) t, call, response);
            }

            // Non-null data fills the form and reveals it; null data leaves the error view.
            public void handleResponse(BaseResponseBean<GetAuthenticationRuleData> bean, Call call, Response response) {
                GetAuthenticationRuleData data= bean.data;
                if (data!=null){
                    applyRule(data);
                    statusView.showContent();

                }else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AuthenticationActivity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    statusView.showNoNetwork();
                } else {
                    statusView.showError();
                }
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * 应用获取到的数据
     * @param data 返回的集合数据
     */
    private void applyRule(GetAuthenticationRuleData data) {
        // Keeps the example URLs for the enlarge clicks in onClick and the help text for
        // showHelpDialog; the thumbnails load at 200 and 300 pixel targets.
        String business_license_images=data.business_license_images;
        licenseExampleImageUrl = business_license_images;
        handExampleImageUrl = data.hand_identity_card_example;
        helpContent=data.help;
        ImageHelper.loadSlimImage(this, example1Image, handExampleImageUrl, 200, 200,true,0);
        ImageHelper.loadSlimImage(this, example2Image, business_license_images, 300, 300,true,0);

    }
    /**
     * 应用获取到的数据
     */
    private void applyStatus(GetUserAuthenticationStatusData data) {
        // The whole licence list is kept for the image browser opened by picImage, while only
        // entry 0 is previewed.
        licenseImages= data.business_license_images;
        ArrayList<String> identity_card_images= data.identity_card_images;
        String identity_card_number= data.identity_card_number;
        String real_name = data.real_name;
        nameContentText.setText(TextUtils.isEmpty(real_name)?"":real_name);
        idCodeContentText.setText(TextUtils.isEmpty(identity_card_number)?"":identity_card_number);
        // A null or empty list hides the picture area, so picImage is only clickable when at least
        // one URL exists.
        if (licenseImages==null||licenseImages.size()==0){
            picLayout.setVisibility(View.GONE);

        }else {
            ImageHelper.loadImage(this,picImage,licenseImages.get(0),400,270,true,0);
            picLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给控件设置监听
     */
    private void bindListeners() {
        // Every listener is this activity, and onClick switches on the view id.
        backButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        changeText.setOnClickListener(this);
        redoText.setOnClickListener(this);
        example1Image.setOnClickListener(this);
        example2Image.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        customServiceText.setOnClickListener(this);
        picImage.setOnClickListener(this);

    }
    /**
     * true requests the status again (redo), false only the rules (change); both clear the text
     * inputs and the three grids, and show the form scroll while the request runs.
     */
    private void reload(boolean reloadAll){
        statusView.showLoading();
        if (reloadAll){
            loadAuthStatus();
        }else {
            loadAuthRule();
        }
        pendingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
        nameInput.setText("");
        idCardInput.setText("");
        logoPhotoLayout.setData(new ArrayList<String>());
        image1PhotoLayout.setData(new ArrayList<String>());
        image2PhotoLayout.setData(new ArrayList<String>());
    }

    /**
     * Dispatches clicks by view id; the example images open ImageBrowserActivity with a
     * one-element URL list under "image_urls".
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        ArrayList<String> picArray;
        switch (view.getId()){
            case R.id.authentication_iv_back:
                onBackPressed();
                break;
            case R.id.authentication_tv_help:
                showHelpDialog();
                break;
            case R.id.authentication_iv_example1:
                picArray=new ArrayList<>();
                picArray.add(handExampleImageUrl);
                intent=new Intent(this,ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls",picArray);
                startActivityWithSlide(this,intent);
                break;
            case R.id.authentication_iv_example2:
                picArray=new ArrayList<>();
                picArray.add(licenseExampleImageUrl);
                intent=new Intent(this,ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls",picArray);
                startActivityWithSlide(this,intent);
                break;
            // Checks the name, the ID number and the two required grids, decides whether the
            // optional image2 group takes part, then starts the upload round.
            case R.id.authentication_tv_confirm:
                String name=nameInput.getText().toString().trim();
                String idCard=idCardInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    ToastUtils.show("请输入您的姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)){
                    ToastUtils.show("");
                    return;
                }
                // && binds tighter than ||, so this reads as "empty or null": a null list and a
                // list of size 0 both stop with the message.
                if (logoPhotoLayout.getData() != null && logoPhotoLayout.getData().size() == 0||logoPhotoLayout.getData()==null) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }
                if (image1PhotoLayout.getData() != null && image1PhotoLayout.getData().size() == 0||image1PhotoLayout.getData()==null) {
                    ToastUtils.show("请选择您身份证正面和反面照片");
                    return;
                }
                // image2 is optional: with no photo its flag is set true in advance, so the
                // three-flag check in the upload callbacks can pass without it; with a photo it
                // has to finish like the other groups.
                if (image2PhotoLayout.getData() != null && image2PhotoLayout.getData().size() == 0||image2PhotoLayout.getData()==null) {
                    image2UploadDone = true;
                }else {
                    image2UploadDone = false;
                }
                // Resetting the flags and the cancel signal starts a fresh round, while keys
                // already stored in the SparseArrays are kept and reused.
                logoUploadDone = false;
                image1UploadDone = false;
                uploadCancelled = false;
                fetchUploadToken();
                break;
            case R.id.authentication_tv_custom_service:
                // RepeatGuard ignores a rapid second tap on the same id, so a double tap does not
                // open the dialer twice.
                if(!RepeatGuard.isRapidRepeat(R.id.authentication_tv_custom_service)) {
                    String servicePhone = "";
                    try {
                        // Reads the cached service phone again instead of the label text; on any
                        // failure the dial intent carries an empty number.
                        String settingParamsResult = SpUtils.getString(NorvaRelApplication.getInstance(), ExtraKeys.settingParamsKey);
                        SettingParamsData settingParamsData = new Gson().fromJson(settingParamsResult, SettingParamsData.class);
                        servicePhone = settingParamsData.service_phone;
                    } catch (Exception ignore) {
                    }
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + servicePhone));
                    callPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithSlide(this, callPhoneIntent);
                }
                break;
            case R.id.authentication_tv_redo:
                reload(true);
                break;
            case R.id.authentication_iv_pic:
                // Shows every licence URL stored by applyStatus, guarded against rapid repeat
                // taps.
                if (!RepeatGuard.isRapidRepeat(R.id.authentication_iv_pic)) {
                    intent=new Intent(this,ImageBrowserActivity.class);
                    intent.putStringArrayListExtra("image_urls",licenseImages);
                    startActivityWithSlide(this,intent);
                }
                break;
            case R.id.authentication_tv_change:
                reload(false);

                break;
        }

    }

    /**
     * 获取上传凭证
     */
    private void fetchUploadToken() {
        Type resultType = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        // DialogCallback shows a progress dialog with this message while the token request runs.
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null, new DialogCallback(this,resultType,"获取上传凭证中...") {

            @Override
            public void onSuccess(Object t, Call call, Response response) {
                handleResponse((BaseResponseBean) t, call, response);
            }

            // A non-null token starts logo and image1, and image2 when its grid has a photo. The
            // uploads run concurrently, and whichever completes with the other flags already set
            // submits. Null data ends the round without a message.
            public void handleResponse(BaseResponseBean<UploadImgTokenData> bean, Call call, Response response) {
                UploadImgTokenData data = bean.data;
                if (data!=null){
                    String token = data.token;
                    uploadLogo(token);
                    uploadImage1(token);
                    if (image2PhotoLayout.getData() != null && image2PhotoLayout.getData().size() != 0) {
                        uploadImage2(token);
                    }
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AuthenticationActivity", e.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(AuthenticationActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("AuthenticationActivity", "" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 上传Logo到七牛图片空间
     * @param token 上传凭证
     */
    private void uploadLogo(String token){
        // The list is cleared first, so a retry rebuilds it from the stored keys instead of
        // appending duplicates.
        logoKeys.clear();
        int index;
        // Walks the grid positions. A position that already has a key is skipped unless it
        // completes the group. A remote URL becomes a key directly. A local path is copied to the
        // cache and uploaded asynchronously.
        for (index = 0; index < logoPhotoLayout.getData().size(); index++) {
            // A stored key means an earlier round finished this position; when the stored count
            // equals the photo count, the group completes without any network call.
            if (uploadedLogoKeys.indexOfKey(index) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Logo 已经上传过了,直接上传下一张");
                if (logoPhotoLayout.getData().size() == uploadedLogoKeys.size()) {
                    // Keys are read by position 0..size-1, so logoKeys follows the grid order.
                    for (int i = 0; i < uploadedLogoKeys.size(); i++) {
                        logoKeys.add(uploadedLogoKeys.get(i));
                        LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedLogoKeys.get(i));
                    }
                    logoUploadDone = true;
                    LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    // Each finishing path repeats this three-flag check because any group may be
                    // the last to complete.
                    if (logoUploadDone && image1UploadDone && image2UploadDone) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    return;
                }
            } else {
                String itemData = logoPhotoLayout.getData().get(index);
                // A photo that is already a URL needs no upload; its key is the text after the
                // last slash with any query removed, so ".../abc.jpg?w=1" gives "abc.jpg".
                if (itemData.startsWith("http")) {
                    if (itemData.lastIndexOf("?") == -1) {
                        uploadedLogoKeys.put(index, itemData.substring(itemData.lastIndexOf("/") + 1));
                    } else {
                        String newItemData = itemData.substring(0, itemData.lastIndexOf("?"));
                        uploadedLogoKeys.put(index, newItemData.substring(itemData.lastIndexOf("/") + 1));
                    }
                    if (logoPhotoLayout.getData().size() == uploadedLogoKeys.size()) {
                        for (int i = 0; i < uploadedLogoKeys.size(); i++) {
                            logoKeys.add(uploadedLogoKeys.get(i));
                            LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedLogoKeys.get(i));
                        }
                        logoUploadDone = true;
                        if (logoUploadDone && image1UploadDone && image2UploadDone) {
                            submitAuthentication();
                        }
                        return;
                    }
                } else {
                    // The extension is taken from the last dot of the path, so "IMG_1.png" gives
                    // ".png", with ".jpg" when there is no dot. The cache name joins the current
                    // millis, the group tag and the position.
                    String extrac = ".jpg";
                    if (itemData.lastIndexOf(".") != -1) {
                        extrac = itemData.substring(itemData.lastIndexOf("."));
                    }
                    File uploadFile = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + index + extrac);
                    // The upload reads this cache copy, not the picked file.
                    FileUtils.copyFile(itemData, uploadFile);

                    final int finalIndex = index;
                    // A new manager is built per file with the zone from NetConfig; the key
                    // argument is null, and the stored name is read back from the response's "key"
                    // field.
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(uploadFile, null, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // On success the key is stored under the photo's original
                                    // position; once every position has a key, the list is built,
                                    // the flag is set and the three-flag check runs.
                                    if (info.isOK()) {
                                        LogUtils.printLong("", "Upload Success");
                                        LogUtils.printLong("AuthenticationActivity", response.toString());
                                        String result = null;
                                        try {
                                            result = response.getString("key");
                                            uploadedLogoKeys.put(finalIndex, result);
                                            if (logoPhotoLayout.getData().size() == uploadedLogoKeys.size()) {
                                                for (int i = 0; i < uploadedLogoKeys.size(); i++) {
                                                    logoKeys.add(uploadedLogoKeys.get(i));
                                                    LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedLogoKeys.get(i));
                                                }
                                                logoUploadDone = true;
                                                if (logoUploadDone && image1UploadDone && image2UploadDone) {
                                                    submitAuthentication();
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
                            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            }
        }
    }
    /**
     * 上传第一张照片到七牛图片空间
     * @param token 上传凭证
     */
    private void uploadImage1(String token){
        // Same flow as uploadLogo for the image1 grid, using uploadedImage1Keys and the "_image1"
        // cache tag; its flag starts false on every confirm, so this group must finish before a
        // submit.
        image1Keys.clear();
        int index;
        for (index = 0; index < image1PhotoLayout.getData().size(); index++) {
            if (uploadedImage1Keys.indexOfKey(index) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image1PhotoLayout.getData().size() == uploadedImage1Keys.size()) {
                    for (int i = 0; i < uploadedImage1Keys.size(); i++) {
                        image1Keys.add(uploadedImage1Keys.get(i));
                        LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage1Keys.get(i));
                    }
                    image1UploadDone = true;
                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && image1UploadDone && image2UploadDone) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            } else {
                String itemData = image1PhotoLayout.getData().get(index);
                if (itemData.startsWith("http")) {
                    if (itemData.lastIndexOf("?") == -1) {
                        uploadedImage1Keys.put(index, itemData.substring(itemData.lastIndexOf("/") + 1));
                    } else {
                        String newItemData = itemData.substring(0, itemData.lastIndexOf("?"));
                        uploadedImage1Keys.put(index, newItemData.substring(itemData.lastIndexOf("/") + 1));
                    }
                    if (image1PhotoLayout.getData().size() == uploadedImage1Keys.size()) {
                        for (int i = 0; i < uploadedImage1Keys.size(); i++) {
                            image1Keys.add(uploadedImage1Keys.get(i));
                            LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage1Keys.get(i));
                        }
                        image1UploadDone = true;
                        if (logoUploadDone && image1UploadDone && image2UploadDone) {
                            submitAuthentication();
                        }
                        return;
                    }
                } else {
                    String extrac = ".jpg";
                    if (itemData.lastIndexOf(".") != -1) {
                        extrac = itemData.substring(itemData.lastIndexOf("."));
                    }
                    // The "_image1" tag plus the position keeps this copy apart from a logo copy
                    // made in the same millisecond.
                    File uploadFile = new File(cacheDirPath + System.currentTimeMillis() + "_image1" + index + extrac);
                    FileUtils.copyFile(itemData, uploadFile);

                    final int finalIndex = index;
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(uploadFile, null, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // Stores the server key under its position and submits when
                                    // this group completes with the other two flags set.
                                    if (info.isOK()) {
                                        LogUtils.printLong("", "Upload Success");
                                        LogUtils.printLong("AuthenticationActivity", response.toString());
                                        String result = null;
                                        try {
                                            result = response.getString("key");
                                            uploadedImage1Keys.put(finalIndex, result);
                                            if (image1PhotoLayout.getData().size() == uploadedImage1Keys.size()) {
                                                for (int i = 0; i < uploadedImage1Keys.size(); i++) {
                                                    image1Keys.add(uploadedImage1Keys.get(i));
                                                    LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage1Keys.get(i));
                                                }
                                                image1UploadDone = true;
                                                if (logoUploadDone && image1UploadDone && image2UploadDone) {
                                                    submitAuthentication();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            ToastUtils.show("");
                                        }

                                    } else {
                                        // Same failure handling as the logo group: the dialog is
                                        // closed and uploadCancelled is raised.
                                        LogUtils.printLong("", "Upload Fail");
                                        loadingDialog.dismiss();
                                        ToastUtils.show("");
                                        uploadCancelled = true;
                                    }
                                    LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + response);
                                }
                            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            }
        }

    }
    /**
     * 上传第二张照片到七牛图片空间
     * @param token 上传凭证
     */
    private void uploadImage2(String token){
        // Same flow for the optional image2 grid; fetchUploadToken calls it only when the grid has
        // a photo, and otherwise onClick has already set its flag true.
        image2Keys.clear();
        int index;
        for (index = 0; index < image2PhotoLayout.getData().size(); index++) {
            if (uploadedImage2Keys.indexOfKey(index) >= 0) {
                LogUtils.printLong("AuthenticationActivity", "Image1 已经上传过了,直接上传下一张");
                if (image2PhotoLayout.getData().size() == uploadedImage2Keys.size()) {
                    for (int i = 0; i < uploadedImage2Keys.size(); i++) {
                        image2Keys.add(uploadedImage2Keys.get(i));
                        LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage2Keys.get(i));
                    }
                    image2UploadDone = true;
                    LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoUploadDone && image1UploadDone && image2UploadDone) {
                        submitAuthentication();
                        LogUtils.printLong("AuthenticationActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            } else {
                String itemData = image2PhotoLayout.getData().get(index);
                // A remote URL is reused as a key exactly as in the other groups.
                if (itemData.startsWith("http")) {
                    if (itemData.lastIndexOf("?") == -1) {
                        uploadedImage2Keys.put(index, itemData.substring(itemData.lastIndexOf("/") + 1));
                    } else {
                        String newItemData = itemData.substring(0, itemData.lastIndexOf("?"));
                        uploadedImage2Keys.put(index, newItemData.substring(itemData.lastIndexOf("/") + 1));
                    }
                    if (image2PhotoLayout.getData().size() == uploadedImage2Keys.size()) {
                        for (int i = 0; i < uploadedImage2Keys.size(); i++) {
                            image2Keys.add(uploadedImage2Keys.get(i));
                            LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage2Keys.get(i));
                        }
                        image2UploadDone = true;
                        if (logoUploadDone && image1UploadDone && image2UploadDone) {
                            submitAuthentication();
                        }
                        return;
                    }
                } else {
                    String extrac = ".jpg";
                    if (itemData.lastIndexOf(".") != -1) {
                        extrac = itemData.substring(itemData.lastIndexOf("."));
                    }
                    // The "_image2" tag keeps this cache name distinct from the other groups'
                    // copies.
                    File uploadFile = new File(cacheDirPath + System.currentTimeMillis() + "_image2" + index + extrac);
                    FileUtils.copyFile(itemData, uploadFile);

                    final int finalIndex = index;
                    Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                    UploadManager uploadManager = new UploadManager(config);
                    uploadManager.put(uploadFile, null, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // Completion mirrors the other groups: store the key, build
                                    // image2Keys when complete, then run the three-flag check.
                                    if (info.isOK()) {
                                        LogUtils.printLong("", "Upload Success");
                                        LogUtils.printLong("AuthenticationActivity", response.toString());
                                        String result = null;
                                        try {
                                            result = response.getString("key");
                                            uploadedImage2Keys.put(finalIndex, result);
                                            if (image2PhotoLayout.getData().size() == uploadedImage2Keys.size()) {
                                                for (int i = 0; i < uploadedImage2Keys.size(); i++) {
                                                    image2Keys.add(uploadedImage2Keys.get(i));
                                                    LogUtils.printLong("AuthenticationActivity", i + " ---- " + uploadedImage2Keys.get(i));
                                                }
                                                image2UploadDone = true;
                                                if (logoUploadDone && image1UploadDone && image2UploadDone) {
                                                    submitAuthentication();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            ToastUtils.show("");
                                        }

                                    } else {
                                        // A failure raises the shared cancel flag so the other
                                        // groups' uploads see a cancel request.
                                        LogUtils.printLong("", "Upload Fail");
                                        loadingDialog.dismiss();
                                        ToastUtils.show("");
                                        uploadCancelled = true;
                                    }
                                    LogUtils.printLong("", key + ",\r\n " + info + ",\r\n " + response);
                                }
                            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            }
        }
    }

    /**
     * 提交认证的信息
     */
    private void submitAuthentication(){
        // Any visible loading dialog is closed before the submit request shows its own progress
        // dialog.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Logo and image1 keys go into one list, in that order; image2 keys fill the second list
        // only when that grid has a photo, otherwise it stays empty.
        ArrayList<String> applyBusinessImages=new ArrayList<>();
        ArrayList<String> businessImages=new ArrayList<>();
        applyBusinessImages.addAll(logoKeys);
        applyBusinessImages.addAll(image1Keys);
        if (image2PhotoLayout.getData()!=null&&image2PhotoLayout.getData().size()!=0){
            businessImages.addAll(image2Keys);
        }
        // Argument order: image2 list, logo-plus-image1 list, trimmed ID number, trimmed name,
        // with the text read from the inputs at submit time.
        MerchantCertificationInfo merchantCertificationInfo = new MerchantCertificationInfo(businessImages, applyBusinessImages,
               idCardInput.getText().toString().trim(),
                nameInput.getText().toString().trim());
        // The info becomes the data member of ActionRequest, and Gson serializes the wrapper as
        // the POST body.
        ActionRequest<MerchantCertificationInfo> params = new ActionRequest<>();
        params.data = merchantCertificationInfo;

        //将参数转换成json字符串
        String requestJson = new Gson().toJson(params);

        LogUtils.printLong("AuthenticationActivity", requestJson);
        // The body is parsed as BaseResponseBean of Object because only success or failure is
        // used.
        Type resultType = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        HttpRequests.postUrl(this, UrlConstants.buyerUserAuthenticate, requestJson,new DialogCallback(this,resultType,"正在提交认证中...") {

            @Override
            public void onSuccess(Object t, Call call, Response response) {
                handleResponse((BaseResponseBean) t, call, response);
            }

            // Success switches to the pending-review panel, the same view loadAuthStatus shows for
            // is_audited 0.
            public void handleResponse(BaseResponseBean<Object> bean, Call call, Response response) {
               ToastUtils.show("");
                pendingLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                contentScroll.setVisibility(View.GONE);
                statusView.showContent();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AuthenticationActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());

            }
        });
    }

    /**
     * Ignores cancelled or empty results. Request codes 1, 3 and 5 come from the pickers, and 2, 4
     * and 6 from the previews, for logo, image1 and image2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // Clearing the stored keys makes the newly chosen photo upload; otherwise position 0
            // would still map to the previous photo's key.
            uploadedLogoKeys.clear();
            logoPhotoLayout.setData(  BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            uploadedLogoKeys.clear();
            logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 3) {
            uploadedImage1Keys.clear();
            image1PhotoLayout.setData(  BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 4) {
            uploadedImage1Keys.clear();
            image1PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 5) {
            uploadedImage2Keys.clear();
            image2PhotoLayout.setData(  BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 6) {
            uploadedImage2Keys.clear();
            image2PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    /**
     * 帮助信息弹窗
     */
    private void showHelpDialog() {
        // Shows helpContent from applyRule, or empty text before the rules arrive, in an untitled
        // dialog that its confirm label closes.
        View view = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView helpTv = view.findViewById(R.id.dialog_help_tv_content);
        TextView confirmTv = view.findViewById(R.id.dialog_help_tv_confirm);
        helpTv.setText(TextUtils.isEmpty(helpContent)?"":helpContent);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Finishes with the slide-out transition instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    /**
     * Opens the picker for whichever grid's plus item was tapped, matched by view id.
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
            default:
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The grid's stored keys are dropped before the photo is removed, so a later pick at the
        // same position uploads again.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.authentication_photoLayout1:
                uploadedLogoKeys.clear();
                logoPhotoLayout.removeItem(position);
                break;
            case R.id.authentication_photoLayout2:
                uploadedImage1Keys.clear();
                image1PhotoLayout.removeItem(position);
                break;
            case R.id.authentication_photoLayout3:
                uploadedImage2Keys.clear();
                image2PhotoLayout.removeItem(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with the grid's models as both the full and the selected lists,
        // starting at the tapped position; codes 2, 4 and 6 route the result back to the right
        // grid.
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
     * With permissions held, opens the picker for the logo grid with request code 1, passing a
     * fixed photo directory on external storage, the grid's max count and its current data;
     * otherwise requests permissions with code 1.
     */
    @PermissionRequest(1)
    private void pickLogo() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }
    /**
     * image1 variant: the picker result returns with code 3, the permission request uses code 1.
     */
    @PermissionRequest(1)
    private void pickImage1() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), image1PhotoLayout.getMaxItemCount(), image1PhotoLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }
    /**
     * image2 variant: the picker result returns with code 5, the permission request uses code 1.
     */
    @PermissionRequest(1)
    private void pickImage2() {
        String[] perms = {"", ""};
        if (PermissionUtils.hasPermissions(this, perms)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), image2PhotoLayout.getMaxItemCount(), image2PhotoLayout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "", 1, perms);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionUtils with this activity as its PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // All three picker methods request permissions with code 1, so this toast covers a denial
        // from any grid.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
