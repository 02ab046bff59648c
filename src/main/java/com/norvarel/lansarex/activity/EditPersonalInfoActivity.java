/*
 * Shows the signed-in user's profile and lets the user change avatar, nickname, signature, company
 * name and company region on the server, while age and gender change only on screen. onCreate
 * fills the profile fields from the JSON cached in preferences, or from a server request when that
 * cache is empty or parses to null, and refreshViews copies the fields into the rows. Each edit
 * dialog puts one key into the shared requestParams and calls updateUserInfo. On success that call
 * overwrites the fields, redraws, rewrites the cached JSON and broadcasts USER_INFO_CHANGED. A
 * custom avatar passes through the camera or album, ImgCutActivity, ImageUploader and
 * updatePortrait, linked by request codes in onActivityResult.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.profile.ProfileResponse;
import com.norvarel.lansarex.bean.profile.ProfileData;
import com.norvarel.lansarex.bean.user.CategoryInfo;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.AvatarResources;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.improve.image.AvatarLoader;
import com.norvarel.lansarex.improve.image.ImageUploader;
import com.norvarel.lansarex.view.dialog.AvatarPickDialog;
import com.norvarel.lansarex.view.imgcut.ImageCutUtil;
import com.norvarel.lansarex.view.contacts.CircleImageView;
import com.norvarel.lansarex.bean.user.UserInfoBean;
import com.norvarel.lansarex.bean.user.UserInfoResponse;
import com.norvarel.photopicker.permission.PermissionHelper;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description：编辑用户信息
 */
