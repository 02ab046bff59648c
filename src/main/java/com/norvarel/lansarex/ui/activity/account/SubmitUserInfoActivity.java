/*
 * Collects a display name and an avatar from a newly registered user and posts them to the
 * registration endpoint. The avatar is either a random built-in index, one chosen in
 * ChooseHeadImgActivity, or a camera or gallery photo that is cropped in ImgCutActivity and then
 * uploaded, with the returned URL kept in portraitUrl. onActivityResult chains these steps by
 * request code: camera (1036) or gallery (1012) leads to the crop (11), and the crop's result
 * starts the upload. A successful submit stores the returned profile and IM credentials, sends
 * broadcasts for identity and login, and opens MainActivityTemp.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageUploader;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ChooseHeadImgDialog;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.imgcut.ImagePathUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 提交用户资料页面
 */
public class SubmitUserInfoActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback {
    private ImageView backImage;
    private EditText nameEdit;
    private CircleImageView headImage;
    private Button finishButton;

    /**
     * Sent as portrait_id on every submit, even when an uploaded photo also sets portraitUrl.
     */
    private int headIndex;
    private Dialog loadingDialog;
    /**
     * URL returned by the image upload. Null or empty means no photo, so submitUserInfo leaves
     * portrait_url out; picking a built-in avatar clears it.
     */
    private String portraitUrl;
    /**
     * Value given to start, used as the analytics profile ID after a successful submit.
     */
    private String sourceTag;
    private String userName;

    /**
     * The camera writes to cacheDir + imageName, and onActivityResult checks that same path. Both
     * are fixed once in initData, so every capture in one visit writes the same file.
     */
    private String cacheDir, imageName;

    /**
     * The tag travels under the ExtraKeys.phoneNumber key and is read back in onCreate. The slide
     * transition is applied only when context is an Activity, because overridePendingTransition is
     * an Activity method.
     */
    public static void start(Context context, String sourceTag) {
        Intent intent = new Intent(context, SubmitUserInfoActivity.class);
        intent.putExtra(ExtraKeys.phoneNumber, sourceTag);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);

        applyStatusBarStyle();
        setContentView(R.layout.activity_identityinfo);
        sourceTag = getIntent().getStringExtra(ExtraKeys.phoneNumber);

