/*
 * Collects a user's name, phone, company, company region, category tags and avatar, submits them
 * with the stored token through LoginApi, and on success saves the returned profile and opens the
 * main screen. onCreate reads the phone extra and token, builds the views, prepares the camera
 * cache path and binds this activity as the single click, text and focus listener. Picking tags,
 * avatars, photos and crops all go through startActivityForResult and come back to
 * onActivityResult, which fills level1Ids, level2Ids, portraitId and portraitUrl. The finish click
 * then reads those fields. The region row loads the city list from preferences or the network
 * before showing CityPicker.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.adapter.TagAdapter2;
import com.norvarel.lansarex.net.LoginApi;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.profile.ProfileData;
import com.norvarel.lansarex.bean.profile.ProfileResponse;
import com.norvarel.lansarex.bean.city.Area;
import com.norvarel.lansarex.bean.city.City;
import com.norvarel.lansarex.bean.city.CityListResponse;
import com.norvarel.lansarex.bean.city.Province;
import com.norvarel.lansarex.bean.user.IMAccountInfo;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.AvatarResources;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.KeyboardUtil;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.improve.image.AvatarLoader;
import com.norvarel.lansarex.improve.image.ImageUploader;
import com.norvarel.lansarex.improve.user.UserManager;
import com.norvarel.lansarex.view.dialog.AvatarPickDialog;
import com.norvarel.lansarex.view.cityPicker.CityPicker;
import com.norvarel.lansarex.view.contacts.CircleImageView;
import com.norvarel.lansarex.view.imgcut.ImageCutUtil;
import com.norvarel.lansarex.view.tag.TagItem;
import com.norvarel.photopicker.permission.PermissionHelper;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 完善身份资料页
 */