public class EditPersonalInfoActivity extends BaseActivity implements View.OnClickListener,
        PermissionHelper.PermissionCallback {

    /**
     * Shared Gson, used both to parse the cached USER_INFO text into ProfileData and to write it
     * back.
     */
    private Gson gson;
    /**
     * Shared by updatePortrait and updateUserInfo, each of which sets a new callback on it after
     * starting its request; requestUserInfo builds its own HttpRequest instead.
     */
    private HttpRequest requester;
    /**
     * Shown only while requestUserInfo runs; it is created in initViews, so initViews must run
     * before any load.
     */
    private Dialog loadingDialog;
    /**
     * USER_INFO JSON read once in onCreate; a retry from the failure tip reads this same value
     * again, not preferences.
     */
    private String cachedUserInfo;

    // 用户基本消息
    private String nickname, phone, companyName, companyRegion, createDate, signature;
    /**
     * Current server avatar id, compared with a newly chosen id so that picking the same one sends
     * no request.
     */
    private int portraitId;
    /**
     * URL of an uploaded avatar, passed with portraitId to AvatarLoader in refreshViews.
     */
    private String portraitUrl;
    private String dateJoined;
    /**
     * A value above 0 shows the verified label; 0 or below shows the unverified one.
     */
    private int verifyState;

    /**
     * 性别
     */
    private String gender;
    /**
     * One parameter set reused by every edit; each caller clears it before putting its single key,
     * so a key from an earlier edit is not sent again.
     */
    private HttpParams requestParams;
    /**
     * Folder under external storage where camera shots are written; onActivityResult joins it with
     * photoFileName to find the shot.
     */
    private String photoSavePath;
    /**
     * Millisecond timestamp plus ".png"; onActivityResult rebuilds the shot's path from it, so it
     * must not change between starting the camera and getting its result.
     */
    private String photoFileName;
    /**
     * Id returned by ChooseHeadImgActivity; 0 shows the default picture, and a value n above 0 is
     * drawn from AVATAR_IDS[n - 1], so id 1 is index 0.
     */
    private int newPortraitId;
    /**
     * Progress dialog shared by the upload chain and every updateUserInfo call; whichever callback
     * finishes dismisses it.
     */
    Dialog uploadDialog;

    // 默认地址
    private String defaultProvince = "广东省";
    private String defaultCity = "深圳市";
    private String defaultDistrict = "南山区";
    // 头像
    private RelativeLayout headImgLayout;
    /**
     * Circular avatar, set by AvatarLoader, by Glide after an upload, and straight from AVATAR_IDS
     * after a system pick.
     */
    private CircleImageView headImage;
    // 昵称
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    // 年龄
    private RelativeLayout ageLayout;
    /**
     * Age exists only in this view; showAgeDialog reads and writes it and nothing sends it to the
     * server.
     */
    private TextView ageText;
    // 性别
    private RelativeLayout genderLayout;
    /**
     * Gender likewise lives only in this text, read and written by showGenderDialog.
     */
    private TextView genderText;
    // 签名
    private RelativeLayout signLayout;
    /**
     * Its current text is both the starting value and the comparison base in showSignDialog.
     */
    private TextView signText;
    // 联系方式
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    // 公司名称
    private RelativeLayout companyNameLayout;
    /**
     * Its current text is the starting value and comparison base in showCompanyNameDialog.
     */
    private TextView companyNameText;
    // 公司所在地
    private RelativeLayout companyAddressLayout;
    /**
     * Shows companyRegion; showCompanyAddressDialog starts from this text and sends changes as
     * company_region.
     */
    private TextView companyAddressText;
    /**
     * Looked up in initViews but given no listener or text in this class.
     */
    private RelativeLayout addressDetailLayout;
    private TextView addressDetailText;
    // 账号创建时间
    private RelativeLayout createTimeLayout;
    /**
     * Shows only the part of createDate before the first space.
     */
    private TextView createTimeText;
    // 公司认证
    private RelativeLayout attestationLayout;
    private TextView attestationText;
    //失败提示
    private LinearLayout failureTipLayout;
    private TextView failureTipText;
    private ImageView failureIcon;
    /**
     * Hidden at start and made visible only when profile data has been applied.
     */
    private ScrollView scrollContent;
    // 返回
    private ImageView backButton;

    /**
     * Sets up helpers, views and dialogs, loads the profile, then prepares the camera folder,
     * which is only needed later when a photo is taken.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);

        gson = new Gson();
        requester = new HttpRequest(this);
        requestParams = new HttpParams();
        cachedUserInfo = PrefUtil.getString(EditPersonalInfoActivity.this, Constants.USER_INFO);
        // initViews must come before loadUserInfo, since loading shows loadingDialog and toggles
        // scrollContent and failureTipLayout, all created there.
        initViews();
        uploadDialog = DialogUtils.createLoadingDialog(this, "请稍等..");

        loadUserInfo();
        bindClickListeners();

        // With external storage at root R the path is R/LansaRex/cache/ with a trailing separator,
        // so appending photoFileName gives the full file path.
        photoSavePath = Environment.getExternalStorageDirectory() + File.separator
                + "LansaRex" + File.separator + "cache" + File.separator;
        // 没有就创建
        File file = new File(photoSavePath);
        // mkdirs also creates the LansaRex folder when missing; its boolean result is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        LogUtil2.debug("wang", "photoSavePath:" + photoSavePath);
        // Set here and again before each camera capture, so every capture writes to a new file
        // name.
        photoFileName = System.currentTimeMillis() + ".png";
    }

    //服务器请求个人信息
    private void requestUserInfo() {
        // Fetches the profile with a fresh HttpRequest while loadingDialog is up. Every callback
        // dismisses the dialog, and every callback other than success hides scrollContent and
        // shows the failure tip.
        loadingDialog.show();
        HttpRequest request = new HttpRequest(this);
        request.request(ApiUrls.USER_INFO, ProfileResponse.class, "EditPersonalInfoActivity");
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                ProfileResponse profileResponse = (ProfileResponse) response;
                loadingDialog.dismiss();
                ProfileData data = profileResponse.data;
                //保存数据到本地
                String profileData = gson.toJson(data);
                PrefUtil.save(EditPersonalInfoActivity.this, Constants.USER_INFO, profileData);

                // This path fills dateJoined, verifyState and signature as well.
                if (data != null) {
                    nickname = data.username;
                    dateJoined = data.date_joined;
                    verifyState = data.is_verify;
                    signature = data.signature;
                    CategoryInfo info = data.category_info;
                    // Name, avatar id and category are also saved under their own keys, apart from
                    // the USER_INFO JSON.
                    PrefUtil.save(EditPersonalInfoActivity.this, Constants.USER_NAME, nickname);
                    PrefUtil.save(EditPersonalInfoActivity.this, Constants.PORTRAIT_ID, data.portrait_id);
                    PrefUtil.save(EditPersonalInfoActivity.this, Constants.CATEGORY_INFO, gson.toJson(info));
                    portraitId = data.portrait_id;
                    phone = data.phone;
                    companyName = data.company_name;
                    companyRegion = data.company_region;
                    createDate = data.create_date;
                    portraitUrl = data.portrait_url;
                }
                // The content pane is shown even when data is null, with the fields left as they
                // were.
                scrollContent.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);

                refreshViews();
            }

            @Override
            public void onTokenInvalid(Object response) {
                ProfileResponse profileResponse = (ProfileResponse) response;
                loadingDialog.dismiss();
                ToastUtils.show(profileResponse.err_msg);
                // TOKEN is cleared to the empty string and login is opened before the failure tip
                // is shown.
                PrefUtil.save(EditPersonalInfoActivity.this, Constants.TOKEN, "");
                LoginUtils.toLogin(EditPersonalInfoActivity.this, null);
                failureTipLayout.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(EditPersonalInfoActivity.this, failureIcon, failureTipText);
            }

            @Override
            public void onFailed(Object response) {
                ProfileResponse profileResponse = (ProfileResponse) response;
                loadingDialog.dismiss();
                ToastUtils.show(profileResponse.err_msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(EditPersonalInfoActivity.this, failureIcon, failureTipText);
            }

            @Override
            public void onParseError(String errorMessage) {
                loadingDialog.dismiss();
                LogUtil2.debug("EditPersonalInfoActivity", errorMessage);
                failureTipLayout.setVisibility(View.VISIBLE);
                scrollContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(EditPersonalInfoActivity.this, failureIcon, failureTipText);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // Without a network the no-network tip is shown; otherwise the generic
                // load-failure tip appears with a toast, so the two cases look different.
                if (!NetworkUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    scrollContent.setVisibility(View.GONE);
                    NetworkUtils.showNoNetwork(EditPersonalInfoActivity.this, failureIcon, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    scrollContent.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(EditPersonalInfoActivity.this, failureIcon, failureTipText);
                    LogUtil2.debug("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Finds every row and its text view and creates loadingDialog, which requestUserInfo later
     * relies on.
     */
    private void initViews() {
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取用户资料中...");
        backButton = (ImageView) findView(R.id.mine_info_iv_back);
        headImgLayout = (RelativeLayout) findView(R.id.mine_info_rl_headimg);
        headImage = (CircleImageView) findView(R.id.mine_info_civ_headimg);
        nicknameLayout = (RelativeLayout) findView(R.id.mine_info_rl_nickname);
        nicknameText = (TextView) findView(R.id.mine_info_tv_nickname);
        ageLayout = (RelativeLayout) findView(R.id.mine_info_rl_age);
        ageText = (TextView) findView(R.id.mine_info_tv_age);
        genderLayout = (RelativeLayout) findView(R.id.mine_info_rl_gender);
        genderText = (TextView) findView(R.id.mine_info_tv_gender);
        signLayout = (RelativeLayout) findView(R.id.mine_info_rl_sign);
        signText = (TextView) findView(R.id.mine_info_tv_sign);
        phoneLayout = (RelativeLayout) findView(R.id.mine_info_rl_phonenumber);
        phoneText = (TextView) findView(R.id.mine_info_tv_phonenumber);
        companyNameLayout = (RelativeLayout) findView(R.id.mine_info_rl_company_name);
        companyNameText = (TextView) findView(R.id.mine_info_tv_company_name);
        companyAddressLayout = (RelativeLayout) findView(R.id.mine_info_rl_company_address);
        companyAddressText = (TextView) findView(R.id.mine_info_tv_company_address);
        attestationLayout = (RelativeLayout) findView(R.id.mine_info_rl_company_attestation);
        attestationText = (TextView) findView(R.id.mine_info_tv_company_attestation);
        createTimeLayout = (RelativeLayout) findView(R.id.mine_info_rl_account_createtime);
        createTimeText = (TextView) findView(R.id.mine_info_tv_account_createtime);

        scrollContent = (ScrollView) findView(R.id.mine_info_sv_content);
        failureTipLayout = (LinearLayout) findView(R.id.mine_info_ll_failure_tip);
        failureTipText = (TextView) findView(R.id.mine_info_tv_failure_tip);
        failureIcon = (ImageView) findView(R.id.mine_info_iv_failure_tip);
        // Both panes start hidden; a load path shows one of them.
        scrollContent.setVisibility(View.GONE);
        failureTipLayout.setVisibility(View.GONE);

        addressDetailLayout = (RelativeLayout) findView(R.id.mine_info_rl_company_address_detail);
        addressDetailText = (TextView) findView(R.id.mine_info_tv_company_address_detail);
    }

    /**
     * 从本地或者服务器获取数据
     */
    private void loadUserInfo() {
        // 本地没有数据，从服务器获取
        if (TextUtils.isEmpty(cachedUserInfo)) {
            // An empty or missing cache goes to the server; otherwise the cached JSON is parsed
            // and, when it yields an object, the fields and content pane are filled with no
            // request.
            requestUserInfo();
            LogUtil2.debug("EditPersonalInfoActivity", "本地无数据,重新获取");
        } else {
            // Cached text that Gson parses to null takes the else branch below and is fetched
            // again.
            ProfileData profileData = gson.fromJson(cachedUserInfo, ProfileData.class);
            if (profileData != null) {
                nickname = profileData.username;
                portraitId = profileData.portrait_id;
                phone = profileData.phone;
                companyName = profileData.company_name;
                companyRegion = profileData.company_region;
                createDate = profileData.create_date;
                LogUtil2.debug("EditPersonalInfoActivity", "本地有数据");
                scrollContent.setVisibility(View.VISIBLE);
                failureTipLayout.setVisibility(View.GONE);

                dateJoined = profileData.date_joined;
                verifyState = profileData.is_verify;
                signature = profileData.signature;
                refreshViews();
                portraitUrl = profileData.portrait_url;
                refreshViews();
            } else {
                requestUserInfo();
                LogUtil2.debug("EditPersonalInfoActivity", "本地有数据,但是为空,重新获取");
            }
        }
    }

    /**
     * Empty fields show placeholder text.
     */
    private void refreshViews() {
        // 加载头像
        AvatarLoader.loadAvatar(this, headImage, portraitId, portraitUrl);
        // Nickname and phone fall back to prompt text, while signature, company name and region
        // fall back to an empty string.
        nicknameText.setText(TextUtils.isEmpty(nickname) ? "您还未设置昵称" : nickname);
        signText.setText(TextUtils.isEmpty(signature) ? "" : signature);
        phoneText.setText(TextUtils.isEmpty(phone) ? "您还未设置联系方式" : phone);
        companyNameText.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        companyAddressText.setText(TextUtils.isEmpty(companyRegion) ? "" : companyRegion);
        // The check and the text shown both use createDate. Everything before
        // the first space is kept, and a value with no space is shown whole.
        if (TextUtils.isEmpty(createDate)) {
            createTimeText.setText("~注册时间未知~");
        } else {
            createTimeText.setText(createDate.split(" ")[0]);
        }
        // For example, is_verify 1 shows 已认证 and 0 shows 未认证.
        if (verifyState > 0) {
            attestationText.setText("已认证");
        } else {
            attestationText.setText("未认证");
        }
    }

    /**
     * The back icon, the failure tip and each row route to onClick; the address detail row gets no
     * listener.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        headImgLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        companyNameLayout.setOnClickListener(this);
        attestationLayout.setOnClickListener(this);
        createTimeLayout.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Phone, verification and creation-time rows are registered too but reach the default
        // case, so tapping them does nothing.
        switch (v.getId()) {
            case R.id.mine_info_iv_back:
                exitActivity(this);
                break;
            // 选择头像
            case R.id.mine_info_rl_headimg:
                pickHeadImage();
                break;
            // 修改昵称
            case R.id.mine_info_rl_nickname:
                showNicknameDialog();
                break;
            // 修改年龄
            case R.id.mine_info_rl_age:
                showAgeDialog();
                break;
            // 修改性别
            case R.id.mine_info_rl_gender:
                showGenderDialog();
                break;
            // 修改签名
            case R.id.mine_info_rl_sign:
                showSignDialog();
                break;
            // 公司名字
            case R.id.mine_info_rl_company_name:
                showCompanyNameDialog();
                break;
            // 公司地址
            case R.id.mine_info_rl_company_address:
                showCompanyAddressDialog();
                break;
            // 重新获取
            case R.id.mine_info_ll_failure_tip:
                // Retry re-runs loadUserInfo with cachedUserInfo from onCreate; with an empty
                // cache that means another server request.
                loadUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 选择头像
     */
    @PermissionRequest(requestCode = 1)
    private void pickHeadImage() {
        // Needs storage and camera permission; without them it only asks and returns, and
        // onPermissionsGranted does nothing, so the user taps the avatar row again once permission
        // is granted.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (!PermissionHelper.hasPermissions(this, permissions)) {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, permissions);
            return;
        }
        AvatarPickDialog avatarDialog = new AvatarPickDialog(this);
        avatarDialog.setOnPickListener(new AvatarPickDialog.AvatarPickListener() {
            @Override
            public void onTakePhoto() {
                // A fresh name per capture keeps a new shot from overwriting an earlier file, and
                // onActivityResult rebuilds the same path from it.
                int currentApiVersion = Build.VERSION.SDK_INT;
                photoFileName = System.currentTimeMillis() + ".png";
                File out = new File(photoSavePath,
                        photoFileName);
                if (currentApiVersion < 24) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri = Uri.fromFile(out);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 100036 marks a camera result in onActivityResult.
                    startActivityForResult(intent, 100036);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());

                    Uri uri = getContentResolver().insert(MediaStore.Images.Media
                            .EXTERNAL_CONTENT_URI, contentValues);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 100036);
                }
            }

            @Override
            public void onPickFromAlbum() {
                // 选择本地头像
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Request code 1012 marks an album pick; its result carries a content Uri in data.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1012);

            }

            @Override
            public void onPickSystemAvatar() {
                // 选择系统头像
                Intent intent = new Intent(EditPersonalInfoActivity.this, ChooseHeadImgActivity.class);
                // The current id goes in under HEAD_IMG_ID, and the chosen id comes back through
                // onActivityResult under the same key.
                intent.putExtra(Constants.HEAD_IMG_ID, portraitId);
                startActivityForResult(intent, Constants.CHOOSE_HEAD_IMG);
            }
        });
        avatarDialog.show();
    }

    /**
     * Each step of the avatar chain ends here. The system-avatar branch is chosen by resultCode
     * equal to CHOOSE_HEAD_IMG whatever the request code, while camera, album and crop results are
     * chosen by request codes 100036, 1012 and 11.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil2.debug("wang", "onActivityResult,requestCode:" + requestCode);
        if (resultCode == Constants.CHOOSE_HEAD_IMG) {
            // 拿到新的id
            newPortraitId = data.getIntExtra(Constants.HEAD_IMG_ID, 0);
            if (newPortraitId == 0) {
                headImage.setImageResource(R.drawable.default_picture);
            } else {
                // The same id as now redraws the image without a request. For example, portraitId
                // 3 and choice 5 sends portrait_id 5 and draws AVATAR_IDS[4].
                if (portraitId != newPortraitId) {
                    requestParams.clear();
                    requestParams.put("portrait_id", newPortraitId);
                    updateUserInfo(requestParams, "正在更新头像...");
                }
                // 加载新的头像图片
                headImage.setImageResource(AvatarResources.AVATAR_IDS[newPortraitId - 1]);
            }
        } else if (requestCode == 100036) {//拍照
            // Same folder and file name used when the camera was started, so this points at the
            // new shot.
            String headpath = photoSavePath + photoFileName;
            File files = new File(headpath);
            // If the camera did not return OK or no file exists at this path, the capture is
            // treated as cancelled.
            if (resultCode == RESULT_OK && files.exists()) {
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", headpath);
                startActivityForResult(intent, 11);
            } else {
                ToastUtils.show("取消拍照");
            }
        } else if (requestCode == 1012) {//从相册获取
            if (data == null) {
                LogUtil2.error("wang", "data==null");
            } else {
                Uri uri = data.getData();
                // ImageCutUtil.getPath turns the content Uri into a file path for ImgCutActivity,
                // which takes a "path" extra; request code 11 brings its result back here.
                String path = ImageCutUtil.getPath(this, uri);
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", path);
                LogUtil2.debug("wang", "path:" + path);
                startActivityForResult(intent, 11);
            }
        } else if (requestCode == 11) {
            if (data != null) {
                // uploadDialog is shown here and stays up through uploadImage and updatePortrait,
                // whose callbacks dismiss it.
                uploadDialog.show();
                String temppath = data.getStringExtra("path");
                LogUtil2.debug("wang", "temppath:" + temppath);
                uploadImage(temppath);
            }

        }

    }


    /**
     * 上传图片到图片库
     *
     * @param filePath
     */
    private void uploadImage(final String filePath) {
        // Uploads one file by wrapping it in a one-element list; onUploaded receives a list of
        // URLs and only its first entry is sent on as portrait_url.
        List<String> list = new ArrayList<>();
        list.add(filePath);
        ImageUploader.upload(EditPersonalInfoActivity.this, list, uploadDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(List<String> urlList) {
                LogUtil2.debug("wang", "上传完成了,result:" + urlList.get(0));
                HttpParams params = new HttpParams();
                params.put("portrait_url", urlList.get(0));
                updatePortrait(params, filePath, uploadDialog);
            }
        });
    }

    /**
     * 上传个人头像
     *
     * @param params
     * @param filePath
     * @param dialog
     */
    private void updatePortrait(HttpParams params, final String filePath, final Dialog dialog) {
        // Saves portrait_url on the server. On success it copies the returned fields except
        // signature and loads the new URL into headImage with Glide; redraw, broadcast and
        // dismissing the dialog wait until that image is ready. Unlike updateUserInfo, it does not
        // rewrite the cached USER_INFO JSON.
        requester.request(ApiUrls.UPDATE_USER_INFO, params, UserInfoResponse.class, "EditPersonalInfoActivity");
        requester.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                UserInfoBean data = response.data;
                nickname = data.username;
                phone = data.phone;
                portraitId = data.portrait_id;
                companyName = data.company_name;
                companyRegion = data.company_region;
                createDate = data.create_date;
                portraitUrl = data.portrait_url;
                Glide.with(EditPersonalInfoActivity.this).load(data.portrait_url).listener(new RequestListener<String,
                        GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        dialog.dismiss();
                        ToastUtils.show("图片加载失败");
                        // Returning false leaves Glide's own failure handling in place after the
                        // toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        refreshViews();
                        // 发送广播通知头像已更新
                        Intent intent = new Intent();
                        intent.setAction(BroadcastActions.USER_INFO_CHANGED);
                        sendBroadcast(intent);

                        LogUtil2.debug("wang", "path:" + filePath);
                        // Passes the response's id and URL, the same values just copied into
                        // portraitId and portraitUrl.
                        AvatarLoader.loadAvatar(EditPersonalInfoActivity.this, headImage, response.data.portrait_id,
                                response.data.portrait_url);
                        dialog.dismiss();
                        return false;
                    }
                }).into(headImage);
                LogUtil2.debug("wang", "上传到服务器之后的头像url:" + data.portrait_url);
            }

            @Override
            public void onTokenInvalid(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                dialog.dismiss();
                ToastUtils.show(response.err_msg);
                // As in requestUserInfo, TOKEN is cleared and login opened; the screen content is
                // left as it is.
                PrefUtil.save(EditPersonalInfoActivity.this, Constants.TOKEN, "");
                LoginUtils.toLogin(EditPersonalInfoActivity.this, null);
            }

            @Override
            public void onFailed(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                dialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String errorMessage) {
                dialog.dismiss();
                LogUtil2.debug("EditPersonalInfoActivity", errorMessage);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    /**
     * 显示昵称编辑对话框
     */
    private void showNicknameDialog() {
        // The old value comes from nickname, so an empty nickname starts the field empty.
        final String oldNickname = nickname == null ? "" : nickname.trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText nicknameEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_nickname);
        // Input is capped at 10 characters. Confirm sends username only when the trimmed text is
        // non-empty and differs from oldNickname, and the dialog closes in every case.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Filled in onShow so the cursor lands after the old text; "abc" puts it at 3.
                nicknameEdit.setText(TextUtils.isEmpty(oldNickname) ? "" : oldNickname);
                nicknameEdit.setSelection(TextUtils.isEmpty(oldNickname) ? 0 : oldNickname.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local nickname hides the field; the field changes only when the server
                // reply reaches updateUserInfo.
                String nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.show("昵称不能为空");
                } else if (!nickname.equals(oldNickname)) {
                    requestParams.clear();
                    requestParams.put("username", nickname);
                    updateUserInfo(requestParams, "正在更新昵称...");
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 显示年龄编辑对话框
     */
    private void showAgeDialog() {
        // Age starts from and goes back to ageText only; nothing is sent to the server or cached.
        final String oldAge = ageText.getText().toString().trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_age, null);
        final EditText ageEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_age);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ageEdit.setText(TextUtils.isEmpty(oldAge) ? "" : oldAge);
                ageEdit.setSelection(TextUtils.isEmpty(oldAge) ? 0 : oldAge.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String age = ageEdit.getText().toString().trim();
                // Blank input clears the shown age.
                ageText.setText(TextUtils.isEmpty(age) ? "" : age);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 显示性别编辑对话框
     */
    private void showGenderDialog() {
        // The current label is the starting choice, with the male string when the label is blank;
        // gender is a field so the row listeners and confirm share it.
        gender = TextUtils.isEmpty(genderText.getText()
                .toString().trim()) ? getResources().getString(R.string.mine_info_gender_male) : genderText.getText()
                .toString().trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_gender, null);
        RelativeLayout maleLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_edit_rl_male);
        RelativeLayout femaleLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_edit_rl_famale);
        final ImageView maleIcon = (ImageView) dialogView.findViewById(R.id.dialog_edit_iv_gender_male);
        final ImageView femaleIcon = (ImageView) dialogView.findViewById(R.id.dialog_edit_iv_gender_famale);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Any value other than the male string marks female.
                if (getResources().getString(R.string.mine_info_gender_male).equals(gender)) {
                    maleIcon.setSelected(true);
                    femaleIcon.setSelected(false);
                } else {
                    maleIcon.setSelected(false);
                    femaleIcon.setSelected(true);
                }
            }
        });

        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setSelected(true);
                femaleIcon.setSelected(false);
                gender = getResources().getString(R.string.mine_info_gender_male);
            }
        });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setSelected(false);
                femaleIcon.setSelected(true);
                gender = getResources().getString(R.string.mine_info_gender_famale);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only genderText changes, falling back to the male string when gender is empty;
                // gender is never sent to the server.
                genderText.setText(TextUtils.isEmpty(gender) ? getResources().getString(R.string
                        .mine_info_gender_male) : gender);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 显示签名编辑对话框
     */
    private void showSignDialog() {
        // Starting text comes from signText, which refreshViews fills from signature.
        final String oldSign = signText.getText().toString().trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_sign, null);
        final EditText signEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_sign);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                signEdit.setText(TextUtils.isEmpty(oldSign) ? "" : oldSign);
                // Cursor goes to the end but not past 38; a 50-character signature puts it at 38
                // and a 10-character one at 10.
                signEdit.setSelection(TextUtils.isEmpty(oldSign) ? 0 :
                        oldSign.length() > 38 ? 38 : oldSign.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = signEdit.getText().toString().trim();
                // 为空或有变化时才去请求
                if (TextUtils.isEmpty(sign) || !sign.equals(oldSign)) {
                    requestParams.clear();
                    requestParams.put("signature", sign);
                    // 更新用户信息请求
                    updateUserInfo(requestParams, "正在更新个性签名...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 编辑公司名字
     */
    private void showCompanyNameDialog() {
        // Same pattern as the nickname: empty input is refused with a toast, unchanged text sends
        // nothing, and the dialog closes either way; the base value comes from companyNameText.
        final String oldCompanyName = companyNameText.getText().toString().trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_cpyname, null);
        final EditText companyNameEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_cpyname);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                companyNameEdit.setText(TextUtils.isEmpty(oldCompanyName) ? "" : oldCompanyName);
                companyNameEdit.setSelection(TextUtils.isEmpty(oldCompanyName) ? 0 : oldCompanyName.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyName = companyNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(companyName)) {
                    ToastUtils.show("公司名称不能为空");
                } else if (!companyName.equals(oldCompanyName)) {
                    requestParams.clear();
                    requestParams.put("company_name", companyName);
                    updateUserInfo(requestParams, "正在更新公司名称...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 编辑公司地址
     */
    private void showCompanyAddressDialog() {
        // Same pattern, sent as company_region; the old value comes from companyAddressText, which
        // shows companyRegion.
        final String oldCompanyAddress = companyAddressText.getText().toString().trim();

        View dialogView = View.inflate(this, R.layout.dialog_edit_cpyaddress, null);
        final EditText companyAddressEdit = (EditText) dialogView.findViewById(R.id.dialog_etit_et_cpyaddress);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_bt_confirm);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_bt_cancel);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                companyAddressEdit.setText(TextUtils.isEmpty(oldCompanyAddress) ? "" : oldCompanyAddress);
                companyAddressEdit.setSelection(TextUtils.isEmpty(oldCompanyAddress) ? 0 : oldCompanyAddress.length());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String companyAddress = companyAddressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(companyAddress)) {
                    ToastUtils.show("公司地址不能为空");
                } else if (!companyAddress.equals(oldCompanyAddress)) {
                    requestParams.clear();
                    requestParams.put("company_region", companyAddress);
                    updateUserInfo(requestParams, "正在更新地址...");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 更新用户信息请求
     *
     * @param params 请求参数
     */
    private void updateUserInfo(HttpParams params, String dialogMessage) {
        // Shared by every single-field edit and the system-avatar pick. The dialog may already be
        // up from another path, so it is shown only when hidden.
        if (!uploadDialog.isShowing()) {
            uploadDialog.show();
        }

        requester.request(ApiUrls.UPDATE_USER_INFO, params, UserInfoResponse.class, "EditPersonalInfoActivity");
        requester.setCallback(new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                UserInfoBean data = response.data;
                // Every field is overwritten from the response. The saved USER_INFO in preferences
                // is updated to match.
                nickname = data.username;
                phone = data.phone;
                portraitId = data.portrait_id;
                companyName = data.company_name;
                companyRegion = data.company_region;
                createDate = data.create_date;
                signature = data.signature;
                portraitUrl = data.portrait_url;
                // refreshViews does not depend on the cache; saveCachedUserInfo returns without
                // writing when no cached copy exists.
                refreshViews();
                saveCachedUserInfo();

                // 发送广播通知用户信息已经变更
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.USER_INFO_CHANGED);
                sendBroadcast(intent);

                // Dismissed only after the fields, views, cache and broadcast are done.
                uploadDialog.dismiss();
            }

            @Override
            public void onTokenInvalid(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                uploadDialog.dismiss();
                ToastUtils.show(response.err_msg);
                PrefUtil.save(EditPersonalInfoActivity.this, Constants.TOKEN, "");
                LoginUtils.toLogin(EditPersonalInfoActivity.this, null);
            }

            @Override
            public void onFailed(Object result) {
                UserInfoResponse response = (UserInfoResponse) result;
                uploadDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String errorMessage) {
                uploadDialog.dismiss();
                LogUtil2.debug("EditPersonalInfoActivity", errorMessage);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(EditPersonalInfoActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("EditPersonalInfoActivity", "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Rewrites the stored USER_INFO from the current fields. It re-reads preferences rather than
     * cachedUserInfo, so a copy saved by requestUserInfo after onCreate is used too. Fields not
     * listed, such as date_joined, is_verify and category_info, keep their stored values; with
     * nothing stored, or text that parses to null, nothing is written.
     */
    private void saveCachedUserInfo() {
        ProfileData cached = gson.fromJson(PrefUtil.getString(this, Constants.USER_INFO), ProfileData.class);
        if (cached == null) {
            return;
        }
        cached.username = nickname;
        cached.phone = phone;
        cached.portrait_id = portraitId;
        cached.company_name = companyName;
        cached.company_region = companyRegion;
        cached.create_date = createDate;
        cached.signature = signature;
        cached.portrait_url = portraitUrl;
        PrefUtil.save(this, Constants.USER_INFO, gson.toJson(cached));
    }

    /**
     * The back key takes the same exit as the back icon.
     */
    @Override
    public void onBackPressed() {
        exitActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper receives the result with this activity as its callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing reopens the picker here, so after granting, the avatar row must be tapped again.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Code 1 is the one pickHeadImage requests with.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    // 清理 Glide 的内存缓存
    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared only when the check in the condition returns true.
        super.onDestroy();
        if (com.bumptech.glide.g.h.c()) {
            Glide.get(this).clearMemory();
        }
    }

}
