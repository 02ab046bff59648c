/*
 * Shows and edits the signed-in user's profile on one screen. The profile fields are filled from
 * the UserInfoManager cache or, when that is empty, from a user-info request, and refreshViews
 * draws them. Tapping a row opens a small dialog: nickname, signature, company name and company
 * address are posted to the modify endpoint through submitUserInfo, while age and gender only
 * change their labels. The avatar row goes through a camera, gallery or built-in picture choice,
 * then a crop screen, an upload and a portrait post, chained by request codes in onActivityResult.
 * Successful modify responses overwrite the profile fields, redraw the views and send the
 * modifyUserInfoAction broadcast; a verification error clears the stored token and opens login.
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
import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageUploader;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.UserCommonInfo;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoData;
import com.norvarel.lansarex.net.bean.user.ModifyUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.user.UserCategoryInfo;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.account.ChooseHeadImgActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.ChooseHeadImgDialog;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.imgcut.ImagePathUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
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

public class EditPersonalInfoActivity2 extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback {

    /**
     * View references, all looked up in initViews; every method that touches them needs initViews
     * to have run first, which onCreate arranges.
     */
    private ImageView backIcon;
    private RelativeLayout headImgLayout, nicknameLayout, ageLayout, genderLayout;
    private RelativeLayout signLayout, cpyNameLayout, cpyAddressLayout, phoneLayout;
    private RelativeLayout attestationLayout, createTimeLayout;
    private CircleImageView headImg;
    private TextView nicknameText, ageText, genderText, signText;
    private TextView cpyNameText, cpyAddressText, phoneText;
    private TextView attestationText, createTimeText;

    /**
     * Profile values shared by both load paths and both modify callbacks. Each writer overwrites
     * them, and refreshViews renders whatever they hold at the time it runs.
     */
    private String username, phone, companyName, companyRegion, dateJoined, createDate, signature;
    /**
     * Verification flag from the profile data; refreshViews treats any value above zero as
     * verified and zero or less as unverified.
     */
    private int isVerify;
    //当前的头像id,新选择的头像id
    private int portraitId, newPortraitId;
    private String gender;
    private String portraitUrl;

    /**
     * One requester shared by submitUserInfo and submitPortrait. Each submit replaces its
     * listener, so the callback that handles a reply is the one attached by the latest submit.
     */
    private HttpRequester requester;

    Dialog waitDialog;//等待弹窗。
    private Gson gson;

    private RelativeLayout cpyaddress_dialogLayout;
    private TextView cpyaddress_detail_txt;
    private String defaultProvince = "广东省";
    private String defaultCity = "深圳市";
    private String defaultDistrict = "南山区";

    /**
     * Parameter set reused by the single-field edits. Each edit clears it before putting its one
     * key, so a nickname post carries only "username" and no key left over from an earlier edit.
     */
    private HttpParams httpParams;

    private String photoSavePath;//保存到sd卡的路径
    private String photoFileName;//图片的名字

    private Dialog loadingDialog;// loading框

    private ImageView failureTipIcon;//加载失败ico
    private LinearLayout failureTipLayout;//加载失败提示布局
    private TextView failureTipText;//加载失败提醒文字
    private ScrollView contentScroll;//主体内容


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose lookups search this content view.
        setContentView(R.layout.activity_edit_info_old);
        gson = new Gson();
        // The helper requests and the wait dialog are built before any user action, because
        // submitUserInfo and the crop result use them directly.
        requester = new HttpRequester<>(this);
        httpParams = new HttpParams();

        initViews();
        waitDialog = DialogHelper.createTipDialog(this, "请稍等..");

        // initViews must run first, because this call and setListeners below use the views
        // and loadingDialog it creates.
        loadUserInfo();
        //初始化点击事件
        setListeners();

        // The camera output folder on external storage, created here if it is missing;
        // onCameraClick and the 1036 result both build the photo path from this value plus
        // photoFileName.
        photoSavePath = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "cache" + File.separator;
        File file = new File(photoSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        LogUtils.printLong("wang", "photoSavePath:" + photoSavePath);
        // The name is taken from the clock once per activity creation, so every camera capture
        // made in this instance writes to, and is read back from, the same file.
        photoFileName = String.valueOf(System.currentTimeMillis()) + ".png";
    }

    /**
     * Fetches the full profile from the server and routes each outcome: success fills the fields
     * and shows the content; server errors, network failures and empty replies hide the content
     * and show the tap-to-retry failure layout.
     */
    private void requestUserInfo() {
        loadingDialog.show();
        HttpRequester httpRequester = new HttpRequester<>(this);
        // A fresh requester is used here rather than the shared field, so this fetch's listener is
        // not replaced by a later modify call.
        httpRequester.getForClass(UrlConstants.userRegisterMain, GetUserInfoResponseBean.class, "EditPersonalInfoActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object object) {
                handleUserInfoSuccess((GetUserInfoResponseBean) object);
            }

            @Override
            public void errorDueToOthers(Object object) {
                handleOtherError((GetUserInfoResponseBean) object);
            }


            @Override
            public void errorDueToVerify(Object object) {
                handleVerifyError((GetUserInfoResponseBean) object);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Both branches show the failure layout, which is clickable and reruns
                // loadUserInfo; the branch only chooses between the offline message and the
                // generic load-failure message.
                loadingDialog.dismiss();

                // With no network at all, the offline icon and text are shown; otherwise the
                // request failed for another reason, so a load-failure tip, a log entry and a
                // toast are used.
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity2.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentScroll.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditPersonalInfoActivity2.this, failureTipIcon, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentScroll.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity2.this, failureTipIcon, failureTipText);
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void errorDueToNull(String msg) {
                loadingDialog.dismiss();
                LogUtils.printLong("EditPersonalInfoActivity", msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity2.this, failureTipIcon, failureTipText);
            }

            // The cache is refreshed before the fields are set, so a later loadUserInfo, such as
            // one from the retry tap, can read this data locally instead of requesting it again.
            private void handleUserInfoSuccess(GetUserInfoResponseBean bean) {
                loadingDialog.dismiss();
                UserInfoData data = bean.data;
                //数据入库，统一管理
                UserInfoManager.updateFromUserInfoData(data);

                // The data goes to UserInfoManager before this null check.
                if (data != null) {
                    username = data.username;
                    UserCategoryInfo category_info = data.category_info;
                    // The name, picture id and category JSON are also written to shared
                    // preferences under the login keys, keeping those stored values in line with
                    // the server copy.
                    SpUtils.putString(EditPersonalInfoActivity2.this, ExtraKeys.loginUserName, username);
                    SpUtils.putInt(EditPersonalInfoActivity2.this, ExtraKeys.loginUserHeadImageId, data.portrait_id);
                    SpUtils.putString(EditPersonalInfoActivity2.this, ExtraKeys.loginUserCategoryJson, gson.toJson(category_info));
                    portraitId = data.portrait_id;
                    phone = data.phone;
                    companyName = data.company_name;
                    companyRegion = data.company_region;
                    createDate = data.create_date;
                    portraitUrl = data.portrait_url;
                    dateJoined = data.date_joined;
                    isVerify = data.is_verify;
                    signature = data.signature;
                }
                // The content is shown even when data was null; the fields then keep any earlier
                // values and refreshViews draws their placeholders.
                contentScroll.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);
                refreshViews();
            }

            // A verification failure clears the stored token to an empty string and opens the
            // login screen, while this screen is left showing the failure layout.
            private void handleVerifyError(GetUserInfoResponseBean bean) {
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                SpUtils.putString(EditPersonalInfoActivity2.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity2.this, null);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity2.this, failureTipIcon, failureTipText);
            }

            private void handleOtherError(GetUserInfoResponseBean bean) {
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);
                NetworkStateUtils.showLoadFailure(EditPersonalInfoActivity2.this, failureTipIcon, failureTipText);
            }
        });
    }

    /**
     * Finds every view and builds loadingDialog. Both the content and the failure layout start
     * hidden, so nothing shows until a load path makes one of them visible.
     */
    private void initViews() {
        loadingDialog = DialogHelper.createTipDialog(this, "获取用户资料中...");
        backIcon = (ImageView) findViewTyped(R.id.mine_info_iv_back);

        headImgLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_headimg);
        headImg = (CircleImageView) findViewTyped(R.id.mine_info_civ_headimg);

        nicknameLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_nickname);
        nicknameText = (TextView) findViewTyped(R.id.mine_info_tv_nickname);

        ageLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_age);
        ageText = (TextView) findViewTyped(R.id.mine_info_tv_age);

        genderLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_gender);
        genderText = (TextView) findViewTyped(R.id.mine_info_tv_gender);

        signLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_sign);
        signText = (TextView) findViewTyped(R.id.mine_info_tv_sign);

        phoneLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_phonenumber);
        phoneText = (TextView) findViewTyped(R.id.mine_info_tv_phonenumber);

        cpyNameLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_company_name);
        cpyNameText = (TextView) findViewTyped(R.id.mine_info_tv_company_name);

        cpyAddressLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_company_address);
        cpyAddressText = (TextView) findViewTyped(R.id.mine_info_tv_company_address);

        attestationLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_company_attestation);
        attestationText = (TextView) findViewTyped(R.id.mine_info_tv_company_attestation);

        createTimeLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_account_createtime);
        createTimeText = (TextView) findViewTyped(R.id.mine_info_tv_account_createtime);


        contentScroll = (ScrollView) findViewTyped(R.id.mine_info_sv_content);
        failureTipLayout = (LinearLayout) findViewTyped(R.id.mine_info_ll_failure_tip);
        failureTipText = (TextView) findViewTyped(R.id.mine_info_tv_failure_tip);
        failureTipIcon = (ImageView) findViewTyped(R.id.mine_info_iv_failure_tip);
        contentScroll.setVisibility(View.GONE);//内容可见性
        failureTipLayout.setVisibility(View.GONE);//加载失败可见性

        //公司详细地址
        cpyaddress_dialogLayout = (RelativeLayout) findViewTyped(R.id.mine_info_rl_company_address_detail);
        cpyaddress_detail_txt = (TextView) findViewTyped(R.id.mine_info_tv_company_address_detail);
    }

    /**
     * Prefers the cached profile: when UserInfoManager has data the fields are filled and drawn at
     * once with no network call; only a null cache leads to requestUserInfo and its loading
     * dialog.
     */
    private void loadUserInfo() {
        UserCommonInfo data = UserInfoManager.getUserInfo();
        if (data != null) {
            username = data.username;
            portraitId = data.portrait_id;
            phone = data.phone;
            companyName = data.company_name;
            companyRegion = data.company_region;
            createDate = data.create_date;
            //本地数据，直接刷新
            LogUtils.printLong("EditPersonalInfoActivity", "本地有数据");
            // The content is made visible before refreshViews runs, which also hides a failure
            // layout left over from an earlier failed load that the retry tap led back here.
            contentScroll.setVisibility(View.VISIBLE);
            failureTipLayout.setVisibility(View.GONE);
            dateJoined = data.date_joined;
            isVerify = data.is_verify;
            signature = data.signature;
            portraitUrl = data.portrait_url;
            refreshViews();
        } else {
            requestUserInfo();
            LogUtils.printLong("EditPersonalInfoActivity", "本地有数据,但是为空,重新获取");
        }
    }

    /**
     * Redraws the avatar and every label from the fields. It reads dateJoined and isVerify, which
     * both load paths set.
     */
    private void refreshViews() {
        // The avatar is drawn from both the picture id and the URL; AvatarHelper decides which one
        // wins.
        AvatarHelper.loadAvatar(this,headImg,portraitId,portraitUrl);

        // Empty or null values get placeholders: a prompt text for nickname and phone, an empty
        // string for signature and company fields.
        nicknameText.setText(TextUtils.isEmpty(username) ? "您还未设置昵称" : username);
        signText.setText(TextUtils.isEmpty(signature) ? "" : signature);
        phoneText.setText(TextUtils.isEmpty(phone) ? "您还未设置联系方式" : phone);
        cpyNameText.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        cpyAddressText.setText(TextUtils.isEmpty(companyRegion) ? "" : companyRegion);
        // Only the part before the first space is shown; for a value made of a day part, a space
        // and a time part, the label shows just the day part. A value with no space is shown
        // whole.
        if (TextUtils.isEmpty(dateJoined)) {
            createTimeText.setText("~注册时间未知~");
        } else {
            String[] splitArr = dateJoined.split(" ");
            createTimeText.setText(splitArr[0]);
        }

        // A value of 1 shows the verified label; 0 or a negative value shows the unverified one.
        if (isVerify > 0) {
            //大于0代表已认证
            attestationText.setText("已认证");
        } else {
            attestationText.setText("未认证");
        }
    }


    /**
     * Every row, the back icon and the failure layout report to onClick, which tells them apart by
     * view id.
     */
    private void setListeners() {
        backIcon.setOnClickListener(this);
        headImgLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        cpyAddressLayout.setOnClickListener(this);
        cpyNameLayout.setOnClickListener(this);
        attestationLayout.setOnClickListener(this);
        createTimeLayout.setOnClickListener(this);
        // The failure layout doubles as a retry button.
        failureTipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone, verification and create-time rows have listeners but no case here, so taps on
        // them fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.mine_info_iv_back://返回键
                finishActivityWithSlide(this);
                break;
            case R.id.mine_info_rl_headimg://修改头像
                pickHeadImage();
                break;
            case R.id.mine_info_rl_nickname://修改昵称
                editNickname();
                break;
            case R.id.mine_info_rl_sign://编辑个性签名
                editSign();
                break;
            case R.id.mine_info_rl_company_name://编辑公司名称
                editCompanyName();
                break;

            case R.id.mine_info_rl_company_address://编辑公司地址
                editCompanyAddress();
                break;

            case R.id.mine_info_rl_age:
                editAge();
                break;
            case R.id.mine_info_rl_gender:
                editGender();
                break;


            // Retry goes through loadUserInfo, so the cache is tried first and the server only
            // when the cache is empty.
            case R.id.mine_info_ll_failure_tip:
                loadUserInfo();
                break;
            default:
                break;
        }
    }

    //编辑图片,申请权限,写入sd卡
    @PermissionRequest(1)
    private void pickHeadImage() {
        // Storage is needed for the photo file and the camera for capture; the choice dialog opens
        // only when both are already granted.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            ChooseHeadImgDialog chooseHeadDialog = new ChooseHeadImgDialog(EditPersonalInfoActivity2.this);
            // Each option starts a screen whose result returns to onActivityResult: the camera
            // under 1036, the gallery under 1012 and the built-in picture list under
            // ExtraKeys.requestCodeSecond.
            chooseHeadDialog.setListener(new ChooseHeadImgDialog.HeadImgChooseListener() {
                @Override
                public void onCameraClick() {
                    int sdkVersion = Build.VERSION.SDK_INT;
                    File file = new File(photoSavePath, photoFileName);
                    // Any earlier file with this name is removed first, so the later existence
                    // check on result 1036 can tell a completed capture from a cancelled one.
                    file.delete();
                    if (sdkVersion < Build.VERSION_CODES.N) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        intent.putExtra("orientation", 0);
                        startActivityForResult(intent, 1036);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        ContentValues contentValues = new ContentValues(1);
                        // The DATA column holds the file path, so the camera's output lands at the
                        // same path that the 1036 result checks.
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 1036);
                    }
                }

                @Override
                public void onPhotoClick() {
                    //相册
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Opens a content picker limited to images; the chosen item's Uri comes back
                    // in the result Intent under code 1012.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1012);
                }

                @Override
                public void onDefaultClick() {
                    //默认头像
                    Intent intent2 = new Intent(EditPersonalInfoActivity2.this, ChooseHeadImgActivity.class);
                    // The current picture id is passed along, which lets the picker screen know
                    // the present choice.
                    intent2.putExtra(ExtraKeys.headImageIdKey, portraitId);
                    startActivityForResult(intent2, ExtraKeys.requestCodeSecond);
                }
            });
            chooseHeadDialog.show();
        } else {
            // Asks for the missing permissions with request code 1 and an explanation text; a
            // denial arrives in onPermissionsDenied with that same code.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded so PermissionUtils can sort it into onPermissionsGranted
        // or onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, EditPersonalInfoActivity2.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 1, the image-picking request, has a message; other codes are ignored.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.printLong("wang", "onActivityResult,requestCode:" + requestCode);
        if (resultCode == ExtraKeys.requestCodeSecond) {
            //选中的头像id
            newPortraitId = data.getIntExtra(ExtraKeys.headImageIdKey, 0);
            //设置新选择的头像,只有当选择与之前不一样的头像时再去更新请求
            if (newPortraitId == 0) {
                // Id 0 means no built-in picture; the placeholder is shown and no request is sent.
                headImg.setImageResource(R.drawable.default_picture);
            } else {
                // The server is only asked to change the picture when the chosen id differs from
                // the current one, so picking the same picture costs no request.
                if (portraitId != newPortraitId) {
                    httpParams.clear();
                    httpParams.put("portrait_id", newPortraitId);
                    submitUserInfo(httpParams, "正在更新头像...");
                }
                // Built-in picture ids start at 1 while the array starts at 0, so id 3 shows
                // headimgArray[2].
                headImg.setImageResource(HeadImageUtils.headimgArray[newPortraitId - 1]);
            }
        } else if (requestCode == 1036) {
            //拍照
            String path = photoSavePath + photoFileName;
            File file = new File(path);
            // The file exists only if the camera wrote it, because onCameraClick deleted it before
            // launching.
            if (file.exists()) {
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", path);
                // Both camera and gallery images go through the crop screen, which returns the
                // cropped file path under code 11.
                startActivityForResult(intent, 11);


            } else {
                ToastUtils.show("取消拍照");
            }
        } else if (requestCode == 1012) {
            //相册
            if (data == null) {
                LogUtils.debug("wang", "data==null");
            } else {
                //调用选择了图片之后的方法
                String path = ImagePathUtils.getPath(this, data.getData());
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", path);
                LogUtils.printLong("wang", "path:" + path);
                startActivityForResult(intent, 11);
            }
        } else if (requestCode == 11) {
            // The wait dialog shown here is passed through the upload to submitPortrait, which
            // dismisses it when the portrait post ends.
            if (data != null) {
                waitDialog.show();
                final String path = data.getStringExtra("path");//裁剪之后的截图路径
                LogUtils.printLong("wang", "temppath:" + path);
                //调用上传方法
                uploadHeadImage(path);
            }
        }
    }

    /**
     * Wraps the single cropped file in a list because ImageUploader works on lists, then posts the
     * first returned URL as the new portrait.
     */
    private void uploadHeadImage(final String path) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The upload gets a token, sends the file and calls back with the resulting URLs;
        // waitDialog is handed over so the uploader can use it too.
        ImageUploader.fetchTokenAndUpload(this, paths, waitDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> result) {
                LogUtils.printLong("wang", "上传完成了,result:" + result.get(0));
                HttpParams portraitParams = new HttpParams();
                // The URL at index 0 belongs to the one path in the list.
                portraitParams.put("portrait_url", result.get(0));
                submitPortrait(portraitParams, path, waitDialog);
            }
        });
    }

    /**
     * 上传头像
     *
     * @param PortraitParams portrait参数
     * @param path          路径
     * @param dialog        等待弹窗
     */
    private void submitPortrait(HttpParams PortraitParams, final String path, final Dialog dialog) {
        // Posts only the portrait URL to the same modify endpoint used by submitUserInfo, using
        // the shared requester.
        requester.postForClass(UrlConstants.userInfoModify, PortraitParams, ModifyUserInfoResponseBean.class, "EditPersonalInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object object) {
                handleModifySuccess((ModifyUserInfoResponseBean) object);
            }

            @Override
            public void errorDueToOthers(Object object) {
                handleOtherError((ModifyUserInfoResponseBean) object);
            }


            @Override
            public void errorDueToVerify(Object object) {
                handleVerifyError((ModifyUserInfoResponseBean) object);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Failures only toast and close the dialog; the fields and the avatar keep their
                // old values.
                dialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity2.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

            }

            @Override
            public void errorDueToNull(String msg) {
                dialog.dismiss();
                LogUtils.printLong("EditPersonalInfoActivity", msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            // Fields are updated from the reply first; the redraw and broadcast wait until Glide
            // has actually loaded the new image URL.
            private void handleModifySuccess(final ModifyUserInfoResponseBean bean) {
                ModifyUserInfoData data = bean.data;
                username = data.username;
                phone = data.phone;
                portraitId = data.portrait_id;
                companyName = data.company_name;
                companyRegion = data.company_region;
                createDate = data.create_date;
                portraitUrl = data.portrait_url;
                // The Glide call sits in a try block so an exception thrown while starting the
                // load is only printed and does not end this callback.
                try {
                    Glide.with(EditPersonalInfoActivity2.this)
                            .load(data.portrait_url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    dialog.dismiss();
                                    ToastUtils.show("图片加载失败");
                                    // Returning false lets Glide go on with its normal failure
                                    // handling for the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Only after the image is ready are the labels redrawn and
                                    // other screens told via the modifyUserInfoAction broadcast
                                    // that the profile changed.
                                    refreshViews();
                                    Intent intent = new Intent();
                                    intent.setAction(ActionKeys.modifyUserInfoAction);
                                    sendBroadcast(intent);

                                    LogUtils.printLong("wang", "path:" + path);
                                    // The avatar is also drawn again through AvatarHelper with the
                                    // id and URL from the reply, the same path refreshViews uses.
                                    AvatarHelper.loadAvatar(EditPersonalInfoActivity2.this, headImg, bean.data.portrait_id, bean.data.portrait_url);
                                    dialog.dismiss();
                                    // Returning false lets Glide also set the loaded drawable into
                                    // headImg itself.
                                    return false;
                                }
                            }).into(headImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.printLong("wang", "上传到服务器之后的头像url:" + data.portrait_url);
            }

            // Same handling as the other verification errors: the token is cleared and login
            // opened, but the fields stay unchanged.
            private void handleVerifyError(ModifyUserInfoResponseBean bean) {
                dialog.dismiss();
                ToastUtils.show(bean.err_msg);
                SpUtils.putString(EditPersonalInfoActivity2.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity2.this, null);
            }

            private void handleOtherError(ModifyUserInfoResponseBean bean) {
                dialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }
        });
    }

    /**
     * Shows a dialog prefilled with the current nickname and posts the new one only if it is not
     * empty and differs from the old value.
     */
    private void editNickname() {
        View view = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText nickname_text = (EditText) view.findViewById(R.id.dialog_etit_et_nickname);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);
        //设置最长为十个字符
        nickname_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        // The value is read from username, so when no nickname is set the field starts empty.
        final String currentNickname = username == null ? "" : username.trim();

        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The text is set on show, and the caret goes to its end, so a nickname of 6
                // characters puts the caret at 6.
                nickname_text.setText(TextUtils.isEmpty(currentNickname) ? "" : currentNickname);
                nickname_text.setSelection(TextUtils.isEmpty(currentNickname) ? 0 : currentNickname.length());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nicknameStr = nickname_text.getText().toString().trim();
                // An empty entry only toasts; the dialog still closes, because the dismiss below
                // runs on every path.
                if (TextUtils.isEmpty(nicknameStr)) {
                    ToastUtils.show("昵称不能为空");
                } else if (!nicknameStr.equals(currentNickname)) {
                    httpParams.clear();
                    httpParams.put("username", nicknameStr);
                    submitUserInfo(httpParams, "正在更新昵称...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Edits the age label only; the confirm button sends no request and changes no profile field.
     */
    private void editAge() {
        View view = View.inflate(this, R.layout.dialog_edit_age, null);
        final EditText dialog_et_age = (EditText) view.findViewById(R.id.dialog_etit_et_age);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);
        // The starting value is read from the label itself, so it shows whatever an earlier
        // confirm put there.
        final String currentAge = ageText.getText().toString().trim();

        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialog_et_age.setText(TextUtils.isEmpty(currentAge) ? "" : currentAge);
                dialog_et_age.setSelection(TextUtils.isEmpty(currentAge) ? 0 : currentAge.length());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modifyAge = dialog_et_age.getText().toString().trim();
                // An empty entry clears the label.
                ageText.setText(TextUtils.isEmpty(modifyAge) ? "" : modifyAge);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //简单的性别选择器
    private void editGender() {
        // The starting choice comes from the gender label; an empty label starts the dialog on the
        // male string resource.
        gender = TextUtils.isEmpty(genderText.getText().toString().trim()) ? getResources().getString(R.string.mine_info_gender_male) : genderText.getText().toString().trim();
        View view = View.inflate(this, R.layout.dialog_edit_gender, null);
        final RelativeLayout rl_male = (RelativeLayout) view.findViewById(R.id.dialog_edit_rl_male);
        final RelativeLayout rl_famale = (RelativeLayout) view.findViewById(R.id.dialog_edit_rl_famale);
        final ImageView iv_male = (ImageView) view.findViewById(R.id.dialog_edit_iv_gender_male);
        final ImageView iv_famale = (ImageView) view.findViewById(R.id.dialog_edit_iv_gender_famale);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Any gender value that is not the male string, including the female string, shows
                // the female option selected.
                if (getResources().getString(R.string.mine_info_gender_male).equals(gender)) {
                    iv_male.setSelected(true);
                    iv_famale.setSelected(false);
                } else {
                    iv_male.setSelected(false);
                    iv_famale.setSelected(true);
                }
            }
        });

        rl_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_male.setSelected(true);
                iv_famale.setSelected(false);
                // Each option tap writes the shared gender field at once, so a later cancel leaves
                // it changed even though the label is not.
                gender = getResources().getString(R.string.mine_info_gender_male);
            }
        });
        rl_famale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_male.setSelected(false);
                iv_famale.setSelected(true);
                gender = getResources().getString(R.string.mine_info_gender_famale);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm writes only the label; no request is made.
                String modifyGender = TextUtils.isEmpty(gender) ? getResources().getString(R.string.mine_info_gender_male) : gender;
                genderText.setText(modifyGender);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a dialog prefilled with the signature label and posts the edited text when it changed
     * or is empty.
     */
    private void editSign() {
        View view = View.inflate(this, R.layout.dialog_edit_sign, null);
        final EditText dialog_et_sign = (EditText) view.findViewById(R.id.dialog_etit_et_sign);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);
        // The current value comes from the label, which refreshViews sets to an empty string when
        // there is no signature.
        final String currentSign = signText.getText().toString().trim();

        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);

        final int maxLength = 38;//光标位置上限
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialog_et_sign.setText(TextUtils.isEmpty(currentSign) ? "" : currentSign);
                // The caret goes to the end of the text but no further than 38; a 45-character
                // signature puts it at 38, a 20-character one at 20.
                dialog_et_sign.setSelection(TextUtils.isEmpty(currentSign) ? 0 : currentSign.length() > maxLength ? maxLength : currentSign.length());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modifySign = dialog_et_sign.getText().toString().trim();
                // An empty entry is always submitted, so a signature can be cleared; a non-empty
                // entry is submitted only when it differs from the current text.
                if (TextUtils.isEmpty(modifySign) || !modifySign.equals(currentSign)) {
                    httpParams.clear();
                    httpParams.put("signature", modifySign);
                    submitUserInfo(httpParams, "正在更新个性签名...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a dialog prefilled with the company name label; an empty entry is refused with a
     * toast, and an unchanged one sends nothing.
     */
    private void editCompanyName() {
        View view = View.inflate(this, R.layout.dialog_edit_cpyname, null);
        final EditText dialog_et_cpyname = (EditText) view.findViewById(R.id.dialog_etit_et_cpyname);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);
        final String currentCpyName = cpyNameText.getText().toString().trim();


        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialog_et_cpyname.setText(TextUtils.isEmpty(currentCpyName) ? "" : currentCpyName);
                dialog_et_cpyname.setSelection(TextUtils.isEmpty(currentCpyName) ? 0 : currentCpyName.length());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modifyCpyName = dialog_et_cpyname.getText().toString().trim();
                if (TextUtils.isEmpty(modifyCpyName)) {
                    ToastUtils.show("公司名称不能为空");
                } else if (!modifyCpyName.equals(currentCpyName)) {
                    httpParams.clear();
                    httpParams.put("company_name", modifyCpyName);
                    // Only the company_name key is sent, because httpParams was just cleared.
                    submitUserInfo(httpParams, "正在更新公司名称...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as the company name: refuses empty text and posts company_region only when the
     * trimmed text differs from the label.
     */
    private void editCompanyAddress() {
        View view = View.inflate(this, R.layout.dialog_edit_cpyaddress, null);
        final EditText dialog_et_cpyaddress = (EditText) view.findViewById(R.id.dialog_etit_et_cpyaddress);
        Button confirm_btn = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button cancel_btn = (Button) view.findViewById(R.id.dialog_bt_cancel);
        final String currentCpyAddress = cpyAddressText.getText().toString().trim();

        final Dialog dialog = new Dialog(EditPersonalInfoActivity2.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                dialog_et_cpyaddress.setText(TextUtils.isEmpty(currentCpyAddress) ? "" : currentCpyAddress);
                dialog_et_cpyaddress.setSelection(TextUtils.isEmpty(currentCpyAddress) ? 0 : currentCpyAddress.length());
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String modifyCpyAddress = dialog_et_cpyaddress.getText().toString().trim();
                if (TextUtils.isEmpty(modifyCpyAddress)) {
                    ToastUtils.show("公司地址不能为空");
                } else if (!modifyCpyAddress.equals(currentCpyAddress)) {
                    httpParams.clear();
                    httpParams.put("company_region", modifyCpyAddress);
                    submitUserInfo(httpParams, "正在更新地址...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the wait dialog unless it is already up, posts the given parameters to the modify
     * endpoint and, on success, takes every profile field from the reply and redraws; the message
     * argument is accepted but not shown.
     */
    private void submitUserInfo(HttpParams params, String message) {
        // The check keeps a second show from stacking on a dialog already opened elsewhere in the
        // flow.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
        requester.postForClass(UrlConstants.userInfoModify, params, ModifyUserInfoResponseBean.class, "EditPersonalInfoActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object object) {
                handleModifySuccess((ModifyUserInfoResponseBean) object);
            }

            @Override
            public void errorDueToOthers(Object object) {
                handleOtherError((ModifyUserInfoResponseBean) object);
            }


            @Override
            public void errorDueToVerify(Object object) {
                handleVerifyError((ModifyUserInfoResponseBean) object);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(EditPersonalInfoActivity2.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }

            }

            @Override
            public void errorDueToNull(String msg) {
                waitDialog.dismiss();
                LogUtils.printLong("EditPersonalInfoActivity", msg);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            // Unlike the portrait path, the signature is also taken from the reply here, and the
            // redraw and broadcast happen at once without waiting for any image load.
            private void handleModifySuccess(ModifyUserInfoResponseBean bean) {
                ModifyUserInfoData data = bean.data;

                username = data.username;
                phone = data.phone;
                portraitId = data.portrait_id;
                companyName = data.company_name;
                companyRegion = data.company_region;
                createDate = data.create_date;
                signature = data.signature;
                portraitUrl = data.portrait_url;
                refreshViews();
                Intent intent = new Intent();
                intent.setAction(ActionKeys.modifyUserInfoAction);
                // The broadcast is sent after refreshViews, so this screen already shows the new
                // values when other receivers react.
                sendBroadcast(intent);

                waitDialog.dismiss();
            }

            // Clears the stored token and opens login; the fields keep their values from before
            // the failed post.
            private void handleVerifyError(ModifyUserInfoResponseBean bean) {
                waitDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                SpUtils.putString(EditPersonalInfoActivity2.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditPersonalInfoActivity2.this, null);
            }

            private void handleOtherError(ModifyUserInfoResponseBean bean) {
                waitDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }
        });
    }


    //主线程时清理Glide内存缓存
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's clearMemory must be called on the main thread, so it is skipped when onDestroy
        // runs on any other thread.
        if (Util.isOnMainThread()) {
            Glide.get(this).clearMemory();
        }
    }

    //返回键监听返回事件
    @Override
    public void onBackPressed() {
        // Back goes through the same slide-out finish as the back icon.
        finishActivityWithSlide(this);
    }
}
