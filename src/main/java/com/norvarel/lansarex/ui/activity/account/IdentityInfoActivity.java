/*
 * Collects a new user's profile (name, phone, company, company region, main categories and avatar)
 * and submits it to the server. onCreate reads the phone number from the launching intent and the
 * token from preferences, prepares the photo cache folder, then finds views and attaches
 * listeners, in that order. The avatar comes either from the default chooser screen, which sets
 * portraitId, or from the camera or gallery: the image goes through ImgCutActivity and is then
 * uploaded, and the returned URL is kept in portraitUrl. Category results are rebuilt from the
 * application's tag lists into the id lists. The address picker uses city JSON cached in
 * preferences, or fetched from the server first. On a successful submit it stores account and IM
 * data in preferences, broadcasts login and finish actions, and opens the main screen.
 */
package com.norvarel.lansarex.ui.activity.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageUploader;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.request.AuthRequest;
import com.norvarel.lansarex.net.bean.login.GetUserInfoResponseBean;
import com.norvarel.lansarex.net.bean.login.UserInfoData;
import com.norvarel.lansarex.net.bean.province.ProvinceAreaData;
import com.norvarel.lansarex.net.bean.province.ProvinceCityData;
import com.norvarel.lansarex.net.bean.province.ProvinceProvData;
import com.norvarel.lansarex.net.bean.province.ProvinceResponseBean;
import com.norvarel.lansarex.net.bean.user.IMAccountInfo;
import com.norvarel.lansarex.ui.activity.ImgCutActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.adapter.IdentityTagAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.bottomDialog.ChooseHeadImgDialog;
import com.norvarel.lansarex.ui.custom.cityPicker.CityPicker;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.imgcut.ImagePathUtils;
import com.norvarel.lansarex.ui.custom.tag.TagItem;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 填写身份信息界面
 */

