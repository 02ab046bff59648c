/*
 * Loads the signed-in user's profile from the server, shows it on one screen, and lets the user
 * change the nickname, signature, company name, company address and avatar. Each onResume runs
 * loadUserInfo, which stores the result in fields and preferences and then chains to
 * loadAuthStatus; only when that second request returns data does showUserInfo draw the fields.
 * Text edits go through small dialogs that put one field into the shared params and post it with
 * submitUserInfoWithDialog. Avatar changes go from camera or album through ImgCutActivity and
 * ImageUploader to submitUserInfo, or from the built-in avatar list straight to
 * submitUserInfoWithDialog. Both submit paths overwrite the profile fields from the server's reply
 * and redraw the page.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageUploader;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.authentication.AuthCertificateConfig;
import com.norvarel.lansarex.net.bean.authentication.v2.AuthStatusData;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ChooseHeadImgDialog;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.imgcut.ImagePathUtils;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 说明:我的个人信息
 */
public class EditPersonalInfoActivity extends BaseActivity implements View.OnClickListener,
        PermissionUtils.PermissionCallback {

    /**
     * Switches the page among loading, content, error, empty and no-network states. Its retry
     * click, bound in bindListeners, starts loadUserInfo again.
     */
    private MultipleStatusView statusView;

    private Gson gson;
    /**
     * One wait dialog shared by the text edits in submitUserInfoWithDialog and by the avatar
     * upload chain, which passes it on to ImageUploader and submitUserInfo. Whichever callback
     * finishes the chain dismisses it.
     */
    private Dialog loadingDialog;
    /**
     * One client reused by both submit methods for the modify request. loadUserInfo builds its own
     * requester, so profile loads and edits never register callbacks on the same object.
     */
    private HttpRequester apiClient;

    /**
     * Scratch parameter set reused by each edit dialog and by the built-in avatar branch. Each
     * caller clears it and puts in exactly one key before submitting, so only the edited field
     * goes to the server.
     */
    private HttpParams params;

    // 拍照缓存目录和文件名
    private String cacheDir;
    /**
     * Set once from the clock in initData, so every camera capture during this activity's life
     * writes to the same file. onActivityResult finds the photo again by joining cacheDir and this
     * name.
     */
    private String tempFileName;
    // 头像url
    private String portraitUrl;
    // 昵称
    private String username;
    // 公司名字
    private String companyName;
    // 公司地址
    private String companyRegion;
    // 创建时间
    private String createDate;
    // 公司认证状态
    private int isVerify;
    // 个性签名
    private String signature;
    // 勾选图标
    private Drawable checkDrawable;

    // 参数定义---B--------------
    //头像id
    private int portraitId;
    //选中头像的id
    private int selectedPortraitId;
    // 用户手机号
    private String phone;
    // 加入时间
    private String dateJoined;
    //门店认证url
    private String shopInformationPage;
    // 参数定义---E--------------

    // 返回按钮
    private ImageView backButton;
    // 头像
    private RelativeLayout headImgLayout;
    private CircleImageView headImageView;
    // id
    private TextView idText;
    // 我的昵称
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    // 个性签名
    private RelativeLayout signLayout;
    private TextView signText;
    // 联系方式
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    // 店铺认证
    private RelativeLayout authenticationLayout;
    private TextView authenticationText;
    // 公司名称
    private RelativeLayout companyNameLayout;
    private TextView companyNameText;
    // 公司地址
    private RelativeLayout companyAddressLayout;
    private TextView companyAddressText;
    // 恒值
    private RelativeLayout norvaRelValueLayout;
    private TextView norvaRelValueText;
    // 创建时间
    private RelativeLayout createTimeLayout;
    private TextView createTimeText;
    // 公司认证
    private RelativeLayout companyAttestationLayout;
    private TextView companyAttestationText;

    // 关联账号
    private RelativeLayout accountRelevanceLayout;

    /**
     * Keeps loadUserInfo from starting a second profile request while one is in flight, for
     * example when onResume and the retry button fire close together. Every callback of that
     * request clears it.
     */
    private boolean isRequestingUserInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews fills the view fields that initData and bindListeners use.
        // The data itself is not fetched here but in onResume, which follows onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        findViews();
        initData();
        //设置监听
        bindListeners();
    }

    private void findViews() {

        statusView = findViewTyped(R.id.mine_info_status_view);

        //返回按钮
        backButton = findViewTyped(R.id.mine_info_iv_back);

        //头像
        headImgLayout = findViewTyped(R.id.mine_info_rl_headimg);
        headImageView = findViewTyped(R.id.mine_info_civ_headimg);

        // id
        idText = findViewTyped(R.id.mine_info_tv_id);

        // 我的昵称
        nicknameLayout = findViewTyped(R.id.mine_info_rl_nickname);
        nicknameText = findViewTyped(R.id.mine_info_tv_nickname);

        // 个性签名
        signLayout = findViewTyped(R.id.mine_info_rl_sign);
        signText = findViewTyped(R.id.mine_info_tv_sign);

        // 手机号码
        phoneLayout = findViewTyped(R.id.mine_info_rl_phonenumber);
        phoneText = findViewTyped(R.id.mine_info_tv_phonenumber);

        // 店铺认证
        authenticationLayout = findViewTyped(R.id.mine_info_rl_authentication);
        authenticationText = findViewTyped(R.id.mine_info_tv_authentication);

        // 公司名称
        companyNameLayout = findViewTyped(R.id.mine_info_rl_company_name);
        companyNameText = findViewTyped(R.id.mine_info_tv_company_name);

        // 公司地址
        companyAddressLayout = findViewTyped(R.id.mine_info_rl_company_address);
        companyAddressText = findViewTyped(R.id.mine_info_tv_company_address);

        // 恒值
        norvaRelValueLayout = findViewTyped(R.id.rl_value_norvarel);
        norvaRelValueText = findViewTyped(R.id.tv_value_norvarel);

        // 公司认证
        companyAttestationLayout = findViewTyped(R.id.mine_info_rl_company_attestation);
        companyAttestationText = findViewTyped(R.id.mine_info_tv_company_attestation);

        // 关联账号
        accountRelevanceLayout = findViewTyped(R.id.mine_info_rl_account_relevance);

        // 创建时间
        createTimeLayout = findViewTyped(R.id.mine_info_rl_account_createtime);
        createTimeText = findViewTyped(R.id.mine_info_tv_account_createtime);

        // Shows the spinner as soon as the views exist. onResume shows it again before each
        // request, because the page may be coming back from an error or content state.
        statusView.showLoading();

    }

    private void initData() {

        // Used only to turn the category info into JSON before loadUserInfo saves it to
        // preferences.
        gson = new Gson();
        // 生成对话框
        loadingDialog = DialogHelper.createTipDialog(this, "请稍等..");
        apiClient = new HttpRequester(this);

        params = new HttpParams();

        // 外部存储上的缓存目录
        cacheDir = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "cache" + File.separator;

        File fileDir = new File(cacheDir);
        // Creates the folder only when it is missing, so the camera has a place to write. The
        // result of mkdirs is not checked.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The current time in milliseconds plus ".png" gives the file name. A new name is made
        // only when initData runs again, such as from the failure tip in onClick.
        tempFileName = System.currentTimeMillis() + ".png";

        // 勾选图标
        checkDrawable = getResources().getDrawable(R.drawable.check_right);
        // Gives the drawable bounds equal to its intrinsic size, which a drawable needs before it
        // can be drawn as a compound drawable of a TextView.
        checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume means changes made in screens opened from here, such as
        // certification or account linking, appear when the user comes back.
        statusView.showLoading();

        loadUserInfo();

    }

    // 更新控件
    private void showUserInfo() {
        // Draws only from the fields, so callers must set those fields first. The load path sets
        // them in loadUserInfo before loadAuthStatus calls this, and the submit paths set them
        // from the modify reply.
        statusView.showContent();
        // AvatarHelper gets both the built-in avatar id and the uploaded URL and decides between
        // them, so both fields must be current.
        AvatarHelper.loadAvatar(this, headImageView, portraitId, portraitUrl);

        // Empty or null values get a placeholder prompt for nickname and phone, and empty text for
        // signature and company fields.
        nicknameText.setText(TextUtils.isEmpty(username) ? "您还未设置昵称" : username);
        signText.setText(TextUtils.isEmpty(signature) ? "" : signature);
        phoneText.setText(TextUtils.isEmpty(phone) ? "您还未设置联系方式" : phone);

        companyNameText.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        companyAddressText.setText(TextUtils.isEmpty(companyRegion) ? "" : companyRegion);
        if (TextUtils.isEmpty(createDate)) {
            createTimeText.setText("注册时间未知");
        } else {
            // 这里只需要年月日
            createTimeText.setText(createDate.split(" ")[0]);
        }
        // 公司认证,这里显示：已认证和未认证
        if (isVerify > 0) {
            // Any positive is_verify value counts as verified. Zero or a negative value counts as
            // not verified.
            companyAttestationText.setText("已认证");
        } else {
            companyAttestationText.setText("未认证");
        }
        // ID不足六位时前面补0
        if (UserInfoManager.getUserInfo().user_id < 10) {
            // Pads the user id to at least six digits by prefixing zeros by magnitude: 7 becomes
            // "000007", 42 becomes "000042", 1234 becomes "001234", and 12345 or more is shown as
            // is.
            idText.setText("00000" + UserInfoManager.getUserInfo().user_id);
        } else if (UserInfoManager.getUserInfo().user_id < 100) {
            idText.setText("0000" + UserInfoManager.getUserInfo().user_id);
        } else if (UserInfoManager.getUserInfo().user_id < 1000) {
            idText.setText("000" + UserInfoManager.getUserInfo().user_id);
        } else if (UserInfoManager.getUserInfo().user_id < 10000) {
            idText.setText("00" + UserInfoManager.getUserInfo().user_id);
        } else {
            //大于一万的正常显示
            idText.setText("" + UserInfoManager.getUserInfo().user_id);
        }
        // Appending to an empty string turns the numeric henghazhi value into text, so setText
        // does not treat it as a resource id.
        norvaRelValueText.setText(UserInfoManager.getUserInfo().henghazhi + "");

        // Runs after the other fields so the certification row and the company rows' visibility
        // always match the identity stored in loadUserInfo.
        refreshAuthStatusViews();
    }

    private void refreshAuthStatusViews() {
        // Identity 2 hides the four company rows and shows a fixed completed label in green. Any
        // other identity keeps those rows and takes the label from the locally stored certificate
        // config.
        if (UserInfoManager.getIdentity(this) == 2) {
            companyNameLayout.setVisibility(View.GONE);
            companyAddressLayout.setVisibility(View.GONE);
            norvaRelValueLayout.setVisibility(View.GONE);
            companyAttestationLayout.setVisibility(View.GONE);
            authenticationText.setText("已完善认证");
            authenticationText.setTextColor(getResources().getColor(R.color.text_color_green1));
        } else {
            AuthCertificateConfig config = CertificateChecker.loadLocalCertificateInfo(this);
            if (config != null) {
                //基本信息部分的认证
                AuthCertificateConfig.OverviewStyle overview = config.overview;
                if (overview != null) {
                    authenticationText.setText(overview.description);
                    // The stored colour has no leading "#", so one is added: "FF8800" becomes
                    // "#FF8800". Color.parseColor throws on text it cannot parse, and the label is
                    // left unchanged when the config or its overview is null.
                    authenticationText.setTextColor(Color.parseColor("#" + overview.color));
                }
            }
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Returns at once while a request is running, so a second call does nothing instead of
        // queueing another load.
        if (isRequestingUserInfo) {
            return;
        }
        isRequestingUserInfo = true;

        // A fresh requester per load, so the callback set below cannot be replaced by the edit
        // submissions that use apiClient.
        HttpRequester requester = new HttpRequester(this);

        // The simple class name is passed as the request tag.
        requester.getForClass(UrlConstants.userRegisterMain
                , GetUserInfoResponseBean.class, EditPersonalInfoActivity.class.getSimpleName());
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object obj) {
                GetUserInfoResponseBean responseBean = (GetUserInfoResponseBean) obj;
                UserInfoData data = responseBean.data;
                //更新本地缓存
                UserInfoManager.updateFromUserInfoData(data);

                // Fields and preferences change only when data is present. With null data the
                // earlier values stay, but loadAuthStatus still runs.
                if (data != null) {
                    username = data.username;
                    UserCategoryInfo cateInfoObj = data.category_info;
                    // Saves name, avatar id, category JSON and identity to preferences. The
                    // identity is stored before loadAuthStatus, so refreshAuthStatusViews and the
                    // certification click see the fresh value.
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserName, username);
                    // 保存用户头像id
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserHeadImageId, data.portrait_id);
                    //Json格式存储分类信息
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserCategoryJson, gson.toJson(cateInfoObj));
                    //身份信息
                    UserInfoManager.setIdentity(EditPersonalInfoActivity.this, data.identity);

                    // 参数定义---B ----------------
                    //头像id
                    portraitId = data.portrait_id;
                    // 用户手机号码
                    phone = data.phone;
                    // 公司名称
                    companyName = data.company_name;
                    // 公司地址
                    companyRegion = data.company_region;
                    // 创建时间
                    createDate = data.create_date;
                    //头像url
                    portraitUrl = data.portrait_url;
                    // 昵称
                    username = data.username;
                    // 加入时间
                    dateJoined = data.date_joined;
                    //公司认证状态
                    isVerify = data.is_verify;
                    // 个性签名
                    signature = data.signature;
                    //店铺认证
                    shopInformationPage = data.shop_information_page;
                    // 参数定义---E ----------------
                }
                //刷新认证状态等身份信息
                loadAuthStatus();
                // loadAuthStatus is asynchronous, so the flag is cleared as soon as that request
                // is started, not when its reply comes back.
                isRequestingUserInfo = false;
            }


            @Override
            public void errorDueToVerify(Object obj) {
                isRequestingUserInfo = false;
                GetUserInfoResponseBean responseBean = (GetUserInfoResponseBean) obj;
                ToastUtils.show(responseBean.err_msg);
                // A verification failure wipes the saved token and opens the login screen, leaving
                // this page in its error state behind it.
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);
                statusView.showError();
            }

            @Override
            public void errorDueToOthers(Object obj) {
                isRequestingUserInfo = false;
                GetUserInfoResponseBean responseBean = (GetUserInfoResponseBean) obj;
                ToastUtils.show(responseBean.err_msg);
                statusView.showError();
            }

            @Override
            public void errorDueToNull(String errorMessage) {
                isRequestingUserInfo = false;
                LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), errorMessage);
                statusView.showError();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                isRequestingUserInfo = false;
                //判断网络
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    statusView.showNoNetwork();
                    return;
                }
                LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), "请求失败" + e);
                // 请求失败
                ToastUtils.showResource(R.string.request_netword_failure_tips1);
                statusView.showError();
            }
        });
    }

    // 认证状态 请求
    private void loadAuthStatus() {
        //@formatter:off

        Type type = new TypeToken<BaseResponseBean<AuthStatusData>>() {}.getType();
        // The TypeToken gives the callback the full generic type BaseResponseBean<AuthStatusData>,
        // so the reply is parsed into the typed bean that onSuccess casts to. No extra parameters
        // are sent.
        HttpRequests.getWithParams(this, UrlConstants.shopCertificationInfoMain, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object obj, Call call, Response response) {
                BaseResponseBean<AuthStatusData> responseBean = (BaseResponseBean<AuthStatusData>) obj;
                handleAuthStatus(responseBean, call, response);
            }

            public void handleAuthStatus(BaseResponseBean<AuthStatusData> responseBean, Call call, Response response) {
                AuthStatusData authStatusData = responseBean.data;
                // showUserInfo is reached only here. If the certification reply has no data, the
                // page shows the empty state even though the profile itself loaded.
                if (authStatusData != null) {
                    int userAuth = authStatusData.user_certificate;
                    String shopAuth = authStatusData.shop_certificate;
                    //刷新视图
                    refreshAuthStatusViews();
                    // showUserInfo also ends with refreshAuthStatusViews, so the certification row
                    // is refreshed twice in this path.
                    showUserInfo();
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("EditPersonalInfoActivity", e.getLocalizedMessage());
                // Same split as in loadUserInfo: no network shows a toast and the no-network view,
                // and any other failure shows the API error message and the error view.
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                    return;
                }
                LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                ToastUtils.show(e.getError().getMessage());
                statusView.showError();
            }
        });
        //@formatter:on

    }

    // 设置用户信息点击事件---B-----------------------
    private void bindListeners() {
        // Every row routes to the single onClick below. The retry listener is separate because it
        // belongs to the status view, not to a row.
        backButton.setOnClickListener(this);
        headImgLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        companyAttestationLayout.setOnClickListener(this);
        accountRelevanceLayout.setOnClickListener(this);
        createTimeLayout.setOnClickListener(this);
        // Retry shows the spinner first, then goes through the same guarded loadUserInfo as
        // onResume.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadUserInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Branches on the clicked view's id. Rows with no case here, such as the creation-time
        // row, fall through to default and do nothing.
        switch (v.getId()) {

            // 返回按钮
            case R.id.mine_info_iv_back:
                finishActivityWithSlide(this);
                break;
            // 修改头像
            case R.id.mine_info_rl_headimg:
                showAvatarPicker();
                break;
            // 修改昵称
            case R.id.mine_info_rl_nickname:
                showNicknameDialog();
                break;
            // 修改个性签名
            case R.id.mine_info_rl_sign:
                showSignDialog();
                break;
            // 店铺认证
            case R.id.mine_info_rl_authentication:
                //身份为2且shopInformationPage 认证链接不为空才可以跳转
                if (UserInfoManager.getIdentity(this) == 2 && !TextUtils.isEmpty(shopInformationPage)) {
                    Intent intent = new Intent(this, FactoryWebViewActivity.class);
                    intent.putExtra(ExtraKeys.webviewUrl, shopInformationPage);
                    startActivity(intent);
                } else {
                    IdCertificateActivity.launch(EditPersonalInfoActivity.this);
                }
                break;
            // 修改公司名称
            case R.id.mine_info_rl_company_name:
                showCompanyNameDialog();
                break;
            // 修改公司地址
            case R.id.mine_info_rl_company_address:
                showCompanyAddressDialog();
                break;
            // 关联账号
            case R.id.mine_info_rl_account_relevance:
                // Passes the phone from the last load or submit, which may be null before any data
                // has arrived.
                AccountRelevanceActivity.start(this, phone);
                break;
            // 重新加载
            case R.id.mine_info_ll_failure_tip:
                // Re-running initData rebuilds the Gson, dialog, client and params, and makes a
                // new tempFileName for later photos.
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 is the same code used in the permission request below and checked in
     * onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void showAvatarPicker() {
        // Both storage and camera must be granted before the picker opens. If either is missing,
        // the user is asked for both, with the explanation text.
        String[] perms = new String[]{WRITE_EXTERNAL_STORAGE, CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // 设置头像的对话框
            final ChooseHeadImgDialog chooseDialog = new ChooseHeadImgDialog(EditPersonalInfoActivity.this);
            chooseDialog.setListener(new ChooseHeadImgDialog.HeadImgChooseListener() {

                @Override
                public void onCameraClick() {
                    //拍摄图片
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    // The old file is deleted before capture, so the existence check for request
                    // 1036 in onActivityResult tells whether the camera really wrote a new photo
                    // or was cancelled.
                    File tempFile = new File(cacheDir, tempFileName);
                    tempFile.delete();
                    // Below API 24 a plain file Uri is passed to the camera. From 24 on, handing a
                    // file Uri to another app raises FileUriExposedException, so a MediaStore row
                    // pointing at the same path is inserted and its content Uri is passed instead.
                    if (currentapiVersion < 24) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(tempFile);
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 1036);

                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 1036);
                    }

                }

                @Override
                public void onPhotoClick() {
                    //选取相册
                    Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                    intentAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1012 marks an album pick. The reply's data Uri is turned into a
                    // file path in onActivityResult.
                    startActivityForResult(intentAlbum, 1012);
                }

                @Override
                public void onDefaultClick() {
                    //官方默认头像
                    Intent intent = new Intent(EditPersonalInfoActivity.this, ChooseHeadImgActivity.class);
                    // Sends the current avatar id so the chooser can mark it. The reply is
                    // recognised by ExtraKeys.requestCodeSecond as the result code.
                    intent.putExtra(ExtraKeys.headImageIdKey, portraitId);
                    startActivityForResult(intent, ExtraKeys.requestCodeSecond);
                }
            });
            chooseDialog.show();
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.printLong("liu", "onActivityResult,requestCode:" + requestCode);
        //--------------B----//点击系统默认头像方式----------------------------------------------------------------------
        if (resultCode == ExtraKeys.requestCodeSecond) {
            // A missing extra reads as 0, which is treated as no avatar chosen and shows the
            // default picture without submitting.
            selectedPortraitId = data.getIntExtra(ExtraKeys.headImageIdKey, 0);
            if (selectedPortraitId == 0) {
                headImageView.setImageResource(R.drawable.default_picture);
            } else {
                // 选择的头像跟原来的头像不同时才更新头像，否则选择同一个头像也会更新
                if (portraitId != selectedPortraitId) {
                    // A submit happens only when the chosen id differs from the stored one. The
                    // local image is set in either case.
                    params.clear();
                    params.put("portrait_id", selectedPortraitId);
                    // 提交用户修改的信息(头像Id)--参数和message
                    submitUserInfoWithDialog(params, "正在更新头像...");
                }
                // Built-in avatar ids start at 1 while the array starts at 0, so id 3 shows
                // headimgArray[2].
                headImageView.setImageResource(HeadImageUtils.headimgArray[selectedPortraitId - 1]);
            }
        }
        //--------------E-------------------------------------------------------------------------------
        //--------------B-----//点击拍照方式------------------------------------------------------------
        else if (requestCode == 1036) {
            // Rebuilds the same path the camera was told to write, using the cacheDir and
            // tempFileName that onCameraClick used.
            String headImageUrl = cacheDir + tempFileName;
            File avaterFile = new File(headImageUrl);
            if (avaterFile.exists()) {
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", headImageUrl);
                startActivityForResult(intent, 11);
            } else {
                ToastUtils.show("取消拍照");
            }
        }
        //--------------E-------------------------------------------------------------------------------
        //--------------B-----//点击相册方式------------------------------------------------------------
        else if (requestCode == 1012) {
            // A cancelled album pick returns null data and ends here without cropping.
            if (data == null) {
                LogUtils.debug("liu", "data==null");
                return;
            }
            // ImagePathUtils turns the returned content Uri into a file path, because
            // ImgCutActivity takes a "path" extra rather than a Uri.
            String realPathFromURI = ImagePathUtils.getPath(this, data.getData());
            Intent intent = new Intent(this, ImgCutActivity.class);
            intent.putExtra("path", realPathFromURI);
            LogUtils.printLong("liu", "path:" + realPathFromURI);
            startActivityForResult(intent, 11);
        }
        //--------------E-------------------------------------------------------------------------------
        else if (requestCode == 11) {
            // Request 11 is the crop result from both camera and album. The dialog is shown here
            // and stays up until the upload chain dismisses it.
            if (data == null) {
                return;
            }
            loadingDialog.show();
            final String path = data.getStringExtra("path");
            LogUtils.printLong("liu", "temppath:" + path);
            uploadAvatar(path);
        }
    }

    private void uploadAvatar(final String path) {

        // ImageUploader takes a list, so the single cropped path is wrapped in a one-item list.
        List<String> paths = new ArrayList<>();
        paths.add(path);
        ImageUploader.fetchTokenAndUpload(EditPersonalInfoActivity.this, paths, loadingDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> result) {
                // 单图上传只取第一项
                LogUtils.printLong("liu", "上传完成了,result:" + result.get(0));
                HttpParams params = new HttpParams();
                params.put("portrait_url", result.get(0));
                // A fresh params object is used here instead of the shared field, and the same
                // dialog is passed on so submitUserInfo can close it.
                submitUserInfo(params, path, loadingDialog);
            }

        });
    }

    /**
     * Avatar-upload version of the submit. It reads the same fields from the reply except
     * signature, which keeps its previous value. The dialog stays open until Glide has loaded the
     * new URL.
     */
    private void submitUserInfo(HttpParams params, final String path, final Dialog dialog) {
        apiClient.postForClass(UrlConstants.userInfoModify, params, ModifyUserInfoResponseBean.class, EditPersonalInfoActivity.class.getSimpleName());

        // The callback is registered on the shared apiClient right after the post is issued, the
        // same way submitUserInfoWithDialog does it.
        apiClient.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                ModifyUserInfoData modifyUserInfoData = modifyUserInfoResponseBean.data;
                username = modifyUserInfoData.username;
                phone = modifyUserInfoData.phone;
                portraitId = modifyUserInfoData.portrait_id;
                companyName = modifyUserInfoData.company_name;
                companyRegion = modifyUserInfoData.company_region;
                createDate = modifyUserInfoData.create_date;
                // 头像url
                portraitUrl = modifyUserInfoData.portrait_url;

                // Redraws all fields first. The Glide load below then puts the new URL straight
                // into the header image.
                showUserInfo();
                // 头像加载结束后才关闭对话框
                try {
                    // The listener ties closing the dialog to the image load: a failed load
                    // dismisses with a toast, and a successful one sends the update broadcast and
                    // then dismisses.
                    Glide.with(EditPersonalInfoActivity.this).load(modifyUserInfoData.portrait_url).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载异常（可能是图片不存在，或者图片损坏）
                            dialog.dismiss();
                            ToastUtils.show("图片加载失败");
                            // Returning false lets Glide go on with its normal handling, so the
                            // target still receives the error or loaded drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Intent intent = new Intent();
                            intent.setAction(ActionKeys.modifyUserInfoAction);
                            // The modify broadcast is sent only after the new avatar has loaded,
                            // so listeners are told only when the image is available.
                            sendBroadcast(intent);
                            LogUtils.printLong("liu", "path:" + path);
                            dialog.dismiss();
                            return false;
                        }
                    }).into(headImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), "上传到服务器之后的头像url:" + modifyUserInfoData.portrait_url);

            }


            @Override
            public void errorDueToVerify(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                dialog.dismiss();
                ToastUtils.show(modifyUserInfoResponseBean.err_msg);
                // As in loadUserInfo, a verification failure clears the saved token and opens
                // login, after the dialog is closed.
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);
            }

            @Override
            public void errorDueToOthers(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                dialog.dismiss();
                ToastUtils.show(modifyUserInfoResponseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String errorMessage) {
                //返回的数据为空：请求失败，请检查网络
                dialog.dismiss();
                LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), errorMessage);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                //判断网络
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), "请求失败" + e);
                    // 请求失败
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    // 设置用户信息点击事件---E-----------------------

    // 对话框
    // 总体原则，按下取消按钮对话框消失，按下确认按钮请求修改用户信息后对话框消失

    /**
     * 修改用户昵称
     */
    private void showNicknameDialog() {
        // The starting value is username, and the confirm check compares against it.
        final String nickName = username == null ? "" : username.trim();
        View contentView = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_etit_et_nickname);
        //限制可以输入的长度
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Button confirmButton = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
        // 生成对话框
        final Dialog dialog = new Dialog(this);
        // 设置对话框标题栏不显示
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // The text is filled in on show and the cursor is put at its end, so the user can append
        // or delete from the end right away.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                editText.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                editText.setSelection(TextUtils.isEmpty(nickName) ? "".length() : nickName.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty trimmed name is rejected with a toast. An unchanged name sends nothing.
                // Only a new non-empty name is submitted.
                String nicknameStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(nicknameStr)) {
                    ToastUtils.show("昵称不能为空");
                } else if (!nicknameStr.equals(nickName)) {
                    // 上传到服务器并更新用户信息
                    params.clear();
                    params.put("username", nicknameStr);
                    // 提交用户修改的信息(用户名)--参数和message
                    submitUserInfoWithDialog(params, "正在更新昵称...");
                }
                // The dialog closes in every case, including after the empty-name toast, so the
                // user must reopen it to try again.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 个性签名
    private void showSignDialog() {
        // Starts from the displayed signature, which showUserInfo sets to empty text when the
        // field is empty, so no placeholder text ends up here.
        final String sign = signText.getText().toString().trim();
        View contentView = View.inflate(this, R.layout.dialog_edit_sign, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_etit_et_sign);

        Button confirmButton = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
        // 生成对话框
        final Dialog dialog = new Dialog(this);
        // 设置对话框标题栏不显示
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                editText.setText(TextUtils.isEmpty(sign) ? "" : sign);
                // The cursor goes to the end but never past position 38, so a 50-character
                // signature puts it at 38 and a 20-character one at 20.
                editText.setSelection(TextUtils.isEmpty(sign) ? "".length() : sign.length() > 38 ? 38 : sign.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String signStr = editText.getText().toString().trim();
                // Unlike the other dialogs, empty text is submitted, which clears the signature.
                // Only an unchanged non-empty text sends nothing, and empty text is sent even when
                // the signature was already empty.
                if (!TextUtils.isEmpty(signStr) && signStr.equals(sign)) {
                    //不操作
                } else {
                    // 上传到服务器并更新用户信息
                    params.clear();
                    params.put("signature", signStr);
                    // 提交用户修改的信息(个性签名)--参数和message
                    submitUserInfoWithDialog(params, "正在更新个性签名...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 修改公司名称
    private void showCompanyNameDialog() {
        // Starts from the displayed company name, which is empty text when unset. Confirm rejects
        // an empty name and sends nothing when it is unchanged.
        final String cpyname = companyNameText.getText().toString().trim();
        View contentView = View.inflate(this, R.layout.dialog_edit_cpyname, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_etit_et_cpyname);
        Button confirmButton = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
        // 生成对话框
        final Dialog dialog = new Dialog(this);
        // 设置对话框标题栏不显示
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                editText.setText(TextUtils.isEmpty(cpyname) ? "" : cpyname);
                editText.setSelection(TextUtils.isEmpty(cpyname) ? "".length() : cpyname.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String cpynameStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(cpynameStr)) {
                    ToastUtils.show("公司名称不能为空");
                } else if (!cpynameStr.equals(cpyname)) {
                    // 上传到服务器并更新用户信息
                    params.clear();
                    params.put("company_name", cpynameStr);
                    // 提交用户修改的信息(公司名称)--参数和message
                    submitUserInfoWithDialog(params, "正在更新公司名称...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 修改公司地址
    private void showCompanyAddressDialog() {
        // Same rules as the company name dialog, applied to company_region: empty is rejected with
        // a toast, unchanged sends nothing, and the dialog always closes.
        final String companyAddress = companyAddressText.getText().toString().trim();
        View contentView = View.inflate(this, R.layout.dialog_edit_cpyaddress, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_etit_et_cpyaddress);
        Button confirmButton = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
        // 生成对话框
        final Dialog dialog = new Dialog(this);
        // 设置对话框标题栏不显示
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                editText.setText(TextUtils.isEmpty(companyAddress) ? "" : companyAddress);
                editText.setSelection(TextUtils.isEmpty(companyAddress) ? "".length() : companyAddress.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String cpyaddressStr = editText.getText().toString().trim();
                if (TextUtils.isEmpty(cpyaddressStr)) {
                    ToastUtils.show("公司地址不能为空");
                } else if (!cpyaddressStr.equals(companyAddress)) {
                    // 上传到服务器并更新用户信息
                    params.clear();
                    params.put("company_region", cpyaddressStr);
                    // 提交用户修改的信息(公司地址)--参数和message
                    submitUserInfoWithDialog(params, "正在更新地址...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 提交用户信息到服务器并刷新页面
    private void submitUserInfoWithDialog(HttpParams params, final String message) {

        // The built-in avatar branch reaches here with the dialog closed, so it is shown only when
        // not already visible, and a second show is never stacked.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Posts whatever single field the caller put into params to the modify endpoint. The reply
        // carries the full profile.
        apiClient.postForClass(UrlConstants.userInfoModify, params, ModifyUserInfoResponseBean.class, EditPersonalInfoActivity.class.getSimpleName());

        apiClient.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                ModifyUserInfoData modifyUserInfoData = modifyUserInfoResponseBean.data;

                // 刷新页面
                username = modifyUserInfoData.username;
                phone = modifyUserInfoData.phone;
                portraitId = modifyUserInfoData.portrait_id;
                companyName = modifyUserInfoData.company_name;
                companyRegion = modifyUserInfoData.company_region;
                createDate = modifyUserInfoData.create_date;
                // Unlike submitUserInfo, this path also reads signature from the reply, so a
                // signature edit shows up after showUserInfo.
                signature = modifyUserInfoData.signature;
                // 头像url
                portraitUrl = modifyUserInfoData.portrait_url;

                showUserInfo();
                // 发送广播
                Intent intent = new Intent();
                intent.setAction(ActionKeys.modifyUserInfoAction);
                sendBroadcast(intent);

                loadingDialog.dismiss();

            }


            @Override
            public void errorDueToVerify(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                loadingDialog.dismiss();
                ToastUtils.show(modifyUserInfoResponseBean.err_msg);
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);
            }

            @Override
            public void errorDueToOthers(Object obj) {
                ModifyUserInfoResponseBean modifyUserInfoResponseBean = (ModifyUserInfoResponseBean) obj;
                loadingDialog.dismiss();
                ToastUtils.show(modifyUserInfoResponseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String errorMessage) {
                //返回的数据为空：请求失败，请检查网络
                loadingDialog.dismiss();
                LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), errorMessage);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                //判断网络
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(EditPersonalInfoActivity.class.getSimpleName(), "请求失败" + e);
                    // 请求失败
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    // 对话框---E---------------------------------

    // 返回上一页面
    @Override
    public void onBackPressed() {
        // Leaves with the same slide animation as the back button in onClick.
        finishActivityWithSlide(this);
    }


    // 权限回调接口实现---申请权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as the callback, which reports
        // back through onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the avatar picker, has a denial message.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放内存
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();//仅在主线程清理内存缓存
        }
    }
}
