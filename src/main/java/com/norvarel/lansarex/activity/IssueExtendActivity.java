/*
 * Runs the form for publishing a promotion. It loads a publishing rule from the server, shapes the
 * form from that rule, and collects photos, title, content, category, location and a tag. Control
 * runs onCreate → requestRule → bindRule → checkLocationPermission → locate, and the picker
 * screens report back through onActivityResult. Confirm checks each field against the rule flags,
 * may check the user's balance, then fetches an upload token. It uploads a cached copy of each
 * photo and sends the submit request only once every key is back. Callbacks write shared fields
 * such as tagId, position, the coordinates and the rule limits, and submitIssue reads them later.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.TagAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryLevelSecondData;
import com.norvarel.lansarex.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.bean.issue.GetIssueExtendRuleResponseBean;
import com.norvarel.lansarex.bean.issue.IssueExtendResponseData;
import com.norvarel.lansarex.bean.issue.IssueExtendRuleData;
import com.norvarel.lansarex.bean.issue.IssueSubmitResponseBean;
import com.norvarel.lansarex.bean.issue.UploadTokenData;
import com.norvarel.lansarex.bean.issue.UploadTokenResponse;
import com.norvarel.lansarex.bean.user.UserInfoData2;
import com.norvarel.lansarex.bean.user.UserInfoResponseBean;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.ClickUtils;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.view.gridview.NoConflictGridView;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.util.PermissionHelper;
import com.norvarel.photopicker.util.PermissionRequest;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广发布页面
 */