public class IdentityInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * The three delete buttons are shown only while their own field has focus and holds text;
     * afterTextChanged and onFocusChange keep that state.
     */
    private ImageView backBtn, nextBtn, nameDeleteBtn, phoneDeleteBtn, companyDeleteBtn;

    private CircleImageView headImg;            //头像

    private EditText companyEdit, nameEdit, phoneEdit;      //输入框

    private TextView companyAddressText;        //地址文本

    private RelativeLayout companyAddressLayout, categoryLayout;    //公司地址,主营类目 布局

    private Button finishBtn;

    private RecyclerView tagsRecycler;

    /**
     * Sends the profile upload; its result handler is registered again on each finish tap.
     */
    private AuthRequest requestHelper;

    /**
     * Starts as the number passed in by the previous screen. It is overwritten with the trimmed
     * field text on submit, and that value is later passed to the analytics call.
     */
    private String phoneNumber; //手机号码

    /**
     * Read once from preferences in onCreate and passed along with the profile upload.
     */
    private String userToken;   //用户 token

    /**
     * The same list instance is handed to tagAdapter. onActivityResult refills this instance in
     * place and then notifies the adapter, so it must not be replaced with a new list.
     */
    private List<TagItem> selectedTags;     //选中的标签

    /**
     * 存放选中一级类目的 id
     */
    private List<Integer> level1Ids;

    /**
     * 存放选中二级类目的 id
     */
    private List<Integer> level2Ids;

    private IdentityTagAdapter tagAdapter;

    private Gson gson;

    /**
     * 0 means no default avatar was picked. A value n from 1 upward maps to
     * HeadImageUtils.headimgArray[n - 1]. It is always sent as portrait_id, even when an uploaded
     * photo URL is also sent.
     */
    private int portraitId = 0;

    /**
     * Created once in initViews and shown on submit; every branch of the upload callback dismisses
     * it.
     */
    private Dialog loadingDialog;

    /**
     * cacheDir ends with a separator, so cacheDir + imageFileName is a full file path.
     * imageFileName is fixed for the life of this activity, so every camera capture reuses the
     * same file. portraitUrl holds the uploaded photo URL and is cleared when a default avatar is
     * chosen.
     */
    private String cacheDir, imageFileName,
            portraitUrl; //头像地址

    /**
     * 用于控制删除按钮的显示
     */
    private boolean nameFocused, phoneFocused, companyFocused;

    /**
     * Built anew for each cropped image, handed to the uploader and dismissed when the upload
     * reports back.
     */
    Dialog uploadDialog; //上传图片进度

    /**
     * Initial selection for the city picker; showCityPicker overwrites these from the JSON's first
     * entries or from saved preferences.
     */
    private String province = "广东省", city = "深圳市", area = "南山区";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarStyle();

        setContentView(R.layout.activity_identityinfo);
        //获取从上一个界面传递而来的手机号码
        phoneNumber = getIntent().getStringExtra(ExtraKeys.phoneNumber);
        // The token comes from preferences rather than the intent, so it must have been saved
        // before this screen opens.
        userToken = SpUtils.getString(this, ExtraKeys.userToken);

        //缓存图片
        initPaths();
        // 给控件赋值
        initViews();
        //设置监听器
        setListeners();
    }

    private void initPaths() {
        //创建缓存图片文件夹
        cacheDir = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" +
                File.separator + "cache" + File.separator;
        // mkdirs creates any missing parent folders; its return value is not checked, so a failure
        // only shows up later when the camera writes the file.
        File cacheFileDir = new File(cacheDir);
        if (!cacheFileDir.exists()) {
            cacheFileDir.mkdirs();
        }
        // 使用当前时间戳拼接一个唯一的文件名
        imageFileName = System.currentTimeMillis() + ".png";
    }

    @Override
    protected int getStatusBarColor() {
        //设置状态栏颜色
        return getResources().getColor(R.color.notification_bar_color1);
    }

    /**
     * Builds the helpers and finds the views. It must run before setListeners, which attaches
     * listeners to these views.
     */
    private void initViews() {
        // The lists must exist before the adapter below is built, because the adapter is given
        // selectedTags itself.
        gson = new Gson();
        loadingDialog = DialogHelper.createTipDialog(this, "正在上传资料中...");
        selectedTags = new ArrayList<>();
        level1Ids = new ArrayList<>();
        level2Ids = new ArrayList<>();
        requestHelper = new AuthRequest();

        backBtn = findViewTyped(R.id.identity_iv_back);
        nextBtn = findViewTyped(R.id.identity_iv_next);

        headImg = findViewTyped(R.id.identity_civ_headimg);
        //随机设置一个默认头像
        int headId = new Random().nextInt(10);
        // nextInt(10) yields 0 to 9. Both 0 and 1 pick headimgArray[0], and 2 to 9 pick indexes 1
        // to 8; for example, 5 gives headimgArray[4]. This random image is only shown: portraitId
        // stays 0.
        if (headId <= 0) {
            headImg.setImageResource(HeadImageUtils.headimgArray[0]);
        } else {
            headImg.setImageResource(HeadImageUtils.headimgArray[headId - 1]);
        }

        companyEdit = findViewTyped(R.id.identity_et_company_name);
        nameEdit = findViewTyped(R.id.identity_et_name);
        // The field is prefilled with the number passed in; on submit the edited field text is
        // what gets sent.
        phoneEdit = findViewTyped(R.id.identity_et_phone);
        //指定电话号码
        phoneEdit.setText(phoneNumber);

        companyDeleteBtn = findViewTyped(R.id.identity_iv_companyname_delete);
        nameDeleteBtn = findViewTyped(R.id.identity_iv_name_delete);
        phoneDeleteBtn = findViewTyped(R.id.identity_iv_phonenumber_delete);

        companyAddressLayout = findViewTyped(R.id.identity_rl_company_address);
        categoryLayout = findViewTyped(R.id.identity_rl_category);

        companyAddressText = findViewTyped(R.id.identity_tv_company_address);

        finishBtn = findViewTyped(R.id.identity_bt_finish);

        tagsRecycler = findViewTyped(R.id.identity_rv_show_tags);
        // Tags scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagsRecycler.setLayoutManager(manager);
        tagAdapter = new IdentityTagAdapter(this, selectedTags);
        tagsRecycler.setAdapter(tagAdapter);

    }

    /**
     * 设置点击监听器、文字监听器
     */
    private void setListeners() {
        // nextBtn is found in initViews but gets no listener here.
        backBtn.setOnClickListener(this);
        headImg.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);
        nameEdit.setOnFocusChangeListener(this);

        phoneEdit.addTextChangedListener(this);
        phoneEdit.setOnFocusChangeListener(this);

        companyEdit.addTextChangedListener(this);
        companyEdit.setOnFocusChangeListener(this);

        phoneDeleteBtn.setOnClickListener(this);
        companyDeleteBtn.setOnClickListener(this);
        nameDeleteBtn.setOnClickListener(this);

        companyAddressLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in setListeners by view id.
        switch (v.getId()) {
            case R.id.identity_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.identity_civ_headimg:
                showHeadImgDialog();
                break;
            case R.id.identity_iv_name_delete:
                nameEdit.setText("");
                break;
            case R.id.identity_rl_category:
                // Opens the category screen. Its result is recognised in onActivityResult by
                // resultCode ExtraKeys.requestCodeLogin, not by this request code.
                startActivityForResult(new Intent(this, CategoryActivity.class), 1001);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.identity_iv_companyname_delete:
                companyEdit.setText("");
                break;
            case R.id.identity_rl_company_address:
                CommonUtils.hideKeyboard(companyEdit, this);
                // Disabled so a second tap cannot open another picker or start another city list
                // request. In this class the picker's cancel listener, or a failed city list
                // load, makes it clickable again.
                companyAddressLayout.setClickable(false);

                // City JSON cached from an earlier successful load; when it is empty, loadCityList
                // fetches it, saves it and then shows the picker itself.
                String cityJson = SpUtils.getString(this, ExtraKeys.cityJson);

                if (TextUtils.isEmpty(cityJson)) {   //从服务器获取城市列表
                    loadCityList();
                } else {
                    showCityPicker(cityJson);
                }
                break;
            case R.id.identity_iv_phonenumber_delete:
                phoneEdit.setText("");
                break;
            case R.id.identity_bt_finish:
                // Only the name and at least one category id are required. Phone, company name and
                // address are sent even when empty.
                String name = nameEdit.getText().toString().trim();
                phoneNumber = phoneEdit.getText().toString().trim();
                String companyName = companyEdit.getText().toString().trim();
                String companyAddress = companyAddressText.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showResource(R.string.identity_name_tips);
                    return;
                }

                // Either list is enough, so a user who picked only second-level categories passes.
                if ((level1Ids.size() == 0) && (level2Ids.size() == 0)) {
                    ToastUtils.showResource(R.string.identity_category_tips);
                    return;
                }
                //禁止连点
                finishBtn.setEnabled(false);
                // The button stays disabled until a callback branch re-enables it or the screen
                // moves on.
                loadingDialog.show();
                // Each put passes an empty boolean array as its extra flags.
                HttpParams params = new HttpParams();
                params.put("username", name, new boolean[0]);
                params.put("phone", phoneNumber, new boolean[0]);
                params.put("portrait_id", portraitId, new boolean[0]);
                // A photo URL is added only after an upload has finished and no default avatar was
                // chosen afterwards.
                if (!TextUtils.isEmpty(portraitUrl)) {
                    LogUtils.printLong("zhou", "qnTempUrl:" + portraitUrl);
                    params.put("portrait_url", portraitUrl, new boolean[0]);
                }
                params.put("company_name", companyName, new boolean[0]);
                params.put("company_region", companyAddress, new boolean[0]);
                if (level1Ids.size() != 0) {
                    // Gson writes the list as a JSON array string, for example ids 3 and 7 become
                    // "[3,7]".
                    String l1String = gson.toJson(level1Ids);
                    params.put("level1_id_list", l1String, new boolean[0]);
                }
                if (level2Ids.size() != 0) {
                    String l2String = gson.toJson(level2Ids);
                    params.put("level2_id_list", l2String, new boolean[0]);
                }
                //上传用户信息
                requestHelper.uploadUserInfo(this, "IdentityInfoActivity", params, userToken);
                // In every branch the handler dismisses the loading dialog. Failure branches
                // re-enable the finish button; the success branch leaves this screen instead.
                requestHelper.setUserInfoCallback(new AuthRequest.UserInfoCallback<GetUserInfoResponseBean>() {
                    @Override
                    public void onSuccess2(GetUserInfoResponseBean data) {
                        // A null response body is reported with the network-failure message, not a
                        // server error.
                        if (data != null) {
                            String errCode = data.err_code;
                            // Only err_code "0" counts as success; any other code shows the
                            // server's err_msg.
                            if ("0".equals(errCode)) {
                                ToastUtils.showResource(R.string.identity_upload_success);
                                // Records that the profile has been submitted.
                                SpUtils.save(IdentityInfoActivity.this, ExtraKeys.isSubmitKey, true);
                                //友盟统计：账号
                                MobclickAgent.c(phoneNumber);
                                //保存账号资料
                                UserInfoData infoData = data.data;
                                //更新账号信息
                                UserInfoManager.updateFromUserInfoData(infoData);

                                //保存用户信息到 sp 表中
                                if (infoData != null) {
                                    //保存 IM 账号相关信息
                                    IMAccountInfo accountInfo = infoData.acc_info;
                                    // IM credentials are stored only when the response includes
                                    // them; otherwise any earlier values stay untouched.
                                    if (accountInfo != null) {
                                        SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserImAccount,
                                                accountInfo.acc_id);
                                        SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserImAccountName,
                                                accountInfo.acc_name);
                                        SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserImAccountToken,
                                                accountInfo.acc_token);
                                    }
                                    // The user id, name, phone and avatar id are taken from the
                                    // server's reply, not from the form fields.
                                    SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserId, infoData.user_id);
                                    SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserName, infoData.username);
                                    SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserPhoneNumber, infoData.phone);
                                    SpUtils.save(IdentityInfoActivity.this, ExtraKeys.loginUserHeadImageId, infoData.portrait_id);
                                }
                                // Tells listening screens that login completed.
                                Intent loginIntent = new Intent();
                                loginIntent.setAction(ActionKeys.loginSuccessAction);
                                sendBroadcast(loginIntent);
                                loadingDialog.dismiss();
                                // gotoMain also closes this activity.
                                gotoMain();
                            } else {
                                // Server-side rejection: the form stays as filled so the user can
                                // retry.
                                finishBtn.setEnabled(true);
                                loadingDialog.dismiss();
                                ToastUtils.show(data.err_msg);
                            }
                        } else {
                            finishBtn.setEnabled(true);
                            loadingDialog.dismiss();
                            ToastUtils.showResource(R.string.request_netword_failure_tips2);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Request failure: the button and dialog are restored so the submit can be
                        // repeated.
                        finishBtn.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                });
                break;
        }
    }

    /**
     * Offers three avatar sources: camera, gallery, or the built-in default images.
     */
    private void showHeadImgDialog() {
        ChooseHeadImgDialog dialog = new ChooseHeadImgDialog(this);
        dialog.setListener(new ChooseHeadImgDialog.HeadImgChooseListener() {
            @Override
            public void onCameraClick() {
                // 1 selects the camera branch in pickImage; any other value opens the gallery.
                pickImage(1);
            }

            @Override
            public void onPhotoClick() {
                pickImage(2);
            }

            @Override
            public void onDefaultClick() {
                // The chooser is opened with id 0. Its answer is recognised by resultCode
                // ExtraKeys.requestCodeSecond and carries the chosen id under the same key.
                Intent intent = new Intent(IdentityInfoActivity.this, ChooseHeadImgActivity.class);
                intent.putExtra(ExtraKeys.headImageIdKey, 0);
                startActivityForResult(intent, ExtraKeys.requestCodeSecond);
            }
        });
        dialog.show();
    }

    /**
     * The code 1 here matches the request code passed to requestPermissions below.
     */
    @PermissionRequest(requestCode = 1)
    private void pickImage(int imgFrom) {
        // Both storage and camera permission are checked even when the gallery is chosen.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        if (PermissionUtils.hasPermissions(IdentityInfoActivity.this, perms)) {
            if (imgFrom == 1) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture result arrives with requestCode 1036 and is matched against this
                // same file path, removed first so a cancel is not taken for the last photo.
                new File(cacheDir, imageFileName).delete();
                // The camera is told to write the full-size photo to this file URI instead of
                // returning a thumbnail in the intent.
                Uri imageUri = Uri.fromFile(new File(cacheDir, imageFileName));
                cameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 1036);
            } else {
                // Gallery pick; the chosen content URI comes back with request code 1012.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1012);
            }
        } else {
            // When permission is missing, only the request with this explanation is made; no
            // picker is opened on this call.
            String msg = "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能";
            PermissionUtils.requestPermissions(IdentityInfoActivity.this,
                    msg, 1, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode checks come first. A result whose resultCode equals either constant is
        // handled as a category or default-avatar result whatever its request code; only other
        // results fall through to the request code checks.
        if (resultCode == ExtraKeys.requestCodeLogin) {
            //选择主营类目后回传结果
            selectedTags.clear();
            // First-level tags are listed before second-level ones, and both kinds are shown in
            // the same row.
            selectedTags.addAll(NorvaRelApplication.getInstance().tagList);
            selectedTags.addAll(NorvaRelApplication.getInstance().secondaryTagList);
            tagAdapter.notifyDataSetChanged();

            // The ids are rebuilt from the same two application lists, so the submitted ids match
            // the tags on screen.
            level1Ids.clear();
            level2Ids.clear();
            for (TagItem item : NorvaRelApplication.getInstance().tagList) {
                level1Ids.add(item.tagId);
            }
            for (TagItem item : NorvaRelApplication.getInstance().secondaryTagList) {
                level2Ids.add(item.tagId);
            }
        } else if (resultCode == ExtraKeys.requestCodeSecond) {
            // 选择头像后回传结果
            portraitId = data.getIntExtra(ExtraKeys.headImageIdKey, 0);
            // Id 0 shows the generic default picture; for example, id 3 shows headimgArray[2].
            if (portraitId == 0) {
                headImg.setImageResource(R.drawable.default_picture);
            } else {
                headImg.setImageResource(HeadImageUtils.headimgArray[portraitId - 1]);
            }
            // Clearing the URL makes the next submit send only portrait_id, dropping any earlier
            // uploaded photo.
            portraitUrl = "";
        } else if (requestCode == 1036) {// 拍照
            // Same path that pickImage gave the camera as its output file.
            String path = cacheDir + imageFileName;

            // The camera writes to the file only when a photo is taken, so a cancelled result or
            // a missing file is treated as a cancelled capture.
            if (resultCode == RESULT_OK && new File(path).exists()) {
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", path);
                //剪切图片
                startActivityForResult(intent, 11);
            } else {
                ToastUtils.show("取消拍照");
            }
        } else if (requestCode == 1012) {
            //从相册选择图片
            if (data == null) {
                LogUtils.debug("zhou", "data==null");
            } else {
                // The gallery returns a content URI; ImagePathUtils turns it into a file path for
                // the crop screen.
                Uri u = data.getData();
                String path = ImagePathUtils.getPath(this, u);
                Intent intent = new Intent(this, ImgCutActivity.class);
                intent.putExtra("path", path);
                LogUtils.printLong("zhou", "path:" + path);
                //剪切图片
                startActivityForResult(intent, 11);
            }
        } else if (requestCode == 11) {
            //剪切完返回
            if (data == null) {
                // Cropping ended without data, so nothing is uploaded and the current avatar
                // stays.
                return;
            }
            // A fresh dialog is created for each upload so the uploader and the callback share the
            // same instance.
            uploadDialog = DialogHelper.createTipDialog(this, "正在上传图片");
            //获取路径
            String path = data.getStringExtra("path");
            // Shown before the upload starts; it is closed in the upload callback.
            uploadDialog.show();
            //上传图片
            uploadImage(path);
        }

    }


    /**
     * 上传图片
     *
     * @param imagePath 图片的本地路径
     */
    private void uploadImage(final String imagePath) {
        // The uploader takes a list of paths; here it always holds exactly one.
        List<String> imageUriList = new ArrayList<>();
        imageUriList.add(imagePath);

        ImageUploader.fetchTokenAndUpload(this, imageUriList, uploadDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(List<String> list) {
                // With a single path, the first entry of the result is that photo's remote URL.
                LogUtils.printLong("zhou", "上传完成了,result:" + list.get(0));
                uploadDialog.dismiss();
                //加载头像
                AvatarHelper.loadAvatar(IdentityInfoActivity.this, headImg, 0, imagePath);
                // Stored for the next finish tap, where it is sent as portrait_id's companion
                // portrait_url.
                portraitUrl = list.get(0);
            }
        });
    }

    private void gotoMain() {
        // 跳转到主页
        Intent intent = new Intent(this, MainActivityTemp.class);
        //通知其他界面结束自己
        Intent endIntent = new Intent();
        // Other registration screens that listen for this action can close themselves, so back
        // navigation from the main screen does not return to them.
        endIntent.setAction("com.lansarex.register.action.finish");
        sendBroadcast(endIntent);

        //跳转到首页
        startActivityWithSlide(IdentityInfoActivity.this, intent);

        // Removes this screen from the back stack after the main screen starts.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key closes this screen with the same slide animation as the back button.
        finishActivityWithSlide(this);
    }

    /**
     * Only afterTextChanged is used; the other TextWatcher methods are required by the interface.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One watcher serves all three fields, so each change recomputes all three delete buttons from
     * their focus flags and current lengths.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //改变删除按钮可见性
        if (nameFocused) {
            if (nameEdit.length() <= 0) {
                nameDeleteBtn.setVisibility(View.GONE);
            } else {
                nameDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            nameDeleteBtn.setVisibility(View.GONE);
        }

        if (companyFocused) {
            if (companyEdit.length() <= 0) {
                companyDeleteBtn.setVisibility(View.GONE);
            } else {
                companyDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            companyDeleteBtn.setVisibility(View.GONE);
        }

        if (phoneFocused) {
            if (phoneEdit.length() <= 0) {
                phoneDeleteBtn.setVisibility(View.GONE);
            } else {
                phoneDeleteBtn.setVisibility(View.VISIBLE);
            }
        } else {
            phoneDeleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 焦点变化监听器
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focusing a field clears the other two focus flags, so at most one delete button is
        // visible at a time.
        switch (v.getId()) {
            case R.id.identity_et_name:
                if (hasFocus) {
                    if (nameEdit.length() > 0) {
                        nameDeleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        nameDeleteBtn.setVisibility(View.GONE);
                    }
                    // Marks the name field as the one whose delete button afterTextChanged should
                    // manage.
                    nameFocused = true;
                    companyFocused = false;
                    phoneFocused = false;
                } else {
                    nameDeleteBtn.setVisibility(View.GONE);
                    nameFocused = false;
                }
                break;
            case R.id.identity_et_company_name:
                if (hasFocus) {
                    if (companyEdit.length() > 0) {
                        companyDeleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        companyDeleteBtn.setVisibility(View.GONE);
                    }
                    companyFocused = true;
                    phoneFocused = false;
                    nameFocused = false;
                } else {
                    companyDeleteBtn.setVisibility(View.GONE);
                    companyFocused = false;
                }
                break;
            case R.id.identity_et_phone:
                if (hasFocus) {
                    if (phoneEdit.length() > 0) {
                        phoneDeleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        phoneDeleteBtn.setVisibility(View.GONE);
                    }
                    phoneFocused = true;
                    companyFocused = false;
                    nameFocused = false;
                } else {
                    phoneDeleteBtn.setVisibility(View.GONE);
                    phoneFocused = false;
                }
                break;
        }
    }

    /**
     * 选择城市
     *
     * @param cityJson 城市列表 json
     */
    private void showCityPicker(String cityJson) {
        // An empty address means the picker is started on the first province, city and district in
        // the JSON; otherwise the last saved choice is restored.
        String currentAddress = companyAddressText.getText().toString().trim();
        if (TextUtils.isEmpty(currentAddress)) {
            // The same JSON string is also passed to the picker builder below; parsing here only
            // extracts the default names.
            ProvinceResponseBean responseBean = new Gson().fromJson(cityJson, ProvinceResponseBean.class);
            //初始化选中的地址
            if (responseBean != null) {
                List<ProvinceProvData> provList = responseBean.data;
                if (provList != null && provList.size() != 0) {
                    // Takes the first entry at each level; for example, if the first province's
                    // first city's first district is A, the picker opens on A. Any null along the
                    // way keeps the field's previous value.
                    ProvinceProvData provData = provList.get(0);
                    if (provData != null) {
                        province = provData.prov_name;
                        List<ProvinceCityData> cityList = provData.city;
                        if (cityList != null) {
                            ProvinceCityData cityData = cityList.get(0);
                            if (cityData != null) {
                                city = cityData.city_name;
                                List<ProvinceAreaData> areaList = cityData.area;
                                if (areaList != null) {
                                    ProvinceAreaData areaData = areaList.get(0);
                                    if (areaData != null) {
                                        area = areaData.area_name;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //自动填充上次选择的地址
            province = SpUtils.getStringOrDefault(this, ExtraKeys.selectedProvince, province);
            // Each saved value falls back to the current field when nothing has been stored.
            city = SpUtils.getStringOrDefault(this, ExtraKeys.selectedCity, city);
            area = SpUtils.getStringOrDefault(this, ExtraKeys.selectedArea, area);
        }

        // Builds the wheel picker with all three wheels cyclic and five visible rows, starting on
        // the province, city and district chosen above.
        final CityPicker cityPicker = new CityPicker.Builder(this)
                .jsonData(cityJson)
                .textSize(16)
                .showTitle(false)
                .confirmTextColor("#FFa200")
                .cancelTextColor("#FFa200")
                //初始化时选中的省份、城市、区域
                .province(province)
                .city(city)
                .district(area)
                .textColor(Color.parseColor("#333333"))
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .visibleItemsCount(5)
                .itemPadding(20)
                .build();

        cityPicker.show();
        // The selection arrives as province, city and district; it is saved and displayed joined
        // by spaces, such as "广东省 深圳市 南山区".
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                //保存选中的省、市、区
                SpUtils.save(IdentityInfoActivity.this, "province", citySelected[0]);
                SpUtils.save(IdentityInfoActivity.this, "city", citySelected[1]);
                SpUtils.save(IdentityInfoActivity.this, "area", citySelected[2]);

                companyAddressText.setText(citySelected[0] + " " + citySelected[1] + " " + citySelected[2]);
            }
        });
        // Cancelling is the path in this class that restores the address row's clickability after
        // the picker was opened.
        cityPicker.setOnCancelListener(new CityPicker.OnCancelListener() {
            @Override
            public void onCancel() {
                //取消后才允许点击公司地址
                companyAddressLayout.setClickable(true);
            }
        });
    }

    /**
     * 获取城市列表
     */
    private void loadCityList() {
        // Fetches the city list from UrlConstants.cityGet; the callbacks below handle both
        // outcomes.
        OkGo.a(UrlConstants.cityGet).c(13000L).a(13000L).b(13000L).a(new com.lzy.okgo.b.d() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LogUtils.printLong("IdentityInfoActivity", response.code() + " ---- " + s);
                //解析 Result Bean
                ProvinceResponseBean provinceResponseBean = new Gson().fromJson(s, ProvinceResponseBean.class);
                if (provinceResponseBean != null) {
                    String errCode = provinceResponseBean.err_code;
                    // The raw JSON is cached in preferences so the next tap opens the picker
                    // without a network request.
                    if ("0".equals(errCode)) {
                        LogUtils.printLong("IdentityInfoActivity", "获取城市列表成功");
                        //保存数据
                        SpUtils.save(IdentityInfoActivity.this, ExtraKeys.cityJson, s);
                        //加载城市选择器
                        showCityPicker(s);
                    } else {
                        // Server rejection: the address row becomes clickable again and an error
                        // message is shown.
                        companyAddressLayout.setClickable(true);
                        ToastUtils.showResource(R.string.get_identity_address_error);
                        LogUtils.printLong("IdentityInfoActivity", "获取城市列表失败," +
                                "失败码为: " + errCode + " ---- " + provinceResponseBean.err_msg);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.printLong("IdentityInfoActivity", "获取城市列表信息失败");
                // Network failure restores clickability so the user can tap the address row again
                // to retry.
                companyAddressLayout.setClickable(true);
                ToastUtils.showResource(R.string.get_identity_address_error);
            }
        });
    }
}