        // Views must be looked up first: initData sets an image on headImage and
        // setListeners attaches listeners to all three views.
        findViews();
        initData();
        setListeners();
    }

    private void findViews() {
        backImage = findViewTyped(R.id.identity_iv_back);
        headImage = findViewTyped(R.id.identity_civ_headimg);
        nameEdit = findViewTyped(R.id.identity_et_name);
        finishButton = findViewTyped(R.id.identity_bt_finish);
    }

    private void initData() {
        // A built-in avatar from 1 to 10 (portrait_id 0 is no avatar). Index n shows headimgArray[n - 1], e.g.
        // 3 shows headimgArray[2].
        headIndex = new Random().nextInt(10) + 1;
        if (headIndex <= 0) {
            headIndex = 0;
            headImage.setImageResource(HeadImageUtils.headimgArray[headIndex]);
        } else {
            headImage.setImageResource(HeadImageUtils.headimgArray[headIndex - 1]);
        }
        // Built on the external storage root; mkdirs creates the LansaRex and cache folders
        // together when they are missing.
        cacheDir = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator
                + "cache" + File.separator;

        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        // Millisecond timestamp name, e.g. 1700000000000.png, so the capture file gets a fresh
        // name each time the screen is created.
        imageName = String.valueOf(System.currentTimeMillis()) + ".png";
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.notification_bar_color1);
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identity_iv_back:
                onBackPressed();
                break;
            case R.id.identity_civ_headimg:
                showImagePicker();
                break;
            case R.id.identity_bt_finish: {
                // RepeatGuard, keyed by the button id, drops a rapid second tap so the
                // registration POST is not sent twice.
                if (RepeatGuard.isRapidRepeat(R.id.identity_bt_finish)) {
                    LogUtils.printLong("SubmitUserInfoActivity", "重复点击了");
                    return;
                }
                // Trimmed, so a name made only of spaces counts as empty and shows the tip instead
                // of submitting.
                userName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showResource(R.string.identity_name_tips);
                    return;
                }

                submitUserInfo();
            }
            break;
        }
    }

    /**
     * The annotation value 1 is the same request code that is passed to requestPermissions below
     * and tested in onPermissionsDenied.
     */
    @PermissionRequest(value = 1)
    private void showImagePicker() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // The chooser dialog opens only when storage and camera permissions are both held;
        // otherwise they are requested with a rationale message.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            ChooseHeadImgDialog dialog = new ChooseHeadImgDialog(this);
            dialog.setListener(new ChooseHeadImgDialog.HeadImgChooseListener() {
                @Override
                public void onCameraClick() {
                    int currentApiVersion = android.os.Build.VERSION.SDK_INT;
                    File file = new File(cacheDir, imageName);
                    // Below API 24 a file Uri is handed to the camera directly. From API 24 file
                    // Uris in intents are refused, so a MediaStore row whose DATA column points at
                    // the same file supplies a content Uri. Either way the photo should land at
                    // cacheDir + imageName.
                    if (currentApiVersion < 24) {
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri = Uri.fromFile(file);
                        openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(openCameraIntent, 1036);
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Android 7.0 及以上通过 MediaStore 获取拍照输出的 Uri
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                        Uri uri = SubmitUserInfoActivity.this.getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(cameraIntent, 1036);
                    }

                }

                @Override
                public void onPhotoClick() {
                    // The picked image comes back as a content Uri under request code 1012.
                    Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent2, 1012);
                }

                @Override
                public void onDefaultClick() {
                    // The current headIndex is passed along, and the picker's answer returns with
                    // result code ExtraKeys.requestCodeSecond.
                    Intent intent3 = new Intent(SubmitUserInfoActivity.this, ChooseHeadImgActivity.class);
                    intent3.putExtra(ExtraKeys.headImageIdKey, headIndex);
                    startActivityForResult(intent3, ExtraKeys.requestCodeSecond);
                }
            });
            dialog.show();
        } else {
            PermissionUtils.requestPermissions(this,
                    "图片选择需要以下"
                            + "权限:\n①.访问您设备的存储空间\n②.访问您设备的拍照功能", 1, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matched on resultCode, not requestCode, so any result equal to
        // ExtraKeys.requestCodeSecond is read as the built-in picker's answer. Index 0 shows
        // default_picture, and n shows headimgArray[n - 1], e.g. 4 shows headimgArray[3].
        // portraitUrl is cleared so the submit sends only portrait_id.
        if (resultCode == ExtraKeys.requestCodeSecond) {
            headIndex = data.getIntExtra(ExtraKeys.headImageIdKey, 0);
            if (headIndex == 0) {
                headImage.setImageResource(R.drawable.default_picture);
            } else {
                headImage.setImageResource(HeadImageUtils.headimgArray[headIndex - 1]);
            }
            portraitUrl = "";

        } else if (requestCode == 1036) {
            // Same path the camera intent was given as its output.
            String temp = cacheDir + imageName;
            // A cancelled result or a missing file is treated as a cancelled capture.
            if (resultCode == Activity.RESULT_OK && (new File(temp)).exists()) {
                Intent intent = new Intent(SubmitUserInfoActivity.this, ImgCutActivity.class);
                intent.putExtra("path", temp);
                // The crop screen answers under request code 11 with the cropped file's path in
                // the "path" extra.
                startActivityForResult(intent, 11);
            } else { // 用户取消了拍照事件
                ToastUtils.show("取消拍照");
            }

        } else if (requestCode == 1012) {
                /*获取选择图片返回的图片地址*/
            if (data != null) {
                // ImagePathUtils turns the content Uri into a file path for the crop screen. A
                // cancelled pick returns null data, so nothing happens.
                Uri selectedImage = data.getData();
                String path = ImagePathUtils.getPath(this, selectedImage);
                Intent intent = new Intent(SubmitUserInfoActivity.this, ImgCutActivity.class);
                intent.putExtra("path", path);
                LogUtils.printLong("SubmitUserInfoActivity", "path:" + path);
                startActivityForResult(intent, 11);
            }

        } else if (requestCode == 11) {
            if (data != null) {
                // Kept in a field because uploadPortrait hands it to ImageUploader and its success
                // callback dismisses it.
                loadingDialog = DialogHelper.createTipDialog(this, "正在上传图片...");
                final String path = data.getStringExtra("path");
                loadingDialog.show();
                uploadPortrait(path);
            }

        }
    }

    private void uploadPortrait(final String path) {
        List<String> imagePath = new ArrayList<>();
        imagePath.add(path);
        // A one-item list is sent, so result.get(0) is that file's URL. Only the success path is
        // handled here.
        ImageUploader.fetchTokenAndUpload(this, imagePath, loadingDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> result) {
                LogUtils.printLong("wang", "上传完成了,result:" + result.get(0));
                loadingDialog.dismiss();
                // Shows the local cropped file at once rather than the uploaded copy.
                AvatarHelper.loadAvatar(SubmitUserInfoActivity.this, headImage, 0, path);
                portraitUrl = result.get(0);
            }
        });
    }

    private void submitUserInfo() {
        // TypeToken keeps the generic type BaseResponseBean<UserInfoData> at runtime so the
        // callback can parse the response into it.
        Type type = new TypeToken<BaseResponseBean<UserInfoData>>() {
        }.getType();

        HashMap params = new HashMap<>();
        params.put("username", userName);
        // Sent as a string; with the random default it is 1 to 10.
        params.put("portrait_id", headIndex + "");
        // A photo that is still uploading, or one replaced by a built-in pick, has no URL here, so
        // only portrait_id is sent.
        if (!TextUtils.isEmpty(portraitUrl)) {
            LogUtils.printLong("SubmitUserInfoActivity", "qnTempUrl:" + portraitUrl);
            params.put("portrait_url", portraitUrl);
        }

        HttpRequests.postWithParams(this, UrlConstants.userRegisterPublic, params,
                new DialogCallback<BaseResponseBean<UserInfoData>>(this, type, "正在提交用户资料中...") {
                    @Override
                    public void onSuccess(BaseResponseBean<UserInfoData> data, Call call, Response response) {
                        ToastUtils.showResource(R.string.identity_upload_success);
                        // Saved before data.data is checked, so the profile counts as submitted
                        // even when the response carries no user data.
                        SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.isSubmitKey, true);
                        MobclickAgent.onProfileSignIn(sourceTag);
                        UserInfoData userData = data.data;
                        // 保存用户资料
                        UserInfoManager.updateFromUserInfoData(userData);

                        // With no user data nothing more is stored and the screen stays open.
                        if (userData != null) {
                            // An identity of 0 from the server is stored as 1, e.g. 0 becomes 1
                            // while 2 stays 2.
                            if (userData.identity == 0) {
                                // 后台返回的身份为0时默认设为1
                                UserInfoManager.setIdentity(SubmitUserInfoActivity.this, 1);
                            } else {
                                UserInfoManager.setIdentity(SubmitUserInfoActivity.this, userData.identity);
                            }

                            IMAccountInfo acc_info = userData.acc_info;
                            // IM id, name and token are saved only when acc_info is present, and
                            // the id is also set as the push alias.
                            if (null != acc_info) {
                                SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserImAccount, acc_info.acc_id);
                                SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserImAccountName, acc_info.acc_name);
                                SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserImAccountToken, acc_info.acc_token);
                                OppoPushHelper.setAlias(SubmitUserInfoActivity.this, acc_info.acc_id);
                            }
                            SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserId, userData.user_id);
                            SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserName, userData.username);
                            SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserPhoneNumber, userData.phone);
                            SpUtils.put(SubmitUserInfoActivity.this, ExtraKeys.loginUserHeadImageId, userData.portrait_id);


                            // Two broadcasts, identity replaced and then login success, go out
                            // before the main screen opens.
                            Intent intent = new Intent();
                            intent.setAction(ActionKeys.replaceIdentityAction);
                            sendBroadcast(intent);

                            intent = new Intent();
                            intent.setAction(ActionKeys.loginSuccessAction);
                            sendBroadcast(intent);

                            goToMain();
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        // Shows the server or network message; the name and avatar stay so the
                        // user can submit again.
                        ToastUtils.show(error.getError().getErrorMessage());
                    }
                });
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivityTemp.class);

        Intent intentFinish = new Intent();
        // Sent before the main screen starts so registration screens listening for this action can
        // close, and this screen then finishes too.
        intentFinish.setAction("com.lansarex.register.action.finish");
        sendBroadcast(intentFinish);

        startActivityWithSlide(this, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Also reached from the back icon through onClick, so both leave with the slide-out
        // animation.
        finishActivityWithSlide(SubmitUserInfoActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        // Hands the result to PermissionUtils, passing this activity as its PermissionCallback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permission sets have been granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the one from showImagePicker, shows the refusal toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