public class IssueExtendActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, RadioGroup
        .OnCheckedChangeListener, TagAdapter.TagClickListener, PermissionHelper.PermissionCallback, BGASortableNinePhotoLayout.PhotoLayoutDelegate {
    /**
     * Used as the log tag and also passed as the request tag to every HttpRequest this screen
     * sends.
     */
    private static final String TAG = "IssueExtendActivity";
    /**
     * The grid's data list decides which photos are uploaded and in what order; the validation,
     * upload and submit steps all read it again rather than keeping their own copy.
     */
    private BGASortableNinePhotoLayout mPhotoLayout;
    /**
     * The failure panel and the content panel are switched in opposite ways: both are hidden while
     * the rule loads, only content shows once a rule is bound, and only the failure panel shows
     * after any failed load.
     */
    private LinearLayout mFailureLayout;
    private LinearLayout mContentLayout;
    //返回键
    private ImageView mBackIcon;
    /**
     * Shown together with mNecessaryText while no first-level category is chosen, and hidden once
     * one is picked.
     */
    private ImageView mSkipIcon;
    /**
     * Switched between VISIBLE and INVISIBLE rather than GONE, so the space for the second-level
     * marker stays reserved in the layout.
     */
    private ImageView mRelevanceIcon;
    private ImageView mFailureIcon;


    //类目左列点
    private RelativeLayout mCategoryLayout;
    /**
     * The reward row and mRewardLine are visible only when the rule's priceRequired flag is set.
     */
    private RelativeLayout mRewardLayout;
    private TextView mCategoryLevelOneText;
    private TextView mCategoryLevelTwoText;
    //必选默认类目
    private TextView mNecessaryText;
    private TextView mLocationText;
    //字数统计
    private TextView mWordCountText;
    private TextView mFailureText;
    private TextView mRewardText;
    //标题
    private EditText mTitleEdit;
    //补充内容
    private EditText mContentEdit;
    private RadioGroup mClassifyGroup;
    private RadioButton mNewStyleRadio;
    private RadioButton mSpotGoodsRadio;
    private RadioButton mAdvertisementRadio;
    private RadioButton mDealwithExhibitRadio;
    private Button mConfirmButton;
    private View mRewardLine;


    //一级类目
    private CategoryLevelOneData mCategoryLevelOne;
    //二级类目
    private CategoryLevelSecondData mCategoryLevelSecond;
    //一级类目下标
    private int mCategoryIndex;
    //一级类目ID
    private int mFirstCategoryId;
    //二级类目ID
    private int mSecondCategoryId;
    /**
     * Selected tag id, where 0 means none. The tag grid writes tag.id and the radio group writes
     * fixed values 1 to 4, so whichever fires last wins. Picking a second-level category resets it
     * to 0, and submit checks it against tagRequired.
     */
    private int tagId = 0;
    /**
     * Price from the rule. The display and the balance check divide it by 100 in integer
     * arithmetic, and the raw value is sent as post_price; for example, 1500 shows as 15.
     */
    private int priceValue;
    private NoConflictGridView mClassifyGrid;
    /**
     * Every tag from the rule. mDisplayTags holds the subset currently shown, and both lists hold
     * the same element objects, so an isChecked flag set through one list is seen through the
     * other.
     */
    private List<ExtendTagsDetailData> mAllTags;
    private List<ExtendTagsDetailData> mDisplayTags;
    private TagAdapter mTagAdapter;

    private String intentAddress;
    private String poiName;
    private String address;
    /**
     * Filled by locate and handed to the location picker.
     */
    private String cityCode;
    /**
     * A longitude and latitude of both 0 is read as "no fix yet" by the location result handler
     * and by the submit validation.
     */
    private double longitude;
    private double latitude;
    /**
     * Built as address + "-" + poiName, both by locate and after the location picker returns.
     */
    private String position;
    private Gson gson;
    /**
     * The fields from here to tagRequired copy the server rule. Until bindRule runs they keep Java
     * defaults (null, 0, false), so nothing counts as required and every limit is 0.
     */
    private String titlePlaceholder;
    private int titleMaxNum;
    private boolean titleRequired;
    private int imageMaxNum;
    private boolean imageRequired;
    private boolean categoryRequired;
    private String contentPlaceholder;
    private int contentMaxNum;
    private boolean contentRequired;
    private boolean positionRequired;
    private boolean priceRequired;
    private boolean tagRequired;
    /**
     * Holds only the rule request; the balance, token and submit steps each create their own local
     * HttpRequest.
     */
    private HttpRequest requestHelper;
    /**
     * Maps a photo's index in the grid to its uploaded key. Entries arrive in completion order,
     * and its size is compared with the photo count to detect that every upload has finished.
     */
    private SparseArray<String> uploadedImages;
    /**
     * Uploaded keys in photo order, built once all uploads are done; its first entry becomes
     * post_thumb_url.
     */
    private List<String> imageUrls;
    /**
     * Ends with a separator so cache file names can be appended directly.
     */
    private String cacheDir;

    /**
     * imageWidth and imageHeight are sent with every submit but are set only when exactly one
     * photo is attached; otherwise they keep whatever they already held.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Created once in initViews and shown again on each retry of the rule request.
     */
    private Dialog loadingDialog;
    /**
     * The trimmed title and content are captured on confirm; submitIssue reads them later, after
     * the asynchronous balance, token and upload steps.
     */
    private String title;
    private String content;
    /**
     * A new dialog is created for each confirm. Every failure path in the balance, token, upload
     * and submit chain dismisses it.
     */
    private Dialog submitDialog;
    /**
     * Every photo upload's cancellation signal reads this flag. One failed upload sets it, so the
     * others still in flight report themselves cancelled. It is cleared before each new
     * submission.
     */
    private boolean uploadCancelledFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews has to run before requestRule, because it creates loadingDialog, the tag lists
        // and the views that the rule callbacks touch; listeners are bound last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_extend);
        initViews();
        requestRule();
        bindListeners();

    }

    /**
     * 获取发布需求规则
     */
    private void requestRule() {
        // Each of the five callbacks below dismisses this dialog, whatever the outcome.
        loadingDialog.show();
        requestHelper = new HttpRequest(this);
        requestHelper.sendRequest(ApiUrls.ISSUE_EXTEND_RULE, GetIssueExtendRuleResponseBean.class, TAG);
        requestHelper.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                GetIssueExtendRuleResponseBean response = (GetIssueExtendRuleResponseBean) t;
                loadingDialog.dismiss();
                IssueExtendRuleData ruleData = response.data;
                // A response with null data is treated the same as a failed load.
                if (ruleData != null) {
                    mFailureLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                    // The rule is bound before location work starts, so location permission is
                    // asked for only after a rule has loaded.
                    bindRule(ruleData);
                    checkLocationPermission();
                } else {
                    mFailureLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
                }
            }

            @Override
            public void onLogout(Object t) {
                //登录过期
                GetIssueExtendRuleResponseBean response = (GetIssueExtendRuleResponseBean) t;
                loadingDialog.dismiss();
                ToastUtils.showText(response.err_msg);
                // The stored user token is emptied before the login screen opens, and the form
                // stays behind its failure panel.
                PrefUtil.putString(IssueExtendActivity.this, Constants.USER_TOKEN, "");
                LoginUtils.toLogin(IssueExtendActivity.this, null);
                mFailureLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
            }

            @Override
            public void onFailure(Object t) {
                GetIssueExtendRuleResponseBean response = (GetIssueExtendRuleResponseBean) t;
                loadingDialog.dismiss();
                ToastUtils.showText(response.err_msg);
                mFailureLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
            }

            @Override
            public void onError(String error) {
                loadingDialog.dismiss();
                LogUtil2.log(TAG, error);
                mFailureLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // The graphic depends on connectivity: a network-failure graphic when offline, a
                // load-failure graphic plus a toast when online.
                if (!NetworkUtils.isNetworkConnected(IssueExtendActivity.this)) {
                    mFailureLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                    NetworkUtils.showNetworkFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
                } else {
                    mFailureLayout.setVisibility(View.VISIBLE);
                    mContentLayout.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(IssueExtendActivity.this, mFailureIcon, mFailureText);
                    LogUtil2.log(TAG, "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);

                }
            }
        });
    }

    /**
     * Copies every rule field, then resets both tag lists, the word counter, the hints, the photo
     * limit and the reward row. An empty placeholder falls back to the built-in hint text, and the
     * counter starts at "(0/max)", for example "(0/80)".
     */
    private void bindRule(IssueExtendRuleData ruleData) {
        //标题提示
        titlePlaceholder = ruleData.title_placeholder;
        //标题最大字数
        titleMaxNum = ruleData.title_max_num;
        //标题是否必填
        titleRequired = ruleData.title_required;
        //最多上传图片数
        imageMaxNum = ruleData.image_max_num;
        //上传图片是否必填
        imageRequired = ruleData.image_required;
        //是否限制类目
        categoryRequired = ruleData.category_required;
        //内容提示
        contentPlaceholder = ruleData.content_placeholder;
        //内容字数
        contentMaxNum = ruleData.content_max_num;
        //内容是否必填
        contentRequired = ruleData.content_required;
        //位置是否必填
        positionRequired = ruleData.position_required;
        //是否限制报价
        priceRequired = ruleData.price_required;
        priceValue = ruleData.price_value;
        //是否限制标签
        tagRequired = ruleData.tag_required;
        // Both lists are cleared before filling, so binding a rule again after a retry does not
        // duplicate tags.
        mDisplayTags.clear();
        mDisplayTags.addAll(ruleData.post_tag_list);
        mAllTags.clear();
        mAllTags.addAll(ruleData.post_tag_list);
        mWordCountText.setText("(0/" + contentMaxNum + ")");
        mContentEdit.setHint(TextUtils.isEmpty(contentPlaceholder) ? "可说明推广的具体内容等(80字以内)" : contentPlaceholder);
        mTitleEdit.setHint(TextUtils.isEmpty(titlePlaceholder) ? "好的标题更吸引人哦" : titlePlaceholder);
        mPhotoLayout.setMaxItemCount(imageMaxNum);
        // Integer division by 100, so a priceValue of 1250 displays as 12.
        mRewardText.setText("" + priceValue / 100);
        if (priceRequired) {
            mRewardLayout.setVisibility(View.VISIBLE);
            mRewardLine.setVisibility(View.VISIBLE);
        } else {
            mRewardLayout.setVisibility(View.GONE);
            mRewardLine.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 2001 matches the annotation and the branch in onPermissionDenied. When
     * location, phone-state and storage permissions are all held, it locates at once; otherwise it
     * asks for them with the explanation text.
     */
    @PermissionRequest(value = 2001)
    private void checkLocationPermission() {
        // 检查权限，定位权限、电话权限
        String[] mPermission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        if (PermissionHelper.hasPermissions(this, mPermission)) {
            locate();
        } else {
            PermissionHelper.requestPermissions(this, "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息"
                    , 2001, mPermission);
        }
    }

    /**
     * Same permission set as checkLocationPermission but with code 2002; when granted it opens the
     * location picker instead of taking a fix.
     */
    @PermissionRequest(value = 2002)
    private void checkPickLocationPermission() {
        // 检查权限，定位权限、电话权限
        String[] mPermission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        if (PermissionHelper.hasPermissions(this, mPermission)) {
            openLocationPicker();
        } else {
            PermissionHelper.requestPermissions(this, "获取定位需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的位置信息"
                    , 2002, mPermission);
        }
    }

    /**
     * Takes a fix and overwrites the coordinates, address, poiName, cityCode and position with it.
     * The location label changes only when the POI name is non-empty.
     */
    private void locate() {
        new LocationHelper().startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(AMapLocation aMapLocation) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                address = aMapLocation.getAddress();
                poiName = aMapLocation.getPoiName();
                if (!TextUtils.isEmpty(poiName)) {
                    mLocationText.setText(poiName);
                }
                cityCode = aMapLocation.getCityCode();
                // For example, the address "X Road" and the POI "Park" give the position "X
                // Road-Park".
                position = address + "-" + poiName;
                LogUtil2.log(TAG, "getAdCode()" + aMapLocation.getAdCode());
                LogUtil2.log(TAG, "getAddress()" + aMapLocation.getAddress());
                LogUtil2.log(TAG, "getAoiName()" + aMapLocation.getAoiName());
                LogUtil2.log(TAG, "getCity()" + aMapLocation.getCity());
                LogUtil2.log(TAG, "getCountry()" + aMapLocation.getCountry());
                LogUtil2.log(TAG, "getDistrict()" + aMapLocation.getDistrict());
                LogUtil2.log(TAG, "getPoiName()" + aMapLocation.getPoiName());
                LogUtil2.log(TAG, "getProvider()" + aMapLocation.getProvider());
                LogUtil2.log(TAG, "getProvince()" + aMapLocation.getProvince());
                LogUtil2.log(TAG, "getStreet()" + aMapLocation.getStreet());
                LogUtil2.log(TAG, "getAccuracy()" + aMapLocation.getAccuracy());
                LogUtil2.log(TAG, "getLocationDetail()" + aMapLocation.getLocationDetail());
                LogUtil2.log(TAG, "getStreetNum()" + aMapLocation.getStreetNum());
                LogUtil2.log(TAG, "getStreetNum()" + aMapLocation.getErrorInfo());
            }
        });
    }

    /**
     * Creates the shared collections and the loading dialog and binds the views. Both panels start
     * hidden until the rule request settles.
     */
    private void initViews() {
        gson = new Gson();
        mDisplayTags = new ArrayList<>();
        mAllTags = new ArrayList<>();
        uploadedImages = new SparseArray<>();
        imageUrls = new ArrayList<>();
        // Cache copies of the photos are written under this directory before upload.
        cacheDir = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");

        mBackIcon = (ImageView) findView(R.id.issue_extend_iv_back);

        mFailureText = (TextView) findView(R.id.issue_extend_tv_failure_tip);
        mFailureIcon = (ImageView) findView(R.id.issue_extend_iv_failure_tip);
        mContentLayout = (LinearLayout) findView(R.id.issue_extend_ll_content);
        mFailureLayout = (LinearLayout) findView(R.id.issue_extend_ll_failure_tip);
        mFailureLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);

        mCategoryLayout = (RelativeLayout) findView(R.id.issue_extend_rl_category);
        mCategoryLevelOneText = (TextView) findView(R.id.issue_extend_tv_category_level1);
        mCategoryLevelTwoText = (TextView) findView(R.id.issue_extend_tv_category_level2);
        mSkipIcon = (ImageView) findView(R.id.issue_extend_iv_skip);
        mRelevanceIcon = (ImageView) findView(R.id.issue_extend_iv_category_relevance);
        mNecessaryText = (TextView) findView(R.id.issue_extend_tv_category_necessary);
        mLocationText = (TextView) findView(R.id.issue_extend_tv_currentlocation);
        mWordCountText = (TextView) findView(R.id.issue_extend_tv_word_number);
        mContentEdit = (EditText) findView(R.id.issue_extend_et_supplement);
        mTitleEdit = (EditText) findView(R.id.issue_extend_et_title);
        mRewardLayout = (RelativeLayout) findView(R.id.issue_extend_rl_reward);
        mRewardText = (TextView) findView(R.id.issue_extend_tv_reward_num);
        mRewardLine = (View) findView(R.id.issue_extend_reward_line);
        mClassifyGrid = (NoConflictGridView) findView(R.id.issue_extend_gv_classify);
        mTagAdapter = new TagAdapter(this, mDisplayTags);
        mClassifyGrid.setAdapter(mTagAdapter);
        mClassifyGroup = (RadioGroup) findView(R.id.issue_extend_rg_classify);
        mAdvertisementRadio = (RadioButton) findView(R.id.issue_extend_rb_advertisement);
        mDealwithExhibitRadio = (RadioButton) findView(R.id.issue_extend_rb_dealwith_exhibit);
        mNewStyleRadio = (RadioButton) findView(R.id.issue_extend_rb_new_style);
        mSpotGoodsRadio = (RadioButton) findView(R.id.issue_extend_rb_spot_goods);
        mConfirmButton = (Button) findView(R.id.issue_extend_bt_confirm);

        mPhotoLayout = (BGASortableNinePhotoLayout) findView(R.id.issue_extend_photolayout);
        mPhotoLayout.setIsPlusSwitchOpened(true);
        mPhotoLayout.setIsSortable(true);
        mPhotoLayout.setDelegate(this);
        // imageMaxNum still holds its default 0 at this point; bindRule applies the real limit
        // once the rule arrives.
        mPhotoLayout.setMaxItemCount(imageMaxNum);
        mPhotoLayout.bindActivity(this);
        if (getIntent() != null) {
            // Photos chosen by the launching screen arrive under "EXTRA_SELECTED_IMAGES" and fill
            // the grid before the rule loads.
            ArrayList<String> selectedImages = getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES");
            mPhotoLayout.setData(selectedImages);
        }
    }

    /**
     * The activity itself is the listener for clicks, text changes, touches, the radio group and
     * the tag grid.
     */
    private void bindListeners() {
        mBackIcon.setOnClickListener(this);
        mFailureLayout.setOnClickListener(this);
        mTitleEdit.addTextChangedListener(this);
        mTitleEdit.setOnTouchListener(this);
        mContentEdit.addTextChangedListener(this);
        mContentEdit.setOnTouchListener(this);
        mCategoryLayout.setOnClickListener(this);
        mLocationText.setOnClickListener(this);
        mClassifyGroup.setOnCheckedChangeListener(this);
        mTagAdapter.setTagClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * Category and location results are recognised by resultCode, not requestCode. Photo results
     * need RESULT_OK and requestCode 1 (picker) or 2 (preview). A null intent skips everything, so
     * nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null) {
            if (resultCode == Constants.RESULT_CODE_CATEGORY) {
                mCategoryLevelOne = (CategoryLevelOneData) intent.getSerializableExtra(Constants.EXTRA_CATEGORY_LEVEL_ONE);
                mCategoryLevelSecond = (CategoryLevelSecondData) intent.getSerializableExtra(Constants.EXTRA_CATEGORY_LEVEL_SECOND);
                mCategoryIndex = intent.getIntExtra(Constants.EXTRA_CATEGORY_INDEX, 0);

                // With no first-level category the id becomes 0, which fails validation when
                // categoryRequired is set.
                if (mCategoryLevelOne != null) {
                    mCategoryLevelOneText.setVisibility(View.VISIBLE);
                    mFirstCategoryId = mCategoryLevelOne.id;
                    mCategoryLevelOneText.setText(mCategoryLevelOne.product_name);
                    LogUtil2.log(TAG, mCategoryLevelOne.product_name);
                    mNecessaryText.setVisibility(View.GONE);
                    mSkipIcon.setVisibility(View.GONE);
                } else {
                    mFirstCategoryId = 0;
                    mCategoryLevelOneText.setVisibility(View.GONE);
                    mNecessaryText.setVisibility(View.VISIBLE);
                    mSkipIcon.setVisibility(View.VISIBLE);
                }

                if (mCategoryLevelSecond != null) {
                    LogUtil2.log(TAG, mCategoryLevelSecond.product_name);
                    mRelevanceIcon.setVisibility(View.VISIBLE);
                    mCategoryLevelTwoText.setVisibility(View.VISIBLE);
                    mSecondCategoryId = mCategoryLevelSecond.id;
                    mCategoryLevelTwoText.setText(mCategoryLevelSecond.product_name);
                    mNecessaryText.setVisibility(View.GONE);
                    mSkipIcon.setVisibility(View.GONE);
                    // post_tag_id decides which tags are shown. Empty shows all tags and leaves
                    // their checks alone; "0" shows all tags with checks cleared. Any other value
                    // is a comma list of 1-based positions, so "2,4" shows the second and fourth
                    // entries of mAllTags.
                    String postTagId = mCategoryLevelSecond.post_tag_id;
                    if (!TextUtils.isEmpty(postTagId)) {
                        if ("0".equals(postTagId)) {
                            mDisplayTags.clear();
                            mDisplayTags.addAll(mAllTags);
                            for (ExtendTagsDetailData tag : mDisplayTags) {
                                tag.isChecked = false;
                            }
                            mTagAdapter.notifyDataSetChanged();
                        } else {
                            mDisplayTags.clear();
                            String[] strTags = postTagId.split(",");
                            for (String strTag : strTags) {
                                // A non-numeric entry throws NumberFormatException, and a position
                                // past the end of mAllTags throws IndexOutOfBoundsException.
                                mDisplayTags.add(mAllTags.get(Integer.parseInt(strTag) - 1));
                            }
                            for (ExtendTagsDetailData tag : mDisplayTags) {
                                tag.isChecked = false;
                            }
                            mTagAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mDisplayTags.clear();
                        mDisplayTags.addAll(mAllTags);
                        mTagAdapter.notifyDataSetChanged();
                    }
                    // Cleared so that a tag chosen under the previous category is not submitted
                    // with the new one.
                    tagId = 0;
                } else {
                    // With no second-level category, 0 is what submitIssue sends as
                    // post_category_id.
                    mSecondCategoryId = 0;
                    mRelevanceIcon.setVisibility(View.INVISIBLE);
                    mCategoryLevelTwoText.setText("");
                    mCategoryLevelTwoText.setVisibility(View.INVISIBLE);
                }
                //定位
            } else if (resultCode == Constants.RESULT_CODE_LOCATION) {
                intentAddress = intent.getStringExtra(Constants.EXTRA_SELECTED_ADDRESS);
                poiName = intent.getStringExtra(Constants.EXTRA_SELECTED_POI_NAME);
                mLocationText.setText(poiName);
                // The picker's coordinates are adopted only when there is no fix and no position
                // yet; otherwise the coordinates from locate are kept.
                if (longitude == 0 && latitude == 0 && TextUtils.isEmpty(position)) {
                    longitude = intent.getDoubleExtra(Constants.EXTRA_LONGITUDE, 0d);
                    latitude = intent.getDoubleExtra(Constants.EXTRA_LATITUDE, 0d);
                }
                // Joins the address from the last location fix with the POI name just picked, not
                // with the address the picker returned.
                position = address + "-" + poiName;
            }

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    mPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(intent));
                } else if (requestCode == 2) {
                    mPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(intent));
                }
            }
        }

    }

    /**
     * One handler for every clickable view, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_extend_iv_back:
                confirmExit();
                break;
            case R.id.issue_extend_rl_category:
                // Opens the category picker with request code 1001 and the current first-level
                // choice and index. Its result comes back through onActivityResult under
                // RESULT_CODE_CATEGORY.
                Intent intent = new Intent(this, IssueCategoryActivity.class);
                intent.putExtra(Constants.EXTRA_CATEGORY_LEVEL_ONE, mCategoryLevelOne);
                intent.putExtra(Constants.EXTRA_CATEGORY_INDEX, mCategoryIndex);
                LogUtil2.log(TAG, (mCategoryLevelOne == null) + "");
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.issue_extend_tv_currentlocation:
                checkPickLocationPermission();
                break;
            case R.id.issue_extend_bt_confirm:
                // ClickUtils debounces repeated taps on confirm, so a second tap cannot start a
                // second submission chain.
                if (ClickUtils.isFastClick(R.id.issue_extend_bt_confirm)) {
                    LogUtil2.log(TAG, "重复点击了");
                    return;
                }
                //验证提交数据
                title = mTitleEdit.getText().toString().trim();
                content = mContentEdit.getText().toString().trim();
                // Checks run in this order: photos, title, category, content, location, tag. The
                // first one that fails shows a toast and stops, and each check applies only when
                // its rule flag is set.
                if (mPhotoLayout.getData().size() == 0 && imageRequired) {
                    ToastUtils.showRes(R.string.issue_extend_lack_image);
                    return;
                }
                if (TextUtils.isEmpty(title) && titleRequired) {
                    ToastUtils.showRes(R.string.issue_demand_lack_title);
                    return;
                }
                if (mFirstCategoryId == 0 && categoryRequired) {
                    ToastUtils.showRes(R.string.issue_extend_lack_category);
                    return;
                }
                if (TextUtils.isEmpty(content) && contentRequired) {
                    ToastUtils.showRes(R.string.issue_extend_lack_content);
                    return;
                }
                // Location counts as missing when both coordinates are 0 and position is either
                // empty or exactly "-".
                if ((latitude == 0 && longitude == 0 && "-".equals(position) && positionRequired)
                        || (latitude == 0 && longitude == 0 && TextUtils.isEmpty(position) && positionRequired)) {
                    ToastUtils.showRes(R.string.issue_demand_lack_location);
                    return;
                }
                if (tagId == 0 && tagRequired) {
                    ToastUtils.showText("请选择推广对应的标签");
                    return;
                }
                submitDialog = DialogUtils.createLoadingDialog(this, "发布推广中...");
                submitDialog.show();
                // Cleared so that a cancellation left over from an earlier failed upload does not
                // cancel this new attempt.
                uploadCancelledFlag = false;
                // Priced promotions go through the balance check before the token request; free
                // ones go straight to the token request.
                if (priceRequired) {
                    //需要检验余额,余额不足则跳转充值页面
                    checkBalanceAndSubmit();
                } else {
                    requestUploadToken();
                }
                break;
            case R.id.issue_extend_ll_failure_tip:
                // Retrying hides both panels while the rule reloads; requestRule then shows one of
                // them again.
                mFailureLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                requestRule();
                break;

            default:
                break;
        }

    }

    /**
     * Fetches user info and compares effective_hhb_balance with priceValue / 100. For example,
     * with a priceValue of 1000 and a balance of 7.5, the check fails, the recharge screen opens
     * and a toast asks for 2.5 more. Otherwise it continues to requestUploadToken.
     */
    private void checkBalanceAndSubmit() {
        HttpRequest request = new HttpRequest(this);
        request.sendRequest(ApiUrls.USER_INFO, UserInfoResponseBean.class, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                UserInfoResponseBean response = (UserInfoResponseBean) t;
                UserInfoData2 data = response.data;
                if (data != null) {
                    double balance = data.effective_hhb_balance;
                    if (balance < priceValue / 100) {
                        // The dialog is dismissed before recharging, so the chain stops here and
                        // the user has to press confirm again afterwards.
                        submitDialog.dismiss();
                        gotoRecharge();
                        ToastUtils.showText("您还需要" + (priceValue / 100 - balance) + "元,请充值");
                    } else {
                        requestUploadToken();
                    }
                } else {
                    submitDialog.dismiss();
                    ToastUtils.showRes(R.string.request_netword_failure_tips2);
                }
            }

            @Override
            public void onLogout(Object t) {
                submitDialog.dismiss();
                LoginUtils.toLogin(IssueExtendActivity.this, null);
            }

            @Override
            public void onFailure(Object t) {
                submitDialog.dismiss();
                UserInfoResponseBean response = (UserInfoResponseBean) t;
                LogUtil2.log(TAG, response.err_msg);
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onError(String error) {
                submitDialog.dismiss();
                LogUtil2.log(TAG, error);
                ToastUtils.showRes(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                submitDialog.dismiss();
                if (!NetworkUtils.isNetworkConnected(IssueExtendActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log(TAG, "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void gotoRecharge() {
        openActivity(IssueExtendActivity.this, new Intent(this, RechargeActivity.class));
    }

    /**
     * Stores the tapped tag's id and marks as checked only the displayed tags whose id equals it.
     * A null tag changes nothing.
     */
    @Override
    public void onTagSelected(int position, ExtendTagsDetailData tag) {
        if (tag != null) {
            tagId = tag.id;
            for (ExtendTagsDetailData extendTag : mDisplayTags) {
                if (extendTag.id == tagId) {
                    extendTag.isChecked = true;
                } else {
                    extendTag.isChecked = false;
                }
            }
            mTagAdapter.notifyDataSetChanged();
            LogUtil2.log(TAG, "当前标签id: " + tagId);
        }
    }

    /**
     * The token from the response is handed to uploadImages. Null data ends the chain quietly by
     * dismissing the dialog.
     */
    private void requestUploadToken() {
        HttpRequest request = new HttpRequest(this);
        request.sendRequest(ApiUrls.UPLOAD_TOKEN, UploadTokenResponse.class, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                UploadTokenResponse response = (UploadTokenResponse) t;
                UploadTokenData data = response.data;
                if (data != null) {
                    String token = data.token;
                    uploadImages(token);
                } else {
                    submitDialog.dismiss();
                }
            }

            @Override
            public void onLogout(Object t) {
                submitDialog.dismiss();
                UploadTokenResponse response = (UploadTokenResponse) t;
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onError(String error) {
                submitDialog.dismiss();
                LogUtil2.log(TAG, error);
            }

            @Override
            public void onFailure(Object t) {
                submitDialog.dismiss();
                UploadTokenResponse response = (UploadTokenResponse) t;
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                submitDialog.dismiss();
                LogUtil2.log(TAG, e.getMessage());
            }
        });
    }

    /**
     * Both collections are cleared first, so results from an earlier attempt do not mix with this
     * one. With zero photos it submits straight away. Otherwise each photo gets an upload that
     * runs independently, and the uploads may complete in any order.
     */
    private void uploadImages(String token) {
        imageUrls.clear();
        uploadedImages.clear();
        //没有图片时直接提交
        if (mPhotoLayout.getData().size() == 0) {
            submitIssue();
            return;
        }
        for (int i = 0; i < mPhotoLayout.getData().size(); i++) {
            // A path with no "." makes lastIndexOf return -1, and the substring below then throws
            // StringIndexOutOfBoundsException.
            final String photoPath = mPhotoLayout.getData().get(i);
            // The copy is written to the app cache under the current time, the photo's index and the
            // original file's extension. For example, "/x/a.jpg" becomes "<cache>/<millis>_<index>.jpg".
            // The copy is what gets uploaded, not the original file.
            File file = new File(cacheDir + System.currentTimeMillis() + "_" + i + photoPath.substring(photoPath.lastIndexOf(".")));
            FileUtils.writeImageToFile(photoPath, file);
            // Copied into a final local so the completion handler knows which grid slot it
            // finished.
            final int index = i;
            // A fresh configuration and UploadManager are built for each photo, using the
            // automatic HTTPS zone.
            Configuration config = new Configuration.Builder()
                    .zone(Zone.httpsAutoZone)
                    .build();
            UploadManager uploadManager = new UploadManager(config);
            // The upload key is passed as null, so the stored key is read back from the "key"
            // field of the response.
            uploadManager.put(file, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        LogUtil2.log("qiniu", "Upload Success");
                        LogUtil2.log(TAG, response.toString());
                        try {
                            String realKey = response.getString("key");
                            // Keyed by photo index, so the order in which uploads finish does not
                            // affect the final order.
                            uploadedImages.put(index, realKey);
                            LogUtil2.log(TAG, "http://images.example/" + realKey);
                            // For example, three photos finishing in the order 2, 0, 1: only the
                            // third completion sees a size of 3, copies keys 0, 1 and 2 into
                            // imageUrls in photo order, and submits once.
                            if (mPhotoLayout.getData().size() == uploadedImages.size()) {
                                for (int j = 0; j < uploadedImages.size(); j++) {
                                    imageUrls.add(uploadedImages.get(j));
                                }
                                submitIssue();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submitDialog.dismiss();
                            ToastUtils.showText("上传图片失败,请重试");
                        }
                    } else {
                        LogUtil2.log("qiniu", "Upload Fail");
                        submitDialog.dismiss();
                        ToastUtils.showText("上传图片失败,请重试");
                        // Setting the flag makes the other uploads' cancellation signals report
                        // cancelled.
                        uploadCancelledFlag = true;
                    }
                    LogUtil2.log("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(
                    null,
                    null,
                    false,
                    null,
                    new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return uploadCancelledFlag;
                        }
                    }));

        }
    }

    /**
     * Builds the form parameters from the fields captured earlier. Only the second-level id is
     * sent as the category, longitude and latitude go as pos_x and pos_y, and post_price is added
     * only for priced promotions.
     */
    private void submitIssue() {
        //如果只有一张图片,获取图片宽高
        if (mPhotoLayout.getData() != null && mPhotoLayout.getData().size() == 1) {
            int[] wh = FileUtils.getImageSize(mPhotoLayout.getData().get(0));
            imageWidth = wh[0];
            imageHeight = wh[1];
        }
        HttpParams params = new HttpParams();
        params.put("post_title", title, new boolean[0]);
        // The image keys are added through putUrlParams rather than put like the other fields.
        params.putUrlParams("image_list", imageUrls);
        params.put("post_category_id", mSecondCategoryId, new boolean[0]);
        params.put("post_position", position, new boolean[0]);
        params.put("post_contents", content, new boolean[0]);
        params.put("post_pos_x", longitude, new boolean[0]);
        params.put("post_pos_y", latitude, new boolean[0]);
        params.put("post_tag_id", tagId, new boolean[0]);
        params.put("image_width", imageWidth, new boolean[0]);
        params.put("image_height", imageHeight, new boolean[0]);
        if (priceRequired) {
            params.put("post_price", priceValue, new boolean[0]);
        }
        // The thumbnail is the first uploaded key, or an empty string when no photos were sent.
        String thumbUrl = (imageUrls == null || imageUrls.size() == 0) ? "" : imageUrls.get(0);
        params.put("post_thumb_url", thumbUrl, new boolean[0]);
        HttpRequest request = new HttpRequest(this);
        request.sendRequestWithParams(ApiUrls.ISSUE_EXTEND_SUBMIT, params, IssueSubmitResponseBean.class, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {

            @Override
            public void onFailure(Object t) {
                IssueSubmitResponseBean response = (IssueSubmitResponseBean) t;
                LogUtil2.log(TAG, "失败" + response.err_msg + response.err_code);
                submitDialog.dismiss();
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onLogout(Object t) {
                submitDialog.dismiss();
                IssueSubmitResponseBean response = (IssueSubmitResponseBean) t;
                ToastUtils.showText(response.err_msg);
            }

            @Override
            public void onSuccess(Object t) {
                IssueSubmitResponseBean response = (IssueSubmitResponseBean) t;
                submitDialog.dismiss();
                ToastUtils.showRes(R.string.issue_demand_success);
                onSubmitSuccess(response);
            }

            @Override
            public void onError(String error) {
                LogUtil2.log(TAG, "失败 ---- " + error);
                submitDialog.dismiss();
                ToastUtils.showRes(R.string.issue_demand_failure);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                LogUtil2.log(TAG, "失败 ---- " + (response == null ? e : response.code()));
                submitDialog.dismiss();
                ToastUtils.showRes(R.string.issue_demand_failure_service_error);
            }

        });
    }

    /**
     * The response data is cast to IssueExtendResponseData to read its id and last_free_chance.
     * The intent action marks it as a promotion, a published broadcast goes out, and finish closes
     * this form.
     */
    private void onSubmitSuccess(IssueSubmitResponseBean response) {
        Intent i = new Intent(this, IssueSuccessActivity.class);
        i.putExtra(Constants.EXTRA_ISSUE_DATA, response.data);
        i.putExtra(Constants.EXTRA_ISSUE_ID, ((IssueExtendResponseData) response.data).id);
        i.putExtra(Constants.EXTRA_LAST_FREE_CHANCE, ((IssueExtendResponseData) response.data).last_free_chance);
        i.setAction(BroadcastActions.ISSUE_TYPE_EXTEND);
        openActivity(this, i);
        sendBroadcast(new Intent(BroadcastActions.ACTION_ISSUE_PUBLISHED));
        finish();
    }

    /**
     * Only confirming closes the activity; cancel, neutral and dismiss do nothing, so the form
     * stays as it was.
     */
    private void confirmExit() {
        DialogUtils.createConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.closeActivity(IssueExtendActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onNeutral() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();

    }

    /**
     * Maps each radio button to a fixed tag id: new style 1, spot goods 2, exhibit 3,
     * advertisement 4. This overwrites any tag chosen in the grid.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.issue_extend_rb_new_style:
                tagId = 1;
                break;
            case R.id.issue_extend_rb_spot_goods:
                tagId = 2;
                break;
            case R.id.issue_extend_rb_advertisement:
                tagId = 4;
                break;
            case R.id.issue_extend_rb_dealwith_exhibit:
                tagId = 3;
                break;

            default:
                break;
        }
    }

    /**
     * Hands the current label, coordinates, city code and POI name to the picker under request
     * code 1002; the answer returns through onActivityResult under RESULT_CODE_LOCATION.
     */
    private void openLocationPicker() {
        String locationText = mLocationText.getText().toString().trim();
        Intent i = new Intent(IssueExtendActivity.this, LocationActivity.class);
        i.putExtra(Constants.EXTRA_LOCATION_TEXT, locationText);
        i.putExtra(Constants.EXTRA_LONGITUDE, longitude);
        i.putExtra(Constants.EXTRA_LATITUDE, latitude);
        i.putExtra(Constants.EXTRA_CITY_CODE, cityCode);
        i.putExtra(Constants.EXTRA_POI_NAME, poiName);
        startActivityForResult(i, 1002);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by both edits, with focus telling which one changed. With a limit of 30, pasting 35
     * characters keeps the first 30 and puts the cursor at 30. The setText call runs this method
     * again, but the length then equals the limit, so it does not loop. Only the content edit
     * updates the counter, for example "(12/80)".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mTitleEdit.isFocused()) {
            if (mTitleEdit.length() > titleMaxNum) {
                String text = mTitleEdit.getText().toString().substring(0, titleMaxNum);
                mTitleEdit.setText(text);
                mTitleEdit.setSelection(titleMaxNum);
                ToastUtils.showText(getResources().getString(R.string.issue_demand_title_inputing_tips1) + titleMaxNum + getResources().getString(R
                        .string.issue_demand_title_inputing_tips2));
            }
        }

        if (mContentEdit.isFocused()) {
            if (mContentEdit.length() > contentMaxNum) {
                String text = mContentEdit.getText().toString().substring(0, contentMaxNum);
                mContentEdit.setText(text);
                mContentEdit.setSelection(contentMaxNum);
                mWordCountText.setText("(" + mContentEdit.getText().toString().length() + "/" + contentMaxNum + ")");
                ToastUtils.showText(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + contentMaxNum + getResources()
                        .getString(R.string.issue_demand_special_demand_inputing_tips2));
            } else {
                mWordCountText.setText("(" + mContentEdit.getText().toString().length() + "/" + contentMaxNum + ")");
            }
        }
    }

    /**
     * While a finger is on either edit, the parent is told not to intercept touches so the edit
     * can scroll its own text; ACTION_UP releases this. Returning false lets the edit handle the
     * event normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.issue_extend_et_title:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;

            case R.id.issue_extend_et_supplement:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;

            default:
                break;

        }
        return false;
    }

    /**
     * Back goes through the same confirmation dialog as the back icon instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    //****************************************选择图片相关代码*************************************//
    @Override
    public void onAddClick(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the add tile opens the picker through the permission check.
        pickImages();
    }

    @Override
    public void onDeleteClick(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        mPhotoLayout.removeItem(position);
    }

    @Override
    public void onPreviewClick(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with request code 2; its result replaces the grid's data in
        // onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mPhotoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    /**
     * Request code 1 matches the annotation and the branch in onPermissionDenied. The picker
     * receives a photo directory on external storage, the grid's limit and the photos already
     * chosen.
     */
    @PermissionRequest(value = 1)
    private void pickImages() {
        String[] mPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, mPermission)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(
                    this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator +
                            "photo"),
                    mPhotoLayout.getMaxItemCount(),
                    mPhotoLayout.getData(),
                    false), 1);
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能"
                    , 1, mPermission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionHelper with this activity as its callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {

    }

    /**
     * Shows a denial toast for each known request code: 1 for photo picking, 2001 and 2002 for
     * location.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 2001) {
            Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 2002) {
            Toast.makeText(this, "您拒绝了「获取定位」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
