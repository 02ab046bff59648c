/*
 * Shows and edits the signed-in user's profile on one screen. On create it fills the profile
 * fields either from UserInfoManager or from a server fetch, and refreshViews copies those fields
 * into the labels. If loading fails, the failure tip replaces the content, and a tap on the tip
 * retries. Nickname, signature, company name, company address and a preset avatar id are posted
 * one field at a time through submitInfoUpdate; age and gender edits only change the labels on
 * screen. A new avatar photo goes from camera or gallery to crop, then ImageUploader, then
 * submitPortraitUpdate, chained by request codes in onActivityResult; a successful update
 * refreshes the views and sends the modifyUserInfoAction broadcast.
 */
package com.norvarel.lansarex.delete;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageUploader;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.account.ChooseHeadImgActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.ChooseHeadImgDialog;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.imgcut.ImagePathUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改用户资料
 */
public class EditPersonalInfoActivity extends BaseActivity implements
        View.OnClickListener, PermissionUtils.PermissionCallback {

    /**
     * Tappable rows of the profile screen. Each one gets this activity as its click listener in
     * setClickListeners, and onClick dispatches on the view id.
     */
    private RelativeLayout headImgLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout ageLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout signLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout companyNameLayout;
    private RelativeLayout companyAddressLayout;
    private RelativeLayout createTimeLayout;
    private RelativeLayout companyAttestationLayout;
    private ImageView backButton;
    /**
     * Value labels. refreshViews fills most of them from the profile fields below. ageText and
     * genderText are changed only by the local age and gender dialogs, and editSign,
     * editCompanyName and editCompanyAddress read back their current text as the starting value.
     */
    private TextView nicknameText, ageText, genderText, signText, phoneText,
            companyNameText, companyAddressText, createTimeText,
            companyAttestationText;
    /**
     * newPortraitId holds the preset avatar id returned by ChooseHeadImgActivity. isVerify comes
     * only from the UserInfoManager cache, and refreshViews shows it as verified when it is above
     * zero.
     */
    private int newPortraitId, isVerify;
    /**
     * Gender picked in the open gender dialog. It is seeded from genderText, falling back to the
     * male string when the label is empty, and is written to genderText only on confirm.
     */
    private String gender;
    /**
     * Shared by submitInfoUpdate and submitPortraitUpdate. Each of those calls replaces the
     * listener, so only the callback of the most recent call stays attached.
     */
    private HttpRequester requester;
    /**
     * Reused for every single-field update and cleared before each put, so a request carries only
     * the one field that changed.
     */
    private HttpParams httpParams;
    /**
     * Profile values mirrored from the cache, the fetch response or an update response.
     * refreshViews reads these fields rather than any response object.
     */
    private int portraitId;
    private String username;
    private String phone, companyName, companyRegion, createDate, portraitUrl;
    /**
     * Used to store category_info as JSON text in SpUtils after a successful fetch.
     */
    private Gson gson;
    /**
     * Shown only while loadUserInfo runs. Every one of its callbacks dismisses it, whatever the
     * outcome.
     */
    private Dialog userInfoDialog;
    /**
     * Exactly one of the failure tip and contentScrollView is made visible by each load outcome.
     * findViews hides both until then.
     */
    private LinearLayout failureTipLayout;
    private TextView failureTipText;
    private ImageView failureTipIcon;
    private ScrollView contentScrollView;

    private RelativeLayout companyAddressDetailLayout;
    private TextView companyAddressDetailText;
    private String signature;
    private String dateJoined;
    private String provinceName = "广东省";
    private String cityName = "深圳市";
    private String districtName = "南山区";
    /**
     * Directory path built in onCreate, ending in a separator so that photoSavePath +
     * photoFileName is a full file path for the camera output.
     */
    private String photoSavePath;
    /**
     * Set once per activity instance, so every camera shot on this screen writes to the same file.
     */
    private String photoFileName;
    private CircleImageView headImage;
    /**
     * Shared by the field updates, the image upload and submitPortraitUpdate. It stays up across
     * the upload chain until a result callback dismisses it.
     */
    Dialog waitDialog;

    /**
     * Fetches the profile with a fresh HttpRequester instead of the shared requester field, so the
     * listener of any pending update is left in place. Success shows the content and refreshes the
     * labels; every error path shows the failure tip instead.
     */
    private void loadUserInfo() {
        /*浮动一个等待对话框*/
        userInfoDialog.show();
        HttpRequester httpRequester = new HttpRequester(this);
        // The tag is what errorDueToNull later receives and logs.
        httpRequester.getForClass(UrlConstants.userRegisterMain,GetUserInfoResponseBean.class, "EditPersonalInfoActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                handleSuccess((GetUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((GetUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((GetUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToNull(String tag) {
                userInfoDialog.dismiss();
								/* 显示空页面 */
                LogUtils.printLong("EditPersonalInfoActivity", tag);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity.this, failureTipIcon, failureTipText);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                userInfoDialog.dismiss();
								/* 显示空页面 */
                if (!NetworkStateUtils
                        .isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentScrollView.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(
                            EditPersonalInfoActivity.this, failureTipIcon,
                            failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentScrollView.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(
                            EditPersonalInfoActivity.this, failureTipIcon,
                            failureTipText);
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            // Dismisses the dialog first, then stores the response and shows the content even when
            // data is null; in that case the fields keep their previous values.
            public void handleSuccess(GetUserInfoResponseBean moreFBean) {
                userInfoDialog.dismiss();
                UserInfoData data = moreFBean.data;

                //更新缓存
                UserInfoManager.updateFromUserInfoData(data);
                // UserInfoManager is updated before this null check, so a null data is passed to
                // it as well.
                if (data != null) {
                    username = data.username;
                    UserCategoryInfo category_info = data.category_info;
                    //保存数据到本地
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserName, username);
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserHeadImageId, data.portrait_id);
                    // category_info is stored as Gson JSON text. Gson writes a null category as
                    // the text null.
                    SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.loginUserCategoryJson, gson.toJson(category_info));

                    // These come straight from the response. The three values below are read from
                    // the cache that was just updated.
                    portraitId = data.portrait_id;
                    phone = data.phone;
                    companyName = data.company_name;
                    companyRegion = data.company_region;
                    createDate = data.create_date;
                    portraitUrl = data.portrait_url;
                    // If the cache returns null, dateJoined, isVerify and signature keep whatever
                    // values they already had.
                    UserCommonInfo cachedInfo = UserInfoManager.getUserInfo();
                    if (cachedInfo != null) {
                        dateJoined = cachedInfo.date_joined;
                        isVerify = cachedInfo.is_verify;
                        signature = cachedInfo.signature;
                    }
                }

                contentScrollView.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);
                refreshViews();
            }

            // A verify error clears the stored token and opens login. It still swaps in the
            // failure tip, so this screen can be retried with a tap.
            public void handleVerifyError(GetUserInfoResponseBean commitBean) {
                userInfoDialog.dismiss();
                ToastUtils.show(commitBean.err_msg);
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);


                failureTipLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity.this, failureTipIcon, failureTipText);
            }

            // Shows the server's err_msg as a toast, then the load-failure tip, without touching
            // the stored token.
            public void handleOtherError(GetUserInfoResponseBean commitBean) {
                userInfoDialog.dismiss();
                ToastUtils.show(commitBean.err_msg);

                failureTipLayout.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity.this, failureTipIcon, failureTipText);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the requester, params and Gson before findViews and checkLocalUserInfo, because
        // the callbacks started there use them.
        setContentView(R.layout.activity_edit_info_old);
        gson = new Gson();
        requester = new HttpRequester(this);
        httpParams = new HttpParams();
        // Views and userInfoDialog must exist before checkLocalUserInfo, which may show the dialog and
        // touch the views right away.
        findViews();
        // waitDialog is used only by the update and upload paths, which can run only after the
        // listeners below are attached.
        waitDialog = DialogHelper.createTipDialog(this, "请稍等..");
        // Click listeners are attached after the first load call, but both need the views found in
        // findViews.
        checkLocalUserInfo();
        setClickListeners();
        // Builds the path as external storage root, then LansaRex, then cache, each followed by a
        // separator.
        photoSavePath = Environment.getExternalStorageDirectory()
                + File.separator + "LansaRex" + File.separator;
        photoSavePath=photoSavePath+ "cache"+File.separator;
        File fileDir = new File(photoSavePath);
        // Creates the directory if it is missing. onCameraClick repeats the same check before each
        // capture.
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
	    LogUtils.printLong("wang","photoSavePath:"+photoSavePath);
        // onCameraClick deletes any existing file with this name before each capture, so
        // onActivityResult can treat file existence as proof of a new photo.
        photoFileName = String.valueOf(System.currentTimeMillis()) + ".png";

    }

    /**
     * 初始化控件
     */
    private void findViews() {
        // Both dialogs and all views must exist before checkLocalUserInfo runs, because it may
        // show userInfoDialog and change visibility right away.
        userInfoDialog = DialogHelper.createTipDialog(this, "获取用户资料中...");
        headImgLayout = findViewTyped(R.id.mine_info_rl_headimg);
        nicknameLayout = findViewTyped(R.id.mine_info_rl_nickname);
        ageLayout = findViewTyped(R.id.mine_info_rl_age);
        genderLayout = findViewTyped(R.id.mine_info_rl_gender);
        signLayout = findViewTyped(R.id.mine_info_rl_sign);
        phoneLayout = findViewTyped(R.id.mine_info_rl_phonenumber);
        companyNameLayout = findViewTyped(R.id.mine_info_rl_company_name);
        companyAddressLayout = findViewTyped(R.id.mine_info_rl_company_address);
        createTimeLayout = findViewTyped(R.id.mine_info_rl_account_createtime);
        companyAttestationLayout = findViewTyped(R.id.mine_info_rl_company_attestation);
        backButton = findViewTyped(R.id.mine_info_iv_back);
        headImage = findViewTyped(R.id.mine_info_civ_headimg);
        nicknameText = findViewTyped(R.id.mine_info_tv_nickname);
        ageText = findViewTyped(R.id.mine_info_tv_age);
        genderText = findViewTyped(R.id.mine_info_tv_gender);
        signText = findViewTyped(R.id.mine_info_tv_sign);
        phoneText = findViewTyped(R.id.mine_info_tv_phonenumber);
        companyNameText = findViewTyped(R.id.mine_info_tv_company_name);
        companyAddressText = findViewTyped(R.id.mine_info_tv_company_address);
        companyAttestationText = findViewTyped(R.id.mine_info_tv_company_attestation);
        createTimeText = findViewTyped(R.id.mine_info_tv_account_createtime);
        contentScrollView = findViewTyped(R.id.mine_info_sv_content);
        failureTipLayout = findViewTyped(R.id.mine_info_ll_failure_tip);
        failureTipText = findViewTyped(R.id.mine_info_tv_failure_tip);
        failureTipIcon = findViewTyped(R.id.mine_info_iv_failure_tip);
        // Both panes start hidden, so nothing shows until a load outcome picks one of them.
        contentScrollView.setVisibility(View.GONE);
        failureTipLayout.setVisibility(View.GONE);
        companyAddressDetailLayout = findViewTyped(R.id.mine_info_rl_company_address_detail);
        companyAddressDetailText = findViewTyped(R.id.mine_info_tv_company_address_detail);
    }

    /**
     * 判断是否还存在本地用户信息
     */

    private void checkLocalUserInfo() {
        // When isLoggedIn returns true, the profile is always fetched from the server. Otherwise
        // the cached UserCommonInfo is used, and the fetch runs only when the cache returns null.
        // onClick also calls this as the retry action of the failure tip.
        if (UserInfoManager.isLoggedIn()) {
            loadUserInfo();
            LogUtils.printLong("EditPersonalInfoActivity", "本地无数据,重新获取");
        } else {
            UserCommonInfo userInfo = UserInfoManager.getUserInfo();
            if (userInfo != null) {
                username = userInfo.username;
                portraitId = userInfo.portrait_id;
                phone = userInfo.phone;
                companyName = userInfo.company_name;
                companyRegion = userInfo.company_region;
                createDate = userInfo.create_date;
                LogUtils.printLong("EditPersonalInfoActivity", "本地有数据");

                // The cached path shows the content directly, without userInfoDialog or any
                // request.
                contentScrollView.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);

                // dateJoined, isVerify and signature are filled only from the cache. The server
                // fetch path reads them from the cache right after updating it.
                dateJoined = userInfo.date_joined;
                isVerify = userInfo.is_verify;
                signature = userInfo.signature;
                // The first refresh runs before portraitUrl is set from the cache. The second
                // repeats it with the cached url, so the avatar is loaded from that url.
                refreshViews();
                portraitUrl = userInfo.portrait_url;
                refreshViews();
            } else {
                loadUserInfo();
                LogUtils.printLong("EditPersonalInfoActivity",
                        "本地有数据,但是为空,重新获取");
            }
        }
    }

    /**
     * Copies the mirrored fields into the labels. Empty nickname, phone and join date get
     * placeholder text, and the other empty fields show as blank. ageText and genderText are not
     * touched. Called after the cache fill, the server fetch and each successful update.
     */
    private void refreshViews() {
        AvatarHelper.loadAvatar(this, headImage, portraitId, portraitUrl);
        nicknameText.setText(TextUtils.isEmpty(username) ? "您还未设置昵称" : username);
        signText.setText(TextUtils.isEmpty(signature) ? "" : signature);
        phoneText.setText(TextUtils.isEmpty(phone) ? "您还未设置联系方式" : phone);
        companyNameText.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        companyAddressText.setText(TextUtils.isEmpty(companyRegion) ? "" : companyRegion);
        // Only the part before the first space of dateJoined is shown, which drops a time part
        // such as " 12:00:00".
        if (TextUtils.isEmpty(dateJoined)) {
            createTimeText.setText("~注册时间未知~");
        } else {
            // A dateJoined with no space is shown whole, since split then returns the full string
            // as its only element.
            createTimeText.setText(dateJoined.split(" ")[0]);
        }
        // For example, isVerify 1 shows the verified text, while 0 or any negative value shows the
        // unverified text.
        if (isVerify > 0) {
            companyAttestationText.setText("已认证");
        } else {
            companyAttestationText.setText("未认证");
        }
    }

    //设置相应的监听
    private void setClickListeners() {
        // phoneLayout, createTimeLayout and companyAttestationLayout also get this listener, but
        // onClick has no case for their ids, so their taps fall to default and do nothing.
        backButton.setOnClickListener(this);
        headImgLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        companyAttestationLayout.setOnClickListener(this);
        createTimeLayout.setOnClickListener(this);
        // Tapping the failure tip retries the whole load through checkLocalUserInfo.
        failureTipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The back button and the system back key both end
        // with finishActivityWithSlide.
        switch (view.getId()) {
            case R.id.mine_info_iv_back:
                finishActivityWithSlide(this);
                break;

            case R.id.mine_info_rl_headimg:
                chooseHeadImage();
                break;

            case R.id.mine_info_rl_nickname:
                editNickname();
                break;

            case R.id.mine_info_rl_sign:
                editSign();
                break;

            case R.id.mine_info_rl_company_name:
                editCompanyName();
                break;

            case R.id.mine_info_rl_company_address:
                editCompanyAddress();
                break;

            case R.id.mine_info_rl_age:
                editAge();
                break;

            case R.id.mine_info_rl_gender:
                editGender();
                break;

            case R.id.mine_info_ll_failure_tip:
                // Reruns the same cache-or-fetch decision as onCreate instead of calling
                // loadUserInfo directly.
                checkLocalUserInfo();
                break;

            default:
                break;
        }
    }

    /**
     * 选择图片
     */

    @PermissionRequest(1)
    private void chooseHeadImage() {

        // Both storage and camera permissions must be held before the chooser opens. If either is
        // missing, the rationale dialog requests both with code 1, which onPermissionsDenied
        // checks.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {

            // The chooser offers three sources, and each one starts an activity with its own
            // request code. Camera results arrive with 1036, gallery results with 1012, and preset
            // results are recognised by resultCode.
            final ChooseHeadImgDialog chooseDialog = new ChooseHeadImgDialog(this);
            chooseDialog.setListener(new ChooseHeadImgDialog.HeadImgChooseListener() {
                @Override
                public void onCameraClick() {
                    // The API level decides below whether the camera gets a file Uri or a content
                    // Uri.
                    int currentapiVersion = Build.VERSION.SDK_INT;

                    // Recreates the directory if it was removed since onCreate, because the camera
                    // needs somewhere to write the file.
                    File outputImage = new File(photoSavePath, photoFileName);
                    File outputDir = outputImage.getParentFile();
                    if (outputDir != null && !outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    // Deleting the old file matters because photoFileName never changes. A
                    // cancelled capture then leaves no file, and onActivityResult reports the
                    // cancel instead of cropping a stale photo.
                    if (outputImage.exists()) {
                        outputImage.delete();
                    }
                    // Below API 24 a file Uri is passed directly. From API 24 on, passing a file
                    // Uri to another app throws FileUriExposedException, so a MediaStore row whose
                    // DATA column points at the same file supplies a content Uri instead.
                    if (currentapiVersion < 24) {
                        Intent intent1 = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的存储路径
                        Uri mOutPutFileUri = Uri.fromFile(outputImage);
                        intent1.putExtra(MediaStore.Images.Media.ORIENTATION,0);
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                        // 1036 routes to the crop step in onActivityResult, which looks for the
                        // file at photoSavePath + photoFileName.
                        startActivityForResult(intent1, 1036);

                    } else {
                        //通过ContentResolver插入记录得到一个content类型的Uri
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
                        Uri uri = EditPersonalInfoActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent1, 1036);
                    }
                }

                @Override
                public void onPhotoClick() {
                    // Opens an image picker over external images. Its result, under code 1012,
                    // carries a content Uri in the intent data.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 1012);
                }

                @Override
                public void onDefaultClick() {

                    // Passes the current portraitId so the preset picker knows the current choice.
                    // Its reply is matched in onActivityResult by resultCode rather than by
                    // requestCode.
                    Intent intent = new Intent(EditPersonalInfoActivity.this,
                            ChooseHeadImgActivity.class);
                    intent.putExtra(ExtraKeys.headImageIdKey, portraitId);
                    startActivityForResult(intent,
                            ExtraKeys.requestCodeSecond);
                }
            });
            chooseDialog.show();
        } else {
            // The message lists the two permissions requested. Code 1 matches the value checked in
            // onPermissionsDenied.
            PermissionUtils
                    .requestPermissions(
                            this,
                            "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                            1, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        LogUtils.printLong("wang","onActivityResult,requestCode:"+requestCode);
        if (resultCode == ExtraKeys.requestCodeSecond) {
            // An id of 0 means no preset was picked. The default picture is shown and nothing is
            // sent to the server.
            newPortraitId = data.getIntExtra(ExtraKeys.headImageIdKey, 0);
            if (newPortraitId == 0) {
                headImage.setImageResource(R.drawable.default_picture);
            } else {
                // Posts only when the id differs from the current portraitId. The local image
                // below is set either way.
                if (portraitId != newPortraitId) {
                    httpParams.clear();
                    httpParams.put("portrait_id", newPortraitId);
                    submitInfoUpdate(httpParams, "正在更新头像...");
                }
                // Preset ids start at 1, so the array index is the id minus one. For example, id 3
                // reads headimgArray[2].
                int resId = HeadImageUtils.headimgArray[newPortraitId - 1];
                headImage.setImageResource(resId);
            }
        }else  if(requestCode == 1036){

            // Success is judged by whether the file exists rather than by resultCode. Since the
            // file was deleted before capture, a missing file means the user cancelled.
            String photoPath = photoSavePath + photoFileName;
            File file = new File(photoPath);
            if(file.exists()){
                Intent intent = new Intent(EditPersonalInfoActivity.this,
                        ImgCutActivity.class);
                intent.putExtra("path", photoPath);
                startActivityForResult(intent, 11);
            }else{
                ToastUtils.show("取消拍照");
            }
        }else if(requestCode == 1012){
            // data is null when the picker returns without a selection. The flow then stops, and
            // no crop or upload happens.
            if(data==null){
	            LogUtils.debug("wang","data==null");
                return;
            }
            // Turns the picked content Uri into a file path, because ImgCutActivity takes a path
            // extra in both the camera and gallery branches.
            String path = ImagePathUtils.getPathFromUri(EditPersonalInfoActivity.this,
                    data.getData());

            Intent intent = new Intent(EditPersonalInfoActivity.this,
                    ImgCutActivity.class);
            intent.putExtra("path", path);
	        LogUtils.printLong("wang","path:"+path);
            startActivityForResult(intent, 11);
        }else if(requestCode == 11){
            // A crop that returns no data ends the flow without showing waitDialog.
            if(data==null){
                return;
            }
            // waitDialog is shown before the upload starts and stays up through ImageUploader and
            // submitPortraitUpdate, whose callbacks dismiss it.
            waitDialog.show();
            String path=data.getStringExtra("path");
	        LogUtils.printLong("wang","temppath:"+path);
            uploadHeadImage(path);

        }
    }

    private void uploadHeadImage(final String  path){
        // Uploads the one cropped file and hands waitDialog to ImageUploader. On success, the
        // first returned URL is posted as portrait_url, and the local path is passed on only for
        // logging.
        List<String> imgPaths=new ArrayList<>();
        imgPaths.add(path);
        ImageUploader.fetchTokenAndUpload(this, imgPaths, waitDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(List<String> imgUrlList) {
                LogUtils.printLong("wang","上传完成了,result:"+imgUrlList.get(0));
                HttpParams params=new HttpParams();
                params.put("portrait_url",imgUrlList.get(0));

                submitPortraitUpdate(params,path,waitDialog);

            }
        });
    }

    /**
     * 向服务器提交头像更改
     */
    private void submitPortraitUpdate(HttpParams params, final String path, final Dialog dialog) {

        // Posts to the same endpoint as submitInfoUpdate through the shared requester. Unlike that
        // method, success waits for Glide to load the new url before refreshing the labels and
        // dismissing the dialog.
        requester.postForClass(UrlConstants.userInfoModify, params, ModifyUserInfoResponseBean.class, "EditPersonalInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                handleSuccess((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToNull(String tag) {
                // Every failure path dismisses the dialog passed in, which is waitDialog when
                // called from uploadHeadImage.
                dialog.dismiss();
                LogUtils.printLong("EditPersonalInfoActivity", tag);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
                //请求失败,可能因为网络等原因
                if (!NetworkStateUtils
                        .isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            // Copies the returned fields except signature, which keeps its current value.
            public void handleSuccess(final ModifyUserInfoResponseBean commitBean) {

                ModifyUserInfoData modifyUserInfoData = commitBean.data;
                username = modifyUserInfoData.username;
                phone = modifyUserInfoData.phone;
                portraitId = modifyUserInfoData.portrait_id;
                companyName = modifyUserInfoData.company_name;
                companyRegion = modifyUserInfoData.company_region;
                createDate = modifyUserInfoData.create_date;
                portraitUrl = modifyUserInfoData.portrait_url;

                // Loads the returned url into headImage. The dialog is dismissed in both Glide
                // callbacks, and returning false lets Glide apply its usual result to the target:
                // the drawable on success, the error handling on failure.
                Glide.with(EditPersonalInfoActivity.this).load(modifyUserInfoData.portrait_url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException glideException,
                                             Object o, Target<Drawable> target, boolean b) {
                                dialog.dismiss();
                                ToastUtils.show("图片加载失败");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o,
                                             Target<Drawable> target, DataSource dataSource, boolean b) {
                                // The refresh and the broadcast happen only after the image has
                                // loaded. If the load fails, only the toast is shown, even though
                                // the server already accepted the new url.
                                refreshViews();
                                Intent intent = new Intent();
                                intent.setAction(ActionKeys.modifyUserInfoAction);
                                EditPersonalInfoActivity.this.sendBroadcast(intent);
                                LogUtils.printLong("wang","path:"+path);
                                // Loads the avatar once more through AvatarHelper, using the id
                                // and url from the response.
                                AvatarHelper.loadAvatar(EditPersonalInfoActivity.this,headImage,commitBean.data.portrait_id,commitBean.data.portrait_url);
                                dialog.dismiss();
                                return false;
                            }
                        }).into(headImage);

                LogUtils.printLong("wang", "上传到服务器之后的头像url:" + modifyUserInfoData.portrait_url);
            }

            // Same verify handling as the other requests: clear the stored token and open login.
            public void handleVerifyError(ModifyUserInfoResponseBean commitBean) {
                dialog.dismiss();
                ToastUtils.show(commitBean.err_msg);
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);
            }

            public void handleOtherError(ModifyUserInfoResponseBean commitBean) {
                dialog.dismiss();
                ToastUtils.show(commitBean.err_msg);
            }

        });
    }


    /**
     * 编辑昵称
     */
    private void editNickname() {
        // The trimmed current username is the baseline, so an unchanged name sends nothing and a
        // null username counts as empty.
        final String nicknameHasSet = username == null ? "" : username.trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText et_nickname = (EditText) inflate.findViewById(
                R.id.dialog_etit_et_nickname);
        // The edit field accepts at most 10 characters, so text longer than that cannot be
        // entered.
        et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                10)});
        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        // The text is filled when the dialog shows, with the cursor at the end. For example, a
        // 4-character name gets selection 4.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                et_nickname.setText(TextUtils.isEmpty(nicknameHasSet) ? ""
                        : nicknameHasSet);
                et_nickname.setSelection(TextUtils.isEmpty(nicknameHasSet) ? 0
                        : nicknameHasSet.length());
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nicknameTosubmit = et_nickname.getText().toString()
                        .trim();
                // Empty input only shows a toast. The dialog still closes below, so the user must
                // reopen it to try again.
                if (TextUtils.isEmpty(nicknameTosubmit)) {
                    ToastUtils.show("昵称不能为空");
                } else {
                    if (!nicknameTosubmit.equals(nicknameHasSet)) {
                        httpParams.clear();
                        httpParams.put("username", nicknameTosubmit);
                        submitInfoUpdate(httpParams, "正在更新昵称...");
                    }
                }
                // The dialog closes right after the request starts. The result arrives later
                // through submitInfoUpdate's callbacks.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 编辑年龄
     */
    private void editAge() {
        // The age is read back from ageText, because no profile field holds it.
        final String ageHaveSet = ageText.getText().toString().trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_age, null);
        final EditText et_age = (EditText) inflate.findViewById(R.id.dialog_etit_et_age);
        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            public void onShow(DialogInterface dialog) {
                et_age.setText(TextUtils.isEmpty(ageHaveSet) ? ""
                        : ageHaveSet);
                et_age.setSelection(TextUtils.isEmpty(ageHaveSet) ? 0
                        : ageHaveSet.length());
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String ageTosubmit = et_age.getText().toString()
                        .trim();
                // Only the label changes. Nothing is posted, and refreshViews never rewrites
                // ageText, so the value lasts only as long as this screen.
                ageText.setText(TextUtils.isEmpty(ageTosubmit) ? "" : ageTosubmit);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 编辑性别
     */
    private void editGender() {
        // An empty label makes male the initial selection. Any non-empty label other than the male
        // string preselects female in onShow.
        gender = TextUtils.isEmpty(genderText.getText().toString().trim()) ?
                getResources().getString(R.string.mine_info_gender_male) : genderText.getText().toString().trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_gender, null);

        RelativeLayout male_Rl = (RelativeLayout) inflate.findViewById(R.id.dialog_edit_rl_male);
        RelativeLayout famale_Rl = (RelativeLayout) inflate.findViewById(R.id.dialog_edit_rl_famale);
        final ImageView male_Iv = (ImageView) inflate.findViewById(R.id.dialog_edit_iv_gender_male);
        final ImageView famale_Iv = (ImageView) inflate.findViewById(R.id.dialog_edit_iv_gender_famale);

        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                if (getResources().getString(R.string.mine_info_gender_male).equals(gender)) {
                    male_Iv.setSelected(true);
                    famale_Iv.setSelected(false);
                } else {
                    male_Iv.setSelected(false);
                    famale_Iv.setSelected(true);
                }
            }
        });
        // Row taps only move the highlight and update the gender field. Nothing reaches the label
        // until confirm.
        male_Rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_Iv.setSelected(true);
                famale_Iv.setSelected(false);
                gender = EditPersonalInfoActivity.this.getResources().getString(R.string.mine_info_gender_male);

            }
        });
        famale_Rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male_Iv.setSelected(false);
                famale_Iv.setSelected(true);
                gender = EditPersonalInfoActivity.this.getResources().getString(R.string.mine_info_gender_famale);
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only genderText changes, and gender is never posted. An empty gender falls back
                // to the male string.
                genderText.setText(TextUtils.isEmpty(gender) ? getResources().getString(R.string.mine_info_gender_male) : gender);
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * 编辑个性签名
     */
    private void editSign() {
        // The baseline is the displayed signature label, not the signature field.
        final String nicknameHasSet = signText.getText().toString().trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_sign, null);
        final EditText et_sign = (EditText) inflate.findViewById(
                R.id.dialog_etit_et_sign);
        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                et_sign.setText(TextUtils.isEmpty(nicknameHasSet) ? ""
                        : nicknameHasSet);
                // The cursor is capped at position 38. For example, a 50-character signature gets
                // selection 38, and a 12-character one gets 12.
                et_sign.setSelection(TextUtils.isEmpty(nicknameHasSet) ? 0 : (nicknameHasSet.length()>38?38:nicknameHasSet.length()));
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String nicknameTosubmit = et_sign.getText().toString()
                        .trim();
                // Posts when the trimmed text is empty or differs from the baseline. Clearing an
                // existing signature posts an empty string, and submitting empty when it was
                // already empty also posts; an unchanged non-empty signature is skipped.
                if (TextUtils.isEmpty(nicknameTosubmit) || !nicknameTosubmit.equals(nicknameHasSet)) {
                    httpParams.clear();
                    httpParams.put("signature", nicknameTosubmit);
                    submitInfoUpdate(httpParams, "正在更新个性签名...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 向服务器提交更改
     */
    private void submitInfoUpdate(HttpParams params, String msg) {
        // Shows waitDialog only when it is not already visible, so the preset-avatar path and the
        // field editors share the same single dialog.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
        // The response carries the full ModifyUserInfoData. All mirrored fields, signature
        // included, are replaced from it before refreshViews.
        requester.postForClass(UrlConstants.userInfoModify, params, ModifyUserInfoResponseBean.class, "EditPersonalInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                handleSuccess((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((ModifyUserInfoResponseBean) o);
            }

            @Override
            public void errorDueToNull(String tag) {
                // A null result only shows a toast. The labels keep their old values because the
                // mirrored fields were not changed.
                waitDialog.dismiss();
                LogUtils.printLong("EditPersonalInfoActivity", tag);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                //请求失败,可能因为网络等原因
                if (!NetworkStateUtils
                        .isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            public void handleSuccess(final ModifyUserInfoResponseBean commitBean) {
                ModifyUserInfoData modifyUserInfoData = commitBean.data;
                username = modifyUserInfoData.username;
                phone = modifyUserInfoData.phone;
                portraitId = modifyUserInfoData.portrait_id;
                companyName = modifyUserInfoData.company_name;
                companyRegion = modifyUserInfoData.company_region;
                createDate = modifyUserInfoData.create_date;
                signature = modifyUserInfoData.signature;
                portraitUrl = modifyUserInfoData.portrait_url;
                refreshViews();
                // The broadcast carries no extras; receivers get only the action name.
                Intent intent = new Intent();
                intent.setAction(ActionKeys.modifyUserInfoAction);
                EditPersonalInfoActivity.this.sendBroadcast(intent);
                waitDialog.dismiss();
            }

            // The stored token is cleared before login opens, matching the handling of the fetch
            // and portrait requests.
            public void handleVerifyError(ModifyUserInfoResponseBean commitBean) {
                waitDialog.dismiss();
                ToastUtils.show(commitBean.err_msg);
                SpUtils.put(EditPersonalInfoActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity.this, null);
            }

            public void handleOtherError(ModifyUserInfoResponseBean commitBean) {
                waitDialog.dismiss();
                ToastUtils.show(commitBean.err_msg);
            }

        });
    }

    /**
     * 编辑公司名称
     */
    private void editCompanyName() {
        // The baseline is the displayed label. An unchanged name sends nothing, and an empty name
        // is rejected with a toast.
        final String nicknameHasSet = companyNameText.getText().toString()
                .trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_cpyname, null);
        final EditText et_sign = (EditText) inflate.findViewById(
                R.id.dialog_etit_et_cpyname);
        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                et_sign.setText(TextUtils.isEmpty(nicknameHasSet) ? ""
                        : nicknameHasSet);
                et_sign.setSelection(TextUtils.isEmpty(nicknameHasSet) ? 0
                        : nicknameHasSet.length());
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cpyNameTosubmit = et_sign.getText().toString().trim();
                if (TextUtils.isEmpty(cpyNameTosubmit)) {
                    ToastUtils.show("公司名称不能为空");
                } else {
                    if (!cpyNameTosubmit.equals(nicknameHasSet)) {
                        httpParams.clear();
                        // Posts company_name alone. On success, refreshViews shows the returned
                        // value in companyNameText.
                        httpParams.put("company_name", cpyNameTosubmit);
                        submitInfoUpdate(httpParams, "正在更新公司名称...");
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 编辑公司地址
     */
    private void editCompanyAddress() {
        // Same pattern as editCompanyName. The value is posted as company_region, which
        // refreshViews shows in companyAddressText.
        final String nicknameHasSet = companyAddressText.getText().toString()
                .trim();
        View inflate = View.inflate(this, R.layout.dialog_edit_cpyaddress, null);
        final EditText et_sign = (EditText) inflate.findViewById(
                R.id.dialog_etit_et_cpyaddress);
        Button btConfirm = (Button) inflate.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) inflate.findViewById(R.id.dialog_bt_cancel);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflate);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                et_sign.setText(TextUtils.isEmpty(nicknameHasSet) ? ""
                        : nicknameHasSet);
                et_sign.setSelection(TextUtils.isEmpty(nicknameHasSet) ? 0
                        : nicknameHasSet.length());
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cpyNameTosubmit = et_sign.getText().toString().trim();
                if (TextUtils.isEmpty(cpyNameTosubmit)) {
                    ToastUtils.show("公司地址不能为空");
                } else {
                    if (!cpyNameTosubmit.equals(nicknameHasSet)) {
                        httpParams.clear();
                        // The server's returned company_region, not the typed text, is what ends
                        // up in the label after success.
                        httpParams.put("company_region", cpyNameTosubmit);
                        submitInfoUpdate(httpParams, "正在更新地址...");
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide finish as the on-screen back button instead of the default back
        // behaviour.
        finishActivityWithSlide(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils with this activity as the callback, which leads
        // to onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 1 is the one requested in chooseHeadImage. Denials for any other code are ignored
        // here.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
	    super.onDestroy();
	    // Glide's clearMemory must run on the main thread, so it is called only when this code is
	    // on it.
	    if(com.bumptech.glide.util.Util.isOnMainThread()){
		    com.bumptech.glide.Glide.get(this).clearMemory();
	    }

    }
}