public class IdentityInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {
    private ImageView backBtn;
    private ImageView nextBtn;
    private CircleImageView headImg;
    /**
     * Index of the chosen preset avatar, sent as portrait_id; 0 means no preset, and the random
     * avatar shown in initViews never changes it.
     */
    private int portraitId = 0;//头像id
    private RecyclerView tagRecycler;
    /**
     * Backing list of TagAdapter2; onActivityResult clears and refills it in place so the adapter,
     * which holds this same list, sees the new tags after notifyDataSetChanged.
     */
    private List<TagItem> tags;
    private EditText companyEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ImageView companyDeleteBtn;
    private ImageView nameDeleteBtn;
    private ImageView phoneDeleteBtn;
    private RelativeLayout addressLayout;
    private RelativeLayout categoryLayout;
    private TextView addressText;
    private Button finishBtn;
    /**
     * Auth token read from preferences in onCreate and passed with the profile request.
     */
    private String token;
    /**
     * Starts as the phone extra used to prefill phoneEdit; the finish click overwrites it with the
     * edited, trimmed text before sending.
     */
    private String phone;
    /**
     * Focus flags for the three inputs, set by onFocusChange and read by afterTextChanged to
     * decide which clear button may show; gaining focus on one input sets the other two flags to
     * false.
     */
    private boolean nameFocused;
    private boolean phoneFocused;
    private boolean companyFocused;
    private LoginApi apiRequest;
    /**
     * Ids of the selected first- and second-level tags, rebuilt from the application's tag lists
     * on each category result; the finish click requires at least one of the two lists to be
     * non-empty.
     */
    private List<Integer> level1Ids;
    private List<Integer> level2Ids;
    private TagAdapter2 tagAdapter;
    private Gson gson;
    private Dialog loadingDialog;
    /**
     * Initial picker selection, used until showCityPicker replaces it with the first entry of the
     * city list or the stored choice.
     */
    private String province = "广东省";//省
    private String city = "深圳市";//市
    private String area = "南山区";//区域
    // 保存图片的目录
    private String cacheDir;
    //缓存的图片文件名
    private String imageFileName;
    /**
     * URL of the uploaded cropped photo; it is sent as portrait_url only when non-empty, and
     * choosing a preset avatar resets it to "".
     */
    private String portraitUrl;
    /**
     * Created anew for each crop result and passed to ImageUploader, then dismissed in the upload
     * success callback.
     */
    Dialog uploadDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_identityinfo);
        // Read before initViews because initViews writes this value into the phone field.
        this.phone = getIntent().getStringExtra(Constants.EXTRA_PHONE);
        this.token = PrefUtil.getString(this, Constants.KEY_TOKEN);
        initViews();
        initPaths();
        bindListeners();

    }

    /**
     * Builds the camera output folder under external storage and creates it if absent. The file
     * name comes from the current time in milliseconds, for example 1700000000000.png. It is fixed
     * for the activity's life, so every camera capture reuses the same file.
     */
    private void initPaths(){
        // 保存图片的目录
        cacheDir = Environment.getExternalStorageDirectory() + File.separator
                + "LansaRex" + File.separator + "cache" + File.separator;
        File cacheDirFile= new File(cacheDir);
        if (!cacheDirFile.exists()){
            cacheDirFile.mkdir();
        }
        imageFileName= System.currentTimeMillis()+".png";
    }
    @Override
    protected int getStatusBarColor(){
        return getResources().getColor(R.color.notification_bar_color1);
    }

    /**
     * 初始化控件,数据
     */
    private void initViews() {
        // Creates the helpers and the empty tag and id lists before any view lookup, because the
        // adapter built at the end takes the same tags list.
        gson = new Gson();
        loadingDialog = DialogUtils.createLoadingDialog(this, "正在上传资料中...");
        tags = new ArrayList<>();
        level1Ids = new ArrayList<>();
        level2Ids = new ArrayList<>();
        apiRequest = new LoginApi();

        this.backBtn = findView(R.id.identity_iv_back);
        this.nextBtn = findView(R.id.identity_iv_next);
        this.headImg = findView(R.id.identity_civ_headimg);
        // 随机生成头像
        Random random = new Random();
        // nextInt(10) yields 0 to 9; 0 and 1 both show AVATARS[0], and 9 shows AVATARS[8], so the
        // indices used run from 0 to 8.
        int rNum = random.nextInt(10);
        if (rNum <= 0) {
            this.headImg.setImageResource(AvatarResources.AVATARS[0]);
        } else {
            this.headImg.setImageResource(AvatarResources.AVATARS[rNum - 1]);
        }

        this.companyEdit = findView(R.id.identity_et_company_name);
        this.nameEdit = findView(R.id.identity_et_name);
        this.phoneEdit = findView(R.id.identity_et_phone);
        this.phoneEdit.setText(phone);
        this.companyDeleteBtn = findView(R.id.identity_iv_companyname_delete);
        this.nameDeleteBtn = findView(R.id.identity_iv_name_delete);
        this.phoneDeleteBtn = findView(R.id.identity_iv_phonenumber_delete);
        this.addressLayout = findView(R.id.identity_rl_company_address);
        this.categoryLayout = findView(R.id.identity_rl_category);
        this.addressText = findView(R.id.identity_tv_company_address);
        this.finishBtn = findView(R.id.identity_bt_finish);

        this.tagRecycler = findView(R.id.identity_rv_show_tags);
        // Horizontal layout so the selected tags scroll in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.tagRecycler.setLayoutManager(layoutManager);
        this.tagAdapter = new TagAdapter2(this, tags);
        this.tagRecycler.setAdapter(tagAdapter);
    }


    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // The activity itself handles every click, text change and focus change; onClick,
        // afterTextChanged and onFocusChange tell the sources apart by view id or by re-reading
        // all three inputs.
        this.backBtn.setOnClickListener(this);
        this.headImg.setOnClickListener(this);
        this.nameEdit.addTextChangedListener(this);
        this.nameEdit.setOnFocusChangeListener(this);
        this.phoneEdit.addTextChangedListener(this);
        this.phoneEdit.setOnFocusChangeListener(this);
        this.companyEdit.addTextChangedListener(this);
        this.companyEdit.setOnFocusChangeListener(this);
        this.phoneDeleteBtn.setOnClickListener(this);
        this.companyDeleteBtn.setOnClickListener(this);
        this.nameDeleteBtn.setOnClickListener(this);
        this.addressLayout.setOnClickListener(this);
        this.categoryLayout.setOnClickListener(this);
        this.finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity_iv_back: //返回
                this.exitActivity(this);
                break;
            case R.id.identity_civ_headimg: //头像
                this.showAvatarDialog();
                break;
            case R.id.identity_iv_name_delete: //用户名清空
                this.nameEdit.setText("");
                break;
            case R.id.identity_rl_category: //选择标签
                // Request code 1001; CategoryActivity's answer is recognised in onActivityResult
                // by resultCode RESULT_CATEGORY, not by this code.
                Intent intent_category = new Intent(this, CategoryActivity.class);
                this.startActivityForResult(intent_category, 1001);
                this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.identity_iv_companyname_delete: //公司名清空
                this.companyEdit.setText("");
                break;
            case R.id.identity_rl_company_address:  //选择城市
                KeyboardUtil.hideSoftInput(companyEdit,this);
                // Blocks repeat taps while the city list loads or the picker is open; the picker's
                // dismiss listener or a failed city list request turns clicks back on.
                addressLayout.setClickable(false); //不允许再次触发点击
                // A cached city list JSON skips the network request; an empty value falls back to
                // requestCityList, which caches the list on success.
                String json = PrefUtil.getString(IdentityInfoActivity.this, Constants.KEY_CITY_LIST);
                if (TextUtils.isEmpty(json)) {
                    requestCityList();
                } else {
                    showCityPicker(json);
                }
                break;
            case R.id.identity_iv_phonenumber_delete:
                this.phoneEdit.setText("");
                break;
            case R.id.identity_bt_finish: //完成按钮
                // Name and tags are the only checks; phone, company and region may be empty and
                // are sent as empty strings.
                String username = nameEdit.getText().toString().trim();
                phone = phoneEdit.getText().toString().trim();
                String company = companyEdit.getText().toString().trim();
                String address = addressText.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.show(R.string.identity_name_tips);
                    return;
                }

                if ((level1Ids.size() == 0) && (level2Ids.size() == 0)) {
                    ToastUtils.show(R.string.identity_category_tips);
                    return;
                }
                // The button is disabled and the loading dialog shown until a result arrives;
                // every failure branch of the callback re-enables the button and dismisses the
                // dialog.
                finishBtn.setEnabled(false);
                loadingDialog.show();
                HttpParams params = new HttpParams();
                // Each value is put with an empty boolean array as the extra argument, the same
                // for every field here.
                params.put("username", username, new boolean[0]);
                params.put("phone", phone, new boolean[0]);
                params.put("portrait_id", portraitId, new boolean[0]);
                if (!TextUtils.isEmpty(portraitUrl)){
                    LogUtil2.debug("dev","qnTempUrl:"+portraitUrl);
                    params.put("portrait_url",portraitUrl,new boolean[0]);
                }
                params.put("company_name", company, new boolean[0]);
                params.put("company_region", address, new boolean[0]);
                // Each id list is sent as a JSON array string, for example level1Ids [3, 7]
                // becomes "[3,7]", and an empty list is left out entirely.
                if (level1Ids.size() != 0) {
                    params.put("level1_id_list", gson.toJson(level1Ids), new boolean[0]);
                }
                if (level2Ids.size() != 0) {
                    params.put("level2_id_list", gson.toJson(level2Ids), new boolean[0]);
                }
                apiRequest.request(this, "IdentityInfoActivity", params, token);
                apiRequest.setCallback(new LoginApi.AccountInfoCallback<ProfileResponse>() {

                    @Override
                    public void onSuccess(ProfileResponse response) {
                        if (response != null) {
                            // An err_code of "0" means the profile was saved; any other code shows
                            // the server's err_msg and lets the user retry.
                            if ("0".equals(response.err_code)) {
                                // 更新资料成功
                                ToastUtils.show(R.string.identity_upload_success);
                                // 保存登录成功标记
                                PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_LOGGED_IN, true);
                                MobclickAgent.c(phone);

                                ProfileData profile = response.data;
                                //更新用户信息
                                UserManager.update(profile);
                                // Stores the whole profile as JSON, then copies the IM account
                                // fields and the user id, name, phone and portrait id into their
                                // own preference keys, each only when profile and acc_info are
                                // non-null.
                                PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_USER_INFO,
                                        new Gson().toJson(profile));
                                if (profile != null) {
                                    IMAccountInfo info = profile.acc_info;
                                    if (info != null) {
                                        PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_IM_ACC_ID, info.acc_id);
                                        PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_IM_ACC_NAME, info.acc_name);
                                        PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_IM_ACC_TOKEN, info.acc_token);
                                    }
                                    PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_USER_ID, profile.user_id);
                                    PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_USERNAME, profile.username);
                                    PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_PHONE, profile.phone);
                                    PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_PORTRAIT_ID, profile.portrait_id);
                                }
                                Intent intent = new Intent();
                                // Tells receivers that user info changed, then goToMain closes
                                // this screen.
                                intent.setAction(BroadcastActions.ACTION_USER_INFO_UPDATED);
                                IdentityInfoActivity.this.sendBroadcast(intent);
                                goToMain();
                            } else {
                                finishBtn.setEnabled(true);
                                loadingDialog.dismiss();
                                ToastUtils.show(response.err_msg);
                            }
                        } else {
                            finishBtn.setEnabled(true);
                            loadingDialog.dismiss();
                            ToastUtils.show(R.string.request_netword_failure_tips2);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Network failure uses a different tip string from a null response.
                        finishBtn.setEnabled(true);
                        loadingDialog.dismiss();
                        ToastUtils.show(R.string.request_netword_failure_tips1);
                    }
                });
                break;
        }
    }

    /**
     * 弹出头像选择弹框
     */
    private void showAvatarDialog() {
        // Camera and album both go through pickImage with types 1 and 2; the preset option opens
        // ChooseHeadImgActivity with id 0, whose answer comes back with resultCode CODE_HEAD_IMG.
        AvatarPickDialog avatarDialog = new AvatarPickDialog(this);
        avatarDialog
                .setListener(new AvatarPickDialog.AvatarPickListener() {
                    @Override
                    public void onCamera() {
                        pickImage(1);
                    }

                    @Override
                    public void onAlbum() {
                        pickImage(2);
                    }

                    @Override
                    public void onDefaultAvatar() {
                        Intent intent = new Intent(
                                IdentityInfoActivity.this,
                                ChooseHeadImgActivity.class);
                        intent.putExtra(Constants.EXTRA_HEAD_IMG_ID, 0);
                        startActivityForResult(intent, Constants.CODE_HEAD_IMG);
                    }
                });
        avatarDialog.show();
    }

    @PermissionRequest(requestCode = 1)
    private void pickImage(int type) {
        // Both storage and camera permissions are required even for the album, because picking
        // from either source depends on them being granted together.
        String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (type==1){
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Deleting the old file first means the exists() check in onActivityResult only
                // passes when the camera wrote a new image; a cancelled capture leaves no file and
                // shows the cancel toast.
                new File(cacheDir,imageFileName).delete();
                Uri tuPath = Uri.fromFile(new File(cacheDir,imageFileName));
                // The photo is written to the fixed cache file through EXTRA_OUTPUT, so the camera
                // result is read from that path, not from the returned intent.
                getImageByCamera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,0);
                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,tuPath);
                startActivityForResult(getImageByCamera,100036);
            }else {
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                // Album results return under request code 1012 with the chosen image's Uri in the
                // intent data.
                getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(getAlbum, 1012);
            }
        } else {
            String tips = "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能";
            // Without both permissions nothing is picked now; the helper asks for them with
            // request code 1 and the tip text.
            PermissionHelper.requestPermissions(this, tips, 1, permissions);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked before request codes, so the category and preset-avatar answers
        // are matched by what the child returned. Camera, album and crop are matched by the code
        // this activity used to start them.
        if (resultCode == Constants.RESULT_CATEGORY) {
            tags.clear();
            // Level-one tags are added before level-two tags, so the row shows first-level tags
            // first; the two id lists are rebuilt from the same application lists.
            tags.addAll(NorvaRelApplication.getInstance().level1Tags);
            tags.addAll(NorvaRelApplication.getInstance().level2Tags);
            tagAdapter.notifyDataSetChanged();
            level1Ids.clear();
            level2Ids.clear();
            for (TagItem item : NorvaRelApplication.getInstance().level1Tags) {
                level1Ids.add(item.id);
            }
            for (TagItem item : NorvaRelApplication.getInstance().level2Tags) {
                level2Ids.add(item.id);
            }
        }else if (resultCode == Constants.CODE_HEAD_IMG){
            // Preset id 0 shows the default picture; any other id n shows AVATARS[n - 1], for
            // example id 3 shows AVATARS[2].
            portraitId = data.getIntExtra(Constants.EXTRA_HEAD_IMG_ID,0);
            if (portraitId == 0){
                headImg.setImageResource(R.drawable.default_picture);
            }else {
                headImg.setImageResource(AvatarResources.AVATARS[portraitId -1]);
            }
            // Clearing the uploaded URL means a preset avatar chosen after a photo upload replaces
            // it, since the finish click omits empty portrait_url.
            portraitUrl="";
        }else if (requestCode ==100036){//相机返回结果
            // The camera path is rebuilt from cacheDir, which already ends with a separator, plus
            // the same file name used at capture.
            String cacheFilePath=cacheDir+imageFileName;
            File tmpCacheFile=new File(cacheFilePath);
            if(tmpCacheFile.exists()){
                Intent cutImg=new Intent(this,ImgCutActivity.class);
                cutImg.putExtra("path",cacheFilePath);
                startActivityForResult(cutImg, 11);
            }else {
                ToastUtils.show("取消拍照");
            }
        } else if (requestCode == 1012) {
            if (null==data){
                LogUtil2.error("dev","data==null");
            }else {
                Uri uri = data.getData();
                // ImageCutUtil turns the content Uri into a file path for the crop screen; both
                // camera and album results go to ImgCutActivity with request code 11.
                String mPath = ImageCutUtil.getPath(this, uri);
                Intent cutImg=new Intent(this,ImgCutActivity.class);
                cutImg.putExtra("path",mPath);
                LogUtil2.debug("dev","path:"+mPath);
                startActivityForResult(cutImg,11);
            }
        } else if (requestCode == 11) {
            // The crop screen returns the cropped file path under "path"; a null intent means no
            // crop and nothing is uploaded.
            if (null!=data){
                uploadDialog = DialogUtils.createLoadingDialog(this, "正在上传图片");
                String path = data.getStringExtra("path");
                uploadDialog.show();
                uploadImage(path);
            }

        }
    }

    /**
     * 图片上传
     *
     * @param path
     */
    private void uploadImage(String path) {
        // ImageUploader takes a list, so the single path is wrapped. On success the local cropped
        // file is shown at once, and the first returned URL becomes portraitUrl for the finish
        // request.
        List<String> imgs = new ArrayList<>();
        imgs.add(path);
        ImageUploader.upload(this, imgs, uploadDialog, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(List<String> result) {
                LogUtil2.debug("dev", "上传完成了,result:" + result.get(0));
                uploadDialog.dismiss();
                AvatarLoader.load(IdentityInfoActivity.this, headImg, 0, path);
                portraitUrl=result.get(0);
            }
        });
    }
    /**
     * 跳转主界面
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Sends the registration-finish action before starting MainActivity, so receivers of that
        // action can close, then this screen finishes too.
        Intent ending = new Intent();
        ending.setAction("com.lansarex.register.action.finish");
        this.sendBroadcast(ending);
        enterActivity(this, intent);
        finish();
    }



    @Override
    public void onBackPressed() {
        exitActivity(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called after edits to any of the three inputs, so it re-evaluates all three clear buttons. A
     * button shows only when its input has focus and holds at least one character; every unfocused
     * input's button is hidden.
     */
    @Override
    public void afterTextChanged(Editable s) {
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

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the input's clear button follows its current length and its flag
        // becomes the only one set. On losing focus the button is hidden and the flag cleared.
        switch (v.getId()) {
            case R.id.identity_et_name: //昵称
                if (hasFocus) {
                    if (nameEdit.length() > 0) {
                        nameDeleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        nameDeleteBtn.setVisibility(View.GONE);
                    }
                    nameFocused = true;
                    companyFocused = false;
                    phoneFocused = false;
                } else {
                    nameDeleteBtn.setVisibility(View.GONE);
                    nameFocused = false;
                }
                break;
            case R.id.identity_et_company_name: // 公司名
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
            case R.id.identity_et_phone: //电话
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
     * 启动CityPicker
     */
    private void showCityPicker(String json) {
        // With no region chosen yet, the picker opens on the first province, its first city and
        // that city's first area from the JSON; any missing level keeps the previous value for
        // that level and the ones below it.
        if (TextUtils.isEmpty(addressText.getText().toString().trim())) {
            CityListResponse response = new Gson().fromJson(json, CityListResponse.class);
            if (null != response) {
                List<Province> provinces = response.data;
                if (null != provinces && provinces.size() != 0) {
                    Province province = provinces.get(0);
                    if (null != province) {
                        this.province = province.prov_name;
                        List<City> citys = province.city;
                        if (citys != null) {
                            City city = citys.get(0);
                            if (city != null) {
                                this.city = city.city_name;
                                List<Area> areas = city.area;
                                if (areas != null) {
                                    Area area = areas.get(0);
                                    if (area != null) {
                                        this.area = area.area_name;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Once a region is shown, the picker reopens on the stored province, city and area,
            // each falling back to the current field when nothing is stored.
            this.province = PrefUtil.getStringOrDefault(this, Constants.KEY_PROVINCE, province);
            this.city = PrefUtil.getStringOrDefault(this, Constants.KEY_CITY, city);
            this.area = PrefUtil.getStringOrDefault(this, Constants.KEY_AREA, area);
        }
        // The picker receives the full list JSON and opens on the province, city and area fields
        // set above.
        CityPicker cityPicker = new CityPicker.CityPickerBuilder(this)
                .data(json)
                .maxItems(16)
                .showCityId(false)
                .lineColor("#FFa200")
                .selectedTextColor("#FFa200")
                .province(province)
                .city(city)
                .area(area)
                .textColor(Color.parseColor("#333333"))
                .animation(true)
                .roundCorner(true)
                .cover(true)
                .visibleCount(5)
                .markCount(20)
                .build();
        cityPicker.show();
        cityPicker.setOnCityPickListener(new CityPicker.CityPickListener() {
            @Override
            public void onSelected(String... data) {
                PrefUtil.put(IdentityInfoActivity.this, "province", data[0]);
                PrefUtil.put(IdentityInfoActivity.this, "city", data[1]);
                PrefUtil.put(IdentityInfoActivity.this, "area", data[2]);
                addressText.setText(data[0] + " " + data[1] + " " + data[2]);
            }
        });
        cityPicker.setOnDismissListener(new CityPicker.CityPickDismissListener() {
            @Override
            public void onDismiss() {
                // Re-enables the region row that the click handler disabled, so only one picker is
                // open at a time.
                addressLayout.setClickable(true);
            }
        });
    }

    /**
     * 请求城市列表
     */
    private void requestCityList() {
        // Fetches the city list and, in the override that receives the body string, parses it and
        // on err_code "0" caches it under KEY_CITY_LIST before showing the picker.
        com.lzy.okgo.a_2.a(ApiUrls.CITY_LIST)
                .c(13000L)
                .a(13000L)
                .b(13000L)
                .a(new com.lzy.okgo.b.d() {
                    @Override
                    public void a(String s, Call call, Response response) {
                        LogUtil2.debug("IdentityInfoActivity", response.code() + " ---- " + s);
                        // Every path that does not show the picker makes the region row clickable
                        // again; otherwise it would stay disabled after the click.
                        CityListResponse cityListResponse = new Gson().fromJson(s, CityListResponse.class);
                        if (null != cityListResponse) {
                            String err_code = cityListResponse.err_code;
                            if ("0".equals(err_code)) {
                                LogUtil2.debug("IdentityInfoActivity", "获取城市列表成功");
                                PrefUtil.put(IdentityInfoActivity.this, Constants.KEY_CITY_LIST, s);
                                showCityPicker(s);
                            } else {
                                ToastUtils.show(R.string.get_identity_address_error);
                                LogUtil2.debug("IdentityInfoActivity", "获取城市列表失败,失败码为: " + err_code + " ---- " + cityListResponse.err_msg);
                                addressLayout.setClickable(true);
                            }
                        } else {
                            addressLayout.setClickable(true);
                        }
                    }

                    @Override
                    public void a(Call call, Response response, Exception e) {
                        // Request errors reach this override, which shows the address error tip
                        // and makes the region row clickable again.
                        LogUtil2.debug("IdentityInfoActivity", "获取城市列表信息失败");
                        ToastUtils.show(R.string.get_identity_address_error);
                        addressLayout.setClickable(true);
                    }
                });
    }


}
